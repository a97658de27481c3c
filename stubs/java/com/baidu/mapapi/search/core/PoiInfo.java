// Stand-in for the Baidu Map Search SDK's PoiInfo (server: small working replacement): one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public LatLng location;
}
