package com.obteria.com.vanek_core.utils

/**
 * Whether the user may watch something, and if not, why not.
 */
enum class Right { ALLOWED, NO_RIGHTS, NOT_AVAILABLE }
