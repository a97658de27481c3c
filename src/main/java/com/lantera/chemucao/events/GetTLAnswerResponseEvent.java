/*
 * Immutable event carrying one answer string; toString wraps it in parentheses, for example
 * (hello).
 */
package com.lantera.chemucao.events;

public class GetTLAnswerResponseEvent {
	public final String mAnswerText;
	
	public GetTLAnswerResponseEvent(String text) {
		this.mAnswerText = text;
	}
	
	 public String toString() {
        return "(" + mAnswerText + ")";
    }
}
