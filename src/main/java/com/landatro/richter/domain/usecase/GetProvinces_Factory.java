/*
 * Produces GetProvinces use cases over a CloudRepository. It offers a Provider-backed route
 * (create, then get) that resolves the repository on each request, and a direct constructor route
 * (newGetProvinces) for a repository already in hand.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetProvinces_Factory implements Factory<GetProvinces> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public GetProvinces_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public GetProvinces get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static GetProvinces provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // Every call builds a fresh GetProvinces, so any sharing of the repository comes only from how
    // cloudRepositoryProvider behaves.
    return new GetProvinces(cloudRepositoryProvider.get());
  }

  public static GetProvinces_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new GetProvinces_Factory(cloudRepositoryProvider);
  }

  public static GetProvinces newGetProvinces(CloudRepository cloudRepository) {
    return new GetProvinces(cloudRepository);
  }
}
