/*
 * Builds view models for a TV app by handing every requested class except ConnectViewModel to one
 * MobileViewModelFactory, which is created from the same repositories and managers. create
 * compares the requested class for exact equality, so a subclass of ConnectViewModel also goes to
 * the shared factory. This factory keeps the shared one for its whole lifetime, so any state that
 * one keeps between create calls lasts as long as this factory.
 */
package com.obteria.com.vanek_core.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager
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
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import com.obteria.com.vanek_core.viewmodel.tv.ConnectViewModel

/**
 * The view models of a TV app: its own sign-in (tv.ConnectViewModel); every other view model,
 * the TV guide and context menu included, as MobileViewModelFactory builds it (one PlayerViewModel
 * and RemoteViewModel per factory).
 */
class TvViewModelFactory(
    private val application: Application,
    rightsRepository: RightsRepository,
    channelDataRepository: ChannelDataRepository,
    private val userRepository: UserRepository,
    programRepository: ProgramRepository,
    searchRepository: SearchRepository,
    recordingRepository: RecordingRepository,
    movieRepository: MovieRepository,
    providerRepository: ProviderRepository,
    remoteRepository: RemoteRepository,
    streamingManager: StreamingManager,
    adManager: Gt12AdManager,
    uiManager: UIManager,
    chromeCastPlayer: ChromeCastPlayer,
    stbPlayer: StbPlayer,
    settingsRepository: SettingsRepository,
    parentalControlManager: ParentalControlManager,
    utilRepository: UtilRepository,
    messagesRepository: MessagesRepository,
    imagesRepository: ImagesRepository
) : ViewModelProvider.Factory {

    /**
     * Created once along with this factory, so every view model except ConnectViewModel comes from
     * this one instance. The arguments are not in this constructor's order: remoteRepository comes
     * after chromeCastPlayer, and imagesRepository, messagesRepository and utilRepository are
     * reversed, so keep that in mind when editing either list.
     */
    private val shared = MobileViewModelFactory(application, rightsRepository, channelDataRepository, userRepository,
        programRepository, searchRepository, recordingRepository, movieRepository, providerRepository, streamingManager,
        adManager, uiManager, chromeCastPlayer, remoteRepository, stbPlayer, settingsRepository, parentalControlManager,
        imagesRepository, messagesRepository, utilRepository)

    /**
     * The cast to T holds because this branch runs only when modelClass is exactly
     * ConnectViewModel's class. Any other class, including an unknown one, is left entirely to the
     * shared factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass == ConnectViewModel::class.java) ConnectViewModel(application, userRepository) as T
        else shared.create(modelClass)
}
