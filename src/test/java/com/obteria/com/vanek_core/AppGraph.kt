/*
 * Builds one object graph for tests over the backend rule's NetworkModule and Retrofit. Each
 * repository and manager is made once and passed to those that depend on it. The mobile view model
 * factory receives them, and view models come from one ViewModelStore, so asking twice for the
 * same class gives the same instance. Constructing the graph reads the rule's lazy network
 * objects, so Retrofit is built at that point.
 */
package com.obteria.com.vanek_core

import com.obteria.com.vanek_core.dependency_injection.`NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory`
import com.obteria.com.vanek_core.dependency_injection.`NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory`
import com.obteria.com.vanek_core.viewmodel.factory.TvViewModelFactory
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager_Factory
import com.obteria.com.vanek_core.model.images.ImagesRepository
import com.obteria.com.vanek_core.model.messages.MessagesRepository
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.remote.RemoteRepository
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.search.SearchRepository
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * The app's singletons wired as its Dagger graph wires them, and the view models from
 * MobileViewModelFactory (through its checked-in Dagger factory).
 */
class AppGraph(rule: BackendRule) {
    private val app = rule.app
    private val net = rule.network
    private val retrofit = rule.retrofit
    /**
     * This one UIManager is shared by the recordings, parental control and streaming objects and
     * by both factories.
     */
    val uiManager = UIManager()
    val channels = ChannelDataRepository(net.provideChannelService(retrofit), net.provideActionsService(retrofit))
    /**
     * Programs take the same channel repository instance, so both work on one channel repository
     * rather than two.
     */
    val programs = ProgramRepository(net.provideChannelService(retrofit), channels)
    val recordings = RecordingRepository(app, uiManager, net.provideRecordingsService(retrofit), programs)
    val rights = RightsRepository(net.provideRightsService(retrofit))
    val settings = SettingsRepository(net.provideSettingsService(retrofit))
    val parental = ParentalControlManager(app, settings, uiManager)
    /**
     * Declared after every repository it takes, because property initializers run top to bottom
     * and a field referenced before its initializer would still be null.
     */
    val streaming = StreamingManager(app, net.provideStreamingService(retrofit), programs, channels, recordings, rights, uiManager, parental)
    val ads = Gt12AdManager_Factory.newInstance(app, net.provideAdsService(retrofit), net.provideVastService(retrofit))
    val remote = RemoteRepository(net.provideRemoteService(retrofit))
    val stbPlayer = StbPlayer(app, streaming, net.provideRemoteService(retrofit))
    val castPlayer = ChromeCastPlayer(app, streaming, net.provideStreamingService(retrofit))
    val utils = UtilRepository(net.provideUtilService(retrofit))
    /**
     * The search, movie, provider, messages and images repositories are made fresh for this call,
     * so the mobile factory's copies are not the ones tvFactory gets; all other arguments are the
     * shared fields.
     */
    val factory: MobileViewModelFactory = `NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory`.`provideMobileViewModelFactory$vanek_core_release`(
        net, rights, channels, rule.users, programs, SearchRepository(net.provideActionsService(retrofit)), recordings,
        MovieRepository(net.provideMovieService(retrofit)), ProviderRepository(net.provideProviderService(retrofit), net.provideRightsService(retrofit)),
        streaming, ads, uiManager, castPlayer, remote, stbPlayer, settings, parental, ImagesRepository(app),
        MessagesRepository(net.provideMessagesService(retrofit)), utils)
    /** Built on first use only: its own PlayerViewModel would drive the shared players as well. */
    val tvFactory: TvViewModelFactory by lazy {
        // The TV provider takes the same dependencies in a different parameter order: remote comes
        // before streaming, and utils comes before messages and images. Arguments cannot be copied
        // over from the mobile call unchanged.
        `NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory`.`provideTvViewModelFactory$vanek_core_release`(
            net, rights, channels, rule.users, programs, SearchRepository(net.provideActionsService(retrofit)), recordings,
            MovieRepository(net.provideMovieService(retrofit)), ProviderRepository(net.provideProviderService(retrofit), net.provideRightsService(retrofit)),
            remote, streaming, ads, uiManager, castPlayer, stbPlayer, settings, parental, utils,
            MessagesRepository(net.provideMessagesService(retrofit)), ImagesRepository(app))
    }
    /**
     * Nothing in this class clears the store, so a view model stays for as long as the graph does.
     */
    private val store = ViewModelStore()

    /**
     * provider() has to be public because a public inline function cannot call private members; if
     * the store already holds a T, that instance is returned.
     */
    inline fun <reified T : ViewModel> viewModel(): T = provider()[T::class.java]

    /**
     * Each call wraps the same store, so instances persist across calls even though the provider
     * object is new each time.
     */
    fun provider() = ViewModelProvider(store, factory)
}
