/*
 * Holds a commercial flag, skip offset in seconds, ad index and count.
 */
package com.obteria.com.vanek_core.model.gt12

class FastForwardAd(
    override var isCommercial: Boolean,
    var skipOffsetSeconds: Int,
    var adIndex: Int,
    var adCount: Int
) : NonLinearAd(isCommercial)
