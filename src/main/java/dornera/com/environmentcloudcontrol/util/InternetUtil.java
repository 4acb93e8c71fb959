/*
 * Checks a string against Android's Patterns.WEB_URL; null gives false, and the whole string must
 * match.
 */
package dornera.com.environmentcloudcontrol.util;

import android.util.Patterns;

public class InternetUtil {
    /**
     * 是否是合法的http地址（域名或IP，可带端口）
     */
    public static boolean isHttpUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
