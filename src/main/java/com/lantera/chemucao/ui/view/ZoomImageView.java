package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image; it zooms and pans as TouchImageView does.
 */
public class ZoomImageView extends TouchImageView {

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
