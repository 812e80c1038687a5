/*
 * Builds a LaunchViewModel by taking one value from each of seven providers and passing them, with
 * the NetworkModule instance, to that module's provideLaunchModule$vanek_core_release method. The
 * constructor and the static create method only store the module and the providers, so no provider
 * is asked for anything until get() runs. Each get() call resolves all seven providers again and
 * calls the module method again. Whether the caller gets a shared or a fresh LaunchViewModel
 * therefore rests on the module and the providers, not on this class. A null result becomes an
 * exception instead of being returned.
 */
package com.obteria.com.vanek_core.dependency_injection;

import com.obteria.com.vanek_core.model.channel.ChannelDataRepository;
import com.obteria.com.vanek_core.model.provider.ProviderRepository;
import com.obteria.com.vanek_core.model.recording.RecordingRepository;
import com.obteria.com.vanek_core.model.rights.RightsRepository;
import com.obteria.com.vanek_core.model.user.UserRepository;
import com.obteria.com.vanek_core.model.util.UtilRepository;
import com.obteria.com.vanek_core.viewmodel.all.LaunchViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory
    implements Factory<LaunchViewModel> {
  /**
   * The module does the actual construction. The static helper takes it as a parameter instead of
   * reading this field.
   */
  private final NetworkModule module;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProviderRepository> providerRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<ChannelDataRepository> channelDataRepositoryProvider;

  private final Provider<UtilRepository> utilRepositoryProvider;

  /**
   * Last of the seven providers, matching the last parameter of the module method. Each provider
   * type is distinct, so passing them in a different order would not compile.
   */
  private final Provider<CustomInterceptor> interceptorProvider;

  public NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory(NetworkModule module,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<CustomInterceptor> interceptorProvider) {
    this.module = module;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.providerRepositoryProvider = providerRepositoryProvider;
    this.recordingRepositoryProvider = recordingRepositoryProvider;
    this.channelDataRepositoryProvider = channelDataRepositoryProvider;
    this.utilRepositoryProvider = utilRepositoryProvider;
    this.interceptorProvider = interceptorProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the rights provider is asked first and the
   * interceptor provider last, all before the module method runs. An exception from any provider
   * ends the call with no LaunchViewModel built.
   */
  @Override
  public LaunchViewModel get() {
    return provideLaunchModule$vanek_core_release(module, rightsRepositoryProvider.get(), userRepositoryProvider.get(), providerRepositoryProvider.get(), recordingRepositoryProvider.get(), channelDataRepositoryProvider.get(), utilRepositoryProvider.get(), interceptorProvider.get());
  }

  /**
   * Does nothing beyond calling the constructor with the same arguments in the same order.
   */
  public static NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory create(
      NetworkModule module, Provider<RightsRepository> rightsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ProviderRepository> providerRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<ChannelDataRepository> channelDataRepositoryProvider,
      Provider<UtilRepository> utilRepositoryProvider,
      Provider<CustomInterceptor> interceptorProvider) {
    return new NetworkModule_ProvideLaunchModule$vanek_core_releaseFactory(module, rightsRepositoryProvider, userRepositoryProvider, providerRepositoryProvider, recordingRepositoryProvider, channelDataRepositoryProvider, utilRepositoryProvider, interceptorProvider);
  }

  public static LaunchViewModel provideLaunchModule$vanek_core_release(NetworkModule instance,
      RightsRepository rightsRepository, UserRepository userRepository,
      ProviderRepository providerRepository, RecordingRepository recordingRepository,
      ChannelDataRepository channelDataRepository, UtilRepository utilRepository,
      CustomInterceptor interceptor) {
    // checkNotNull throws a NullPointerException carrying this message when the module method
    // returns null, so get() never hands back null.
    return Preconditions.checkNotNull(instance.provideLaunchModule$vanek_core_release(rightsRepository, userRepository, providerRepository, recordingRepository, channelDataRepository, utilRepository, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
