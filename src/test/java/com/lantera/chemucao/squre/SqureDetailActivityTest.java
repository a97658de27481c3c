/*
 * Opens SqureDetailActivity from a feed row's more-comments link, as a push with tag notification
 * and an event id, and from a car page's grid. It checks likes, comments, replies and the event
 * handed back as the result. It borrows SqureSpitFragmentTest's static helpers and an instance of
 * it, feed, whose home activity hosts the square feed and which tearDown closes. open waits for
 * the author's name, so every caller gets a post that has loaded. post(id) gives the stored post
 * JSON, which the first test edits and the others check.
 */
package com.lantera.chemucao.squre;

import static com.lantera.chemucao.AppTestSupport.login;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.count;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.next;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.pause;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.post;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.text;
import static com.lantera.chemucao.squre.SqureSpitFragmentTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.ui.CarOrRoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A post's detail, signed in as 张伟, who likes 赵敏's post 6 (commented on by 李娜). */
@RunWith(RobolectricTestRunner.class)
public class SqureDetailActivityTest {
    /**
     * After open, home and row(n) give the square's host activity and its nth feed row.
     */
    final SqureSpitFragmentTest feed = new SqureSpitFragmentTest();

    @Before
    public void setUp() throws Exception {
        login("13800000001");
    }

    @After
    public void tearDown() {
        // Runs after each test to close whatever the helper opened.
        feed.tearDown();
    }

    /**
     * Builds the activity from the given Intent and waits until the name field shows the expected
     * author, so the post has been fetched and bound.
     */
    static SqureDetailActivity open(Intent i, String author) throws Exception {
        SqureDetailActivity d = Robolectric.buildActivity(SqureDetailActivity.class, i).setup().get();
        View root = d.getWindow().getDecorView();
        until("the post", () -> author.equals(text(root, R.id.tv_activity_detail_nameTv)));
        return d;
    }

