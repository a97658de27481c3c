/*
 * Builds a tag marker in code: a round dot beside a rounded text bubble, both sized in dp through
 * the display density. Bind a TagItem with init or setEmpty before positioning the label.
 * updateLocation moves the view and writes the rescaled position back into that TagItem, while
 * draw only places the view.
 */
package com.lantera.chemucao.spitsprocess.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.dao.TagItem;

/**
 * 图片上的标签：一个圆点加一段文字。位置用 leftMargin/topMargin 表示，父布局需是 FrameLayout 或 RelativeLayout
 */
public class LabelView extends LinearLayout {

    private final View mDot;
    private final TextView mTextTv;
    private TagItem tagInfo;

    public LabelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density converts dp to pixels: at density 3 the 12 dp dot becomes 36 px and the text
        // padding becomes 24 by 9 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke((int) (2 * density), 0x66000000);
        mDot = new View(context);
        mDot.setBackground(dot);
        addView(mDot, new LayoutParams((int) (12 * density), (int) (12 * density)));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(12 * density);
        mTextTv = new TextView(context);
        mTextTv.setBackground(background);
        mTextTv.setTextColor(Color.WHITE);
        mTextTv.setTextSize(13);
        mTextTv.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = (int) (4 * density);
        addView(mTextTv, params);
    }

    public void init(TagItem tagItem) {
        tagInfo = tagItem;
        mTextTv.setText(tagItem.getName());
    }

    /**
     * 不显示文字的占位标签
     */
    public void setEmpty() {
        // Uses id 0 and an empty name, so no text shows but tagInfo is non-null and updateLocation
        // can still write to it.
        init(new TagItem(0, ""));
    }

    public TagItem getTagInfo() {
        return tagInfo;
    }

    /**
     * 移到父布局中的 (x, y)，并按 1242 像素宽的基准记进标签数据
     */
    public void updateLocation(int x, int y) {
        moveTo(x, y);
        // x is scaled by DEFAULT_PIXEL divided by the screen width, so on a 1080 px screen x = 540
        // is stored as half of DEFAULT_PIXEL. init or setEmpty must run first, because tagInfo is
        // null until then.
        tagInfo.setX(x * AppConstants.DEFAULT_PIXEL / Variables.screenWidthForPortrait);
        tagInfo.setY(y * AppConstants.DEFAULT_PIXEL / Variables.screenWidthForPortrait);
    }

    /**
     * 加到 parent 的 (left, top) 处，isLeft 为 true 时圆点在文字左边；不改标签数据
     */
    public void draw(ViewGroup parent, int left, int top, boolean isLeft) {
        // Re-adds the dot at child index 0 or 1, which puts it before or after the text bubble.
        removeView(mDot);
        addView(mDot, isLeft ? 0 : 1);
        // Adds the label to the parent first so that moveTo gets the parent's layout params. Those
        // params must be margin params, or the cast in moveTo throws.
        parent.addView(this);
        moveTo(left, top);
    }

    /**
     * 圆点一大一小地闪动
     */
    public void newWave() {
        ScaleAnimation wave = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wave.setDuration(800);
        wave.setRepeatCount(Animation.INFINITE);
        wave.setRepeatMode(Animation.REVERSE);
        mDot.startAnimation(wave);
    }

    private void moveTo(int x, int y) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }
}
