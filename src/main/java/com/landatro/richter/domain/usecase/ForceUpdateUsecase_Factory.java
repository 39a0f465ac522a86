/*
 * Supplies ForceUpdateUsecase objects backed by a CloudRepository. There are two routes: a lazy
 * one (create, then get) that pulls the repository from a Provider on demand, and a direct one
 * (newForceUpdateUsecase) that takes a repository already built.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForceUpdateUsecase_Factory implements Factory<ForceUpdateUsecase> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public ForceUpdateUsecase_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public ForceUpdateUsecase get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static ForceUpdateUsecase provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // Nothing is cached here: every get fetches a repository from the provider and wraps it in a
    // new use case.
    return new ForceUpdateUsecase(cloudRepositoryProvider.get());
  }

  public static ForceUpdateUsecase_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new ForceUpdateUsecase_Factory(cloudRepositoryProvider);
  }

  public static ForceUpdateUsecase newForceUpdateUsecase(CloudRepository cloudRepository) {
    return new ForceUpdateUsecase(cloudRepository);
  }
}
