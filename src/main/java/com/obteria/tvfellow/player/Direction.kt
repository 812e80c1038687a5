/*
 * Five directions, with None as the value for no direction.
 */
package com.obteria.tvfellow.player

enum class Direction {
    Left,
    Right,
    Up,
    Down,
    None
}