    /** As the push receiver opens it: tag "notification" and the event's id. */
    static SqureDetailActivity pushed(int id, String author) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), SqureDetailActivity.class)
                .putExtra("tag", "notification").putExtra("event_id", id), author);
    }

    @Test
    public void opensFromTheFeedThePushAndTheCarPage() throws Exception {
        // Appending the first comment twice gives post 6 three comments, and the detail must list
        // all three.
        JsonNode reply = post("6").get("feedbacks").get(0);
        ((ArrayNode) post("6").get("feedbacks")).add(reply).add(reply);
        feed.open();
        feed.row(5).findViewById(R.id.tv_squre_spit_commont_more).performClick();
        Intent asked = next();
        SqureDetailActivity d = open(asked, "赵敏");
        View root = d.getWindow().getDecorView();
        assertEquals(3, count(root, R.id.activity_detail_commentList));
        // The like is already there, so this tap removes it and the stored thumbs become empty.
        d.findViewById(R.id.iv_activity_detail_praise).performClick();
        until("the unlike", () -> post("6").get("thumbs").size() == 0);
        d.findViewById(R.id.left).performClick();
        assertTrue(d.isFinishing());
        // The detail's result is passed to home by hand, since Robolectric does not deliver it,
        // and the feed row must then drop its like as well.
        shadowOf(feed.home).receiveResult(asked, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        until("the feed's copy", () -> count(feed.row(5), R.id.recyclerView_squre_spit_praiseList) == 0);

        // Post 3 opened as a push: its badge image may load later, hence the wait, and the name
        // must still get a width beside it.
        View official = pushed(3, "张伟").getWindow().getDecorView();
        assertEquals("长安街东向西拥堵，建议绕行。", text(official, R.id.activity_detail_contentTv));
        until("the official badge", () -> ((ImageView) official.findViewById(R.id.iv_activity_detail_type)).getDrawable() != null);
        assertTrue(official.findViewById(R.id.tv_activity_detail_nameTv).getWidth() > 0);

        // The car page for 京C34567 lists one spit, and tapping that spit opens its detail.
        CarOrRoadActivity car = Robolectric.buildActivity(CarOrRoadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CarOrRoadActivity.class).putExtra("carOrRoad", "京C34567").putExtra("isCar", true)).setup().get();
        GridView spits = (GridView) car.findViewById(R.id.gv_comments);
        until("the car's spits", () -> spits.getAdapter() != null && spits.getAdapter().getCount() == 1);
        spits.performItemClick(null, 0, 0);
        assertEquals("礼让行人，点个赞！", text(open(next(), "赵敏").getWindow().getDecorView(), R.id.activity_detail_contentTv));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        SqureDetailActivity d = pushed(3, "张伟");
        View root = d.getWindow().getDecorView();
        d.findViewById(R.id.iv_activity_detail_praise).performClick();
        until("the like", () -> count(root, R.id.recyclerView_activity_detail_praiseList) == 1);
        // Thumbs hold phone numbers, and after the like the signed-in phone is the only one.
        assertEquals("[\"13800000001\"]", post("3").get("thumbs").toString());
        pause(700);
        d.findViewById(R.id.iv_activity_detail_praise).performClick();
        until("the unlike", () -> count(root, R.id.recyclerView_activity_detail_praiseList) == 0);
        assertEquals(0, post("3").get("thumbs").size());
    }

    @Test
    public void commentAndReplyKeepTheCommentersOwnCar() throws Exception {
        SqureDetailActivity d = pushed(6, "赵敏");
        ViewGroup comments = (ViewGroup) d.findViewById(R.id.activity_detail_commentList);
        EditText box = (EditText) d.findViewById(R.id.tv_activity_detail_commont_publish_content);
        box.setText("好");
        d.findViewById(R.id.btn_activity_detail_commont_publish).performClick();
        until("the comment", () -> comments.getChildCount() == 2);
        ArrayNode stored = (ArrayNode) post("6").get("feedbacks");
        // A plain comment answers the post's author, so answer holds the author's phone,
        // 13800000006.
        assertEquals("13800000006", stored.get(1).get("answer").asText());
        assertEquals("张伟: 好", ((TextView) comments.getChildAt(1)).getText().toString());
        // Tapping the first comment turns the next send into a reply to its writer, which the hint
        // shows.
        comments.getChildAt(0).performClick();
        assertEquals("回复李娜:", box.getHint().toString());
        box.setText("嗯");
        d.findViewById(R.id.btn_activity_detail_commont_publish).performClick();
        until("the reply", () -> comments.getChildCount() == 3);
        // The reply's answer is the first commenter's phone, not the author's.
        assertEquals("13800000002", stored.get(2).get("answer").asText());
        assertEquals("张伟 回复 李娜: 嗯", ((TextView) comments.getChildAt(2)).getText().toString());
        // Back returns the edited event as the result, and the reply keeps each side's own plate:
        // the commenter's 京A12345 and the replied-to 京B23456.
        d.onBackPressed();
        EventBean back = (EventBean) shadowOf(d).getResultIntent().getSerializableExtra("event");
        assertEquals("京A12345", back.feedbacks.get(2).user_vehicle);
        assertEquals("京B23456", back.feedbacks.get(2).answer_vehicle);
    }

    /** Opened from a push for a post that is gone, the user touches the screen and taps back: it closes. */
    @Test
    public void backFromAPushWhosePostIsGone() throws Exception {
        SqureDetailActivity d = Robolectric.buildActivity(SqureDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SqureDetailActivity.class)
                        .putExtra("tag", "notification").putExtra("event_id", 999)).setup().get();
        // Event 999 cannot be loaded, so the activity ends up showing only the failure toast.
        until("the answer", () -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
        long now = SystemClock.uptimeMillis();
        // The screen is touched once after the failure, before back is tapped, and the tap must
        // still finish the activity.
        d.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        d.findViewById(R.id.left).performClick();
        assertTrue(d.isFinishing());
    }
}
