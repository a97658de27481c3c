/*
 * Builds the whole screen in code from a single TouchImageView, so no layout resource is used. The
 * url goes to ImageLoaderUtil, which loads it asynchronously. TouchImageView turns a tap into a
 * click, and that click ends the activity.
 */
package com.lantera.chemucao.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lantera.chemucao.utils.ImageLoaderUtil;

/**
 * Shows the picture at the "image_url" extra full screen, zoomable; a tap closes it.
 */
public class ImageDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because a window feature cannot be requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TouchImageView image = new TouchImageView(this, null);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        ImageLoaderUtil.loadImage(getIntent().getStringExtra("image_url"), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
