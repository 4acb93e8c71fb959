/*
 * Robolectric tests that sign in to the old home screen against the test server, drive its Message
 * and Me tabs through their views, and check the alarm polling that the Me tab's switches and time
 * window control. Polling is exercised two ways: by firing the AlarmManager alarm through
 * Robolectric's shadow and checking that it is set again two minutes on, and by starting
 * NotificationService directly with a ServiceController. Some tests point ApiConfig at a local
 * server that answers 502 or never answers, and count its requests to show a failed poll is not
 * repeated. The errorPage field links errorPage(...) to the @After hook so the server a test
 * starts is stopped after it.
 */
package dornera.com.environmentcloudcontrol.message;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.AppVersionActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.activity.FeedbackActivity;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.service.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old home's Message and Me tabs, the background alarm push (service/AutoReceiver and
 * service/NotificationService) and logout.
 */
public class MessageAndMeTest extends CloudTestBase {
    /**
     * Kept so a test can launch MainActivity again with the same sign-in result, which stands for
     * the next start of the app.
     */
    private Intent homeIntent;
    /**
     * The home activity under test; tab() and the logout checks read from it, and a relaunch
     * replaces it.
     */
    private MainActivity home;
    /**
     * Null until errorPage(...) runs; most tests never start one.
     */
    private HttpServer errorPage;

    @After
    public void stopErrorPage() {
        if (errorPage != null) {
            // A delay of 0 stops at once, without waiting for open exchanges to finish.
            errorPage.stop(0);
        }
    }

