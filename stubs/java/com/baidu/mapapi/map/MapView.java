// Stand-in for the Baidu Map SDK's MapView (renderer: plain stand-in): a FrameLayout that draws a plain
// background, the markers and the own position of its BaiduMap, and holds child views (MapViewLayoutParams in
// mapMode put a child at a LatLng). A tap goes to the map's touch listener and to the marker under it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint accuracyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused, zoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accuracyPaint.setColor(Color.argb(60, 40, 120, 230));
        showMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Stored only; no zoom buttons are drawn, unlike the real SDK.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.destroy();
    }

    void showMapType(int type) {
        setBackgroundColor(type == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(62, 84, 58) : Color.rgb(242, 239, 233));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection p = map.projection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof MapViewLayoutParams)) continue;
            MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
            if (lp.layoutMode != MapViewLayoutParams.ELayoutMode.mapMode || lp.position == null) continue;
            Point s = p.toScreenLocation(lp.position);
            int x = s.x - child.getMeasuredWidth() / 2;
            child.layout(x, s.y - child.getMeasuredHeight(), x + child.getMeasuredWidth(), s.y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!paused) {
            Projection p = map.projection();
            for (Overlay o : map.drawOrder()) {
                RectF r = o instanceof Marker ? ((Marker) o).bounds(p) : null;
                if (r != null) canvas.drawBitmap(((Marker) o).icon.getBitmap(), r.left, r.top, paint);
            }
            MyLocationData d = map.myLocationData;
            if (map.myLocationEnabled && d != null) {
                Point s = p.toScreenLocation(new LatLng(d.latitude, d.longitude));
                canvas.drawCircle(s.x, s.y, p.metersToEquatorPixels(d.accuracy), accuracyPaint);
                // locationMode and enableDirection are ignored; without a customMarker only the
                // accuracy circle shows, while the real SDK draws a default icon and follows the
                // position in FOLLOWING mode.
                BitmapDescriptor icon = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
                Bitmap b = icon == null ? null : icon.getBitmap();
                if (b != null) canvas.drawBitmap(b, s.x - b.getWidth() / 2f, s.y - b.getHeight() / 2f, paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map.touchListener != null) map.touchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP counts as a tap, even after a drag, and no gesture pans or zooms the
        // map, unlike the real MapView.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) map.tap(event.getX(), event.getY());
        return true;
    }
}
