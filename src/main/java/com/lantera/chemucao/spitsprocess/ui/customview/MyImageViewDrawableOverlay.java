/*
 * Extends a zoomable image view with a layer of stickers that it owns and draws after the image.
 * On touch-down it finds the topmost sticker under the finger, focuses it and picks a mode from
 * the hit. Later moves drag or resize-rotate that sticker, and a delete hit removes it at once.
 * Touches that hit no sticker go to ImageViewTouch unchanged. Either way the last touch position
 * is recorded, so move offsets stay current.
 */
package com.lantera.chemucao.spitsprocess.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑区：在上面画贴纸并处理贴纸的拖动、缩放旋转和删除；没点中贴纸的触摸交给 ImageViewTouch（单击回调）。
 * 标签是叠在上面的 LabelView，它们的点击经 onLabelClick 转给监听者
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    public interface OnDrawableEventListener {
        void onMove(MyHighlightView view);

        void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

        void onDown(MyHighlightView view);

        void onClick(MyHighlightView view);

        void onClick(LabelView label);
    }

    /**
     * Later entries are drawn on top and are tested first for hits.
     */
    private final List<MyHighlightView> mHighlightViews = new ArrayList<>();
    private MyHighlightView mFocus;
    private OnDrawableEventListener mListener;
    /**
     * The mode chosen on ACTION_DOWN lasts for the rest of the gesture; HIT_NONE means the base
     * view handles the gesture.
     */
    private int mMode = MyHighlightView.HIT_NONE;
    /**
     * Set once the focused sticker moves, so lifting the finger after a drag is not reported as a
     * tap.
     */
    private boolean mMoved;
    private float mLastMotionScrollX;
    private float mLastMotionScrollY;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        mListener = listener;
    }

    /**
     * 最近一次触摸的位置
     */
    public float getmLastMotionScrollX() {
        return mLastMotionScrollX;
    }

    public float getmLastMotionScrollY() {
        return mLastMotionScrollY;
    }

    /**
     * 加入贴纸并选中它
     */
    public void addHighlightView(MyHighlightView view) {
        mHighlightViews.add(view);
        setFocus(view);
        invalidate();
    }

    public void onLabelClick(LabelView label) {
        if (mListener != null) {
            mListener.onClick(label);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView view : mHighlightViews) {
            view.draw(canvas, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                MyHighlightView hit = null;
                mMode = MyHighlightView.HIT_NONE;
                // Scans from the sticker drawn last and stops at the first hit; if nothing is hit,
                // mMode ends as HIT_NONE.
                for (int i = mHighlightViews.size() - 1; i >= 0 && hit == null; i--) {
                    mMode = mHighlightViews.get(i).getHit(x, y);
                    if (mMode != MyHighlightView.HIT_NONE) {
                        hit = mHighlightViews.get(i);
                    }
                }
                // A touch on empty space passes null, which clears any focus before the event goes
                // to the base view.
                setFocus(hit);
                invalidate();
                if (hit != null) {
                    if (mListener != null) {
                        mListener.onDown(hit);
                    }
                    // A delete hit removes the sticker from this list and resets the mode, so the
                    // rest of the gesture passes to the base view. hit.onDelete then lets the
                    // sticker's owner update its own state.
                    if (mMode == MyHighlightView.HIT_DELETE) {
                        mHighlightViews.remove(hit);
                        setFocus(null);
                        mMode = MyHighlightView.HIT_NONE;
                        hit.onDelete();
                    }
                    mMoved = false;
                    break;
                }
                return recordAndPass(event);
            case MotionEvent.ACTION_MOVE:
                if (mMode == MyHighlightView.HIT_NONE) {
                    return recordAndPass(event);
                }
                if (mMode == MyHighlightView.HIT_MOVE) {
                    // Moves the sticker by the offset since the previous event, which is why every
                    // handled event stores its position at the end.
                    mFocus.move(x - mLastMotionScrollX, y - mLastMotionScrollY);
                } else {
                    mFocus.growAndRotate(mLastMotionScrollX, mLastMotionScrollY, x, y);
                }
                mMoved = true;
                if (mListener != null) {
                    mListener.onMove(mFocus);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode == MyHighlightView.HIT_NONE) {
                    return recordAndPass(event);
                }
                // Only a press on the body without a drag counts as a tap; a still press on the
                // grow handle reports nothing.
                if (!mMoved && mMode == MyHighlightView.HIT_MOVE && mListener != null) {
                    mListener.onClick(mFocus);
                }
                mMode = MyHighlightView.HIT_NONE;
                break;
            default:
                return recordAndPass(event);
        }
        mLastMotionScrollX = x;
        mLastMotionScrollY = y;
        return true;
    }

    private boolean recordAndPass(MotionEvent event) {
        mLastMotionScrollX = event.getX();
        mLastMotionScrollY = event.getY();
        return super.onTouchEvent(event);
    }

    private void setFocus(MyHighlightView focus) {
        if (focus == mFocus) {
            return;
        }
        MyHighlightView old = mFocus;
        if (old != null) {
            old.setFocus(false);
        }
        if (focus != null) {
            focus.setFocus(true);
        }
        mFocus = focus;
        if (mListener != null) {
            mListener.onFocusChange(focus, old);
        }
    }
}
