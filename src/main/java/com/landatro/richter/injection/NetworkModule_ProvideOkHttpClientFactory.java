/*
 * Dagger factory that forwards each get() to the module through the static
 * proxyProvideOkHttpClient, which is usable without a factory instance; create builds the same
 * factory as the constructor.
 */
package com.landatro.richter.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Calls provideOkHttpClient on every get(). DaggerAppComponent wraps it in DoubleCheck so the
 * client is built once.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideOkHttpClient(module);
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpClientFactory(module);
  }

  /**
   * A null from provideOkHttpClient fails here with a NullPointerException carrying the message
   * below, rather than reaching the consumer.
   */
  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
