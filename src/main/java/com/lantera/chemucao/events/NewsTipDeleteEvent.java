/*
 * Stateless marker event; receivers act on its type only.
 */
package com.lantera.chemucao.events;

public class NewsTipDeleteEvent {
    public NewsTipDeleteEvent(){

    }
}
