/*
 * Turns the first speech-recognition result heard while the assistant is idle into one command for
 * AudioManager. start() clears the plate flag, sets the title and calls process(), which puts the
 * manager into recognition; the results then come back through parse(). parse() first tries to
 * read a leading seven-character licence plate, correcting a misheard province character by pinyin
 * against mContent. Otherwise it runs one ordered keyword chain: TUCAO, praise, phone, news, joke,
 * story, message, quit, and finally requestTLAnswer. For news, jokes and stories the helper
 * methods fill mNewsBean, mJokeBean or mStoryBean, and parse then hands that field to the manager.
 */
package com.lantera.chemucao.audio;

import android.content.Context;
import android.text.TextUtils;

import com.lantera.chemucao.R;
import com.lantera.chemucao.audio.AudioManager.CommandType;
import com.lantera.chemucao.audio.JokeProcessor.JokeType;
import com.lantera.chemucao.audio.NewsProcessor.NewsType;
import com.lantera.chemucao.audio.StoryProcessor.StoryType;
import com.lantera.chemucao.audio.bean.JokeBean;
import com.lantera.chemucao.audio.bean.NewsBean;
import com.lantera.chemucao.audio.bean.StoryBean;
import com.lantera.chemucao.audio.utils.AudioStringUtils;
import com.lantera.chemucao.audio.utils.PinYinUtil;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * 待机时的语音命令解析类。识别以下命令：
   1、车牌号吐槽/吐槽
   2、电话、短信
   3、新闻、笑话、故事
   4、退出语音助手
   其他内容交给图灵回答
 *
 */
public class StandByProcessor implements IProcessor {

	private final String TAG = "StandByProcessor";// 日志的TAG

	public enum StandStep {
		NONE, START, PLAYING, PAUSE, END
	}//Step的状态
	
	/**
	 * Public and initialised to NONE; no method here changes it, so getStep() returns NONE unless
	 * other code writes the field.
	 */
	public StandStep mStep = StandStep.NONE;//Step的状态NONE
	private Context mContext;//上下文
	private AudioManager mManager;//AudioManager
	private AudioRecordActivity mAudioRecordActivity;//AudioRecordActivity
	/**
	 * Replaced with a new bean by getNewsTypeAndTypeString on each call; parse reads this field
	 * rather than the method's return value, and mStoryBean and mJokeBean are used the same way.
	 */
	private NewsBean mNewsBean;//新闻实体初始化
	private StoryBean mStoryBean;//故事实体初始化
	private JokeBean mJokeBean;//笑话实体初始化
	public StandByProcessor(Context context, AudioManager manager,
			AudioRecordActivity audioRecordActivity) {
		mContext = context;
		mManager = manager;
		mAudioRecordActivity = audioRecordActivity;
	}

	/**
	 * Set true only in parse, when the province character resolves through mContent, and cleared
	 * only in start(), so start() must run before each parse for the flag to describe the current
	 * result.
	 */
	private boolean isCarNum = false;//判断是否是车牌号
	
	/**
	 * The title is set and recognition starts before message 100 is queued on the activity handler
	 * with a 3000 ms delay.
	 */
	@Override
	public void start() {
		isCarNum = false;
		mAudioRecordActivity.setNewTitle("车木曹");//设置标题
		process();
		mAudioRecordActivity.mHandler.sendEmptyMessageDelayed(100, 3000);
	}

	/**
	 * The manager is marked as recognising before recognition starts, so its state matches while
	 * results are pending; parse() sets it back to NONE.
	 */
	@Override
	public void process() {
		mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
		mManager.startRecognition();
	}

