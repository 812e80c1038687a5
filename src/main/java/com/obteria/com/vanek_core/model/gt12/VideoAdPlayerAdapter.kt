/*
 * Plays IMA SDK ads on a shared ExoPlayer and reports playback to the SDK's registered callbacks.
 * loadAd only records the AdMediaInfo. playAd installs one player listener, sets the ad URL as the
 * media item and prepares the player. On the ready state the listener stores the duration, starts
 * playback and starts a polling timer that pushes progress to every callback; ended and error
 * states go out as onEnded and onError. stopAd and release remove the listener and clear the
 * timer, so content played later on the same player is not handled as the ad.
 */
package com.obteria.com.vanek_core.model.gt12

import android.media.AudioManager

import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import timber.log.Timber

class VideoAdPlayerAdapter(
    private val videoPlayer: ExoPlayer,
    private val audioManager: AudioManager
) :
    VideoAdPlayer {
    /**
     * Progress is pushed every 200 ms, the first time 50 ms after tracking starts.
     */
    private val POLLING_TIME_MS = 200L
    private val INITIAL_DELAY_MS = 50L

    private val videoAdPlayerCallbacks = ArrayList<VideoAdPlayerCallback>()
    /**
     * Each subscribe starts its own tick sequence, so clearing the subscription stops the ticks
     * completely.
     */
    private val timer = Observable.interval(
        INITIAL_DELAY_MS,
        POLLING_TIME_MS,
        TimeUnit.MILLISECONDS
    )

    /**
     * Set on each ready state; before the first one it is 0, or the previous ad's duration.
     */
    private var adDuration: Long = 0
    private var timerDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Passed unchanged with every callback event; null until loadAd runs.
     */
    private var loadedAdMediaInfo: AdMediaInfo? = null

    /**
     * At most one ad listener is attached; playAd replaces it and detachAd clears it.
     */
    private var playAdListener: Player.Listener? = null

    //region IMA logic
    override fun getAdProgress(): VideoProgressUpdate {
        Timber.e("IMA => getAdProgress")
        val position = videoPlayer.currentPosition
        return VideoProgressUpdate(position, adDuration)
    }

    override fun getVolume(): Int {
        // Integer division truncates, so a stream volume of 7 with a maximum of 15 gives 700 / 15
        // = 46.
        Timber.e("IMA => getVolume")
        // IMA expects the volume as a percentage from 0 to 100
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(
            AudioManager.STREAM_MUSIC
        )
    }

    override fun addCallback(callback: VideoAdPlayerCallback?) {
        Timber.e("IMA => addCallback")
        // A callback added twice is stored twice and gets every event twice.
        if (callback != null) {
            videoAdPlayerCallbacks.add(callback)
        }
    }

    override fun loadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
        Timber.e("IMA => loadAd")
        // Nothing reaches the player until playAd.
        loadedAdMediaInfo = adMediaInfo
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo?) {
        Timber.e("IMA => pauseAd")
    }

    override fun playAd(adMediaInfo: AdMediaInfo?) {
        Timber.e("IMA => playAd")
        // Without a URL no listener is installed and no callback is told anything.
        if (adMediaInfo == null || adMediaInfo.url == null) {
            return
        }

        // The earlier listener goes first, so two listeners never drive the same player.
        if (playAdListener != null) {
            Timber.e("IMA => playAd removeListener")
            videoPlayer.removeListener(playAdListener!!)
        }

        playAdListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                Timber.e("IMA => playbackState = ${playbackState}")

                when (playbackState) {
                    Player.STATE_READY -> {
                        adDuration = videoPlayer.duration
                        videoPlayer.play()
                        startAdTracking()
                    }
                    Player.STATE_ENDED -> {
                        // Tracking keeps running after this until stopAd or release clears it.
                        notifyImaSdkAboutAdEnded()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Timber.e("IMA => onPlayerError error = ${error.message}")
                notifyImaSdkAboutAdError(error)
            }

        }
        Timber.e("IMA => playAd addListener")
        videoPlayer.addListener(playAdListener!!)

        // The listener is attached before prepare, so the change to ready is not missed.
        val mediaItem: MediaItem = MediaItem.fromUri(adMediaInfo.url)
        Timber.e("IMA => MediaItem url = ${adMediaInfo.url}")
        videoPlayer.setMediaItem(mediaItem)

        videoPlayer.prepare()
    }

    private fun notifyImaSdkAboutAdEnded() {
        Timber.e("IMA => notifyImaSdkAboutAdEnded")
        for (callback in videoAdPlayerCallbacks) {
            callback.onEnded(loadedAdMediaInfo)
        }
    }

    private fun notifyImaSdkAboutAdError(error: PlaybackException): Boolean {
        Timber.e("IMA => ${error.message}")
        for (callback in videoAdPlayerCallbacks) {
            callback.onError(loadedAdMediaInfo)
        }

        return true
    }

    override fun release() {
        Timber.e("IMA => release")
        // Unlike stopAd, this leaves the player itself running.
        detachAd()
    }

    override fun removeCallback(callback: VideoAdPlayerCallback?) {
        Timber.e("IMA => removeCallback")
        if (callback != null) {
            // ArrayList removes only the first matching entry.
            videoAdPlayerCallbacks.remove(callback)
        }
    }

    override fun stopAd(adMediaInfo: AdMediaInfo?) {
        Timber.e("IMA => stop")
        // The ad listener goes with the ad, so content played on this player later is not handled
        // as the ad.
        videoPlayer.stop()
        detachAd()
    }
    //endregion

    /** Removes the ad's player listener and ends its progress tracking. */
    private fun detachAd() {
        // With no listener set, only the timer is cleared.
        playAdListener?.let { videoPlayer.removeListener(it) }
        playAdListener = null
        stopAdTracking()
    }

    private fun startAdTracking() {
        Timber.e("IMA => startAdTracking")
        // A ready state after rebuffering starts tracking again, so the running timer goes first.
        timerDisposable.clear()
        // Ticks are moved to the main thread before adProgress reads the player.
        val disposable = timer.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // adProgress goes through getAdProgress: current position against adDuration.
                notifyImaSdkAboutAdProgress(adProgress)
            }, { Timber.e(it) })
        disposable.addTo(timerDisposable)
    }

    private fun stopAdTracking() {
        Timber.e("IMA => stopAdTracking")
        // clear() disposes the subscription but keeps the container usable for the next
        // startAdTracking.
        timerDisposable.clear()
    }

    private fun notifyImaSdkAboutAdProgress(adProgress: VideoProgressUpdate) {
        Timber.e("IMA => notifyImaSdkAboutAdProgress")
        for (callback in videoAdPlayerCallbacks) {
            callback.onAdProgress(loadedAdMediaInfo, adProgress)
        }
    }
}
