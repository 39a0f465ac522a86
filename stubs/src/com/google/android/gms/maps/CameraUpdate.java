// Stand-in for a maps camera move: the bounds the camera is fitted to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
  final LatLngBounds bounds;
  CameraUpdate(LatLngBounds bounds) {
    this.bounds = bounds;
  }
}
