// Stand-in for a marker on the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Later MarkerOptions changes show through, unlike the library's markers.
 */
public final class Marker {
  private final GoogleMap map;
  private final MarkerOptions options;

  public Marker(GoogleMap map, MarkerOptions options) {
    this.map = map;
    this.options = options;
  }

  public LatLng getPosition() { return options.getPosition(); }

  public BitmapDescriptor getIcon() { return options.getIcon(); }

  public boolean isVisible() { return options.isVisible(); }

  public void showInfoWindow() {
    map.showInfoWindow(this);
  }
}
