/*
 * Exposes a back press as a no-argument function so it can be passed as a click callback.
 */
package com.obteria.tvfellow.player.playerview.controls

import androidx.appcompat.app.AppCompatActivity
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest

class BackPressAction(
    private val parentActivity: AppCompatActivity?
) : () -> Unit {
    /**
     * A null activity or any type other than PlayerActivityKotlinPiPTest makes this a no-op.
     */
    override operator fun invoke() {
        (parentActivity as? PlayerActivityKotlinPiPTest)?.onBackPressedDispatcher?.onBackPressed()
    }
}
