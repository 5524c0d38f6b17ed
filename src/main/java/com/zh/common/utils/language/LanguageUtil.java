/*
 * Applies an app language to a Context's resources, with a different method on each side of
 * Android N. On N and later a new configuration Context is built, and callers must use the
 * returned one. On earlier versions the existing Resources are changed in place.
 * SupportLanguageUtil turns the language string into a Locale, and the two getters report the
 * locale currently in effect.
 */
package com.zh.common.utils.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zh.common.utils.LogUtil;

import java.util.Locale;

public class LanguageUtil {

    /**
     * 设置语言
     */
    public static void applyLanguage(Context context, String language) {
        //获取当前的资源
        Resources resources = context.getResources();
        //获取当前的配置
        Configuration configuration = resources.getConfiguration();
        Locale locale = SupportLanguageUtil.getSupportLanguage(language);
        // Below N, the deprecated locale field is set and then applied with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * 触发多语言环境改变，调用上面的方法实现语言切换
     */
    public static Context attachBaseContext(Context context, String language) {
        // Callers must use the returned Context in place of the one passed in. On N and later it
        // is a new Context; below N it is the same object with its Resources updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
            return context;
        }
    }

    /**
     * android 7.0及以上切换语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        LogUtil.e("language","createConfigurationResources..language==>" + language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // A null or empty language falls back to the system's preferred language rather than going
        // through the support mapping.
        Locale locale = TextUtils.isEmpty(language) ? SupportLanguageUtil.getSystemPreferredLanguage() : SupportLanguageUtil.getSupportLanguage(language);
        configuration.setLocale(locale);
        // The original context's resources keep their old locale; only the returned Context
        // carries the new one.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 获取当前语言环境
     */
    public static String getLocalLanguage(Context context){
        // Uses the deprecated locale field and returns only the language part, so zh-CN and zh-TW
        // both give "zh".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Log.e("LanguageUtil","tjCountry: language:" + language + ",local:" + Locale.getDefault().toString()+",country:"+locale.getCountry());
        return language;
    }

    /**
     * 获取当前语言环境
     */
    public static String getLocal(){
        // Unlike getLocalLanguage, this returns the JVM default locale in full, for example
        // "zh_CN", and it can differ from the resources' locale.
        return Locale.getDefault().toString();
    }

}
