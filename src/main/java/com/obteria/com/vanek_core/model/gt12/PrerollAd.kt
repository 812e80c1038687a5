package com.obteria.com.vanek_core.model.gt12

/**
 * A video ad played in the ad player before the content; startOffsetSeconds counts down the
 * seconds until the content starts.
 */
class PrerollAd(
    isCommercial: Boolean,
    val startOffsetSeconds: Int
) : NonLinearAd(isCommercial)
