/*
 * Sets up process-wide state when the app starts: crash reporting, static references to the
 * application and its context, the core library's build flavor and the dependency graph, and
 * finally an injected lifecycle observer for the whole process. The steps in onCreate depend on
 * their order: instance and appContext are assigned before the core library and the graph are
 * built, and the observer can be registered only after graph.inject has filled it. The lateinit
 * companion fields, and hasNetwork through instance, throw if read before onCreate has run.
 */
package com.obteria.tvfellow

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.obteria.com.vanek_core.dependency_injection.ApplicationModule
import com.obteria.com.vanek_core.dependency_injection.DaggerWrapper
import com.obteria.com.vanek_core.dependency_injection.NetworkModule
import com.obteria.com.vanek_core.utils.AppLifeCycleObserver
import com.obteria.com.vanek_core.utils.VanekCore
import com.obteria.tvfellow.dependencyinjection.ApplicationComponent
import com.obteria.tvfellow.dependencyinjection.DaggerApplicationComponent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import javax.inject.Inject
import timber.log.Timber

open class MobileApplication: MultiDexApplication() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: MobileApplication
        /**
         * JvmStatic exposes the graph to Java callers as a static getter on MobileApplication.
         */
        @JvmStatic
        lateinit var graph: ApplicationComponent
        lateinit var appContext: Context

        /**
         * Should only be used for top level situations where only existing context makes sense
         */
        fun hasNetwork() = instance.checkIfHasNetwork()
    }

    @Inject
    lateinit var appLifeCycleObserver: AppLifeCycleObserver

    /**
     * Goes through instance rather than this, so it reads the stored application; with no active
     * network the elvis yields false.
     */
    fun checkIfHasNetwork(): Boolean {
        val connectivityManager = instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }

    override fun onCreate() {
        super.onCreate()
        SentryAndroid.init(this) { options ->
            options.apply {
                isReportHistoricalAnrs = true;
                isAttachAnrThreadDump = true;
                // Only fatal and error events are sent
                options.setBeforeSend { event, _ ->
                    if (event.level == SentryLevel.FATAL || event.level == SentryLevel.ERROR) {
                        Timber.e("Sentry: Event.Throwable = ${event.throwable}")
                        // Returning the event passes it on for sending; returning null drops it.
                        return@setBeforeSend event
                    } else {
                        return@setBeforeSend null
                    }
                }
            }
        }

        // Assigned before VanekCore.initialize because MobileBuildFlavor is built from appContext.
        appContext = applicationContext
        instance = this
        VanekCore.initialize(MobileBuildFlavor(appContext))
        DaggerWrapper.initDaggerWrapper(this)

        graph = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this))
                .networkModule(NetworkModule(this))
                .build()
        // Fills appLifeCycleObserver; the addObserver call below would throw on the uninitialized
        // lateinit without it.
        graph.inject(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifeCycleObserver)
    }
}
