package com.obteria.com.vanek_core.model.gt12

/**
 * Shown while the content itself plays one of its ad blocks; the block can be skipped.
 */
class TopProductAd : Ad()
