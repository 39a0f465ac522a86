/*
 * Declares the HTTP endpoints the app calls. NetworkModule has Retrofit build an implementation of
 * them, and each relative path resolves against the configured base URL. Every call returns an
 * RxJava Single or Completable, which sends nothing until it is subscribed.
 */
package com.landatro.richter.injection

import com.landatro.richter.domain.model.Response.SettingsResponse
import com.landatro.richter.domain.model.Response.SuperEvent
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.domain.model.request.SendToken
import com.landatro.richter.domain.model.request.SettingsRequest

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIs {


  /**
   * EVENTS
   */
  @GET("events")
  fun getEvents(@Query("limit") limit: Int, @Query("beforeDate") beforeDate: String): Single<SuperEvent>

  /**
   * SEND TOKEN
   */
  @POST("devices")
  fun sendToken(@Body sendToken: SendToken): Single<ResponseBody>

  /**
   * GET UPDATE INFO
   */
  @GET("check-version")
  fun getUpdateInfo(): Single<ResponseBody>

  /**
   * SETTINGS INFO
   */
  @GET("devices")
  fun getSettingsInfo(@Query("fcmToken") fcmToken: String): Single<SettingsResponse>

  /**
   * SAVE SETTINGS INFO
   */
  @PUT("devices")
  fun sendSettingsInfo(@Query("fcmToken") fcmToken: String, @Body settingsRequestBody: SettingsRequest): Completable

  /**
   * GET PROVINCES LISTS
   */
  @GET("provinces")
  fun getProvinces(): Single<SuperProvince>

  /**
   * GET ALL SUBSCRIBED CITIES
   */
  @GET("getSubscribed/{token}")
  fun getSubscribedCities(@Path("token") token: String): Single<SuperProvince>

}
