/*
 * Hands out GetSubscribedProvinces use cases that depend on a CloudRepository. It can resolve the
 * repository lazily from a Provider via create and get, or take one directly through
 * newGetSubscribedProvinces.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSubscribedProvinces_Factory implements Factory<GetSubscribedProvinces> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public GetSubscribedProvinces_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public GetSubscribedProvinces get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static GetSubscribedProvinces provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // Each invocation asks the provider again and constructs a distinct GetSubscribedProvinces.
    // Callers wanting one shared repository must supply a provider that returns the same object.
    return new GetSubscribedProvinces(cloudRepositoryProvider.get());
  }

  public static GetSubscribedProvinces_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new GetSubscribedProvinces_Factory(cloudRepositoryProvider);
  }

  public static GetSubscribedProvinces newGetSubscribedProvinces(CloudRepository cloudRepository) {
    return new GetSubscribedProvinces(cloudRepository);
  }
}
