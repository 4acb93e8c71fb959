/*
 * Polls the server for real-time device data and raises a notification for each alarmed node.
 * onReceive starts a thread that sends one request if the current time is inside the user's
 * notification window. The OkHttp callback posts the response body to the handler, which clears
 * all notifications, parses the body and calls showNotification for each alarm. onReceive then
 * schedules the next broadcast to this receiver two minutes later, so the loop runs until
 * cancelAlarmTimer cancels the matching PendingIntent.
 */
package dornera.com.environmentcloudcontrol.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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

public class AutoReceiver extends BroadcastReceiver {
    private boolean running = false;
    private Thread timerTask;
    NotificationManager notificationManager = SampleApplication.getNotificationManager();
    /**
     * Notification id for the next alert, advanced after each post so that alerts in one poll
     * appear as separate entries instead of replacing one another.
     */
    private int id = 0;
    private String CHANNEL_ID = "CLOUDCONTROL";
    /**
     * Reset to false for each handled response and set to true before each showNotification call
     * from the handler; showNotification posts nothing while it is false.
     */
    private boolean isAlarm = false;
    Context context = SampleApplication.getmContext();

    private OkHttpClient mOkHttpClient;
    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the receiver, and handleMessage runs there rather than on OkHttp's callback
     * thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String data = (String) msg.obj;
            // Every response, a failed one included, first removes all earlier notifications, so
            // an alert stays visible only while each poll still reports it.
            isAlarm = false;
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            //  通过Gson来解析Json数据
            if (data != null) {
                BaseHttpResult<List<RealTimeDataBean>> baseHttpResult;
                try {
                    baseHttpResult = new Gson().fromJson(
                            data, new TypeToken<BaseHttpResult<List<RealTimeDataBean>>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    // An error page that is not JSON counts as a failed request, as does an empty body.
                    baseHttpResult = null;
                }
                // A missing result, term list or node list skips just that level, so a partial
                // response still yields alerts for what is present.
                List<RealTimeDataBean> realTimeDataBeans = baseHttpResult == null ? null : baseHttpResult.getData();
                if (realTimeDataBeans != null) {
                    for (RealTimeDataBean realTimeDataBean : realTimeDataBeans) {
                        if (realTimeDataBean.getTerms() != null) {
                            for (TermBean term : realTimeDataBean.getTerms()) {
                                if (term.getNodedata() != null) {
                                    for (TermBean.NodedataBean nodedataBean : term.getNodedata()) {
                                        if (nodedataBean.isAlarm()) {
                                            isAlarm = true;
                                            // The text is the device name, a line break, then the
                                            // term name directly followed by the node's alarm
                                            // message; the device id lets a tap open that device.
                                            showNotification(realTimeDataBean.getDeviceId(), realTimeDataBean.getDevname() + "\n" + term.getTermName() + nodedataBean.getAlarmMsg());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    });

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The broadcast's context replaces the application context that is later used to build
        // notifications. The manager is read again here, since a receiver made before the
        // application's onCreate holds null.
        this.context = context;
        notificationManager = SampleApplication.getNotificationManager();
        // A new client with 30-second connect, read and write timeouts is built on every
        // broadcast.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isShow()) {
                    Request request = new Request.Builder()
                            .url(ApiConfig.BASE_URL + "appv3/device/indexDate")
                            .addHeader("userId", (String) SpUtils.get("userID", ""))
                            .build();
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request posts null, which the handler treats as no data
                            // after clearing notifications.
                            Message message = handler.obtainMessage();
                            message.obj = null;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read whatever the HTTP status, and the handler parses it
                            // like any other response.
                            String data = response.body().string();
                            Message message = handler.obtainMessage();
                            message.obj = data;
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }).start();

        // Scheduled even outside the time window or with notifications off, so polling resumes by
        // itself once the window opens.
        setAlarmTime(context, "自定义action");
    }

    private boolean isShow() {
        // Notifications count as on unless false has been stored for this key; when off, no
        // request is made.
        if ((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true)) {
            long sysTime = DateUtil.StringTime(DateUtil.formatTimeforMM(DateUtil.currentTimeMillisLong())).getTime();
            long begintime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext()
                    , "NOTIFICATION_BEGIN_TIME", "08:00")).getTime();
            long endtime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext()
                    , "NOTIFICATION_END_TIME", "16:00")).getTime();
            // A period ending before it begins runs past midnight
            if (endtime < begintime) {
                // Example with begin 22:00 and end 06:00: end becomes 30:00. At 02:00 the current
                // time lies below begin, becomes 26:00 and falls inside. At 12:00 it becomes 36:00
                // and falls outside. At 23:00 it stays as it is and falls inside.
                endtime += 24 * 60 * 60 * 1000;
                if (sysTime < begintime) {
                    sysTime += 24 * 60 * 60 * 1000;
                }
            }
            if (begintime <= sysTime && sysTime <= endtime) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    public void setAlarmTime(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AutoReceiver.class);
        intent.setAction(action);
        // Request code 1 with this receiver and the action identify the alarm; setting an alarm
        // with a matching PendingIntent replaces the pending one rather than adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The elapsed-time clock keeps counting during deep sleep, and from API 23 the alarm
            // fires even in idle mode.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19 neither branch runs, no next alarm is set and polling stops after this
            // broadcast.
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, sender);
        }
    }

    public void showNotification(int deviceId, String msg) {
        // On the handler's path isAlarm was just set to true, so this guard and the later ones
        // pass.
        if (!isAlarm) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on each call; once it exists, Android keeps its
            // original sound.
            String channelId = "CLOUDCONTROL_id";
            CharSequence name = "title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            // From API 26 the channel's sound plays, not the builder's.
            channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alamrnotify), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            if (!isAlarm) {
                return;
            }
            Intent intent = new Intent(context, DeviceItemInfoActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("userId", (String) SpUtils.get("userID", ""));
            // Math.random() times 1000 plus 1 gives codes 1 to 1000. Extras don't tell
            // PendingIntents apart, so differing codes keep each alert's device id from being
            // overwritten by FLAG_UPDATE_CURRENT; two alerts drawing the same code still share
            // one.
            PendingIntent backIntent = PendingIntent.getActivity(context, (int) (Math.random() * 1000 + 1), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.logo)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(backIntent)
                    .setTicker(context.getString(R.string.alarm))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(msg)
                    .setGroupSummary(false)
                    .setGroup("group")
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alamrnotify))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, notification);
            // When id reaches Integer.MAX_VALUE - 1, the increment gives Integer.MAX_VALUE, which
            // wraps to 0, so id never turns negative.
            id = (++id) % Integer.MAX_VALUE;
        } else {
            if (!isAlarm) {
                return;
            }
            Intent intent = new Intent(context, DeviceItemInfoActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("userId", (String) SpUtils.get("userID", ""));
            PendingIntent backIntent = PendingIntent.getActivity(context, (int) (Math.random() * 1000 + 1), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.logo)
                    .setShowWhen(false)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(backIntent)
                    .setTicker(context.getString(R.string.alarm))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentText(msg)
                    .setGroupSummary(false)
                    .setGroup("group")
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alamrnotify))
                    .build();
            notificationManager.notify(id, notification);
            id = (++id) % Integer.MAX_VALUE;
        }
    }

    /**
     * Rebuilds the PendingIntent of setAlarmTime (request code 1, this receiver, the given
     * action), so it cancels the scheduled poll only when given the same action that scheduled it.
     */
    public static void cancelAlarmTimer(Context context, String action, int stateCode) {
        Intent intent = new Intent(context, AutoReceiver.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
