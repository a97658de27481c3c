/*
 * Runs the voice assistant's state machine: it keeps one processor per CommandType, passes
 * recognizer and speech callbacks from the audio controller to the processor for the current type,
 * and reports progress to the UI as AudioConstant.MSG_ messages on the shared Handler. Callers
 * construct it, call init() before start(), and call release() at the end. init() builds the
 * processor map at once but creates the controller in a posted runnable. mCurrentAudioState, set
 * by the callbacks, decides what a tap does, and mCurrentCmdType picks the processor. Server
 * answers come back over the event bus.
 */
package com.lantera.chemucao.audio;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.audio.bean.JokeBean;
import com.lantera.chemucao.audio.bean.NewsBean;
import com.lantera.chemucao.audio.bean.StoryBean;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.GetTLAnswerResponseEvent;
import com.lantera.chemucao.jobs.GetTlAnswerJob;
import com.lantera.chemucao.jobs.SpitslotSubmitJob;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.utils.LogUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioManager implements IManagerCallback {

	private static final String TAG = "AudioManager";
	public Handler mHandler;
	private Context mContext;
	private AudioRecordActivity mAudioRecordActivity;
    private JobManager jobManager;
	private String mTalkSessionId; // 图灵对话ID
	public enum CommandType {
		STANDBY, TUCAO, NEWS, PHONE, MESSAGE, OTHER, JOKE, STORY;

		/**
		 * Turns an ordinal into a constant, for example 2 gives NEWS; a value below 0 or at least
		 * 8 throws IndexOutOfBoundsException.
		 */
		public static CommandType valueOf(int orinal) {
			if (orinal < 0 || orinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid orinal");
			}
			return values()[orinal];
		}
	}

	private Map<CommandType, IProcessor> mProcessors = new HashMap<CommandType, IProcessor>();
	// 记录状态机的当前状态
	public CommandType mCurrentCmdType = CommandType.STANDBY;

	// 当前状态机
	private IProcessor mCurrentProcessor = null;

	public enum AudioState {
		NONE, START, RECOGNITION, SPEACH
	}

	/**
	 * Null until init()'s posted runnable has run; every method that uses it without a check
	 * depends on that having happened first.
	 */
	public IAudioControllor mAudioOptions;

	// 当前麦克风状态
	public AudioState mCurrentAudioState = AudioState.NONE;

	/**
	 * Counts recognition errors since the last start() or result; onError quits once it passes 2.
	 */
	private int mRecognizeErrorTime = 0;
	private double mLongitude;
	private double mLatitude;
	private String mCmdStringInManager;
	private NewsBean newsBeanInManager;
	private JokeBean jokeBeanInManager;
	private StoryBean storyBeanInManager;
	
	public AudioManager(Context context, Handler handler, double lon,
			double lat, AudioRecordActivity audioRecordActivity) {
		mContext = context;
		mHandler = handler;
		mLongitude = lon;
		mLatitude = lat;
		mAudioRecordActivity = audioRecordActivity;
		// Undone in release(), which the activity calls once in onDestroy.
		BusProvider.getInstance().register(this);
	}
	
	/**
	 * The controller is created on the Handler's thread, so mAudioOptions is still null when
	 * init() returns. The processors are built synchronously, which lets a later start() find
	 * them. A new random session id is chosen on each call and sent with every answer request.
	 */
	public void init() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mAudioOptions = AudioOptions.getInstance(mContext);
				mAudioOptions.setAudioStateListener(AudioManager.this);
			}
		});
		
		mTalkSessionId = String.valueOf( new SecureRandom().nextInt() );

        mProcessors.put(CommandType.STANDBY, new StandByProcessor(mContext, this, mAudioRecordActivity ));
		mProcessors.put(CommandType.TUCAO, new TuCaoProcessor(mContext, this, mAudioRecordActivity));
		mProcessors.put(CommandType.NEWS, new NewsProcessor(mContext, this, mAudioRecordActivity));
		mProcessors.put(CommandType.PHONE, new PhoneProcessor(mContext, this, mAudioRecordActivity, mHandler));
		mProcessors.put(CommandType.MESSAGE, new MessageProcessor( mContext, this, mAudioRecordActivity, mHandler));
		mProcessors.put(CommandType.JOKE, new JokeProcessor( mContext, this, mAudioRecordActivity));
		mProcessors.put(CommandType.STORY, new StoryProcessor( mContext, this, mAudioRecordActivity));
        jobManager = MucaoApplication.getContext().getJobManager();
	}

	public void release() {
		// Null when release() comes before init()'s posted runnable has run.
		if (mAudioOptions != null) {
			mAudioOptions.release();
		}
        BusProvider.getInstance().unregister(this);
		// After this, start() finds no processor and does nothing.
		mProcessors.clear();
	}

	/**
	 * 开始新一轮语音语义处理
	 */
	public void start() {
		mRecognizeErrorTime = 0;
		// The lookup happens inside the runnable, so a cmd type set just before start() is the one
		// used. The runnable also queues behind init()'s runnable on the same Handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mCurrentProcessor = mProcessors.get(mCurrentCmdType);
				if (mCurrentProcessor != null) {
					mCurrentProcessor.start();
				}
			}
		});
	}

	public void stop() {
		reset();
	}

	/**
	 * Switches the state machine, with no command string, and begins a round with the new
	 * processor at once.
	 */
	public void setCurrentCmdType(CommandType cmd) {
		setCurrentCmdType(cmd, null);
	}

	public CommandType getCurrentCmdType() {
		return this.mCurrentCmdType;
	}

	/**
	 * 记录系统关键字
	 * */
	public void setCurrentCmdType(CommandType cmd, String cmdString) {
		// Both fields are written before start() so the new processor's round can read the command
		// string through getCmdString().
		this.mCurrentCmdType = cmd;
		this.mCmdStringInManager = cmdString;
		start();
	}

	/**
	 * 获取保存的系统关键字
	 * */
	public String getCmdString() {
		return mCmdStringInManager;
	}

	/**
	 * 设置当前状态
	 * 
	 * @param state
	 */
	public void setCurrentAudioState(AudioState state) {
		
		this.mCurrentAudioState = state;
	}

	/**
	 * 输出系统语音提示信息
	 * 
	 * @param content
	 */
	public void showAutoPrompt(CharSequence content) {
		// Empty or null text sends no message; showAutoPromptWithVoice still passes its text on to
		// speak().
		if (!TextUtils.isEmpty(content)) {
			mHandler.sendMessage(generateMessage(AudioConstant.MSG_SHOW_PROMPT,
					content));
		}
	}

	/**
	 * 输出系统语音提示信息 和 语音提示
	 * 
	 * @param content
	 */
	public void showAutoPromptWithVoice(CharSequence content) {
		this.showAutoPrompt(content);
		speak(content.toString());
	}

	/**
	 * 用户语音输入的对话语句
	 * 
	 * @param content
	 */
	public void showUserInputResult(CharSequence content) {
		if (!TextUtils.isEmpty(content)) {
			mHandler.sendMessage(generateMessage(
					AudioConstant.MSG_USER_INPUT_RESULT, content));
		}
	}

	/**
	 * 开始语音识别处理
	 */
	public void startRecognition() {
		this.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				mAudioOptions.startRecognition();
			}
		});

	}

	/**
	 * 调用系统语音服务接口输出语音
	 * 
	 * @param content
	 */
	public void speak(final String content) {
		this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mAudioOptions.speak(content);
			}
		});

	}
	
	public void batchSpeak( final ArrayList<SpeechSynthesizeBag> speechSynthesizeBags ){
		this.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				mAudioOptions.batchSpeak( speechSynthesizeBags );
			}
		});
	}
	
	/**
	 * Unlike startRecognition() and speak(), this call runs on the caller's thread, not through
	 * the Handler.
	 */
	public void recognizerCacel(){
		mAudioOptions.cancelRecognition();
	}

	public void runOnMainThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	public String getResourceString(int resId) {
		return mContext.getString(resId);
	}

	public void quitAssistant() {
		mHandler.sendEmptyMessage(AudioConstant.MSG_QUIT);
	}
	
	public void gotoActivity(Class<?> cls, Bundle data) {

		ActivityInfo info = new ActivityInfo();
		info.cls = cls;
		info.bundle = data;
		mHandler.sendMessage(mHandler
				.obtainMessage(AudioConstant.MSG_GOTO_ACTIVITY, info));
	}

	public void requestTLAnswer(String content) {
        LogUtils.v(TAG, "info="+content+", lon="+mLongitude+", lat="+mLatitude);
        // The job runs in the background; its reply arrives later through onGetTLAnswerResponse on
        // the bus.
        jobManager.addJobInBackground(new GetTlAnswerJob(mTalkSessionId, mLongitude, mLatitude, content));
	}

    public void postComment(ContentValues contentValues) {
        // The global flag is set before the submit job is queued.
        Variables.isCar = true;
        jobManager.addJobInBackground(new SpitslotSubmitJob(contentValues));
    }

	public void onClickAudioView() {

		LogUtils.v(TAG, "onClickAudioView, mCurrentAudioState="
				+ this.mCurrentAudioState);
		// A tap starts a round when idle and ends recording while listening. During speech it
		// stops playback only for NEWS, JOKE and STORY; for other types that case falls through to
		// START and does nothing.
		switch (this.mCurrentAudioState) {
		case NONE:
			// 开始语音识别
			this.start();
			break;
		case RECOGNITION:
			mAudioOptions.stopRecognition();
			mHandler.sendEmptyMessage(AudioConstant.MSG_STOP_RECORD);
			break;
		case SPEACH:
			if (mCurrentCmdType == CommandType.NEWS || mCurrentCmdType == CommandType.JOKE || mCurrentCmdType == CommandType.STORY ) {
				clear();
				// reset() puts the type back to STANDBY, so the delayed message is handled with
				// the machine already in standby.
				reset();
				mHandler.sendEmptyMessageDelayed(95, 1000 ); //延时执行
				break;
			}
		case START:
		default:
			break;
		}

	}

	public void clear() {
		mAudioOptions.clear();
	}

	public void reset() {
		this.mCurrentCmdType = CommandType.STANDBY;
		this.mCurrentAudioState = AudioState.NONE;
	}

	@Override
	public void onError(final String msg) {
		// Only an error during recognition is shown, spoken and counted; in every state the
		// machine then goes back to NONE.
		switch (this.mCurrentAudioState) {
		case RECOGNITION:
			mRecognizeErrorTime++;
			mHandler.sendEmptyMessage(AudioConstant.MSG_STOP_RECORD);
			this.showAutoPrompt(msg);
			this.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mAudioOptions.speak(msg);
				}
			});
			break;
		case SPEACH:
		case START:
			break;

		default:
			break;
		}
		this.mCurrentAudioState = AudioState.NONE;
		// Three errors with no start() or result in between give counts 1, 2 and 3; the third is
		// greater than 2 and closes the assistant.
		if (mRecognizeErrorTime > 2) {
			this.quitAssistant();
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		mHandler.sendEmptyMessage(AudioConstant.MSG_READY_FOR_RECORD);
		// Entering RECOGNITION is what lets a tap stop recording and lets onError count the
		// failure.
		this.mCurrentAudioState = AudioState.RECOGNITION;
	}

	@Override
	public void onBeginningOfSpeech() {
		mHandler.sendEmptyMessage(AudioConstant.MSG_START_RECORD);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		mHandler.sendMessage(mHandler.obtainMessage(
				AudioConstant.MSG_RMS_CHANGED, rmsdB));
	}

	@Override
	public void onEndOfRecognition() {
		mHandler.sendEmptyMessage(AudioConstant.MSG_STOP_RECORD);
	}

	@Override
	public void onResultOfRecgnition(ArrayList<String> recgResults) {

		mRecognizeErrorTime = 0;
		mHandler.sendEmptyMessage(AudioConstant.MSG_END_RECOGNITION);
		// The state goes back to NONE before parse, so anything the processor starts from parse
		// begins from an idle state.
		this.mCurrentAudioState = AudioState.NONE;
		mCurrentProcessor  = mProcessors.get(mCurrentCmdType);
		mCurrentProcessor.parse( recgResults );
	}

	@Override
	public void onEndOfTTS() {
		mHandler.sendEmptyMessage(AudioConstant.MSG_TTS_STOPED);
		mCurrentProcessor = mProcessors.get(mCurrentCmdType);
		// process() runs while the state is still SPEACH; any state it sets is then overwritten
		// with NONE.
		mCurrentProcessor.process();
		this.mCurrentAudioState = AudioState.NONE;
	}

	@Override
	public void onStartOfTTS() {
		mHandler.sendEmptyMessage(AudioConstant.MSG_TTS_START);
		// SPEACH routes taps in onSingleTapUp to pause, resume or stop.
		this.mCurrentAudioState = AudioState.SPEACH;
	}

	private Message generateMessage(int type, CharSequence content) {
		// Builds a fresh Message and does not take one from the Handler's pool.
		Message msg = new Message();
		msg.what = type;
		msg.obj = content;
		return msg;
	}

	@Subscribe
    public void onGetTLAnswerResponse( GetTLAnswerResponseEvent event ){
        LogUtils.e(TAG, "onGetTLAnswerResponse");
		// The answer may hold HTML markup, which Html.fromHtml renders before it is shown and
		// spoken; a null answer falls back to a fixed tip string.
		if (event.mAnswerText != null) {
			showAutoPromptWithVoice(Html.fromHtml(event.mAnswerText));
		} else {
			this.showAutoPromptWithVoice(getResourceString(R.string.audio_command_tucao_tip2));
		}
		
	}

	
	/**
	 * 保存新闻各个栏目列表以及new点击的类型
	 * */
	public void setNewsTypeAndTypeString( NewsBean newsBean ) {
		newsBeanInManager = newsBean;
		 
	}

	public NewsBean getNewsBean() {
		return newsBeanInManager;
	}

	/**
	 * 保存当天的讲笑话的笑话类别点击了一次了,保存type列表，以及类型的String值
	 * */
