/*
 * Records in Hawk which FCM tokens were sent: each sent token becomes its own key mapped to true,
 * and the latest one is kept under a fixed key.
 */
package com.landatro.richter.domain

import com.orhanobut.hawk.Hawk

object AccountManager {

  private var FCM_TOKEN = "FCM_TOKEN"

  fun checkTokenHasSent(fcmToken: String): Boolean {
    return if (Hawk.contains(fcmToken)) {
      Hawk.get<Boolean>(fcmToken)
    } else {
      false
    }
  }

  fun tokenSendSucceed(fcmToken: String) {
    Hawk.put(fcmToken, true)
    Hawk.put(FCM_TOKEN, fcmToken)
  }

  fun getSavedToken(): String? {
    return if (Hawk.contains(FCM_TOKEN)) {
      Hawk.get(FCM_TOKEN)
    } else {
      null
    }
  }

}
