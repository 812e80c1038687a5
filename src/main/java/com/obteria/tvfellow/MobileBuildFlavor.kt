/*
 * Gives the core library this app's fixed settings through BuildFlavor. Most values are constants;
 * domain and imprintUrl are read again from stored preferences or string resources on each access.
 * The logo and save-login choices branch on flavorString, which is fixed here.
 */
package com.obteria.tvfellow

import android.content.Context
import com.obteria.com.vanek_core.utils.BuildFlavor
import com.obteria.com.vanek_core.utils.PrefManager

class MobileBuildFlavor(private val context: Context) : BuildFlavor {
    override val flavorString: String = "lauft"

    /**
     * The stored domain (the last one signed in to, or set for this device); the provider's
     * default otherwise.
     */
    override val domain: String
        get() = PrefManager.getInstance(context).domain ?: "https://app.iptv.example"

    override val worldId: String = "WORLD_ID_PLACEHOLDER"

    override val hasQrScanner: Boolean = false

    override val appHeaderId: String = "com.example.tvapp"

    override val isTV: Boolean = false

    override val imprintUrl: String
        get() = context.getString(R.string.imprint_url)

    /**
     * With flavorString "lauft" no listed name matches, so the else branch picks
     * app_icon_foreground.
     */
    override val loginLogoResource: Int
        get() = when (flavorString) {
            "komrotvplus", "tvfellow", "fl1tvplus" -> R.drawable.ic_launcher_round
            else -> R.drawable.app_icon_foreground
        }

    /**
     * With flavorString "lauft" the first branch matches, so this is true.
     */
    override val saveLoginByDefault: Boolean
        get() = when(flavorString) {
            "asaklauft", "luuxtv", "lauft" -> true
            else -> false
        }
}
