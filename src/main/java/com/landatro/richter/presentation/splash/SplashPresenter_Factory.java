/*
 * Supplies SplashPresenter objects to Dagger from two providers: one for the forced-update use
 * case and one for sending the FCM token. get forwards the stored providers to provideInstance.
 * provideInstance resolves both and calls the constructor with the update use case first. create
 * builds the factory from providers, while newSplashPresenter builds a presenter from objects
 * already in hand.
 */
package com.landatro.richter.presentation.splash;

import com.landatro.richter.domain.usecase.ForceUpdateUsecase;
import com.landatro.richter.domain.usecase.SendFcmTokenUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<ForceUpdateUsecase> forceUpdateUsecaseProvider;

  private final Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider;

  public SplashPresenter_Factory(Provider<ForceUpdateUsecase> forceUpdateUsecaseProvider,
      Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider) {
    this.forceUpdateUsecaseProvider = forceUpdateUsecaseProvider;
    this.sendFcmTokenUseCaseProvider = sendFcmTokenUseCaseProvider;
  }

  @Override
  public SplashPresenter get() {
    // Each call constructs a new presenter, since this factory keeps no instance between calls.
    return provideInstance(forceUpdateUsecaseProvider, sendFcmTokenUseCaseProvider);
  }

  public static SplashPresenter provideInstance(
      Provider<ForceUpdateUsecase> forceUpdateUsecaseProvider,
      Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider) {
    // Both providers are resolved at this moment, not when the factory is created, so their
    // scoping decides whether use cases are shared.
    return new SplashPresenter(forceUpdateUsecaseProvider.get(), sendFcmTokenUseCaseProvider.get());
  }

  public static SplashPresenter_Factory create(
      Provider<ForceUpdateUsecase> forceUpdateUsecaseProvider,
      Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider) {
    return new SplashPresenter_Factory(forceUpdateUsecaseProvider, sendFcmTokenUseCaseProvider);
  }

  public static SplashPresenter newSplashPresenter(ForceUpdateUsecase forceUpdateUsecase,
      SendFcmTokenUseCase sendFcmTokenUseCase) {
    return new SplashPresenter(forceUpdateUsecase, sendFcmTokenUseCase);
  }
}
