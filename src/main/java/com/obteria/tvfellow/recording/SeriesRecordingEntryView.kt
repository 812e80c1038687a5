/*
 * Shows one recorded series as a swipeable row in a FlexibleAdapter list, grouped under a
 * HeaderItem. createViewHolder binds the inflated layout, and the holder constructor styles it
 * once with a shade gradient and fixed colors. bindViewHolder then hands the item's entry to
 * bindData, which fills in the name, the last-recording date and the episode and unwatched counts.
 * equals and hashCode identify a row by series name and jobId, and hashCode falls back to the
 * header's hash when there is no entry.
 */
package com.obteria.tvfellow.recording

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obteria.com.vanek_core.model.recording.RecordingSeries
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.Util
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.HeaderItem
import com.obteria.tvfellow.databinding.RecordingSeriesEntryViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import eu.davidea.viewholders.FlexibleViewHolder

class SeriesRecordingEntryView(recording: RecordingSeries?, header: HeaderItem?) : AbstractFlexibleItem<SeriesRecordingEntryView.ViewHolder>(), ISectionable<SeriesRecordingEntryView.ViewHolder, HeaderItem> {

    private val TAG = SeriesRecordingEntryView::class.java.name

    class ViewHolder : FlexibleViewHolder {
        val adapter: FlexibleAdapter<*>


        private lateinit var itemBinding: RecordingSeriesEntryViewBinding

        constructor(view: View?, adapter: FlexibleAdapter<*>) : super(view, adapter) {
            this.adapter = adapter
        }

        /**
         * Used by createViewHolder; bindData needs itemBinding, and only this constructor sets it.
         */
        constructor(
            binding: RecordingSeriesEntryViewBinding,
            view: View?,
            adapter: FlexibleAdapter<*>
        ) : this(view, adapter) {

            this.itemBinding = binding

            // Alpha 220 of 255 on black is about 86% opaque at the bottom, 90 is about 35% in the
            // middle, and 0 is fully transparent at the top.
            val bottomShade = Color.argb(
                220,
                Color.red(Color.BLACK),
                Color.green(Color.BLACK),
                Color.blue(Color.BLACK)
            )
            val middleShade = Color.argb(
                90,
                Color.red(Color.BLACK),
                Color.green(Color.BLACK),
                Color.blue(Color.BLACK)
            )
            val topShade = Color.argb(
                0,
                Color.red(Color.BLACK),
                Color.green(Color.BLACK),
                Color.blue(Color.BLACK)
            )

            // Black gradient fading upwards behind the text
            val gd = GradientDrawable()
            // BOTTOM_TOP puts the first color of the array at the bottom, so the darkest shade
            // sits under the text.
            gd.orientation = GradientDrawable.Orientation.BOTTOM_TOP
            gd.colors = intArrayOf(bottomShade, middleShade, topShade)
            this.itemBinding.gradientConstraintLayout.background = gd

            itemBinding.programOverviewImageBackground.background = ColorDrawable(ColorManager.cellBackground())

            itemBinding.programOverviewTextName.setTextColor(ColorManager.cellBackgroundText())
            itemBinding.lastEpisodeDateText.setTextColor(Color.WHITE)
            itemBinding.episodeCountText.setTextColor(Color.WHITE)
            itemBinding.newCountText.setTextColor(Color.WHITE)
        }

        fun bindData(series: RecordingSeries?) {
            val context = itemBinding.root.context

            itemBinding.series = series

            // A missing series or name shows the no-data label instead.
            itemBinding.programOverviewTextName.setText(if (series?.name != null) series?.name!! else getLabel(context, Label.txt_program_no_data))

            val episodesDateTextView = itemBinding.lastEpisodeDateText
            // The date shows only when the series has a last recording date and that date formats
            // to a non-null string; every other path sets INVISIBLE, which keeps the row layout's
            // space and hides a date left by a recycled holder.
            series?.lastRecordingDate?.also { actualDate ->
                Util.getFormattedDate(context,actualDate.time,true,false)?.also { episodeDateStr ->
                    episodesDateTextView.text = "${getLabel(context, Label.txt_last_recording)}: $episodeDateStr"
                    episodesDateTextView.visibility = View.VISIBLE
                } ?: run {
                    episodesDateTextView.visibility = View.INVISIBLE
                }
            } ?: run {
                episodesDateTextView.visibility = View.INVISIBLE
            }
            // A null series or null count shows 0 after the label.
            itemBinding.episodeCountText.text = "${getLabel(context, Label.txt_episodes)}:  ${series?.count ?: 0}"
            itemBinding.newCountText.text = "${getLabel(context, Label.txt_new_caption)}:  ${series?.unwatchedCount ?: 0}"

            // Applies the series binding now rather than on the next frame, so a recycled row does
            // not briefly show the previous series.
            itemBinding.executePendingBindings()
        }
    }

    var entry: RecordingSeries? = recording
    private var header: HeaderItem? = header

    override fun setHeader(header: HeaderItem?) {
        this.header = header
    }

    override fun getHeader(): HeaderItem? {
        return header
    }

    init {
        // isSwipeable also returns true, so the row stays swipeable whatever this flag later
        // holds.
        setSwipeable(true)
    }

    override fun equals(other: Any?): Boolean {
        if (other is SeriesRecordingEntryView) {
            // Names compare case-sensitively, and two null names count as equal; the jobId part
            // passes when this entry's jobId is null or equals the other's.
            return this.entry?.name.equals(other.entry?.name, false) && (this.entry?.jobId?.equals(other.entry?.jobId) != false)
        }
        return false
    }

    override fun hashCode(): Int {
        // XORs the jobId and name hashes, with a null name adding 0; an item without an entry
        // hashes as its header, or as 0 when there is no header.
        return entry?.let { it.jobId.hashCode() xor (it?.name?.hashCode() ?: 0) } ?: (header?.hashCode() ?: 0)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        // bind returns null for a view that is not a data-binding layout, so the !! throws there.
        val binding: RecordingSeriesEntryViewBinding = DataBindingUtil.bind(view)!!
        return ViewHolder(binding, view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Payloads are ignored; every bind redraws the whole row.
        holder?.bindData(entry)
    }

    override fun getLayoutRes(): Int {
        return R.layout.recording_series_entry_view
    }

    override fun isSwipeable(): Boolean {
        return true
    }
}
