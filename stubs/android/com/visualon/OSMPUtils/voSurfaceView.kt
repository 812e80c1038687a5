// Stand-in for the VisualOn OSMP player SDK (proprietary, not served by any registry): the
// surface the player draws its video on.
package com.visualon.OSMPUtils

import android.content.Context
import android.view.SurfaceView

@Suppress("ClassName")
open class voSurfaceView(context: Context) : SurfaceView(context)
