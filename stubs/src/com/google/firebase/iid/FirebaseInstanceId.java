// Stand-in for Firebase instance ids: the token is made once on the device and kept in its
// shared preferences, as a real install keeps its registration token. With -Dfirebase.reachable=false
// (Firebase's servers out of reach) none is made, and getToken gives null as before registration.
package com.google.firebase.iid;

import android.content.SharedPreferences;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
  private static final String PREFS = "firebase_instance_id";
  private static final String TOKEN = "token";

  public static FirebaseInstanceId getInstance() {
    return new FirebaseInstanceId();
  }

  /** One token per install, whichever thread asks first. */
  public String getToken() {
    synchronized (FirebaseInstanceId.class) {
      SharedPreferences prefs =
          FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, 0);
      String token = prefs.getString(TOKEN, null);
      if (token == null && !"false".equals(System.getProperty("firebase.reachable"))) {
        token = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(TOKEN, token).apply();
      }
      return token;
    }
  }
}
