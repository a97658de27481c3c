/*
 * Robolectric tests that drive the home screen's spit feed against the stub server's in-memory
 * post store, signed in as 13800000001. Each test calls open, which builds HomeActivity, digs the
 * feed fragment out of the nested fragment managers and waits for rows. It then clicks row views
 * or posts bus events, and checks both the rendered text and the store's JSON, which the taps
 * change in place. until advances the app's scheduled time between checks, while pause lets real
 * time pass. Static flags are reset where they are touched: SqureSpitAdapter.mPraising in setUp,
 * MucaoApplication.api by the share test's proxy and Variables.mLoginState in a finally block.
 */
package com.lantera.chemucao.squre;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotFinishEvent;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.squre.video.SimpleVideoPlayer;
import com.lantera.chemucao.squre.video.StandardVideoPlayer;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.LoginActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/** The square's feed, signed in as 张伟 (13800000001); rows: 张伟's official post, then elite, then others. */
@RunWith(RobolectricTestRunner.class)
public class SqureSpitFragmentTest {
    /**
     * Kept so tearDown can close the activity; it stays null when a test never calls open.
     */
    ActivityController<HomeActivity> screen;
    HomeActivity home;
    SqureSpitFragment feed;

    /** Waits while the app's delayed steps run. */
    static void until(String what, Callable<Boolean> cond) throws Exception {
        // Every check of cond comes after a 100 ms advance, so delayed posts and server replies
        // get a chance to run between checks.
        waitUntil(what, () -> {
            advance(100);
            return cond.call();
        });
    }

    /** The taps are debounced on the wall clock (System.currentTimeMillis), so real time has to pass. */
    static void pause(long ms) throws Exception {
        // The deadline is fixed once, and only the real clock is polled, because advancing
        // scheduled time alone would not get past the debounce.
        long end = System.currentTimeMillis() + ms;
        waitUntil("the debounce", () -> System.currentTimeMillis() >= end);
    }

    static ObjectNode post(String id) {
        // Returns the live node held in the store, so put calls on it change what the server
        // serves. findFirst().get() throws when no post has this id, for example while post 3 is
        // removed in refusedOrFailedLikeLeavesTheNextTapALike.
        return StubServer.store().posts.stream().filter(p -> p.get("id").asText().equals(id)).findFirst().get();
    }

    /** A copy of 李娜's spit (an "other" one) with this id, text and time. */
    static void addPost(String id, String text, long t) {
        // deepCopy keeps the new post from sharing thumbs or feedbacks nodes with post 1; the
        // chained put calls work because put returns the ObjectNode.
        StubServer.store().posts.add(post("1").deepCopy().put("id", id).put("text", text).put("t", t));
    }

    static Intent next() {
        // Each call consumes one queued intent, so consecutive calls return activities in the
        // order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        login("13800000001");
        SqureSpitAdapter.mPraising = false;
    }

