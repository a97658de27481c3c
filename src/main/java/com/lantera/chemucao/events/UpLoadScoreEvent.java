/*
 * Event reporting one boolean outcome, isSuccess, set at construction and publicly mutable.
 */
package com.lantera.chemucao.events;

public class UpLoadScoreEvent {
	public boolean isSuccess;

	public UpLoadScoreEvent(boolean isSuccess){
		this.isSuccess = isSuccess;
	}
}
