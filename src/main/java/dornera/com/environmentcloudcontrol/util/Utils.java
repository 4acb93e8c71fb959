/*
 * Reads the screen's pixel width and height from the context's display metrics, and shows a
 * one-button hint dialog. The success, warning and error methods differ only in the system icon
 * they pass to the shared showDialog builder.
 */
package dornera.com.environmentcloudcontrol.util;

import android.app.AlertDialog;
import android.content.Context;

import dornera.com.environmentcloudcontrol.R;

/**
 * 屏幕尺寸和提示对话框
 */
public class Utils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void successDialog(Context context, String msg) {
        showDialog(context, android.R.drawable.ic_dialog_info, msg);
    }

    public static void warningDialog(Context context, String msg) {
        showDialog(context, android.R.drawable.ic_dialog_alert, msg);
    }

    public static void errorDialog(Context context, String msg) {
        showDialog(context, android.R.drawable.ic_delete, msg);
    }

    /**
     * Title and button text come from string resources. A null button listener means the button
     * only closes the dialog.
     */
    private static void showDialog(Context context, int icon, String msg) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(context.getString(R.string.hint))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.sure), null)
                .show();
    }
}
