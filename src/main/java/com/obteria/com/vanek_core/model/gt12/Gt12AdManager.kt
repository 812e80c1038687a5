package com.obteria.com.vanek_core.model.gt12

import android.content.Context
import android.media.AudioManager

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ExoPlayer
import com.obteria.com.vanek_core.infrastructure.AdsService
import com.obteria.com.vanek_core.infrastructure.VastService
import com.obteria.com.vanek_core.model.streaming.StreamObject
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.vast.TrackingEvent
import com.obteria.com.vanek_core.model.vast.VastLinearAd
import com.obteria.com.vanek_core.model.vast.VastLoader
import com.obteria.com.vanek_core.model.vast.VastModule

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

import org.joda.time.DateTime

import timber.log.Timber

/**
 * The ads of the player: the preroll and the fast-forward ads are VAST linear ads played on the
 * ad player (exoPlayer), the pause ad is a VAST non-linear ad (VastLoader, VastModule), and
 * TopProductAd marks an ad block of the content itself. What the player shows is [ad].
 *
 * Positions of a recording count from its start (DateTime(0), as on the seekbar); those of TV
 * content are wall-clock dates, like the stream's ad blocks.
 */
@Singleton
class Gt12AdManager @Inject constructor(
    private val context: Context,
    private val adsService: AdsService,
    private val vastService: VastService
) {

    /** The ad the player shows now; HideAd when none. */
    val ad: BehaviorSubject<Ad> = BehaviorSubject.createDefault(HideAd())

    /** The position the content is to seek to when skipCurrentAdBlock skips an ad block. */
    val skipTo: PublishSubject<DateTime> = PublishSubject.create()

    private val pauseAdDisposables = CompositeDisposable()
    private var vastLoader: VastLoader? = null
    private var vastModule: VastModule? = null

    private var pod: LinearAdPod? = null
    private var adBlockEnd: DateTime? = null

    private val adPlayerCallback = object : VideoAdPlayer.VideoAdPlayerCallback {
        override fun onAdProgress(adMediaInfo: AdMediaInfo?, progress: VideoProgressUpdate?) {
            progress?.let { pod?.onProgress(it) }
        }

        override fun onEnded(adMediaInfo: AdMediaInfo?) {
            pod?.next("complete")
        }

        override fun onError(adMediaInfo: AdMediaInfo?) {
            pod?.onError()
        }

        // The ad player plays no content, so no content ever completes on it.
        override fun onContentComplete() {}
    }

    /**
     * Linear ads play on this ExoPlayer, made on the main thread when first asked for. It lives
     * as long as the app, so an ad plays before the player screen shows and after one closed; the
     * screen that shows shows it in its ad view.
     */
    val exoPlayer: ExoPlayer by lazy { ExoPlayer.Builder(context).build() }

    private val adPlayer by lazy {
        VideoAdPlayerAdapter(exoPlayer, context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply { addCallback(adPlayerCallback) }
    }

    /**
     * Plays the content's preroll, showing PrerollAd meanwhile. Completes when it is over, skipped
     * or failed, and at once when the content has none.
     */
    fun requestPreroll(content: StreamingContentType): Completable {
        val adUrl = adUrl(
            content,
            { ogcn, eventId -> adsService.getEventPreRoll(ogcn, eventId, DateTime.now()) },
            { adsService.getRecordingPreRoll(it) }
        ) ?: return Completable.complete()
        return playLinearAds(adUrl) { PrerollAd(it.current.skipOffsetSeconds < 0, it.remainingSeconds) }
    }

    /**
     * Plays the fast-forward ads for the ad blocks of the stream that start between from and to,
     * as many as fit into those blocks' length, showing FastForwardAd meanwhile. Completes when
     * they are over, and at once when no block is crossed.
     */
    fun onFastForward(content: StreamingContentType, stream: StreamObject, from: DateTime, to: DateTime): Completable {
        val start = content.dateOf(from).millis
        val end = content.dateOf(to).millis
        val seconds = stream.ads.filter { it.start!!.time >= start && it.start!!.time < end }
            .sumOf { (it.end!!.time - it.start!!.time) / 1000 }.toInt()
        if (seconds <= 0) return Completable.complete()
        val adUrl = adUrl(
            content,
            { ogcn, eventId -> adsService.getEventFfwdAd(ogcn, eventId, seconds, DateTime(start)) },
            { adsService.getRecordingFfwdAd(it, seconds, DateTime(start)) }
        ) ?: return Completable.complete()
        return playLinearAds(adUrl) {
            FastForwardAd(it.current.skipOffsetSeconds < 0, it.skipInSeconds, it.index + 1, it.ads.size)
        }
    }

    /** Loads the pause ad for the paused position and shows it as PauseAd. */
    fun onPaused(content: StreamingContentType, position: DateTime) {
        onResumed()
        if (pod != null) return
        val date = content.dateOf(position)
        val adUrl = adUrl(
            content,
            { ogcn, eventId -> adsService.getEventPauseAd(ogcn, eventId, date) },
            { adsService.getRecordingPauseAd(it, date) }
        ) ?: return
        adUrl.filter { it.url.isNotEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showPauseAd(it.url) }, { Timber.e(it, "no pause ad") })
            .addTo(pauseAdDisposables)
    }

    /** Stops loading the pause ad and hides it. */
    fun onResumed() {
        pauseAdDisposables.clear()
        vastLoader?.cleanup()
        vastModule?.release()
        vastLoader = null
        vastModule = null
        if (ad.value is PauseAd) ad.onNext(HideAd())
    }

    /** The user closes the pause ad; the content stays paused. */
    fun hidePauseAd() {
        vastModule?.let { runCatching { it.send(TrackingEvent.Event.Close) } }
        onResumed()
    }

    /**
     * Follows the content's position: shows TopProductAd while it lies in one of the stream's ad
     * blocks and no other ad shows, and hides it when the block is left.
     */
    fun onPosition(content: StreamingContentType, stream: StreamObject, position: DateTime) {
        val date = content.dateOf(position).millis
        val block = stream.ads.firstOrNull { date >= it.start!!.time && date < it.end!!.time }
        adBlockEnd = block?.let { position.plus(it.end!!.time - date) }
        when {
            block != null && ad.value is HideAd -> ad.onNext(TopProductAd())
            block == null && ad.value is TopProductAd -> ad.onNext(HideAd())
        }
    }

    /** Skips the ad block the content plays: its end goes out on skipTo. */
    fun skipCurrentAdBlock() {
        val end = adBlockEnd ?: return
        adBlockEnd = null
        if (ad.value is TopProductAd) ad.onNext(HideAd())
        skipTo.onNext(end)
    }

    /** Skips the running preroll or fast-forward ad once its skip offset has passed. */
    fun skipNonLinearAd() {
        pod?.skip()
    }

    fun release() {
        onResumed()
        pod?.finish()
        adBlockEnd = null
        ad.onNext(HideAd())
    }

    // The ad URL call for a TV program (ogcn, event id) or a recording (job id); null for other content.
    private fun adUrl(
        content: StreamingContentType,
        event: (String, String) -> Single<AdsService.AdUrl>,
        recording: (Int) -> Single<AdsService.AdUrl>
    ): Single<AdsService.AdUrl>? = when (content) {
        is StreamingContentTypeTv -> {
            val ogcn = content.channel.ogcn
            val program = content.program
            if (ogcn == null || program == null) null else event(ogcn, program.id.toString())
        }
        is StreamingContentTypeRecording -> recording(content.recording.jobId)
        else -> null
    }

    private fun StreamingContentType.dateOf(position: DateTime): DateTime =
        if (this is StreamingContentTypeRecording) position.plus(recording.actualStartDate.time) else position

    // An empty ad URL, a missing ad (404) or a failed VAST load completes without an ad.
    private fun playLinearAds(adUrl: Single<AdsService.AdUrl>, toAd: (LinearAdPod) -> Ad): Completable {
        return adUrl.filter { it.url.isNotEmpty() }
            .flatMapSingleElement { vastService.getVastXml(it.url) }
            .map { response -> VastLinearAd.parse(response.body() ?: throw Throwable(response.message())) }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { ads -> Completable.create { LinearAdPod(adPlayer, ads, toAd, it).start() } }
            .doOnError { Timber.e(it, "linear ad failed") }
            .onErrorComplete()
    }

    private fun showPauseAd(url: String) {
        val loader = VastLoader(url, vastService).also { vastLoader = it }
        loader.vast.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ vast ->
                val module = VastModule(vast, vastService).also { vastModule = it }
                // The skip button shows once minSuggestedDuration has passed since the image showed.
                Observables.combineLatest(module.image, module.showSkipButton.startWith(false)) { image, skip -> PauseAd(image, skip) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ pauseAd ->
                        if (ad.value !is PauseAd) {
                            runCatching { module.send(TrackingEvent.Event.CreativeView) }
                            module.sendTimedEvents()
                        }
                        ad.onNext(pauseAd)
                    }, { Timber.e(it, "pause ad image failed") })
                    .addTo(pauseAdDisposables)
                module.loadImage()
            }, { Timber.e(it, "pause ad VAST failed") })
            .addTo(pauseAdDisposables)
        loader.load()
    }

    /**
     * Plays the ads of one VAST document one after the other, shows toAd's Ad for each second of
     * them and sends their tracking events; completes the emitter after the last one.
     */
    private inner class LinearAdPod(
        private val player: VideoAdPlayerAdapter,
        val ads: List<VastLinearAd>,
        private val toAd: (LinearAdPod) -> Ad,
        private val emitter: CompletableEmitter
    ) {
        var index = 0
        private var elapsedSeconds = 0
        private var mediaInfo: AdMediaInfo? = null
        private val sent = HashSet<String>()

        val current get() = ads[index]

        /** Seconds until the last ad ends. */
        val remainingSeconds get() = ads.drop(index).sumOf { it.durationSeconds } - elapsedSeconds

        /** Seconds until the running ad may be skipped; -1 when it cannot be. */
        val skipInSeconds
            get() = if (current.skipOffsetSeconds < 0) -1 else (current.skipOffsetSeconds - elapsedSeconds).coerceAtLeast(0)

        fun start() {
            pod?.finish()
            pod = this
            emitter.setCancellable { if (pod == this) stop() }
            play()
        }

        fun onProgress(progress: VideoProgressUpdate) {
            track("impression", "creativeView", "start")
            val duration = if (progress.durationMs > 0) progress.durationMs else current.durationSeconds * 1000L
            val quarters = if (duration > 0) progress.currentTimeMs * 4 / duration else 0
            if (quarters >= 1) track("firstQuartile")
            if (quarters >= 2) track("midpoint")
            if (quarters >= 3) track("thirdQuartile")
            val seconds = (progress.currentTimeMs / 1000).toInt()
            if (seconds != elapsedSeconds) {
                elapsedSeconds = seconds
                ad.onNext(toAd(this))
            }
        }

        fun skip() {
            if (skipInSeconds == 0) next("skip")
        }

        fun onError() {
            if (current.errorUrl.isNotEmpty()) {
                vastService.sendError(current.errorUrl.replace("[ERRORCODE]", "405")).subscribe({}, { Timber.e(it) })
            }
            next(null)
        }

        /** Ends the running ad, sending event, and plays the next one. */
        fun next(event: String?) {
            event?.let { track(it) }
            stopAd()
            index++
            play()
        }

        fun finish() {
            stop()
            emitter.onComplete()
        }

        private fun play() {
            if (index >= ads.size) return finish()
            elapsedSeconds = 0
            sent.clear()
            ad.onNext(toAd(this))
            val info = AdMediaInfo(current.mediaUrl)
            mediaInfo = info
            player.loadAd(info, null)
            player.playAd(info)
        }

        private fun stop() {
            stopAd()
            if (pod == this) pod = null
            ad.onNext(HideAd())
        }

        private fun stopAd() {
            mediaInfo?.let { player.stopAd(it) }
            mediaInfo = null
        }

        private fun track(vararg events: String) {
            events.filter { sent.add(it) }.forEach { event ->
                current.trackingUrls[event]?.forEach { url ->
                    vastService.sendTrackingEvent(url).subscribe({}, { Timber.e(it) })
                }
            }
        }
    }
}
