/*
 * Gathers the voice assistant's shared constants: speech model and license file names, sample
 * rates, storage keys for the story, joke and news features, extra keys for recognizer settings,
 * prompt sound keys, and integer status, error and message codes. AudioManager uses the MSG_ codes
 * as the Message.what values it sends to its Handler while recognition and speech run. Because a
 * receiver tells those messages apart only by number, each MSG_ value has to stay distinct within
 * that group.
 */
package com.lantera.chemucao.audio;

/**
 * 公共地定义存储 一些用到的常量
 */
public class AudioConstant {
	/**
	 * 中文识别时缺省license文件名
	 */
	public static final String LICENSE_FILE_NAME = "temp_license";
	/**
	 * 默认音频采样率
	 */
	public static final int SAMPLE_8K = 8000;
	/**
	 * Sample rates in hertz: 8000 and 16000 samples per second.
	 */
	public static final int SAMPLE_16K = 16000;
	/**
	 * 低频模型
	 */
	public static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
	/**
	 * Each speech and text model file has an English counterpart whose name only adds "_en" before
	 * ".dat", so the two names have to change together.
	 */
	public static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";

	public static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	public static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
	/**
	 * 高频模型
	 */
	public static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	public static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";

	/**
	 * 默认存储目录名
	 */
	public static final String SAMPLE_DIR_NAME = "baiduTTS";

	/**
	 * Keys and names below are grouped by feature; each feature has its own *_SP_NAME value and
	 * matching *_DAY_TIME and *_LIST_JSON keys.
	 */
	public static final String IS_FIRST_TIME_START = "is_first_time_start";
	
	public static final String STORY_SP_NAME = "storySP";

	public static final String JOKE_SP_NAME = "jokeSP";

	public static final String NEWS_SP_NAME = "newsSP";
	//默认情况下点击系统关键字不保存
	public static final int NEW_DAY_DO_NOT_SAVE = -1;
	
	/**
	 * READED_COUNT and IS_FIRST_TIME_START_FILE are kept exactly as spelled, since a changed
	 * string would no longer match any value already stored under the old one.
	 */
	public static final String READED_COUNT = "readed_count";
	
	public static final String IS_FIRST_TIME_START_FILE = "isFirstTimeStart";
	
	//讲故事
	public final static String STORY_DAY_TIME = "story_day_time";
	public final static String STORY_LAST_POINT = "story_last_point";
	public static final String STORY_CHILD_LIST_JSON = "story_child_lists_json";
	public static final String STORY_SWORDSMAN_LIST_JSON = "story_swordsman_lists_json";
	public static final String STORY_SCARY_LIST_JSON = "story_scary_lists_json";
	/**
	 * The *_TYPE_STRING values name a category inside one feature; the matching *_LIST_JSON key
	 * holds that category's list.
	 */
	public static final String STORY_CHILD_TYPE_STRING = "child";
	public static final String STORY_SWORDSMAN_TYPE_STRING = "swordsman";
	public static final String STORY_SCARY_TYPE_STRING = "scary";

	//讲笑话
	public static final String JOKE_DAY_TIME ="joke_day_time" ;
	public static final String JOKE_ADULT_LIST_JSON = "joke_adult_lists_json";
	public static final String JOKE_ADULT_TYPE_STRING = "adult";
	public static final String JOKE_COMMON_LIST_JSON = "joke_common_lists_json";
	/**
	 * JOKE_COMMON_TYPE_STRING and NEWS_COMMON_TYPE_STRING are both "common", so a type string
	 * alone does not say which feature it belongs to.
	 */
	public static final String JOKE_COMMON_TYPE_STRING = "common";
	
	//validate爱车
	public static final String KEY_CAR_NO = "car_no";
	public static final String KEY_MESSAGE = "message";
	// 看新闻
	public static final String NEWS_DAY_TIME = "news_day_time";
	//新闻的common类型列表
	public static final String NEWS_COMMON_LIST_JSON = "common_lists_json";
	public static final String NEWS_COMMON_TYPE_STRING = "common";
	//科技新闻列表
	public static final String NEWS_TECH_LIST_JSON = "tech_lists_json";
	public static final String NEWS_TECH_TYPE_STRING = "tech";
	//财经新闻列表
	public static final String NEWS_FINANCE_LIST_JSON = "finance_lists_json";
	public static final String NEWS_FINANCE_TYPE_STRING = "finance";
	public static final String NEWS_CMC_LIST_JSON = "cmc_lists_json";
	public static final String NEWS_CMC_TYPE_STRING = "cmc";
	//体育新闻列表
	public static final String NEWS_SPORT_LIST_JSON = "sport_lists_json";
	public static final String NEWS_SPORT_TYPE_STRING = "sport";
	
	
	/**
	 * 错误代码
	 */
	public static final int ERROR_RECOGNITION = 1;
	/**
	 * EVENT_ERROR shares the value 11 with MSG_NEW_PAUSE, so the two must not be sent on the same
	 * Handler.
	 */
	public static final int ERROR_SPEECH = 2;


