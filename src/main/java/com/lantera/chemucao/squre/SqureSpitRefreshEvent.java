/*
 * Holds one event id, given once at construction, as a public field.
 */
package com.lantera.chemucao.squre;

public class SqureSpitRefreshEvent {

    public String mEventId;

    public SqureSpitRefreshEvent(String eventId) {
        this.mEventId = eventId;
    }
}
