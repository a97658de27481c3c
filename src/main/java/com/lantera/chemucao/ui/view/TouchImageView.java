package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An image that zooms with pinch and double tap and pans when zoomed (the imagezoom library's
 * view). A single tap counts as a click, so an OnClickListener works on it.
 */
public class TouchImageView extends ImageViewTouch {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleTapListener(new OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                performClick();
            }
        });
    }
}
