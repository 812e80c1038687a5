/*
 * Accepts a SeekPositionDate only when its seekDatePosition is non-null, so values that carry no
 * date are filtered out.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal object SeekDatePresenceFilter : (SeekPositionDate) -> Boolean {
    override fun invoke(newDate: SeekPositionDate) = newDate.seekDatePosition != null
}
