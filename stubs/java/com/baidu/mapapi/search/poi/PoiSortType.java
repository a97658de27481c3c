// Stand-in for the Baidu Map Search SDK's PoiSortType (server: small working replacement).
package com.baidu.mapapi.search.poi;

public enum PoiSortType { comprehensive, distance_from_near_to_far }
