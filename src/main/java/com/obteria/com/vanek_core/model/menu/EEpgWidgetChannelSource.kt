/*
 * Maps integer codes to channel sources; from returns the first entry with that value, or null.
 */
package com.obteria.com.vanek_core.model.menu

enum class EEpgWidgetChannelSource(val value: Int) {
    Active(0),
    Tv(1),
    Radio(2),;

    companion object {
        fun from(findValue: Int): EEpgWidgetChannelSource? = EEpgWidgetChannelSource.values().firstOrNull { it.value == findValue }
    }
}
