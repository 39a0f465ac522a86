/*
 * Creates GetSettingsUseCase instances from a CloudRepository. create wraps a Provider so that get
 * resolves the repository lazily on each call, while newGetSettingsUseCase skips the provider and
 * takes an existing repository.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSettingsUseCase_Factory implements Factory<GetSettingsUseCase> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public GetSettingsUseCase_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public GetSettingsUseCase get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static GetSettingsUseCase provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // The repository is fetched at call time and a new use case is returned each time; this
    // factory holds no instance of its own.
    return new GetSettingsUseCase(cloudRepositoryProvider.get());
  }

  public static GetSettingsUseCase_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new GetSettingsUseCase_Factory(cloudRepositoryProvider);
  }

  public static GetSettingsUseCase newGetSettingsUseCase(CloudRepository cloudRepository) {
    return new GetSettingsUseCase(cloudRepository);
  }
}
