/*
 * Event holding two flags, isCar and isFragment; toString shows only isCar, as (isCar=true).
 */
package com.lantera.chemucao.events;

public class QueryCarRoadResponseEvent {
	public boolean isCar;
	public boolean isFragment;
	
	public QueryCarRoadResponseEvent(boolean isCar, boolean isFragment) {
		this.isCar = isCar;
		this.isFragment = isFragment;
	}
	
	public String toString() {
        return "(isCar=" + isCar + ")";
    }
}
