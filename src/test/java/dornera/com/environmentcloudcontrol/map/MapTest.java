/*
 * Opens MainActivity signed in on the old address, switches to the map tab and checks the map page
 * through its BaiduMap: marker icons and titles, the camera target and zoom, the once-a-minute
 * poll, the marker info card, the search and device-list popups and the area drawer. A card's
 * track button opens DeviceHistoricalTrackActivity, whose range dialog, node picker, speed popup
 * and replay are driven down to the overlays they draw. The fields hold the running test's
 * controller, activity, map page and map. Polls and replay steps are timed on the main looper, so
 * tests advance its clock by set durations and then wait for the overlays to change.
 */
package dornera.com.environmentcloudcontrol.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceHistoricalTrackActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Map tab (markers, card, search, device list, area drawer) and a device's historical track. */
public class MapTest extends CloudTestBase {
    /**
     * The controller is kept so a test can pause and resume the page around a poll.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private View page;
    private BaiduMap map;
    /**
     * Set by track and cleared by a test that destroys the screen itself, so tearDown never
     * destroys it twice.
     */
    private ActivityController<DeviceHistoricalTrackActivity> trackScreen;

    @After
    public void tearDown() {
        // GlobalConst is static, so a fix set by one test would otherwise carry over into the
        // next.
        GlobalConst.latitude = 0;
        GlobalConst.longitude = 0;
        // stops the replay thread
        if (trackScreen != null) {
            trackScreen.pause().stop().destroy();
        }
    }

