package com.lantera.chemucao.events;

/**
 * Result of a spit at a car or road: success flag, the plate or road name, and the server code.
 */
public class SubmitResultEvent {
    public final boolean success;
    public final String vehicleOrName;
    public final int statusCode;

    public SubmitResultEvent(boolean success, String vehicleOrName, int code) {
        this.success = success;
        this.vehicleOrName = vehicleOrName;
        statusCode = code;
    }
}
