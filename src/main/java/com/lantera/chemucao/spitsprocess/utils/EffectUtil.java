/*
 * Static helpers that connect stickers and labels to the editing overlay. Each sticker is created
 * here, added to the overlay and also kept in a static list shared across calls. applyOnSave draws
 * that list onto the output canvas, and clear empties it. Labels are plain child views of a
 * container with a drag-and-tap touch handler, and their taps are routed back through the overlay.
 */
package com.lantera.chemucao.spitsprocess.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lantera.chemucao.R;
import com.lantera.chemucao.spitsprocess.dao.Addon;
import com.lantera.chemucao.spitsprocess.ui.customview.LabelView;
import com.lantera.chemucao.spitsprocess.ui.customview.MyHighlightView;
import com.lantera.chemucao.spitsprocess.ui.customview.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 贴纸和标签的添加、删除，以及保存时把贴纸画到图片上
 */
public class EffectUtil {

    // 三组贴纸
    public static List<Addon> addonList0 = Arrays.asList(new Addon(R.drawable.sticker0_1), new Addon(R.drawable.sticker0_2),
            new Addon(R.drawable.sticker0_3), new Addon(R.drawable.sticker0_4));
    public static List<Addon> addonList1 = Arrays.asList(new Addon(R.drawable.sticker1_1), new Addon(R.drawable.sticker1_2),
            new Addon(R.drawable.sticker1_3), new Addon(R.drawable.sticker1_4));
    public static List<Addon> addonList2 = Arrays.asList(new Addon(R.drawable.sticker2_1), new Addon(R.drawable.sticker2_2),
            new Addon(R.drawable.sticker2_3), new Addon(R.drawable.sticker2_4));

    /**
     * 当前编辑中的贴纸
     */
    private static final List<MyHighlightView> hightlistViews = new ArrayList<>();

    public interface StickerCallback {
        void onRemoveSticker(Addon sticker);
    }

    /**
     * 开始编辑新图片前清掉上一张的贴纸
     */
    public static void clear() {
        hightlistViews.clear();
    }

    /**
     * 在编辑区中央加一张宽为编辑区三分之一的贴纸；贴纸被删除时回调 callback
     */
    public static MyHighlightView addStickerImage(final MyImageViewDrawableOverlay overlay, Context context,
                                                  final Addon sticker, final StickerCallback callback) {
        Drawable drawable = context.getResources().getDrawable(sticker.getId());
        // Width is a third of the overlay and height keeps the drawable's aspect ratio: a 1080 px
        // overlay and a 200x100 drawable give 360x180.
        int width = overlay.getWidth() / 3;
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        final MyHighlightView view = new MyHighlightView(drawable, overlay.getWidth() / 2f, overlay.getHeight() / 2f, width, height);
        // On delete, the view is dropped from the save list, the overlay redraws, and the caller
        // learns which addon was removed. callback is called without a null check, so it must be
        // non-null.
        view.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                hightlistViews.remove(view);
                overlay.invalidate();
                callback.onRemoveSticker(sticker);
            }
        });
        // The sticker is kept in both lists: the overlay's list drives drawing and touch, and this
        // one drives saving.
        hightlistViews.add(view);
        overlay.addHighlightView(view);
        return view;
    }

    /**
     * 把标签放进 container 的 (left, top)，可拖动，单击时通知编辑区
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addLabelEditable(final MyImageViewDrawableOverlay overlay, final ViewGroup container,
                                        final LabelView label, int left, int top) {
        // Added before updateLocation, which needs the container's layout params and writes the
        // start position into the TagItem.
        container.addView(label);
        label.updateLocation(left, top);
        // Until the finger travels more than the touch slop on either axis, the label counts as
        // tapped, not dragged.
        final int touchSlop = ViewConfiguration.get(label.getContext()).getScaledTouchSlop();
        label.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startLeft, startTop;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Uses raw screen coordinates because the label moves during the drag,
                        // which would shift view-relative ones.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = label.getLeft();
                        startTop = label.getTop();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once a drag starts it stays a drag, even if the finger comes back near
                        // the start.
                        moved = moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (moved) {
                            // 不拖出编辑区
                            int x = Math.max(0, Math.min(container.getWidth() - label.getWidth(), startLeft + (int) dx));
                            int y = Math.max(0, Math.min(container.getHeight() - label.getHeight(), startTop + (int) dy));
                            label.updateLocation(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            overlay.onLabelClick(label);
                        }
                        break;
                }
                // Consumes every event so the overlay underneath never sees touches that start on
                // a label.
                return true;
            }
        });
    }

    public static void removeLabelEditable(MyImageViewDrawableOverlay overlay, ViewGroup container, LabelView label) {
        container.removeView(label);
    }

    /**
     * 把贴纸（不含边框和标签）画到与编辑区同尺寸的 canvas 上
     */
    public static void applyOnSave(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        // Draws in list order so later stickers land on top, as on screen, and passes false to
        // leave out the frame and handles.
        for (MyHighlightView view : hightlistViews) {
            view.draw(canvas, false);
        }
    }
}
