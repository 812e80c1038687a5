package com.obteria.com.vanek_core.utils

import java.util.Date
import org.joda.time.DateTime

/**
 * Joda's DateTime(Object) reads a null instant as the current time, so a missing date gives now.
 */
fun Date?.toDateTime(): DateTime = DateTime(this)
