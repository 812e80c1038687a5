/*
 * Drives one VAST ad against a VastService: it loads the ad image into a subject, sends
 * tracking-event URLs and reports failures to the ad's error URL. Tracking events reach the
 * service only by being pushed into trackingEventsToSend, either on demand through send or by the
 * offset timers that sendTimedEvents starts. The init subscription turns each pushed event into a
 * request. A failed request or image load errors its subject, which triggers one error report and
 * then stops that subject from emitting. Only the timers are held in compositeDisposable, so
 * release cancels pending timers but not requests already in flight.
 */
package com.obteria.com.vanek_core.model.vast

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.obteria.com.vanek_core.infrastructure.VastService
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class VastModule(private val vast: Vast, private val vastService: VastService) {

    val image = PublishSubject.create<Bitmap>()

    val trackingEventsToSend = PublishSubject.create<TrackingEvent>()

    val showSkipButton = PublishSubject.create<Boolean>()

    private val compositeDisposable = CompositeDisposable()

    init {
        // Subscribing at construction means events pushed by send or the timers always have a
        // receiver, since a PublishSubject does not replay earlier values.
        trackingEventsToSend.subscribe({ sendTrackingEvent(it) }, { sendError() })
        // The empty onNext handler means this subscriber exists only to report image errors.
        image.subscribe({ }, { sendError() })
    }

    fun send(event: TrackingEvent.Event) {
        // Only the first event of the given type is sent; if none matches, the throw reaches the
        // caller.
        val trackingEvent = vast.trackingEvents
            .firstOrNull { trackingEvent -> trackingEvent.event == event }
            ?: throw Throwable("Tracking event cannot be found")
        this.trackingEventsToSend.onNext(trackingEvent)
    }

    fun sendTimedEvents() {
        startTrackingEventTimers()
        startMinSuggestedDurationTimer()
    }

    fun release() {
        compositeDisposable.clear()
    }

    fun loadImage() {
        vastService.getImage(vast.imageUrl)
            .subscribe({ response ->
                val byteStream = if (response.isSuccessful) {
                    response.body()?.byteStream()
                } else {
                    // Returning null here makes the let below skip decoding.
                    image.onError(Throwable("loadImage was unsuccessful"))
                    null
                }
                byteStream?.let { stream ->
                    try {
                        val bitmap = BitmapFactory.decodeStream(stream)
                        image.onNext(bitmap)
                    } catch (exception: Exception) {
                        image.onError(exception)
                    }
                }
            }, { image.onError(Throwable("loadImage failed")) })
    }

    // Emits each tracking event that has an offset once its offset has elapsed
    private fun startTrackingEventTimers() {
        vast.trackingEvents.forEach { trackingEvent ->
            trackingEvent.offset?.let {
                // For example, an offset of 5000 ms emits the event five seconds after
                // sendTimedEvents, and calling it twice emits it twice.
                Single.timer(it.millis, TimeUnit.MILLISECONDS)
                    .subscribe(
                        { this.trackingEventsToSend.onNext(trackingEvent) },
                        {
                            Timber.e("startTrackingEventTimers failed")
                            sendError()
                        }
                    )
                    .addTo(compositeDisposable)
            }
        }
    }

    private fun startMinSuggestedDurationTimer() {
        Single.timer(vast.minSuggestedDuration.millis, TimeUnit.MILLISECONDS)
            .subscribe({ showSkipButton.onNext(true) }, {
                // A timer failure here is only logged and is not reported to the error URL.
                Timber.e("startMinSuggestedDurationTimer failed")
            })
            .addTo(compositeDisposable)
    }

    private fun sendTrackingEvent(trackingEvent: TrackingEvent) {
        vastService.sendTrackingEvent(trackingEvent.url)
            .subscribe({
                if (!it.isSuccessful) {
                    // Erroring the subject routes this failure to sendError through the init
                    // subscription.
                    trackingEventsToSend.onError(Throwable("sendTrackingEvent was unsuccessful"))
                }
            }, { trackingEventsToSend.onError(Throwable("sendTrackingEvent failed")) })
    }

    private fun sendError() {
        val url = vast.errorUrl
        vastService.sendError(url)
            .subscribe(
                { if (!it.isSuccessful) Timber.e("sendError was unsuccessful") },
                { Timber.e("sendError failed") })
    }
}
