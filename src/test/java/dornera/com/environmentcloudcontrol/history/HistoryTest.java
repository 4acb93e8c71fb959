/*
 * Drives the device-history and node-history screens the way a user reaches them: sign in, open a
 * device section in the home list, open the device screen, then its history or one of its node
 * rows. The tests check table row counts, column headers, summary values and chart pixel colours.
 * The node-history tests also compare the screen with a direct HTTP query to the same server.
 * Helpers confirm or wait on the latest shown dialog and take started intents to launch the next
 * screen. Editing needs a fixed order: three title taps, a long press on a row, stop the history
 * screen, launch the editor, then restart the history screen.
 */
package dornera.com.environmentcloudcontrol.history;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Scanner;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.BluetoothPrintForDeviceActivity;
import dornera.com.environmentcloudcontrol.activity.BluetoothPrintForNodeActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.EditDeviceNodeHisDataActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.view.LineChartView;
import dornera.com.environmentcloudcontrol.view.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History of a device and of a node: table, chart, ranges, editing and adding records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends CloudTestBase {

    @Test
    public void deviceHistoryTableCustomRangeChartAndPrint() {
        // Section 0 is the first device in the home list. The delta of 1 accepts 23 to 25 rows, so
        // crossing an hour boundary during the run does not fail the check.
        DeviceItemHistoryDataActivity his = deviceHistory(0);
        RecyclerView rows = his.findViewById(R.id.recycle_his_table);
        assertEquals(24, count(rows), 1);
        // Each sensor column header is the node name, a newline, then the quantity and its unit.
        // The whole header is compared as the list's string form.
        assertEquals("[Record time, 1号库温湿度\n温度(℃), 1号库温湿度\n湿度(%RH), 2号库温度\n温度(℃)]",
                texts(his.findViewById(R.id.layout_his_table_header)).toString());
        // The second cell of the first row must be a number with exactly one decimal, optionally
        // negative: "-6.2" passes, while "23" or "23.60" fails.
        assertTrue(texts(rows.getChildAt(0)).get(1).matches("-?\\d+\\.\\d"));

        // custom range: today 00:00 to now, records every hour
        his.findViewById(R.id.radiobutton_select_data).performClick();
        // Accepts the range picker with the values it opens with.
        confirm();
        loaded();
        // With hourly records from 00:00, a run at 14:xx expects 15 rows (00 through 14), hence
        // hourNow() + 1.
        assertEquals(hourNow() + 1, count(rows));

        his.findViewById(R.id.radiobutton_seven_day).performClick();
        loaded();
        // Seven days of hourly records is 168 rows, give or take one.
        assertEquals(24 * 7, count(rows), 1);
        // This view toggles between table and chart; a second click switches back.
        his.findViewById(R.id.tv_his_show_type).performClick();
        idle();
        View chart = his.findViewById(R.id.line_chart_view);
        for (int i = 0; i < 3; i++) {
            // Each of the three sensor columns has its own series colour, and each must cover more
            // than 200 pixels.
            assertTrue("series " + i, pixels(chart, LineChartView.colorAt(i)) > 200);
        }

        // dragging the print button moves it and opens nothing; a tap opens the print screen
        View printer = his.findViewById(R.id.img_printer);
        // The button's centre in window coordinates, which touch() dispatches at the root view.
        int[] at = new int[2];
        printer.getLocationInWindow(at);
        float x = at[0] + printer.getWidth() / 2f, y = at[1] + printer.getHeight() / 2f;
        touch(printer, MotionEvent.ACTION_DOWN, x, y);
        touch(printer, MotionEvent.ACTION_MOVE, x - 80, y);
        touch(printer, MotionEvent.ACTION_UP, x - 80, y);
        // An 80-pixel drag to the left leaves the button translated by -80, within one pixel.
        assertEquals(-80, printer.getTranslationX(), 1);
        // Ending the gesture after a drag must not start the print screen.
        assertNull(next(his, BluetoothPrintForDeviceActivity.class));
        touch(printer, MotionEvent.ACTION_DOWN, x - 80, y);
        touch(printer, MotionEvent.ACTION_UP, x - 80, y);
        Intent print = next(his, BluetoothPrintForDeviceActivity.class);
        assertEquals(1001, print.getIntExtra("deviceId", 0));
    }

    @Test
    public void nodeHistoryShowsMinAverageMaxAndChart() throws Exception {
        // The first node row of the first section.
        DeviceNodeItemHistoryDataActivity his = nodeHistory(0).get();
        // The label holds "begin~end"; the two parts feed the direct query so both sides cover the
        // same records.
        String[] range = text(his, R.id.tv_time_horizon).split("~");
        JsonArray records = query("1001", 1, range[0], range[1]);
        assertEquals(records.size(), count(his.findViewById(R.id.recyclerView)));
        for (String v : new String[]{"Tem", "Hum"}) {
            // max starts at -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest
            // positive double and would beat every negative reading.
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
            for (JsonElement e : records) {
                double d = e.getAsJsonObject().get(v).getAsDouble();
                min = Math.min(min, d);
                max = Math.max(max, d);
                sum += d;
            }
            // Two decimals, matching the summary: readings 23.6, 23.7 and 23.9 average 23.7333 and
            // show as "23.73".
            DecimalFormat f = new DecimalFormat("#0.00");
            // The view id is built from its name, e.g. "tv_temp_" + "min_value" gives
            // tv_temp_min_value, then resolved by id().
            String p = v.equals("Tem") ? "tv_temp_" : "tv_hum_";
            assertEquals(f.format(min), text(his, id(p + "min_value")));
            assertEquals(f.format(sum / records.size()), text(his, id(p + "average_value")));
            assertEquals(f.format(max), text(his, id(p + "max_value")));
        }
        his.findViewById(R.id.tv_his_show_type).performClick();
        idle();
        View chart = his.findViewById(R.id.line_chart_view);
        assertTrue(pixels(chart, LineChartView.colorAt(0)) > 200);
        assertTrue(pixels(chart, LineChartView.colorAt(1)) > 200);

        // custom range: today from 00:00, shown above the chart
        his.findViewById(R.id.radiobutton_select_data).performClick();
        confirm();
        // Today's date in the default time zone, in the same pattern as the label's date part.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Reads the label beside the chart, which is the one visible while the chart is shown.
        waitFor(() -> text(chart.getParent(), R.id.tv_time_horizon).startsWith(today + " 00:00:00~"));
        // a refused range, then the picker closed: the table is labelled with the range it shows
        String shown = text(chart.getParent(), R.id.tv_time_horizon);
        pickRangeBeginningTomorrow(his).dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // no double tap
        his.findViewById(R.id.tv_his_show_type).performClick();
        idle();
        // After toggling back to the table, its label must still be the accepted range, not the
        // refused one.
        assertEquals(shown, text(his, R.id.tv_time_horizon));
        his.findViewById(R.id.img_printer).performClick();
        // The print screen receives the node itself as a serializable extra.
        DeviceNode node = (DeviceNode) next(his, BluetoothPrintForNodeActivity.class).getSerializableExtra("deviceNode");
        assertEquals(100101, node.getId());
    }

    @Test
    public void editRecordAfterUnlockShowsChangedValue() {
        // The controller is kept so the history screen can be stopped for the editor and restarted
        // afterwards.
        ActivityController<DeviceNodeItemHistoryDataActivity> c = nodeHistory(0);
        DeviceNodeItemHistoryDataActivity his = c.get();
        RecyclerView rows = his.findViewById(R.id.recyclerView);
        // locked: a long press opens nothing
        rows.getChildAt(0).performLongClick();
        assertNull(next(his, EditDeviceNodeHisDataActivity.class));

        EditDeviceNodeHisDataActivity edit = openEditor(c, 0);
        // The editor opens prefilled with the row's temperature exactly as the row shows it.
        assertEquals(text(rows.getChildAt(0), R.id.tv_temp_value), ((EditText) edit.findViewById(R.id.et_cdMsg_temperature)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_cdMsg_temperature)).setText("99.9");
        edit.findViewById(R.id.btn_update).performClick();
        // Accepts the confirmation dialog raised by the update button.
        confirm();
        // The editor closes itself once the server accepts the change.
        waitFor(edit::isFinishing);
        assertEquals("修改成功", latestToast());

        // Restarting and resuming the history screen must reload its rows; the first row then
        // shows the new value.
        back(c);
        waitFor(() -> "99.9".equals(text(rows.getChildAt(0), R.id.tv_temp_value)));
    }

    @Test
    public void editRefusedKeepsTheScreenAndRecord() throws Exception {
        ActivityController<DeviceNodeItemHistoryDataActivity> c = nodeHistory(0);
        // Read before the editor opens, so the later server query covers the same range as the
        // screen.
        String[] range = text(c.get(), R.id.tv_time_horizon).split("~");
        EditDeviceNodeHisDataActivity edit = openEditor(c, 0);
        EditText hum = edit.findViewById(R.id.et_cdMsg_humidity);
        String old = hum.getText().toString();
        // A lone space fails the editor's own completeness check, so no request is sent.
        hum.setText(" ");
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals(edit.getString(R.string.please_edit_complete), latestToast());
        // The latest dialog is not a SweetAlertDialog, so this press raised no confirmation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        // "abc" passes the local check, is confirmed and sent, and the server's format-error reply
        // comes back as a toast.
        hum.setText("abc");
        edit.findViewById(R.id.btn_update).performClick();
        confirm();
        waitFor(() -> latestToast().startsWith("数据格式错误"));
        assertFalse(edit.isFinishing());
        // The first record on the server keeps its old humidity string.
        assertEquals(old, query("1001", 1, range[0], range[1]).get(0).getAsJsonObject().get("Hum").getAsString());
    }

    @Test
    public void addRecordAppearsInHistory() {
        ActivityController<DeviceNodeItemHistoryDataActivity> c = nodeHistory(0);
        RecyclerView rows = c.get().findViewById(R.id.recyclerView);
        // Counted before editing, so the check below expects exactly one new row.
        int before = count(rows);
        EditDeviceNodeHisDataActivity edit = openEditor(c, 0);
        ((EditText) edit.findViewById(R.id.et_cdMsg_minute)).setText("30");
        ((EditText) edit.findViewById(R.id.et_cdMsg_temperature)).setText("-3.5");
        edit.findViewById(R.id.btn_add).performClick();
        confirm();
        waitFor(edit::isFinishing);
        assertEquals("添加成功", latestToast());

        back(c);
        // The reloaded list grows by exactly one row.
        waitFor(() -> count(rows) == before + 1);
        // The new record is expected as the second row.
        assertTrue(text(rows.getChildAt(1), R.id.tv_date).endsWith(":30:00"));
        assertEquals("-3.5", text(rows.getChildAt(1), R.id.tv_temp_value));
    }

    @Test
    public void rangeWithoutRecordsShowsNoneAndStaysUsable() {
        // device 1003 is offline: its history stops 72 h ago
        DeviceItemHistoryDataActivity his = deviceHistory(2);
        assertEquals(0, count(his.findViewById(R.id.recycle_his_table)));
        assertEquals(View.VISIBLE, his.findViewById(R.id.tv_his_table_empty).getVisibility());
        his.findViewById(R.id.tv_his_show_type).performClick();
        idle();
        View chart = his.findViewById(R.id.line_chart_view);
        // An empty range draws none of the first series colour.
        assertEquals(0, pixels(chart, LineChartView.colorAt(0)));

        his.findViewById(R.id.radiobutton_seven_day).performClick();
        // Seven days reaches back past the last 72 hours, so the chart fills.
        waitFor(() -> pixels(chart, LineChartView.colorAt(0)) > 200);

        // a custom range that ends before it begins is refused and the picker shows again
        AlertDialog picker = pickRangeBeginningTomorrow(his);
        // The error text may sit anywhere in the latest dialog's view tree.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(his.getString(R.string.select_time_error)));
        // The refused range leaves the picker open for another try.
        assertTrue(picker.isShowing());
        // The chart keeps the data of the range it showed before.
        assertTrue(pixels(chart, LineChartView.colorAt(0)) > 200);

        // a node with no records: no rows, "--" in the summary
        DeviceNodeItemHistoryDataActivity node = nodeHistory(2, 0).get();
        assertEquals(0, count(node.findViewById(R.id.recyclerView)));
        assertEquals("--", text(node, R.id.tv_temp_min_value));
        // An empty query also raises a toast saying so.
        assertEquals(node.getString(R.string.query_data_is_0), latestToast());
    }

    @Test
    public void deviceNoLongerInTheAccountClosesTheSpinnerWithTheServersMessage() {
        // operator's account doesn't hold device 1001: the device list comes back empty
        signIn(oldAddress(), "operator", "op123456");
        // Opened directly with extras, since this account's list has no row for the device.
        launch(DeviceItemHistoryDataActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                DeviceItemHistoryDataActivity.class).putExtra("deviceId", 1001).putExtra("deviceName", "上海1号仓库"));
        loaded();
        assertEquals("设备不存在或无权访问", latestToast());
    }

    /** Picks a custom range that begins tomorrow, so ends before it begins; returns the picker. */
    private AlertDialog pickRangeBeginningTomorrow(android.app.Activity his) {
        his.findViewById(R.id.radiobutton_select_data).performClick();
        // The range picker is the latest dialog right after the radio button is clicked.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.hhmm_begin_date).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tapping the begin date opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is also what updateDate expects.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // The date dialog's positive button sets the begin date; the picker's own positive button
        // then submits the range.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returned so the caller can check that it is still showing, or dismiss it.
        return picker;
    }

    // ---- navigation as the app does it: sign in, list, a section's "see all", the device screen

    private DeviceItemInfoActivity device(int section) {
        // Signs in as admin and opens the home list.
        MainActivity main = launch(MainActivity.class, signIn(oldAddress(), "admin", "admin123"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A section is clicked at child index 2 × section, so section 2 is child 4. The wait makes
        // sure that child exists before the click.
        waitFor(() -> count(list) > 2 * section);
        list.getChildAt(2 * section).performClick();
        idle();
        // Every visible "see all" link is clicked; next() then takes the first device-screen
        // intent among those started.
        for (int i = 0; i < list.getChildCount(); i++) {
            View seeAll = list.getChildAt(i).findViewById(R.id.tv_see_all);
            if (seeAll != null && seeAll.getVisibility() == View.VISIBLE) {
                seeAll.performClick();
            }
        }
        DeviceItemInfoActivity info = launch(DeviceItemInfoActivity.class, next(main, DeviceItemInfoActivity.class));
        // The device screen is ready once its node list has rows.
        waitFor(() -> count(info.findViewById(R.id.recycle_device_node)) > 0);
        return info;
    }

    private DeviceItemHistoryDataActivity deviceHistory(int section) {
        DeviceItemInfoActivity info = device(section);
        info.findViewById(R.id.history_layout).performClick();
        // The device history screen is launched from the intent the device screen started.
        DeviceItemHistoryDataActivity his = launch(DeviceItemHistoryDataActivity.class, next(info, DeviceItemHistoryDataActivity.class));
        // Waits for the history screen's progress dialog to close before returning.
        loaded();
        return his;
    }

    private ActivityController<DeviceNodeItemHistoryDataActivity> nodeHistory(int section, int row) {
        DeviceItemInfoActivity info = device(section);
        ((RecyclerView) info.findViewById(R.id.recycle_device_node)).getChildAt(row).performClick();
        // Built through a controller rather than launch(), so callers can pause, stop and restart
        // it.
        ActivityController<DeviceNodeItemHistoryDataActivity> c = Robolectric.buildActivity(
                DeviceNodeItemHistoryDataActivity.class, next(info, DeviceNodeItemHistoryDataActivity.class)).setup();
        loaded();
        return c;
    }

    private ActivityController<DeviceNodeItemHistoryDataActivity> nodeHistory(int row) {
        // Defaults to the first section.
        return nodeHistory(0, row);
    }

    /** Three taps on the title unlock editing; a long press on the row opens the editor. */
    private EditDeviceNodeHisDataActivity openEditor(ActivityController<DeviceNodeItemHistoryDataActivity> c, int row) {
        DeviceNodeItemHistoryDataActivity his = c.get();
        for (int i = 0; i < 3; i++) {
            his.findViewById(R.id.tv_relay_name).performClick();
        }
        // The toast confirms that editing is now unlocked.
        assertEquals(his.getString(R.string.tip_on_update_hisdata), latestToast());
        ((RecyclerView) his.findViewById(R.id.recyclerView)).getChildAt(row).performLongClick();
        // The intent is taken before the history screen is stopped.
        Intent intent = next(his, EditDeviceNodeHisDataActivity.class);
        // Pausing and then stopping keeps the lifecycle order, so back() can later restart and
        // resume it.
        c.pause().stop();
        // The editor is launched from the intent captured above.
        return launch(EditDeviceNodeHisDataActivity.class, intent);
    }

    /** The next intent the app started for that screen (others, such as a permission request, are skipped). */
    private static Intent next(android.app.Activity a, Class<?> type) {
        // Each getNextStartedActivity call consumes an intent. Non-matching intents drained here
        // are lost to later calls, and null means none matched.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as implicit ones, are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private void back(ActivityController<DeviceNodeItemHistoryDataActivity> c) {
        // Runs onRestart, onStart and onResume on the stopped history screen.
        c.restart().resume();
    }

    /** A finger on the screen at (x, y). */
    private void touch(View v, int action, float x, float y) {
        // The event has down and event times of 0 and no meta state. Sent to the root view, it
        // takes window coordinates, as computed in the test.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the screen's progress dialog has closed. */
    private void loaded() {
        // Assumes the progress dialog is the most recent dialog shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void idle() {
        waitFor(() -> true);
    }

    private static int count(View recycler) {
        RecyclerView.Adapter<?> a = ((RecyclerView) recycler).getAdapter();
        // Adapter item count rather than child count, so rows outside the viewport are counted
        // too; a missing adapter counts as 0.
        return a == null ? 0 : a.getItemCount();
    }

    private static int hourNow() {
        // 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    private static int id(String name) {
        try {
            // Reads the static int field of R.id by name, so the receiver is null. An unknown name
            // fails the test with an AssertionError.
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Object parent, int id) {
        // Accepts a View or an Activity; any other type throws ClassCastException.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Pixels of the view, drawn as the screen would, close to the given colour. */
    private static int pixels(View view, int color) {
        // A view with zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int[] all = new int[b.getWidth() * b.getHeight()];
        b.getPixels(all, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : all) {
            // Alpha is ignored, and the channel differences are summed: (230,20,10) against
            // (255,0,0) gives 25+20+10 = 55, under 60, so it counts.
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                    + Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
                n++;
            }
        }
        return n;
    }

    /** The stand-in's own answer for the same query, read directly. */
    private JsonArray query(String deviceKey, int nodeId, String begin, String end) throws Exception {
        // The dates contain a space and colons, so they are URL-encoded. The query uses the same
        // path and parameters the screen's request would.
        URL url = new URL("http://" + oldAddress() + "/appv3/data/QueryHistoryList?deviceKey=" + deviceKey
                + "&nodeId=" + nodeId + "&beginTime=" + URLEncoder.encode(begin, "UTF-8")
                + "&endTime=" + URLEncoder.encode(end, "UTF-8") + "&isAlarmData=-1");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // The user id is sent as a request header.
        con.setRequestProperty("userId", "1");
        try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With "\\A" as the delimiter, next() returns the whole body; the records are the
            // "data" array of the top-level object.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data");
        }
    }
}
