package com.obteria.tvfellow

import android.content.Intent
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest

/**
 * Opens the player screen for a content that starts playing, on this phone or a remote device.
 */
class OpenPlayerAction(private val activity: MainActivity) : Function1<StreamingContentType, Unit> {
    override fun invoke(content: StreamingContentType) {
        activity.startActivity(Intent(activity, PlayerActivityKotlinPiPTest::class.java))
    }
}
