/*
 * Builds SettingsViewModel objects from six providers: the Application and the rights, channel
 * data, settings, provider and messages repositories. The constructor or the static create stores
 * the providers. Each get() call then asks all six for a value in a fixed order and passes them to
 * newInstance, which runs the view model constructor. Callers can hold the factory and ask for
 * view models later without knowing how the dependencies are built.
 */
package com.obteria.com.vanek_core.viewmodel.mobile;

import android.app.Application;

import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.messages.MessagesRepository;
import com.obteria.com.vanek_core.model.provider.ProviderRepository;
import com.obteria.com.vanek_core.model.rights.RightsRepository;
import com.obteria.com.vanek_core.model.settings.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Each provider field is final and set once in the constructor. get() asks the providers again
   * on every call instead of caching their values.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public SettingsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Returns a new SettingsViewModel on each call, because newInstance always runs the
    // constructor. Whether the six dependencies are shared between calls depends on the providers.
    // The argument order must match newInstance and the view model constructor.
    return newInstance(applicationProvider.get(), rightsRepositoryProvider.get(), channelDataRepositoryProvider.get(), settingsRepositoryProvider.get(), providerRepositoryProvider.get(), messagesRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    // Does the same work as the public constructor and takes the same argument order.
    return new SettingsViewModel_Factory(applicationProvider, rightsRepositoryProvider, channelDataRepositoryProvider, settingsRepositoryProvider, providerRepositoryProvider, messagesRepositoryProvider);
  }

  /**
   * Lets a caller that already holds the resolved dependencies build the view model directly,
   * without going through the providers.
   */
  public static SettingsViewModel newInstance(Application application,
      RightsRepository rightsRepository, ChannelDataRepository channelDataRepository,
      SettingsRepository settingsRepository, ProviderRepository providerRepository,
      MessagesRepository messagesRepository) {
    return new SettingsViewModel(application, rightsRepository, channelDataRepository, settingsRepository, providerRepository, messagesRepository);
  }
}
