/*
 * Robolectric tests of the old API's device-settings, node-settings, relay and camera screens.
 * Each screen is opened by calling its static go... method from a signed-in MainActivity and then
 * launching the intent that call started. device() reads CloudServer's data through the app's own
 * HttpService, so checks of saved values go through the server rather than the screen. Relay
 * polling is driven by advancing the main looper's clock 60 seconds at a time. The synchronized
 * (server) blocks hold the server's lock to delay its answers until a screen has been destroyed.
 */
package dornera.com.environmentcloudcontrol.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.activity.VideoMonitorActivity;
import dornera.com.environmentcloudcontrol.activity.VideoPlayingActivity;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device settings, node settings, relays and cameras of the old API, opened by their go... methods. */
public class DeviceSettingsTest extends CloudTestBase {
    /**
     * The signed-in admin's home screen; every go... call starts from it, so each test calls
     * signInAsAdmin first.
     */
    private MainActivity home;

    private void signInAsAdmin() {
        home = launch(MainActivity.class, signIn(oldAddress(), "admin", "admin123"));
    }

    /** A device as the stand-in lists it for the signed-in user, read through the app's own HttpService. */
    private Device device(int id) {
        // toBlocking().first() waits on the calling thread for the first emission, so the device
        // list is read synchronously; if no id matches, an AssertionError is thrown.
        for (Device d : new BaseModel().getHttpService().getDevicesGroup().toBlocking().first().getData()) {
            if (d.getId() == id) {
                return d;
            }
        }
        throw new AssertionError("no device " + id);
    }

    /**
     * Consumes the next started intent, asserts its target class, then builds the activity through
     * setup.
     */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private DeviceItemConfigInfoActivity openDeviceSettings(int id) {
        DeviceItemConfigInfoActivity.goActivity(home, device(id));
        return opened(home, DeviceItemConfigInfoActivity.class);
    }

    private DeviceNodeItemConfigInfoActivity openNode(int termId) {
        DeviceNodeItemConfigInfoActivity.goActivity(home, termId);
        DeviceNodeItemConfigInfoActivity a = opened(home, DeviceNodeItemConfigInfoActivity.class);
        // Node details load asynchronously; a filled name field marks that the load has arrived.
        waitFor(() -> text(a, R.id.edit_term_name_value).length() > 0);
        return a;
    }

    private DeviceRelayControlActivity openRelays(int id) {
        Device d = device(id);
        DeviceRelayControlActivity.goDeviceRelayControlActivity(home, d.getId(), d.getDevname(), d.getDevaddr());
        DeviceRelayControlActivity a = opened(home, DeviceRelayControlActivity.class);
        // the switches unlock (or the hint shows) once the real-time data is in
        waitFor(() -> relayRows(a).getChildCount() > 0
                && (row(a, 0).findViewById(R.id.switch_btn).isEnabled() || a.findViewById(R.id.tv_hint).isShown()));
        return a;
    }

