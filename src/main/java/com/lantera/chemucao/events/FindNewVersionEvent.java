/*
 * Immutable event pairing a VersionInfo.AND value with a status code, both fixed at construction.
 */
package com.lantera.chemucao.events;

import com.lantera.chemucao.dao.VersionInfo;

public class FindNewVersionEvent {
    public final VersionInfo.AND and;
    public final int statusCode;

    public FindNewVersionEvent(VersionInfo.AND and, int code) {
        this.and = and;
        statusCode = code;
    }
}
