package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round network head photo in message rows; it draws as CircleImageView does.
 */
public class NetHeadPhotoView extends CircleImageView {

    public NetHeadPhotoView(Context context) {
        super(context);
    }

    public NetHeadPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
