package com.lantera.chemucao.squre.widgets.videolist.visibility.items;

import android.view.View;

/**
 * An item that the visibility calculator switches between active and inactive.
 */
public interface ListItem {

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);

}