	@Override
	public void parse(ArrayList<String> results) {
		mAudioRecordActivity.dismissEnterTipGone();
		// The state is reset to NONE before the empty check, so a null or empty result list still
		// leaves the manager idle and issues no command.
		mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
		if ((results == null) || results.isEmpty()) {
			return;
		}
		// Only the first recognition candidate is used; the rest of the list is ignored.
		String cmd = results.get(0);
		
		// Upper-casing turns the Latin letters of a plate, e.g. "京a12345" into "京A12345", before
		// validation and display.
		cmd = cmd.toUpperCase(Locale.CHINESE);
		mManager.showUserInputResult(cmd);

		if (cmd != null) {
			// The plate path needs at least 7 characters, so substring(0, 7) cannot fail. Text
			// starting with 给 skips it, e.g. "给张三打电话" goes straight to the keyword chain at the
			// end.
			if (cmd.length() >= 7&&(!cmd.startsWith("给"))) {
				String head7;//车牌号
				// 不含短信、电话字样时，先按车牌号识别
				if (!cmd.contains("发短信") && !cmd.contains("短信")
						&& !cmd.contains("打电话") && !cmd.contains("电话")) {
					cmd = cmd.toUpperCase(Locale.CHINESE);
					// The first 7 characters, one province character plus six, are checked with
					// validCarNo; anything after them stays in cmd.
					head7 = cmd.substring(0, 7);
					if (StringUtils.validCarNo(head7)) {
						// Homophones of the province character are corrected by comparing pinyin
						// with each entry of mContent; a province character stays as it is. Else the
						// first match replaces the character. For example, "京A12345" keeps "京" and the
						// rest of the text is unchanged.
						String provinceStr = cmd.substring(0, 1);
						// provincePy is computed once; each entry of mContent is converted in turn
						// and compared as a string, and the loop stops at the first accepted
						// entry, so array order decides between entries with the same pinyin.
						String provincePy = PinYinUtil.toPinyin(provinceStr);
						String py;
						// 按拼音匹配省份简称，纠正识别出的同音字
						for (String str : mContent) {
							py = PinYinUtil.toPinyin(str);
							// If the first character is itself in mContent, only that exact entry
							// is accepted, so a real province is never swapped for a homophone. If
							// it is not in the list, the first entry with equal pinyin replaces
							// it. No match leaves isCarNum false.
							if (TextUtils.equals(provincePy, py) && (str.equals(provinceStr) || !Arrays.asList(mContent).contains(provinceStr))) {
								isCarNum = true;
								cmd = str + cmd.substring(1);
								break;
							}
						}
						if (isCarNum) {
							// The corrected text is passed with TUCAO, and returning skips the
							// keyword chain.
							mManager.setCurrentCmdType(CommandType.TUCAO, cmd);
							return;
						}
						// 自动吐槽
						if (StringUtils.isTuCaoCmd(mContext, cmd)) {
							// The branches are exclusive and checked in order, so text matching
							// several keyword sets gets the first one; only phone and message
							// commands pass cmd on.
							mManager.setCurrentCmdType(CommandType.TUCAO);
						} else if (cmd.contains("赞扬")) {
							String text = mManager
									.getResourceString(R.string.audio_command_hasno_implement);
							mManager.showAutoPromptWithVoice(text);//暂时没有实现赞扬功能
						} else if (cmd.contains("电话")) {
							mManager.setCurrentCmdType(CommandType.PHONE, cmd);
						}else if (AudioStringUtils.isCommandToNews(mContext, cmd)) {
							// The helper must run first, because it creates the mNewsBean that is
							// then passed to the manager.
							getNewsTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.NEWS);
							mManager.setNewsTypeAndTypeString(mNewsBean);
						} else if (AudioStringUtils.isCommandToJoke(mContext, cmd)) {
							getJokeTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.JOKE);
							mManager.setJokeTypeAndTypeString(mJokeBean);
						} else if (AudioStringUtils.isCommandToStory(mContext, cmd)) {
							getStoryTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.STORY);
							mManager.setStoryTypeAndTypeString(mStoryBean);
						} else if (AudioStringUtils.isCommandToMessage(mContext, cmd)) {
							mManager.setCurrentCmdType(CommandType.MESSAGE, cmd);
						}  else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
							mManager.quitAssistant();
						} else {
							// Text matching no keyword set is sent to requestTLAnswer as free
							// text.
							mManager.requestTLAnswer(cmd);
						}
					} else {
						// 自动吐槽
						if (StringUtils.isTuCaoCmd(mContext, cmd)) {
							mManager.setCurrentCmdType(CommandType.TUCAO);
						} else if (cmd.contains("赞扬")) {
							String text = mManager
									.getResourceString(R.string.audio_command_hasno_implement);
							mManager.showAutoPromptWithVoice(text);//暂时没有实现赞扬功能
						} else if (cmd.contains("电话")) {
							mManager.setCurrentCmdType(CommandType.PHONE, cmd);
						}else if (AudioStringUtils.isCommandToNews(mContext, cmd)) {
							getNewsTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.NEWS);
							mManager.setNewsTypeAndTypeString(mNewsBean);
						} else if (AudioStringUtils.isCommandToJoke(mContext, cmd)) {
							getJokeTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.JOKE);
							mManager.setJokeTypeAndTypeString(mJokeBean);
						} else if (AudioStringUtils.isCommandToStory(mContext, cmd)) {
							getStoryTypeAndTypeString(cmd);
							mManager.setCurrentCmdType(CommandType.STORY);
							mManager.setStoryTypeAndTypeString(mStoryBean);
						} else if (AudioStringUtils.isCommandToMessage(mContext, cmd)) {
							mManager.setCurrentCmdType(CommandType.MESSAGE, cmd);
						}  else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
							mManager.quitAssistant();
						} else {
							mManager.requestTLAnswer(cmd);
						}
					}
				} else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
					mManager.setCurrentCmdType(CommandType.TUCAO);//吐槽命令
				} else if (cmd.contains("赞扬")) {
					String text = mManager
							.getResourceString(R.string.audio_command_hasno_implement);
					mManager.showAutoPromptWithVoice(text);//暂时没有实现赞扬功能
				} else if (cmd.contains("电话")) {
					mManager.setCurrentCmdType(CommandType.PHONE, cmd);//进行电话cmd
				} else if (AudioStringUtils.isCommandToNews(mContext, cmd)) {
					getNewsTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.NEWS);
					mManager.setNewsTypeAndTypeString(mNewsBean);
				} else if (AudioStringUtils.isCommandToJoke(mContext, cmd)) {
					getJokeTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.JOKE);
					mManager.setJokeTypeAndTypeString(mJokeBean);
				} else if (AudioStringUtils.isCommandToStory(mContext, cmd)) {
					getStoryTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.STORY);
					mManager.setStoryTypeAndTypeString(mStoryBean);
				} else if (AudioStringUtils.isCommandToMessage(mContext, cmd)) {
					mManager.setCurrentCmdType(CommandType.MESSAGE, cmd);//进行消息cmd
				} else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
					mManager.quitAssistant();
				} else {
					mManager.requestTLAnswer(cmd);
				}
			}  else {
				// 自动吐槽
				if (StringUtils.isTuCaoCmd(mContext, cmd)) {
					mManager.setCurrentCmdType(CommandType.TUCAO);
				} else if (cmd.contains("赞扬")) {
					String text = mManager
							.getResourceString(R.string.audio_command_hasno_implement);
					mManager.showAutoPromptWithVoice(text);//暂时没有实现赞扬功能
				} else if (cmd.contains("电话")) {
					mManager.setCurrentCmdType(CommandType.PHONE, cmd);
				}else if (AudioStringUtils.isCommandToNews(mContext, cmd)) {
					getNewsTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.NEWS);
					mManager.setNewsTypeAndTypeString(mNewsBean);
				} else if (AudioStringUtils.isCommandToJoke(mContext, cmd)) {
					getJokeTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.JOKE);
					mManager.setJokeTypeAndTypeString(mJokeBean);
				} else if (AudioStringUtils.isCommandToStory(mContext, cmd)) {
					getStoryTypeAndTypeString(cmd);
					mManager.setCurrentCmdType(CommandType.STORY);
					mManager.setStoryTypeAndTypeString(mStoryBean);
				} else if (AudioStringUtils.isCommandToMessage(mContext, cmd)) {
					mManager.setCurrentCmdType(CommandType.MESSAGE, cmd);
				} 
				else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
					mManager.quitAssistant();
				} else {
					mManager.requestTLAnswer(cmd);
				}
			}
		}

	}

	@Override
	public void next() {
	}

	@Override
	public void prior() {
	}

	// 获取新闻的类型和json名称
	private NewsBean getNewsTypeAndTypeString(String cmd) {
		// A new bean replaces mNewsBean on every call. Categories are tested in the order cmc,
		// finance, sport, tech, common, and the first match wins.
		mNewsBean = new NewsBean();
		if (AudioStringUtils.isCmcNewsCommand(mContext, cmd)) {
			setNewsBean(mNewsBean,NewsType.cmc, "cmc","cmc_lists_json");
		} else if (AudioStringUtils.isFinanceNewsCommand(mContext, cmd)) {
			setNewsBean(mNewsBean,NewsType.finance, "finance", "finance_lists_json");
		} else if (AudioStringUtils.isSportNewsCommand(mContext, cmd)) {
			setNewsBean(mNewsBean,NewsType.sport,"sport", "sport_lists_json");
		} else if (AudioStringUtils.isTechNewsCommand(mContext, cmd)) {
			setNewsBean(mNewsBean,NewsType.tech,"tech", "tech_lists_json");
		} else if (AudioStringUtils.isCommonNewsCommand(mContext, cmd)) {
			setNewsBean(mNewsBean,NewsType.common,"common", "common_lists_json");
		} else {
			Random rand = new Random();
			// nextInt(5) yields 0 to 4, one value per category, so a request naming no category
			// gets one of the five with equal odds; default repeats common.
			switch (rand.nextInt(5)) {
			case 0:
				setNewsBean(mNewsBean,NewsType.cmc, "cmc","cmc_lists_json");
				break;
			case 1:
				setNewsBean(mNewsBean,NewsType.finance, "finance", "finance_lists_json");
				break;
			case 2:
				setNewsBean(mNewsBean,NewsType.sport,"sport", "sport_lists_json");
				break;
			case 3:
				setNewsBean(mNewsBean,NewsType.tech,"tech", "tech_lists_json");
				break;
			case 4:
				setNewsBean(mNewsBean,NewsType.common,"common", "common_lists_json");
				break;
			default:
				setNewsBean(mNewsBean,NewsType.common,"common", "common_lists_json");
				break;
			}
		}
		return mNewsBean;
	}
	//设置新闻实体
	private void setNewsBean(NewsBean newsbean,NewsType newstype, String typestring,
			String jsonname) {
		newsbean.mType = newstype;
		newsbean.typeString = typestring;
		newsbean.listJsonName = jsonname;
	}
	
