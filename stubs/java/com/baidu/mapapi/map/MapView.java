/*
 * Stand-in for the Baidu map SDK (not served by any registry). There are no map tiles here: the
 * view shows a plain background and draws, in Web Mercator projection around the map status
 * (centre and zoom), the markers the app added (their icons, or a red pin), the user's own
 * position when enabled, and the info window view above its point. A tap on a marker goes to the
 * marker click listener; any other tap goes to the map click listener with the tapped point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as is onPause; Baidu's MapView needs the activity to call onResume and
     * onPause so that it can resume and pause its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        icons.clear();
    }

    /** Screen position of a point under the current status. */
    PointF toScreen(LatLng p) {
        double world = worldSize();
        LatLng c = map.centre();
        float x = (float) ((mercX(p.longitude) - mercX(c.longitude)) * world + getWidth() / 2.0);
        float y = (float) ((mercY(p.latitude) - mercY(c.latitude)) * world + getHeight() / 2.0);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double world = worldSize();
        LatLng c = map.centre();
        double mx = mercX(c.longitude) + (x - getWidth() / 2.0) / world;
        double my = mercY(c.latitude) + (y - getHeight() / 2.0) / world;
        double lng = mx * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }

    private double worldSize() {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2, map.status.zoom);
    }

    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private Bitmap icon(BitmapDescriptor d) {
        if (d == null) {
            return null;
        }
        Bitmap b = icons.get(d.resourceId);
        if (b == null) {
            try {
                b = BitmapFactory.decodeResource(getResources(), d.resourceId);
            } catch (RuntimeException e) {
                b = null;
            }
            if (b != null) {
                icons.put(d.resourceId, b);
            }
        }
        return b;
    }

    /** Where a marker is drawn: its icon (or pin) stands with its bottom centre on the point. */
    private RectF bounds(Marker m) {
        PointF p = toScreen(m.position);
        Bitmap b = icon(m.icon);
        float density = getResources().getDisplayMetrics().density;
        float w = b != null ? b.getWidth() : 24 * density;
        float h = b != null ? b.getHeight() : 32 * density;
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private List<Marker> visibleMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && o.visible) {
                markers.add((Marker) o);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (Marker m : visibleMarkers()) {
            RectF r = bounds(m);
            Bitmap b = icon(m.icon);
            if (b != null) {
                canvas.drawBitmap(b, r.left, r.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(r.centerX(), r.top + r.width() / 2, r.width() / 2, paint);
                canvas.drawRect(r.centerX() - density, r.top + r.width() / 2, r.centerX() + density,
                        r.bottom, paint);
            }
        }
        // The configuration set through setMyLocationConfigeration is never read here, so a custom
        // marker icon still draws as the blue dot; Baidu's map draws the custom icon instead.
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            PointF p = toScreen(new LatLng(me.latitude, me.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 16 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow w = map.infoWindow;
        if (w != null && w.view != null && w.view.getParent() == this && w.position != null) {
            PointF p = toScreen(w.position);
            View v = w.view;
            int l = Math.round(p.x - v.getMeasuredWidth() / 2f);
            int b = Math.round(p.y + w.yOffset);
            v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
        }
    }

    /**
     * Drags and pinches are consumed but do nothing, so the stub never pans or zooms; on Baidu's
     * map these gestures move the centre and change the zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        List<Marker> markers = visibleMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (bounds(m).contains(x, y)) {
                if (map.markerClickListener != null && map.markerClickListener.onMarkerClick(m)) {
                    return;
                }
                break;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
