/*
 * Maps ten life-point type codes, such as "drift_road" or "barbecue", to a display name, three
 * drawable sets (circle icon, map marker, share image) and a share subtitle. It also caches a list
 * of point types. Each lookup fills its own static map on first use, while that map is still
 * empty, then answers from it, so the tables last for the life of the process. The three drawable
 * arrays are indexed in the same code order the maps use. getPointTypes copies from the public
 * lifePointTypeInfo, which must be assigned before it is first called.
 */
package com.lantera.chemucao.utils;

import com.lantera.chemucao.R;
import com.lantera.chemucao.dao.LifePointTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeServiceUtil {

    /**
     * Public and not assigned here; getPointTypes reads its pointTypes list and throws
     * NullPointerException if this is still null when the copy runs.
     */
    public static LifePointTypeInfo lifePointTypeInfo;

    private static HashMap<String, String> hashMapName = new HashMap<String, String>();
    private static HashMap<String, Integer> hashMapPhoto = new HashMap<String, Integer>();
    private static HashMap<String, Integer> hashMapMarker = new HashMap<String, Integer>();
    private static HashMap<String, Integer> hashMapSharePhoto = new HashMap<String, Integer>();
    private static HashMap<String, String> hashMapShare = new HashMap<String, String>();
    /**
     * Filled by getPointTypes and returned directly, so changes a caller makes to the returned
     * list are seen by later callers.
     */
    private static ArrayList<LifePointTypeInfo.PointType> pointTypes = new ArrayList<LifePointTypeInfo.PointType>();

    /**
     * Map marker drawables. Position i matches the i-th code in the lookup maps (0 drift_road
     * through 9 barbecue), so reordering an array without changing the put calls shifts every
     * icon.
     */
    public static final int resouceMarker [] = {
            R.drawable.drift_road,
            R.drawable.view_spot,
            R.drawable.free_park,
            R.drawable.shake_ass,
            R.drawable.practice,
            R.drawable.big_car,
            R.drawable.camp_car,
            R.drawable.photography,
            R.drawable.cross_country,
            R.drawable.barbecue
    };

    /**
     * Circle icon drawables in the same code order as resouceMarker, read by
     * getLifePointTypePhoto.
     */
    public static final int resouce [] = {
            R.drawable.drift_road_circle,
            R.drawable.view_spot_circle,
            R.drawable.free_park_circle,
            R.drawable.shake_ass_cricle,
            R.drawable.practice_circle,
            R.drawable.big_car_circle,
            R.drawable.camp_car_circle,
            R.drawable.photography_circle,
            R.drawable.cross_country_circle,
            R.drawable.barbecue_circle
    };

    /**
     * Share images in that same code order, read by getShareLifePointPhoto.
     */
    public static final int resouceShare [] = {
            R.drawable.share_drift_road,
            R.drawable.share_view_spot,
            R.drawable.share_free_park,
            R.drawable.share_shake_ass,
            R.drawable.share_practice,
            R.drawable.share_big_car,
            R.drawable.share_camp_car,
            R.drawable.share_photography,
            R.drawable.share_cross_country,
            R.drawable.share_barbecue
    };

    public static String getLifePointTypeName(String code) {
        // An empty map marks the first call, so the ten entries go in once; an unknown code
        // returns null.
        if (hashMapName.size() == 0) {
            hashMapName.put("drift_road", "\u98d9\u8f66\u8d5b\u9053");
            hashMapName.put("view_spot", "\u5c0f\u4f17\u666f\u70b9");
            hashMapName.put("free_park", "\u514d\u8d39\u505c\u8f66");
            hashMapName.put("shake_ass", "\u8f66X\u5723\u5730");
            hashMapName.put("practice", "\u7ec3\u8f66\u573a\u5730");
            hashMapName.put("big_car", "\u8c6a\u8f66\u5c55\u5385");
            hashMapName.put("camp_car", "\u6c7d\u8f66\u9732\u8425");
            hashMapName.put("photography", "\u6444\u53cb\u805a\u7126");
            hashMapName.put("cross_country", "\u8d8a\u91ce\u7a7f\u8d8a");
            hashMapName.put("barbecue", "\u91ce\u708a\u64b8\u4e32");
        }

        return hashMapName.get(code);
    }

    public static int getLifePointTypePhoto(String code) {
        if (hashMapPhoto.size() == 0) {
            hashMapPhoto.put("drift_road", resouce[0]);
            hashMapPhoto.put("view_spot", resouce[1]);
            hashMapPhoto.put("free_park", resouce[2]);
            hashMapPhoto.put("shake_ass", resouce[3]);
            hashMapPhoto.put("practice", resouce[4]);
            hashMapPhoto.put("big_car", resouce[5]);
            hashMapPhoto.put("camp_car", resouce[6]);
            hashMapPhoto.put("photography", resouce[7]);
            hashMapPhoto.put("cross_country", resouce[8]);
            hashMapPhoto.put("barbecue", resouce[9]);
        }

        // The map holds Integer, so an unknown code yields null and the int cast throws
        // NullPointerException on unboxing; callers must pass one of the ten codes.
        return (int)hashMapPhoto.get(code);
    }

    public static int getMapLifePointPhoto(String code) {
        if (hashMapMarker.size() == 0) {
            hashMapMarker.put("drift_road", resouceMarker[0]);
            hashMapMarker.put("view_spot", resouceMarker[1]);
            hashMapMarker.put("free_park", resouceMarker[2]);
            hashMapMarker.put("shake_ass", resouceMarker[3]);
            hashMapMarker.put("practice", resouceMarker[4]);
            hashMapMarker.put("big_car", resouceMarker[5]);
            hashMapMarker.put("camp_car", resouceMarker[6]);
            hashMapMarker.put("photography", resouceMarker[7]);
            hashMapMarker.put("cross_country", resouceMarker[8]);
            hashMapMarker.put("barbecue", resouceMarker[9]);
        }

        // Same lookup as getLifePointTypePhoto but against the marker array; unknown codes throw
        // the same way.
        return (int)hashMapMarker.get(code);
    }

    public static int getShareLifePointPhoto(String code) {
        if (hashMapSharePhoto.size() == 0) {
            hashMapSharePhoto.put("drift_road", resouceShare[0]);
            hashMapSharePhoto.put("view_spot", resouceShare[1]);
            hashMapSharePhoto.put("free_park", resouceShare[2]);
            hashMapSharePhoto.put("shake_ass", resouceShare[3]);
            hashMapSharePhoto.put("practice", resouceShare[4]);
            hashMapSharePhoto.put("big_car", resouceShare[5]);
            hashMapSharePhoto.put("camp_car", resouceShare[6]);
            hashMapSharePhoto.put("photography", resouceShare[7]);
            hashMapSharePhoto.put("cross_country", resouceShare[8]);
            hashMapSharePhoto.put("barbecue", resouceShare[9]);
        }

        // Unknown codes throw here too, as in getLifePointTypePhoto.
        return (int)hashMapSharePhoto.get(code);
    }

    public static String getShareLifePointSubTitle(String code) {
        // Six codes share one identical subtitle string; only drift_road, view_spot, shake_ass and
        // big_car have their own.
        if (hashMapShare.size() == 0) {
            hashMapShare.put("drift_road", "\u5144\u5f1f\uff0c\u6709\u7a7a\u54b1\u4eec\u6bd4\u4e00\u4e0b\uff1f\u8d5b\u9053\u89c1\uff01" );
            hashMapShare.put("view_spot", "\u5466\u543c\u543c\uff0c\u542c\u8bf4\u6ca1\u51e0\u4e2a\u4eba\u53bb\u8fc7\u8fd9\u4e2a\u5730\u65b9\uff0c\u4f60\u53bb\u8fc7\u5417" );
            hashMapShare.put("free_park", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
            hashMapShare.put("shake_ass", "\u591c\u9ed1\u98ce\u9ad8\uff0c\u98ce\u666f\u72ec\u597d\u3002\u7ea6\u5426\uff1f" );
            hashMapShare.put("practice", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
            hashMapShare.put("big_car", "\u8fd9\u662f\u6211\u89c1\u8fc7\u6700\u725bX\u7684\u8f66\uff0c\u8981\u4e0d\u8981\u6765\u770b\u4e00\u4e0b\uff1f" );
            hashMapShare.put("camp_car", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
            hashMapShare.put("photography", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
            hashMapShare.put("cross_country", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
            hashMapShare.put("barbecue", "\u7231\u8f66\u7231\u73a9\u7231\u5206\u4eab" );
        }

        return hashMapShare.get(code);
    }

    public static ArrayList<LifePointTypeInfo.PointType> getPointTypes(){
        // The copy runs only while the cache is empty. After a first non-empty copy, later changes
        // to lifePointTypeInfo are not picked up; an empty source leaves the cache empty, so the
        // copy is retried on the next call.
        if (pointTypes.size() == 0) {
            for (int i = 0 ; i < lifePointTypeInfo.pointTypes.size(); i++) {
                pointTypes.add(lifePointTypeInfo.pointTypes.get(i));
            }
        }
        return pointTypes;
    }
}
