/*
 * Callback for scroll changes that receives the ObservableScrollView with its new and old x and y
 * values.
 */
package com.lantera.chemucao.ui.view;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
