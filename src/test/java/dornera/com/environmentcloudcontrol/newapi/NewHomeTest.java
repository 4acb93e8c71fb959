/*
 * Robolectric tests of NEWMainActivity, the new-API home reached by signing in at the built-in
 * address, and of the screens it opens: totals sheet, group tree, search, map, relays, cameras and
 * alarm records, plus token expiry. The helpers read the screen as a user sees it: rows() idles
 * the main looper and collects a RecyclerView's attached children, titles() and header() pick rows
 * by their tv_title, and open() goes through a device's popup menu to start a screen. The tall
 * 400x2000 dp screen lets the rows of these short lists be laid out as children, which rows()
 * relies on since it ignores the adapter. Some tests change the inherited test server (token
 * lifetime, refused relay commands) before acting.
 */
package dornera.com.environmentcloudcontrol.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.activity.VideoPlayingActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWAlarmRecordActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWVideoMonitorActivity;
import dornera.com.environmentcloudcontrol.newview.NEWDeviceTotalBottomPop;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-API home (signed in at the built-in address) and the screens it opens. */
@Config(qualifiers = "w400dp-h2000dp")
public class NewHomeTest extends CloudTestBase {
    /**
     * The five device names in the order the unfiltered Monitor list shows them.
     */
    private static final List<String> ALL = Arrays.asList("上海1号仓库", "杭州冷库A", "北京实验室", "冷链运输车", "上海2号仓库");
    private NEWMainActivity main;

    private void home() {
        main = launch(NEWMainActivity.class, signIn("www.platform.example", "admin", "admin123"));
        // Each test starts from the full, loaded list.
        waitFor(() -> titles(main).equals(ALL));
    }

    @Test
    public void totalsSheetFiltersTheList() {
        home();
        main.findViewById(R.id.tv_device_total).performClick();
        // The sheet is added to the content view; sheet() finds it there.
        waitFor(() -> sheet() != null);
        // Counts with labels: one alarm, one offline, four online, five in all; the alarm device
        // is also online, as 1 offline + 4 online = 5.
        assertEquals(Arrays.asList("1", "Alarm", "1", "Offline", "4", "Online", "5", "All"), texts(sheet()));
        sheet().findViewById(R.id.layout_offline).performClick();
        // Tapping Offline leaves only the offline device.
        waitFor(() -> titles(main).equals(Arrays.asList("北京实验室")));
    }

