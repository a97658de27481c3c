package com.lantera.chemucao.events;

/**
 * Carries the phone whose profile was loaded; the profile itself is read from the model.
 */
public class QueryPersonResponseEvent {
    public final String phone;

    public QueryPersonResponseEvent(String phone){
    	this.phone = phone;
    }
}
