/*
 * Thin wrapper over the injected APIs interface: each method forwards to one API call and returns
 * its Rx type unchanged. Only sendToken and sendSettings build request bodies (SendToken and
 * SettingsRequest). The other token-taking calls pass the token straight through. As with any
 * Single or Completable, nothing is sent until a caller subscribes.
 */
package com.landatro.richter.domain

import com.landatro.richter.domain.model.Response.NotificationSettings
import com.landatro.richter.domain.model.Response.SettingsResponse
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.domain.model.request.SendToken
import com.landatro.richter.domain.model.request.SettingsRequest
import com.landatro.richter.injection.APIs

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

import okhttp3.ResponseBody

class CloudRepository
@Inject
constructor(private val api: APIs) {

  fun getUpdateInfo(): Single<ResponseBody> = api.getUpdateInfo()

  fun getProvinces(): Single<SuperProvince> = api.getProvinces()

  fun sendToken(fcmToken: String): Single<ResponseBody> =
    api.sendToken(SendToken(fcmToken))

  fun getSettings(fcmToken: String): Single<SettingsResponse> =
    api.getSettingsInfo(fcmToken)

  // A Completable reports only success or an error, with no response body.
  fun sendSettings(fcmToken: String, notificationSettings: NotificationSettings): Completable =
    api.sendSettingsInfo(fcmToken, SettingsRequest(notificationSettings))

  fun getSubscribedProvinces(token: String): Single<SuperProvince> =
    api.getSubscribedCities(token)

}
