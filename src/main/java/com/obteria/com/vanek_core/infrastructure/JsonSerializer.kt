package com.obteria.com.vanek_core.infrastructure

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/**
 * Writes a date the way the backend reads it: ISO 8601 in UTC without milliseconds, for example
 * "2026-12-17T20:15:00Z". NetworkModule uses the same format for dates sent as query values.
 */
class JsonSerializer : com.fasterxml.jackson.databind.JsonSerializer<DateTime>() {
    override fun serialize(value: DateTime, gen: JsonGenerator, serializers: SerializerProvider) {
        gen.writeString(format(value))
    }

    companion object {
        private val FORMAT: DateTimeFormatter = ISODateTimeFormat.dateTimeNoMillis().withZoneUTC()

        fun format(value: DateTime): String = FORMAT.print(value)
    }
}
