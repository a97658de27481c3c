/*
 * Drives a voice-command flow for sending a text message. start() reads the first command for a
 * recipient, either a mobile number or a spoken name, and for any message content. parse() then
 * handles each later recognition result according to mStep. Names are matched by turning speech
 * into pinyin with collectKey and comparing it with the pinyin names of all phone contacts loaded
 * in start(). One match leads to sending or to asking for content, several are listed (up to five)
 * for the user to pick by spoken ordinal, and none goes back to asking for a contact.
 */
package com.lantera.chemucao.audio;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lantera.chemucao.R;
import com.lantera.chemucao.audio.bean.PhoneInfo;
import com.lantera.chemucao.audio.utils.PhoneNumberUtil;
import com.lantera.chemucao.audio.utils.PinYinUtil;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 发短信的 识别处理二合一类
 * 
 */
public class MessageProcessor implements IProcessor{

	private static final String TAG = "MessageProcessor";

	private Context mContext;
	private AudioManager mManager;

	/** 存储所有联系人的信息 **/
	ArrayList<PhoneInfo> mAllContacts;
	/**存储通过分离的联系人关键信息匹配到的联系人信息**/
	ArrayList<PhoneInfo> mMatchedContacts;
	/**用于查看sim卡状态**/
	private TelephonyManager mTelephonyManager;
	/** 操作当前步骤的类 **/
	public MessageStep mStep = MessageStep.WAITING_NO;
	/** 发给 的人 **/
	private String name = "";
	/** 选择的号码 **/
	private String num = "";
	/** 短信内容 **/
	private String messageContent = "";
	/** 命令的字符串 **/
	private String cmd;
	/** 是否有SIM卡 **/
	private boolean isHasSim = true;
	private AudioRecordActivity mAudioRecordActivity ;
	private Handler mHandler;  
	/**
	 * Only stores the collaborators; SIM state and contacts are read later, on each start().
	 */
	public MessageProcessor(Context context,AudioManager manager,AudioRecordActivity audioRecordActivity ,Handler handler) {
		this.mContext = context;
		this.mManager = manager;
		this.mAudioRecordActivity = audioRecordActivity;
		this.mHandler = handler;
	}

	/**
	 * parse() branches on this same value, so the caller sees which reply the flow is waiting for.
	 */
	public MessageStep getStep() {
		return mStep;
	}

