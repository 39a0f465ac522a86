/*
 * Turns a Retrofit provider into an APIs provider. Each time get runs, it calls
 * NetworkModule.provideService with the current Retrofit and rejects a null result.
 */
package com.landatro.richter.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideServiceFactory implements Factory<APIs> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideServiceFactory(
      NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public APIs get() {
    return provideInstance(module, retrofitProvider);
  }

  public static APIs provideInstance(
      NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    // Retrofit is resolved on each get. The resulting APIs is cached only where a caller wraps
    // this factory, as DaggerAppComponent does with DoubleCheck.
    return proxyProvideService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideServiceFactory create(
      NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideServiceFactory(module, retrofitProvider);
  }

  public static APIs proxyProvideService(NetworkModule instance, Retrofit retrofit) {
    // Throws a NullPointerException with the given message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
