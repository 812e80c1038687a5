package com.obteria.com.vanek_core.model.gt12

/**
 * What the player shows of an ad: each kind of ad is a subclass.
 */
open class Ad
