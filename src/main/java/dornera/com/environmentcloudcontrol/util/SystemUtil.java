/*
 * Converts dp to pixels, with an overload that uses the application context.
 */
package dornera.com.environmentcloudcontrol.util;

import android.content.Context;

import dornera.com.environmentcloudcontrol.app.SampleApplication;

public class SystemUtil {
    public static int dip2px(Context context, int dp) {
        // Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 is 4.5, which gives
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px(SampleApplication.getmContext(), dp);
    }
}
