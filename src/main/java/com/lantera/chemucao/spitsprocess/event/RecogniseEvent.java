/*
 * Pairs a result code with the recognition result.
 */
package com.lantera.chemucao.spitsprocess.event;

import com.lantera.chemucao.spitsprocess.dao.RecognisedInfo;

public class RecogniseEvent {
    public int code;
    public RecognisedInfo recognisedInfo;

    public RecogniseEvent(int code, RecognisedInfo recognisedInfo) {
        this.code = code;
        this.recognisedInfo = recognisedInfo;
    }

    /**
     * Code-only form; recognisedInfo stays null, so receivers must check it.
     */
    public RecogniseEvent(int code) {
        this.code = code;
    }
}
