/*
 * While running, it redraws itself every animation frame. Each onDraw draws the lines, advances
 * the phase by 0.2 and schedules the next frame, so stopAni ends the loop by clearing the flag.
 * setValue only stores the level, and the next frame picks it up.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave: three moving sine lines whose height follows the last setValue (0 to 100) while
 * the animation runs; stopped, it is a flat line.
 */
public class WaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mValue, mPhase;
    private boolean mRunning;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xff00e0c6);
    }

    public void startAni() {
        mRunning = true;
        invalidate();
    }

    public void stopAni() {
        mRunning = false;
        mValue = 0;
        invalidate();
    }

    public void setValue(float value) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mValue = Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Amplitude runs from 10% to 100% of half the height. With a height of 200 and a value of
        // 50, it is 100 x (0.1 + 0.45) = 55 px.
        float amplitude = mRunning ? mid * (0.1f + 0.9f * mValue / 100f) : 0;
        for (int line = 0; line < 3; line++) {
            mPath.reset();
            // Each later line is fainter and lower: alpha 255, 175 and 95, and amplitude 100%, 70%
            // and 40% of the base.
            mPaint.setAlpha(255 - line * 80);
            float a = amplitude * (1 - line * 0.3f);
            for (int x = 0; x <= w; x += 4) {
                // The sin(pi * x / w) envelope tapers each line to the middle at both ends.
                double y = mid + a * Math.sin(Math.PI * x / w) * Math.sin(3 * Math.PI * x / w + mPhase + line);
                if (x == 0) {
                    mPath.moveTo(x, (float) y);
                } else {
                    mPath.lineTo(x, (float) y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
        if (mRunning) {
            mPhase += 0.2f;
            postInvalidateOnAnimation();
        }
    }
}