    /** A server (a proxy, say) that answers every request with a 502 HTML page; returns its base URL. */
    private String errorPage(AtomicInteger hits) throws IOException {
        // Port 0 lets the system choose a free port, read back on the return line; a backlog of 0
        // means the system default.
        errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPage.createContext("/", ex -> {
            // Counted before answering, so every request that reaches the server is seen, even one
            // whose answer the client drops.
            hits.incrementAndGet();
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the client reads exactly these bytes and then the
            // exchange is closed.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        errorPage.start();
        return "http://127.0.0.1:" + errorPage.getAddress().getPort() + "/";
    }

    private void signInHome() {
        // The returned intent is stored so later relaunches reuse the same session.
        homeIntent = signIn(oldAddress(), "admin", "admin123");
        home = launch(MainActivity.class, homeIntent);
    }

    /** Taps a tab of the home screen and returns the view of its fragment. */
    private View tab(int tabId, String tag) {
        home.findViewById(tabId).performClick();
        // Without this, the fragment the click committed may not be added yet, findFragmentByTag
        // returns null and getView() throws.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View meTab() {
        return tab(R.id.tab_me, "me");
    }

    private ShadowAlarmManager alarms() {
        // The shadow of the application's own AlarmManager, the one the app schedules its polls
        // into.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Fires the alarm the push has set, as Android would after two minutes; waits for a notification when one is due. */
    private List<Notification> poll(boolean notificationDue) {
        // fireAlarm runs the alarm at once, whatever its trigger time, so no clock has to be
        // advanced.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        if (notificationDue) {
            waitFor(() -> !notifications().isEmpty());
        } else {
            // With nothing to wait for, the main looper runs for a fixed 1.5 s so a poll that
            // wrongly posts something has time to do it.
            idleAWhile();
        }
        // re-armed for the next poll, two minutes on
        long due = alarms().peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(due), due > 110 * 1000 && due <= 120 * 1000);
        return notifications();
    }

    private void idleAWhile() {
        // Wall-clock time, since idle() runs only tasks already due and does not move the shadowed
        // clock.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Threads running NotificationService's polling loop. */
    private static long pollers() {
        // Threads are found by their stack: any frame of a NotificationService nested class (name
        // with "$") counts, so a thread blocked in a network call is still seen.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> Arrays.toString(t.getStackTrace()).contains(NotificationService.class.getName() + "$"))
                .count();
    }

    /** Opens the time picker from a time field and sets the given time. */
    private void pickTime(View me, int timeId, int minutesOfDay) {
        me.findViewById(timeId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The % 24 lets callers pass minutes past midnight: 1441 (23:58 plus 3) sets 00:01.
        picker.updateTime(minutesOfDay / 60 % 24, minutesOfDay % 60);
        // Pressing OK is what hands the time to the dialog's listener; updateTime alone only moves
        // the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String hhmm(int minutesOfDay) {
        // Wraps the same way as pickTime, so hhmm(1441) is "00:01", the text the field shows after
        // that pick.
        return String.format("%02d:%02d", minutesOfDay / 60 % 24, minutesOfDay % 60);
    }

    @Test
    public void messageTabShowsBothListsAndRefreshFinishes() {
        signInHome();
        View message = tab(R.id.tab_message, "message");
        TabLayout tabs = message.findViewById(R.id.tabs);
        // Two tabs in this order: alarm push first, system push second.
        assertEquals(2, tabs.getTabCount());
        assertEquals(home.getString(R.string.alarm_push), tabs.getTabAt(0).getText().toString());
        assertEquals(home.getString(R.string.system_push), tabs.getTabAt(1).getText().toString());
        ViewPager pager = message.findViewById(R.id.viewpager);
        for (int page = 0; page < 2; page++) {
            // Each page gets the same checks; idling lets the pager lay out the page before its
            // child is read.
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the pager's child by page index, so both pages are expected to exist as
            // children in page order.
            View list = pager.getChildAt(page);
            RecyclerView recycler = list.findViewById(R.id.recy_push_message);
            // Eight messages per list, from the test server's data.
            assertEquals(8, recycler.getAdapter().getItemCount());
            SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
            final List<RefreshState> states = new ArrayList<>();
            // Every state is recorded, so a refresh that passed through Refreshing is seen even
            // after it has ended.
            refresh.setOnMultiListener(new SimpleMultiListener() {
                @Override
                public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                    states.add(newState);
                }
            });
            // autoRefresh() reports whether a refresh was started.
            assertTrue(refresh.autoRefresh());
            // Moves the shadowed clock three seconds, so a delayed finish of the refresh gets to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(states.toString(), states.contains(RefreshState.Refreshing));
            // Back to None means the refresh finished and did not hang.
            assertEquals(RefreshState.None, refresh.getState());
        }
    }

    @Test
    public void alarmPushEndToEndOpensTheDevice() throws Exception {
        signInHome();
        // a window of the whole day, picked on the Me tab
        View me = meTab();
        // 00:00 to 23:59 holds nearly any minute of the day.
        pickTime(me, R.id.begin_time, 0);
        pickTime(me, R.id.end_time, 23 * 60 + 59);
        List<Notification> shown = poll(true);
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Starts with the device name, then a new line and the reading that raised the alarm.
        assertTrue(text, text.startsWith("杭州冷库A\n冷库温度"));
        // Sending the PendingIntent records the activity start on the shadow application, where it
        // is read next.
        shown.get(0).contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The notification carries the id of the device behind the alarm.
        assertEquals(1002, open.getIntExtra("deviceId", 0));
        DeviceItemInfoActivity detail = launch(DeviceItemInfoActivity.class, open);
        // The detail screen loads that device's readings, humidity among them.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("冷库湿度"));
    }

    @Test
    public void alarmPushClearsItsAlarmOnAnErrorPage() throws Exception {
        signInHome();
        View me = meTab();
        pickTime(me, R.id.begin_time, 0);
        pickTime(me, R.id.end_time, 23 * 60 + 59);
        // A first good poll shows the window and the push work before the server is swapped.
        assertEquals(1, poll(true).size());
        AtomicInteger hits = new AtomicInteger();
        // Later requests go to the 502 server.
        ApiConfig.setBaseUrl(errorPage(hits));
        // Besides posting nothing, poll(false) checks that the alarm is set again after the
        // failure.
        assertTrue(poll(false).isEmpty());
        // Exactly one request: the error page is not retried within that poll.
        assertEquals(1, hits.get());
    }

    /** NotificationService, started as Android would; a window round midnight that holds now. */
    @Test
    public void notificationServicePollsOnceAndGivesUpOnBadServers() throws Exception {
        signInHome();
        Calendar c = Calendar.getInstance();
        // Minutes since midnight.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        View me = meTab();
        // Begin now+3, end now+2 wraps round midnight: at 10:00 (600) the window runs from 10:03
        // round to 10:02, holding now and two more minutes for the test to run.
        pickTime(me, R.id.begin_time, now + 3);
        pickTime(me, R.id.end_time, now + 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class)
                .putExtra("title", "Alarms").putExtra("running", "Watching").putExtra("alarm", "Alarm");
        ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as a first start
        // would.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start)
                .create().startCommand(0, 1);
        // alarm ids start at 3
        waitFor(() -> shown.getNotification(3) != null);
        // The alarm notification shows the same device and reading as the alarm push does.
        String text = shown.getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("杭州冷库A\n冷库温度"));
        // Stops this service before the next part uses a fresh one.
        service.destroy();

        // an error page, and a second start while the service runs: one thread, one poll, no crash
        AtomicInteger hits = new AtomicInteger();
        ApiConfig.setBaseUrl(errorPage(hits));
        service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // a restart after Android kills it brings this intent back, not null
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(start, 0, 2));
        // The first poll reaches the error page.
        waitFor(() -> hits.get() > 0);
        // More time for a second thread or a retry to show up, which the next asserts would catch.
        idleAWhile();
        assertEquals(1, hits.get());
        // One polling thread, though the service was started twice.
        assertEquals(1, pollers());
        service.destroy();

        // a server that takes the request and never answers: the poll is dropped within half a minute
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // If the service never connects, accept() fails after 15 s and the test fails instead
            // of hanging.
            stalled.setSoTimeout(15000);
            ApiConfig.setBaseUrl("http://127.0.0.1:" + stalled.getLocalPort() + "/");
            service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
            try (Socket request = stalled.accept()) {
                // A read limit above half a minute: if the client never closes, read() throws and
                // the test fails.
                request.setSoTimeout(40000);
                InputStream in = request.getInputStream();
                // read() returns -1 only when the client closes the connection, which shows the
                // poll was dropped.
                while (in.read() != -1) {
                    // the request, then the end of the connection
                }
            } finally {
                // In finally, so the service stops even when accept or read fails.
                service.destroy();
            }
        }
    }

    @Test
    public void switchesAreKeptAndAlarmPushOffPostsNothing() {
        signInHome();
        View me = meTab();
        // Each click flips a switch; after the relaunch both read unchecked.
        me.findViewById(R.id.switch_alarm_push).performClick();
        me.findViewById(R.id.switch_app_push).performClick();
        // next start
        home = launch(MainActivity.class, homeIntent);
        me = meTab();
        assertFalse(((Switch) me.findViewById(R.id.switch_alarm_push)).isChecked());
        assertFalse(((Switch) me.findViewById(R.id.switch_app_push)).isChecked());
        pickTime(me, R.id.begin_time, 0);
        pickTime(me, R.id.end_time, 23 * 60 + 59);
        // No notification with alarm push off, yet poll still checks the alarm was set again.
        assertTrue(poll(false).isEmpty());
    }

    @Test
    public void notificationWindowIsKeptAndObeyedAcrossMidnight() {
        signInHome();
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        View me = meTab();
        // now lies outside
        pickTime(me, R.id.begin_time, now + 30);
        pickTime(me, R.id.end_time, now + 24 * 60 - 30);
        assertTrue(poll(false).isEmpty());
        // a window from just after now round midnight to just after now holds now
        pickTime(me, R.id.begin_time, now + 3);
        pickTime(me, R.id.end_time, now + 2);
        // next start
        home = launch(MainActivity.class, homeIntent);
        me = meTab();
        // The relaunched Me tab shows the stored times, in the same wrapped form hhmm gives.
        assertEquals(hhmm(now + 3), ((TextView) me.findViewById(R.id.begin_time)).getText().toString());
        assertEquals(hhmm(now + 2), ((TextView) me.findViewById(R.id.end_time)).getText().toString());
        assertEquals(1, poll(true).size());
    }

    @Test
    public void versionAndFeedbackOpenFromMeTab() throws Exception {
        signInHome();
        View me = meTab();
        me.findViewById(R.id.layout_version).performClick();
        AppVersionActivity version = launch(AppVersionActivity.class, shadowOf(home).getNextStartedActivity());
        // The version name comes from the package manager, so the expected text follows the build.
        String versionName = version.getPackageManager().getPackageInfo(version.getPackageName(), 0).versionName;
        assertTrue(texts(version.getWindow().getDecorView()).toString(),
                texts(version.getWindow().getDecorView()).contains(version.getString(R.string.main_app_version_name,
                        version.getString(R.string.app_name), versionName)));
        me.findViewById(R.id.layout_message_feedback).performClick();
        FeedbackActivity feedback = launch(FeedbackActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  \n ");
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.main_feedback_not_allow_empty), latestToast());
        // An empty feedback keeps the screen open.
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Line one\nLine two");
        feedback.findViewById(R.id.btn_send).performClick();
        // Sending wraps an ACTION_SEND intent in a chooser; the inner intent is in EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Line one\nLine two", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(feedback.getString(R.string.main_feedback_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(feedback.getString(R.string.main_feedback_thanks), latestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutReturnsToSignInAndStopsAlarmPush() {
        signInHome();
        // Signing in alone has already scheduled the polling alarm.
        assertFalse(alarms().getScheduledAlarms().isEmpty());
        meTab().findViewById(R.id.btn_logout).performClick();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(home.getString(R.string.logout_success), latestToast());
        // Logout cancels the polling alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
