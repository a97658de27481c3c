package com.lantera.chemucao.squre.widgets.videolist.visibility.scroll;

import android.view.View;

/**
 * Exposes the list's child views and the range of visible positions.
 */
public interface ItemsPositionGetter {
    View getChildAt(int position);

    int getChildCount();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    int indexOfChild(View view);
}
