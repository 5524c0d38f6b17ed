/*
 * Robolectric tests for the language helpers, run against the shared test Application. One case
 * runs init and swithLang in sequence, so each check depends on the state the previous call left
 * in the app's configuration and in the "language" preference. Another builds localized contexts
 * from a code and checks the fall-back to the system locale. The last checks a table of codes
 * against the Locale each one gives.
 */
package com.zh.common.utils.language;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.pribero.home.AppTest;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LanguageTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Compares the locale in the app's resource Configuration and the value read back under the
     * "language" key, using null as the default when nothing was saved.
     */
    private void assertLanguage(Locale applied, String saved) {
        assertEquals(applied, app.getResources().getConfiguration().locale);
        assertEquals(saved, SPUtils.get(app, "language", null));
    }

    @Test // CLang.init applies and saves the given language (English by default), each switch flips both
    public void clangSwitchesAndSaves() {
        CLang.init(app);
        assertLanguage(Locale.ENGLISH, "en");
        // Each swithLang toggles, so the second call must come back to English rather than stay on
        // Chinese.
        CLang.swithLang(app);
        assertLanguage(Locale.CHINA, "zh");
        CLang.swithLang(app);
        assertLanguage(Locale.ENGLISH, "en");
        // An explicit locale given to init replaces whatever the switches left.
        CLang.init(app, Locale.CHINA);
        assertLanguage(Locale.CHINA, "zh");
    }

    @Test // LanguageUtil attaches a context in a language, falls back to the system one, applies and reads it
    public void languageUtilAttachesAppliesAndReads() {
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        Context ja = LanguageUtil.attachBaseContext(app, LanguageConstants.JAPAN);
        assertEquals(Locale.JAPANESE, ja.getResources().getConfiguration().getLocales().get(0));
        assertEquals("ja", LanguageUtil.getLocalLanguage(ja));
        // Both an empty and a null code must fall back to the system locale. The base here is the
        // Japanese context, so this also shows that the fallback does not keep the base's locale.
        for (String none : new String[] {"", null}) {
            Context fallback = LanguageUtil.attachBaseContext(ja, none);
            assertEquals(system, fallback.getResources().getConfiguration().getLocales().get(0));
        }
        LanguageUtil.applyLanguage(app, LanguageConstants.TRADITIONAL_CHINESE);
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        // Only the language part is reported: zh, without the TW region of
        // Locale.TRADITIONAL_CHINESE.
        assertEquals("zh", LanguageUtil.getLocalLanguage(app));
    }

    @Test // SupportLanguageUtil's locale for each LanguageConstants code, an unknown code -> system language
    public void supportedLocales() {
        // Expected Locale.toString forms: the two Chinese codes keep a region, and the rest are
        // language only.
        String[][] table = {{LanguageConstants.SIMPLIFIED_CHINESE, "zh_CN"},
                {LanguageConstants.TRADITIONAL_CHINESE, "zh_TW"}, {LanguageConstants.ENGLISH, "en"},
                {LanguageConstants.JAPAN, "ja"}, {LanguageConstants.KOREAN, "ko"}, {LanguageConstants.THAI, "th"},
                {LanguageConstants.RUSSIAN, "ru"}, {LanguageConstants.GERMAN, "de"},
                {LanguageConstants.SPANISH, "es"}, {LanguageConstants.FRANCE, "fr"},
                {LanguageConstants.ITALIAN, "it"}};
        for (String[] row : table) {
            // row[0] is the failure message, so a failing row names its code.
            assertEquals(row[0], row[1], SupportLanguageUtil.getSupportLanguage(row[0]).toString());
        }
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0),
                SupportLanguageUtil.getSupportLanguage("xx"));
    }
}
