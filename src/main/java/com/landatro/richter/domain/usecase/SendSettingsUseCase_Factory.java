/*
 * Supplies SendSettingsUseCase instances that sit on a CloudRepository. They come either from a
 * Provider-backed factory made by create, whose get resolves the repository on demand, or straight
 * from newSendSettingsUseCase with a given repository.
 */
package com.landatro.richter.domain.usecase;

import com.landatro.richter.domain.CloudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendSettingsUseCase_Factory implements Factory<SendSettingsUseCase> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  public SendSettingsUseCase_Factory(Provider<CloudRepository> cloudRepositoryProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
  }

  @Override
  public SendSettingsUseCase get() {
    return provideInstance(cloudRepositoryProvider);
  }

  public static SendSettingsUseCase provideInstance(
      Provider<CloudRepository> cloudRepositoryProvider) {
    // A new SendSettingsUseCase is built on every call, around whatever repository the provider
    // returns at that moment.
    return new SendSettingsUseCase(cloudRepositoryProvider.get());
  }

  public static SendSettingsUseCase_Factory create(
      Provider<CloudRepository> cloudRepositoryProvider) {
    return new SendSettingsUseCase_Factory(cloudRepositoryProvider);
  }

  public static SendSettingsUseCase newSendSettingsUseCase(CloudRepository cloudRepository) {
    return new SendSettingsUseCase(cloudRepository);
  }
}
