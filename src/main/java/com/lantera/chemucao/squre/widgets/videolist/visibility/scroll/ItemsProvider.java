package com.lantera.chemucao.squre.widgets.videolist.visibility.scroll;

import com.lantera.chemucao.squre.widgets.videolist.visibility.items.ListItem;

/**
 * Supplies the items the visibility calculator checks.
 */
public interface ItemsProvider {
    /**
     * @return count of list items that may be taken into account by {@link ListItemsVisibilityCalculator}
     */
    int listItemSize();

    /**
     * @param position position of the item which we want to get
     * @return instance of {@link ListItem}
     */
    ListItem getListItem(int position);
}
