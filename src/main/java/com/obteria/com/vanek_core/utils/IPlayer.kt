/*
 * Declares what every player offers, split into state flowing out and commands flowing in. State
 * is pushed through Rx subjects and observables: position, duration, buffering, aspect ratio,
 * errors, completion and the remote device name. Screens subscribe to these streams. Commands
 * drive the player: setup hands over the VisualOn surface view and the optional ExoPlayer and IMA
 * views, open or startPlayback loads a stream, and play, pause, seeking, quality and asset
 * selection steer it.
 */
package com.obteria.com.vanek_core.utils

import android.content.Context
import android.graphics.Rect
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.PLayerAssets
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.streaming.StreamingStatusJson
import com.visualon.OSMPPlayer.VOOSMPType
import com.visualon.OSMPUtils.voSurfaceView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * A player the app plays on: this phone (CustomPlayer), a set-top box (StbPlayer) or a
 * Chromecast (ChromeCastPlayer). Positions are milliseconds; the t* subjects report them
 * while playing, the UTC ones as absolute times.
 */
interface IPlayer {
    val playerCompletable: Observable<Completable>
    /**
     * A PlayerError whose throwable is null reports that an earlier error no longer holds, so this
     * stream carries both failures and their clearing.
     */
    val error: Subject<PlayerError>
    var streamingSeekbar: Subject<StreamingSeekbar>
    var isBufferingObservable: Subject<Boolean>
    var aspectRatioObservable: Subject<Double>
    /**
     * INJECT_NEXT_EPG_EVENT marks a program boundary inside an endless playlist, not the end of
     * playback, so handlers have to tell the two values apart.
     */
    var playCompletedEvent: Subject<StreamCompletedEvent>
    var tPosition: Subject<Long>
    var tPositionUTC: Subject<Long>
    var tDuration: Subject<Long>
    var tMinPosition: Subject<Long>
    var tMaxPosition: Subject<Long>
    var tBufferedDuration: Subject<Long>
    val hideThumbnail: Subject<Boolean>
    val remoteDeviceName: Subject<String>
    var isPlaying: Observable<Boolean>
    var isContentOpened: Observable<Boolean>
    var aspectRatio: Double
    /**
     * Nullable, so callers must handle a player that exposes no assets stream; being a
     * BehaviorSubject, it hands a late subscriber the latest Resource at once.
     */
    val playerAssets: BehaviorSubject<Resource<PLayerAssets>>?
    val assetSelection: PlayerAssetSelection
    val streamStatus: StreamingStatusJson?

    fun play()
    fun pause()
    fun stop()
    fun cleanup()
    fun resumePlayer()
    fun suspend()
    fun suspendWithoutAudio()
    fun processPlayerAssets()
    fun setAnalyticsDisplayNext()
    fun setSurfaceChangeFinished()
    fun open(playerStreamData: StreamObject): Completable
    fun open(url: String, cookie: String, progress: Int): Completable
    /**
     * Seeks to a position in milliseconds relative to the stream; setUTCPosition seeks by absolute
     * time instead.
     */
    fun setPosition(timeMillis: Long)
    fun setUTCPosition(timeMillis: Long)
    fun getUtcPosition(): Long
    fun getPosition(): Long
    fun getMinPosition(): Long
    fun getMaxPosition(): Long
    fun getDuration(): Long
    fun isLiveStreaming(): Boolean
    fun isInitialized(): Boolean
    fun isAssetsEnabled(): Boolean
    fun couldBeResumed(surfaceView: voSurfaceView): Boolean
    fun setZoomMode(mode: VOOSMPType.VO_OSMP_ZOOM_MODE, rect: Rect)
    fun setView(videoSurfaceView: voSurfaceView?)
    fun setViewSize(viewWidth: Int, viewHeight: Int)
    fun setVolume(volume: Float)
    /**
     * The ExoPlayer and the IMA view are both nullable, so callers may pass only the VisualOn
     * surface view.
     */
    fun setup(context: Context, view: voSurfaceView, exoPlayer: ExoPlayer?, imaVideoPlayerView: StyledPlayerView?)
    fun changeQuality(settings: StreamingSettingQuality)

    /**
     * Plays the content with the stream object the resource carries; switchedStreamDuringPlayback
     * tells that another stream of the same content played before (a seek out of the program).
     */
    fun startPlayback(streamingContentType: StreamingContentType?, streamObjectResource: Resource<StreamObject>, switchedStreamDuringPlayback: Boolean)
}
