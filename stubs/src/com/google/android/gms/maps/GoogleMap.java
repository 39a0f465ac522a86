// Stand-in for the maps library's map (a renderer that can't be had here): keeps its markers,
// padding, camera and listeners, reports the camera idle when it comes to rest (once the map has
// loaded, and after each move), and shows a marker's info window through the InfoWindowAdapter.
package com.google.android.gms.maps;

import android.view.View;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
  public static final int MAP_TYPE_NORMAL = 1;

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  private final View view;
  private final List<Marker> markers = new ArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private int mapType = MAP_TYPE_NORMAL;
  private boolean myLocationEnabled;
  private int[] padding = new int[4];
  private LatLngBounds cameraBounds;
  private InfoWindowAdapter infoWindowAdapter;
  private OnMarkerClickListener markerClickListener;
  private OnCameraIdleListener cameraIdleListener;
  private View infoWindow;

  GoogleMap(View view) {
    this.view = view;
  }

  public int getMapType() { return mapType; }

  public void setMapType(int type) { mapType = type; }

  public UiSettings getUiSettings() { return uiSettings; }

  public boolean isMyLocationEnabled() { return myLocationEnabled; }

  public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

  public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(this, options);
    markers.add(marker);
    return marker;
  }

  public List<Marker> getMarkers() { return markers; }

  public void clear() {
    markers.clear();
    infoWindow = null;
  }

  public void setPadding(int left, int top, int right, int bottom) {
    padding = new int[] {left, top, right, bottom};
  }

  public void moveCamera(CameraUpdate update) {
    cameraBounds = update.bounds;
    cameraStopped();
  }

  /** The bounds the camera was last fitted to, or null before any move. */
  public LatLngBounds getCameraBounds() { return cameraBounds; }

  public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

  /** The camera has come to rest: the idle listener set by then hears of it. */
  void cameraStopped() {
    view.post(() -> {
      if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    });
  }

  /** A tap on the marker, as the renderer would report it. */
  public void clickMarker(Marker marker) {
    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
      marker.showInfoWindow();
    }
  }

  /** The info window shown last, or null. */
  public View getInfoWindow() { return infoWindow; }

  public void showInfoWindow(Marker marker) {
    if (infoWindowAdapter == null) return;
    View window = infoWindowAdapter.getInfoWindow(marker);
    infoWindow = window != null ? window : infoWindowAdapter.getInfoContents(marker);
  }
}
