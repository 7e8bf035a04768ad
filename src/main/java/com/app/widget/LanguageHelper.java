/*
 * Sets the app's resource locale to either English or Chinese (China). A lazily created shared
 * instance keeps the context passed to initLanguage. When BaseAppContext.i18n is on, it reads the
 * current locale and picks English only when the language code is "en"; any other language gives
 * Chinese. When the flag is off it always picks Chinese. initLanguage must run before
 * getCurrentLocale, which reads the stored context.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.app.model.BaseAppContext;

import java.util.Locale;

public class LanguageHelper {
    public static final String LANGUAGE_CODE_EN = "en";
    private static LanguageHelper instance;
    private Configuration configuration = null;
    private Resources resources;
    private Context context;

    public static LanguageHelper getInstance() {
        if (instance == null) {
            instance = new LanguageHelper();
        }
        return instance;
    }

    public void initLanguage(Context context) {
        // 获得res资源对象
        this.context = context;
        resources = context.getResources();
        // 获得设置对象
        configuration = resources.getConfiguration();
        if (BaseAppContext.i18n) {
            Locale systemLanguage = getCurrentLocale();
            if (null != systemLanguage) {
                String language = systemLanguage.getLanguage();
                if (language.equals(LANGUAGE_CODE_EN)) { // 如果系统当前语言是英文
                    setLocale(context, Locale.ENGLISH);
                } else { // 如果系统当前语言不是英文
                    setLocale(context, Locale.CHINA);
                }
            }
        } else {
            setLocale(context, Locale.CHINA);
        }
    }

    /**
     * Edits the configuration of context's Resources in place and pushes it back with the current
     * display metrics, so later resource lookups through that context use locale.
     */
    public void setLocale(Context context, Locale locale) {
        configuration = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        context.getResources().updateConfiguration(configuration, dm);
    }

    // 获取当前系统的首选语言(Locale)
    public Locale getCurrentLocale() {
        // On API 24+ the first entry of the locale list is the preferred one. It reads the same
        // configuration that setLocale rewrites, so after setLocale it returns the locale applied
        // there.
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }
}
