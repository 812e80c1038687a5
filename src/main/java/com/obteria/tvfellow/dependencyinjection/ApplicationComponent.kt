package com.obteria.tvfellow.dependencyinjection

import com.obteria.com.vanek_core.dependency_injection.ApplicationModule
import com.obteria.com.vanek_core.dependency_injection.NetworkModule
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.AuthorizationManager
import com.obteria.tvfellow.ConnectActivity
import com.obteria.tvfellow.MainActivity
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.movie.MovieDetailFragment
import com.obteria.tvfellow.movie.MovieFragment
import com.obteria.tvfellow.movie.MovieOverviewFragment
import com.obteria.tvfellow.remote.RemoteDevicesFragment
import com.obteria.tvfellow.programoverview.RadioProgramFragment
import com.obteria.tvfellow.login.LoginActivityZxing
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import dagger.Component
import javax.inject.Singleton

/**
 * The app's object graph: the screens get their dependencies by calling inject(this).
 */
@Singleton
@Component(modules = [ApplicationModule::class, NetworkModule::class])
interface ApplicationComponent {
    fun inject(application: MobileApplication)
    fun inject(activity: LaunchActivity)
    fun inject(activity: ConnectActivity)
    fun inject(activity: LoginActivityZxing)
    fun inject(activity: MainActivity)
    fun inject(dialog: PinCodeDialog)
    fun inject(fragment: RadioProgramFragment)
    fun inject(fragment: MovieFragment)
    fun inject(fragment: MovieDetailFragment)
    fun inject(fragment: MovieOverviewFragment)
    fun inject(fragment: RemoteDevicesFragment)

    /** The view models' factory, for code that is not injected (the fragments' base class). */
    fun viewModelFactory(): MobileViewModelFactory

    fun authorizationManager(): AuthorizationManager
}
