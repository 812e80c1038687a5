/*
 * Holds one tracking entry parsed from VAST XML: its event type, an optional time offset and the
 * URL to call.
 */
package com.obteria.com.vanek_core.model.vast

import org.joda.time.DateTime

class TrackingEvent(
        val event: Event,
        val offset: DateTime?,
        val url: String
) {
    enum class Event {
        CreativeView,
        Close,
        OverlayViewDuration,
        OtherAdInteraction;

        companion object {

            /**
             * Matches names ignoring case, so "close" gives Close; unrecognized names give null.
             */
            fun from(string: String): Event? {
                Event.values().forEach {
                    if (it.name.equals(string, ignoreCase = true)) {
                        return it
                    }
                }
                return null
            }
        }
    }
}
