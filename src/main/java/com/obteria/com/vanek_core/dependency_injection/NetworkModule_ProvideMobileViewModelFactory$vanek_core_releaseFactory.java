/*
 * Builds a MobileViewModelFactory from nineteen dependencies, mostly repositories plus several
 * managers and two players. The constructor and the static create method only keep the
 * NetworkModule and its nineteen providers. get() then resolves every provider in turn and passes
 * the values to the module's provideMobileViewModelFactory$vanek_core_release method. Each get()
 * repeats the whole resolution and the module call, so nothing is cached here. The static helper
 * can also be called directly with values already in hand, and it rejects a null result from the
 * module.
 */
package com.obteria.com.vanek_core.dependency_injection;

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
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory implements Factory<MobileViewModelFactory> {
  /**
   * Stored without any call on it. The module's method is reached only through get() or the static
   * helper.
   */
  private final NetworkModule module;

  /**
   * Providers are kept in the same order as the parameters of the module method. That order
   * differs from the launch factory: here channel data comes second, right after rights.
   */
  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProgramRepository> programRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<MovieRepository> movieRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<StreamingManager> streamingManagerProvider;

  /**
   * Named adManagerProvider although it yields a Gt12AdManager. The name does not follow the type,
   * so search by type when tracing where this value comes from.
   */
  private final Provider<Gt12AdManager> adManagerProvider;

  private final Provider<UIManager> uiManagerProvider;

  private final Provider<ChromeCastPlayer> chromeCastPlayerProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<StbPlayer> stbPlayerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ParentalControlManager> parentalControlManagerProvider;

  private final Provider<ImagesRepository> imagesRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  /**
   * Last provider, matching the module method's last parameter. All nineteen types are distinct,
   * so any reordering between the fields, get() and the module call fails to compile instead of
   * wiring the wrong value.
   */
  private final Provider<UtilRepository> utilRepositoryProvider;

  /**
   * Stores the arguments as given, with no null checks. A null provider shows up only later, as a
   * NullPointerException when get() calls get() on it.
   */
  public NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory(NetworkModule module, Provider<RightsRepository> rightsRepositoryProvider, Provider<ChannelDataRepository> channelDataRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ProgramRepository> programRepositoryProvider, Provider<SearchRepository> searchRepositoryProvider, Provider<RecordingRepository> recordingRepositoryProvider, Provider<MovieRepository> movieRepositoryProvider, Provider<ProviderRepository> providerRepositoryProvider, Provider<StreamingManager> streamingManagerProvider, Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider, Provider<ChromeCastPlayer> chromeCastPlayerProvider, Provider<RemoteRepository> remoteRepositoryProvider, Provider<StbPlayer> stbPlayerProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<ParentalControlManager> parentalControlManagerProvider, Provider<ImagesRepository> imagesRepositoryProvider, Provider<MessagesRepository> messagesRepositoryProvider, Provider<UtilRepository> utilRepositoryProvider) {
    this.module = module;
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
   * Argument evaluation runs left to right, so the rights repository is resolved first and the
   * util repository last. If any provider throws, the later ones are not asked and no
   * MobileViewModelFactory is built. Each call resolves all nineteen again.
   */
  @Override
  public MobileViewModelFactory get() {
    return provideMobileViewModelFactory$vanek_core_release(module, rightsRepositoryProvider.get(), channelDataRepositoryProvider.get(), userRepositoryProvider.get(), programRepositoryProvider.get(), searchRepositoryProvider.get(), recordingRepositoryProvider.get(), movieRepositoryProvider.get(), providerRepositoryProvider.get(), streamingManagerProvider.get(), adManagerProvider.get(), uiManagerProvider.get(), chromeCastPlayerProvider.get(), remoteRepositoryProvider.get(), stbPlayerProvider.get(), settingsRepositoryProvider.get(), parentalControlManagerProvider.get(), imagesRepositoryProvider.get(), messagesRepositoryProvider.get(), utilRepositoryProvider.get());
  }

  /**
   * A plain wrapper over the constructor, with identical parameters in identical order. It adds no
   * checks and caches nothing.
   */
  public static NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory create(NetworkModule module, Provider<RightsRepository> rightsRepositoryProvider, Provider<ChannelDataRepository> channelDataRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ProgramRepository> programRepositoryProvider, Provider<SearchRepository> searchRepositoryProvider, Provider<RecordingRepository> recordingRepositoryProvider, Provider<MovieRepository> movieRepositoryProvider, Provider<ProviderRepository> providerRepositoryProvider, Provider<StreamingManager> streamingManagerProvider, Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider, Provider<ChromeCastPlayer> chromeCastPlayerProvider, Provider<RemoteRepository> remoteRepositoryProvider, Provider<StbPlayer> stbPlayerProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<ParentalControlManager> parentalControlManagerProvider, Provider<ImagesRepository> imagesRepositoryProvider, Provider<MessagesRepository> messagesRepositoryProvider, Provider<UtilRepository> utilRepositoryProvider) {
    return new NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory(module, rightsRepositoryProvider, channelDataRepositoryProvider, userRepositoryProvider, programRepositoryProvider, searchRepositoryProvider, recordingRepositoryProvider, movieRepositoryProvider, providerRepositoryProvider, streamingManagerProvider, adManagerProvider, uiManagerProvider, chromeCastPlayerProvider, remoteRepositoryProvider, stbPlayerProvider, settingsRepositoryProvider, parentalControlManagerProvider, imagesRepositoryProvider, messagesRepositoryProvider, utilRepositoryProvider);
  }

  /**
   * Needs no factory instance. Given the module and the nineteen resolved values, it forwards them
   * unchanged and in the same order to the module method.
   */
  public static MobileViewModelFactory provideMobileViewModelFactory$vanek_core_release(NetworkModule instance, RightsRepository rightsRepository, ChannelDataRepository channelDataRepository, UserRepository userRepository, ProgramRepository programRepository, SearchRepository searchRepository, RecordingRepository recordingRepository, MovieRepository movieRepository, ProviderRepository providerRepository, StreamingManager streamingManager, Gt12AdManager adManager, UIManager uiManager, ChromeCastPlayer chromeCastPlayer, RemoteRepository remoteRepository, StbPlayer stbPlayer, SettingsRepository settingsRepository, ParentalControlManager parentalControlManager, ImagesRepository imagesRepository, MessagesRepository messagesRepository, UtilRepository utilRepository) {
    // checkNotNull throws a NullPointerException with this message if the module returns null. A
    // MobileViewModelFactory obtained here or through get() is therefore never null.
    return Preconditions.checkNotNull(instance.provideMobileViewModelFactory$vanek_core_release(rightsRepository, channelDataRepository, userRepository, programRepository, searchRepository, recordingRepository, movieRepository, providerRepository, streamingManager, adManager, uiManager, chromeCastPlayer, remoteRepository, stbPlayer, settingsRepository, parentalControlManager, imagesRepository, messagesRepository, utilRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
