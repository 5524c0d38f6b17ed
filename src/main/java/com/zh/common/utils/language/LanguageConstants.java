/*
 * Language-tag strings for the app's languages. Most are two-letter ISO 639 codes; the Traditional
 * Chinese value adds a script qualifier instead, so it cannot be compared with a plain
 * Locale.getLanguage() result.
 */
package com.zh.common.utils.language;

public class LanguageConstants {

    //zh | zh-Hans | zh-CN
    public static final String SIMPLIFIED_CHINESE = "zh";
    //zh-hant | zh-TW
    public static final String TRADITIONAL_CHINESE = "zh-hant";
    public static final String ENGLISH = "en";
    public static final String JAPAN = "ja";
    public static final String KOREAN = "ko";
    public static final String THAI = "th";
    public static final String RUSSIAN = "ru";
    public static final String GERMAN = "de";
    public static final String SPANISH = "es";
    public static final String FRANCE = "fr";
    public static final String ITALIAN = "it";

}
