package com.obteria.com.vanek_core.model.vast

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/**
 * One linear (video) ad of a VAST document: the media file to play, its duration and skip offset
 * in seconds (-1: the ad cannot be skipped), its error URL and its tracking URLs by VAST event
 * name ("impression", "creativeView", "start", "firstQuartile", …, "complete", "skip").
 */
class VastLinearAd(
    val mediaUrl: String,
    val durationSeconds: Int,
    val skipOffsetSeconds: Int,
    val errorUrl: String,
    val trackingUrls: Map<String, List<String>>
) {
    companion object {

        /**
         * The linear ads of a VAST document in document order; an Ad without a MediaFile is left
         * out, and of several MediaFiles the first is played.
         */
        fun parse(xml: String): List<VastLinearAd> {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(xml))
            val ads = ArrayList<VastLinearAd>()
            var mediaUrl = ""
            var duration = 0
            var skipOffset = -1
            var errorUrl = ""
            var tracking = HashMap<String, MutableList<String>>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.END_TAG && parser.name == "Ad") {
                    if (mediaUrl.isNotEmpty()) {
                        ads.add(VastLinearAd(mediaUrl, duration, skipOffset, errorUrl, tracking))
                    }
                    mediaUrl = ""
                    duration = 0
                    skipOffset = -1
                    errorUrl = ""
                    tracking = HashMap()
                }
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "Linear" -> skipOffset = parser.getAttributeValue(null, "skipoffset")?.let { seconds(it) } ?: -1
                    "Duration" -> duration = seconds(parser.nextText()).coerceAtLeast(0)
                    "MediaFile" -> if (mediaUrl.isEmpty()) mediaUrl = parser.nextText().trim()
                    "Error" -> errorUrl = parser.nextText().trim()
                    "Impression" -> tracking.getOrPut("impression") { ArrayList() }.add(parser.nextText().trim())
                    "Tracking" -> tracking.getOrPut(parser.getAttributeValue(null, "event") ?: "") { ArrayList() }
                        .add(parser.nextText().trim())
                }
            }
            return ads
        }

        // "HH:mm:ss" or "HH:mm:ss.mmm" in whole seconds; -1 for any other form, such as a percentage
        private fun seconds(clock: String): Int =
            clock.trim().split(":").map { it.toDoubleOrNull() ?: return -1 }.fold(0.0) { total, part -> total * 60 + part }.toInt()
    }
}
