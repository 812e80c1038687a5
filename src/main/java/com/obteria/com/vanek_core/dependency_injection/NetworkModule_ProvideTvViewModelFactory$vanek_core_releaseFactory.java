/*
 * Supplies a TvViewModelFactory to the dependency graph. The class holds a NetworkModule instance
 * and one Provider for each of nineteen dependencies. On each get() it pulls a value from every
 * provider and hands them all to the module's provideTvViewModelFactory$vanek_core_release method.
 * The static create method builds the factory from providers, while the static provide method
 * accepts ready values and rejects a null result from the module. Nothing is cached in this class,
 * so whether get() repeats an object depends on the module method and on the providers it is
 * given.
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
import com.obteria.com.vanek_core.viewmodel.factory.TvViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The "$vanek_core_release" suffix on the called module method is how Kotlin exposes an internal
 * member to Java, and the KotlinInternal entries keep such calls from being flagged; the other
 * entries silence unchecked, raw type and cast warnings for the class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory implements Factory<TvViewModelFactory> {
  // Every get() calls a method on this same module object, so any state the module keeps is shared
  // by every TvViewModelFactory this factory returns.
  private final NetworkModule module;

  // Each provider field is read only inside get(), never at construction, so a provider for an
  // unscoped binding gives a fresh dependency to every TvViewModelFactory built.
  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProgramRepository> programRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<MovieRepository> movieRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<StreamingManager> streamingManagerProvider;

  private final Provider<Gt12AdManager> adManagerProvider;

  private final Provider<UIManager> uiManagerProvider;

  private final Provider<ChromeCastPlayer> chromeCastPlayerProvider;

  private final Provider<StbPlayer> stbPlayerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ParentalControlManager> parentalControlManagerProvider;

  private final Provider<UtilRepository> utilRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<ImagesRepository> imagesRepositoryProvider;

  public NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory(NetworkModule module,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProgramRepository> programRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<StreamingManager> streamingManagerProvider,
      Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider,
      Provider<ChromeCastPlayer> chromeCastPlayerProvider,
      Provider<StbPlayer> stbPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParentalControlManager> parentalControlManagerProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<ImagesRepository> imagesRepositoryProvider) {
    // Only references are stored and no provider is called, so building this factory creates no
    // dependency; nothing is null-checked here, and a null module or provider surfaces as a
    // NullPointerException when get() runs.
    this.module = module;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.programRepositoryProvider = programRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.recordingRepositoryProvider = recordingRepositoryProvider;
    this.movieRepositoryProvider = movieRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.streamingManagerProvider = streamingManagerProvider;
    this.adManagerProvider = adManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.chromeCastPlayerProvider = chromeCastPlayerProvider;
    this.stbPlayerProvider = stbPlayerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.parentalControlManagerProvider = parentalControlManagerProvider;
    this.utilRepositoryProvider = utilRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.imagesRepositoryProvider = imagesRepositoryProvider;
  }

  @Override
  public TvViewModelFactory get() {
    // Java evaluates the arguments left to right, so the rights repository is resolved first and
    // the images repository last; if any provider throws, the providers after it are not called
    // and no TvViewModelFactory is produced.
    return provideTvViewModelFactory$vanek_core_release(module, rightsRepositoryProvider.get(), channelDataRepositoryProvider.get(), userRepositoryProvider.get(), programRepositoryProvider.get(), searchRepositoryProvider.get(), recordingRepositoryProvider.get(), movieRepositoryProvider.get(), providerRepositoryProvider.get(), remoteRepositoryProvider.get(), streamingManagerProvider.get(), adManagerProvider.get(), uiManagerProvider.get(), chromeCastPlayerProvider.get(), stbPlayerProvider.get(), settingsRepositoryProvider.get(), parentalControlManagerProvider.get(), utilRepositoryProvider.get(), messagesRepositoryProvider.get(), imagesRepositoryProvider.get());
  }

  // Static entry that builds the factory from providers; it forwards them unchanged, in the same
  // order, to the constructor.
  public static NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory create(
      NetworkModule module, Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProgramRepository> programRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<MovieRepository> movieRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<StreamingManager> streamingManagerProvider,
      Provider<Gt12AdManager> adManagerProvider, Provider<UIManager> uiManagerProvider,
      Provider<ChromeCastPlayer> chromeCastPlayerProvider,
      Provider<StbPlayer> stbPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParentalControlManager> parentalControlManagerProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<ImagesRepository> imagesRepositoryProvider) {
    return new NetworkModule_ProvideTvViewModelFactory$vanek_core_releaseFactory(module, rightsRepositoryProvider, channelDataRepositoryProvider, userRepositoryProvider, programRepositoryProvider, searchRepositoryProvider, recordingRepositoryProvider, movieRepositoryProvider, providerRepositoryProvider, remoteRepositoryProvider, streamingManagerProvider, adManagerProvider, uiManagerProvider, chromeCastPlayerProvider, stbPlayerProvider, settingsRepositoryProvider, parentalControlManagerProvider, utilRepositoryProvider, messagesRepositoryProvider, imagesRepositoryProvider);
  }

  // Lets a caller that already holds all nineteen values get a TvViewModelFactory without going
  // through providers; it delegates to the given module instance.
  public static TvViewModelFactory provideTvViewModelFactory$vanek_core_release(
      NetworkModule instance, RightsRepository rightsRepository,
      ChannelDataRepository channelDataRepository, UserRepository userRepository,
      ProgramRepository programRepository, SearchRepository searchRepository,
      RecordingRepository recordingRepository, MovieRepository movieRepository,
      ProviderRepository providerRepository, RemoteRepository remoteRepository,
      StreamingManager streamingManager, Gt12AdManager adManager, UIManager uiManager,
      ChromeCastPlayer chromeCastPlayer, StbPlayer stbPlayer,
      SettingsRepository settingsRepository, ParentalControlManager parentalControlManager,
      UtilRepository utilRepository, MessagesRepository messagesRepository,
      ImagesRepository imagesRepository) {
    // If the module method returns null, checkNotNull throws a NullPointerException carrying this
    // message, so get() never hands null to a consumer; a non-null result is returned as is.
    return Preconditions.checkNotNull(instance.provideTvViewModelFactory$vanek_core_release(rightsRepository, channelDataRepository, userRepository, programRepository, searchRepository, recordingRepository, movieRepository, providerRepository, remoteRepository, streamingManager, adManager, uiManager, chromeCastPlayer, stbPlayer, settingsRepository, parentalControlManager, utilRepository, messagesRepository, imagesRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
