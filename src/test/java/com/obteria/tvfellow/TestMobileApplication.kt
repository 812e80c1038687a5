package com.obteria.tvfellow

import backend.Tls
import com.obteria.com.vanek_core.utils.PrefManager

/**
 * Robolectric runs this in place of MobileApplication (its Test-prefixed name): the JVM trusts the
 * backend stand-in's certificate before the app builds its HTTP client in onCreate, and the
 * settings singleton, left from the previous test's application, starts anew with this one.
 */
class TestMobileApplication : MobileApplication() {
    override fun onCreate() {
        Tls.trustInThisJvm()
        PrefManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
