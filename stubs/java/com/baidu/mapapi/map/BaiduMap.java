/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map shown by a MapView. It keeps
 * the overlays, status, info window and own-position data the app gives it; MapView draws them on
 * a plain background and reports taps on markers and on the map to the listeners set here.
 */
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    int mapType = MAP_TYPE_NORMAL;
    MapStatus status = new MapStatus.Builder().build();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            status = update.status;
            view.requestLayout();
            view.invalidate();
        }
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window != null && window.view != null) {
            view.addView(window.view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The centre: the status target, else the first marker, else 0,0. */
    LatLng centre() {
        if (status.target != null) {
            return status.target;
        }
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                return ((Marker) o).position;
            }
        }
        return new LatLng(0, 0);
    }
}
