/*
 * Builds SettingsPresenter objects for Dagger from four use-case providers, one for each
 * constructor argument. An instance keeps the providers, and each get call passes them to
 * provideInstance. provideInstance takes one object from every provider and hands them to the
 * constructor in a fixed order: provinces, subscribed provinces, settings getter, then settings
 * sender. create wraps a set of providers in a factory. newSettingsPresenter skips providers
 * altogether and takes ready-made use cases.
 */
package com.landatro.richter.presentation.settings;

import com.landatro.richter.domain.usecase.GetProvinces;
import com.landatro.richter.domain.usecase.GetSettingsUseCase;
import com.landatro.richter.domain.usecase.GetSubscribedProvinces;
import com.landatro.richter.domain.usecase.SendSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  /**
   * The providers are stored unresolved, so no use case is obtained until get runs.
   */
  private final Provider<GetProvinces> getProvincesProvider;

  private final Provider<GetSubscribedProvinces> getSubscribedProvincesProvider;

  private final Provider<GetSettingsUseCase> getSettingsUseCaseProvider;

  private final Provider<SendSettingsUseCase> sendSettingsUseCaseProvider;

  public SettingsPresenter_Factory(Provider<GetProvinces> getProvincesProvider,
      Provider<GetSubscribedProvinces> getSubscribedProvincesProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<SendSettingsUseCase> sendSettingsUseCaseProvider) {
    this.getProvincesProvider = getProvincesProvider;
    this.getSubscribedProvincesProvider = getSubscribedProvincesProvider;
    this.getSettingsUseCaseProvider = getSettingsUseCaseProvider;
    this.sendSettingsUseCaseProvider = sendSettingsUseCaseProvider;
  }

  @Override
  public SettingsPresenter get() {
    // Every call constructs a new SettingsPresenter and this factory caches nothing, so any
    // sharing of one presenter has to come from a scope outside it.
    return provideInstance(getProvincesProvider, getSubscribedProvincesProvider, getSettingsUseCaseProvider, sendSettingsUseCaseProvider);
  }

  public static SettingsPresenter provideInstance(
      Provider<GetProvinces> getProvincesProvider,
      Provider<GetSubscribedProvinces> getSubscribedProvincesProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<SendSettingsUseCase> sendSettingsUseCaseProvider) {
    // The providers are queried left to right. If one throws, construction stops and the exception
    // propagates from here.
    return new SettingsPresenter(getProvincesProvider.get(), getSubscribedProvincesProvider.get(), getSettingsUseCaseProvider.get(), sendSettingsUseCaseProvider.get());
  }

  public static SettingsPresenter_Factory create(
      Provider<GetProvinces> getProvincesProvider,
      Provider<GetSubscribedProvinces> getSubscribedProvincesProvider,
      Provider<GetSettingsUseCase> getSettingsUseCaseProvider,
      Provider<SendSettingsUseCase> sendSettingsUseCaseProvider) {
    return new SettingsPresenter_Factory(getProvincesProvider, getSubscribedProvincesProvider, getSettingsUseCaseProvider, sendSettingsUseCaseProvider);
  }

  /**
   * This lets callers that already hold the four use cases build a presenter directly, with no
   * Provider wrapping.
   */
  public static SettingsPresenter newSettingsPresenter(GetProvinces getProvinces,
      GetSubscribedProvinces getSubscribedProvinces, GetSettingsUseCase getSettingsUseCase,
      SendSettingsUseCase sendSettingsUseCase) {
    return new SettingsPresenter(getProvinces, getSubscribedProvinces, getSettingsUseCase, sendSettingsUseCase);
  }
}
