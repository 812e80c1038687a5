/*
 * Declares the app-wide object graph built from ApplicationModule and NetworkModule; the
 * @Singleton scope lets the implementation keep one instance of each scoped binding for as long as
 * the component lives. The application class, activities, fragments and dialogs pass themselves to
 * the inject overload for their own type, which fills their injectable setters. The two accessors
 * return graph objects to code that does not call inject. The overload is picked by the argument's
 * static type at compile time, so a subclass passed as its parent type gets only the parent's
 * setters filled.
 */
package com.obteria.tvfellow.dependencyinjection

import com.obteria.com.vanek_core.dependency_injection.ApplicationModule
import com.obteria.com.vanek_core.dependency_injection.NetworkModule
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.AuthorizationManager
import com.obteria.tvfellow.ConnectActivity
import com.obteria.tvfellow.MainActivity
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.channellist.SettingsChannelOrderFragment
import com.obteria.tvfellow.dialog.ReplayActivationFragment
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.movie.MovieDetailFragment
import com.obteria.tvfellow.movie.MovieFragment
import com.obteria.tvfellow.movie.MovieOverviewFragment
import com.obteria.tvfellow.remote.RemoteDevicesFragment
import com.obteria.tvfellow.programoverview.ImageCarouselFragment
import com.obteria.tvfellow.programoverview.ProgramDetailFragment
import com.obteria.tvfellow.recording.RecordingDetailFragment
import com.obteria.tvfellow.recording.RecordingOverviewFragment
import com.obteria.tvfellow.player.AssetSelectionFragment
import com.obteria.tvfellow.player.CurrentProgramFragment
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest
import com.obteria.tvfellow.recording.PlayerRecordingListFragment
import com.obteria.tvfellow.programoverview.RadioProgramFragment
import com.obteria.tvfellow.login.LoginActivityZxing
import com.obteria.tvfellow.messages.MessagesFragment
import com.obteria.tvfellow.settings.SettingsFragment
import com.obteria.tvfellow.settings.SettingsInformationFragment
import com.obteria.tvfellow.settings.SettingsMobileNetworkQualityFragment
import com.obteria.tvfellow.settings.SettingsParentalControlFragment
import com.obteria.tvfellow.settings.SettingsRecorderFragment
import com.obteria.tvfellow.settings.SettingsSDFallbackFragment
import com.obteria.tvfellow.ui_extension.ChangePinCodeDialog
import com.obteria.tvfellow.ui_extension.LockedPinCodeDialog
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import dagger.Component
import javax.inject.Singleton

/**
 * The app's object graph: the screens get their dependencies by calling inject(this).
 */
@Singleton
@Component(modules = [ApplicationModule::class, NetworkModule::class])
interface ApplicationComponent {
    /**
     * In the implementation this gives the application the lifecycle observer built on the
     * parental control manager.
     */
    fun inject(application: MobileApplication)
    /**
     * The launch screen takes its view model straight from the graph rather than through the
     * view-model factory, so it never goes through ViewModelProvider.
     */
    fun inject(activity: LaunchActivity)
    fun inject(activity: ConnectActivity)
    /**
     * The login screen receives the authorization manager and the interceptor, with no view-model
     * factory.
     */
    fun inject(activity: LoginActivityZxing)
    fun inject(activity: MainActivity)
    /**
     * All three PIN dialogs get the parental control manager. PinCodeDialog also gets the settings
     * repository, ChangePinCodeDialog the view-model factory, and LockedPinCodeDialog nothing
     * more.
     */
    fun inject(dialog: PinCodeDialog)
    fun inject(fragment: RadioProgramFragment)
    fun inject(fragment: SettingsFragment)
    fun inject(fragment: SettingsChannelOrderFragment)
    fun inject(dialog: ChangePinCodeDialog)
    fun inject(dialog: LockedPinCodeDialog)
    /**
     * This is one of the targets that receives a repository instead of the view-model factory.
     */
    fun inject(fragment: SettingsInformationFragment)
    fun inject(fragment: SettingsParentalControlFragment)
    fun inject(fragment: SettingsRecorderFragment)
    fun inject(fragment: SettingsMobileNetworkQualityFragment)
    fun inject(fragment: SettingsSDFallbackFragment)
    fun inject(fragment: MessagesFragment)
    /**
     * ReplayActivationFragment calls this from onCreate, which runs before onCreateDialog reads
     * the factory.
     */
    fun inject(dialog: ReplayActivationFragment)
    fun inject(activity: PlayerActivityKotlinPiPTest)
    fun inject(fragment: CurrentProgramFragment)
    fun inject(fragment: PlayerRecordingListFragment)
    fun inject(fragment: AssetSelectionFragment)
    fun inject(fragment: ProgramDetailFragment)
    fun inject(fragment: ImageCarouselFragment)
    fun inject(fragment: RecordingDetailFragment)
    fun inject(fragment: RecordingOverviewFragment)
    fun inject(fragment: MovieFragment)
    fun inject(fragment: MovieDetailFragment)
    fun inject(fragment: MovieOverviewFragment)
    fun inject(fragment: RemoteDevicesFragment)

    /** The view models' factory, for code that is not injected (the fragments' base class). */
    fun viewModelFactory(): MobileViewModelFactory

    /**
     * Returns the single cached AuthorizationManager, the same instance the login screen is given.
     */
    fun authorizationManager(): AuthorizationManager
}
