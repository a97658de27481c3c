// Stand-in for the zoomable ImageViewTouch under its repackaged name (widget): all the work is
// done by the served imagezoom library's ImageViewTouch, which this extends.
package com.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