	@Override
	public void start() {
		// Reset on every run so that a SIM found missing earlier does not stick.
		isHasSim = true;
		mTelephonyManager= (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		//判断sim卡状态
		if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			// With no ready SIM the flow ends here: the manager is reset and the title restored,
			// while mStep and the contact lists keep their earlier values.
			mManager.showAutoPromptWithVoice("请检查手机的sim卡");
			isHasSim = false;
			mManager.reset();
			mAudioRecordActivity.setNewTitle("车木曹");
			return;
		}
		
		name = "";
		num = "";
		messageContent = "";
		// The previous run's lists are emptied before the contacts are reloaded and any new match
		// is made.
		if(mAllContacts!=null){//清空
			mAllContacts.clear();
		}
		if(mMatchedContacts!=null){//清空
			mMatchedContacts.clear();
		}
		mAudioRecordActivity.setNewTitle("短信");
		// Reloaded on every start. chooseContact and getName read this list, so neither can work
		// before start() has reached this point.
		mAllContacts = PhoneNumberUtil.queryAllPhone(mContext);
		cmd = mManager.getCmdString();
		// Both 给 and 发短信 must appear. Otherwise the user is asked to repeat, and parse() handles
		// the reply as a contact.
		if (!cmd.contains("给") || !cmd.contains("发短信")) {// 指令不完整，提示用户重新输入<指令>
			String tip = mManager.getResourceString(R.string.audio_command_phone_tip1);
			mManager.showAutoPromptWithVoice(tip);
			mStep = MessageStep.WAITING_NO;
			return;
		}
		// 截取联系人的关键信息（姓名或者号码等）
		int startIndex = cmd.indexOf("给");
		// The contact text lies between the first 给 and the first 发 after it, else it is the rest (no
		// content). For "给张三发短信你好", startIndex is 0, endIndex is 3 and keyInfo is "张三".
		int endIndex = cmd.indexOf("发") > startIndex ? cmd.indexOf("发") : cmd.length();
		String keyInfo = cmd.substring(startIndex + 1, endIndex).trim();
		// 判断关键信息是姓名还是号码
		boolean isCorrectPhoneNum = keyInfo
				.matches("^[1][3578][0-9]{9}$");// 正则验证手机号码
		// A number needs no contact lookup. The pattern requires 11 digits, a 1 followed by 3, 5,
		// 7 or 8, so 13812345678 matches but 12812345678 does not.
		if(isCorrectPhoneNum ){//如果是号码
			num = keyInfo;
			// endIndex + 3 skips the three characters 发短信. For 给13812345678发短信你好, endIndex is 12,
			// so the text from index 15 on, here 你好, is the content.
			if(endIndex+3 < cmd.length()){//已输入短信内容
				messageContent = cmd.substring(endIndex + 3);//提取短信内容
				mAudioRecordActivity.sendMessage(num, messageContent);
				// The whole message came in one utterance, so the voice session stops with no
				// further step.
				mManager.stop();
			}else{//没输入短信内容
				mManager.showAutoPromptWithVoice("您想对"+ num+ "说点什么?");
				mStep = MessageStep.WAITING_CONTENT;
			}
		}else{//姓名等关键信息
			// An empty pinyin key leaves nothing to search by, so the user is asked again for a
			// name or number.
			if (TextUtils.isEmpty(collectKey(keyInfo))) {
				mManager.showAutoPrompt("抱歉,未找到该联系人");
				mManager.showAutoPromptWithVoice("请说出联系人的姓名或号码");
				mStep = MessageStep.WAITING_NO;
				return;
			}
			// Uses the same offset rule: text after 发短信 is content, so a single match sends at
			// once; otherwise showMached only asks for content or a choice.
			if (endIndex + 3 < cmd.length()) {// 内容已经说出来
				messageContent = cmd.substring(endIndex + 3);
				String key = collectKey(keyInfo);
				mMatchedContacts = chooseContact(key);
				showMached(mMatchedContacts,messageContent);
	
			} else {// 只说出了联系人，未说出内容
				String key = collectKey(keyInfo);
				mMatchedContacts = chooseContact(key);
				showMached(mMatchedContacts);
			}
		}
	}
	@Override
	public void process() {
		// Marks recognition as running before it starts; parse() sets the state back to NONE on
		// every result.
		mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
		mManager.startRecognition();
	}

