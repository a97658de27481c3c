/*
 * Holds the app's fixed values in one place: server endpoints given as full addresses or as paths,
 * the parameter names sent with requests, flags that tell modules and sources apart, request and
 * result codes, storage directories and the login states. Every value is a static final field that
 * other classes read. The only computed values are the storage paths, which are built once when
 * the class is first loaded. Changing a string key or an integer code here changes it for every
 * caller at once.
 */
package com.lantera.chemucao.spitsprocess;

import android.os.Environment;

public class AppConstants {

    /**
     * The two hosts are kept separate. The relative paths below, such as the login and config
     * paths, carry no host of their own.
     */
    public static final String ONLINE_URL = "http://203.0.113.10/api.php";
    public static final String SERVE_URL = "http://appserver.example/api/2.1/cmc.php";
    // 微信登录
    public static final String WECHAT_LOGIN_URL = "/user/wxlogin";
    // 普通登录
    public static final String LOGIN_URL = "/user/login";
    // 获取配置参数
    public static final String CONFIG_URL = "/user/config";
    //.................微元宝.......................
    public static final String SHARE_INFO = "http://appserver.example/api/2.1/cmc.php/ssp/user_share";
    //分享记录
    public static final String SSP_HIS = "http://appserver.example/api/2.1/cmc.php/ssp/history";
    //.................ssp添加.......................
    public static final String SSP_ADD = "http://appserver.example/api/2.1/cmc.phpshare/ssp_add";
    public static final String SHARE = "http://appserver.example/api/2.1/cmc.phpshare/";

    //.................分享页面.......................
    //车
    public static final String SHARE_CAR_URL = "http://appserver.example/share/2.0/view/index.html?";
    //道路
    public static final String SHARE_ROAD_URL = "http://appserver.example/share/2.0/view/road.html?";
    //车事迹
    public static final String SHARE_SPIT_URL = "http://appserver.example/share/2.0/view/review.html?";


    // PHP参数
    public static final String PARAMS_PHONE = "phone";
    /**
     * Request parameter names. Renaming a constant only affects Java callers, but changing its
     * string changes the key that is sent.
     */
    public static final String PARAMS_TAGS = "tags";
    public static final String PARAMS_PICTURE = "picture";
    public static final String PARAMS_CONTENT = "content";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_RESOURCE = "resource";
    public static final String PARAMS_ANONYMOUS = "anonymous";
    public static final String PARAMS_LONGITUDE = "longitude";
    public static final String PARAMS_LATITUDE = "latitude";
    public static final String PARAMS_FLAG = "flag";
    public static final String PARAMS_TARGET = "target";

    // 说说部分参数
    //.............................发布页..................
    // 1. 多赞文章
    public static final String NEWS_PRE = "/robot/news";

    // 2. 兔斯基，笑话
    public static final String JOKE_PRE = "/robot/joke";

    // 3. 倾述（图灵）
    public static final String STORY_PRE = "/robot/story";

    // 4. 点赞
    public static final String PRAISE_PRE = "/event/praise";

    // 5. 评论
    public static final String REPLY_PRE = "/event/reply";

    // 6. 发布说说一条
    public static final String EVENT_PRE = "/square/event";

    // 7. 发布车的的评论和贴
    public static final String EVENT_PUBLISH = "/event/publish";

    // 8. 获取某用户所有评论或点赞记录
    public static final String SQURE_GFS_PRE = "/square/user";

    // 9. 获取一条说说的评论和点赞记录
    public static final String SQURE_SINGLE_EVENT = "/event/get";

