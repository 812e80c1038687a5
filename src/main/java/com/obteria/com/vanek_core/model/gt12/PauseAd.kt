package com.obteria.com.vanek_core.model.gt12

import android.graphics.Bitmap

/**
 * The image of a VAST non-linear ad shown while the content is paused; showSkipButton turns true
 * once the ad's minSuggestedDuration has passed, and from then on the ad may be closed.
 */
class PauseAd(
    val image: Bitmap,
    val showSkipButton: Boolean
) : Ad()
