/*
 * Measures normally, then forces the height to equal the measured width, whatever height the
 * parent offered; a view measured 720 wide becomes 720x720.
 */
package com.lantera.chemucao.squre.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高相等的图片：标签坐标都按宽度换算，所以图片区域取正方形
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
