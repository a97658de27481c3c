/*
 * Clips the image to an oval path that is rebuilt whenever the size changes. draw() adds the same
 * clip around the whole view, background included, only when round background is on. onDraw clips
 * the content and then strokes the border outside that clip.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn inside the oval that fills the view, with an optional border. With a round
 * background the background is clipped to the oval too. getIsLoadBitmap tells whether the image
 * now shown was set as a bitmap (a loaded picture) rather than a resource or drawable.
 */
public class RoundedImageView extends ImageView {
    private final Path mClip = new Path();
    private final RectF mOval = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;
    private boolean mRoundBackground;
    /**
     * True only after setImageBitmap with a non-null bitmap; a later drawable or resource clears
     * it.
     */
    private boolean mIsLoadBitmap;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int px) {
        mBorderWidth = px;
        mBorderPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setRoundBackground(boolean round) {
        mRoundBackground = round;
        invalidate();
    }

    public boolean getIsLoadBitmap() {
        return mIsLoadBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Set after the super call, because ImageView wraps the bitmap in a drawable and passes it
        // to setImageDrawable, which clears the flag.
        mIsLoadBitmap = bm != null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mIsLoadBitmap = false;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mIsLoadBitmap = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval fills the full bounds, so a 100 x 60 view clips to an ellipse that is 100 wide
        // and 60 tall.
        mOval.set(0, 0, w, h);
        mClip.reset();
        mClip.addOval(mOval, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mRoundBackground) {
            super.draw(canvas);
            return;
        }
        // Clipping around super.draw covers the background too; the clip in onDraw alone would
        // leave the background rectangular.
        canvas.save();
        canvas.clipPath(mClip);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // Insets the oval by half the stroke so the whole border lies inside the view. A 4 px
            // border is drawn on the oval from (2,2) to (w-2,h-2).
            float half = mBorderWidth / 2f;
            canvas.drawOval(new RectF(half, half, getWidth() - half, getHeight() - half), mBorderPaint);
        }
    }
}
