/*
 * An Ad carrying a single flag, showZapper, which defaults to false.
 */
package com.obteria.com.vanek_core.model.gt12

class HideAd(
    var showZapper: Boolean = false
) : Ad() {}
