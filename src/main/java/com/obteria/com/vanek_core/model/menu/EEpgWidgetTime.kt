/*
 * Maps codes 0 to 4 to widget times; from returns null for any other code.
 */
package com.obteria.com.vanek_core.model.menu

enum class EEpgWidgetTime(val value: Int) {
    Unknown(0),
    Now(1),
    Previous(2),
    Next(3),
    Time(4),;

    companion object {
        fun from(findValue: Int): EEpgWidgetTime? = EEpgWidgetTime.values().firstOrNull { it.value == findValue }
    }
}
