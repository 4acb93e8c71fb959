/*
 * Shows a short toast through SampleApplication.getmContext(), so callers need no Context of their
 * own.
 */
package dornera.com.environmentcloudcontrol.util;

import android.widget.Toast;

import dornera.com.environmentcloudcontrol.app.SampleApplication;

public class ToastUtil {
    public static void setToast(String msg) {
        Toast.makeText(SampleApplication.getmContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
