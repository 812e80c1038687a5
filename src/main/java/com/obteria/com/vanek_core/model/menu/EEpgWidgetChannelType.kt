package com.obteria.com.vanek_core.model.menu

/**
 * Values start at 1, so SpecificChannel has value 1 but ordinal 0; store the value, not the
 * ordinal.
 */
enum class EEpgWidgetChannelType(val value: Int) {
    SpecificChannel(1),

    /// <summary>
    /// The channel with the lowest channel number to be displayed
    /// </summary>
    FirstChannel(2),

    /// <summary>
    /// Current channel selected in the app
    /// </summary>
    CurrentChannel(3),

    /// <summary>
    /// Random channel from all available ones
    /// </summary>
    RandomChannel(4),

    /// <summary>
    /// Random channel from the top 10
    /// </summary>
    RandomTop10Channels(5),

    /// <summary>
    /// Random channel from the top 15
    /// </summary>
    RandomTop15Channels(6),

    /// <summary>
    /// Random channel from the top 20
    /// </summary>
    RandomTop20Channels(7),;

    companion object {
        /**
         * 0 and values above 7 return null.
         */
        fun from(findValue: Int): EEpgWidgetChannelType? = EEpgWidgetChannelType.values().firstOrNull { it.value == findValue }
    }
}
