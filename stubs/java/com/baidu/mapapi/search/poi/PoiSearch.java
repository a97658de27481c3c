// Stand-in for the Baidu Map Search SDK's PoiSearch (server: small working replacement). searchNearby answers from
// the place list (core.Places): the requested page of the places within the radius that match the keyword, or
// RESULT_NOT_FOUND with no list; the result is posted to the listener on the main looper. destroy() drops answers
// still pending.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        List<Places.Place> found = Places.nearby(o.location, o.radius, o.keyword,
                o.sortType == PoiSortType.distance_from_near_to_far);
        final PoiResult result = new PoiResult();
        int from = o.pageNum * o.pageCapacity;
        if (from >= found.size()) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<>();
            for (Places.Place p : found.subList(from, Math.min(found.size(), from + o.pageCapacity))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.location = p.location;
                result.pois.add(info);
            }
        }
        handler.post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
