/*
 * Robolectric tests that drive HomeActivity's map tab against StubServer and check what the map
 * shows and which screens its markers and buttons open. setUp logs in a seeded user, clears static
 * state and points the device location at a temporary properties file through a system property,
 * which tearDown clears. Most tests call open() first, because map is only read from
 * HomeActivity.fragments[1] after the tab click and a 100 ms advance. tap() turns a latitude and
 * longitude into a screen point through the map projection and replays a touch there; next() and
 * started() read the activities launched on the application shadow. Map contents depend on server
 * replies that arrive later, so checks on them go through waitUntil.
 */
package com.lantera.chemucao.ui.homeui;

import static com.lantera.chemucao.AppTestSupport.advance;
import static com.lantera.chemucao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.AppTestSupport;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryLifePointDetailEvent;
import com.lantera.chemucao.model.NeighborsInfoModel;
import com.lantera.chemucao.stubserver.StubServer;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.LifePointDetialActivity;
import com.lantera.chemucao.ui.LogoListChooseActivity;
import com.lantera.chemucao.ui.SearchActivity;
import com.lantera.chemucao.ui.SettingActivity;
import com.lantera.chemucao.ui.ShareToMoneyActivity;
import com.lantera.chemucao.utils.LifeServiceUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The map tab, with the device at 39.95,116.43 (north-east of the seeded drivers, at zoom 12 all in view). */
@RunWith(RobolectricTestRunner.class)
public class HomeMapFragmentTest {
    /**
     * Set by open(), or built directly in the tests that need another order of tab clicks.
     */
    private HomeActivity home;
    private HomeMapFragment map;