    /**
     * Looks up the relay list inside the given activity only, so MainActivity's list with the same
     * id is never picked.
     */
    private static RecyclerView relayRows(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static View row(Activity a, int i) {
        return relayRows(a).getChildAt(i);
    }

    /**
     * The status text is compared against the status_opened and status_closed strings.
     */
    private static String rowState(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void deviceSettingsShowSaveAndReload() {
        signInAsAdmin();
        // Expected values are those CloudServer holds for device 1001; the location shows
        // longitude/latitude.
        DeviceItemConfigInfoActivity a = openDeviceSettings(1001);
        assertEquals("上海1号仓库", text(a, R.id.edit_term_name_value));
        assertEquals("20230001", text(a, R.id.tv_device_address));
        assertEquals("5", text(a, R.id.tv_data_time_interval));
        assertEquals("60", text(a, R.id.tv_email_time_interval));
        assertEquals("30", text(a, R.id.tv_sms_time_interval));
        assertEquals("121.47/31.23", text(a, R.id.tv_device_location));

        // The screen closes itself after a successful save, so isFinishing marks that the answer
        // came back.
        type(a, R.id.edit_term_name_value, "一号仓库");
        type(a, R.id.tv_data_time_interval, "15");
        type(a, R.id.tv_sms_max, "7");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);
        assertEquals("保存成功", latestToast());

        // Reopening reads device 1001 from the server again, so the edited values prove they were
        // stored, and the untouched SMS interval stays at 30.
        DeviceItemConfigInfoActivity again = openDeviceSettings(1001);
        assertEquals("一号仓库", text(again, R.id.edit_term_name_value));
        assertEquals("15", text(again, R.id.tv_data_time_interval));
        assertEquals("30", text(again, R.id.tv_sms_time_interval));
        assertEquals("7", text(again, R.id.tv_sms_max));
    }

    @Test
    public void deviceSettingsRefuseAnEmptyField() {
        signInAsAdmin();
        DeviceItemConfigInfoActivity a = openDeviceSettings(1001);
        // A name of three spaces is refused like an empty one; the offline-interval check runs
        // only after the name passes.
        type(a, R.id.edit_term_name_value, "   ");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.tip_device_name_not_empty), latestToast());
        type(a, R.id.edit_term_name_value, "一号仓库");
        type(a, R.id.tv_offline_time_interval, "");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.tip_device_offline_interval_not_empty), latestToast());
        assertFalse(a.isFinishing());
        // The server still holds the old name, so neither refused save reached it.
        assertEquals("上海1号仓库", device(1001).getDevname());
    }

    @Test
    public void nodeSettingsShowTheNodeTypesSectionsAndSave() {
        signInAsAdmin();
        // 2号库温度: temperature only
        DeviceNodeItemConfigInfoActivity a = openNode(100102);
        assertEquals("2号库温度", text(a, R.id.edit_term_name_value));
        assertTrue(a.findViewById(R.id.layout_analog1).isShown());
        assertFalse(a.findViewById(R.id.layout_analog2).isShown());
        assertEquals("30.0", text(a, R.id.tv_analog1_max));

        type(a, R.id.edit_term_name_value, "二号库温度");
        type(a, R.id.tv_analog1_max, "26.5");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);
        assertEquals("保存成功", latestToast());

        DeviceNodeItemConfigInfoActivity again = openNode(100102);
        assertEquals("二号库温度", text(again, R.id.edit_term_name_value));
        assertEquals("26.5", text(again, R.id.tv_analog1_max));
        // The untouched minimum keeps its stored 0.0 after the save.
        assertEquals("0.0", text(again, R.id.tv_analog1_min));
    }

    @Test
    public void nodeSettingsLeftBeforeTheServerAnswers() {
        signInAsAdmin();
        DeviceNodeItemConfigInfoActivity.goActivity(home, 100102);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The screen is created, started and destroyed while the lock is held, so the server can
        // answer only after destruction; idleCrashFree then fails the test if handling that late
        // answer throws on the main thread.
        synchronized (server) {   // the stand-in serves under this lock: it answers once the screen is gone
            Robolectric.buildActivity(DeviceNodeItemConfigInfoActivity.class, open).setup().pause().stop().destroy();
        }
        idleCrashFree();
        // A second screen for the same intent loads normally once the lock is released.
        ActivityController<DeviceNodeItemConfigInfoActivity> c = Robolectric.buildActivity(DeviceNodeItemConfigInfoActivity.class, open).setup();
        waitFor(() -> text(c.get(), R.id.edit_term_name_value).length() > 0);
        type(c.get(), R.id.edit_term_name_value, "二号库温度");
        // The save is sent and the screen destroyed under the lock; reopening afterwards shows the
        // save still reached the server.
        synchronized (server) {
            c.get().findViewById(R.id.btn_save).performClick();
            c.pause().stop().destroy();
        }
        idleCrashFree();
        assertEquals("二号库温度", text(openNode(100102), R.id.edit_term_name_value));
    }

    @Test
    public void nodeSettingsRefuseAMinimumNotBelowItsMaximum() {
        signInAsAdmin();
        // 1号库温湿度: temperature and humidity
        DeviceNodeItemConfigInfoActivity a = openNode(100101);
        assertTrue(a.findViewById(R.id.layout_analog1).isShown());
        assertTrue(a.findViewById(R.id.layout_analog2).isShown());
        // A humidity minimum of 80 is not below its maximum, so the save is refused.
        type(a, R.id.tv_analog2_min, "80");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.analog2_min_less_then_analog2_max), latestToast());
        // "-" does not parse as a number and triggers the not-a-number toast.
        type(a, R.id.tv_analog2_min, "-");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.node_value_not_number), latestToast());
        assertFalse(a.isFinishing());

        // a node that did not load: a form filled in by hand saves nothing
        DeviceNodeItemConfigInfoActivity.goActivity(home, 999999);
        DeviceNodeItemConfigInfoActivity lost = opened(home, DeviceNodeItemConfigInfoActivity.class);
        waitFor(() -> !a.getString(R.string.node_value_not_number).equals(latestToast())); // the load failed
        // Every required field gets a valid value with each minimum below its maximum, yet the
        // screen stays open because no node was loaded.
        for (int id : new int[]{R.id.edit_term_name_value, R.id.tv_digits, R.id.tv_analog1_name, R.id.tv_analog1_max,
                R.id.tv_analog2_name, R.id.tv_analog2_max}) {
            type(lost, id, "1");
        }
        type(lost, R.id.tv_analog1_min, "0");
        type(lost, R.id.tv_analog2_min, "0");
        lost.findViewById(R.id.btn_save).performClick();
        assertFalse(lost.isFinishing());
    }

    @Test
    public void relaySwitchSendsAndAPullReloadShowsIt() {
        signInAsAdmin();
        DeviceRelayControlActivity a = openRelays(1001);
        String on = a.getString(R.string.status_opened);
        String off = a.getString(R.string.status_closed);
        assertEquals("上海1号仓库", text(a, R.id.tv_relay_name));
        // Device 1001 has three relays: relay 1 off, relay 2 on and relay 3 disabled.
        assertEquals(3, relayRows(a).getChildCount());
        assertEquals(off, rowState(a, 0));
        assertEquals(on, rowState(a, 1));
        assertFalse(a.findViewById(R.id.tv_hint).isShown());
        // relay 3 is disabled on the platform
        assertEquals(a.getString(R.string.not_available),
                ((TextView) row(a, 2).findViewById(R.id.tv_existence)).getText().toString());
        assertFalse(row(a, 2).findViewById(R.id.switch_btn).isEnabled());

        // a second screen on the same device switches relay 1 on and relay 2 off
        DeviceRelayControlActivity b = openRelays(1001);
        row(b, 0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> toastsFrom(b) == 1);
        row(b, 1).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> toastsFrom(b) == 2);
        assertEquals("操作成功", latestToast());

        // the first screen shows it after a pull to refresh
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        // the pull-down animation runs on the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> on.equals(rowState(a, 0)) && off.equals(rowState(a, 1)));
    }

    /** Polling goes on after a failed fetch, and starts again when the screen comes back. */
    @Test
    public void relayStatesKeepUpdatingAfterAFailureAndALeave() {
        signInAsAdmin();
        Device d = device(1001);
        DeviceRelayControlActivity.goDeviceRelayControlActivity(home, d.getId(), d.getDevname(), d.getDevaddr());
        ActivityController<DeviceRelayControlActivity> c = Robolectric.buildActivity(DeviceRelayControlActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        DeviceRelayControlActivity a = c.get();
        String on = a.getString(R.string.status_opened);
        String off = a.getString(R.string.status_closed);
        waitFor(() -> relayRows(a).getChildCount() > 0 && off.equals(rowState(a, 0)));
        Object user = SpUtils.get("userID", "");
        // The poll a minute later fails with this user id and toasts on screen a.
        SpUtils.put("userID", "0"); // unknown to the cloud: the next poll fails
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> toastsFrom(a) > 0);
        SpUtils.put("userID", user);
        // b switches relay 1 on, and a's next poll a minute later shows it, proving polling
        // continued after the failure.
        DeviceRelayControlActivity b = openRelays(1001);
        row(b, 0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> toastsFrom(b) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> on.equals(rowState(a, 0)));

        // While a is paused b switches relay 1 off; a then shows it with no clock advance, so the
        // fetch comes from the resume itself.
        c.pause();
        row(b, 0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> toastsFrom(b) == 2);
        c.resume();
        waitFor(() -> off.equals(rowState(a, 0)));
    }

    @Test
    public void relaysOfAnOfflineDeviceAreLockedWithTheHint() {
        signInAsAdmin();
        // Device 1003 is offline, so the hint shows and the switches stay disabled.
        DeviceRelayControlActivity a = openRelays(1003);
        assertTrue(a.findViewById(R.id.tv_hint).isShown());
        assertFalse(row(a, 0).findViewById(R.id.switch_btn).isEnabled());
    }

    @Test
    public void cameraListOpensThePlayerWithItsStream() {
        signInAsAdmin();
        // Device 1002's camera list; one of its cameras is disabled on the platform.
        VideoMonitorActivity.goVideoMonitorActivity(home, 1002);
        VideoMonitorActivity list = opened(home, VideoMonitorActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycle_video);
        waitFor(() -> rows.getChildCount() > 0);
        // the disabled camera is left out
        assertEquals(1, rows.getChildCount());
        assertEquals("冷库内部", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        rows.getChildAt(0).performClick();
        ActivityController<VideoPlayingActivity> c = Robolectric.buildActivity(VideoPlayingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        VideoPlayingActivity player = c.get();
        assertEquals("冷库内部", text(player, R.id.toast_text_view));
        VideoView video = player.findViewById(R.id.video_view);
        // The player receives the camera's stream address and starts playing right after setup.
        assertEquals("http://camera.platform.example/live/20230002-1.m3u8", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // the home button, then back: the stream plays again
        c.pause().stop();
        assertEquals(ShadowVideoView.SUSPEND, shadowOf(video).getCurrentVideoState());
        c.restart().start().resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
