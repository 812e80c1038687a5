/*
 * Maps a fallback setting from its name, matched case-insensitively, or from its integer code;
 * either lookup returns null when nothing matches.
 */
package com.obteria.com.vanek_core.model.provider

enum class SDFallbackValue(val value: Int) {
    YES(0),
    ASK(1);

    companion object {
        fun from(sdFallback: String): SDFallbackValue? =
                values().firstOrNull { it.name.contentEquals(sdFallback, true) }

        fun from(sdFallback: Int): SDFallbackValue? =
                values().firstOrNull { it.value == sdFallback }
    }
}
