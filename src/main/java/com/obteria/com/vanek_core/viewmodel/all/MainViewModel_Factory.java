/*
 * Builds MainViewModel objects for dependency injection. Ten providers are held: the Application,
 * eight repositories and a UIManager. Each get() reads every provider and passes the values to the
 * MainViewModel constructor through newInstance. The static create method wraps the providers, and
 * newInstance lets callers construct the view model from values they already hold.
 */
package com.obteria.com.vanek_core.viewmodel.all;

import android.app.Application;

import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.images.ImagesRepository;
import com.obteria.com.vanek_core.model.provider.ProviderRepository;
import com.obteria.com.vanek_core.model.remote.RemoteRepository;
import com.obteria.com.vanek_core.model.rights.RightsRepository;
import com.obteria.com.vanek_core.model.settings.SettingsRepository;
import com.obteria.com.vanek_core.model.user.UserRepository;
import com.obteria.com.vanek_core.model.util.UtilRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Suppresses unchecked, raw type, cast and Kotlin-internal warnings for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  // Provides the Android Application, which is always the first argument passed to MainViewModel.
  private final Provider<Application> applicationProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<ImagesRepository> imagesRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<UtilRepository> utilRepositoryProvider;

  // UIManager sits in the same package as this class, which is why it needs no import, unlike the
  // repositories.
  private final Provider<UIManager> uiManagerProvider;

  // The providers are only stored, so none of the ten dependencies is resolved until get() is
  // called.
  public MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<ImagesRepository> imagesRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider, Provider<UIManager> uiManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.imagesRepositoryProvider = imagesRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.utilRepositoryProvider = utilRepositoryProvider;
    this.uiManagerProvider = uiManagerProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are called left to right in constructor parameter order, Application first and
    // UIManager last; if one throws, the rest are skipped and no MainViewModel is returned.
    return newInstance(applicationProvider.get(), rightsRepositoryProvider.get(), channelDataRepositoryProvider.get(), userRepositoryProvider.get(), providerRepositoryProvider.get(), remoteRepositoryProvider.get(), imagesRepositoryProvider.get(), settingsRepositoryProvider.get(), utilRepositoryProvider.get(), uiManagerProvider.get());
  }

  // Static entry that forwards all ten providers unchanged, in the same order, to the constructor.
  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<ImagesRepository> imagesRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider, Provider<UIManager> uiManagerProvider) {
    return new MainViewModel_Factory(applicationProvider, rightsRepositoryProvider, channelDataRepositoryProvider, userRepositoryProvider, providerRepositoryProvider, remoteRepositoryProvider, imagesRepositoryProvider, settingsRepositoryProvider, utilRepositoryProvider, uiManagerProvider);
  }

  // The parameter order here differs from LaunchViewModel's newInstance; for example, the channel
  // data repository comes third here but sixth there. Each factory's arguments must therefore
  // follow its own view model's constructor.
  public static MainViewModel newInstance(Application application,
      RightsRepository rightsRepository, ChannelDataRepository channelDataRepository,
      UserRepository userRepository, ProviderRepository providerRepository,
      RemoteRepository remoteRepository, ImagesRepository imagesRepository,
      SettingsRepository settingsRepository, UtilRepository utilRepository,
      UIManager uiManager) {
    // Arguments are passed positionally to the MainViewModel constructor, so any reordering of
    // that constructor must be matched here and in get().
    return new MainViewModel(application, rightsRepository, channelDataRepository, userRepository, providerRepository, remoteRepository, imagesRepository, settingsRepository, utilRepository, uiManager);
  }
}
