package com.obteria.com.vanek_core.utils

import com.obteria.com.vanek_core.dependency_injection.DaggerWrapper

/**
 * Entry point of the library: the app initializes it once with its build flavor.
 */
class VanekCore private constructor(val buildFlavor: BuildFlavor?) {

    companion object {
        var default: VanekCore? = null
            private set

        fun initialize(buildFlavor: BuildFlavor) {
            default = VanekCore(buildFlavor)
        }

        /** The stored settings; DaggerWrapper must have been initialized with the application. */
        fun getPreferencesApi(): PrefManager = PrefManager.getInstance(DaggerWrapper.application)
    }
}