    private void openMap() {
        // Built from the intent signIn returns, so MainActivity starts as it would after a
        // sign-in.
        screen = Robolectric.buildActivity(MainActivity.class, signIn(oldAddress(), "admin", "admin123")).setup();
        main = screen.get();
        main.findViewById(R.id.tab_map).performClick();
        idle();
        page = main.getSupportFragmentManager().findFragmentByTag("map").getView();
        map = ((MapView) page.findViewById(R.id.bmapView)).getMap();
        // Markers arrive only after the device request answers; five overlays means one marker per
        // device, matching the device count the page shows.
        waitFor(() -> map.getOverlays().size() == 5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but lets the app's delayed messages (the track's 10 ms steps) run too. */
    private void waitTimed(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check advances the looper clock by 100 ms, so delayed messages become due;
            // plain waitFor would leave them queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the first Marker overlay with that exact title, or null if none matches.
     */
    private static Marker marker(BaiduMap m, String title) {
        for (Overlay o : m.getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first view under root whose text is the given one. */
    private static View withText(View root, String text) {
        // Depth-first and in child order, so the first match in layout order wins; only TextViews
        // and their subclasses can match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps a marker and returns the info card shown for it. */
    private View card(String title) {
        // performMarkerClick returns whether the click was handled, so a missing marker or ignored
        // click fails here.
        assertTrue(map.performMarkerClick(marker(map, title)));
        idle();
        View card = map.getInfoWindow().getView();
        // measure(0, 0) asks for the card's unconstrained size, and the layout then gives its
        // children bounds before they are read.
        card.measure(0, 0);
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        return card;
    }

    @Test
    public void markersShowStatusCentredAndArePolled() {
        openMap();
        // Each marker's icon follows its device status: alarm, offline or online.
        assertEquals(R.mipmap.icon_point_alarm, marker(map, "杭州冷库A").getIcon().getResourceId());
        assertEquals(R.mipmap.icon_point_offline, marker(map, "北京实验室").getIcon().getResourceId());
        assertEquals(R.mipmap.icon_point_online, marker(map, "上海1号仓库").getIcon().getResourceId());
        // The camera is centred on latitude 31.2304 at zoom 7 after the first load.
        assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(7f, map.getMapStatus().zoom, 0f);
        assertEquals("5", ((TextView) page.findViewById(R.id.tv_device_size)).getText().toString());
        // The first overlay object is kept; after 60 s of looper time the poll redraws, and five
        // overlays with a different first one show that the poll replaced them.
        Overlay before = map.getOverlays().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> map.getOverlays().size() == 5 && map.getOverlays().get(0) != before);
    }

    @Test
    public void anAnswerAfterPauseQueuesNoPollAndResumePollsAgain() {
        openMap();
        Overlay first = map.getOverlays().get(0);
        // the poll's request goes out, then the page pauses before its answer comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Pausing before the answer lets the test check that a late answer does not start another
        // poll.
        screen.pause();
        // The late answer still redraws the markers.
        waitFor(() -> map.getOverlays().get(0) != first);
        Overlay late = map.getOverlays().get(0);
        // Another minute passes while paused, and 1.5 s of wall time lets any request finish; the
        // same first overlay afterwards shows no further poll ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(late, map.getOverlays().get(0));
        // Resuming starts the polling again.
        screen.resume();
        waitFor(() -> map.getOverlays().get(0) != late);
    }

    @Test
    public void markerCardListsEveryDeviceAtThePointAndCloses() {
        // the phone's last fix: the device without coordinates (冷链运输车) is put there
        GlobalConst.latitude = 31.2304;
        GlobalConst.longitude = 121.4737;
        openMap();
        // The card for 上海1号仓库 lists both devices at that point with their numbers, nodes and
        // readings.
        List<String> shown = texts(card("上海1号仓库"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上海1号仓库", "20230001", "1号库温湿度",
                "23.6℃", "52.3%RH", "冷链运输车", "20230004", "车厢温度")));
        map.getInfoWindow().getView().findViewById(R.id.img_closed).performClick();
        // Closing the card removes the info window from the map.
        assertNull(map.getInfoWindow());
    }

    /** Binds a card row again for the device of another card, as a list does when it reuses a row. */
    private List<String> rebind(RecyclerView.ViewHolder row, String device) {
        ((RecyclerView) card(device).findViewById(R.id.pop_recycle_device)).getAdapter().onBindViewHolder(row, 0);
        // Position 0 of the other card's adapter is bound into this row, so the row's old views
        // must be overwritten.
        return texts(row.itemView);
    }

    @Test
    public void aReusedCardRowShowsOnlyItsNewDevicesNodes() {
        openMap();
        // Row 0 of the first card starts by showing 2号库温度 at 24.1℃.
        RecyclerView.ViewHolder row = ((RecyclerView) card("上海1号仓库").findViewById(R.id.pop_recycle_device))
                .findViewHolderForAdapterPosition(0);
        assertTrue(texts(row.itemView).containsAll(Arrays.asList("2号库温度", "24.1℃")));
        List<String> one = rebind(row, "冷链运输车");
        assertTrue(one.toString(), one.containsAll(Arrays.asList("冷链运输车", "车厢温度", "3.5℃")));
        // After rebinding, none of the previous device's node names remain.
        assertFalse(one.toString(), one.contains("2号库温度"));
        // 机房温度 is offline: its slot shows no readings, not those the slot showed before
        List<String> two = rebind(row, "上海2号仓库");
        assertTrue(two.toString(), two.containsAll(Arrays.asList("库区温湿度", "25.2℃", "机房温度")));
        assertFalse(two.toString(), two.contains("24.1℃"));
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Idling runs whatever the text change queued, so the popup reflects the new text before
        // it is read.
        idle();
    }

    @Test
    public void searchByNameOrAddressMovesTheMap() {
        openMap();
        EditText search = page.findViewById(R.id.et_search);
        type(search, "冷");
        // "冷" matches two device names, listed in this order.
        assertEquals(Arrays.asList("杭州冷库A", "冷链运输车"), texts(popup().getContentView()));
        type(search, "zzz");
        // A query with no match hides the popup instead of showing an empty list.
        assertFalse(popup().isShowing());
        // A device number also finds its device: one row, and picking it puts the device's name in
        // the search field.
        type(search, "20230003");
        ListView list = popup().getContentView().findViewById(R.id.title_list);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(popup().isShowing());
        assertEquals("北京实验室", search.getText().toString());
        assertEquals(39.9042, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(12f, map.getMapStatus().zoom, 0f);
        // The picked device's marker is redrawn last, at index 4 of the five, and animates.
        Marker top = (Marker) map.getOverlays().get(4);
        assertEquals("北京实验室", top.getTitle());
        assertTrue(top.isAnimationStarted());
        // the minute's poll keeps the place and the zoom
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The poll redraws every marker, yet the camera keeps the searched place and zoom 12.
        waitFor(() -> !map.getOverlays().contains(top));
        assertEquals(39.9042, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(12f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void deviceListPicksADeviceAndTheAreaDrawerNarrowsIt() {
        openMap();
        page.findViewById(R.id.layout_list_btn).performClick();
        idle();
        View list = popup().getContentView();
        // The device list popup holds five texts, one per device.
        assertEquals(5, texts(list).size());
        ((View) withText(list, "杭州冷库A").getParent()).performClick();
        assertFalse(popup().isShowing());
        assertEquals(30.2741, map.getMapStatus().target.latitude, 1e-9);
        assertEquals("杭州冷库A", ((Marker) map.getOverlays().get(4)).getTitle());

        page.findViewById(R.id.tv_area_name).performClick();
        View drawer = page.findViewById(R.id.frame_left);
        // The area tree loads asynchronously, so the test waits for the node to appear.
        waitFor(() -> withText(drawer, "华北区") != null);
        ((View) withText(drawer, "华北区").getParent()).findViewById(R.id.tree_node_check).performClick();
        drawer.findViewById(R.id.btn_sure).performClick();
        TextView count = page.findViewById(R.id.tv_device_size);
        // Confirming the area narrows the page to one device; the area name and the device list
        // follow.
        waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("华北区", ((TextView) page.findViewById(R.id.tv_area_name)).getText().toString());
        page.findViewById(R.id.layout_list_btn).performClick();
        idle();
        assertEquals(Arrays.asList("北京实验室"), texts(popup().getContentView()));
    }

    @Test
    public void cardSeeAllOpensTheDeviceDetail() {
        openMap();
        card("杭州冷库A").findViewById(R.id.tv_see_all).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The card passes the device id as "deviceId"; the default 0 would show a missing extra.
        assertEquals(1002, intent.getIntExtra("deviceId", 0));
        DeviceItemInfoActivity info = launch(DeviceItemInfoActivity.class, intent);
        // The detail screen loads its nodes from the server, so the test waits for one to appear.
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("冷库温度"));
    }

    /** Opens the track of a device from its card's track button, once its nodes are in. */
    private DeviceHistoricalTrackActivity track(String device) {
        card(device).findViewById(R.id.img_track).performClick();
        // The track screen is built from the intent the card started and kept for tearDown.
        trackScreen = Robolectric.buildActivity(DeviceHistoricalTrackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DeviceHistoricalTrackActivity act = trackScreen.get();
        TextView node = act.findViewById(R.id.tv_select_node);
        // The node label leaves its placeholder once the device's nodes have loaded.
        waitFor(() -> !node.getText().toString().equals(act.getString(R.string.act_select_node)));
        return act;
    }

    /** Picks a range in the time dialog: from the given day 00:00 to now. */
    private void pickRange(DeviceHistoricalTrackActivity act, String beginDay) {
        act.findViewById(R.id.tv_select_data).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.hhmm_begin_date)).setText(beginDay);
        // The positive button starts the query for the range from that day's 00:00 to now.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String day(long offsetMs) {
        // An offset of minus 24 h gives yesterday's date and plus 24 h tomorrow's, in the default
        // time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offsetMs));
    }

    @Test
    public void trackDrawsRecordsAndReplaysAtThePickedSpeed() {
        openMap();
        DeviceHistoricalTrackActivity act = track("冷链运输车");
        BaiduMap trackMap = ((MapView) act.findViewById(R.id.bmapView)).getMap();
        assertEquals("冷链运输车", ((TextView) act.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("车厢温度", ((TextView) act.findViewById(R.id.tv_select_node)).getText().toString());

        // The speed popup's child 3 is the input and child 4 the confirm; typing 1000 labels the
        // button "x1000".
        act.findViewById(R.id.tv_set_v).performClick();
        View speed = popup().getContentView();
        ((EditText) ((ViewGroup) speed).getChildAt(3)).setText("1000");
        ((ViewGroup) speed).getChildAt(4).performClick();
        assertEquals("x1000", ((TextView) act.findViewById(R.id.tv_set_v)).getText().toString());

        pickRange(act, day(-24 * 3600_000L));
        // The drawing is done once the second-last overlay is the Polyline, with the replay marker
        // after it.
        waitTimed(() -> trackMap.getOverlays().size() > 2
                && trackMap.getOverlays().get(trackMap.getOverlays().size() - 2) instanceof Polyline);
        List<Overlay> all = trackMap.getOverlays();
        List<LatLng> line = ((Polyline) all.get(all.size() - 2)).getPoints();
        // a marker for each record, the line through them, then the replay's marker
        assertTrue(line.size() > 24);
        // the route's last leg runs along a meridian: its records share a longitude and are drawn too
        assertTrue(IntStream.range(1, line.size()).anyMatch(i -> line.get(i).longitude == line.get(i - 1).longitude));
        // One marker per record, plus the line and the replay marker, gives line.size() + 2
        // overlays.
        assertEquals(line.size() + 2, all.size());
        // The camera is centred on the first record.
        assertEquals(line.get(0).latitude, trackMap.getMapStatus().target.latitude, 1e-9);
        Marker moving = (Marker) all.get(all.size() - 1);
        assertEquals(R.mipmap.icon_gcoding, moving.getIcon().getResourceId());
        // turned to the first leg's heading: degrees anticlockwise from north
        double heading = Math.toDegrees(Math.atan2(line.get(0).longitude - line.get(1).longitude,
                line.get(1).latitude - line.get(0).latitude));
        // A first leg due north gives atan2(0, positive) = 0°, one due east gives -90°; the
        // marker's rotation must match within 1°.
        assertEquals(heading, moving.getRotate(), 1);
        // at x1 the replay would need minutes to pass the third record
        double third = dist(line.get(0), line.get(3));
        // Distances are in degrees; the marker passing record 3's distance from the start shows
        // the x1000 speed applied.
        waitTimed(() -> dist(line.get(0), moving.getPosition()) > third);

        // leaving mid-replay stops it: nothing more is drawn on the released map
        pickRange(act, day(-24 * 3600_000L));
        // A new query clears the map down to a single overlay while it loads.
        waitFor(() -> trackMap.getOverlays().size() == 1);
        trackScreen.pause().stop().destroy();
        trackScreen = null;
        // Five seconds of looper time after destroying the screen would run any replay step still
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, trackMap.getOverlays().size());
    }

    private static double dist(LatLng a, LatLng b) {
        // A flat distance in degrees, enough to order positions along a short route.
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }

    @Test
    public void trackRefusesAReversedRangeAndReportsAnEmptyOne() {
        openMap();
        DeviceHistoricalTrackActivity act = track("上海2号仓库");
        BaiduMap trackMap = ((MapView) act.findViewById(R.id.bmapView)).getMap();
        // A begin day of tomorrow lies after now, so the dialog refuses the range with
        // select_time_error.
        pickRange(act, day(24 * 3600_000L));
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(act.getString(R.string.select_time_error), shadowOf(error).getMessage().toString());

        // 上海2号仓库 stands still: its records repeat one point, so one marker and no line
        pickRange(act, day(-24 * 3600_000L));
        // A single overlay shows the repeated point was drawn as one marker, with no line.
        waitTimed(() -> trackMap.getOverlays().size() == 1);
        // its second node has no records
        act.findViewById(R.id.tv_select_node).performClick();
        idle();
        ((View) withText(popup().getContentView(), "机房温度").getParent()).performClick();
        pickRange(act, day(-24 * 3600_000L));
        // The toast query_data_is_0 reports the empty result, and the map is left without
        // overlays.
        waitTimed(() -> act.getString(R.string.query_data_is_0).equals(latestToast()));
        assertEquals(0, trackMap.getOverlays().size());

        // a query the cloud refuses says why
        SpUtils.put("userID", "0");
        pickRange(act, day(-24 * 3600_000L));
        // The refusal's message comes back as a toast, and waitTimed keeps the looper moving until
        // it shows.
        waitTimed(() -> "登录已失效，请重新登录".equals(latestToast()));
    }
}
