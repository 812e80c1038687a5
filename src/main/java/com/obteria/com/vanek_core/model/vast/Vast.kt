/*
 * Parsed VAST document: the non-linear image with its size and timing, the error URL and tracking
 * entries.
 */
package com.obteria.com.vanek_core.model.vast

import org.joda.time.DateTime

data class Vast(
        val errorUrl: String,
        val imageUrl: String,
        val imageHeight: Int,
        val imageWidth: Int,
        val maintainAspectRatio: Boolean,
        val minSuggestedDuration: DateTime,
        val trackingEvents: List<TrackingEvent>
)