    @Test
    public void listShowsLiveValuesAndNarrowsByGroup() {
        home();
        assertEquals("Alarm", ((TextView) header(main, "杭州冷库A").findViewById(R.id.tv_status)).getText().toString());
        main.findViewById(R.id.img_expand).performClick();
        // Expanding shows each device's live readings under its header.
        waitFor(() -> listTexts(main).containsAll(Arrays.asList("温度", "-6.2℃", "85.0%RH", "3.5℃")));
        main.findViewById(R.id.img_home_menu).performClick();
        RecyclerView tree = main.findViewById(R.id.recycleview_device_tree);
        // The group tree has five nodes once loaded.
        waitFor(() -> tree.getChildCount() == 5);
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (((TextView) tree.getChildAt(i).findViewById(R.id.tree_node_name)).getText().toString().equals("杭州")) {
                tree.getChildAt(i).findViewById(R.id.tree_node_check).performClick();
            }
        }
        main.findViewById(R.id.btn_sure).performClick();
        // Ticking the 杭州 node and confirming keeps just the two devices of that group.
        waitFor(() -> titles(main).equals(Arrays.asList("杭州冷库A", "冷链运输车")));
    }

    @Test
    public void searchFindsByNameOrAddress() {
        home();
        main.findViewById(R.id.search_layout).performClick();
        NEWSearchDeviceActivity search = launch(NEWSearchDeviceActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> titles(search).equals(ALL));
        SearchView query = search.findViewById(R.id.search_device_action);
        // submit=true runs the search at once and matches by name.
        query.setQuery("杭州", true);
        assertEquals(Arrays.asList("杭州冷库A"), titles(search));
        // Only typed, not submitted, so the result comes from the search button.
        query.setQuery("20230004", false);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(Arrays.asList("冷链运输车"), titles(search));
    }

    @Test
    public void mapShowsMarkersByStatusAndSearchMovesIt() {
        home();
        main.findViewById(R.id.tab_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("new_map").getView();
        BaiduMap map = ((MapView) page.findViewById(R.id.bmapView)).getMap();
        // One marker per device.
        waitFor(() -> map.getOverlays().size() == 5);
        // The marker icon follows the device status: alarm, offline, online.
        assertEquals(R.mipmap.icon_point_alarm, marker(map, "杭州冷库A").getIcon().getResourceId());
        assertEquals(R.mipmap.icon_point_offline, marker(map, "北京实验室").getIcon().getResourceId());
        assertEquals(R.mipmap.icon_point_online, marker(map, "上海1号仓库").getIcon().getResourceId());
        assertEquals("5", ((TextView) page.findViewById(R.id.tv_device_size)).getText().toString());
        // true means the click was handled, which opens the info window.
        assertTrue(map.performMarkerClick(marker(map, "杭州冷库A")));
        shadowOf(Looper.getMainLooper()).idle();
        View card = map.getInfoWindow().getView();
        // The info window's view is measured and laid out by hand before its texts are read.
        card.measure(0, 0);
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        assertTrue(texts(card).containsAll(Arrays.asList("杭州冷库A", "20230002", "-6.2℃")));
        ((EditText) page.findViewById(R.id.et_search)).setText("20230003");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        assertEquals(1, list.getCount());
        // Choosing the match centres the map on that device.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(39.9042, map.getMapStatus().target.latitude, 1e-9);
        // The found device's marker is expected as the last of the five overlays.
        assertEquals("北京实验室", ((Marker) map.getOverlays().get(4)).getTitle());
    }

    @Test
    public void relaySwitchChangesTheRelayOnTheServer() {
        home();
        NEWDeviceRelayControlActivity relays = open(NEWDeviceRelayControlActivity.class, "上海1号仓库", R.id.device_action_relay);
        // Waits for three rows and an enabled first switch, i.e. the relay states have loaded.
        waitFor(() -> rows(relays).size() == 3 && rows(relays).get(0).findViewById(R.id.switch_btn).isEnabled());
        assertFalse(rows(relays).get(2).findViewById(R.id.switch_btn).isEnabled());   // relay 3 disabled
        // The second relay's status before the switch, compared after the reload.
        String before = ((TextView) rows(relays).get(1).findViewById(R.id.tv_status)).getText().toString();
        rows(relays).get(1).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> "操作成功".equals(latestToast()));
        // A new screen from the same intent reloads the relays from the server, so a changed
        // status shows the server kept the change.
        NEWDeviceRelayControlActivity again = launch(NEWDeviceRelayControlActivity.class, relays.getIntent());
        waitFor(() -> rows(again).size() == 3);
        assertNotEquals(before, ((TextView) rows(again).get(1).findViewById(R.id.tv_status)).getText().toString());
        // From here the server refuses relay commands, so the same tap ends in the failure toast.
        server.refuseRelayCommands();
        rows(again).get(1).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> "操作失败".equals(latestToast()));
    }

    @Test
    public void relaysOfAnOfflineDeviceCannotBeSwitched() {
        home();
        NEWDeviceRelayControlActivity relays = open(NEWDeviceRelayControlActivity.class, "北京实验室", R.id.device_action_relay);
        // The hint appears for an offline device and its switches stay disabled.
        waitFor(() -> relays.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertFalse(rows(relays).get(0).findViewById(R.id.switch_btn).isEnabled());
    }

    @Test
    public void camerasListTheEnabledOnesAndPlay() {
        home();
        NEWVideoMonitorActivity videos = open(NEWVideoMonitorActivity.class, "杭州冷库A", R.id.device_action_video);
        // Only the enabled camera is listed.
        waitFor(() -> rows(videos, R.id.recycle_video).size() == 1);
        rows(videos, R.id.recycle_video).get(0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        // Tapping a camera starts the player.
        assertEquals(VideoPlayingActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void alarmRecordsAreHandledOneOrSeveralAndDeleted() {
        home();
        NEWAlarmRecordActivity records = open(NEWAlarmRecordActivity.class, "杭州冷库A", R.id.device_action_alarm);
        waitFor(() -> rows(records).size() == 3);
        // Tapping a row opens the handling dialog for that one record.
        rows(records).get(0).performClick();
        confirm("已除霜");
        waitFor(() -> listTexts(records).contains("Handled: 已除霜"));
        // Ticks rows 1 and 2, the two still unhandled.
        tick(records, 1, 2);
        records.findViewById(R.id.btn_handle_selected).performClick();
        confirm("巡检");
        // All three are handled once no row shows "Not handled".
        waitFor(() -> !listTexts(records).contains("Not handled"));
        assertEquals(2, Collections.frequency(listTexts(records), "Handled: 巡检"));
        tick(records, 0, 2);
        // Deleting rows 0 and 2 leaves row 1, one of the batch handled with 巡检.
        records.findViewById(R.id.btn_delete_selected).performClick();
        waitFor(() -> rows(records).size() == 1);
        assertEquals("Handled: 巡检", ((TextView) rows(records).get(0).findViewById(R.id.tv_alarm_handled)).getText().toString());
    }

    /**
     * Clicks the checkbox of each given row; indexes are of attached rows as rows() reads them.
     */
    private static void tick(Activity a, int... rows) {
        for (int i : rows) {
            rows(a).get(i).findViewById(R.id.cb_alarm_select).performClick();
        }
    }

    /**
     * Fills the note of the latest alert dialog and presses OK.
     */
    private static void confirm(String note) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_handle_msg)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anExpiredTokenSignsInAgainWithTheSavedAccount() throws Exception {
        // The server's tokens last one second.
        server.setTokenLifetimeSeconds(1);
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        typeAndLogin(login, "www.platform.example", "admin", "admin123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The token the app stored at sign-in, read under the "userID" key.
        String token = (String) SpUtils.get("userID", "");
        // Just past the one-second lifetime.
        Thread.sleep(1100);
        // Loading the list with the expired token makes the app sign in again with the saved
        // account.
        main = launch(NEWMainActivity.class, shadowOf(login).getNextStartedActivity());
        waitFor(() -> titles(main).equals(ALL));
        // A new token has replaced the stored one.
        assertNotEquals(token, SpUtils.get("userID", ""));
    }

    @Test
    public void anExpiredTokenWithoutASavedAccountShowsTheServersMessage() throws Exception {
        server.setTokenLifetimeSeconds(1);
        Intent next = signIn("www.platform.example", "admin", "admin123");
        // the server counts whole seconds: two of them make sure the token has run out there
        Thread.sleep(2100);
        main = launch(NEWMainActivity.class, next);
        // With no saved account, the server's expiry message is shown as a toast.
        waitFor(() -> "登录已过期，请重新登录".equals(latestToast()));
        // The list stays empty.
        assertTrue(titles(main).isEmpty());
        assertEquals("none", SpUtils.get("token", "none"));   // the failed refresh stored no blank token
    }

    @Test
    public void messageRowsAreNotOpenedAndMeSignsOut() {
        home();
        main.findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A message-tab row that is not open yet answers with the please-wait toast.
        main.findViewById(R.id.layout_offline).performClick();
        assertEquals(main.getString(R.string.not_been_opened_please_wait), latestToast());
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a device's menu on the Monitor list and starts the screen of the chosen item. */
    private <T extends Activity> T open(Class<T> type, String device, int item) {
        // Tapping the header first, then its more button, opens the device's popup menu.
        header(main, device).performClick();
        header(main, device).findViewById(R.id.img_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called directly with the chosen item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return launch(type, shadowOf(main).getNextStartedActivity());
    }

    /**
     * The totals sheet among the content view's direct children, or null while it is not shown,
     * which waitFor polls on.
     */
    private View sheet() {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NEWDeviceTotalBottomPop) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Every overlay is cast to Marker; null when no marker has the title.
     */
    private static Marker marker(BaiduMap m, String title) {
        for (Overlay o : m.getOverlays()) {
            if (title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    private static List<View> rows(Activity a) {
        return rows(a, R.id.recyclerView);
    }

    /**
     * Idles first so pending adapter updates are bound, then reads only attached children, not the
     * adapter's item count.
     */
    private static List<View> rows(Activity a, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<String> listTexts(Activity a) {
        // Called only to idle the looper; the texts come from the default list.
        rows(a);
        return texts(a.findViewById(R.id.recyclerView));
    }

    /**
     * The first row whose tv_title matches; rows without a title, such as expanded readings, are
     * skipped; null when none matches.
     */
    private static View header(Activity a, String device) {
        for (View row : rows(a)) {
            TextView t = row.findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(device)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Titles in screen order, skipping rows that have no tv_title.
     */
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
}
