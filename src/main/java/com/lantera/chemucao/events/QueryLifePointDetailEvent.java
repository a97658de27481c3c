package com.lantera.chemucao.events;

/**
 * Carries the detail page URL of one life-service point.
 */
public class QueryLifePointDetailEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
