// Stand-in for the maps library's fragment: an empty view in place of the rendered map, and a
// GoogleMap handed to getMapAsync once that view is on screen, its camera then at rest.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
  private final List<OnMapReadyCallback> pending = new ArrayList<>();
  private GoogleMap map;

  public static SupportMapFragment newInstance() {
    return new SupportMapFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout view = new FrameLayout(inflater.getContext());
    map = new GoogleMap(view);
    view.setTag(map);
    view.post(() -> {
      for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
      pending.clear();
      map.cameraStopped();
    });
    return view;
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    if (map != null) callback.onMapReady(map);
    else pending.add(callback);
  }
}