	@Override
	public void parse(ArrayList<String> recognitionResult) { 
		mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
		// Empty results are ignored and mStep is kept, so the same question still stands.
		if(recognitionResult == null||recognitionResult.size()<=0) {
			return;
		}
		// Only the top recognition candidate is used.
		String userInput = recognitionResult.get(0).toUpperCase(
				Locale.CHINESE);
		mManager.showUserInputResult(userInput);

		switch (mStep) {
		case WAITING_NO:// 等待用户输入联系人姓名或号码
			// Quit words are checked before anything else in this step.
			if(StringUtils.isQuitVoiceAssistant(mContext, userInput)) {
				mManager.quitAssistant();
				return;
			}
			// userInput如果是电话号码
			boolean isCorrectPhoneNum = userInput
					.matches("^[1][3578][0-9]{9}$");// 正则验证手机号码
			if (isCorrectPhoneNum) {// 输入了号码
				// messageContent is already set when start() had content but found no contact for
				// it; in that case the spoken number is sent right away.
				if (TextUtils.isEmpty(messageContent)) {// 未输入短信内容
					// The number is looked up among the loaded contacts only to name it in the
					// prompt; an unknown number gets a generic prompt.
					name = getName(userInput);
					if (!TextUtils.isEmpty(name)) {
						mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
						mStep = MessageStep.WAITING_CONTENT;
					}else{
						mManager.showAutoPromptWithVoice("您想对她说点什么?");
						mStep = MessageStep.WAITING_CONTENT;
					}
					// WAITING_CONTENT sends to num, so it must be set before the next result
					// arrives.
					num = userInput;
				} else {// 已经输入短信内容了,直接发短信
					mAudioRecordActivity.sendMessage(userInput, messageContent);
				}
				return;
			} else {// 根据关键信息选择联系人
				String key = collectKey(userInput);
				if (TextUtils.isEmpty(key)) {
					mManager.showAutoPrompt("抱歉,未找到该联系人");
					mManager.showAutoPromptWithVoice("请说出联系人的姓名或号码");
					mStep = MessageStep.WAITING_NO;
					return;
				}
				mMatchedContacts = chooseContact(key);
				// Content spoken earlier decides whether a single match sends now or asks for
				// content.
				if (TextUtils.isEmpty(messageContent)) {// 输入姓名后内容未说出来
					showMached(mMatchedContacts);
				} else {// 已经说出了内容
					showMached(mMatchedContacts,messageContent);
				}

			}
			return;
		case WAITING_NUM:  // 等待用户指定第几项
			if(TextUtils.isEmpty(userInput)){
				mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				return;
			}
			// The ordinal is read from the pinyin of the reply and tested from one to five in
			// order, so the first syllable found wins. A choice larger than the number of matches
			// repeats the question.
			String userInputPinYin = PinYinUtil.toPinyin(userInput);
			if(StringUtils.isQuitVoiceAssistant(mContext, userInput)) {
				mManager.quitAssistant();
				return;
			}
			if (userInputPinYin.contains("YI")
					|| userInputPinYin.contains("yin")) {
				if(mMatchedContacts.size()>=1){
					name = mMatchedContacts.get(0).mName;
					num = mMatchedContacts.get(0).mNumber;
					mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
					mStep = MessageStep.WAITING_CONTENT;
				}else{
					mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				}
			} else if (userInputPinYin.contains("ER")
					) {
				if(mMatchedContacts.size()>=2){
					name = mMatchedContacts.get(1).mName;
					num = mMatchedContacts.get(1).mNumber;
					mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
					mStep = MessageStep.WAITING_CONTENT;
				}else{
					mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				}
			} else if (userInputPinYin.contains("SAN")
					|| userInputPinYin.contains("SANG") || userInputPinYin.contains("SHAN")) {
				if(mMatchedContacts.size()>=3){
					name = mMatchedContacts.get(2).mName;
					num = mMatchedContacts.get(2).mNumber;
					mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
					mStep = MessageStep.WAITING_CONTENT;
				}else{
					mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				}
			} else if (userInputPinYin.contains("SI")
					|| userInputPinYin.contains("SHI")) {
				if(mMatchedContacts.size()>=4){
					name = mMatchedContacts.get(3).mName;
					num = mMatchedContacts.get(3).mNumber;
					mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
					mStep = MessageStep.WAITING_CONTENT;
				}else{
					mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				}
			} else if (userInputPinYin.contains("WU") ) {
				if(mMatchedContacts.size()>=5){
					name = mMatchedContacts.get(4).mName;
					num = mMatchedContacts.get(4).mNumber;
					mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");
					mStep = MessageStep.WAITING_CONTENT;
				}else{
					mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
				}
			} else {
				mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip2));
			}
			return;
		case WAITING_CONTENT://  已弹窗/语音提示[想要对XX说点什么]，等待用户说内容的步骤
			// Whatever is recognized becomes the whole message, sent to the num chosen in an
			// earlier step.
			if (TextUtils.isEmpty(userInput)) {
				mManager.showAutoPromptWithVoice(mManager.getResourceString(R.string.audio_command_message_tip3));
				return;
			}
			// 得到内容后，发送短信
			messageContent = userInput;
			mAudioRecordActivity.sendMessage(num, messageContent);
			// Once the step is SENDING, later results fall into the empty case below.
			mStep = MessageStep.SENDING;
			return;
		case SENDING://发送短信中，步骤结束
			break;
		}
	}

	/**
	 * Does nothing; the flow advances only through start() and parse().
	 */
	@Override
	public void next() {

	}

	@Override
	public void prior() {

	}

	/**
	 * Returns the name of the contact whose number equals the input exactly. It returns an empty
	 * string when none matches or no contacts are loaded. A null input also re-prompts and resets
	 * the step to WAITING_NO.
	 */
	private String getName(String userinputPhoneNumber) {
		if (userinputPhoneNumber != null) {
			if (mAllContacts == null || mAllContacts.size() <= 0) {
				return "";
			}
			for (PhoneInfo info : mAllContacts) {
				if (TextUtils.equals(userinputPhoneNumber, info.mNumber)) {
					String name = info.mName;
					return name;
				}
			}
		} else {
			mManager.showAutoPromptWithVoice("请说出联系人的姓名或号码");
			mStep = MessageStep.WAITING_NO;
		}
		return "";

	}

	/**
	 * 发短信询问要发送的内容
	 * @param matchedContact
	 */
	private void showMached(ArrayList<PhoneInfo> matchedContact) {
		// Works on the field mMatchedContacts; both callers assign it just before the call, so it
		// is the same list as the argument. One match asks for content, none asks for a contact
		// again, and several are listed.
		if (mMatchedContacts.size() == 1) {// 匹配到唯一联系人
			PhoneInfo info = mMatchedContacts.get(0);
			mStep = MessageStep.WAITING_CONTENT;
			name = info.mName;
			num = info.mNumber;
			//语音提示输入短信内容
			mManager.showAutoPromptWithVoice("您想对"+name+"说点什么?");

		} else if (mMatchedContacts.size() == 0) {// 未匹配到联系人
			mManager.showAutoPrompt("抱歉,未找到该联系人");
			mManager.showAutoPromptWithVoice("请说出联系人的姓名或号码");
			mStep = MessageStep.WAITING_NO;// 再回到WAITING_NO状态
		} else if (mMatchedContacts.size() > 1) {// 匹配到多个联系人
			mManager.showAutoPrompt(mManager.getResourceString(R.string.audio_command_message_tip2));

			// At most five entries are listed because WAITING_NUM understands only the ordinals
			// one to five. With 7 matches, entries 1 to 5 are shown and 6 and 7 cannot be picked.
			if (mMatchedContacts.size() > 5) {
				for (int i = 0; i <= 4; i++) {
					PhoneInfo info =  mMatchedContacts.get(i);
					mManager.showAutoPrompt((i + 1) + " : " + info.mName + " "
							+ info.mNumber);
				}
			} else {
				for (int i = 0; i < mMatchedContacts.size(); i++) {
					PhoneInfo info =  mMatchedContacts.get(i);
					mManager.showAutoPrompt((i + 1) + " : " + info.mName + " "
							+ info.mNumber);
				}
			}
			// 语音提示用户指定第几项
			mManager.speak(mManager.getResourceString(R.string.audio_command_message_tip2));
			// The next result is then read as an ordinal among the listed entries.
			mStep = MessageStep.WAITING_NUM;
		}
	}

	/**
	 * 显示匹配到的联系人：唯一匹配时直接发送短信，多个匹配时列出并语音提示用户指定第几项。
	 * @param matchedContact
	 * @param messageContent
	 */
	private void showMached(ArrayList<PhoneInfo> matchedContact,String messageContent) {
		// A single match is sent immediately with the given content.
		if (mMatchedContacts.size() == 1) {// 匹配到唯一联系人
			PhoneInfo info = mMatchedContacts.get(0);
			name = info.mName;
			num = info.mNumber;
			this.messageContent = messageContent;
			//发送短信
			mAudioRecordActivity.sendMessage(num, this.messageContent);
		} else if (mMatchedContacts.size() == 0) {// 未匹配到联系人
			mManager.showAutoPromptWithVoice("抱歉,未找到该联系人,请说出联系人的姓名或号码");
			mStep = MessageStep.WAITING_NO;// 再回到WAITING_NO状态
		} else if (mMatchedContacts.size() > 1) {
			// Listing works as in the other overload. The chosen contact is then asked for content
			// in WAITING_CONTENT, which replaces the content held in the field.
			mManager.showAutoPrompt(mManager.getResourceString(R.string.audio_command_message_tip2));
			if (mMatchedContacts.size() > 5) {
				for (int i = 0; i <= 4; i++) {
					PhoneInfo info =  mMatchedContacts.get(i);
					mManager.showAutoPrompt((i + 1) + " : " + info.mName + " "
							+ info.mNumber);
				}
			} else {
				for (int i = 0; i < mMatchedContacts.size(); i++) {
					PhoneInfo info =  mMatchedContacts.get(i);
					mManager.showAutoPrompt((i + 1) + " : " + info.mName + " "
							+ info.mNumber);
				}
			}
			mManager.speak(mManager.getResourceString(R.string.audio_command_message_tip2));
			mStep = MessageStep.WAITING_NUM;
		}
	}

	/**
	 * 选择用户说的联系人
	 * @param key
	 * @return
	 */
	private ArrayList<PhoneInfo> chooseContact(String key) {
		ArrayList<PhoneInfo> tempData = new ArrayList<PhoneInfo>();
		ArrayList<PhoneInfo> finalContracts = new ArrayList<PhoneInfo>();
		mContext.getContentResolver();

			// Keeps the order of mAllContacts, and that is the order the spoken ordinal indexes
			// into. mAllContacts must already be loaded by start().
			for (PhoneInfo info : mAllContacts) {
				String name = info.mPinYinName;
				// Matching works both ways. The key "zhangsan" matches the contact "zhangsanfeng",
				// and the key "zhangsanfeng" also matches the contact "zhangsan". A contact with an
				// empty name matches nothing.
				if (!TextUtils.isEmpty(name) && (name.contains(key) || key.contains(name))) {
					finalContracts.add(info);
				}
			}
		return finalContracts;
	}

	/**
	 * 截取关键信息
	 * @param input
	 * @return 截取出的关键信息
	 */
	private String collectKey(String input) {
		// Reduces the input's pinyin to the part that names the contact. For the pinyin
		// geizhangsandadianhua, temp is zhangsandadianhua and the result is zhangsan. Input with
		// none of the markers is returned as its whole pinyin.
		String needSplit = "gei",pinyinGodWord = "lianxi";
		String timeIdentify = "dadianhua";
		String time = "dadianhuagei";
		String result ="";
		// 提取给后面的字符串
		result = PinYinUtil.toPinyin(input);
		if (result.contains(needSplit)) {
			// The cut starts right after "gei". If "gei" is at index i, temp begins at i +
			// 3. The result narrows only when "dadianhua" follows; otherwise the whole pinyin is
			// returned.
			String temp = result.substring(result.indexOf(needSplit) + needSplit.length());// gei后面的字符串
			if(temp.contains(timeIdentify)){
				result = temp.substring(0, temp.indexOf(timeIdentify));// 打电话前面的字符串
			}
		} else if (result.contains(pinyinGodWord)) {
			// This cut also starts right after "lianxi": if "lianxi" is at index i, the
			// result begins at i + 6.
			result = result.substring(result.indexOf(pinyinGodWord)+ pinyinGodWord.length());// lianxi后面的字符串
		} else if (result.contains(time)) {
			result = result.substring(result.indexOf(time) + time.length()+ 1);// 打电话gei后面的字符串
		} 
		return result;
	}
	
	/**
	 * WAITING_NO expects a contact name or number, WAITING_CONTENT the message text, and
	 * WAITING_NUM an ordinal among the listed matches. SENDING ends the flow.
	 */
	public enum MessageStep {
		WAITING_NO, WAITING_CONTENT, 
		WAITING_NUM, // 用户指定是第几项
		SENDING
	}
}
