/*
 * Reports a submit's result code together with the event id it concerns.
 */
package com.lantera.chemucao.spitsprocess.event;

public class SubmitSpitslotResultEvent {
    public int code;
    public String eventId;

    public SubmitSpitslotResultEvent(int code, String eventId) {
        this.code = code;
        this.eventId = eventId;
    }
}
