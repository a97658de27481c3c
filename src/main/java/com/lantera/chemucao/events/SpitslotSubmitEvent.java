/*
 * Immutable event pairing a vehicle string with a status code; for vehicle A and code 0, toString
 * yields (vehicle=AstatusCode=0).
 */
package com.lantera.chemucao.events;

public class SpitslotSubmitEvent {
    public final String vehicle;
    public final int statusCode;

    public SpitslotSubmitEvent(String vehicle, int code) {
        this.vehicle = vehicle;
        statusCode = code;
    }

    public String toString() {
        return "(vehicle=" + vehicle + "statusCode=" + statusCode + ")";
    }
}
