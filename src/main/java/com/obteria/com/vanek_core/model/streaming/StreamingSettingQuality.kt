package com.obteria.com.vanek_core.model.streaming

/** Stream quality over a mobile network. */
enum class StreamingSettingQuality { LOW, MEDIUM, HIGH }
