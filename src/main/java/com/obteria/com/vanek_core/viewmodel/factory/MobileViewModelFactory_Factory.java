/*
 * Supplies MobileViewModelFactory objects to Dagger through the dagger.internal.Factory interface.
 * It holds one javax.inject.Provider for each of the twenty constructor dependencies and calls
 * none of them until get. get asks every provider for its value and passes the results to
 * newInstance, which calls the @Inject constructor. create and the constructor only wrap
 * providers, while newInstance builds the object from ready values without any provider. get makes
 * a new MobileViewModelFactory on every call, and nothing here caches it.
 */
package com.obteria.com.vanek_core.viewmodel.factory;

import android.app.Application;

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
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager;
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager;
import com.obteria.com.vanek_core.viewmodel.all.UIManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory extends javax.inject.Provider, so get below is the method Dagger calls whenever it needs
 * a MobileViewModelFactory from this binding.
 */
public final class MobileViewModelFactory_Factory implements Factory<MobileViewModelFactory> {
  /**
   * One field per constructor parameter, in the same order. Each holds a Provider rather than a
   * value, so a dependency is resolved only when get runs, not when this object is built.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProgramRepository> programRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<MovieRepository> movieRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<StreamingManager> streamingManagerProvider;

  private final Provider<Gt12AdManager> adManagerProvider;

  private final Provider<UIManager> uiManagerProvider;

  private final Provider<ChromeCastPlayer> chromeCastPlayerProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<StbPlayer> stbPlayerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ParentalControlManager> parentalControlManagerProvider;

  private final Provider<ImagesRepository> imagesRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<UtilRepository> utilRepositoryProvider;

  /**
   * Only stores the providers. Building this object triggers no dependency creation and calls no
   * provider.
   */
  public MobileViewModelFactory_Factory(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProgramRepository> programRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<StreamingManager> streamingManagerProvider,
      Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider,
      Provider<ChromeCastPlayer> chromeCastPlayerProvider,
      Provider<RemoteRepository> remoteRepositoryProvider, Provider<StbPlayer> stbPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParentalControlManager> parentalControlManagerProvider,
      Provider<ImagesRepository> imagesRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.programRepositoryProvider = programRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.recordingRepositoryProvider = recordingRepositoryProvider;
    this.movieRepositoryProvider = movieRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.streamingManagerProvider = streamingManagerProvider;
    this.adManagerProvider = adManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.chromeCastPlayerProvider = chromeCastPlayerProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.stbPlayerProvider = stbPlayerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.parentalControlManagerProvider = parentalControlManagerProvider;
    this.imagesRepositoryProvider = imagesRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.utilRepositoryProvider = utilRepositoryProvider;
  }

  /**
   * Each call reads every provider again and builds a new factory. Whether the providers return
   * fresh or cached objects is decided by the providers passed in, not by this method.
   */
  @Override
  public MobileViewModelFactory get() {
    // Java evaluates the arguments left to right, so the providers are called in parameter order,
    // applicationProvider first and utilRepositoryProvider last. If one of them throws, the later
    // ones are not called and no factory is built. The arguments are positional and must line up
    // with newInstance's parameter list.
    return newInstance(applicationProvider.get(), rightsRepositoryProvider.get(), channelDataRepositoryProvider.get(), userRepositoryProvider.get(), programRepositoryProvider.get(), searchRepositoryProvider.get(), recordingRepositoryProvider.get(), movieRepositoryProvider.get(), providerRepositoryProvider.get(), streamingManagerProvider.get(), adManagerProvider.get(), uiManagerProvider.get(), chromeCastPlayerProvider.get(), remoteRepositoryProvider.get(), stbPlayerProvider.get(), settingsRepositoryProvider.get(), parentalControlManagerProvider.get(), imagesRepositoryProvider.get(), messagesRepositoryProvider.get(), utilRepositoryProvider.get());
  }

  /**
   * Static entry point taking the same providers as the constructor. It only forwards them and
   * resolves none, so no dependency is created until get is called on the result.
   */
  public static MobileViewModelFactory_Factory create(
      Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProgramRepository> programRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<StreamingManager> streamingManagerProvider,
      Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider,
      Provider<ChromeCastPlayer> chromeCastPlayerProvider,
      Provider<RemoteRepository> remoteRepositoryProvider, Provider<StbPlayer> stbPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParentalControlManager> parentalControlManagerProvider,
      Provider<ImagesRepository> imagesRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider) {
    return new MobileViewModelFactory_Factory(applicationProvider, rightsRepositoryProvider, channelDataRepositoryProvider, userRepositoryProvider, programRepositoryProvider, searchRepositoryProvider, recordingRepositoryProvider, movieRepositoryProvider, providerRepositoryProvider, streamingManagerProvider, adManagerProvider, uiManagerProvider, chromeCastPlayerProvider, remoteRepositoryProvider, stbPlayerProvider, settingsRepositoryProvider, parentalControlManagerProvider, imagesRepositoryProvider, messagesRepositoryProvider, utilRepositoryProvider);
  }

  public static MobileViewModelFactory newInstance(Application application,
      RightsRepository rightsRepository, ChannelDataRepository channelDataRepository,
      UserRepository userRepository, ProgramRepository programRepository,
      SearchRepository searchRepository, RecordingRepository recordingRepository,
      MovieRepository movieRepository, ProviderRepository providerRepository,
      StreamingManager streamingManager, Gt12AdManager adManager, UIManager uiManager,
      ChromeCastPlayer chromeCastPlayer, RemoteRepository remoteRepository, StbPlayer stbPlayer,
      SettingsRepository settingsRepository, ParentalControlManager parentalControlManager,
      ImagesRepository imagesRepository, MessagesRepository messagesRepository,
      UtilRepository utilRepository) {
    // Each argument goes straight to the constructor, which also builds PlayerViewModel and
    // RemoteViewModel. Every call here therefore creates those two shared view models anew, one
    // pair per factory object.
    return new MobileViewModelFactory(application, rightsRepository, channelDataRepository, userRepository, programRepository, searchRepository, recordingRepository, movieRepository, providerRepository, streamingManager, adManager, uiManager, chromeCastPlayer, remoteRepository, stbPlayer, settingsRepository, parentalControlManager, imagesRepository, messagesRepository, utilRepository);
  }
}
