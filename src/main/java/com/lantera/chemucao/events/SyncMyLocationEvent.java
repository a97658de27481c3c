/*
 * Immutable event holding one status code; for code 2, toString yields (SyncMyLocationEvent=2).
 */
package com.lantera.chemucao.events;

public class SyncMyLocationEvent {
    public final int statusCode;

    public SyncMyLocationEvent(int code) {
        statusCode = code;
    }

    public String toString() {
        return "(SyncMyLocationEvent=" + statusCode + ")";
    }
}
