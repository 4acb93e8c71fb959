/*
 * Keeps the application context and the notification service in statics for code that has no
 * Context, and restores the saved language at startup.
 */
package dornera.com.environmentcloudcontrol.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import dornera.com.environmentcloudcontrol.util.MultiLanguageUtils;

public class SampleApplication extends Application {
    private static Context mContext;
    private static NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so the getters are only useful after
        // application startup.
        mContext = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //恢复上次选择的语言
        MultiLanguageUtils.applyLanguage(this);
    }

    public static Context getmContext() {
        return mContext;
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
