/*
 * Resolves a language code to the Locale the app should use, falling back to the system's first
 * preferred language. The map is filled once when the class loads and is only read afterwards, so
 * lookups share one fixed table.
 */
package com.zh.common.utils.language;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps the LanguageConstants codes to Locales.
 */
public class SupportLanguageUtil {

    /**
     * Keyed by the LanguageConstants codes; each code maps to one Locale.
     */
    private static final Map<String, Locale> SUPPORT_LANGUAGES = new HashMap<>();

    static {
        SUPPORT_LANGUAGES.put(LanguageConstants.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        SUPPORT_LANGUAGES.put(LanguageConstants.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        SUPPORT_LANGUAGES.put(LanguageConstants.ENGLISH, Locale.ENGLISH);
        SUPPORT_LANGUAGES.put(LanguageConstants.JAPAN, Locale.JAPANESE);
        SUPPORT_LANGUAGES.put(LanguageConstants.KOREAN, Locale.KOREAN);
        // Thai, Russian and Spanish have no Locale constants, so they are built from their
        // language codes.
        SUPPORT_LANGUAGES.put(LanguageConstants.THAI, new Locale("th"));
        SUPPORT_LANGUAGES.put(LanguageConstants.RUSSIAN, new Locale("ru"));
        SUPPORT_LANGUAGES.put(LanguageConstants.GERMAN, Locale.GERMAN);
        SUPPORT_LANGUAGES.put(LanguageConstants.SPANISH, new Locale("es"));
        SUPPORT_LANGUAGES.put(LanguageConstants.FRANCE, Locale.FRENCH);
        SUPPORT_LANGUAGES.put(LanguageConstants.ITALIAN, Locale.ITALIAN);
    }

    /**
     * 根据语言代码获取Locale，不支持的代码返回系统首选语言
     */
    public static Locale getSupportLanguage(String code) {
        // A null or unknown code finds nothing in the HashMap and falls through to the system
        // language.
        Locale locale = SUPPORT_LANGUAGES.get(code);
        return locale != null ? locale : getSystemPreferredLanguage();
    }

    /**
     * 系统首选语言
     */
    public static Locale getSystemPreferredLanguage() {
        // Resources.getSystem reads the device configuration rather than this app's, so an
        // app-level language override does not change the result; getLocales needs API 24.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
