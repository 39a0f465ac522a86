/*
 * Sets the api field of an existing ServiceHelper. injectMembers asks the provider for an APIs
 * object and passes it to injectApi, which assigns it.
 */
package com.landatro.richter.service;

import com.landatro.richter.injection.APIs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceHelper_MembersInjector implements MembersInjector<ServiceHelper> {
  private final Provider<APIs> apiProvider;

  public ServiceHelper_MembersInjector(Provider<APIs> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ServiceHelper> create(Provider<APIs> apiProvider) {
    return new ServiceHelper_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ServiceHelper instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Because it is static, this can be called directly with an APIs object, bypassing the provider.
   */
  public static void injectApi(ServiceHelper instance, APIs api) {
    instance.api = api;
  }
}