    /**
     * Runs before each test, so every test starts logged in as the same user unless it logs in
     * again, as profileSetupWhenNoCar does.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.login("13800000001");
        // The guide is off by default; shortcuts turns it on to check that the guide popup still
        // shows after a map move.
        MethodsUtils.isGuide(false);
        // These are static singletons, so an earlier test's neighbors data could carry over;
        // replyWhileHiddenKeepsLoading waits for getData() to become non-null, which only proves a
        // new reply if it starts as null.
        NeighborsInfoModel.getInstance().setData(null);
        // options() waits for this to become non-null, so it must start empty for that wait to
        // mean the types were loaded in this test.
        LifeServiceUtil.lifePointTypeInfo = null;
        // The file gives latitude 39.95, longitude 116.43 and radius 30; nearbyMap checks that
        // 39.95 reaches the server, and shortcuts checks that it reaches the voice screen.
        File loc = File.createTempFile("loc", ".properties");
        Files.write(loc.toPath(), "latitude=39.95\nlongitude=116.43\nradius=30\n".getBytes());
        System.setProperty("baidu.location.file", loc.getPath());
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes do not read this test's location file.
        System.clearProperty("baidu.location.file");
    }

    /**
     * The order matters: the activity must be set up, the map tab clicked and the clock advanced
     * before the fragment is read from the static array.
     */
    private void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_map).performClick();
        advance(100);
        map = (HomeMapFragment) HomeActivity.fragments[1];
    }

    /** Taps the map just above lat,lng (markers stand on their point); answers the name in the item popup. */
    private String tap(double lat, double lng) {
        // The projection depends on the current camera, so the same coordinates can give another
        // point after the map moves.
        Point p = map.mBaiduMap.getProjection().toScreenLocation(new LatLng(lat, lng));
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event at the same point with time 0 make one tap.
            map.mMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, p.x, p.y - 5, 0));
        }
        // Returns null while no item popup is showing, so callers can retry tap() inside waitUntil
        // until the marker has been drawn.
        PopupWindow w = map.mClusterManager.popupWindow;
        return w == null || !w.isShowing() ? null : text(w.getContentView(), R.id.pop_name_tv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes one started intent off the shadow's queue and gives null when none is left,
     * so tests call it once for each launch they expect.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a string such as ".ui.CarOrRoadActivity 京D45678 true"; isCar reads as false when the
     * extra is missing.
     */
    private static String started(Intent i) {
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("carOrRoad") + " " + i.getBooleanExtra("isCar", false);
    }

    /** The fix goes to the server; my car and the drivers around are on the map, official spits beside them. */
    @Test
    public void nearbyMap() throws Exception {
        // Waiting for the user's own marker also waits for the location fix and the first reply to
        // arrive.
        open();
        waitUntil("my car", () -> "张伟".equals(tap(39.95, 116.43)));
        // The server stored the latitude from the location file, so the fix was uploaded.
        assertEquals(39.95, StubServer.store().user("13800000001").get("latitude").asDouble(), 1e-9);
        assertEquals("陈杰", tap(39.931, 116.389));
        assertEquals("京E56789", text(map.mClusterManager.popupWindow.getContentView(), R.id.pop_vehicle_tv));
        // Three child views on the MapView, the same count options() waits for as the first
        // reply's official spits.
        assertEquals(3, map.mMapView.getChildCount());
    }

    /** A group of drivers lists them, a lone spit pops up, an official spit opens its road. */
    @Test
    public void openMarkers() throws Exception {
        open();
        waitUntil("my car", () -> "张伟".equals(tap(39.95, 116.43)));
        // This point holds a group of drivers, so the tap opens a list screen rather than a popup;
        // its intent is built into LogoListChooseActivity.
        tap(39.9055, 116.4255);
        LogoListChooseActivity list = Robolectric.buildActivity(LogoListChooseActivity.class, next()).setup().get();
        assertEquals("附近的人", text(list.getActionBar().getCustomView(), R.id.title));
        ListView rows = (ListView) list.findViewById(R.id.info_detail_lv);
        assertEquals(2, rows.getAdapter().getCount());
        // Clicking row 0 must launch CarOrRoadActivity with that driver's plate and isCar true.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(".ui.CarOrRoadActivity 京D45678 true", started(next()));
        // A group of spits also opens a two-row list.
        tap(39.91175, 116.40075);
        assertEquals(2, ((ListView) Robolectric.buildActivity(LogoListChooseActivity.class, next()).setup().get()
                .findViewById(R.id.info_detail_lv)).getAdapter().getCount());
        assertEquals("赵敏", tap(39.923, 116.417));
        // The lone spit's popup target opens its car.
        map.mClusterManager.popupWindow.getContentView().findViewById(R.id.pop_target_tv).performClick();
        assertEquals(".ui.CarOrRoadActivity 京C34567 true", started(next()));
        // Scans the map's child views for the official spit whose big_photo text is "安" and clicks
        // it, which shows the static HomeMapFragment.mapPopupWindow.
        for (int i = 0; i < map.mMapView.getChildCount(); i++) {
            View road = map.mMapView.getChildAt(i);
            if (road.findViewById(R.id.big_photo) != null && "安".equals(text(road, R.id.big_photo))) road.performClick();
        }
        HomeMapFragment.mapPopupWindow.getContentView().findViewById(R.id.pop_target_tv).performClick();
        // An official spit opens a road, so carOrRoad holds the road name and isCar is false.
        assertEquals(".ui.CarOrRoadActivity 长安街 false", started(next()));
    }

    /** Back on a drivers' list after a spits' list was opened, tapping a driver still opens the car. */
    @Test
    public void driversListAfterSpitsList() throws Exception {
        open();
        waitUntil("my car", () -> "张伟".equals(tap(39.95, 116.43)));
        tap(39.9055, 116.4255);
        // Keeps the drivers' ListView from the first list screen so that it can be clicked after
        // the second list screen exists.
        ListView rows = (ListView) Robolectric.buildActivity(LogoListChooseActivity.class, next()).setup().get().findViewById(R.id.info_detail_lv);
        // A one-slot array because the lambda can only assign through an effectively final
        // reference.
        Intent[] spits = {null};
        // The tap is retried until it launches something, and the intent is stored as it is taken.
        waitUntil("spits' list", () -> { tap(39.91175, 116.40075); return (spits[0] = next()) != null; });
        LogoListChooseActivity events = Robolectric.buildActivity(LogoListChooseActivity.class, spits[0]).setup().get();
        assertEquals("吐槽车", text(events.getActionBar().getCustomView(), R.id.title));
        // The first list's row click must still give the driver's car, not data from the spits'
        // list built after it.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(".ui.CarOrRoadActivity 京D45678 true", started(next()));
    }

    /**
     * Gives the content of the most recently shown popup window in the application, whichever view
     * opened it.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the options popup once the map shows the first reply (its official spits) and the types are in. */
    private View options() throws Exception {
        // Both conditions are needed: the type list fills the popup's life-service row, and three
        // children show the first reply is on the map.
        waitUntil("types", () -> LifeServiceUtil.lifePointTypeInfo != null && map.mMapView.getChildCount() == 3);
        home.findViewById(R.id.map_view_change_iv).performClick();
        return popup();
    }

    /** Traffic and satellite are kept; hiding road spits, then showing only followed cars, re-query the map. */
    @Test
    public void optionsAndFilters() throws Exception {
        open();
        // The traffic checkbox is on the activity, not in the popup, and turns traffic on
        // directly.
        home.findViewById(R.id.road_condition_cb).performClick();
        assertTrue(map.mBaiduMap.isTrafficEnabled());
        View pop = options();
        pop.findViewById(R.id.rb_map_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.mBaiduMap.getMapType());
        // Hiding road spits re-queries, and the three official spits drop to one child view.
        pop.findViewById(R.id.cb_road_spits).performClick();
        waitUntil("road spits gone", () -> map.mMapView.getChildCount() == 1);
        pop.findViewById(R.id.cb_only_concern).performClick();
        // With only followed cars shown, no spit views remain, and the followed driver's marker
        // still gives a popup.
        waitUntil("only followed", () -> map.mMapView.getChildCount() == 0 && "王强".equals(tap(39.9085, 116.3975)));
    }

    /** A life-service type puts its points on the map; a point opens its page, which can be shared. */
    @Test
    public void lifeServicePoints() throws Exception {
        open();
        ViewGroup types = (ViewGroup) options().findViewById(R.id.alfl_life_service);
        assertEquals("免费停车", text(types.getChildAt(1), R.id.tv_life_service));
        types.getChildAt(1).findViewById(R.id.riv_life_service).performClick();
        // Two point views appear; the tv_life_point_type check shows they are life-service points
        // and not spits.
        waitUntil("points", () -> map.mMapView.getChildCount() == 2 && map.mMapView.findViewById(R.id.tv_life_point_type) != null);
        map.mMapView.getChildAt(0).performClick();
        Intent i = next();
        // The clicked point is sent on with pointid "1" and type "free_park".
        assertEquals("1 free_park", i.getStringExtra("pointid") + " " + i.getStringExtra("type"));
        LifePointDetialActivity page = Robolectric.buildActivity(LifePointDetialActivity.class, i).setup().get();
        String url = "http://life.example/life/point/1.html";
        // The detail page loads its URL into the WebView only after its own request is answered,
        // so the test waits for it.
        waitUntil("page", () -> url.equals(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_life_point_detial)).getLastLoadedUrl()));
        // iv_right0 is the share button; the started intent carries the page URL as its "url"
        // extra.
        page.findViewById(R.id.iv_right0).performClick();
        assertEquals(url + " free_park", next().getStringExtra("url") + " free_park");
    }

    /** A life point's page left before its link comes shows the page on return. */
    @Test
    public void lifePointLoadsOnReturn() throws Exception {
        open();
        ((ViewGroup) options().findViewById(R.id.alfl_life_service)).getChildAt(1).findViewById(R.id.riv_life_service).performClick();
        waitUntil("points", () -> map.mMapView.getChildCount() == 2 && map.mMapView.findViewById(R.id.tv_life_point_type) != null);
        map.mMapView.getChildAt(0).performClick();
        Intent i = next();
        boolean[] replied = {false};
        // The subscriber shows when the detail reply has been delivered on the bus.
        BusProvider.getInstance().register(new Object() {
            @Subscribe public void on(QueryLifePointDetailEvent e) { replied[0] = true; }
        });
        // Stopping the Volley queue keeps the detail request from being answered before the page
        // is paused.
        RequestQueue network = MucaoApplication.getContext().getRequestQueue();
        network.stop();
        // The page is set up and paused while the network is stopped, so its reply arrives only
        // while the page is paused.
        ActivityController<LifePointDetialActivity> c = Robolectric.buildActivity(LifePointDetialActivity.class, i).setup().pause();
        network.start();
        waitUntil("reply while away", () -> replied[0]);
        // On resume the page must load the URL it received while paused.
        c.resume();
        assertEquals("http://life.example/life/point/1.html",
                shadowOf((android.webkit.WebView) c.get().findViewById(R.id.wv_life_point_detial)).getLastLoadedUrl());
    }

    /** Voice, red packet and search open their screens; a map move meanwhile cancels neither the voice nor the guide. */
    @Test
    public void shortcuts() throws Exception {
        MethodsUtils.isGuide(true);
        open();
        home.findViewById(R.id.iv_audio).performClick();
        // locate_current_iv moves the map right after the voice button press, which must not
        // cancel the delayed voice launch.
        home.findViewById(R.id.locate_current_iv).performClick();
        // 1600 ms is enough for the delayed voice launch to run.
        advance(1600);
        Intent voice = next();
        assertEquals(AudioRecordActivity.class.getName(), voice.getComponent().getClassName());
        // The voice screen receives the latitude from the location file.
        assertEquals(39.95, voice.getDoubleExtra("lat", 0), 1e-9);
        // The guide popup is still shown after the map move.
        assertTrue(popup().findViewById(R.id.iv_ani_life_service) != null);
        home.findViewById(R.id.iv_red_packet).performClick();
        assertEquals(ShareToMoneyActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.searchImg).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A driver without a car is sent to the profile settings. */
    @Test
    public void profileSetupWhenNoCar() throws Exception {
        // This seeded user has no car, so opening home must send them to SettingActivity first.
        AppTestSupport.login("13900000009");
        open();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A reply that comes while another tab is shown must not stop the map's later loads. */
    @Test
    public void replyWhileHiddenKeepsLoading() throws Exception {
        // Builds home itself because the squre tab must be clicked before the clock advances, so
        // the neighbors reply arrives while the map is hidden.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_map).performClick();
        home.findViewById(R.id.btn_home_squre).performClick();
        advance(100);
        map = (HomeMapFragment) HomeActivity.fragments[1];
        waitUntil("reply while hidden", () -> NeighborsInfoModel.getInstance().getData() != null);
        advance(100);
        // Back on the map, a new locate must still load the user's own marker.
        home.findViewById(R.id.btn_home_map).performClick();
        home.findViewById(R.id.locate_current_iv).performClick();
        waitUntil("my car", () -> "张伟".equals(tap(39.95, 116.43)));
    }

    /** Tapping the voice button and leaving the screen at once opens no voice screen afterwards. */
    @Test
    public void voiceThenLeave() throws Exception {
        // Keeps the controller so the activity can be paused, stopped and destroyed right after
        // the voice tap.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        c.get().findViewById(R.id.btn_home_map).performClick();
        advance(100);
        c.get().findViewById(R.id.iv_audio).performClick();
        c.pause().stop().destroy();
        // 700 ms covers the voice delay; nothing may launch after destroy.
        advance(700);
        assertNull(next());
    }
}
