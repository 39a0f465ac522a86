/*
 * Dagger factory that forwards each get() to the module through the static proxyProvideGson, which
 * the component can also call without a factory instance; create builds the same factory as the
 * constructor.
 */
package com.landatro.richter.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

/**
 * Calls provideGson on every get(). DaggerAppComponent wraps it in DoubleCheck so the
 * one Gson is shared.
 */
public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public NetworkModule_ProvideGsonFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module);
  }

  public static NetworkModule_ProvideGsonFactory create(NetworkModule module) {
    return new NetworkModule_ProvideGsonFactory(module);
  }

  /**
   * checkNotNull throws a NullPointerException with this message if provideGson returns null.
   */
  public static Gson proxyProvideGson(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
