package com.obteria.com.vanek_core.model.remote

/** How a remote device plays a TV program: live, from the program's start, or as a replay. */
enum class StreamType { None, Live, InstantRestart, Replay }
