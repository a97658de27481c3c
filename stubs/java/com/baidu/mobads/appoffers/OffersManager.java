// Stand-in for the Baidu Mobads offer wall's OffersManager (ads: plain stand-in): keeps the user name and logs the
// request to show the offers (tag "OffersManager") instead of opening the wall.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
    private static String userName;

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void showOffers(Context context) {
        Log.d("OffersManager", "offers for " + userName);
    }
}