	/**
	 * 事件代码
	 */
	public static final int EVENT_ERROR = 11;

	/**
	 * 通用
	 */
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_SAMPLE = "sample";
	public static final String EXTRA_LANGUAGE = "language";
	public static final String EXTRA_NLU = "nlu";
	public static final String EXTRA_VAD = "vad";
	public static final String EXTRA_PROP = "prop";
	/**
	 * Keys for recognizer settings, offline grammar slots and input/output files, passed in a
	 * parameter bundle.
	 */
	public static final String EXTRA_OFFLINE_LM_RES_FILE_PATH = "lm-res-file-path";
	public static final String EXTRA_OFFLINE_SLOT_DATA = "slot-data";
	public static final String EXTRA_OFFLINE_SLOT_SONG = "song";
	public static final String EXTRA_OFFLINE_SLOT_ARTIST = "artist";
	public static final String EXTRA_OFFLINE_SLOT_APP = "app";
	public static final String EXTRA_OFFLINE_SLOT_USERCOMMAND = "usercommand";
	public static final String EXTRA_INFILE = "infile";
	public static final String EXTRA_OUTFILE = "outfile";

	public static final String EXTRA_OFFLINE_ASR_BASE_FILE_PATH = "asr-base-file-path";
	/**
	 * license相关常量
	 */
	public static final String EXTRA_LICENSE_FILE_PATH = "license-file-path";
	public static final String EXTRA_SECRET = "secret";

	/**
	 * VAD模式相关常量
	 */
	public static final String VAD_INPUT = "input";
	public static final String VAD_SEARCH = "search";
	/**
	 * 离线识别槽名
	 */
	public static final String EXTRA_OFFLINE_SLOT_NAME = "name";
	/**
	 * 各种提示音资源定义
	 */
	public static final String EXTRA_SOUND_START = "sound_start";
	public static final String EXTRA_SOUND_END = "sound_end";
	public static final String EXTRA_SOUND_SUCCESS = "sound_success";
	public static final String EXTRA_SOUND_ERROR = "sound_error";
	public static final String EXTRA_SOUND_CANCEL = "sound_cancel";

	/**
	 * 各种消息常量
	 *
	 */
	public static final int STATUS_None = 0;
	/**
	 * The STATUS_ values are not in step order: WaitingReady is 2 and Ready is 3, so compare them
	 * by name, not by size.
	 */
	public static final int STATUS_Ready = 3;
	public static final int STATUS_WaitingReady = 2;
	public static final int STATUS_Speaking = 4;
	public static final int STATUS_Recognition = 5;

	/**
	 * Message codes run from 0 to 16; AudioManager also posts the literal 95, which stays outside
	 * this range.
	 */
	public static final int MSG_QUIT = 0;
	/**
	 * 语音辅助（即语音唤醒成功）开始后显示提示
	 */
	public static final int MSG_SHOW_PROMPT = 1;
	/**
	 * 用户所说的话显示在屏幕上
	 */
	public static final int MSG_USER_INPUT_RESULT = 2;
	/**
	 * 请开始说话
	 */
	public static final int MSG_READY_FOR_RECORD = 3;
	/**
	 * 检测到开始说话
	 */
	public static final int MSG_START_RECORD = 4;
	public static final int MSG_RMS_CHANGED = 5;
	public static final int MSG_STOP_RECORD = 6;
	public static final int MSG_END_RECOGNITION = 7;
	public static final int MSG_TTS_START = 8;
	public static final int MSG_TTS_STOPED = 9;
	public static final int MSG_GOTO_ACTIVITY = 10;
	public static final int MSG_NEW_PAUSE = 11;
	public static final int MSG_NEW_PLAYING = 12;
	public static final int MSG_STAND_PAUSE = 13;
	public static final int MSG_STAND_PLAYING = 14;
	/**
	 * MSG_STAND_PAUSE and MSG_STAND_PLAYING are not used by AudioManager's standby pause and
	 * resume, which send MSG_TTS_STOPED and MSG_TTS_START instead.
	 */
	public static final int MSG_ENTERTIP_SHOW_ANIMATOR_END = 15;
	public static final int MSG_ENTERTIP_DISMISS_ANIMATOR_END = 16;

	/**
	 * 自定义命令类别
	 */
	public static final String TYPE_TUCAO = "吐槽";// 留言：根据司机的吐槽的语音识别内容，传到服务器进行数据采集
	public static final String TYPE_SUPPORT = "赞扬";// 留言：根据司机赞扬的语音识别内容，传到服务器进行数据采集
	public static final String TYPE_TELEPHONE = "电话";

}
