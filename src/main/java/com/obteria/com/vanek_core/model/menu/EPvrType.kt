/*
 * Maps codes 1 to 3 to PVR types; from returns null otherwise.
 */
package com.obteria.com.vanek_core.model.menu

enum class EPvrType(val value: Int) {
    Single(1),
    Series(2),
    Combined(3),;

    companion object {
        fun from(findValue: Int): EPvrType? = EPvrType.values().firstOrNull { it.value == findValue }
    }
}
