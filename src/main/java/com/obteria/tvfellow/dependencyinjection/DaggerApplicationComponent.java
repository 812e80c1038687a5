/*
 * Builds the app's single object graph from ApplicationModule and NetworkModule and serves it
 * through the inject overloads and two accessors. Construction only wires providers; nothing is
 * created until a get call, and each DoubleCheck-wrapped provider then returns its first instance
 * for the life of this component. The network chain runs from Context to CustomInterceptor, which
 * together with the Cache feeds one OkHttpClient and then one Retrofit; the services,
 * repositories, managers and players are built from that Retrofit. Each inject method calls
 * setters on its target, so the target must call inject before it reads those fields.
 */
package com.obteria.tvfellow.dependencyinjection;

import android.app.Application;
import android.content.Context;

import com.obteria.com.vanek_core.dependency_injection.ApplicationModule;
import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor;
import com.obteria.com.vanek_core.dependency_injection.NetworkModule;
import com.obteria.com.vanek_core.dependency_injection.NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory;
import com.obteria.com.vanek_core.dependency_injection.NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory;
import com.obteria.com.vanek_core.infrastructure.ActionsService;
import com.obteria.com.vanek_core.infrastructure.ChannelService;
import com.obteria.com.vanek_core.infrastructure.RemoteService;
import com.obteria.com.vanek_core.infrastructure.RightsService;
import com.obteria.com.vanek_core.infrastructure.StreamingService;
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager;
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager_Factory;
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
import com.obteria.com.vanek_core.utils.AppLifeCycleObserver;
import com.obteria.com.vanek_core.utils.ChromeCastPlayer;
import com.obteria.com.vanek_core.utils.StbPlayer;
import com.obteria.com.vanek_core.viewmodel.all.LaunchViewModel;
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager;
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager;
import com.obteria.com.vanek_core.viewmodel.all.UIManager;
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory;
import com.obteria.com.vanek_core.viewmodel.mobile.AuthorizationManager;
import com.obteria.tvfellow.ConnectActivity;
import com.obteria.tvfellow.MainActivity;
import com.obteria.tvfellow.MobileApplication;
import com.obteria.tvfellow.channellist.SettingsChannelOrderFragment;
import com.obteria.tvfellow.dialog.ReplayActivationFragment;
import com.obteria.tvfellow.launch.LaunchActivity;
import com.obteria.tvfellow.movie.MovieDetailFragment;
import com.obteria.tvfellow.movie.MovieFragment;
import com.obteria.tvfellow.movie.MovieOverviewFragment;
import com.obteria.tvfellow.remote.RemoteDevicesFragment;
import com.obteria.tvfellow.programoverview.ImageCarouselFragment;
import com.obteria.tvfellow.programoverview.ProgramDetailFragment;
import com.obteria.tvfellow.recording.RecordingDetailFragment;
import com.obteria.tvfellow.recording.RecordingOverviewFragment;
import com.obteria.tvfellow.player.AssetSelectionFragment;
import com.obteria.tvfellow.player.CurrentProgramFragment;
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest;
import com.obteria.tvfellow.recording.PlayerRecordingListFragment;
import com.obteria.tvfellow.login.LoginActivityZxing;
import com.obteria.tvfellow.messages.MessagesFragment;
import com.obteria.tvfellow.programoverview.RadioProgramFragment;
import com.obteria.tvfellow.settings.SettingsFragment;
import com.obteria.tvfellow.settings.SettingsInformationFragment;
import com.obteria.tvfellow.settings.SettingsMobileNetworkQualityFragment;
import com.obteria.tvfellow.settings.SettingsParentalControlFragment;
import com.obteria.tvfellow.settings.SettingsRecorderFragment;
import com.obteria.tvfellow.settings.SettingsSDFallbackFragment;
import com.obteria.tvfellow.ui_extension.ChangePinCodeDialog;
import com.obteria.tvfellow.ui_extension.LockedPinCodeDialog;
import com.obteria.tvfellow.ui_extension.PinCodeDialog;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Written by hand in the shape Dagger generates (no annotation processor runs in this build):
 * the singletons are held through DoubleCheck, the view-model factories and the launch view
 * model come from the checked-in NetworkModule factories.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Each field is assigned once in initialize and only read afterwards. The lambdas read the
  // fields through this when get runs, not when they are created, so a lambda may refer to a field
  // assigned further down, as long as no get happens before initialize returns.
  private Provider<Application> applicationProvider;
  private Provider<Context> contextProvider;
  private Provider<CustomInterceptor> customInterceptorProvider;
  private Provider<Cache> cacheProvider;
  private Provider<Retrofit> retrofitProvider;
  private Provider<ChannelService> channelServiceProvider;
  private Provider<ActionsService> actionsServiceProvider;
  private Provider<RightsService> rightsServiceProvider;
  private Provider<StreamingService> streamingServiceProvider;
  private Provider<RemoteService> remoteServiceProvider;
  private Provider<UIManager> uIManagerProvider;
  private Provider<RightsRepository> rightsRepositoryProvider;
  private Provider<ChannelDataRepository> channelDataRepositoryProvider;
  private Provider<UserRepository> userRepositoryProvider;
  private Provider<ProgramRepository> programRepositoryProvider;
  private Provider<SearchRepository> searchRepositoryProvider;
  private Provider<RecordingRepository> recordingRepositoryProvider;
  private Provider<MovieRepository> movieRepositoryProvider;
  private Provider<ProviderRepository> providerRepositoryProvider;
  private Provider<SettingsRepository> settingsRepositoryProvider;
  private Provider<RemoteRepository> remoteRepositoryProvider;
  private Provider<ImagesRepository> imagesRepositoryProvider;
  private Provider<MessagesRepository> messagesRepositoryProvider;
  private Provider<UtilRepository> utilRepositoryProvider;
  private Provider<ParentalControlManager> parentalControlManagerProvider;
  private Provider<StreamingManager> streamingManagerProvider;
  private Provider<Gt12AdManager> gt12AdManagerProvider;
  private Provider<ChromeCastPlayer> chromeCastPlayerProvider;
  private Provider<StbPlayer> stbPlayerProvider;
  private Provider<MobileViewModelFactory> mobileViewModelFactoryProvider;
  private Provider<LaunchViewModel> launchViewModelProvider;
  private Provider<AuthorizationManager> authorizationManagerProvider;
  private Provider<AppLifeCycleObserver> appLifeCycleObserverProvider;

  // The constructor is private, so instances come only from Builder.build, which has already
  // checked that both modules are set.
  private DaggerApplicationComponent(ApplicationModule applicationModule, NetworkModule networkModule) {
    initialize(applicationModule, networkModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  // This only creates provider objects. The module methods and constructors inside the lambdas run
  // on the first get of each provider. A failure in, for example, provideRetrofit therefore
  // surfaces at that get call, not when the component is built.
  private void initialize(final ApplicationModule applicationModule, final NetworkModule networkModule) {
    // The method references bind applicationModule here, but provideApplication and provideContext
    // run only on the first get; after that the Application and the Context stay cached.
    this.applicationProvider = DoubleCheck.provider(applicationModule::provideApplication);
    this.contextProvider = DoubleCheck.provider(applicationModule::provideContext);
    // There is one interceptor for the whole graph. The OkHttpClient, UserRepository,
    // AuthorizationManager, the launch view-model factory and the login screen all receive this
    // same instance.
    this.customInterceptorProvider = DoubleCheck.provider(() -> new CustomInterceptor(contextProvider.get()));
    this.cacheProvider = DoubleCheck.provider(networkModule::provideCache);
    // The client is kept as a local because only Retrofit needs it; no inject method or accessor
    // hands it out, and the Retrofit lambda captures this local.
    Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(() -> networkModule.provideOkHttpClient(customInterceptorProvider.get(), cacheProvider.get()));
    // Every service below is created from this one Retrofit, so all of them share the client, its
    // interceptor and its cache.
    this.retrofitProvider = DoubleCheck.provider(() -> networkModule.provideRetrofit(okHttpClientProvider.get()));
    this.channelServiceProvider = DoubleCheck.provider(() -> networkModule.provideChannelService(retrofitProvider.get()));
    this.actionsServiceProvider = DoubleCheck.provider(() -> networkModule.provideActionsService(retrofitProvider.get()));
    this.rightsServiceProvider = DoubleCheck.provider(() -> networkModule.provideRightsService(retrofitProvider.get()));
    this.streamingServiceProvider = DoubleCheck.provider(() -> networkModule.provideStreamingService(retrofitProvider.get()));
    this.remoteServiceProvider = DoubleCheck.provider(() -> networkModule.provideRemoteService(retrofitProvider.get()));
    // UIManager has a no-argument constructor. Because it is cached, the repositories, managers,
    // factory and MainActivity that ask for it all share one instance.
    this.uIManagerProvider = DoubleCheck.provider(UIManager::new);
    this.rightsRepositoryProvider = DoubleCheck.provider(() -> new RightsRepository(rightsServiceProvider.get()));
    this.channelDataRepositoryProvider = DoubleCheck.provider(() -> new ChannelDataRepository(channelServiceProvider.get(), actionsServiceProvider.get()));
    // The user service has no field of its own. provideUserService runs inside this lambda, so it
    // is built once together with the cached UserRepository and reaches nothing else. The
    // recordings, movie, provider, settings, messages and util services below follow the same
    // pattern.
    this.userRepositoryProvider = DoubleCheck.provider(() -> new UserRepository(contextProvider.get(), networkModule.provideUserService(retrofitProvider.get()), customInterceptorProvider.get()));
    // The first get here also builds the cached channel data repository, and through its two
    // services builds Retrofit if that does not exist yet.
    this.programRepositoryProvider = DoubleCheck.provider(() -> new ProgramRepository(channelServiceProvider.get(), channelDataRepositoryProvider.get()));
    this.searchRepositoryProvider = DoubleCheck.provider(() -> new SearchRepository(actionsServiceProvider.get()));
    this.recordingRepositoryProvider = DoubleCheck.provider(() -> new RecordingRepository(contextProvider.get(), uIManagerProvider.get(), networkModule.provideRecordingsService(retrofitProvider.get()), programRepositoryProvider.get()));
    this.movieRepositoryProvider = DoubleCheck.provider(() -> new MovieRepository(networkModule.provideMovieService(retrofitProvider.get())));
    this.providerRepositoryProvider = DoubleCheck.provider(() -> new ProviderRepository(networkModule.provideProviderService(retrofitProvider.get()), rightsServiceProvider.get()));
    this.settingsRepositoryProvider = DoubleCheck.provider(() -> new SettingsRepository(networkModule.provideSettingsService(retrofitProvider.get())));
    this.remoteRepositoryProvider = DoubleCheck.provider(() -> new RemoteRepository(remoteServiceProvider.get()));
    this.imagesRepositoryProvider = DoubleCheck.provider(() -> new ImagesRepository(contextProvider.get()));
    this.messagesRepositoryProvider = DoubleCheck.provider(() -> new MessagesRepository(networkModule.provideMessagesService(retrofitProvider.get())));
    this.utilRepositoryProvider = DoubleCheck.provider(() -> new UtilRepository(networkModule.provideUtilService(retrofitProvider.get())));
    // The first get of this provider builds its dependencies in argument order. The Context comes
    // first. The settings repository comes next, and it pulls Retrofit, then the OkHttpClient, the
    // interceptor and the cache. The UIManager comes last.
    this.parentalControlManagerProvider = DoubleCheck.provider(() -> new ParentalControlManager(contextProvider.get(), settingsRepositoryProvider.get(), uIManagerProvider.get()));
    // Java evaluates the eight arguments left to right. A first get here builds whatever is not
    // cached yet up to the parental control manager, including RecordingRepository and, through
    // it, ProgramRepository and the channel data repository.
    this.streamingManagerProvider = DoubleCheck.provider(() -> new StreamingManager(applicationProvider.get(), streamingServiceProvider.get(), programRepositoryProvider.get(), channelDataRepositoryProvider.get(), recordingRepositoryProvider.get(), rightsRepositoryProvider.get(), uIManagerProvider.get(), parentalControlManagerProvider.get()));
    // The factory receives providers, not instances. The ads and VAST lambdas are not wrapped in
    // DoubleCheck, so each get on them calls the module method again, while the ad manager itself
    // is cached once.
    this.gt12AdManagerProvider = DoubleCheck.provider(Gt12AdManager_Factory.create(contextProvider, () -> networkModule.provideAdsService(retrofitProvider.get()), () -> networkModule.provideVastService(retrofitProvider.get())));
    // Both players take the cached StreamingManager, the same instance the view-model factory is
    // given.
    this.chromeCastPlayerProvider = DoubleCheck.provider(() -> new ChromeCastPlayer(contextProvider.get(), streamingManagerProvider.get(), streamingServiceProvider.get()));
    this.stbPlayerProvider = DoubleCheck.provider(() -> new StbPlayer(contextProvider.get(), streamingManagerProvider.get(), remoteServiceProvider.get()));
    // The view-model factory gets providers rather than built objects, so which repositories and
    // managers get created, and when, is up to that factory. The factory itself is cached, and
    // every screen that injects it receives this same instance.
    this.mobileViewModelFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideMobileViewModelFactory$vanek_core_releaseFactory.create(networkModule, rightsRepositoryProvider, channelDataRepositoryProvider, userRepositoryProvider, programRepositoryProvider, searchRepositoryProvider, recordingRepositoryProvider, movieRepositoryProvider, providerRepositoryProvider, streamingManagerProvider, gt12AdManagerProvider, uIManagerProvider, chromeCastPlayerProvider, remoteRepositoryProvider, stbPlayerProvider, settingsRepositoryProvider, parentalControlManagerProvider, imagesRepositoryProvider, messagesRepositoryProvider, utilRepositoryProvider));
    // This provider is not passed through DoubleCheck, so each get goes straight to the factory.
    // Whether each inject(LaunchActivity) receives a new LaunchViewModel is decided by that
    // factory.
    this.launchViewModelProvider = NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory.create(networkModule, rightsRepositoryProvider, userRepositoryProvider, providerRepositoryProvider, recordingRepositoryProvider, channelDataRepositoryProvider, utilRepositoryProvider, customInterceptorProvider);
    // The manager is built on the cached UserRepository and interceptor. Because it is cached,
    // authorizationManager() and inject(LoginActivityZxing) return the same instance.
    this.authorizationManagerProvider = DoubleCheck.provider(() -> new AuthorizationManager(userRepositoryProvider.get(), customInterceptorProvider.get()));
    // This observer is reached only through inject(MobileApplication).
    this.appLifeCycleObserverProvider = DoubleCheck.provider(() -> new AppLifeCycleObserver(parentalControlManagerProvider.get()));
  }

  @Override
  public void inject(MobileApplication application) {
    // If this is the first get, it builds the parental control manager and its chain, so the
    // network stack is set up here unless an earlier get already did it.
    application.setAppLifeCycleObserver(appLifeCycleObserverProvider.get());
  }

  @Override
  public void inject(LaunchActivity activity) {
    // This goes through the unscoped launch provider described at its assignment.
    activity.setViewModel(launchViewModelProvider.get());
  }

  @Override
  public void inject(ConnectActivity activity) {
    activity.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(LoginActivityZxing activity) {
    activity.setAuthorizationManager(authorizationManagerProvider.get());
    // The login screen gets the interceptor directly as well as inside the authorization manager;
    // both references point to the one instance.
    activity.setMInterceptor(customInterceptorProvider.get());
  }

  @Override
  public void inject(MainActivity activity) {
    activity.setViewModelFactory(mobileViewModelFactoryProvider.get());
    activity.setParentalControlManager(parentalControlManagerProvider.get());
    activity.setUiManager(uIManagerProvider.get());
  }

  @Override
  public void inject(PinCodeDialog dialog) {
    dialog.setParentalControlManager(parentalControlManagerProvider.get());
    dialog.setSettingsRepository(settingsRepositoryProvider.get());
  }

  @Override
  public void inject(RadioProgramFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(SettingsFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(SettingsChannelOrderFragment fragment) {
    // This is the same Cache the OkHttpClient was built with, so anything the fragment does to it
    // affects the HTTP cache that every service shares.
    fragment.setCache(cacheProvider.get());
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(ChangePinCodeDialog dialog) {
    dialog.setParentalControlManager(parentalControlManagerProvider.get());
    dialog.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(LockedPinCodeDialog dialog) {
    dialog.setParentalControlManager(parentalControlManagerProvider.get());
  }

  @Override
  public void inject(SettingsInformationFragment fragment) {
    // This fragment takes the provider repository directly instead of the view-model factory.
    fragment.setProviderRepository(providerRepositoryProvider.get());
  }

  @Override
  public void inject(SettingsParentalControlFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
    fragment.setSettingsRepository(settingsRepositoryProvider.get());
  }

  @Override
  public void inject(SettingsRecorderFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(SettingsMobileNetworkQualityFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(SettingsSDFallbackFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
    fragment.setSettingsRepository(settingsRepositoryProvider.get());
  }

  @Override
  public void inject(MessagesFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(ReplayActivationFragment dialog) {
    dialog.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(PlayerActivityKotlinPiPTest activity) {
    activity.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(CurrentProgramFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(PlayerRecordingListFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(AssetSelectionFragment fragment) {
    // The setter name differs here and in the two program fragments below, but the value is the
    // same shared factory.
    fragment.setPlayerViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(ProgramDetailFragment fragment) {
    fragment.setProgramViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(ImageCarouselFragment fragment) {
    fragment.setProgramViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(RecordingDetailFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(RecordingOverviewFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(MovieFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(MovieDetailFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(MovieOverviewFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public void inject(RemoteDevicesFragment fragment) {
    fragment.setViewModelFactory(mobileViewModelFactoryProvider.get());
  }

  @Override
  public MobileViewModelFactory viewModelFactory() {
    // Returns the cached factory that the inject methods set, for callers that do not use inject.
    return mobileViewModelFactoryProvider.get();
  }

  @Override
  public AuthorizationManager authorizationManager() {
    return authorizationManagerProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;
    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * A null module is rejected here with a NullPointerException rather than later, at build time.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Both modules are required. checkBuilderRequirement throws an IllegalStateException naming
     * the class of whichever module was not set.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new DaggerApplicationComponent(applicationModule, networkModule);
    }
  }
}
