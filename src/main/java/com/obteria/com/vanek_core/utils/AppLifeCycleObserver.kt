package com.obteria.com.vanek_core.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Observes the whole app's lifecycle and tells the parental control when the app goes to the
 * background and comes back, so a granted rating ends after a long absence.
 */
@Singleton
class AppLifeCycleObserver @Inject constructor(private val parentalControlManager: ParentalControlManager) : DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {
        parentalControlManager.inBackground.onNext(true)
    }

    override fun onStart(owner: LifecycleOwner) {
        parentalControlManager.inBackground.onNext(false)
    }
}
