/*
 * Marks the end of a submit, with the sender's type and the event id.
 */
package com.lantera.chemucao.spitsprocess.event;

public class SubmitSpitslotFinishEvent {
    /**
     * 由于提交完成事件可能由多个地方发出，订阅时进行事件过滤的情况下使用该事件
     */
    public String mType;
    public String eventId;

    /**
     * Leaves both fields null.
     */
    public SubmitSpitslotFinishEvent() {
    }

    public SubmitSpitslotFinishEvent(String type, String id) {
        mType = type;
        eventId = id;
    }
}
