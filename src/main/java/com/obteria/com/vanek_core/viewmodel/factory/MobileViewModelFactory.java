/*
 * Builds the view models of the app's screens for androidx ViewModelProvider, handing each one the
 * repositories and managers it needs from the twenty collaborators injected into the constructor.
 * create tests the requested class against each listed type in turn. It then either constructs a
 * new view model or returns one of the two instances built in the constructor, for PlayerViewModel
 * and RemoteViewModel, which every caller of this factory therefore shares. A class that matches
 * no branch raises IllegalArgumentException.
 */
package com.obteria.com.vanek_core.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager;
import com.obteria.com.vanek_core.model.images.ImagesRepository;
import com.obteria.com.vanek_core.model.messages.MessagesRepository;
import com.obteria.com.vanek_core.model.movie.MovieRepository;
import com.obteria.com.vanek_core.model.program.ProgramRepository;
import com.obteria.com.vanek_core.model.provider.ProviderRepository;
import com.obteria.com.vanek_core.model.recording.RecordingRepository;
import com.obteria.com.vanek_core.model.remote.RemoteRepository;
import com.obteria.com.vanek_core.model.rights.RightsRepository;
import com.obteria.com.vanek_core.model.search.SearchRepository;
import com.obteria.com.vanek_core.model.settings.SettingsRepository;
import com.obteria.com.vanek_core.model.user.UserRepository;
import com.obteria.com.vanek_core.model.util.UtilRepository;
import com.obteria.com.vanek_core.utils.ChromeCastPlayer;
import com.obteria.com.vanek_core.utils.StbPlayer;
import com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel;
import com.obteria.com.vanek_core.viewmodel.MovieOverviewViewModel;
import com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel;
import com.obteria.com.vanek_core.viewmodel.MovieViewModel;
import com.obteria.com.vanek_core.viewmodel.all.ChannelDataViewModel;
import com.obteria.com.vanek_core.viewmodel.all.EpgMatrixViewModel;
import com.obteria.com.vanek_core.viewmodel.all.ImagesViewModel;
import com.obteria.com.vanek_core.viewmodel.all.MainViewModel;
import com.obteria.com.vanek_core.viewmodel.all.MessagesViewModel;
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager;
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlViewModel;
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel;
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel;
import com.obteria.com.vanek_core.viewmodel.all.SharedProgramViewModel;
import com.obteria.com.vanek_core.viewmodel.all.SharedRecordingViewModel;
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager;
import com.obteria.com.vanek_core.viewmodel.all.UIManager;
import com.obteria.com.vanek_core.viewmodel.mobile.ConnectViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerRecordingViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.PlayerSiblingViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.RecordingViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.SearchViewModel;
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel;
import com.obteria.com.vanek_core.viewmodel.tv.ProgramPerChannelViewModel;
import com.obteria.com.vanek_core.viewmodel.tv.TvContextMenuViewModel;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MobileViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    /**
     * Dagger calls this with its binding for each parameter.
     * MobileViewModelFactory_Factory.newInstance passes its arguments in exactly this positional
     * order, so adding, removing or reordering a parameter needs the same change there.
     */
    @Inject
    public MobileViewModelFactory(Application application, RightsRepository rightsRepository,
                                  ChannelDataRepository channelDataRepository,
                                  UserRepository userRepository,
                                  ProgramRepository programRepository,
                                  SearchRepository searchRepository,
                                  RecordingRepository recordingRepository,
                                  MovieRepository movieRepository,
                                  ProviderRepository providerRepository,
                                  StreamingManager streamingManager,
                                  Gt12AdManager adManager,
                                  UIManager uiManager,
                                  ChromeCastPlayer chromeCastPlayer,
                                  RemoteRepository remoteRepository,
                                  StbPlayer stbPlayer,
                                  SettingsRepository settingsRepository,
                                  ParentalControlManager parentalControlManager,
                                  ImagesRepository imagesRepository,
                                  MessagesRepository messagesRepository,
                                  UtilRepository utilRepository)

    {
        this.application = application;
        this.rightsRepository = rightsRepository;
        this.channelDataRepository = channelDataRepository;
        this.userRepository = userRepository;
        this.programRepository = programRepository;
        this.searchRepository = searchRepository;
        this.recordingRepository = recordingRepository;
        this.movieRepository = movieRepository;
        this.providerRepository = providerRepository;
        this.streamingManager = streamingManager;
        this.adManager = adManager;
        this.uiManager = uiManager;
        this.chromeCastPlayer = chromeCastPlayer;
        this.remoteRepository = remoteRepository;
        this.settingsRepository = settingsRepository;
        this.stbPlayer = stbPlayer;
        this.parentalControlManager = parentalControlManager;
        // Built from the constructor parameters rather than the fields, so it does not matter that
        // imagesRepository, messagesRepository and utilRepository are still unassigned at this
        // point. The instance is made eagerly, once per factory, before any screen asks for it.
        playerViewModelSingleton = new PlayerViewModel(application, uiManager,
                parentalControlManager, streamingManager, adManager, programRepository, channelDataRepository,
                recordingRepository, settingsRepository, rightsRepository, chromeCastPlayer, stbPlayer);
        // Likewise made once here and handed out for every RemoteViewModel request instead of a
        // new object.
        remoteViewModelSingleton = new RemoteViewModel(remoteRepository, streamingManager);
        this.imagesRepository = imagesRepository;
        this.messagesRepository = messagesRepository;
        this.utilRepository = utilRepository;
    }

    /**
     * Dependencies kept for create; the same reference goes to every view model that takes it, so
     * view models built here work on shared repository objects.
     */
    private final RightsRepository rightsRepository;
    private final ChannelDataRepository channelDataRepository;
    private final UserRepository userRepository;
    private final ProgramRepository programRepository;
    private final SearchRepository searchRepository;
    private final RecordingRepository recordingRepository;
    private final MovieRepository movieRepository;
    private final ProviderRepository providerRepository;
    private final StreamingManager streamingManager;
    private final Gt12AdManager adManager;
    private final UIManager uiManager;
    private final ChromeCastPlayer chromeCastPlayer;
    private final RemoteRepository remoteRepository;
    private final SettingsRepository settingsRepository;
    private final StbPlayer stbPlayer;
    private final ParentalControlManager parentalControlManager;
    /**
     * Returned by create for every PlayerViewModel request, so its state is shared by every owner
     * that obtains it through this factory.
     */
    private final PlayerViewModel playerViewModelSingleton;
    /**
     * Shared the same way as playerViewModelSingleton, for RemoteViewModel requests.
     */
    private final RemoteViewModel  remoteViewModelSingleton;
    private final ImagesRepository imagesRepository;
    private final MessagesRepository messagesRepository;
    private final UtilRepository utilRepository;

    /**
     * The casts to T are unchecked because of erasure. Each one holds, because a branch is taken
     * only when modelClass is the listed type or a supertype of it, so the returned object is a T.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // isAssignableFrom is true when modelClass equals the listed class or is one of its
        // supertypes, so branch order decides what a supertype request gets. Asking for a type
        // that several listed classes extend yields whichever of them comes first here. A request
        // for exactly one listed class lands on its own branch unless an earlier listed class is a
        // subclass of it.
        if (modelClass.isAssignableFrom(MainViewModel.class)) {
            return (T) new MainViewModel(application, rightsRepository, channelDataRepository,
                    userRepository, providerRepository, remoteRepository, imagesRepository, settingsRepository,
                    utilRepository, uiManager);
        } else if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            return (T) new SettingsViewModel(application, rightsRepository, channelDataRepository, settingsRepository,
                    providerRepository, messagesRepository);
        } else if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(application, searchRepository, channelDataRepository, recordingRepository);
        } else if (modelClass.isAssignableFrom(ProgramViewModel.class)) {
            return (T) new ProgramViewModel(application, programRepository, channelDataRepository, recordingRepository,
                    streamingManager);
        } else if (modelClass.isAssignableFrom(ChannelDataViewModel.class)) {
            return (T) new ChannelDataViewModel(channelDataRepository, providerRepository);
        } else if (modelClass.isAssignableFrom(ConnectViewModel.class)) {
            return (T) new ConnectViewModel(application, userRepository);
        } else if (modelClass.isAssignableFrom(MovieOverviewViewModel.class)) {
            return (T) new MovieOverviewViewModel(movieRepository);
        } else if (modelClass.isAssignableFrom(MovieSubsetViewModel.class)) {
            return (T) new MovieSubsetViewModel(movieRepository);
        } else if (modelClass.isAssignableFrom(MovieViewModel.class)) {
            return (T) new MovieViewModel(movieRepository);
        } else if (modelClass.isAssignableFrom(MovieDetailViewModel.class)) {
            return (T) new MovieDetailViewModel(movieRepository);
        } else if (modelClass.isAssignableFrom(ProgramDetailViewModel.class)) {
            return (T) new ProgramDetailViewModel(application, programRepository, channelDataRepository,
                    recordingRepository);
        } else if (modelClass.isAssignableFrom(ProgramPerChannelViewModel.class)) {
            return (T) new ProgramPerChannelViewModel(programRepository, channelDataRepository, streamingManager,
                    recordingRepository);
        } else if (modelClass.isAssignableFrom(PlayerViewModel.class)) {
            // Returns the instance built in the constructor. ViewModelProvider stores what create
            // returns in the requesting owner's ViewModelStore, so several stores can end up
            // holding this same object.
            return (T) playerViewModelSingleton;
        } else if (modelClass.isAssignableFrom(PlayerSiblingViewModel.class)) {
            return (T) new PlayerSiblingViewModel(channelDataRepository);
        } else if (modelClass.isAssignableFrom(EpgMatrixViewModel.class)) {
            return (T) new EpgMatrixViewModel(application, programRepository, channelDataRepository,
                    recordingRepository, providerRepository);
        } else if (modelClass.isAssignableFrom(SharedProgramViewModel.class)) {
            // Takes no dependencies. Each call builds a new instance, so two owners that each ask
            // through this factory get separate objects.
            return (T) new SharedProgramViewModel();
        } else if (modelClass.isAssignableFrom(RecordingViewModel.class)) {
            return (T) new RecordingViewModel(recordingRepository,  channelDataRepository);
        } else if (modelClass.isAssignableFrom(PlayerRecordingViewModel.class)) {
            return (T) new PlayerRecordingViewModel(recordingRepository,  channelDataRepository, streamingManager);
        } else if (modelClass.isAssignableFrom(SharedRecordingViewModel.class)) {
            // Also a new instance per call, built around the single shared recordingRepository
            // reference.
            return (T) new SharedRecordingViewModel(recordingRepository);
        } else if (modelClass.isAssignableFrom(TvContextMenuViewModel.class)) {
            return (T) new TvContextMenuViewModel(application, streamingManager, providerRepository, recordingRepository,
                    rightsRepository, uiManager);
        } else if (modelClass.isAssignableFrom(RemoteViewModel.class)) {
            // Same shared-instance rule as the PlayerViewModel branch above.
            return (T) remoteViewModelSingleton;
        } else if (modelClass.isAssignableFrom(ParentalControlViewModel.class)) {
            return (T) new ParentalControlViewModel(application, parentalControlManager, settingsRepository, uiManager);
        } else if (modelClass.isAssignableFrom(MessagesViewModel.class)) {
            return (T) new MessagesViewModel(application, messagesRepository, channelDataRepository,
                    programRepository, providerRepository, streamingManager);
        } else if (modelClass.isAssignableFrom(ImagesViewModel.class)) {
            return (T) new ImagesViewModel(application, imagesRepository);
        } else {
            // Reached for any class not listed, and for a supertype that none of the listed
            // classes extends. The message does not name the requested class.
            throw new IllegalArgumentException("ViewModel Not Found");
        }
    }
}
