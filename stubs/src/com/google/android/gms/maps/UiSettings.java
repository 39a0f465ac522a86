// Stand-in for the maps library's UI switches; the stand-in map draws none of them.
package com.google.android.gms.maps;

public final class UiSettings {
  private boolean compassEnabled = true;
  private boolean myLocationButtonEnabled = true;
  private boolean zoomControlsEnabled = true;
  private boolean mapToolbarEnabled = true;

  public boolean isCompassEnabled() { return compassEnabled; }

  public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

  public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }

  public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

  public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }

  public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

  public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }

  public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
}
