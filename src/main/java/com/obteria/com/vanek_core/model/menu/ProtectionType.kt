package com.obteria.com.vanek_core.model.menu

import java.io.Serializable

enum class ProtectionType(val value: String): Serializable {

    PIN("general"),
    PARENTAL("parental"),
    ADULT("adult");

    companion object {
        /**
         * Exact, case-sensitive match; throws NoSuchElementException when no entry matches.
         */
        infix fun from(findValue: String): ProtectionType = values().first { it.value == findValue }

        /** As from, but null when no entry matches, like the other menu enums' from. */
        fun fromOrNull(findValue: String): ProtectionType? = values().firstOrNull { it.value == findValue }
    }
}
