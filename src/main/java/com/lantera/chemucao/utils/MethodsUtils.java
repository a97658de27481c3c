/*
 * Keeps the app's local state in two SharedPreferences files and adds small helpers for toasts,
 * connectivity, phone and code checks, MD5 and DES encoding, dates, default images and files on
 * external storage. Profile fields go to USER_PREFS, and login, WeChat, location, mission,
 * valuation and flag values go to PREFS. Grouped values are written and read through putStrings
 * and getStrings by parallel key arrays, so each returned array follows the order of its key
 * array. getUserData, getCarInfo, saveNameInfo and saveSettingInfo also copy profile values into
 * static fields of Variables. Every preference write uses apply().
 */
package com.lantera.chemucao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.commonutils.AppUtils;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 常用方法：本地保存的登录、用户、任务等信息（SharedPreferences），提示、网络、文件和默认图片。
 */
public class MethodsUtils {

    /** 用户资料，CarFragment 也直接写其中的 car_no / car_stlye / user_phone */
    private static final String USER_PREFS = "login_infofive";
    /**
     * Holds every value here except the profile; remove() clears keys only in this file.
     */
    private static final String PREFS = "mucao_settings";
    /** getUserData / saveSettingInfo 的顺序 */
    private static final String[] USER_KEYS = {"user_name", "user_phone", "portrait", "share", "car_no", "car_stlye",
            "certify", "city", "city_idx", "gender", "action"};
    private static final String[] SHARE_KEYS = {"share_name", "share_city", "share_city_idx", "share_share", "share_id"};
    private static final String[] WECHAT_KEYS = {"wx_nickname", "wx_gender", "wx_headimgurl", "wx_unionid"};
    private static final String[] CODE_KEYS = {"phone_number", "identify_code"};
    private static final String[] LOCATION_KEYS = {"last_latitude", "last_longitude", "last_radius"};
    /**
     * Order matches saveMissionInfo's parameters and getMissionInfo's result; deleteTaskinfo
     * clears these keys along with VALUATION_KEYS and CONTACTS.
     */
    private static final String[] MISSION_KEYS = {"sign_time", "event_gift_time", "share_gift_time", "last_event_time",
            "last_share_time"};
    private static final String[] VALUATION_KEYS = {"own_share", "share_value_last", "share_value", "share_value_next"};
    /**
     * A non-empty LOGIN_PHONE is what isLogined tests; LOGIN_STATE is a separate boolean, and
     * deleteLoginInfo removes both.
     */
    private static final String LOGIN_PHONE = "login_phone", LOGIN_STATE = "login_state", CONTACTS = "contacts_status";
    /**
     * GARAGE_VERSION_TEMP holds a version until saveCarInfoVersion copies it into GARAGE_VERSION.
     */
    private static final String GARAGE_VERSION = "garage_version", GARAGE_VERSION_TEMP = "garage_version_temp";

    /**
     * pick indexes these arrays by a hash of a seed, so adding or reordering entries changes which
     * image an existing seed gets.
     */
    private static final int[] MALE_HEADS = {R.drawable.male_1, R.drawable.male_2, R.drawable.male_3, R.drawable.male_4};
    private static final int[] FEMALE_HEADS = {R.drawable.female_1, R.drawable.female_2, R.drawable.female_3, R.drawable.female_4};
    private static final int[] CONTENT_BACKGROUNDS = {R.drawable.content_bg_1, R.drawable.content_bg_2, R.drawable.content_bg_3,
            R.drawable.content_bg_4, R.drawable.content_bg_5, R.drawable.content_bg_6};

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Opens the named file in MODE_PRIVATE through the application context, so the helpers below
     * need no Context from the caller.
     */
    private static SharedPreferences prefs(String name) {
        return MucaoApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes values[i] under keys[i] in one editor and one apply, so a group is stored together.
     * values needs at least keys.length entries or an ArrayIndexOutOfBoundsException is thrown,
     * and extra values are ignored. A null value removes that key, as Editor.putString does with
     * null.
     */
    private static void putStrings(String prefs, String[] keys, String... values) {
        SharedPreferences.Editor editor = prefs(prefs).edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.apply();
    }

    /**
     * Returns one value per key in key order, with def for each absent key; getUserData passes ""
     * so its array has no nulls, while getWeChatInfo passes null.
     */
    private static String[] getStrings(String prefs, String[] keys, String def) {
        SharedPreferences sp = prefs(prefs);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = sp.getString(keys[i], def);
        }
        return values;
    }

    /**
     * Works only on PREFS, so keys in USER_PREFS stay untouched.
     */
    private static void remove(String... keys) {
        SharedPreferences.Editor editor = prefs(PREFS).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs(PREFS).edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs(PREFS).getBoolean(key, def);
    }

