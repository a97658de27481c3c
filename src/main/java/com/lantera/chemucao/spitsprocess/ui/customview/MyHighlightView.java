/*
 * Models one sticker as a drawable with a center, a scale and a rotation; it is drawn and
 * hit-tested in a local frame centred on the sticker and turned by that rotation. The overlay view
 * owns a list of these. On touch-down it calls getHit, then move or growAndRotate as the finger
 * moves. setFocus toggles the frame and the two corner handles, and onDelete forwards a delete hit
 * to the registered listener.
 */
package com.lantera.chemucao.spitsprocess.ui.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 编辑区上的一张贴纸：图片加选中时的边框，左上角的删除钮和右下角的缩放旋转钮。
 * 位置是中心点，角度以度计，坐标都是编辑区的像素
 */
public class MyHighlightView {

    public static final int HIT_NONE = 0;
    public static final int HIT_MOVE = 1;
    public static final int HIT_DELETE = 2;
    public static final int HIT_GROW = 3;

    /**
     * Handle radius in canvas pixels, not scaled with the sticker. getHit accepts touches up to
     * 1.5 times this, i.e. 36 px from a handle's center.
     */
    private static final float HANDLE_RADIUS = 24f;
    /**
     * Keeps the sticker from shrinking below 30% of its initial width and height.
     */
    private static final float MIN_SCALE = 0.3f;

    private final Drawable mDrawable;
    private final int mWidth;
    private final int mHeight;
    private float mCenterX;
    private float mCenterY;
    private float mScale = 1f;
    private float mRotation;
    private boolean mFocused;
    private OnDeleteClickListener mDeleteListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    public MyHighlightView(Drawable drawable, float centerX, float centerY, int width, int height) {
        mDrawable = drawable;
        mCenterX = centerX;
        mCenterY = centerY;
        mWidth = width;
        mHeight = height;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteListener = listener;
    }

    void onDelete() {
        if (mDeleteListener != null) {
            mDeleteListener.onDeleteClick();
        }
    }

    void setFocus(boolean focused) {
        mFocused = focused;
    }

    /**
     * @param withFrame 为 false 时只画贴纸（保存图片时用）
     */
    public void draw(Canvas canvas, boolean withFrame) {
        float halfW = mWidth * mScale / 2;
        float halfH = mHeight * mScale / 2;
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate(mRotation);
        // The bounds are centred on the origin because the canvas was moved to the sticker's
        // center and rotated, so the drawable turns about its own center.
        mDrawable.setBounds((int) -halfW, (int) -halfH, (int) halfW, (int) halfH);
        mDrawable.draw(canvas);
        if (withFrame && mFocused) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(-halfW, -halfH, halfW, halfH, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(-halfW, -halfH, HANDLE_RADIUS, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(halfW, halfH, HANDLE_RADIUS, mPaint);
            mPaint.setStrokeWidth(5);
            float x = HANDLE_RADIUS / 2;
            canvas.drawLine(-halfW - x, -halfH - x, -halfW + x, -halfH + x, mPaint);
            canvas.drawLine(-halfW - x, -halfH + x, -halfW + x, -halfH - x, mPaint);
        }
        canvas.restore();
    }

    /**
     * 点 (x, y) 落在哪里；删除钮和缩放钮只在选中时有效
     */
    public int getHit(float x, float y) {
        // Undoes the rotation by turning the touch offset by -mRotation into the sticker's
        // axis-aligned frame. For example, with rotation 90 a touch 10 px below the center gives
        // localX 10 and localY 0, which lies on the right half.
        double angle = Math.toRadians(-mRotation);
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        float localX = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        float localY = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        float halfW = mWidth * mScale / 2;
        float halfH = mHeight * mScale / 2;
        // Handles are checked before the body because a corner touch also lies inside the box.
        if (mFocused && Math.hypot(localX + halfW, localY + halfH) <= HANDLE_RADIUS * 1.5) {
            return HIT_DELETE;
        }
        if (mFocused && Math.hypot(localX - halfW, localY - halfH) <= HANDLE_RADIUS * 1.5) {
            return HIT_GROW;
        }
        return Math.abs(localX) <= halfW && Math.abs(localY) <= halfH ? HIT_MOVE : HIT_NONE;
    }

    void move(float dx, float dy) {
        mCenterX += dx;
        mCenterY += dy;
    }

    /**
     * 拖动缩放钮从 (lastX, lastY) 到 (x, y)：按到中心的距离缩放，按绕中心的角度旋转
     */
    void growAndRotate(float lastX, float lastY, float x, float y) {
        double lastDistance = Math.hypot(lastX - mCenterX, lastY - mCenterY);
        if (lastDistance > 0) {
            // Scales by the ratio of the finger's new and old distances from the center: moving
            // from 100 px to 150 px multiplies the scale by 1.5. A previous point exactly at the
            // center is skipped to avoid dividing by zero.
            mScale = Math.max(MIN_SCALE, (float) (mScale * Math.hypot(x - mCenterX, y - mCenterY) / lastDistance));
        }
        // Adds the change in the finger's angle about the center, converted to degrees to match
        // mRotation.
        mRotation += (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX) - Math.atan2(lastY - mCenterY, lastX - mCenterX));
    }
}
