/*
 * Exercises the home screen after an admin sign-in: the sectioned device list, section expand and
 * fold, the status filter popup, the area drawer, the totals bottom sheet, the search screen and
 * each device's popup menu. Tests click views and advance looper time, then read list rows through
 * helpers that first run pending main-looper tasks. A device section is found by its header's
 * tv_title text. Changes made through the base class's server, such as silencing a node or failing
 * a path, and through the stored userID, are what the assertions react to.
 */
package dornera.com.environmentcloudcontrol.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.activity.SearchDeviceActivity;
import dornera.com.environmentcloudcontrol.activity.VideoMonitorActivity;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import dornera.com.environmentcloudcontrol.view.DeviceTotalBottomPop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old-API home screen and its Monitor tab: device list, expand/fold, status and area filters,
 * status totals, search and each device's menu, from sign-in against the cloud stand-in.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest extends CloudTestBase {
    /**
     * All five devices in the order the list shows them; titles are compared in order.
     */
    private static final List<String> ALL = Arrays.asList("上海1号仓库", "杭州冷库A", "北京实验室", "冷链运输车", "上海2号仓库");

    @Test
    public void deviceListShowsLiveValuesPollsAndReloads() {
        MainActivity main = home();
        assertEquals(ALL, titles(main));
        // Each section header shows its device's status as text.
        assertEquals("Alarm", ((TextView) header(main, "杭州冷库A", R.id.tv_status)).getText().toString());
        assertEquals("Offline", ((TextView) header(main, "北京实验室", R.id.tv_status)).getText().toString());
        // The offline device's camera mark stays invisible even after the camera list has loaded.
        assertEquals(View.INVISIBLE, header(main, "北京实验室", R.id.img_video_see).getVisibility());
        main.findViewById(R.id.img_expand).performClick();
        // Expanding every section shows node names and values formatted with their units.
        assertTrue(listTexts(main).containsAll(Arrays.asList("冷库温度", "-6.2℃", "冷库湿度", "85.0%RH", "1号库温湿度", "23.6℃", "52.3%RH")));

        // pull to refresh reloads, and the live data is pulled again a minute later
        server.silenceNode(100202);
        refresh(main);
        waitFor(() -> !listTexts(main).contains("冷库湿度"));
        server.silenceNode(100401);
        // At 59 seconds the next pull has not run, so the silenced node still shows. One more
        // second reaches 60 and the pull removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(listTexts(main).contains("车厢温度"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !listTexts(main).contains("车厢温度"));
    }

    @Test
    public void failedRequestsLeaveOnePullAMinute() {
        MainActivity main = home();
        main.findViewById(R.id.img_expand).performClick();
        // the camera list fails: it is asked for again with the next pull, not at once
        server.failPath("appv3/device/cameradevices");
        refresh(main);
        waitFor(() -> "服务器错误".equals(latestToast()));
        // No further toast appears in 1.5 seconds of wall-clock time, so the failed camera request
        // is not retried at once.
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // a failed pull: the next one still comes a minute later
        Object user = SpUtils.get("userID", "");
        // An unknown user id makes the next pull fail with the lapsed-session message.
        SpUtils.put("userID", "99");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "登录已失效，请重新登录".equals(latestToast()));
        SpUtils.put("userID", user);
        server.silenceNode(100401);
        // With the id restored, the pull a minute later still runs and drops the silenced node.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> !listTexts(main).contains("车厢温度"));
    }

    @Test
    public void sectionsExpandAndFoldAllOrOneAtATime() {
        MainActivity main = home();
        // Sections start folded.
        assertFalse(listTexts(main).contains("冷库温度"));
        main.findViewById(R.id.img_expand).performClick();
        assertTrue(listTexts(main).containsAll(Arrays.asList("冷库温度", "车厢温度")));
        // Tapping one header folds only that section.
        header(main, "杭州冷库A", R.id.tv_title).performClick();
        assertFalse(listTexts(main).contains("冷库温度"));
        assertTrue(listTexts(main).contains("车厢温度"));
        header(main, "杭州冷库A", R.id.tv_title).performClick();
        assertTrue(listTexts(main).contains("冷库温度"));
        // The expand button pressed again folds every section.
        main.findViewById(R.id.img_expand).performClick();
        assertFalse(listTexts(main).contains("车厢温度"));
    }

    @Test
    public void statusFilterStaysAcrossReloads() {
        MainActivity main = home();
        funnel(main, "Offline");
        assertEquals(Arrays.asList("北京实验室"), titles(main));
        funnel(main, "Online and alarm");
        // This filter leaves out only the offline device.
        assertEquals(Arrays.asList("上海1号仓库", "杭州冷库A", "冷链运输车", "上海2号仓库"), titles(main));
        funnel(main, "Alarm");
        main.findViewById(R.id.img_expand).performClick();
        server.silenceNode(100202);
        refresh(main);
        // After the reload the list still shows only alarm devices.
        waitFor(() -> !listTexts(main).contains("冷库湿度"));
        assertEquals(Arrays.asList("杭州冷库A"), titles(main));
    }

    @Test
    public void areaDrawerShowsOnlyTheCheckedAreasDevices() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img_home_menu).performClick();
        // The menu button starts the drawer opening; slide() plays its animation.
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Area tree rows in display order, regions followed by their cities.
        assertEquals(Arrays.asList("华东区", "上海", "杭州", "华北区", "北京"), texts(main.findViewById(R.id.recycleview_device_tree)));

        chooseArea(main, "杭州");
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The area filter applies after the drawer closes.
        waitFor(() -> titles(main).equals(Arrays.asList("杭州冷库A", "冷链运输车")));
        assertEquals("Area: 杭州", ((TextView) main.findViewById(R.id.tv_selected_area)).getText().toString());
        // both filters apply: no offline device in 杭州
        funnel(main, "Offline");
        // Area and status filters combine: 杭州 has no offline device, so the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
        funnel(main, "All");

        // A second pass toggles the same check box off.
        chooseArea(main, "杭州");   // unchecks it: confirm with none checked shows every device
        waitFor(() -> titles(main).equals(ALL));
        assertEquals("Showing all devices", latestToast());
    }

    @Test
    public void totalsSheetFiltersByTheChosenStatusAcrossAllAreas() {
        MainActivity main = home();
        chooseArea(main, "北京");
        waitFor(() -> titles(main).equals(Arrays.asList("北京实验室")));
        main.findViewById(R.id.tv_device_total).performClick();
        waitFor(() -> sheet(main) != null);
        // The sheet's counts and labels alternate: one alarm, one offline, four online, five in
        // all.
        assertEquals(Arrays.asList("1", "Alarm", "1", "Offline", "4", "Online", "5", "All"), texts(sheet(main)));
        sheet(main).findViewById(R.id.layout_online).performClick();
        assertNull(sheet(main));
        // Choosing a status in the sheet also clears the area filter, leaving the area label
        // empty.
        waitFor(() -> titles(main).equals(Arrays.asList("上海1号仓库", "杭州冷库A", "冷链运输车", "上海2号仓库")));
        assertEquals("Area: ", ((TextView) main.findViewById(R.id.tv_selected_area)).getText().toString());
    }

    @Test
    public void aLapsedSessionShowsTheServersMessage() {
        MainActivity main = home();
        // An unknown user id makes the totals request fail, so the sheet never opens.
        SpUtils.put("userID", "99");
        main.findViewById(R.id.tv_device_total).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(latestToast()));
        assertNull(sheet(main));
    }

    @Test
    public void searchFindsByNameOrAddressAndClearingShowsAll() {
        MainActivity main = home();
        main.findViewById(R.id.search_layout).performClick();
        SearchDeviceActivity search = launch(SearchDeviceActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> titles(search).equals(ALL));
        SearchView query = search.findViewById(R.id.search_device_action);
        // Submitting the query filters by name.
        query.setQuery("杭州", true);
        assertEquals(Arrays.asList("杭州冷库A"), titles(search));
        assertEquals("Alarm", ((TextView) header(search, "杭州冷库A", R.id.tv_status)).getText().toString());
        // Set without submitting, then searched by the tv_search button; this value matches the
        // device address.
        query.setQuery("20230004", false);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(Arrays.asList("冷链运输车"), titles(search));
        query.setQuery("无此设备", true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        // Clearing the query without submitting restores the full list and hides both empty views.
        query.setQuery("", false);
        assertEquals(ALL, titles(search));
        assertEquals(View.GONE, search.findViewById(R.id.img_empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void deviceMenuAndSeeAllOpenTheDeviceScreens() {
        MainActivity main = home();
        main.findViewById(R.id.img_expand).performClick();
        // The two arrays run in parallel: menu item i must open screens[i]. The menu is reopened
        // before each pick.
        int[] items = {R.id.device_action_info, R.id.device_action_history, R.id.device_action_video, R.id.device_action_relay};
        Class<?>[] screens = {DeviceItemConfigInfoActivity.class, DeviceItemHistoryDataActivity.class, VideoMonitorActivity.class, DeviceRelayControlActivity.class};
        for (int i = 0; i < items.length; i++) {
            header(main, "杭州冷库A", R.id.img_more).performClick();
            Intent next = pick(main, items[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The section's "see all" link opens the device screen for that device.
        footer(main, "杭州冷库A").performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceItemInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1002, info.getIntExtra("deviceId", 0));

        main.findViewById(R.id.search_layout).performClick();
        SearchDeviceActivity search = launch(SearchDeviceActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> titles(search).equals(ALL));
        header(search, "冷链运输车", R.id.tv_title).performClick();
        header(search, "冷链运输车", R.id.img_more).performClick();
        Intent relay = pick(search, R.id.device_action_relay);
        // The relay screen receives the device address as an extra.
        assertEquals("20230004", relay.getStringExtra("deviceAddress"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as admin at the typed address and waits for the list with its camera marks. */
    private MainActivity home() {
        MainActivity main = launch(MainActivity.class, signIn(oldAddress(), "admin", "admin123"));
        // Waits for the camera mark as well, so the camera list request has finished too.
        waitFor(() -> titles(main).size() == 5 && header(main, "杭州冷库A", R.id.img_video_see).getVisibility() == View.VISIBLE);
        return main;
    }

    private void refresh(Activity a) {
        ((RefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the frames of the drawer's slide. */
    private static void slide(DrawerLayout drawer) {
        // 50 frames of 20 ms give one second of animation; computeScroll advances the drawer's
        // scroller each frame.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static void funnel(MainActivity main, String status) {
        main.findViewById(R.id.img_filtrate).performClick();
        // The latest popup window is the status filter. Its children are text rows, one per
        // status.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) pop.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(status)) {
                items.getChildAt(i).performClick();
            }
        }
        // Picking a status must close the popup.
        assertFalse(pop.isShowing());
    }

    /** Toggles the area's check box in the drawer and confirms. */
    private static void chooseArea(MainActivity main, String area) {
        RecyclerView tree = main.findViewById(R.id.recycleview_device_tree);
        for (int i = 0; i < tree.getChildCount(); i++) {
            // Every row with a matching name has its check box clicked, which toggles it.
            if (((TextView) tree.getChildAt(i).findViewById(R.id.tree_node_name)).getText().toString().equals(area)) {
                tree.getChildAt(i).findViewById(R.id.tree_node_check).performClick();
            }
        }
        // Confirms the drawer's selection.
        main.findViewById(R.id.btn_sure).performClick();
    }

    private static Intent pick(Activity a, int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item found by id. Returns the next
        // started intent, or null if none.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return shadowOf(a).getNextStartedActivity();
    }

    private static View sheet(Activity a) {
        // The sheet is added as a child of the content frame; null means it is not showing.
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DeviceTotalBottomPop) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static List<View> rows(Activity a) {
        // Pending looper tasks run first, so rows reflect the latest data. Only attached children
        // are returned, so rows outside the viewport are not seen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The view with this id in the section header of the named device. */
    private static View header(Activity a, String device, int id) {
        for (View row : rows(a)) {
            TextView t = row.findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(device)) {
                // For tv_title the whole header row is returned, so clicking it clicks the row.
                return id == R.id.tv_title ? row : row.findViewById(id);
            }
        }
        return null;
    }

    /** The "see all" link of the named device's section. */
    private static View footer(Activity a, String device) {
        boolean in = false;
        for (View row : rows(a)) {
            TextView t = row.findViewById(R.id.tv_title);
            in = t != null ? t.getText().toString().equals(device) : in;
            if (in && row.findViewById(R.id.tv_see_all) != null) {
                return row.findViewById(R.id.tv_see_all);
            }
        }
        return null;
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) {
            TextView t = row.findViewById(R.id.tv_title);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> listTexts(Activity a) {
        // Called only for its looper run before the texts are read.
        rows(a);
        return texts(a.findViewById(R.id.recyclerView));
    }
}
