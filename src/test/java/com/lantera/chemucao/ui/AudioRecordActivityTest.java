/*
 * Robolectric tests of the voice assistant, run entirely through shadows. The latest
 * ShadowSpeechRecognizer plays the microphone, log lines under the tag SpeechSynthesizer give the
 * spoken text, and the TextViews in talk_content form the on-screen transcript. Every utterance
 * goes through hear: it waits for a new recognizer intent, then fires ready-for-speech and either
 * results or an error, so each answer reaches a fresh listening session. spoke and until poll
 * while advancing scheduled time. Shared setup: the stub server, the user's phone number, the
 * first-run preference and, where contacts are needed, the Contacts provider registered under
 * ContactsContract.AUTHORITY.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The voice assistant: the recognizer shadow is the microphone, the TTS stand-in's log is what it says. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    /**
     * Kept for tearDown and for the pause, stop and restart cycles in
     * helpOnFirstRunThenBackToListening.
     */
    private ActivityController<AudioRecordActivity> c;
    private AudioRecordActivity a;
    /**
     * The recognizer intent that hear last answered; a new utterance waits for a different one.
     */
    private Intent used;

    /** The phone book: a contact provider answering every query with these rows (name, number, id). */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] as, String o) {
            // The cursor takes the caller's projection, but rows are always name, number, id, and
            // selection and sort are ignored. Every query therefore returns all three contacts,
            // and the app must filter and normalise them: "138 0000 0002" must show as 13800000002
            // and "+8613800000003" as 13800000003.
            MatrixCursor m = new MatrixCursor(p);
            m.addRow(new Object[]{"张三", "138 0000 0002", 1});
            m.addRow(new Object[]{"张三丰", "+8613800000003", 2});
            m.addRow(new Object[]{"李四", "138-0000-0004", 3});
            return m;
        }

        /**
         * Returning true marks the provider as started; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] as) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] as) { return 0; }
    }

    @Before
    public void setUp() {
        AppTestSupport.server();
        Variables.userPhoneNumber = "13800000001";
        // Clearing the log makes spoken() see only this test's speech.
        ShadowLog.clear();
        // Turns off the first-run help; helpOnFirstRunThenBackToListening sets the flag to true
        // again.
        first(false);
    }

    @After
    public void tearDown() {
        if (c != null) c.destroy();
    }

    private static void first(boolean firstRun) {
        // commit writes synchronously, so the activity sees the value as soon as it is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstTimeStart", 0).edit().putBoolean("is_first_time_start", firstRun).commit();
    }

    private void open(Intent i) {
        c = Robolectric.buildActivity(AudioRecordActivity.class, i).setup();
        a = c.get();
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class));
    }

    /** Waits while time passes (speech takes time) until cond holds. */
    private static void until(String what, Callable<Boolean> cond) throws Exception {
        waitUntil(what, () -> {
            advance(100);
            return cond.call();
        });
    }

    private static Intent listening() {
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Null until a recognizer exists; otherwise the intent from its latest startListening.
        return r == null ? null : shadowOf(r).getLastRecognizerIntent();
    }

    /** Waits until the assistant listens anew, then it hears words (or error code when words is null). */
    private void hear(String words, int error) throws Exception {
        // The comparison is by reference: a new listening session gives a new intent object even
        // if its contents are equal.
        until("listening", () -> listening() != null && listening() != used);
        used = listening();
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Ready-for-speech comes before results or errors, as with a real recognizer.
        shadowOf(r).triggerOnReadyForSpeech(new Bundle());
        Bundle b = new Bundle();
        // The bundle is built even when words is null, but it is used only on the results branch.
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        if (words == null) shadowOf(r).triggerOnError(error);
        else shadowOf(r).triggerOnResults(b);
        // A short advance lets the app's handlers react before the caller checks anything.
        advance(10);
    }

    private void say(String words) throws Exception {
        // The error code is ignored because words is never null here.
        hear(words, 0);
    }

    private static List<String> spoken() {
        List<String> l = new ArrayList<>();
        // The spoken text is the part of each log message after its first ": ".
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SpeechSynthesizer")) l.add(i.msg.substring(i.msg.indexOf(": ") + 2));
        return l;
    }

    private static void spoke(String text) throws Exception {
        until("speech " + text, () -> spoken().contains(text));
    }

    private String transcript() {
        LinearLayout l = a.findViewById(R.id.talk_content);
        StringBuilder sb = new StringBuilder();
        // Each child is read as a TextView and ends with a newline, so a non-empty transcript ends
        // with '\n' and an empty screen gives "".
        for (int i = 0; i < l.getChildCount(); i++) sb.append(((TextView) l.getChildAt(i)).getText()).append('\n');
        return sb.toString();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void touch(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A down, move and up gesture at y 300 over 20 ms: from 500 to 100 is a leftward swipe
        // (next item), from 100 to 500 a rightward one, and equal x a tap.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void mapVoiceButtonOpensAssistantThatListens() throws Exception {
        AppTestSupport.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_map).performClick();
        // Three seconds let the map screen settle before its voice button is tapped.
        advance(3000);
        home.findViewById(R.id.iv_audio).performClick();
        advance(700);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), i.getComponent().getClassName());
        // The map passes the location as lon and lat extras.
        assertTrue(i.hasExtra("lon") && i.hasExtra("lat"));
        open(i);
        until("listening", () -> listening() != null);
        assertEquals("车木曹", text(R.id.tv_audio_title));
        // No activity is started because setUp turned the first-run help off.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void readsNewsOfTheCategoryAsked() throws Exception {
        open();
        say("我要听体育新闻");
        // Either of the two sports headlines counts.
        until("sport news", () -> spoken().stream().anyMatch(t -> t.startsWith("拉力赛开赛:") || t.startsWith("国安取胜:")));
        assertEquals("新闻", text(R.id.tv_audio_title));
        assertTrue(transcript().contains(spoken().get(0)));
    }

    @Test
    public void tellsAdultJokeWhenAsked() throws Exception {
        open();
        say("讲个成人笑话");
        spoke("老司机:老司机说，开车最重要的是别让副驾驶睡着。");
        assertEquals("笑话", text(R.id.tv_audio_title));
    }

    @Test
    public void tellsStoryOfTheTypeAsked() throws Exception {
        open();
        say("讲个武侠故事");
        until("story", () -> spoken().contains("少年骑着快马出城") || spoken().contains("镖车走在山道上"));
        assertEquals("故事", text(R.id.tv_audio_title));
    }

    @Test
    public void callsContactNamedByVoice() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        open();
        say("打电话给张三");
        spoke("您要呼叫第几个");
        // Both contacts whose names contain 张三 are listed with normalised numbers and 李四 is left
        // out; "第二个" below selects 张三丰.
        assertTrue(transcript().contains("1 : 张三 13800000002\n2 : 张三丰 13800000003\n"));
        say("第二个");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }

    @Test
    public void sendsSmsByVoice() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // a device with SMS: SmsManager.divideMessage asks the SMS service for the subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (p, m, args) -> m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 1 : null));
        open();
        say("发短信给李四");
        spoke("您想对李四说点什么?");
        say("晚上一起吃饭");
        // The SmsManager shadow records the last text sent, so the number and body can be checked
        // without a radio.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000004", sms.getDestinationAddress());
        assertEquals("晚上一起吃饭", sms.getText());
        assertTrue(transcript().endsWith("短信已发送\n"));
        // After two seconds the title is back at the assistant's default 车木曹.
        advance(2000);
        assertEquals("车木曹", text(R.id.tv_audio_title));
    }

    private long posts(String plate) {
        // path gives a missing node for a post without target, whose asText is "", so such posts
        // never match a plate.
        return StubServer.store().posts.stream().filter(p -> p.path("target").asText().equals(plate)).count();
    }

    @Test
    public void spitsAtCarByVoice() throws Exception {
        open();
        // The plate and the content come in one utterance; the stored text is the part after the
        // comma.
        say("津A12345，别在路口加塞");
        spoke("已吐槽津A12345，要去看看这辆车吗？");
        until("posted", () -> posts("津A12345") == 1);
        assertEquals("别在路口加塞", StubServer.store().posts.get(StubServer.store().posts.size() - 1).path("text").asText());
        say("是");
        Intent car = shadowOf(a).getNextStartedActivity();
        assertEquals(CarOrRoadActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("津A12345", car.getStringExtra("carOrRoad"));
        // After the car page is opened, the assistant finishes within 2.5 s.
        advance(2500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tucaoCommandAsksForPlateInsteadOfReplaying() throws Exception {
        open();
        say("吉A12345，别在路口加塞");
        spoke("已吐槽吉A12345，要去看看这辆车吗？");
        until("posted", () -> posts("吉A12345") == 1);
        say("不");
        say("吐槽");
        spoke("请说出您要吐槽的车牌号");
        say("桂B54321");
        spoke("车牌号桂B54321，请说出吐槽内容");
        // Saying 吐槽 started a new plate prompt instead of posting the previous content again, so
        // the count for 吉A12345 stays at 1.
        assertEquals(1, posts("吉A12345"));
        assertEquals("吐槽", text(R.id.tv_audio_title));
    }

    @Test
    public void chatsWithRobot() throws Exception {
        open();
        say("你好");
        spoke("你好，我是车木曹，开车无聊就找我聊天吧。");
        assertTrue(transcript().startsWith("你好\n你好，我是车木曹"));
    }

    @Test
    public void swipeTapAndQuitControlTheReading() throws Exception {
        open();
        say("我要听体育新闻");
        // Waits until the first item is spoken and the title shows the hint to tap to stop.
        until("reading", () -> spoken().size() == 1 && "点击屏幕停止提示音".equals(text(R.id.profile_item_title_tv)));
        touch(500, 100);
        assertTrue(transcript().contains("读下一个"));
        until("next news", () -> spoken().size() == 2 && "点击屏幕停止提示音".equals(text(R.id.profile_item_title_tv)));
        assertTrue(spoken().get(1).startsWith("国安取胜:"));
        // The tap clears the transcript, and after a second the title returns to 车木曹.
        touch(300, 300);
        advance(1000);
        assertEquals("", transcript());
        assertEquals("车木曹", text(R.id.tv_audio_title));
        say("退出");
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpOnFirstRunThenBackToListening() throws Exception {
        // With the first-run flag set to true, opening starts the help screen.
        first(true);
        open();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioHelpActivity.class.getName(), help.getComponent().getClassName());
        AudioHelpActivity h = Robolectric.buildActivity(AudioHelpActivity.class, help).setup().get();
        h.findViewById(R.id.btn_help_return).performClick();
        assertTrue(h.isFinishing());
        assertNull(shadowOf(h).getNextStartedActivity());
        // Pausing and stopping before receiveResult, then restarting and resuming, repeats the
        // lifecycle of coming back from another activity.
        c.pause().stop();
        shadowOf(a).receiveResult(help, Activity.RESULT_CANCELED, null);
        c.restart().resume();
        // a call made later returns to listening too
        say("打电话给13800000002");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:13800000002", call.getDataString());
        c.pause().stop();
        shadowOf(a).receiveResult(call, Activity.RESULT_OK, null);
        c.restart().resume();
        say("你好");
        spoke("你好，我是车木曹，开车无聊就找我聊天吧。");
    }

    @Test
    public void recognitionErrorRetriesThenQuitsOnThird() throws Exception {
        open();
        // Three recognition errors in a row with different codes: the first gets an apology, the
        // second leaves the screen open, and the third closes it.
        hear(null, SpeechRecognizer.ERROR_NO_MATCH);
        spoke("抱歉，我没有听清，请再说一遍");
        hear(null, SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertFalse(a.isFinishing());
        hear(null, SpeechRecognizer.ERROR_NETWORK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void praiseIsNotImplementedYet() throws Exception {
        open();
        say("赞扬一下");
        spoke("抱歉，这个功能暂时还没有实现");
        say("你好");
        spoke("你好，我是车木曹，开车无聊就找我聊天吧。");
    }

    /** The user says the quit phrase when asked which listed contact to call: the assistant closes and calls nobody. */
    @Test
    public void quitWhilePickingCallsNobody() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        open();
        say("打电话给张三");
        spoke("您要呼叫第几个");
        say("关闭语音");
        // Half a second lets the close happen; no call intent may have been started.
        advance(500);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The user says "打电话给" without a name: nothing is dialled and the assistant asks again. */
    @Test
    public void callWithoutNameAsksAgain() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        open();
        say("打电话给");
        spoke("请重新说联系人的姓名或电话");
        assertNull(shadowOf(a).getNextStartedActivity());
        // No numbered contact list was written.
        assertFalse(transcript().contains("1 : "));
    }

    /** The user says the quit phrase when asked which listed contact to text: the assistant closes and asks nothing more. */
    @Test
    public void quitWhilePickingSmsContactStops() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        open();
        say("发短信给张三");
        spoke("请问您要发给第几个联系人？");
        say("关闭语音");
        // Three seconds is long enough for the next prompt to have been spoken had the flow gone
        // on.
        advance(3000);
        assertTrue(a.isFinishing());
        assertFalse(spoken().contains("您想对张三说点什么?"));
    }

    /** The user swipes back three times at the first joke, then forward: the joke is read again. */
    @Test
    public void backSwipesAtFirstJokeThenForwardKeepReading() throws Exception {
        open();
        say("讲个成人笑话");
        spoke("老司机:老司机说，开车最重要的是别让副驾驶睡着。");
        // Three rightward swipes, each followed by a second, all at the first joke.
        for (int i = 0; i < 3; i++) {
            touch(100, 500);
            advance(1000);
        }
        // The spoken count before the forward swipe; any increase after it means the joke was read
        // again.
        int read = spoken().size();
        touch(500, 100);
        assertTrue(transcript().contains("读下一个"));
        until("joke read again", () -> spoken().size() > read);
    }
}
