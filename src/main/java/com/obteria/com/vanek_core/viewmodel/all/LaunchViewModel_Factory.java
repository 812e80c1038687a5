/*
 * Builds LaunchViewModel objects for dependency injection. Eight providers are held: the
 * Application, six repositories and a CustomInterceptor. Each get() reads every provider and
 * passes the values to the LaunchViewModel constructor through newInstance. The static create
 * method wraps the providers, and newInstance lets a caller construct the view model directly from
 * values it already holds.
 */
package com.obteria.com.vanek_core.viewmodel.all;

import android.app.Application;

import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor;
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.provider.ProviderRepository;
import com.obteria.com.vanek_core.model.recording.RecordingRepository;
import com.obteria.com.vanek_core.model.rights.RightsRepository;
import com.obteria.com.vanek_core.model.user.UserRepository;
import com.obteria.com.vanek_core.model.util.UtilRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LaunchViewModel_Factory implements Factory<LaunchViewModel> {
  // Provides the Android Application passed as the first constructor argument.
  private final Provider<Application> applicationProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UtilRepository> utilRepositoryProvider;

  // Supplies the CustomInterceptor from the dependency_injection package, which is passed last to
  // the LaunchViewModel constructor.
  private final Provider<CustomInterceptor> interceptorProvider;

  public LaunchViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<CustomInterceptor> interceptorProvider) {
    // The constructor only stores the providers, so no repository, interceptor or Application
    // lookup happens until get() is called.
    this.applicationProvider = applicationProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.recordingRepositoryProvider = recordingRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.utilRepositoryProvider = utilRepositoryProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public LaunchViewModel get() {
    // Providers are called left to right in constructor parameter order, Application first and
    // interceptor last; an exception from any of them stops the remaining calls and no view model
    // is built.
    return newInstance(applicationProvider.get(), rightsRepositoryProvider.get(), userRepositoryProvider.get(), providerRepositoryProvider.get(), recordingRepositoryProvider.get(), channelDataRepositoryProvider.get(), utilRepositoryProvider.get(), interceptorProvider.get());
  }

  // Static entry that forwards the eight providers unchanged, in the same order, to the
  // constructor.
  public static LaunchViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<CustomInterceptor> interceptorProvider) {
    return new LaunchViewModel_Factory(applicationProvider, rightsRepositoryProvider, userRepositoryProvider, providerRepositoryProvider, recordingRepositoryProvider, channelDataRepositoryProvider, utilRepositoryProvider, interceptorProvider);
  }

  // Argument order must match the LaunchViewModel constructor exactly, since newInstance passes
  // them positionally; several parameters are distinct repository types, so a swap between them
  // would fail to compile rather than misbehave.
  public static LaunchViewModel newInstance(Application application,
      RightsRepository rightsRepository, UserRepository userRepository,
      ProviderRepository providerRepository, RecordingRepository recordingRepository,
      ChannelDataRepository channelDataRepository, UtilRepository utilRepository,
      CustomInterceptor interceptor) {
    return new LaunchViewModel(application, rightsRepository, userRepository, providerRepository, recordingRepository, channelDataRepository, utilRepository, interceptor);
  }
}
