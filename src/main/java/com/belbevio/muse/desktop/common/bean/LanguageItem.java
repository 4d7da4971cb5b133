package com.belbevio.muse.desktop.common.bean;

/**
 * A language: its code and country (as a Locale takes them) and the string resource of its name.
 * The same item names the app's language and a song-language category.
 */
public class LanguageItem {
    public String language;
    public String country;
    public int nameRes;

    public LanguageItem(String language, String country) {
        this.language = language;
        this.country = country;
    }

    /**
     * The language code with its country, as "zh_TW", or the bare code when there is no country.
     */
    public String getKey() {
        if (country == null || country.isEmpty()) {
            return language == null ? "" : language;
        }
        return language + "_" + country;
    }
}