public void setJokeTypeAndTypeString(JokeBean jokeBean) {
	jokeBeanInManager = jokeBean;
	}

	public JokeBean getJokeBean() {
		return jokeBeanInManager;
	}

	/**
	 * 保存当天的讲故事的故事类别点击了一次了,保存type列表，以及类型的String值
	 * */
	public void setStoryTypeAndTypeString(StoryBean storyBean) {
		storyBeanInManager = storyBean;
	}

	public StoryBean getStoryBean() {
		return storyBeanInManager;
	}

	public void onSingleTapUp() {
		
		// Same idle and listening handling as onClickAudioView. During speech, NEWS, JOKE and
		// STANDBY toggle between pause and resume according to their processor's step. The audio
		// state stays SPEACH while paused, so the next tap resumes. STORY and other types stop
		// speech, and TUCAO ignores the tap.
		switch (this.mCurrentAudioState) {
		case NONE:
			// 开始语音识别
			this.start();
			break;
		case RECOGNITION:
			mAudioOptions.stopRecognition();
			mHandler.sendEmptyMessage(AudioConstant.MSG_STOP_RECORD);
			break;
		case SPEACH:
			if(mCurrentCmdType == CommandType.NEWS) {
				NewsProcessor newsProcessor = (NewsProcessor)mProcessors.get( CommandType.NEWS);
				if (newsProcessor.getNewsStep() == NewsProcessor.NewsStep.PLAYING) {
					speakPause();
					// The step is written straight into the processor so its next tap test sees
					// PAUSE.
					newsProcessor.mStep = NewsProcessor.NewsStep.PAUSE;

					mHandler.sendEmptyMessage(AudioConstant.MSG_NEW_PAUSE);
				} else if (newsProcessor.getNewsStep() == NewsProcessor.NewsStep.PAUSE) {
					speakResume();
					newsProcessor.mStep = NewsProcessor.NewsStep.PLAYING;
					mHandler.sendEmptyMessage(AudioConstant.MSG_NEW_PLAYING);
				}
			} else if (mCurrentCmdType == CommandType.JOKE) {
				JokeProcessor jokeProcessor = (JokeProcessor)mProcessors.get( CommandType.JOKE);
				if (jokeProcessor.getJokeStep() == JokeProcessor.JokeStep.PLAYING) {
					speakPause();
					jokeProcessor.mStep = JokeProcessor.JokeStep.PAUSE;

					mHandler.sendEmptyMessage(AudioConstant.MSG_NEW_PAUSE);
				} else if (jokeProcessor.getJokeStep() == JokeProcessor.JokeStep.PAUSE) {
					speakResume();
					jokeProcessor.mStep = JokeProcessor.JokeStep.PLAYING;
					mHandler.sendEmptyMessage(AudioConstant.MSG_NEW_PLAYING);
				}
			} else if(mCurrentCmdType == CommandType.STANDBY) {
				StandByProcessor standByProcessor = (StandByProcessor)mProcessors.get( CommandType.STANDBY);
				if (standByProcessor.getStep() == StandByProcessor.StandStep.PLAYING) {
					speakPause();
					standByProcessor.mStep = StandByProcessor.StandStep.PAUSE;

					mHandler.sendEmptyMessage(AudioConstant.MSG_TTS_STOPED);
				} else if (standByProcessor.getStep() == StandByProcessor.StandStep.PAUSE) {
					speakResume();
					standByProcessor.mStep = StandByProcessor.StandStep.PLAYING;
					mHandler.sendEmptyMessage(AudioConstant.MSG_TTS_START);
				}
			} else if(mCurrentCmdType != CommandType.TUCAO){
				mAudioOptions.speakStop();
				this.mCurrentAudioState = AudioState.NONE;
				mHandler.sendEmptyMessage(AudioConstant.MSG_TTS_STOPED);
			}
			break;
		case START:
		default:
			break;
		}
	
	}

	public void speechPre() {
		// Uses the processor last fetched by start() or a callback; it is null before either has
		// run.
		mCurrentProcessor.prior();
		
	}

	public void speechNext() {
		mCurrentProcessor.next();
	}

    public void speakPause() {
		mAudioOptions.speakPause();
	}
	public void speakResume() {
		mAudioOptions.speakResume();
	}

	public AudioOptions getAudioOptions(){
		// The cast holds only while the controller comes from AudioOptions.getInstance, as in
		// init().
		return (AudioOptions)mAudioOptions;
	}

	public CommandType getCommandType() {
		return mCurrentCmdType;
	}

	public Map<CommandType, IProcessor> getProcessors() {
		return mProcessors;
	}
}
