/*
 * Robolectric tests of DeviceItemInfoActivity against CloudServer. Each test reaches the screen by
 * signing in, tapping a device's header on the home list and then its "see all" link. The tests
 * then check the node rows and their colours, the one-minute reload, the screens each control
 * opens, and the paths an alarm intent takes. Reloads are triggered by advancing the main looper's
 * clock by 60 seconds, while HTTP answers arrive on other threads, hence the waitFor polling after
 * each step. silenceNode and reset on the server remove or restore a node's live data between
 * steps.
 */
package dornera.com.environmentcloudcontrol.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.BluetoothPrintForDeviceActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.activity.VideoMonitorActivity;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceItemInfoTest extends CloudTestBase {

    /** Signs in as admin and opens the device through the monitor list: its header, then "see all". */
    private DeviceItemInfoActivity openDevice(String name) {
        return launch(DeviceItemInfoActivity.class, deviceIntent(name));
    }

    private Intent deviceIntent(String name) {
        // The sign-in intent is launched as a real MainActivity so its list can be searched and
        // tapped.
        MainActivity main = launch(MainActivity.class, signIn(oldAddress(), "admin", "admin123"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The device list fills asynchronously, so this waits until a TextView carries exactly the
        // given name.
        waitFor(() -> find(list, name) != null);
        ((View) find(list, name).getParent()).performClick();
        View seeAll = null;
        // After the header tap, each pass idles 50 ms and checks the next list child; the first
        // child showing a visible tv_see_all is the one clicked.
        for (int i = 0; seeAll == null; i++) {
            idle();
            View v = list.getChildAt(i).findViewById(R.id.tv_see_all);
            seeAll = v != null && v.getVisibility() == View.VISIBLE ? v : null;
        }
        seeAll.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * string exactly, or null if none does.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Waits until the adapter holds rows items and the RecyclerView has laid out that many
     * children, so getChildAt(i) for i below rows returns a row.
     */
    private RecyclerView nodes(Activity act, int rows) {
        RecyclerView list = act.findViewById(R.id.recycle_device_node);
        waitFor(() -> {
            idle();
            return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
        });
        return list;
    }

    /**
     * Consumes the next started intent and asserts the class it targets.
     */
    private Intent next(Activity act, Class<?> type) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void showsNodesWithLiveValuesAlarmInRedAndReloadsAMinuteLater() {
        DeviceItemInfoActivity act = openDevice("杭州冷库A");
        RecyclerView list = nodes(act, 2);
        assertEquals("杭州冷库A", ((TextView) act.findViewById(R.id.tv_device_name)).getText().toString());
        // Each row's texts in view order are name, value with unit and status; the first node is
        // in alarm.
        assertEquals(Arrays.asList("冷库温度", "-6.2℃", act.getString(R.string.alarm)), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("冷库湿度", "85.0%RH", act.getString(R.string.online)), texts(list.getChildAt(1)));
        TextView alarming = list.getChildAt(0).findViewById(R.id.tv_temp_value);
        TextView normal = list.getChildAt(1).findViewById(R.id.tv_hum_value);
        // The alarming value is drawn in statusred and the normal one in plain black.
        assertEquals(act.getResources().getColor(R.color.statusred), alarming.getCurrentTextColor());
        assertEquals(Color.BLACK, normal.getCurrentTextColor());

        // Silencing node 100202 and advancing the clock one minute fires the reload, which then
        // shows only one row.
        server.silenceNode(100202);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        nodes(act, 1);
    }

    /** A failed reload still queues the next one; one answered after the screen left the front queues none. */
    @Test
    public void reloadsAfterAFailureButNotInTheBackground() throws InterruptedException {
        // Built with its own ActivityController so the test can pause the screen later.
        ActivityController<DeviceItemInfoActivity> c = Robolectric.buildActivity(DeviceItemInfoActivity.class, deviceIntent("杭州冷库A")).setup();
        DeviceItemInfoActivity act = c.get();
        nodes(act, 2);
        // An unknown userID "0" makes the next reload fail with a toast; the original value is
        // kept and restored afterwards.
        Object user = SpUtils.get("userID", "");
        SpUtils.put("userID", "0"); // unknown to the cloud
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> toastsFrom(act) > 0);
        SpUtils.put("userID", user);
        // The reload a minute after the failure still happens and shows the one remaining node,
        // proving the failure did not stop the cycle.
        server.silenceNode(100202);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        RecyclerView list = nodes(act, 1);

        // the next reload is on its way when the screen is left
        server.reset();
        // reset restores both nodes; the clock advance sends a reload, and the pause comes before
        // its answer, which still fills the list with 2 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        c.pause();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        server.silenceNode(100202);
        // With the node silenced again, 25 simulated minutes, each with a short real sleep, give
        // any queued reload time to land; a count still at 2 shows none was queued after the
        // pause.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Thread.sleep(40);
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void eachControlOpensItsScreen() {
        DeviceItemInfoActivity act = openDevice("上海1号仓库");
        RecyclerView list = nodes(act, 2);
        list.getChildAt(1).performClick();
        Intent history = next(act, DeviceNodeItemHistoryDataActivity.class);
        // Row 1 belongs to node 100102, and the history screen gets both its id and the device
        // address.
        assertEquals(100102, history.getIntExtra("termID", 0));
        assertEquals("20230001", history.getStringExtra("deviceAddress"));
        list.getChildAt(1).findViewById(R.id.img_menu).performClick();
        // The config screen's extra is keyed "termId", unlike the history screen's "termID".
        assertEquals(100102, next(act, DeviceNodeItemConfigInfoActivity.class).getIntExtra("termId", 0));
        act.findViewById(R.id.history_layout).performClick();
        next(act, DeviceItemHistoryDataActivity.class);
        act.findViewById(R.id.relay_layout).performClick();
        next(act, DeviceRelayControlActivity.class);
        act.findViewById(R.id.video_layout).performClick();
        next(act, VideoMonitorActivity.class);
        act.findViewById(R.id.img_printer).performClick();
        next(act, BluetoothPrintForDeviceActivity.class);
    }

    /** A node missing from the live data drops out of the list; a tap opens the node listed. */
    @Test
    public void rowTapOpensTheListedNodeWhenOneHasNoLiveData() {
        // Silenced before opening, so the very first load already lacks node 100101.
        server.silenceNode(100101);
        DeviceItemInfoActivity act = openDevice("上海1号仓库");
        RecyclerView list = nodes(act, 1);
        // Only the second node remains at position 0, and the tap passes that node's id and name.
        assertEquals("2号库温度", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_node_name)).getText());
        list.getChildAt(0).performClick();
        Intent history = next(act, DeviceNodeItemHistoryDataActivity.class);
        assertEquals(100102, history.getIntExtra("termID", 0));
        assertEquals("2号库温度", history.getStringExtra("nodeName"));
    }

    /** The alarm notification's intent: another account's alarm, then the app showing only its sign-in screen. */
    @Test
    public void alarmOpenedForAnotherAccountOrWithoutSignInShowsTheMessageNotTheData() throws InterruptedException {
        signIn(oldAddress(), "admin", "admin123");
        // Signed in as admin, the alarm carries userId "2", so the screen shows the other-account
        // message.
        DeviceItemInfoActivity act = launch(DeviceItemInfoActivity.class, alarmIntent("2"));
        assertEquals("报警信息不在当前账号", latestToast());
        // 25 rounds of 50 ms idle plus a 40 ms sleep give any background load time to arrive, so
        // the empty adapter means nothing was loaded.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(40);
        }
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.recycle_device_node)).getAdapter().getItemCount());
        // nothing loaded: the history, relay and printer buttons open nothing
        act.findViewById(R.id.history_layout).performClick();
        act.findViewById(R.id.relay_layout).performClick();
        act.findViewById(R.id.img_printer).performClick();
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        // Emptying the collector stands for a fresh process; startLogin then leaves only the
        // sign-in screen open.
        dornera.com.environmentcloudcontrol.util.ActivityCollector.activities.clear();
        startLogin();
        act = launch(DeviceItemInfoActivity.class, alarmIntent("1"));
        // Without a signed-in session the screen toasts please_login, finishes and starts
        // LoginActivity.
        assertEquals(act.getString(R.string.please_login), latestToast());
        assertTrue(act.isFinishing());
        next(act, LoginActivity.class);
    }

    /** As AutoReceiver builds it for device 1002's alarm. */
    private Intent alarmIntent(String userId) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeviceItemInfoActivity.class)
                .putExtra("deviceId", 1002).putExtra("userId", userId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
