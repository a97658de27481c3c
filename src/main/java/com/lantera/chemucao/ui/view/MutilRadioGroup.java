/*
 * Keeps its own list of RadioButtons and gives every one of them the same child listener. When a
 * button becomes checked, that listener unchecks the rest and forwards the button's id. Buttons
 * are collected when views arrive through addView, which walks nested ViewGroups recursively at
 * that moment.
 */
package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit in nested rows: checking one, by a tap or by
 * setChecked(true), unchecks the others and reports the checked id to the listener.
 */
public class MutilRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }

    /**
     * Holds only the buttons that were in a subtree when that subtree was added here.
     */
    private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
    private OnCheckedChangeListener mListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecking a button fires this listener too, with isChecked false. Returning early
            // stops those calls from unchecking other buttons or reporting again.
            if (!isChecked) {
                return;
            }
            // Each setChecked(false) re-enters this listener with false and returns at once, so
            // the calls cannot loop.
            for (RadioButton other : mButtons) {
                if (other != button) {
                    other.setChecked(false);
                }
            }
            if (mListener != null) {
                mListener.onCheckedChanged(MutilRadioGroup.this, button.getId());
            }
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every addView overload of ViewGroup ends up in this three-argument version, so views
        // inflated from XML are watched as well.
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            mButtons.add((RadioButton) view);
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
