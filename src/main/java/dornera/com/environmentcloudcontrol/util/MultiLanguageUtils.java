/*
 * Saves the chosen language in preferences and applies it: changeLanguage saves and updates the
 * current resources, applyLanguage reapplies a saved choice, and attachBaseContext returns a
 * context configured with it.
 */
package dornera.com.environmentcloudcontrol.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import dornera.com.environmentcloudcontrol.constant.GlobalConst;

import java.util.Locale;

/**
 * 切换中英文：保存所选语言（SP_LANGUAGE、SP_COUNTRY），并更新应用的资源配置
 */
public class MultiLanguageUtils {
    public static void changeLanguage(Context context, String language, String country) {
        // Written through the application context but read through the given context; both use the
        // same preference file, and apply() makes the new value readable at once.
        SpUtils.put(GlobalConst.SP_LANGUAGE, language);
        SpUtils.put(GlobalConst.SP_COUNTRY, country);
        setLocale(context, new Locale(language, country));
    }

    //应用启动时恢复保存的语言
    public static void applyLanguage(Context context) {
        String language = SpUtils.getString(context, GlobalConst.SP_LANGUAGE, "");
        // An empty language means nothing was saved, so the system locale stays.
        if (!TextUtils.isEmpty(language)) {
            setLocale(context, new Locale(language, SpUtils.getString(context, GlobalConst.SP_COUNTRY, "")));
        }
    }

    //Activity创建时使用保存的语言
    public static Context attachBaseContext(Context context) {
        String language = SpUtils.getString(context, GlobalConst.SP_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // Works on a copy of the configuration, so the original context is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, SpUtils.getString(context, GlobalConst.SP_COUNTRY, "")));
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static void setLocale(Context context, Locale locale) {
        // Changes the process-wide default locale as well as this context's resources, and edits
        // the live configuration object in place.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
