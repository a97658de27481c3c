/*
 * Robolectric tests for the person page. Each test is logged in as 13800000001 by setUp and
 * cleared by tearDown. A page is opened by putting a phone in the "phone" extra, and the test
 * polls until the asynchronous profile answer has filled the views. The tests check the counters
 * and the comment grid, and that chat is allowed only on another person's page while the counters
 * open lists only on one's own. Two tests drive one page's lifecycle while a second page loads a
 * different person. This checks that the shared PersonProfileInfoModel answer and the static
 * Variables name and phone stay with the page that is showing.
 */
package com.lantera.chemucao.ui;

import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.model.PersonProfileInfoModel;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A person's page and the fans and follow lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
    @Before
    public void setUp() throws Exception {
        // The logged-in number decides which page counts as one's own; openList and
        // listsAndChatOnlyFromOwnPage open this same number to reach that page.
        AppTestSupport.login("13800000001");
        // Variables fields are static and outlive a test, so curName is cleared here; otherwise a
        // chat assertion could pass on a name left over from an earlier test.
        Variables.curName = null;
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        AppTestSupport.close();
    }

    /**
     * Polls until both the name and the fans counter are non-empty, so callers never read the
     * empty layout that shows before the profile answer arrives.
     */
    private static PersonActivity open(String phone) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("phone", phone);
        PersonActivity a = AppTestSupport.start(PersonActivity.class, i).get();
        waitUntil("person page", () -> !text(a.findViewById(R.id.tv_user_name)).isEmpty() && !text(a.findViewById(R.id.tv_follow)).isEmpty());
        return a;
    }

    /** 李娜's page, loaded, to be left and come back to. */
    private static ActivityController<PersonActivity> liNasPage() throws Exception {
        // Returns the controller rather than the activity, so the caller can stop and restart this
        // same page instance.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("phone", "13800000002");
        ActivityController<PersonActivity> page = AppTestSupport.start(PersonActivity.class, i);
        // Waits for the exact name rather than any text, so the page is known to show 李娜 before
        // another page is opened.
        waitUntil("李娜's page", () -> "李娜".equals(text(page.get().findViewById(R.id.tv_user_name))));
        return page;
    }

    /** Taps the own page's counter and opens the list it starts, once its rows are laid out. */
    private static ListView openList(int counter, Class<? extends android.app.Activity> type) throws Exception {
        // Opens the logged-in user's own page, because listsAndChatOnlyFromOwnPage shows that the
        // counters start nothing on another person's page.
        PersonActivity me = open("13800000001");
        me.findViewById(counter).performClick();
        // The click only records the intent on the shadow; the test then starts that intent itself
        // and takes the list from the new screen.
        ListView list = AppTestSupport.start(type, shadowOf(me).getNextStartedActivity()).get().findViewById(R.id.pull_refresh_list);
        waitUntil("list", () -> list.getAdapter() != null);
        // Advancing 100 ms lets the list lay out its rows, so getChildAt returns views instead of
        // null.
        AppTestSupport.advance(100);
        return list;
    }

    private static String text(View v) {
        // Casts without checking, so passing an id that is not a TextView throws
        // ClassCastException.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsPersonPage() throws Exception {
        PersonActivity a = open("13800000002");
        assertEquals("李娜", text(a.findViewById(R.id.tv_user_name)));
        assertEquals("北京第2位用户", text(a.findViewById(R.id.tv_rank)));
        // Each counter shows its label, a line break, and then the count.
        assertEquals("关注\n1", text(a.findViewById(R.id.tv_followed)));
        assertEquals("粉丝\n1", text(a.findViewById(R.id.tv_follow)));
        assertEquals("期权\n18", text(a.findViewById(R.id.tv_influence_option)));
        GridView grid = a.findViewById(R.id.gv_comments);
        assertEquals(1, grid.getAdapter().getCount());
        // Taps the first comment in the grid without a row view; only the position is used by the
        // assertions that follow.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SqureDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("person", detail.getStringExtra("tag"));
    }

    @Test
    public void chatWithPerson() throws Exception {
        PersonActivity a = open("13800000002");
        a.findViewById(R.id.iv_right0).performClick();
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes the
        // intent it returns, so it must be kept on the poll that first sees it.
        Intent[] chat = new Intent[1];
        waitUntil("chat opened", () -> (chat[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("李娜", Variables.curName);
    }

    /** The user opens 李娜's page, then 王强's, goes back to 李娜's and taps chat: the chat is with 李娜. */
    @Test
    public void chatFromEarlierPersonPage() throws Exception {
        ActivityController<PersonActivity> first = liNasPage();
        // Pausing and stopping stand in for the user leaving 李娜's page for another screen.
        first.pause().stop();
        open("13800000003");
        // Brings the same 李娜 page instance back to the front after 王强's page has loaded.
        first.restart().resume();
        first.get().findViewById(R.id.iv_right0).performClick();
        waitUntil("chat opened", () -> shadowOf(first.get()).getNextStartedActivity() != null);
        // Both static fields must come from 李娜's page; values from 王强's, which loaded last, would
        // fail here.
        assertEquals("13800000002", Variables.curPhone);
        assertEquals("李娜", Variables.curName);
    }

    /** From 李娜's page the user opens 王强's and goes back before it loads: 王强's answer stays off 李娜's page. */
    @Test
    public void laterAnswerForAnotherPersonStaysOff() throws Exception {
        ActivityController<PersonActivity> first = liNasPage();
        // The grid count taken before leaving is compared with the count after returning, to show
        // that 王强's events did not replace 李娜's.
        int events = ((GridView) first.get().findViewById(R.id.gv_comments)).getAdapter().getCount();
        first.pause().stop();
        Intent other = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("phone", "13800000003");
        // The second page is created and then destroyed at once, so its profile request is still
        // in flight when 李娜's page returns.
        Robolectric.buildActivity(PersonActivity.class, other).setup().pause().stop().destroy();
        first.restart().resume();
        // Waiting until the shared model holds 王强 proves that the late answer really arrived while
        // 李娜's page was showing.
        waitUntil("王强's answer", () -> PersonProfileInfoModel.getInstance().getPersonProfileData() != null
                && "王强".equals(PersonProfileInfoModel.getInstance().getPersonProfileData().info.name));
        // Gives any callbacks that run after the answer 100 ms to reach the views before the
        // assertions.
        AppTestSupport.advance(100);
        assertEquals("李娜", text(first.get().findViewById(R.id.tv_user_name)));
        assertEquals(events, ((GridView) first.get().findViewById(R.id.gv_comments)).getAdapter().getCount());
    }

    @Test
    public void listsAndChatOnlyFromOwnPage() throws Exception {
        PersonActivity other = open("13800000002");
        other.findViewById(R.id.tv_follow).performClick();
        other.findViewById(R.id.tv_influence_option).performClick();
        // Neither tap on another person's page started an activity.
        assertNull(shadowOf(other).getNextStartedActivity());
        PersonActivity me = open("13800000001");
        // On one's own page the chat button is hidden.
        assertEquals(View.GONE, me.findViewById(R.id.iv_right0).getVisibility());
        // The own page shows the option counter with a different label, "我的期权", and the value 30.
        assertEquals("我的期权\n30", text(me.findViewById(R.id.tv_influence_option)));
        me.findViewById(R.id.tv_influence_option).performClick();
        assertEquals(OptionPoolActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fansOfMyCar() throws Exception {
        ListView list = openList(R.id.tv_follow, FansActivity.class);
        assertEquals(2, list.getAdapter().getCount());
        // An alpha of 255 means the action bar's background is fully opaque.
        assertEquals(255, ((android.app.Activity) list.getContext()).getActionBar().getCustomView().getBackground().getAlpha());
        View row = list.getChildAt(0);
        assertEquals("李娜", text(row.findViewById(R.id.tv_user_name)));
        ImageView logo = row.findViewById(R.id.civ_car_logo);
        // The logo is compared by the drawable resource it was created from, R.drawable.bmw.
        assertEquals(R.drawable.bmw, shadowOf(logo.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.tv_vehicle).performClick();
        // The plate tap's intent is read from the application's shadow rather than from the list's
        // activity.
        assertEquals("京B23456", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("carOrRoad"));
    }

    @Test
    public void unfollowAndFollowAgain() throws Exception {
        ListView list = openList(R.id.tv_followed, FollowActivity.class);
        assertEquals("宝马", text(list.getChildAt(0).findViewById(R.id.tv_car_name)));
        TextView follow = list.getChildAt(0).findViewById(R.id.tv_follow);
        String mine = "13800000001";
        follow.performClick();
        // The label flips at once on the tap, before the server has answered.
        assertEquals("+ 关注", text(follow));
        // The stub server updates the user's "concerns" array asynchronously, so the test polls
        // until the plate 京B23456 is gone from it.
        waitUntil("unfollowed", () -> !StubServer.store().user(mine).withArray("concerns").toString().contains("京B23456"));
        follow.performClick();
        // A second tap on the same row follows again and restores the label.
        assertEquals("已关注", text(follow));
        waitUntil("followed again", () -> StubServer.store().user(mine).withArray("concerns").toString().contains("京B23456"));
    }
}
