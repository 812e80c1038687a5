package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.obteria.com.vanek_core.model.images.ImagesRepository
import com.obteria.com.vanek_core.utils.PrefManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Loads images by their path on the backend, through ImagesRepository's cache.
 */
class ImagesViewModel(
    application: Application,
    private val imagesRepository: ImagesRepository
) : AndroidViewModel(application) {

    private val compositeDisposable = CompositeDisposable()

    /** Which kind of image a path names, and so the base URL it is below. */
    enum class ImageCacheOption { EPG, LOGO }

    /**
     * Loads the image at url (a path below the option's base URL) and hands it to onLoaded on the
     * main thread; null when it could not be loaded.
     */
    fun loadImage(url: String, option: ImageCacheOption, onLoaded: (Bitmap?) -> Unit) {
        val prefManager = PrefManager.getInstance(getApplication())
        val base = when (option) {
            ImageCacheOption.EPG -> prefManager.epgImageUrl
            ImageCacheOption.LOGO -> prefManager.logoImageUrl
        }
        imagesRepository.loadBitmap(base + url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it) }, {
                Timber.e(it)
                onLoaded(null)
            })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
