package com.lantera.chemucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lantera.chemucao.component.MyGridView;

/**
 * The province grid: a grid that shows all its rows without scrolling, as MyGridView does.
 */
public class GrapeGridview extends MyGridView {

    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
