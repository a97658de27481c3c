// Stand-in for the Baidu Map Search SDK's PoiIndoorResult (server: small working replacement). The app asks for no
// indoor search, so none is ever delivered; the type is what its listeners declare.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
