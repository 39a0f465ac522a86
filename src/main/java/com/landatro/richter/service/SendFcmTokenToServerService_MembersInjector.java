/*
 * Supplies its SendFcmTokenUseCase to a SendFcmTokenToServerService that already exists.
 * injectMembers gets the use case from the provider, and injectSendFcmTokenUseCase writes it into
 * the service's field. That field is only set when one of these two methods runs.
 */
package com.landatro.richter.service;

import com.landatro.richter.domain.usecase.SendFcmTokenUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendFcmTokenToServerService_MembersInjector implements MembersInjector<SendFcmTokenToServerService> {
  private final Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider;

  public SendFcmTokenToServerService_MembersInjector(
      Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider) {
    this.sendFcmTokenUseCaseProvider = sendFcmTokenUseCaseProvider;
  }

  public static MembersInjector<SendFcmTokenToServerService> create(
      Provider<SendFcmTokenUseCase> sendFcmTokenUseCaseProvider) {
    return new SendFcmTokenToServerService_MembersInjector(sendFcmTokenUseCaseProvider);
  }

  @Override
  public void injectMembers(SendFcmTokenToServerService instance) {
    // The provider is asked again on every call rather than once at construction.
    injectSendFcmTokenUseCase(instance, sendFcmTokenUseCaseProvider.get());
  }

  public static void injectSendFcmTokenUseCase(SendFcmTokenToServerService instance,
      SendFcmTokenUseCase sendFcmTokenUseCase) {
    // This is a plain field assignment, so a null argument is stored as is with no check here.
    instance.sendFcmTokenUseCase = sendFcmTokenUseCase;
  }
}
