/*
 * Converts a requested wall-clock date into a seek offset stored in a shared LongRef, then runs
 * the seek callback. The player status gives the wall-clock time at position zero. The date is
 * capped at the end of the seekable range, and its distance from that start can only raise the
 * stored offset. A null date leaves the offset untouched, but the callback still runs.
 */
package com.obteria.com.vanek_core.utils

import com.visualon.OSMPPlayer.VOCommonPlayerStatus
import java.util.Date
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import timber.log.Timber

internal class SetPositionDateHandler(
    private val status: VOCommonPlayerStatus,
    private val posMillis: Ref.LongRef,
    private val setPosition: () -> Unit
) : (Date?) -> Unit {
    override fun invoke(date: Date?) {
        date?.also { dateNonNull ->
            val minDate = DateTime(status.utcPosition).minus(status.position)
            val maxPositionDate = DateTime(status.utcPosition).minus(status.position).plus(status.maxPosition)

            val clampedDateMillis =
                (if (dateNonNull.toDateTime() <= maxPositionDate) dateNonNull.toDateTime() else maxPositionDate).millis

            val millisDiff = clampedDateMillis - minDate.millis
            Timber.e("afterFastForwardAdsFinished: minDate = $minDate")
            // The offset only grows: if posMillis holds 50000 and the capped date is 40000 ms past
            // the start, posMillis stays at 50000.
            if (millisDiff > posMillis.element) {
                posMillis.element = millisDiff
            }
        }

        setPosition.invoke()
    }
}
