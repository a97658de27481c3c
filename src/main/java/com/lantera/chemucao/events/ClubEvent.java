/*
 * Event carrying one mutable status code, set at construction.
 */
package com.lantera.chemucao.events;

public class ClubEvent {
	public int statusCode;
	
	public ClubEvent(int statusCode) {
		this.statusCode = statusCode;
	}
}
