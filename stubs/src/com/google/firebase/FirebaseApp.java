// Stand-in for Firebase (a cloud service that can't be had here): keeps the application context
// that FirebaseInstanceId stores its token under.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  private static FirebaseApp instance;
  private final Context context;

  private FirebaseApp(Context context) {
    this.context = context;
  }

  public static FirebaseApp initializeApp(Context context) {
    instance = new FirebaseApp(context.getApplicationContext());
    return instance;
  }

  public static FirebaseApp getInstance() {
    if (instance == null) throw new IllegalStateException("FirebaseApp is not initialized");
    return instance;
  }

  public Context getApplicationContext() {
    return context;
  }
}
