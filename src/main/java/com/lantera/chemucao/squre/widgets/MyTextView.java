/*
 * Shrinks the text size after each size or text change until the text, wrapped at the view's
 * width, fits the view's height. Every attempt starts from the size read at construction, so text
 * can grow back when it gets shorter.
 */
package com.lantera.chemucao.squre.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 色块上的文字：文字放不下时逐步缩小字号（最小为原字号的一半）
 */
public class MyTextView extends TextView {
    private final float mMaxSize;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after the XML attributes are applied, so this is the size declared in the layout.
        mMaxSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the view has no size, so fitting waits for onSizeChanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxSize;
        // Steps down one pixel at a time. Starting from 30 it measures sizes 30 down to 16, and if
        // none fit it stops at 15 without measuring it.
        for (; size > mMaxSize / 2; size--) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            if (layout.getHeight() <= height) {
                break;
            }
        }
        // Calls setTextSize only when the size actually changes, avoiding an extra relayout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
