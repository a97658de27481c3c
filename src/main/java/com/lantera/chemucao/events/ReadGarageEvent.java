/*
 * Event with a public int code, left at 0 by the no-argument constructor.
 */
package com.lantera.chemucao.events;

public class ReadGarageEvent {
    public int code;

    public ReadGarageEvent() {
    }

    public ReadGarageEvent(int i){
        code = i;
    }
}
