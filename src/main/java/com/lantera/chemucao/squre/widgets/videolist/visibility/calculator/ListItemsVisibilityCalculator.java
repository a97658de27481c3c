package com.lantera.chemucao.squre.widgets.videolist.visibility.calculator;

/**
 * Gets scroll events so it can decide which list item is active.
 */
public interface ListItemsVisibilityCalculator {
    void onScrolled(int scrollState);

    void onScrollStateIdle();
}
