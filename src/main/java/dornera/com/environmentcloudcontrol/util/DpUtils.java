/*
 * Delegates dp-to-pixel conversion to SystemUtil.dip2px.
 */
package dornera.com.environmentcloudcontrol.util;

import android.content.Context;

public class DpUtils {
    public static int dipToPx(Context context, int dp) {
        return SystemUtil.dip2px(context, dp);
    }
}
