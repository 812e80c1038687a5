package com.obteria.com.vanek_core.utils

import java.util.Date
import org.joda.time.DateTime

/**
 * Joda's DateTime(Object) reads a null instant as the current time, so a missing date gives now.
 */
fun Date?.toDateTime(): DateTime = DateTime(this)

/** The same as Date?.toDateTime(), for callers that pass the date. */
@JvmName("dateToDateTime")
fun toDateTime(date: Date?): DateTime = date.toDateTime()
