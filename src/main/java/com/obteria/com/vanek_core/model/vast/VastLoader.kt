/*
 * Fetches a VAST XML document by URL, parses it into a Vast and publishes the result on the vast
 * subject. load subscribes to the service call on the computation scheduler and, for a successful
 * response with a body, passes the text to createVast, which walks the XML with a pull parser.
 * Failed responses, stream errors and parse exceptions all end the subject with onError. Callers
 * should subscribe to vast before calling load, and call cleanup to drop the pending request.
 */
package com.obteria.com.vanek_core.model.vast

import com.obteria.com.vanek_core.infrastructure.VastService
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import timber.log.Timber
import java.io.StringReader

class VastLoader(
        val xmlUrl: String,
        val vastService: VastService
) {
    /**
     * Holds each service subscription made by load so cleanup can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * A PublishSubject replays nothing, so only observers subscribed before the result arrives see
     * it; after onError it takes no further values.
     */
    val vast: PublishSubject<Vast> = PublishSubject.create()

    fun load() {
        Timber.e("load vast xml xmlUrl = " + xmlUrl)
        vastService.getVastXml(xmlUrl).subscribeOn(Schedulers.computation())
            .subscribe({ response ->
                Timber.e("load vast response = " + response)
                when {
                    // A null body emits nothing, and a null from createVast is skipped because
                    // createVast has already reported the error.
                    response.isSuccessful -> {
                        response.body()?.let {
                            this@VastLoader.createVast(it)?.apply { vast.onNext(this) }
                        }
                    }
                    else -> {
                        vast.onError(Throwable(response.message()))
                    }

                }
            }, {
                vast.onError(it)
            }).addTo(compositeDisposable)
    }

    /**
     * clear disposes pending requests but keeps the container usable, so load may run again.
     */
    fun cleanup() = compositeDisposable.clear()

    /**
     * Scans start tags in document order, so the last NonLinear, StaticResource or Error tag wins;
     * returns null after reporting any exception on vast.
     */
    private fun createVast(xmlString: String): Vast? {
        try {
            val factory = XmlPullParserFactory.newInstance()

            val parser = factory.newPullParser()
            parser.setInput(StringReader(xmlString))

            // "00:00:15" parses on the epoch date in UTC, giving 15000 ms since epoch.
            val pattern = "HH:mm:ss"
            val formatter = DateTimeFormat.forPattern(pattern).withZoneUTC()

            // Defaults kept when tags are absent: -1 sizes, empty URLs, false, and the epoch,
            // which reads as 00:00:00 under this formatter.
            var imageHeight = -1
            var imageWidth = -1
            var imageUrl = ""
            var maintainAspectRatio = false
            var minSuggestedDuration = DateTime(0)
            var errorUrl = ""
            val trackingEvents = ArrayList<TrackingEvent>()


            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {

                        when (parser.name) {
                            "NonLinear" -> {
                                // A missing or non-numeric height or width throws here, and the
                                // catch below reports it on vast.
                                imageHeight = parser.getAttributeValue(null, "height").toInt()
                                imageWidth = parser.getAttributeValue(null, "width").toInt()
                                maintainAspectRatio =
                                        parser.getAttributeValue(
                                            null, "maintainAspectRatio"
                                        ).toBoolean()
                                // The attribute is optional; without it the DateTime(0) default stays.
                                parser.getAttributeValue(null, "minSuggestedDuration")?.let {
                                    minSuggestedDuration = DateTime.parse(it, formatter)
                                }
                            }
                            "Tracking" -> {
                                val eventVal =
                                    TrackingEvent.Event.from(
                                        parser.getAttributeValue(
                                            null,
                                            "event"
                                        )
                                    )
                                // Tracking tags with unknown event names are logged and dropped
                                // without failing the parse.
                                if (null != eventVal) {
                                    var offsetVal: DateTime? = null
                                    val offsetStr = parser.getAttributeValue(null, "offset")
                                    if (null != offsetStr) {
                                        offsetVal = DateTime.parse(offsetStr, formatter)
                                    }
                                    // nextText leaves the parser on the element's end tag, so the
                                    // next() below moves past this element.
                                    val url = simplify(parser.nextText())
                                    trackingEvents.add(
                                        TrackingEvent(
                                            eventVal,
                                            offsetVal,
                                            url
                                        )
                                    )
                                } else {
                                    Timber.e("event is null! the event may not be recognized!")
                                }
                            }
                            "StaticResource" -> {
                                imageUrl = simplify(parser.nextText())
                            }
                            "Error" -> {
                                errorUrl = simplify(parser.nextText())
                            }
                        }
                    }
                }
                event = parser.next()
            }

            return Vast(
                errorUrl,
                imageUrl,
                imageHeight,
                imageWidth,
                maintainAspectRatio,
                minSuggestedDuration,
                trackingEvents
            )

        } catch (e: Exception) {
            vast.onError(e)
        }

        return null
    }

    // Strips spaces, tabs and line breaks (CR and LF) from URLs taken from the XML text content
    private fun simplify(text: String) = text.filterNot { it.isWhitespace() }
}
