// Stand-in for Google Play services' fused location provider, over the platform LocationManager:
// the last known location is the newest of the enabled providers' last fixes, and updates come
// from every enabled provider while they are requested.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real fused provider, which throws when the client isn't connected, this stub never
 * checks the connection; it reads the newest platform provider fix and requests updates from every
 * provider enabled at that moment.
 */
public class LocationServices {
  public static final Api API = new Api("LocationServices.API");
  public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

  @SuppressLint("MissingPermission")
  public static class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
      return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
      Location newest = null;
      for (String provider : manager(client).getProviders(true)) {
        Location location = manager(client).getLastKnownLocation(provider);
        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
          newest = location;
        }
      }
      return newest;
    }

    public void requestLocationUpdates(
        GoogleApiClient client, LocationRequest request, LocationListener listener) {
      removeLocationUpdates(client, listener);
      android.location.LocationListener platform = listener::onLocationChanged;
      listeners.put(listener, platform);
      for (String provider : manager(client).getProviders(true)) {
        manager(client).requestLocationUpdates(
            provider, request.getInterval(), 0f, platform, Looper.getMainLooper());
      }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
      android.location.LocationListener platform = listeners.remove(listener);
      if (platform != null) manager(client).removeUpdates(platform);
    }
  }
}
