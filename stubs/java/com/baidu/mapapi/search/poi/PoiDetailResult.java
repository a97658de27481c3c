// Stand-in for the Baidu Map Search SDK's PoiDetailResult (server: small working replacement). The app asks for
// no place details, so none is ever delivered; the type is what its listeners declare.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
