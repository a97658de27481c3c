/*
 * Relays ScrollView's onScrollChanged hook to one listener, passing this view and the new and old
 * offsets, after the base class has handled the change.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, it scrolls like a plain ScrollView.
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
