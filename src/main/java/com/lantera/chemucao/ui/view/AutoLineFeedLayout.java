/*
 * Arranges children in rows that wrap at the available width. onMeasure sizes each child, either
 * from the child-height settings or from the parent's specs. It then runs place without moving
 * anything, to learn the size it needs. onLayout runs the same place with the final width and
 * positions the children, so both passes agree on the rows when the width matches. Each setter
 * asks for a new layout.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * With a child height set, every child is childHeight high and childHeight * widthRatio wide.
 */
public class AutoLineFeedLayout extends ViewGroup {
    /**
     * mWidthRatio starts at 1, so setting only a child height gives square children. The two
     * spaces are the gaps between rows and between neighbours in a row.
     */
    private int mChildHeight, mWidthRatio = 1, mHeightSpace, mWidthSpace;

    public AutoLineFeedLayout(Context context) {
        super(context);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildHeight(int px) {
        mChildHeight = px;
        requestLayout();
    }

    public void setChildWidthRatio(int ratio) {
        mWidthRatio = ratio;
        requestLayout();
    }

    public void setChildHeightSpace(int px) {
        mHeightSpace = px;
        requestLayout();
    }

    public void setChildViewWidthSpace(int px) {
        mWidthSpace = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mChildHeight > 0) {
                // With childHeight 40 and ratio 3, each child is exactly 120 by 40, whatever its
                // own layout params say.
                child.measure(MeasureSpec.makeMeasureSpec(mChildHeight * mWidthRatio, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // With no width limit, lines never wrap, and the layout takes the width of its single
        // line.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
            ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int[] size = place(width, false);
        setMeasuredDimension(width == Integer.MAX_VALUE ? size[0] : width,
            resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * Runs the flow for the given width, placing the children when layout is true. Returns the
     * width of the widest line and the total height.
     */
    private int[] place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, maxRight = 0;
        int right = width == Integer.MAX_VALUE ? width : width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child too wide for an empty line still goes on it, so every line holds at least
            // one child. At width 300 with no padding, spacing 10 and 120-wide children, the third
            // would start at 260; 260 + 120 > 300, so it wraps to the next line.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mHeightSpace;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            // The spacing after the last child of a line is not counted in the width.
            maxRight = Math.max(maxRight, x + w + getPaddingRight());
            x += w + mWidthSpace;
            lineHeight = Math.max(lineHeight, h);
        }
        // The height adds top and bottom padding, with no row spacing after the last line.
        return new int[]{maxRight, y + lineHeight + getPaddingBottom()};
    }
}
