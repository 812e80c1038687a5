package com.obteria.tvfellow.adapter

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * The lists of the app's screens: a FlexibleAdapter over items of one type. The listeners (item
 * click, swipe, …) are given here or later through addListener; the context is the screen's.
 */
class ListAdapter<T : IFlexible<*>>(items: List<T>?, listeners: Any?, context: Context?) :
    FlexibleAdapter<T>(items, listeners, true) {

    constructor(items: List<T>?, context: Context?) : this(items, null, context)
}
