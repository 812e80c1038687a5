package com.obteria.tvfellow

import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): starts the backend stand-in, points the app at it, starts the
 * app from its launcher as Android would and prints what each screen shows. With -Dstart.user
 * and -Dstart.pin it then signs in as that user and shows each section of the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val backend = BackendRule()

    @Test
    fun start() {
        val app = AppDriver()
        app.launch()
        show(app, app.awaitScreen(ConnectActivity::class.java))
        val user = System.getProperty("start.user") ?: return
        app.enterText(0, user)
        app.enterText(1, System.getProperty("start.pin") ?: "")
        app.click(Localization.get(Label.txt_login_connect))
        val main = app.awaitScreen(MainActivity::class.java)
        show(app, main)
        // Each further section, as a tap on its item of the bottom navigation shows it.
        val navigation = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
        for (index in 1 until navigation.menu.size()) {
            navigation.selectedItemId = index
            repeat(100) { com.obteria.com.vanek_core.idleMain(); Thread.sleep(20) }
            show(app, main)
        }
    }

    private fun show(app: AppDriver, screen: android.app.Activity) {
        println("== ${screen.javaClass.simpleName} (backend ${backend.url})")
        (screen as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments?.forEach { println("   fragment ${it.javaClass.simpleName}") }
        app.texts().forEach { println("   $it") }
    }
}
