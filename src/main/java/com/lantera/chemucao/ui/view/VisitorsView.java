/*
 * Builds a vertical column in code, centred horizontally: a 40 dp square CircleImageView above a
 * one-line name label in 12 sp. The setters pass straight through to these two views.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

/**
 * One visitor: a round portrait loaded from the network above the visitor's name.
 */
public class VisitorsView extends LinearLayout {
    private final CircleImageView mIcon;
    private final TextView mName;

    public VisitorsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // At a density of 3 the portrait is 120 px square.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        mIcon = new CircleImageView(context);
        addView(mIcon, new LayoutParams(size, size));
        mName = new TextView(context);
        mName.setSingleLine();
        // A single-argument setTextSize takes scaled pixels, so this is 12 sp.
        mName.setTextSize(12);
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconImageDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mIcon.setImageUrl(url, imageLoader);
    }

    public void setName(String name) {
        mName.setText(name);
    }
}
