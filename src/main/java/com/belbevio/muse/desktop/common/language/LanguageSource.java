package com.belbevio.muse.desktop.common.language;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.LanguageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The song-language categories of the song lists. The first category is "all"; the others are
 * the languages the library holds, by the codes the local media server uses. A code without a
 * name of its own is shown as "other", once.
 */
public class LanguageSource {
    static final String ALL = "";
    static final String OTHER = "other";
    private static final Map<String, Integer> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("mandarin", R.string.song_lang_mandarin);
        NAMES.put("cantonese", R.string.song_lang_cantonese);
        NAMES.put("hokkien", R.string.song_lang_hokkien);
        NAMES.put("english", R.string.song_lang_english);
        NAMES.put("japanese", R.string.song_lang_japanese);
        NAMES.put("korean", R.string.song_lang_korean);
        NAMES.put(OTHER, R.string.song_lang_other);
    }

    @Inject
    public LanguageSource() {
    }

    /** Every category the app knows. */
    public List<LanguageItem> getItems() {
        return toItems(new ArrayList<>(NAMES.keySet()));
    }

    /** The categories of the given language codes, in their order. */
    public List<LanguageItem> toItems(List<String> codes) {
        List<LanguageItem> items = new ArrayList<>();
        items.add(item(ALL, R.string.all));
        boolean hasOther = false;
        if (codes != null) {
            for (String code : codes) {
                Integer name = NAMES.get(code);
                if (name == null || OTHER.equals(code)) {
                    if (!hasOther) {
                        hasOther = true;
                        items.add(item(OTHER, R.string.song_lang_other));
                    }
                } else {
                    items.add(item(code, name));
                }
            }
        }
        return items;
    }

    private static LanguageItem item(String code, int nameRes) {
        LanguageItem item = new LanguageItem(code, "");
        item.nameRes = nameRes;
        return item;
    }
}
