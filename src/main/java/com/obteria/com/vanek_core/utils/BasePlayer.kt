package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.viewmodel.all.StreamingManager

/**
 * What every player shares: the StreamingManager whose stream content it follows.
 */
abstract class BasePlayer(val streamingManager: StreamingManager) : IPlayer
