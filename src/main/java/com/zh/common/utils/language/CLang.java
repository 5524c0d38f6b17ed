/*
 * Switches the app's resources between an English and a simplified Chinese locale, keeping the
 * current choice in SPUtils under the "language" key. swithLang reads the saved value, applies the
 * opposite language and saves what it applied. init works through that flip, which is why it
 * stores the language it does not want first.
 */
package com.zh.common.utils.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class CLang
{

    /**
     * 初始化语言
     */
    public static void init(Application app)
    {
        // With no locale given, the app starts in English.
        init(app, Locale.ENGLISH);
    }
    public static void init(Application context, Locale locale)
    {
        // 更新缓存里语言的值。swithLang flips the saved value, so the other language is saved
        // first: English ends with Locale.ENGLISH applied and "en" saved, any other with
        // Locale.CHINA and "zh".
        SPUtils.put(context, "language", !locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) ? "en" : "zh");
        swithLang(context);
    }

    /**
     * 按缓存的语言在中英文之间切换，并保存切换后的语言
     */
    public static void swithLang(Context context)
    {
        Resources resources = context.getResources();// 获得res资源对象
        Configuration configuration = resources.getConfiguration();// 获得设置对象

        String key = "language";
        // Starts as "en" and becomes "zh" only when Chinese is applied, so the stored value always
        // names the language just set.
        String savedLanguage = "en";

        // Nothing stored yet reads as "en", so a first call with no saved value switches to
        // Chinese.
        String language = SPUtils.get(context, key, "en");
        // Both branches choose the same way; API 17 and later use setLocale, older versions assign
        // the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!language.equals(Locale.ENGLISH.getLanguage()))
            {
                configuration.setLocale(Locale.ENGLISH);
            }
            else
            {
                configuration.setLocale(Locale.CHINA);
                savedLanguage = "zh";
            }
        }
        else
        {
            if (!language.equals(Locale.ENGLISH.getLanguage()))
            {
                configuration.locale = Locale.ENGLISH;
            }
            else
            {
                configuration.locale = Locale.CHINA;
                savedLanguage = "zh";
            }
        }
        SPUtils.put(context, key, savedLanguage);
        // Editing the Configuration object alone does not reach these Resources; this call pushes
        // the new locale into them.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
