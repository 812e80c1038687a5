/*
 * Picks how a settings row behaves; SettingItem's string constructor never yields MENUITEM.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

enum class SettingViewType {
    MORE,
    SWITCH,
    ACTION,
    MENUITEM
}