    /** Closes the screen, so that its subscribers leave the app-wide bus. */
    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
    }

    void open() throws Exception {
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        // Assumes the feed is the first child fragment of the activity's first fragment; the cast
        // fails if that layout order changes.
        feed = (SqureSpitFragment) home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        // open returns only once the adapter reports at least one row.
        until("the feed", () -> rows() > 0);
    }

    SuperRecyclerView list() {
        return (SuperRecyclerView) feed.getView().findViewById(R.id.recyclerView);
    }

    int rows() {
        return list().getAdapter().getItemCount();
    }

    View row(int i) {
        // Scrolling first and advancing 50 ms lets the layout pass bind the holder; for an unbound
        // position findViewHolderForAdapterPosition returns null and the next line throws.
        list().getRecyclerView().scrollToPosition(i);
        advance(50);
        return list().getRecyclerView().findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(View row, int listId) {
        View v = row.findViewById(listId);
        // The praise list is a RecyclerView, counted through its adapter, while the comment list
        // is a plain ViewGroup, counted by its children.
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() : ((ViewGroup) v).getChildCount();
    }

    @Test
    public void browseFirstLoadRefreshAndMore() throws Exception {
        // Eight old posts, 100 to 107, with texts 旧0 to 旧7 and times 1000 to 1007; 旧0 is the
        // oldest.
        for (int i = 0; i < 8; i++) addPost("10" + i, "旧" + i, 1000 + i);
        open();
        // Six stored posts plus these eight make 14 (jumpsToThePublishedPost sees 7 after adding
        // one to the stock store). The first load shows 13 and leaves 旧0 for the next page.
        assertEquals(13, rows());
        View first = row(0);
        assertEquals("张伟", text(first, R.id.nameTv));
        assertEquals("1小时前", text(first, R.id.timeTv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_squre_spit_type).getVisibility());
        // The badge image loads asynchronously, so its drawable is awaited rather than asserted at
        // once.
        until("the official badge", () -> ((ImageView) first.findViewById(R.id.iv_squre_spit_type)).getDrawable() != null);
        assertTrue(first.findViewById(R.id.nameTv).getWidth() > 0);
        // Dated one minute after post 3. Loading more only brings older posts (rows go 13 to 14),
        // so this post appears only after the refresh.
        addPost("200", "新吐槽", post("3").get("t").asLong() + 60000);
        row(12);
        until("the next page", () -> rows() == 14);
        assertEquals("旧0", text(row(13), R.id.contentTv));
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and fired directly instead of simulating a swipe.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list().getSwipeToRefresh())).onRefresh();
        until("the refresh", () -> rows() == 15);
        assertEquals("新吐槽", text(row(1), R.id.contentTv));
        // 旧1 is at row 13 now because the new post at row 1 pushed every later row down by one.
        assertEquals("旧1", text(row(13), R.id.contentTv));
    }

    @Test
    public void jumpsToThePublishedPost() throws Exception {
        open();
        // Scrolling away from the top first makes the later jump back up observable.
        row(5);
        addPost("300", "刚发布的", post("3").get("t").asLong() + 60000);
        BusProvider.getInstance().post(new SubmitSpitslotFinishEvent("wechat", "300"));
        // Waits for the reload (6 stock rows plus post 300) and for the list to be scrolled so
        // that the first visible position is 0 or 1.
        until("the jump", () -> rows() == 7
                && ((LinearLayoutManager) list().getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() <= 1);
        assertEquals("刚发布的", text(row(1), R.id.contentTv));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        open();
        View r = row(0);
        r.findViewById(R.id.iv_squre_spit_praise).performClick();
        until("the like", () -> count(r, R.id.recyclerView_squre_spit_praiseList) == 1);
        // The stored thumbs array holds the liker's phone number.
        assertEquals("[\"13800000001\"]", post("3").get("thumbs").toString());
        // Without this pause the second tap would fall inside the debounce window and be ignored.
        pause(1000);
        r.findViewById(R.id.iv_squre_spit_praise).performClick();
        until("the unlike", () -> count(r, R.id.recyclerView_squre_spit_praiseList) == 0);
        assertEquals(0, post("3").get("thumbs").size());
    }

    @Test
    public void refusedOrFailedLikeLeavesTheNextTapALike() throws Exception {
        open();
        View r = row(0);
        // mPraising set to true makes the tap be refused with a toast; it is cleared again before
        // the next tap.
        SqureSpitAdapter.mPraising = true;
        r.findViewById(R.id.iv_squre_spit_praise).performClick();
        assertEquals("正在点赞,请稍后", ShadowToast.getTextOfLatestToast());
        SqureSpitAdapter.mPraising = false;
        ObjectNode p = post("3");
        // With post 3 gone from the store the like request fails; p is kept so it can be put back
        // for the last tap.
        StubServer.store().posts.remove(p);
        pause(1000);
        r.findViewById(R.id.iv_squre_spit_praise).performClick();
        until("the failure", () -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.store().posts.add(p);
        pause(1000);
        r.findViewById(R.id.iv_squre_spit_praise).performClick();
        // Neither the refused tap nor the failed one left the row marked as liked, so this third
        // tap adds a like instead of removing one.
        until("the like", () -> count(r, R.id.recyclerView_squre_spit_praiseList) == 1);
        assertEquals(1, p.get("thumbs").size());
    }

    @Test
    public void commentAndReply() throws Exception {
        open();
        View r = row(5);
        EditText box = (EditText) r.findViewById(R.id.tv_squre_spit_commont_publish_content);
        box.setText("说得好");
        r.findViewById(R.id.btn_squre_spit_commont_publish).performClick();
        // Post 6, at row 5, already has one comment, so a count of 2 means the new one arrived.
        until("the comment", () -> count(r, R.id.commentList) == 2);
        ArrayNode stored = (ArrayNode) post("6").get("feedbacks");
        // A plain comment stores 13800000006 as its answer, while the reply below stores the
        // number of the commenter it answers.
        assertEquals("13800000006", stored.get(1).get("answer").asText());
        ViewGroup comments = (ViewGroup) r.findViewById(R.id.commentList);
        assertEquals("张伟: 说得好", ((TextView) comments.getChildAt(1)).getText().toString());
        pause(1000);
        // Tapping 李娜's comment switches the box to reply mode, which shows in its hint.
        comments.getChildAt(0).performClick();
        assertEquals("回复李娜:", box.getHint().toString());
        box.setText("谢谢");
        r.findViewById(R.id.btn_squre_spit_commont_publish).performClick();
        until("the reply", () -> count(r, R.id.commentList) == 3);
        assertEquals("13800000002", stored.get(2).get("answer").asText());
        assertEquals("张伟 回复 李娜: 谢谢", ((TextView) comments.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_squre_spit_commont_more).getVisibility());
        pause(1000);
        View own = row(0);
        ((EditText) own.findViewById(R.id.tv_squre_spit_commont_publish_content)).setText("顶");
        own.findViewById(R.id.btn_squre_spit_commont_publish).performClick();
        until("a comment on another post", () -> count(own, R.id.commentList) == 1);
        // On 张伟's own post the answer is his own number, and post 6 still has just its 3
        // feedbacks.
        assertEquals("13800000001", post("3").get("feedbacks").get(0).get("answer").asText());
        assertEquals(3, stored.size());
    }

    @Test
    public void longTextExpandsAndCollapses() throws Exception {
        // A zero-filled char array of 150, with every char replaced, gives 150 copies of 长.
        String body = new String(new char[150]).replace('\0', '长');
        post("3").put("text", body);
        open();
        TextView t = (TextView) row(0).findViewById(R.id.contentTv);
        // Collapsed form: the first 140 chars followed by " ... 全文"; the first ClickableSpan
        // toggles between this and the expanded form.
        String collapsed = body.substring(0, 140) + " ... 全文";
        assertEquals(collapsed, t.getText().toString());
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
        assertEquals(body + "   收起", t.getText().toString());
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
        assertEquals(collapsed, t.getText().toString());
    }

    @Test
    public void sharesToWeChatMoments() throws Exception {
        IWXAPI wx = MucaoApplication.api;
        SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        // The proxy records the argument of sendReq and forwards every call to the real api, so
        // the app behaves as before.
        MucaoApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (o, m, a) -> {
            if (m.getName().equals("sendReq")) sent[0] = (SendMessageToWX.Req) a[0];
            return m.invoke(wx, a);
        });
        open();
        row(0).findViewById(R.id.btn_squre_spit_share).performClick();
        SqureShareActivity share = Robolectric.buildActivity(SqureShareActivity.class, next()).setup().get();
        share.findViewById(R.id.iv_share_wechat_circle).performClick();
        assertEquals(1, sent[0].scene);
        // The shared link carries the viewer's phone and the post id 3.
        assertEquals("http://share-host.example/share/2.0/view/review.html?phone=13800000001&id=3",
                ((WXWebpageObject) sent[0].message.mediaObject).webpageUrl);
        assertEquals(post("3").get("text").asText(), sent[0].message.description);
        // Only the share activity's start of WXEntryActivity is left in the queue, because the
        // first next call already took the share screen's intent.
        assertTrue(next().getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
    }

    @Test
    public void playsAVideo() throws Exception {
        // The video must be set before open so that row 0 binds a player.
        post("3").put("video", "http://files.example/files/v.mp4");
        // Resets the library's static flag so the wifi tip dialog shows and can be confirmed with
        // its positive button.
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        open();
        SimpleVideoPlayer player = (SimpleVideoPlayer) row(0).findViewById(R.id.spit_videocontroller);
        assertEquals("http://files.example/files/v.mp4", player.url);
        player.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("played through", () -> player.currentState == JCVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        assertEquals(player.url, JCMediaManager.instance().mediaPlayer.getDataSource());
        // The detail screen for post 3 must carry the same video url as the row's player.
        SqureDetailActivity d = SqureDetailActivityTest.pushed(3, "张伟");
        assertEquals(player.url, ((StandardVideoPlayer) d.findViewById(R.id.detail_videocontroller)).url);
    }

    @Test
    public void opensThePictureFullScreen() throws Exception {
        open();
        row(0).findViewById(R.id.multiImagView).performClick();
        Intent i = next();
        // The tapped image view starts the pager with the post's picture as its only url.
        List<String> urls = i.getStringArrayListExtra("image_urls");
        assertEquals(post("3").get("picture").asText(), urls.get(0));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager.findViewById(R.id.vp_image_pager);
        assertEquals(1, vp.getAdapter().getCount());
        // A tap on the page closes the pager.
        vp.getChildAt(0).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void opensTheCarAndTheRoadPages() throws Exception {
        open();
        View r = row(0);
        r.findViewById(R.id.headIv).performClick();
        Intent car = next();
        assertEquals("京A12345", car.getStringExtra("carOrRoad"));
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails.
        assertTrue(car.getBooleanExtra("isCar", false));
        ((ViewGroup) r.findViewById(R.id.squre_pictureLayoutRl)).getChildAt(1).performClick();
        Intent road = next();
        assertEquals("长安街", road.getStringExtra("carOrRoad"));
        assertFalse(road.getBooleanExtra("isCar", true));
    }

    @Test
    public void visitorIsAskedToLogIn() throws Exception {
        // The login state is static, hence the finally block, which puts NORMAL back for the tests
        // that follow.
        Variables.mLoginState = AppConstants.LOGIN_STATE.VISITOR;
        try {
            open();
            row(0).findViewById(R.id.iv_squre_spit_praise).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.negativeButton).performClick();
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
            assertFalse(d.isShowing());
            // withArray returns thumbs, creating an empty array if the post has none, so size 0
            // means no like was stored.
            assertEquals(0, post("3").withArray("thumbs").size());
        } finally {
            Variables.mLoginState = AppConstants.LOGIN_STATE.NORMAL;
        }
    }
}
