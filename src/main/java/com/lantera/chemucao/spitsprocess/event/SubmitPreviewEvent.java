/*
 * Carries one FeedItem set through setFeedItem; getFeedItem returns null until it is set.
 */
package com.lantera.chemucao.spitsprocess.event;

import com.lantera.chemucao.spitsprocess.dao.FeedItem;

public class SubmitPreviewEvent {
    private FeedItem feedItem;

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }
}