//获取故事类型及json文件名称
	private StoryBean getStoryTypeAndTypeString(String cmd) {
		// Same pattern as news: child, swordsman and scary are tested in that order on a fresh
		// mStoryBean.
		mStoryBean = new StoryBean();
		if (AudioStringUtils.isChildStoryCommand(mContext, cmd)) {
			setStoryBean(mStoryBean,StoryType.child,
					"child",
					"story_child_lists_json");
		} else if (AudioStringUtils.isSwordsmanStoryCommand(mContext, cmd)) {
			setStoryBean(mStoryBean,StoryType.swordsman,
					"swordsman",
					"story_swordsman_lists_json");
		} else if (AudioStringUtils.isScaryStoryCommand(mContext, cmd)) {
			setStoryBean(mStoryBean,StoryType.scary,
					"scary",
					"story_scary_lists_json");
		} else {
			Random rand = new Random();
			// nextInt(3) yields 0 to 2, one value per story type, so an unspecified story type is
			// picked with equal odds.
			switch (rand.nextInt(3)) {
			case 0:
				setStoryBean(mStoryBean,StoryType.child,
						"child",
						"story_child_lists_json");
				break;
			case 1:
				setStoryBean(mStoryBean,StoryType.swordsman,
						"swordsman",
						"story_swordsman_lists_json");
				break;
			case 2:
				setStoryBean(mStoryBean,StoryType.scary,
						"scary",
						"story_scary_lists_json");
				break;
			default:
				setStoryBean(mStoryBean,StoryType.child,
						"child",
						"story_child_lists_json");
				break;
			}
		}
		return mStoryBean;
	}
	//设置故事实体
	private void setStoryBean(StoryBean storybean,StoryType storytype, String typestring,
			String jsonname) {
		storybean.mType = storytype;
		storybean.typeString = typestring;
		storybean.listJsonName = jsonname;
	}
	//获取笑话类型及json文件名称
	private JokeBean getJokeTypeAndTypeString(String cmd) {
		mJokeBean = new JokeBean();
		// Common wins when both keyword sets match. Adult is chosen only when the adult check
		// passes and the common one does not, and a request naming neither gets common rather than
		// a random type.
		if (AudioStringUtils.isCommonJokeCommand(mContext, cmd)) {
			setJokeBean(mJokeBean,JokeType.common,
					"common",
					"joke_common_lists_json");
		} else if (AudioStringUtils.isAdultJokeCommand(mContext, cmd)) {
			setJokeBean(mJokeBean,JokeType.adult,
					"adult",
					"joke_adult_lists_json");
		} else {
			setJokeBean(mJokeBean,JokeType.common,
					"common",
					"joke_common_lists_json");
		}
		return mJokeBean;
	}
//设置笑话实体
	private void setJokeBean(JokeBean newsbean,JokeType newstype, String typestring,
			String jsonname) {
		newsbean.mType = newstype;
		newsbean.typeString = typestring;
		newsbean.listJsonName = jsonname;
	}
	
	
	/**
	 * 34 province-level abbreviations used to correct the first plate character; order matters
	 * because parse keeps the first entry whose pinyin matches.
	 */
	private String mContent[] = { "京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫",
			"川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁",
			"蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏", "港", "澳", "台" };

	public StandStep getStep() {
		return mStep;
	}
}
