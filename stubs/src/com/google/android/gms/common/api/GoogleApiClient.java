// Stand-in for Google Play services' client: connect() connects at once, since the stand-in
// services live in this process, and tells the callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

  public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  private final Context context;
  private final List<ConnectionCallbacks> callbacks;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean connected;

  private GoogleApiClient(Builder builder) {
    this.context = builder.context;
    this.callbacks = builder.callbacks;
  }

  public Context getContext() {
    return context;
  }

  public void connect() {
    if (connected) return;
    connected = true;
    handler.post(() -> {
      if (!connected) return;
      for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
    });
  }

  public void disconnect() {
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public static class Builder {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.add(callback);
      return this;
    }

    /** The stand-in services never fail to connect. */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    /** Every stand-in API is there, so adding one changes nothing. */
    public Builder addApi(Api api) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(this);
    }
  }
}
