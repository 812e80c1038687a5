package com.obteria.com.vanek_core.utils

/**
 * An error of a player; a null throwable means there is no error (any more).
 */
class PlayerError(val throwable: Throwable?)
