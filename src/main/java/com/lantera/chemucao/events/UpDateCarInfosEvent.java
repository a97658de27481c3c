/*
 * Empty event class with no fields, so an instance carries nothing beyond its type.
 */
package com.lantera.chemucao.events;

public class UpDateCarInfosEvent {
    public UpDateCarInfosEvent() {
    }

}
