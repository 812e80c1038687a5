package com.obteria.com.vanek_core.utils

/**
 * Why a player's stream ended: at its end, or at a program's end inside an endless playlist,
 * where the next program's EPG entry has to be taken over.
 */
enum class StreamCompletedEvent { STREAM_ENDED, INJECT_NEXT_EPG_EVENT }
