/*
 * Event with a public zoom level; the no-argument constructor leaves it at 0.
 */
package com.lantera.chemucao.events;

public class MapStatusChangeFinishEvent {
	public int zoomLevel;
	
    public MapStatusChangeFinishEvent() {

    }

    public MapStatusChangeFinishEvent(int level) {
    	this.zoomLevel = level;
    }
}
