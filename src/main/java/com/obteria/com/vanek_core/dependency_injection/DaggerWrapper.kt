package com.obteria.com.vanek_core.dependency_injection

import android.app.Application
import com.obteria.com.vanek_core.model.Resource

/**
 * Holds the application for the library's code that is not injected (VanekCore's preferences,
 * the localized error texts of Resource).
 */
object DaggerWrapper {
    lateinit var application: Application
        private set

    fun initDaggerWrapper(app: Application) {
        application = app
        Resource.setContext(app)
    }
}
