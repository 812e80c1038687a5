package com.obteria.com.vanek_core.model.images

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Images loaded through Glide, so they share its memory and disk cache.
 */
@Singleton
class ImagesRepository @Inject constructor(private val context: Context) {

    /** The image at url as a bitmap; loads when subscribed, blocking that thread. */
    fun loadBitmap(url: String): Single<Bitmap> = Single.fromCallable {
        Glide.with(context).asBitmap().load(url).submit().get()
    }
}
