// Stand-in for the maps library's marker description.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  private LatLng position;
  private BitmapDescriptor icon;
  private boolean visible = true;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public LatLng getPosition() { return position; }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public BitmapDescriptor getIcon() { return icon; }

  public MarkerOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public boolean isVisible() { return visible; }
}
