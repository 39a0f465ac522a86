/*
 * Sets up app-wide services when the process starts. Android calls attachBaseContext before
 * onCreate, so MultiDex is installed first. onCreate then initializes Firebase, builds the Dagger
 * component, turns on Crashlytics reporting only for the release build type, and initializes Hawk
 * storage.
 */
package com.landatro.richter

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.google.firebase.FirebaseApp
import com.orhanobut.hawk.Hawk
import com.landatro.richter.injection.AppComponent
import com.landatro.richter.injection.DaggerAppComponent

import io.fabric.sdk.android.Fabric

class ZelzelehNegarApp : MultiDexApplication() {

  /**
   * Assigned only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var appComponent: AppComponent

  override fun onCreate() {
    super.onCreate()

    FirebaseApp.initializeApp(this)

    appComponent = DaggerAppComponent.builder()
      .build()

    if (BuildConfig.BUILD_TYPE == "release") {
      Fabric.with(this, Crashlytics())
    }

    // AccountManager reads and writes through Hawk, so this init must run before any of its calls.
    Hawk.init(this).build()
  }

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    MultiDex.install(this)
  }

}
