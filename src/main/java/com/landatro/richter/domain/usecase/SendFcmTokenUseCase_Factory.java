/*
 * Builds SendFcmTokenUseCase objects around a CloudRepository. The Provider-based path (create,
 * then get) defers obtaining the repository until an instance is requested, and
 * newSendFcmTokenUseCase accepts one directly.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendFcmTokenUseCase_Factory implements Factory<SendFcmTokenUseCase> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public SendFcmTokenUseCase_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public SendFcmTokenUseCase get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static SendFcmTokenUseCase provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // No memoization: every get resolves a repository and returns a new use case wrapping it, so
    // two calls yield two separate objects.
    return new SendFcmTokenUseCase(cloudRepositoryProvider.get());
  }

  public static SendFcmTokenUseCase_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new SendFcmTokenUseCase_Factory(cloudRepositoryProvider);
  }

  public static SendFcmTokenUseCase newSendFcmTokenUseCase(CloudRepository cloudRepository) {
    return new SendFcmTokenUseCase(cloudRepository);
  }
}
