/*
 * Holds app-wide state in static fields that other classes read and write directly: login state,
 * the signed-in user's profile and position, the person or car being viewed, screen metrics and
 * the car catalogue. initScreenInfo and setScreenSize fill the screen fields. loadCarData parses
 * the catalogue file into three indexes and swaps them in together, setting IsLoadCarDataSucc
 * last. Apart from that one volatile flag, nothing here is synchronised.
 */
package com.lantera.chemucao;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lantera.chemucao.audio.utils.PinYinUtil;
import com.lantera.chemucao.dao.CarData;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.ui.CarStyleChooseActivity;
import com.lantera.chemucao.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享状态：登录用户、当前查看对象、屏幕信息和车型库。
 */
public class Variables {

    /** 车型库文件名（UpdateGarageJob 写入，loadCarData 读取），CarData 格式 */
    public static final String GARAGE_FILE = "garage.json";

    public static AppConstants.LOGIN_STATE mLoginState = AppConstants.LOGIN_STATE.NORMAL;
    public static String userPhoneNumber;
    public static String installationId;
    public static int versionCode;

    // 当前用户资料
    public static String myName, myGender, myCarNumber, myCarModel, myShare, myCertify, myCityName, myCityIdx, myAction;
    public static String myProtraitUrl;
    public static double myLatitude, myLongitude;
    public static double roadLatitude, roadLongitude;

    // 当前查看的对象
    public static String curNameOrVehicle, curPhone, curName, curUserUrl, clickedCarNumber;
    public static boolean isCar, isCacheCleared, isIdentification, firstTimeStart;

    // 屏幕
    public static int screenWidthForPortrait, screenHeightForPortrait;
    public static boolean is2K, hasVirtualKeyBoard;

    // 车型库
    public static volatile boolean IsLoadCarDataSucc;
    public static Map<String, CarInfo> mCarData = new HashMap<>();
    public static List<CarStyleChooseActivity.CarModelPref> carTrade = new ArrayList<>();
    public static Map<String, List<CarInfoE>> carsDetail = new HashMap<>();

    /**
     * One model within a brand's list in carsDetail, holding its logo resource and the index
     * letter of its subname.
     */
    public static class CarInfoE {
        public char indexChar;
        public int resId;
        public CarInfo carInfo;
    }

    public static void initScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        setScreenSize(dm.widthPixels, dm.heightPixels);
        // A portrait width of 1440 pixels or more counts as 2K; 1080 does not.
        is2K = screenWidthForPortrait >= 1440;
        // Real metrics include the system bars that getMetrics leaves out. For example, a real
        // size of 1080x1920 against a usable 1080x1794 gives true.
        hasVirtualKeyBoard = real.heightPixels * real.widthPixels > dm.heightPixels * dm.widthPixels;
    }

    /**
     * Stores the shorter side as the width and the longer side as the height, whatever the
     * orientation.
     */
    static void setScreenSize(int w, int h) {
        screenWidthForPortrait = Math.min(w, h);
        screenHeightForPortrait = Math.max(w, h);
    }

    /**
     * 读取本地车型库，生成 mCarData（key→车型）、carTrade（品牌，按首字母排序）和 carsDetail（品牌→车型列表）。
     */
    public static void loadCarData(Context context) {
        File file = new File(context.getFilesDir(), GARAGE_FILE);
        CarData data;
        try {
            // Any read or parse failure returns early, leaving the previous catalogue and the flag
            // untouched.
            data = JsonUtils.MAPPER.readValue(file, CarData.class);
        } catch (Exception e) {
            Log.e("Variables", "loadCarData: " + e);
            return;
        }
        Map<String, CarInfo> carData = new HashMap<>();
        List<CarStyleChooseActivity.CarModelPref> trade = new ArrayList<>();
        Map<String, List<CarInfoE>> detail = new HashMap<>();
        Resources res = context.getResources();
        // A null list is treated as empty; that still publishes three empty indexes and sets the
        // flag.
        for (CarInfo info : data.mData == null ? new ArrayList<CarInfo>() : data.mData) {
            // A repeated key replaces the earlier entry in mCarData, but both models stay in their
            // brand's list.
            carData.put(info.key, info);
            // Looks the logo up by name among the drawables; 0 means there is no such resource,
            // and the default logo is used instead.
            int resId = res.getIdentifier(context.getPackageName() + ":drawable/" + info.logo, null, null);
            if (resId == 0) {
                resId = R.drawable.default_car_logo;
            }
            // The first model of each brand creates the brand's list and its carTrade entry, so
            // the brand's logo and index letter come from that first model.
            List<CarInfoE> models = detail.get(info.name);
            if (models == null) {
                models = new ArrayList<>();
                detail.put(info.name, models);
                CarStyleChooseActivity.CarModelPref pref = new CarStyleChooseActivity.CarModelPref();
                pref.carTradeName = info.name;
                pref.resID = resId;
                pref.indexChar = indexChar(info.name);
                trade.add(pref);
            }
            CarInfoE e = new CarInfoE();
            e.carInfo = info;
            e.resId = resId;
            e.indexChar = indexChar(info.subname);
            models.add(e);
        }
        // Sorts by index letter. '#' (35) is below 'A' (65), so brands without a letter come
        // first, and the stable sort keeps file order among equal letters.
        Collections.sort(trade, (a, b) -> a.indexChar - b.indexChar);
        for (List<CarInfoE> models : detail.values()) {
            Collections.sort(models, (a, b) -> a.indexChar - b.indexChar);
        }
        // Everything was built in locals and is assigned only here, so readers never see a
        // half-filled catalogue.
        mCarData = carData;
        carTrade = trade;
        carsDetail = detail;
        IsLoadCarDataSucc = true;
    }

    /** 拼音首字母（大写），非字母为 '#' */
    private static char indexChar(String name) {
        // Null or blank names give '#'. So does a name whose pinyin starts with a digit or a
        // symbol: "3系" starts with '3' and gives '#'.
        String py = PinYinUtil.toPinyin(name == null ? "" : name.trim()).toUpperCase();
        char c = py.isEmpty() ? '#' : py.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
