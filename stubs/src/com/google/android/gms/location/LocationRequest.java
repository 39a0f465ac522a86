// Stand-in for Google Play services' location request: the interval of the updates. The platform
// providers underneath have no priorities or fastest interval, so those are taken and not kept.
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
  private long interval = 3600000;

  public static LocationRequest create() {
    return new LocationRequest();
  }

  public LocationRequest setPriority(int priority) {
    return this;
  }

  public LocationRequest setInterval(long millis) {
    this.interval = millis;
    return this;
  }

  public long getInterval() {
    return interval;
  }

  public LocationRequest setFastestInterval(long millis) {
    return this;
  }
}
