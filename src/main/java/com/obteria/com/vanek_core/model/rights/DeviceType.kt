package com.obteria.com.vanek_core.model.rights

/**
 * The kind of device the rights are checked for; rights differ between them (a right may be
 * granted for set-top boxes only).
 */
enum class DeviceType(val value: String) {
    MobileOtt("mobile"),
    Stb("stb"),
    Web("web");

    companion object {
        fun from(findValue: String): DeviceType? = values().firstOrNull { it.value == findValue }
    }
}
