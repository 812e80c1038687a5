/*
 * Describes one header row for a FlexibleAdapter list. It carries an id, a title, an optional
 * subtitle and tag, flags for the show-more and delete controls, and colours. The adapter first
 * calls createViewHolder, which hands the item's colours to HeaderViewHolder so they are painted
 * once when the view is built. It then calls bindViewHolder, which fills in the text and
 * visibility on each full bind. Items are equal and hashed by id alone, sorted by tag through
 * compareTo, and matched by title in filter.
 */
package com.obteria.tvfellow.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.Calendar
import java.util.Locale

class HeaderItem(id: String?) : AbstractHeaderItem<HeaderItem.HeaderViewHolder>(),
    Comparable<Any>, IFilterable<String> {
    /**
     * This is the only field that equals and hashCode read, so two headers with the same id count
     * as one item whatever their titles.
     */
    var id: String? = id
    private var layoutResource = R.layout.player_list_header_item
    var title: String? = null
    var subtitle: String? = null
    /**
     * Sort key for compareTo; only Calendar and Int values take part in ordering.
     */
    var tag: Any? = null
    var showMoreButton = false
    var showDeleteButton = false
    /**
     * The one-argument constructor leaves this at 0, which is not Color.WHITE, so the holder sets
     * colour 0 rather than the theme background. The longer constructor defaults to WHITE, which
     * the holder swaps for ColorManager.windowBackground().
     */
    var backgroundColor: Int = 0
    var textColor: Int? = null
    var backgroundDrawable: Drawable? = null

    /**
     * Delegates to the primary constructor for the id and the init flags, then overwrites the
     * defaults; layoutResource decides what getLayoutRes returns.
     */
    constructor(
        id: String,
        title: String,
        layoutResource: Int,
        showMoreButton: Boolean = false,
        backgroundColor: Int = Color.WHITE,
        textColor: Int? = null,
        showDeleteButton: Boolean = false,
        backgroundDrawable: Drawable? = null
    ) : this(
        id
    ) {
        this.title = title
        this.layoutResource = layoutResource
        this.showMoreButton = showMoreButton
        this.showDeleteButton = showDeleteButton
        this.backgroundColor = backgroundColor
        this.backgroundDrawable = backgroundDrawable
        this.textColor = textColor
    }

    init {
        this.isDraggable = false
        this.isSwipeable = false
        this.isSelectable = false
        this.isHidden = true
    }

    override fun equals(other: Any?): Boolean {
        if (other is HeaderItem) {
            return this.id == other.id
        }
        return false
    }

    /**
     * Compares other's tag against this one, so larger tags sort first. With tags 5 (this) and 3
     * (other), 3.compareTo(5) is -1. A non-Int tag on this side counts as 0, and tags that are
     * neither Calendar nor Int compare equal. Calendars are compared only with Calendars.
     */
    override fun compareTo(other: Any): Int {
        if (other is HeaderItem) {
            return (tag as? Calendar)?.let { (other.tag as? Calendar)?.compareTo(it) }
                ?: (other.tag as? Int)?.compareTo((tag as? Int) ?: 0) ?: 0
        }
        return 0
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return layoutResource
    }

    /**
     * Colours are read here and applied only in the holder's init. Changing backgroundColor,
     * textColor or backgroundDrawable later does not repaint a holder that already exists.
     */
    override fun createViewHolder(
        view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>?>?
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter, backgroundColor, textColor, backgroundDrawable)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>?>?,
        holder: HeaderViewHolder?,
        position: Int,
        payloads: List<Any?>?
    ) {
        // Elvis binds before the comparison, so a null or empty payload list gives a full bind. A
        // non-empty list only logs and leaves the views as they are.
        if (!(payloads?.size ?: 0 > 0)) {
            holder?.itemView?.context?.getLabel(Label.txt_show_all)?.let {
                holder.showMoreButton?.text = it
            }
            holder?.mTitle?.text = title
            holder?.showMoreButton?.visibility = if (showMoreButton) View.VISIBLE else View.GONE
            holder?.deleteButton?.visibility = if (showDeleteButton) View.VISIBLE else View.GONE
        } else {
            Log.i(javaClass.simpleName, "HeaderItem $id Payload $payloads")
        }
    }

    /**
     * Only the title is lowercased and trimmed; the constraint is used as given. So the title "
     * News " matches "new" but not "New", and a null title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        return title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }
            ?.contains(constraint.toString()) ?: false
    }

    override fun toString(): String {
        return "HeaderItem[id=$id, title=$title]"
    }

    class HeaderViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>?>?,
        backgroundColor: Int,
        textColor: Int?,
        backgroundDrawable: Drawable? = null,
    ) : FlexibleViewHolder(view, adapter, true) {

        var mTitle: TextView? = view?.findViewById(R.id.header_title)
        var showMoreButton: TextView? = view?.findViewById(R.id.headerShowMoreButton)
        var deleteButton: AppCompatImageView? = view?.findViewById(R.id.headerDeleteButton)
        var mRootLayout: RelativeLayout? = view?.findViewById(R.id.header_root_layout)

        init {
            // A drawable takes precedence over any colour; Color.WHITE serves as a marker for the
            // theme's window background.
            if (backgroundDrawable != null) {
                mRootLayout?.background = backgroundDrawable
            } else {
                mRootLayout?.setBackgroundColor(
                    if (backgroundColor == Color.WHITE) ColorManager.windowBackground()
                    else backgroundColor
                )
            }
            mTitle?.setTextColor(textColor ?: ColorManager.windowBackgroundText())
            showMoreButton?.setTextColor(ColorManager.windowBackgroundText())
            deleteButton?.setColorFilter(
                ColorManager.windowBackgroundText(),
                PorterDuff.Mode.SRC_IN
            )

            val parentView: View? = deleteButton?.parent as? View
            // Hit rectangles are valid only after layout, so the expansion runs in a posted task
            // once the parent has been laid out.
            parentView?.post {
                val parentRect = Rect()
                deleteButton?.getHitRect(parentRect) // Get delete button bounds

                // Increase the touch area by offsetting parentRect
                parentRect.top -= 10
                parentRect.bottom += 10
                parentRect.left -= 10
                parentRect.right += 10

                // The parent forwards to the button any touch within 10 px of its bounds on each
                // side; for example, a 48 px button gets a 68 px square target.
                parentView.touchDelegate = TouchDelegate(parentRect, deleteButton)
            }

            // Both listeners are the holder itself, so these clicks go through
            // FlexibleViewHolder's own click handling.
            deleteButton?.setOnClickListener(this)
            mTitle?.setOnClickListener(this)
        }
    }
}
