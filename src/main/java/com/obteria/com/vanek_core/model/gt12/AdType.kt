/*
 * Lists the ad kinds: none, preroll, fast forward and pause.
 */
package com.obteria.com.vanek_core.model.gt12

enum class AdType {
    None,
    Preroll,
    FastForward,
    Pause,
}
