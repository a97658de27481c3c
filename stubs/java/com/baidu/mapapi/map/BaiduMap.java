// Stand-in for the Baidu Map SDK's BaiduMap (renderer: plain stand-in). It keeps the map status (centre, zoom),
// overlays, own-location data and listeners of one MapView. onMapLoaded and the status-change callbacks are
// posted to the main looper; getProjection() is null until the map has loaded.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded, traffic;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    /**
     * The flag is only stored and read back; no traffic layer is drawn, unlike the real SDK, which
     * shows live traffic when it is on.
     */
    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    /**
     * Only the MapView background colour changes here; the real SDK switches to satellite imagery.
     */
    public void setMapType(int type) {
        mapType = type;
        view.showMapType(type);
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(() -> {
            loaded = true;
            callback.onMapLoaded();
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * durationMs is ignored: the change is applied in one step on the main looper, while the real
     * SDK animates it over that time.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(final MapStatusUpdate update) {
        handler.post(() -> {
            MapStatus before = getMapStatus();
            LatLng t = update.target;
            float z = update.zoom;
            if (update.bounds != null) {
                t = update.bounds.getCenter();
                z = fitZoom(update.bounds);
            }
            if (t != null) target = t;
            if (!Float.isNaN(z)) zoom = Math.max(3, Math.min(21, z));
            view.requestLayout();
            redraw();
            // The three callbacks fire back to back once the change is applied, with none of the
            // intermediate statuses the real SDK reports during an animation or gesture.
            if (statusListener != null) {
                MapStatus after = getMapStatus();
                statusListener.onMapStatusChangeStart(before);
                statusListener.onMapStatusChange(after);
                statusListener.onMapStatusChangeFinish(after);
            }
        });
    }

    private float fitZoom(LatLngBounds b) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return zoom;
        double lng = 360.0 * view.getWidth() / (256 * (b.northeast.longitude - b.southwest.longitude));
        double lat = 360.0 * view.getHeight() * Math.cos(Math.toRadians(b.getCenter().latitude))
                / (256 * (b.northeast.latitude - b.southwest.latitude));
        return (float) (Math.log(Math.min(lng, lat)) / Math.log(2));
    }

    public MapStatus getMapStatus() {
        Projection p = projection();
        LatLngBounds bound = new LatLngBounds.Builder().include(p.fromScreenLocation(new Point(0, 0)))
                .include(p.fromScreenLocation(new Point(view.getWidth(), view.getHeight()))).build();
        return new MapStatus(target, zoom, bound);
    }

    public Projection getProjection() {
        return loaded ? projection() : null;
    }

    Projection projection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    /** Overlays from bottom to top: by zIndex, then in the order added. */
    List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return list;
    }

    /** A tap at (x, y) goes to the top marker under it. */
    void tap(float x, float y) {
        List<Overlay> list = drawOrder();
        Projection p = projection();
        for (int i = list.size() - 1; i >= 0 && markerClickListener != null; i--) {
            RectF r = list.get(i) instanceof Marker ? ((Marker) list.get(i)).bounds(p) : null;
            if (r != null && r.contains(x, y)) {
                markerClickListener.onMarkerClick((Marker) list.get(i));
                return;
            }
        }
    }

    void redraw() {
        view.invalidate();
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }
}
