package com.obteria.com.vanek_core.ui

import android.content.Context
import com.visualon.OSMPUtils.voSurfaceView

/**
 * The view the local player shows its video in; the player screen keeps one and moves it between
 * layouts.
 */
class VoSurfacePlayerView(context: Context) : voSurfaceView(context)
