// Stand-in for Google Play services' location request: priority and intervals of the updates.
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
  private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
  private long interval = 3600000;
  private long fastestInterval = 600000;

  public static LocationRequest create() {
    return new LocationRequest();
  }

  public LocationRequest setPriority(int priority) {
    this.priority = priority;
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
    this.fastestInterval = millis;
    return this;
  }
}
