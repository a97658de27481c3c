// Stand-in for the Baidu Map Search SDK's GeoCodeResult (server: small working replacement). The app asks for no
// forward geocoding, so none is ever delivered; the type is what its listeners declare.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