    private static void putInt(String key, int value) {
        prefs(PREFS).edit().putInt(key, value).apply();
    }

    /**
     * A key that was never stored reads as 0.
     */
    private static int getInt(String key) {
        return prefs(PREFS).getInt(key, 0);
    }

    // ---------- 提示、网络、进程 ----------

    /** 可在任何线程调用，在主线程显示 */
    public static void showToast(final String msg, final boolean longDuration) {
        // The Toast is created and shown when the main thread runs this post, not during the call.
        MAIN.post(() -> Toast.makeText(MucaoApplication.getContext(), msg,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public static boolean isNetAvaible() {
        ConnectivityManager cm = (ConnectivityManager) MucaoApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** true：应用在后台 */
    public static boolean isAppInBackground(Context context) {
        return AppUtils.isApplicationInBackground(context);
    }

    // ---------- 登录与用户资料 ----------

    public static void saveLoginInfo(String phone) {
        putStrings(PREFS, new String[]{LOGIN_PHONE}, phone);
    }

    public static String getLoginInfo(Context context) {
        // Null when no phone was saved or deleteLoginInfo has run.
        return prefs(PREFS).getString(LOGIN_PHONE, null);
    }

    public static boolean isLogined(Context context) {
        // Only the stored phone decides this; LOGIN_STATE is not read.
        return !TextUtils.isEmpty(getLoginInfo(context));
    }

    public static void deleteLoginInfo() {
        // Profile data in USER_PREFS stays after this.
        remove(LOGIN_PHONE, LOGIN_STATE);
    }

    public static void saveLoginState(boolean logined) {
        putBoolean(LOGIN_STATE, logined);
    }

    /** 同时更新 Variables 中的用户资料 */
    public static void saveSettingInfo(String name, String phone, String portrait, String share, String carNumber,
                                       String model, String certify, String city, String cityIdx, String gender,
                                       String action) {
        // Arguments must follow USER_KEYS order: name, phone, portrait, share, car number, model,
        // certify, city, city index, gender, action.
        putStrings(USER_PREFS, USER_KEYS, name, phone, portrait, share, carNumber, model, certify, city, cityIdx, gender,
                action);
        // Reads the prefs back to refresh Variables; apply() has already updated the in-memory
        // preferences, so this read sees the new values.
        getUserData(MucaoApplication.getContext());
    }

    /**
     * 用户资料：0 昵称，1 手机号，2 头像地址，3 期权，4 车牌号，5 车型，6 认证，7 城市，8 城市序号，9 性别，10 action；
     * 没有的项为 ""。同时填入 Variables。
     */
    public static String[] getUserData(Context context) {
        // d[1], the phone, is returned but not copied into Variables.
        String[] d = getStrings(USER_PREFS, USER_KEYS, "");
        Variables.myName = d[0];
        Variables.myProtraitUrl = d[2];
        Variables.myShare = d[3];
        Variables.myCarNumber = d[4];
        Variables.myCarModel = d[5];
        Variables.myCertify = d[6];
        Variables.myCityName = d[7];
        Variables.myCityIdx = d[8];
        Variables.myGender = d[9];
        Variables.myAction = d[10];
        return d;
    }

    public static void saveNameInfo(String name) {
        // Writes only the name key, so the other profile keys keep their values.
        putStrings(USER_PREFS, new String[]{USER_KEYS[0]}, name);
        Variables.myName = name;
    }

    /** 车牌号和车型，同时填入 Variables */
    public static String[] getCarInfo(Context context) {
        // Reads keys 4 and 5 of USER_KEYS, so car[0] is the car number and car[1] the model.
        String[] car = getStrings(USER_PREFS, new String[]{USER_KEYS[4], USER_KEYS[5]}, "");
        Variables.myCarNumber = car[0];
        Variables.myCarModel = car[1];
        return car;
    }

    public static void saveShareInfo(String name, String city, String cityIdx, String share, String id) {
        // Arguments follow SHARE_KEYS order: name, city, city index, share, id.
        putStrings(PREFS, SHARE_KEYS, name, city, cityIdx, share, id);
    }

    public static void saveWeChatInfo(String nickname, String gender, String headUrl, String unionId) {
        putStrings(PREFS, WECHAT_KEYS, nickname, gender, headUrl, unionId);
    }

    /** 昵称、性别、头像地址、unionid；没有的项为 null */
    public static String[] getWeChatInfo(Context context) {
        // Array order follows WECHAT_KEYS, the same order saveWeChatInfo takes its arguments.
        return getStrings(PREFS, WECHAT_KEYS, null);
    }

    public static void saveIdentifyCode(String phone, String code) {
        putStrings(PREFS, CODE_KEYS, phone, code);
    }

    public static Map<String, String> getIdentifyCode() {
        // Both keys are always put in the map; a value is null when that key was never saved.
        String[] values = getStrings(PREFS, CODE_KEYS, null);
        Map<String, String> map = new HashMap<>();
        map.put(CODE_KEYS[0], values[0]);
        map.put(CODE_KEYS[1], values[1]);
        return map;
    }

    public static boolean isPhoneValid(String phone) {
        // Eleven digits, a leading 1 and a second digit from 3 to 9; matches() needs the whole
        // string to fit, so 13800000001 passes while 12800000001 and 1380000000 fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isVerifyValid(String code) {
        // Exactly four digits: 0123 passes, 123 and 12345 fail.
        return code != null && code.matches("\\d{4}");
    }

    /** 32 位小写十六进制 MD5 */
    public static String toMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Hashes the UTF-8 bytes, so non-ASCII text gives the same digest on every device; a
            // null text throws NullPointerException, which the catch below wraps.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // b & 0xff turns the signed byte into 0..255 so %02x gives two hex digits, e.g.
                // byte -1 gives "ff" and 10 gives "0a"; sixteen digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** DES 加密（key 取前 8 字节），Base64 输出 */
    public static String enCode(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        // PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes, so 5 data bytes
        // give 8 and 8 give 16; NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static void setIsBinding(boolean binding) {
        // Absent, this flag reads false.
        putBoolean("is_binding", binding);
    }

    public static boolean getIsBinding() {
        return getBoolean("is_binding", false);
    }

    public static void isNewUser(boolean newUser) {
        putBoolean("new_user", newUser);
    }

    public static boolean getIsNewUser(Context context) {
        return getBoolean("new_user", false);
    }

    public static void saveCertification(boolean certified) {
        putBoolean("certification", certified);
    }

    public static boolean getCertification(Context context) {
        return getBoolean("certification", false);
    }

    // ---------- 位置 ----------

    public static void updateCurrentLocation(String latitude, String longitude, String radius) {
        // All three go into one apply; the getters below return "" for any missing value.
        putStrings(PREFS, LOCATION_KEYS, latitude, longitude, radius);
    }

    public static String getLastLocationLatitude() {
        return prefs(PREFS).getString(LOCATION_KEYS[0], "");
    }

    public static String getLastLocationLongtitude() {
        return prefs(PREFS).getString(LOCATION_KEYS[1], "");
    }

    public static String getLastLocationRadius() {
        return prefs(PREFS).getString(LOCATION_KEYS[2], "");
    }

    // ---------- 任务与分享 ----------

    public static void saveMissionInfo(String signTime, String eventGiftTime, String shareGiftTime,
                                       String lastEventTime, String lastShareTime) {
        putStrings(PREFS, MISSION_KEYS, signTime, eventGiftTime, shareGiftTime, lastEventTime, lastShareTime);
    }

    /** 签到、领取点评奖励、领取分享奖励、完成点评、完成分享的时间，没有为 "" */
    public static String[] getMissionInfo(Context context) {
        return getStrings(PREFS, MISSION_KEYS, "");
    }

    public static void saveValuationInfo(String ownShare, String lastPrice, String price, String nextPrice) {
        putStrings(PREFS, VALUATION_KEYS, ownShare, lastPrice, price, nextPrice);
    }

    /** 股数，上月股价，本月股价，下月股价，没有为 "" */
    public static String[] getValuationInfo(Context context) {
        return getStrings(PREFS, VALUATION_KEYS, "");
    }

    public static void saveContactsStatus(String status) {
        // Stored as a string; getContactsStatus returns "" when nothing was saved.
        putStrings(PREFS, new String[]{CONTACTS}, status);
    }

    public static String getContactsStatus(Context context) {
        return prefs(PREFS).getString(CONTACTS, "");
    }

    public static void deleteTaskinfo() {
        // Three separate apply() calls on PREFS; the profile in USER_PREFS and the login keys
        // stay.
        remove(MISSION_KEYS);
        remove(VALUATION_KEYS);
        remove(CONTACTS);
    }

    public static String formatCurrentDate(long time) {
        // SimpleDateFormat keeps mutable state, so a new formatter is made for each call; the date
        // uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析为 0 */
    public static long formatSystemTime(String time) {
        try {
            // Parsed in the default time zone; a null string throws NullPointerException inside
            // parse and, like text without the time part, gives 0. Text after the seconds is
            // ignored by parse.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** 消息时间标签 */
    public static String systemTime(Long time) {
        // Unboxing a null Long throws NullPointerException; the label carries no year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static void setHasEnterShMonAct(boolean entered) {
        putBoolean("has_enter_share_money", entered);
    }

    public static boolean getHasEnter() {
        return getBoolean("has_enter_share_money", false);
    }

    /** 0 无，1 朋友圈，2 微信好友 */
    public static void savaIsCircleShare(int share) {
        // A missing key reads as 0, which stands for no share.
        putInt("circle_share", share);
    }

    public static int getIsCircleShare(Context context) {
        return getInt("circle_share");
    }

    // ---------- 界面标志 ----------

    /** 未读系统消息数 */
    public static void isReadSignPics(int count) {
        // A missing key reads as 0 unread.
        putInt("unread_sign_pics", count);
    }

    public static int getIsRead(Context context) {
        return getInt("unread_sign_pics");
    }

    public static void isReceiver(boolean fromReceiver) {
        putBoolean("from_receiver", fromReceiver);
    }

    public static boolean getIsReveicer(Context context) {
        return getBoolean("from_receiver", false);
    }

    public static void isIntentCar(boolean intentCar) {
        putBoolean("intent_car", intentCar);
    }

    public static boolean getIsIntentCar(Context context) {
        return getBoolean("intent_car", false);
    }

    public static void isVisisable(boolean visible) {
        putBoolean("visisable", visible);
    }

    public static boolean getIsVisisable(Context context) {
        return getBoolean("visisable", false);
    }

    public static void isGuide(boolean guide) {
        putBoolean("life_service_guide", guide);
    }

    public static boolean getIsGuide() {
        // Defaults to true, so the guide counts as pending until isGuide(false) is saved.
        return getBoolean("life_service_guide", true);
    }

    public static void saveShowGuide(boolean show) {
        putBoolean("show_guide", show);
    }

    public static boolean getShowGuide() {
        // Defaults to true until saveShowGuide(false) is stored.
        return getBoolean("show_guide", true);
    }

    public static void saveFirstTimeSetSettings(Context context) {
        putBoolean("settings_set_up", true);
    }

    public static boolean getSettingSetUp(Context context) {
        return getBoolean("settings_set_up", false);
    }

    public static boolean getIsCommentary() {
        return getBoolean("commentary", false);
    }

    // ---------- 车型库版本 ----------

    public static void saveTempGarageVersion(float version) {
        // Stored as a float; it becomes the current version only when saveCarInfoVersion runs.
        prefs(PREFS).edit().putFloat(GARAGE_VERSION_TEMP, version).apply();
    }

    /** 车型库下载完成后，把 saveTempGarageVersion 记下的版本作为当前版本 */
    public static void saveCarInfoVersion() {
        SharedPreferences sp = prefs(PREFS);
        // Copies the temp value; when none was saved the current version becomes 0, the same value
        // getCarInfoVersion gives before any save.
        sp.edit().putFloat(GARAGE_VERSION, sp.getFloat(GARAGE_VERSION_TEMP, 0f)).apply();
    }

    public static float getCarInfoVersion() {
        return prefs(PREFS).getFloat(GARAGE_VERSION, 0f);
    }

    // ---------- 图片与文件 ----------

    public static int dip2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    private static int pick(int[] ids, String seed) {
        // Masking the sign bit keeps the hash non-negative so the modulo is a valid index, e.g. a
        // hash of -7 becomes 2147483641 and with 4 heads picks index 1; a null seed picks index 0.
        // The same seed always gives the same image.
        return ids[seed == null ? 0 : (seed.hashCode() & 0x7fffffff) % ids.length];
    }

    /** 按手机号选一个默认头像 */
    public static int getDefaultHeadIconId(String phone, boolean isMale) {
        // Phone is the seed, so one phone keeps one default head for a given gender.
        return pick(isMale ? MALE_HEADS : FEMALE_HEADS, phone);
    }

    /** 按 seed 选一个内容底色（资源 id） */
    public static int getContentBackgroundColor(String seed) {
        return pick(CONTENT_BACKGROUNDS, seed);
    }

    public static boolean isMale(String gender) {
        // Only "m" or "M" counts as male; null and any other value give false.
        return "m".equalsIgnoreCase(gender);
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }

    private static File mucaoFile(String name) {
        // Resolved under the external storage root; the File is returned only when it already
        // exists.
        File file = new File(Environment.getExternalStorageDirectory(), "mucao/" + name);
        return file.exists() ? file : null;
    }

    /** <sd>/mucao/portrait.png，不存在为 null */
    public static File readPortaitFile() {
        return mucaoFile("portrait.png");
    }

    /** <sd>/mucao/certificate.png，不存在为 null */
    public static File readCertificateFile() {
        return mucaoFile("certificate.png");
    }

    public static Bitmap readCertificate() {
        File file = readCertificateFile();
        // decodeFile also gives null for a file it cannot decode, so null means missing or
        // undecodable.
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /** 保存为 <sd>/dir/name.png */
    public static void saveBitmapToFile(Bitmap bitmap, String dir, String name) {
        FileUtils.createRootFile(dir);
        FileUtils.saveBitmapToSDCard(dir, name, bitmap);
    }
}
