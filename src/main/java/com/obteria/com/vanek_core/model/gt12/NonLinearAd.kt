package com.obteria.com.vanek_core.model.gt12

/**
 * An ad shown while the stream goes on (an overlay or a block skipped over); isCommercial tells
 * a paid ad from the provider's own promotion.
 */
open class NonLinearAd(open val isCommercial: Boolean) : Ad()
