package com.belbevio.muse.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;

import com.belbevio.muse.desktop.R;

import org.nlpcn.commons.lang.jianfan.JianFan;

import java.util.Locale;

public class StringUtils {

    /** A Latin letter, as opposed to a CJK character, a digit or punctuation. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** A string resource as the given language ("cn", "tw", "hk", "en", ...) has it. */
    public static String getLocaleString(Context context, String lang, int resId) {
        return localized(context, lang).getString(resId);
    }

    public static String getStringForLang(Context context, String lang, int resId, Object... args) {
        return localized(context, lang).getString(resId, args);
    }

    /** Simplified Chinese from the servers, shown in traditional characters. Null stays null. */
    public static String toDisplayText(String text) {
        return text == null ? null : JianFan.j2f(text);
    }

    /** A keyword typed in traditional characters, searched in simplified ones. Null stays null. */
    public static String toSearchKeyword(String text) {
        return text == null ? null : JianFan.f2j(text);
    }

    public static String toTraditional(String text) {
        return toDisplayText(text);
    }

    /** Bundled (simplified) text converted for the traditional language type. */
    public static String convert(String text) {
        return toDisplayText(text);
    }

    /** Traditional text back to simplified, as reports name pages. */
    public static String convertChinese(String text) {
        return toSearchKeyword(text);
    }

    /** Undoes %-escapes (UTF-8); malformed escapes and '+' are kept as they are. */
    public static String decode(String text) {
        return text == null ? null : Uri.decode(text);
    }

    /** A progress in percent, as shown after a message. */
    public static String formatProgress(Context context, int progress) {
        return context.getString(R.string.progress_percent, progress);
    }

    private static Context localized(Context context, String lang) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(lang));
        return context.createConfigurationContext(configuration);
    }

    private static Locale toLocale(String lang) {
        if (lang == null) {
            return Locale.getDefault();
        }
        switch (lang) {
            case "cn":
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "tw":
                return Locale.TRADITIONAL_CHINESE;
            case "hk":
                return new Locale("zh", "HK");
            default:
                return new Locale(lang);
        }
    }
}
