/*
 * Final, immutable event holding one status code; toString renders it as (statusCode=N).
 */
package com.lantera.chemucao.events;

public final class FindNearByCarsEvent {
    public final int statusCode;

    public FindNearByCarsEvent(int code) {
        statusCode = code;
    }

    public String toString() {
        return "(statusCode=" + statusCode + ")";
    }
}
