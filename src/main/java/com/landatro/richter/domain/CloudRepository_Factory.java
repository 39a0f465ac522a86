/*
 * Builds CloudRepository objects from an APIs value, either lazily through a Provider (create,
 * then get) or directly with newCloudRepository. Each get asks the provider for an APIs and makes
 * a new repository, so whether APIs is reused depends on that provider.
 */
package com.landatro.richter.domain;

import com.landatro.richter.injection.APIs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudRepository_Factory implements Factory<CloudRepository> {
  private final Provider<APIs> apiProvider;

  public CloudRepository_Factory(Provider<APIs> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CloudRepository get() {
    return provideInstance(apiProvider);
  }

  public static CloudRepository provideInstance(Provider<APIs> apiProvider) {
    return new CloudRepository(apiProvider.get());
  }

  public static CloudRepository_Factory create(Provider<APIs> apiProvider) {
    return new CloudRepository_Factory(apiProvider);
  }

  public static CloudRepository newCloudRepository(APIs api) {
    return new CloudRepository(api);
  }
}
