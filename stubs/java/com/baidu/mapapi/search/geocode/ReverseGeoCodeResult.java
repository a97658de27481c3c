// Stand-in for the Baidu Map Search SDK's ReverseGeoCodeResult (server: small working replacement).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
