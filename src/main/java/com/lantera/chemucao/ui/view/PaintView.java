/*
 * Keeps finished strokes in an offscreen bitmap and the stroke in progress in a Path, and onDraw
 * draws the bitmap first and the path on top. A touch down starts the path, each move extends it,
 * and lifting the finger draws the path into the bitmap and resets it.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer of width x height on which the finger paints thick opaque strokes, used to
 * black out parts of the picture beneath. clear() wipes the strokes.
 */
public class PaintView extends View {
    private final Bitmap mLayer;
    private final Canvas mLayerCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLastX, mLastY;

    public PaintView(Context context, int width, int height) {
        super(context);
        // The layer's size is fixed at construction and does not follow the view's real size, so
        // strokes outside it are not kept.
        mLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mLayerCanvas = new Canvas(mLayer);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 20 dp wide; at a density of 3 that is 60 px.
        mPaint.setStrokeWidth(20 * context.getResources().getDisplayMetrics().density);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void clear() {
        mLayer.eraseColor(Color.TRANSPARENT);
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mLayer, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke by using the previous point as the control point and ending
                // at the midpoint. For example, from (10,10) to (30,20) the curve ends at (20,15).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // Commits the stroke into the layer so that it survives the path reset.
                mLayerCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
            default:
                // Other actions are declined and do not update the last point.
                return false;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
