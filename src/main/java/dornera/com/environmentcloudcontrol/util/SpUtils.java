/*
 * Stores settings in the single private "config" preference file. put and get pick the typed
 * accessor from the runtime type of the value or default. The named helpers build on them for
 * first-launch flags, per-address account lists and per-account saved passwords stored as Gson
 * JSON. Methods without a Context go through the application context.
 */
package dornera.com.environmentcloudcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.bean.PassWordBean;

/**
 * 本地存储：所有配置保存在同一个SharedPreferences文件中
 */
public class SpUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(SampleApplication.getmContext());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Only Boolean, Integer, Long and Float keep their type; any other value is stored as its
        // String.valueOf text, and null removes the key, because SharedPreferences treats a null
        // string that way.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() updates memory at once and writes the file in the background.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        // The default's type picks the getter, so the default must match the stored type; reading
        // a key stored under another type throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    //是否第一次启动（同意用户协议前）
    public static boolean isFirst() {
        // True until putFirst stores false.
        return (boolean) get("isFirst", true);
    }

    public static void putFirst() {
        put("isFirst", false);
    }

    //是否还未设置过打印的头尾信息
    public static boolean isFirstPrintSet() {
        return (boolean) get("isFirstPrintSet", true);
    }

    public static void putPrintSet() {
        put("isFirstPrintSet", false);
    }

    //每个平台地址最近登录的账号
    public static List<String> getAccountList(Context context, String address) {
        // The key is the address with an "accountList_" prefix; a missing key parses "[]" into an
        // empty list.
        List<String> list = new Gson().fromJson(sp(context).getString("accountList_" + address, "[]"),
                new TypeToken<List<String>>() {
                }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public static void setAccountList(List<String> accounts, String address) {
        put("accountList_" + address, new Gson().toJson(accounts));
    }

    //每个账号保存的密码和平台地址
    public static PassWordBean getUserPwsAccount(Context context, String account, String address) {
        // Saved under the account alone, so there is one entry per account; null comes back when
        // nothing is saved (the empty default parses to null) or the saved platform address
        // differs from address, which must be non-null.
        PassWordBean bean = new Gson().fromJson(sp(context).getString("pws_" + account, ""), PassWordBean.class);
        if (bean != null && address.equals(bean.getPlatformAddress())) {
            return bean;
        }
        return null;
    }

    public static void setUserPwsAccount(Context context, String account, PassWordBean passWordBean) {
        sp(context).edit().putString("pws_" + account, new Gson().toJson(passWordBean)).apply();
    }
}
