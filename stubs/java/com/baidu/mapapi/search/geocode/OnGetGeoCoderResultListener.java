// Stand-in for the Baidu Map Search SDK's OnGetGeoCoderResultListener (server: small working replacement).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
