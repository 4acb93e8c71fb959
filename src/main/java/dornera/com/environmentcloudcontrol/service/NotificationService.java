/*
 * Polls the server for device data about once a minute and posts a notification for each node that
 * reports an alarm. On Android O and later, each start puts the service in the foreground with an
 * ongoing notification built from the start intent's extras. A background thread loops while
 * running is true. When 60 seconds have passed since lastTime and isShow allows it, the thread
 * enqueues an OkHttp request, and the callback hands the body, or null on failure, to handler.
 * handleMessage parses the body with Gson and calls showNotification per alarmed node. onDestroy
 * clears running, which ends the loop.
 */
package dornera.com.environmentcloudcontrol.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseHttpResult;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.TermBean;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NotificationService extends Service {

    /**
     * Fetched only on API 26 and later, for the foreground notification's channel.
     */
    NotificationManager mNotificationManager;
    /**
     * Written on the main thread in onCreate and onDestroy and read by the polling thread;
     * volatile makes the change visible so the loop stops.
     */
    private volatile boolean running = false;
    /**
     * Non-null after the first start, which is how later starts skip creating a second thread.
     */
    private Thread timerTask;
    /**
     * Id of the next alarm notification. It is reset to 3 on each start so alarms never reuse id 1
     * of the foreground notification; for example, two alarms after a start get ids 3 and 4.
     */
    private int id = 0;
    /**
     * Starts at 0, so the first pass after starting may send a request at once.
     */
    private long lastTime = 0;                   //最后一次请求数据的时间
    private Intent sIntent;
    /**
     * Channel of the ongoing notification only; alarms use the separate channel "CLOUDCONTROL_id".
     */
    private String CHANNEL_ID = "CLOUDCONTROL";
    private Date mDate = new Date();
    private OkHttpClient mOkHttpClient;

    /**
     * Reset for each response and set once any node reports an alarm; showNotification posts only
     * while it is true.
     */
    private boolean isAlarm = false;//是否故障

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, before onStartCommand starts the thread, so the loop's first check passes.
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept so later alarm notifications can read the "title" and "alarm" extras; each new
        // start replaces it. A restart after the system kills the service brings the last intent
        // back (START_REDELIVER_INTENT), never null.
        sIntent = intent;
        id = 3;
        // Below API 26 no channel is made here and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, sIntent.getStringExtra("title"), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            ongoingNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo)
                    .setShowWhen(true)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setShowWhen(true)
                    .setContentText(sIntent.getStringExtra("running"))
                    .build();
            ongoingNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.createNotificationChannel(channel);
            // Id 1 is kept for this notification; alarm ids start at 3.
            startForeground(1, ongoingNotification);
        }
        if (timerTask != null) {
            // Already polling: a later start keeps the thread and client of the first.
            return START_REDELIVER_INTENT;
        }
        // Built once, with 30-second connect, read and write timeouts, and shared by every request
        // of the thread.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();

        timerTask = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // The empty branch makes the loop re-check without pausing until 60 000 ms
                    // have passed: with lastTime 1 000 000, a pass at 1 030 000 gives 30 000 and
                    // waits, while one at 1 060 000 gives 60 000, not less, and goes on.
                    if (System.currentTimeMillis() - lastTime < 60000) {
                    } else if (isShow()) {
                        // Stamped before sending, so the interval counts from one request to the
                        // next, not from the response.
                        lastTime = System.currentTimeMillis();
                        final Request request = new Request.Builder()
                                .url(ApiConfig.BASE_URL + "appv3/device/indexDate")
                                .addHeader("userId", (String) SpUtils.get("userID", ""))
                                .build();
                        // The call is asynchronous and its callbacks run on OkHttp's threads, so
                        // results go through handler to the main thread.
                        mOkHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = handler.obtainMessage();
                                // A null body tells handleMessage the request failed, so it clears
                                // notifications and posts none.
                                message.obj = null;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The whole body is read as text whatever the status code;
                                // handleMessage decides by parsing it.
                                String data = response.body().string();
                                Message message = handler.obtainMessage();
                                message.obj = data;
                                handler.sendMessage(message);
                            }
                        });
                    }
                }
            }
        });
        timerTask.start();
        return START_REDELIVER_INTENT;
    }

    /**
     * Created when the service is constructed, on the main thread, so handleMessage runs on its
     * looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String data = (String) message.obj;
            // Cleared first so the flag reflects only this response.
            isAlarm = false;
            // Stays null until showNotification first runs, so the first response cancels nothing.
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            if (data != null) {

                BaseHttpResult<List<RealTimeDataBean>> baseHttpResult;
                try {
                    baseHttpResult = new Gson().fromJson(data, new TypeToken<BaseHttpResult<List<RealTimeDataBean>>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // An error page that is not JSON counts as a failed request, as does an empty body.
                    baseHttpResult = null;
                }
                // A missing data list is treated like a failed parse.
                List<RealTimeDataBean> realTimeBeans = baseHttpResult == null ? null : baseHttpResult.getData();
                if (realTimeBeans != null) {
                    // Walks device, then term, then node data; each alarmed node yields its own
                    // notification.
                    for (RealTimeDataBean device : realTimeBeans) {
                        if (device.getTerms() != null) {
                            for (TermBean term : device.getTerms()) {
                                if (term.getNodedata() != null) {
                                    for (TermBean.NodedataBean attr : term.getNodedata()) {
                                        if (attr.isAlarm()) {
                                            isAlarm = true;
                                            // The text is the device name, a newline, then the
                                            // term name directly followed by the alarm message,
                                            // e.g. "A", "T1" and "high" give "A\nT1high".
                                            showNotification(device.getDeviceId(), device.getDevname() + "\n" + term.getTermName() + attr.getAlarmMsg());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    /**
     * Set on the first alarm and reused by handleMessage to cancel the app's notifications before
     * the next scan.
     */
    NotificationManager notificationManager;
    Notification ongoingNotification;

    /**
     * deviceId is the device id handed to the detail activity opened by tapping.
     */
    public void showNotification(int deviceId, String message) {
        // handleMessage sets isAlarm just before calling, so from there this is always true.
        if (isAlarm) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A separate channel so alarms can carry the bundled sound.
                NotificationChannel channel = new NotificationChannel("CLOUDCONTROL_id", sIntent.getStringExtra("title"), NotificationManager.IMPORTANCE_DEFAULT);
                // From API 26 the channel's sound plays, not the builder's.
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                if (isAlarm) {
                    Intent intent = new Intent(this, DeviceItemInfoActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userId", (String) SpUtils.get("userID", ""));
                    // Math.random() * 1000 lies in [0, 1000), so the request code is 1 to 1000.
                    // Two calls drawing the same code share one PendingIntent, whose extras the
                    // later call replaces under FLAG_UPDATE_CURRENT.
                    PendingIntent backIntent = PendingIntent.getActivity(this, ((int) (Math.random() * 1000) + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new NotificationCompat.Builder(this, "CLOUDCONTROL_id")
                            .setSmallIcon(R.mipmap.logo)
                            .setShowWhen(false)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(backIntent)
                            .setTicker(sIntent.getStringExtra("alarm"))
                            .setContentTitle(sIntent.getStringExtra("title"))
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentText(message)
                            .setGroupSummary(false)
                            .setGroup("group")
                            .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification))
                            .build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Each alarm takes a fresh id, so alarms stack instead of replacing each
                    // other.
                    notificationManager.notify(id, notification);
                }
                id++;
                // Wraps at the top: an id that reaches Integer.MAX_VALUE becomes 0.
                id = id % Integer.MAX_VALUE;
            } else {
                if (isAlarm) {
                    Intent intent = new Intent(this, DeviceItemInfoActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userId", (String) SpUtils.get("userID", ""));
                    PendingIntent backIntent = PendingIntent.getActivity(this, ((int) (Math.random() * 1000) + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.mipmap.logo)
                            .setShowWhen(false)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(backIntent)
                            .setTicker(sIntent.getStringExtra("alarm"))
                            .setContentTitle(sIntent.getStringExtra("title"))
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentText(message)
                            .setGroupSummary(false)
                            .setGroup("group")
                            .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification))
                            .build();
                    notificationManager.notify(id, notification);
                }
                id++;
                id = id % Integer.MAX_VALUE;
            }
        }
    }


    /**
     * True only when alarm pushes are enabled (the default) and the current time of day lies in
     * the saved window, which defaults to 08:00 through 16:00.
     */
    private boolean isShow() {
        if ((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true)) {              //先验证是否开启了报警推送
            String currentTimeMillisLong = DateUtil.formatTimeforMM(DateUtil.currentTimeMillisLong());      //当前时间
            // The current time goes through the same StringTime parse as both bounds, so the three
            // values are compared on one scale.
            long now = DateUtil.StringTime(currentTimeMillisLong).getTime();
            long beginMillis = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_BEGIN_TIME", "08:00")).getTime();
            long endMillis = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_END_TIME", "16:00")).getTime();
            // A window whose end is earlier than its begin runs past midnight; a day is added,
            // e.g. 22:00 to 06:00 ends at 06:00 plus 24 h, and 02:00, before begin, becomes 26:00.
            if (endMillis < beginMillis) {
                endMillis = endMillis + 24 * 60 * 60 * 1000;
                if (now < beginMillis) {
                    now = now + 24 * 60 * 60 * 1000;
                }
            }
            // Both bounds are inclusive: with 08:00 to 16:00, a check at exactly 16:00 still
            // returns true.
            if (beginMillis <= now && now <= endMillis) {            //当前时间在指定的时间段内
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // The thread sees this on its next pass; a call already enqueued may still deliver a
        // message to handler.
        running = false;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


}
