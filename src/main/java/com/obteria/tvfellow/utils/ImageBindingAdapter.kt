/*
 * Data binding adapters that turn layout attributes into view state. Glide loads image paths into
 * ImageViews and ImageSwitchers, a movie list goes to the RecyclerView's list adapter, and EPG
 * entries, remote devices and label keys become text. Image paths from bindings are relative, so
 * most adapters put a base URL from the PrefManager singleton in front before loading. setLogoUrl
 * is the exception and loads its URL as given. setLogoUrl also swaps between the logo and a
 * sibling TextView that it finds through the view's parent, so layouts using it need that id in
 * the same parent.
 */
package com.obteria.tvfellow.utils

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.tvfellow.R
import com.obteria.tvfellow.adapter.MovieListAdapter

object ImageBindingAdapter {
    @JvmStatic
    @BindingAdapter(value = ["app:logoUrl", "app:logoSizeWidth", "app:logoSizeHeight"], requireAll = false)
    fun setLogoUrl(view: ImageView, url: String?, width: Int = 0, height: Int = 0) {
        // A null url returns at once, leaving the view and any earlier image untouched.
        if (url == null) return

        // Without a logo the channel name text next to it is shown instead
        if(url.isEmpty()) {
            view.visibility = View.INVISIBLE
            (view.parent as? ViewGroup)?.findViewById<TextView>(R.id.program_overview_text_channel)?.visibility = View.VISIBLE
        }

        // The decoded image is limited to 250 by 250 whatever width and height are bound. The
        // listener below then switches between the logo and the channel name.
        GlideApp.with(view).load(url).fitCenter().centerInside().override(250, 250)
            .listener(object : RequestListener<Drawable?> {
                // INVISIBLE keeps the logo's space in the layout. Returning false lets Glide go on
                // with its normal failure handling for the target.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    view.visibility = View.INVISIBLE
                    (view.parent as? ViewGroup)?.findViewById<TextView>(R.id.program_overview_text_channel)?.visibility = View.VISIBLE
                    return false
                }
                // Returning false lets Glide put the drawable into the view itself.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    view.visibility = View.VISIBLE
                    (view.parent as? ViewGroup)?.findViewById<TextView>(R.id.program_overview_text_channel)?.visibility = View.INVISIBLE
                    return false
                }
            })
            .into(view)
    }

    @JvmStatic
    @BindingAdapter(value = ["app:epgUrl", "app:imageAnimation"], requireAll = false)
    fun setEpgUrl(view: ImageSwitcher, url: String?, withAnimation: Boolean = false) {
        // url holds "<epg image>|<logo image>"
        val imageUrl = PrefManager.getInstance(view.context).epgImageUrl + url?.substringBefore("|", "")
        // For example, "a.jpg|b.png" yields the epg base + "a.jpg" and the logo base + "b.png".
        // Without a "|", both substring calls return "", so each URL is just its base.
        val logoUrl = PrefManager.getInstance(view.context).logoImageUrl + url?.substringAfter("|", "")

        // ImageSwitcher is not an ImageView, so a custom target sets the drawable. The view
        // becomes visible only once an image has arrived. The memory cache is skipped on every
        // bind. The target is kept on the view, so a new bind cancels the load of the last one.
        GlideApp.with(view).load(imageUrl).skipMemoryCache(true).override(Target.SIZE_ORIGINAL).into(object : CustomViewTarget<ImageSwitcher, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.setImageDrawable(resource)
                view.visibility = View.VISIBLE
            }
            // On failure the switcher keeps whatever image and visibility it already had.
            override fun onLoadFailed(errorDrawable: Drawable?) {}
            // Glide clears the target when a newer request replaces it. The placeholder, which may
            // be null, then replaces the shown image.
            override fun onResourceCleared(placeholder: Drawable?) = view.setImageDrawable(placeholder)
        })
    }

    @JvmStatic
    @BindingAdapter("app:setImageUrl")
    fun setImage(view: ImageView, url: String?) {
        if (url == null) return
        // The path is appended to the local image base; fitCenter scales it to fit inside the
        // view's bounds.
        val imageUrl = PrefManager.getInstance(view.context).localImageUrl + url
        GlideApp.with(view).load(imageUrl).fitCenter().into(view)
    }

    @JvmStatic
    @BindingAdapter("app:movieUrl")
    fun setMovieUrl(view: ImageSwitcher, url: String?) {
        // Works like setEpgUrl, but the whole url is the path and is appended to the VOD image
        // base.
        val imageUrl = PrefManager.getInstance(view.context).vodImageUrl + url
        GlideApp.with(view).load(imageUrl).skipMemoryCache(true).override(Target.SIZE_ORIGINAL).into(object : CustomViewTarget<ImageSwitcher, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.setImageDrawable(resource)
                view.visibility = View.VISIBLE
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {}
            override fun onResourceCleared(placeholder: Drawable?) = view.setImageDrawable(placeholder)
        })
    }

    @JvmStatic
    @BindingAdapter("app:srcDrawable")
    fun setDrawable(imageButton: ImageButton, drawable: Drawable) {
        imageButton.setImageDrawable(drawable)
    }

    @JvmStatic
    @BindingAdapter("app:items")
    fun updateItems(list: RecyclerView, movies: List<Movie>?) {
        Log.e("BindingAdapter", "updateItems for movies")
        // submitList diffs the new list against the current one off the main thread before
        // updating rows. A null list empties the adapter.
        with(list.adapter as ListAdapter<Movie, MovieListAdapter.PosterViewHolder>) {
            submitList(movies)
        }
    }

    @JvmStatic
    @BindingAdapter("app:background")
    fun setBackground(view: View, resource: Int) {
        // Resource id 0 means "no background" here, and it removes any drawable set before.
        if (resource == 0) {
            view.background = null
        } else {
            view.setBackgroundResource(resource)
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["app:formattedDateText", "app:withDate", "app:withWeekday"], requireAll = false)
    fun setFormattedDate(view: TextView, data: ProgramEntry.Epg?, withDate: Boolean = false, withWeekday: Boolean = false) {
        if (data != null) {
            // A null entry leaves the earlier text. withDate picks the date form, where
            // withWeekday adds the weekday; otherwise only the start time is shown.
            view.text = if (withDate) { data.getStartDateFormatted(view, withWeekday) } else { data.startTimeFormatted }
        }
    }

    @JvmStatic
    @BindingAdapter("app:formattedSeriesText")
    fun setFormattedSeriesText(view: TextView, data: ProgramEntry.Epg?) {
        // Entries without series data are hidden with GONE, so they take no space.
        if (data == null || data.series == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val season = "${view.context?.getLabel(Label.txt_season)} "
        // For example, relay 2 and number 5 give "<season> 2, <episode> 5". A relay of 0 or null
        // drops the season part, giving "<episode> 5".
        val relay = if ((data.series?.relay ?: 0) > 0) { "$season${data.series?.relay}, " } else { "" }
        val episode = view.context?.getLabel(Label.txt_episode)
        view.text = "$relay$episode ${data.series?.number}"
    }

    @JvmStatic
    @BindingAdapter("app:deviceTypeText")
    fun setDeviceTypeText(view: TextView, device: RemoteDevice?) {
        // The current device always shows the phone label, whatever its type. A null device goes
        // to the when, matches no case and falls to else.
        if (device?.currentDevice == true) {
            view.text = view.context.getLabel(Label.txt_remote_device_phone)
        } else {
            // The type is compared with each DeviceType's type value. Some branches use localized
            // labels and the others set fixed strings.
            when (device?.type) {
                RemoteDevice.DeviceType.Unknown.type -> view.text = "Unbekannt"
                RemoteDevice.DeviceType.STB.type -> view.text = view.context.getLabel(Label.txt_remote_device_settopbox)
                RemoteDevice.DeviceType.Mobile.type -> view.text = "Smartphone"
                RemoteDevice.DeviceType.DMC.type -> view.text = "Desktop Media Client"
                RemoteDevice.DeviceType.WebClient.type -> view.text = "Webclient"
                RemoteDevice.DeviceType.SmartClient.type -> view.text = "Smart TV"
                RemoteDevice.DeviceType.AppleTv.type -> view.text = "Apple TV"
                RemoteDevice.DeviceType.FireTv.type -> view.text = "Fire TV"
                RemoteDevice.DeviceType.Chromecast.type -> view.text = view.context.getLabel(Label.txt_remote_device_chromecast)
                else -> view.text = "Unbekannt"
            }
        }
    }

    @JvmStatic
    @BindingAdapter("app:getLabelForKey")
    fun getLabelForKey(view: TextView, key: String?) {
        // A null key keeps the text that was there before.
        if(key != null) {
            view.text = view.context.getLabel(key)
        }
    }
}