    //..............................我的车库
    //加车购车
    public static final String GARAGE_URL = "system/garage";
    //base url
    public static final String BASE_USER_URL = "http://appserver.example/api/2.1/cmc.phpuser/";
    public static final String BASE_VEHICLE_URL = "http://appserver.example/api/2.1/cmc.phpvehicle/";
    public static final String BASE_ROAD_URL = "http://appserver.example/api/2.1/cmc.phproad/";
    public static final String BASE_SYSTEM_URL = "http://appserver.example/api/2.1/cmc.phpsystem/";
    /**
     * 点赞的标志
     */
    public static final String SOURCE_FROM_PERSON = "person";
    /**
     * Source flags for likes and comments. Since they are String constants, any check against them
     * needs equals rather than ==.
     */
    public static final String SOURCE_FROM_ROAD = "road";
    public static final String SOURCE_FROM_CAR = "car";// 我的车界面、他人的车界面、车的评论的评论界面
    public static final String SOURCE_FROM_SQURE = "squre";// 图灵机器人点赞、点评论
    /**
     * 生活服务部分接口参数规则
     */
    //获取分类信息
    public static final String LIFE_POINT_TYPE = "http://appserver.example/api/2.1/cmc.php/life/point_type";
    //获取接口服务列表信息
    public static final String LIFE_POINTS = "http://appserver.example/api/2.1/cmc.php/life/point_list";
    /**
     * 如果想查询某一家可以点击这个文本，这个接口使用的是地址接口
     */
    public static final String LIFE_POINT_DETAIL = "http://appserver.example/api/2.1/cmc.php/life/point_detail";
    public static final String LIFE_SERVICE = "http://appserver.example/api/2.1/cmc.php/life/";
    /**
     * The two request codes, 8080 and 9090, differ, so a result handler can tell a plain label
     * edit from a location label edit.
     */
    public static final int ACTION_EDIT_LABEL = 8080;
    public static final int ACTION_EDIT_LABEL_POI = 9090;
    /**
     * Evaluated once at class load. The external storage root becomes a path string and gets a
     * suffix, and APP_TEMP and APP_IMAGE add /temp and /image to it. A storage change later in the
     * process is not picked up.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/StickerCamera";
    public static final String APP_TEMP = APP_DIR + "/temp";
    public static final String APP_IMAGE = APP_DIR + "/image";
    // 图片选择
    public static final int REQUEST_PICK = 9162;
    // 图片裁剪结果
    public static final int REQUEST_CROP = 6709;
    /**
     * Activity results RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER are -1, 0 and 1, so 404
     * never collides with them.
     */
    public static final int RESULT_ERROR = 404;
    // 默认基准屏幕像素
    public static final float DEFAULT_PIXEL = 1242.0f;
    public static final String PARAM_EDIT_TEXT = "PARAM_EDIT_TEXT";
    public static final String PARAM_MAX_SIZE = "PARAM_MAX_SIZE";
    /**
     * 针对兔斯基和图灵的应答策略，为了优化体验那里的回复
     */

    // 笑话兔斯基
    public static final int POST_TYPE_DEFAULT = 0;
    // POI LABEL
    public static final int POST_TYPE_POI = 1;
    // 定制服务
    public static final int POST_TYPE_FIXED = 2;
    // tag拆分标志
    public static final int POST_TYPE_TAG = 0;
    /**
     * The query string already holds a parameter, so any further parameter must be appended with
     * an ampersand, not a question mark.
     */
    public static final String mTLApiUrl = "http://www.tuling123.com/openapi/api?key=YOUR_TULING_API_KEY";
    /**
     * 去详情评论点赞的标识，这个是针对不同模块的判断标志
     */
    public static final int TYPE_COMMENT_CAR = 10;
    /**
     * The codes 10, 11, 12 and 13 are all distinct, so a screen receiving one can switch on it
     * without ambiguity.
     */
    public static final int TYPE_SPITSLOT_ROAD = 11;
    /*
标记查看车的评论
 */
    public static final int TYPE_COMMENT_MYCAR = 12;// 点赞评论界面标识，
    /*
   查看他人车的评论界面
    */
    public static final int TYPE_COMMENT_OTHER_CAR = 13;// 点赞评论界面标识，跳转到他人车的界面
    public static final String TARGET_CONTENT = "spitlots_content";// 某个人页面点赞评论需要的标志
    // 分支来源采集。结合上下文，可以知道，当前是哪一个用户
    public static final String FEED_INFO = "FEED_INFO";

    /**
     * ordinal() gives NORMAL 0, LOGIN 1 and VISITOR 2, so reordering the constants changes any
     * stored or compared ordinal.
     */
    public static enum LOGIN_STATE{
        NORMAL,LOGIN,VISITOR;
    }
}
