/*
 * Injects a SettingsPresenter into the presenter field of a SettingssActivity that already exists.
 * injectMembers draws a presenter from the stored provider and hands it to injectPresenter, which
 * performs the field write.
 */
package com.landatro.richter.presentation.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingssActivity_MembersInjector implements MembersInjector<SettingssActivity> {
  private final Provider<SettingsPresenter> presenterProvider;

  public SettingssActivity_MembersInjector(
      Provider<SettingsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingssActivity> create(
      Provider<SettingsPresenter> presenterProvider) {
    return new SettingssActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingssActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SettingssActivity instance, SettingsPresenter presenter) {
    // This overwrites any presenter already assigned, so injecting twice replaces the earlier one.
    instance.presenter = presenter;
  }
}
