/*
 * Dagger builds this component from NetworkModule and uses each inject overload to fill the
 * injected fields of one of the four listed classes. Singleton scope keeps one client, Retrofit
 * and API instance per component.
 */
package com.landatro.richter.injection

import com.landatro.richter.presentation.settings.SettingssActivity
import com.landatro.richter.presentation.splash.SplashActivity
import com.landatro.richter.service.SendFcmTokenToServerService
import com.landatro.richter.service.ServiceHelper

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [NetworkModule::class])
    interface AppComponent {
        fun inject(service: SendFcmTokenToServerService)
        fun inject(activity: SplashActivity)
        fun inject(activity: SettingssActivity)
        fun inject(helper: ServiceHelper)
    }
