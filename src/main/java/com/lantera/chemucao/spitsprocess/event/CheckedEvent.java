/*
 * Carries no data; receiving this type is itself the signal.
 */
package com.lantera.chemucao.spitsprocess.event;

public class CheckedEvent {
}
