/*
 * Static registry of open activities that can finish them all at once.
 */
package dornera.com.environmentcloudcontrol.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，切换语言时全部关闭
 */
public class ActivityCollector {
    /**
     * Duplicates are allowed, and removeActivity removes only the first match.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy so the shared list may change during the loop; activities already
        // finishing are skipped, then the list is emptied.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
