/*
 * Models one row of a mobile settings list: a caption, an integer tag identifying the row, a
 * SettingViewType choosing how it behaves, and mutable value, enabled and active flags. badgeValue
 * is Compose MutableState, so UI that reads it recomposes when the count changes. The companion
 * holds the tag numbers, and the top-level vals re-expose a subset of them.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.obteria.com.vanek_core.model.menu.MenuItem

/**
 * As a data class, copy() reuses the same badgeValue state object and menuItem reference, so a
 * badge update on a copy also shows on the original.
 */
data class SettingItem(
    val name: String,
    val tagID: Int,
    val type: SettingViewType,
    var value: Any? = null,
    var isEnabled: Boolean = true,
    var active: Boolean = true,
    var badgeValue: MutableState<Int?> = mutableStateOf(0),
    var menuItem: MenuItem? = null,
) {
    /**
     * A fixed row of the settings list: caption is shown, name is one of the SETTINGS_* tags (its
     * tagID); navItem opens a page, isSwitch toggles a value, any other row runs an action.
     */
    constructor(caption: String, name: String, navItem: Boolean = false, isSwitch: Boolean = false, active: Boolean = true) :
        this(caption, name.toInt(), if (isSwitch) SettingViewType.SWITCH else if (navItem) SettingViewType.MORE else SettingViewType.ACTION,
            active = active)

    /**
     * Tags are mostly 9xx values grouped by tens per area, such as 911–913 for channel order and
     * 992–994 for PINs; LOGOUT_ITEM_ID lies outside that range.
     */
    companion object {
        val LOGOUT_ITEM_ID = 11334
        val INFO_ITEM_TAG = 901
        val CHANNEL_ORDER_TV_ITEM_TAG = 911
        val CHANNEL_ORDER_RADIO_ITEM_TAG = 912
        val CHANNEL_RESET_SORTING = 913
        val STREAMING_ITEM_TAG = 921
        val MOBILE_STREAM_QUALITY_TAG = 922
        val CACHE_CLEAR_ITEM_TAG = 931
        val LICENSE_ITEM_TAG = 941
        val IMPRINT_ITEM_TAG = 981
        val PRIVACY_POLICY_ITEM_TAG = 982
        val REPLAY_ACTIVATION_ITEM_TAG = 951
        val VIDEO_ANALYTICS_ITEM_TAG = 961
        val ENABLE_PIP_MODE_ITEM_TAG = 971
        val PARENTAL_CONTROL_ITEM_TAG = 991
        val CHANGE_PARENTAL_PIN_TAG = 992
        val CHANGE_PIN_TAG = 993
        val CHANGE_ADULT_PIN_TAG = 994
		val RECORDER_ITEM_TAG = 955
		val MESSAGING_ITEM_TAG = 956
        val SDFALLBACK_ITEM_TAG = 957
        val WEBVIEW_ITEM_TAG = 995
    }
}

// The fixed rows of the settings list, by the tag SettingsFragment dispatches on.
val SETTINGS_INFO = SettingItem.INFO_ITEM_TAG
/**
 * Each alias holds the same Int as its companion tag, so comparing a row's tagID against either
 * name gives the same result.
 */
val SETTINGS_RECORDER = SettingItem.RECORDER_ITEM_TAG
val SETTINGS_MESSAGES_OVERVIEW = SettingItem.MESSAGING_ITEM_TAG
val SETTINGS_PARENTAL_CONTROL = SettingItem.PARENTAL_CONTROL_ITEM_TAG
val CHANGE_PARENTAL_PIN = SettingItem.CHANGE_PARENTAL_PIN_TAG
val CHANGE_PIN = SettingItem.CHANGE_PIN_TAG
val CHANGE_ADULT_PIN = SettingItem.CHANGE_ADULT_PIN_TAG
val SETTINGS_CHANNEL_SORTING = SettingItem.CHANNEL_ORDER_TV_ITEM_TAG
val SETTINGS_RADIO_CHANNEL_SORTING = SettingItem.CHANNEL_ORDER_RADIO_ITEM_TAG
val SETTINGS_CHANNEL_RESET_SORTING = SettingItem.CHANNEL_RESET_SORTING
val SETTINGS_MOBILE_NETWORK = SettingItem.STREAMING_ITEM_TAG
val SETTINGS_MOBILE_NETWORK_QUALITY = SettingItem.MOBILE_STREAM_QUALITY_TAG
val SETTINGS_REPLAY_ACTIVATION = SettingItem.REPLAY_ACTIVATION_ITEM_TAG
val SETTINGS_SD_FALLBACK = SettingItem.SDFALLBACK_ITEM_TAG
val SETTINGS_CLEAR_IMAGE_CACHE = SettingItem.CACHE_CLEAR_ITEM_TAG
val SETTINGS_IMPRINT = SettingItem.IMPRINT_ITEM_TAG
val SETTINGS_LICENSE = SettingItem.LICENSE_ITEM_TAG
/**
 * The string constructor parses its name with toInt(), so such a row's name must be a decimal
 * number such as "901"; anything else throws NumberFormatException.
 */
val SETTINGS_PRIVACY_POLICY = SettingItem.PRIVACY_POLICY_ITEM_TAG
