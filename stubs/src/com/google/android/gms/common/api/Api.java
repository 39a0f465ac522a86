// Stand-in for a Google Play services API handle (see LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
  private final String name;

  public Api(String name) {
    this.name = name;
  }
}
