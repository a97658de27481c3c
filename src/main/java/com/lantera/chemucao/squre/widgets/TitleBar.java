/*
 * Builds one equal-width tab per page of the ViewPager passed to setViewPager. It keeps the
 * pager's scroll position and offset, updated from the pager's scroll callbacks. dispatchDraw
 * turns that state into an indicator bar under the tabs, and select recolors the tabs when a page
 * is selected. setViewPager must be called after the pager has its adapter.
 */
package com.lantera.chemucao.squre.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * 广场顶部的标签栏：每页一个标题，点击切换页面，选中页标题高亮，下划线随页面滑动
 */
public class TitleBar extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mPosition;
    private float mOffset;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorPaint.setColor(getResources().getColor(R.color.talk_title));
        // 3dp tall, truncated to int; at density 2 that is 6 pixels.
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(final ViewPager pager) {
        // Clears earlier tabs so that each child index equals its page index.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                // The offset runs from 0 to 1 toward the next page, so the bar moves smoothly
                // while the user drags.
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Seeds the position and tab colors from the current page, since no callback fires until
        // the pager moves.
        mPosition = pager.getCurrentItem();
        select(mPosition);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? getResources().getColor(R.color.talk_title) : 0xff888888);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float tabWidth = getWidth() / (float) getChildCount();
            // Drawn after the children so it sits on top. With two tabs on a 1080-pixel bar, page
            // 0 at offset 0.5 puts the bar from 270 to 810.
            float left = (mPosition + mOffset) * tabWidth;
            canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mIndicatorPaint);
        }
    }
}
