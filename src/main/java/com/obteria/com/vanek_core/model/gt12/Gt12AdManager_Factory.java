/*
 * Builds Gt12AdManager objects from three providers: a Context, an AdsService and a VastService.
 * Each get() reads all three providers and passes the values, in that order, to the Gt12AdManager
 * constructor through newInstance. The static create method wraps the providers, and newInstance
 * also allows construction from ready values.
 */
package com.obteria.com.vanek_core.model.gt12;

import android.content.Context;

import com.obteria.com.vanek_core.infrastructure.AdsService;
import com.obteria.com.vanek_core.infrastructure.VastService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class Gt12AdManager_Factory implements Factory<Gt12AdManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<VastService> vastServiceProvider;

  // Stores the providers without calling them, so no Context or service is resolved until get()
  // runs.
  public Gt12AdManager_Factory(Provider<Context> contextProvider,
      Provider<AdsService> adsServiceProvider, Provider<VastService> vastServiceProvider) {
    this.contextProvider = contextProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.vastServiceProvider = vastServiceProvider;
  }

  @Override
  public Gt12AdManager get() {
    // Each call constructs a new Gt12AdManager; this factory keeps no instance between calls.
    return newInstance(contextProvider.get(), adsServiceProvider.get(), vastServiceProvider.get());
  }

  public static Gt12AdManager_Factory create(Provider<Context> contextProvider,
      Provider<AdsService> adsServiceProvider, Provider<VastService> vastServiceProvider) {
    return new Gt12AdManager_Factory(contextProvider, adsServiceProvider, vastServiceProvider);
  }

  public static Gt12AdManager newInstance(Context context, AdsService adsService,
      VastService vastService) {
    return new Gt12AdManager(context, adsService, vastService);
  }
}
