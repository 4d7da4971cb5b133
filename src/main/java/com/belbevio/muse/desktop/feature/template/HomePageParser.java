/*
 * Turns one tab's HTML template file into a HomeTab with its placed modules, images, actions and
 * localized texts. The constructor fills two lookup maps from drawable names to resource ids,
 * choosing the tab icon set by AppConfig.isOtt(). parse reads the file with Jsoup, takes the first
 * body div as the tab, and hands each further div to parseModule, which reads its inline style,
 * its img tags (through getModuleResource and parseAction) and its span texts. The enum lookups
 * fall back to fixed defaults, and any exception during parsing returns the tab marked hidden
 * rather than throwing.
 */
package com.belbevio.muse.desktop.feature.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.template.types.AnimationType;
import com.belbevio.muse.desktop.feature.template.types.ModuleResource;
import com.belbevio.muse.desktop.feature.template.type.ModuleType;
import com.belbevio.muse.desktop.feature.template.types.TabType;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.feature.template.bean.BannerImageBean;
import com.belbevio.muse.desktop.feature.template.bean.HomeModuleBean;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds per-mode icon maps built once in the constructor, so an instance reflects AppConfig as it
 * was when it was created.
 */
public class HomePageParser {
    /**
     * Names of the HTML attributes read from the template; the data- prefixed ones carry the
     * template's own settings.
     */
    private final String idAttr = "id";
    private final String styleAttr = "style";
    private final String srcAttr = "src";
    private final String pressedAttr = "data-pressed";
    private final String selectedAttr = "data-selected";
    private final String pageAttr = "data-page";
    private final String visibilityAttr = "data-visibility";
    private final String nameAttr = "data-name";
    private final String langAttr = "data-lang";
    /**
     * These four are public while the rest are private; parseAction and parsePageType are static
     * and take already extracted strings, so they do not use these fields.
     */
    public final String typeAttr = "data-type";
    public final String intervalAttr = "data-interval";
    public final String animationAttr = "data-animation";
    public final String hrefAttr = "data-href";

    /**
     * Maps a tab type to a pair of drawable ids; in the non-OTT set the second entry is the
     * _selected drawable, in the OTT set both entries are the same drawable.
     */
    private Map<TabType, Pair<Integer, Integer>> tabIcons = new HashMap<>();
    /**
     * Maps a template resource name to a drawable id; getModuleResource reads it and returns 0 for
     * names with no entry here.
     */
    private Map<ModuleResource, Integer> moduleIcons = new HashMap<>();

    /**
     * Used only to resolve string resources for tab and page titles.
     */
    Context context;

    public HomePageParser(Context context) {
        // The tab icon set depends on the mode at construction time: OTT registers eight tab
        // types, the other mode four (RECOMMEND, ORDER_SONG, MOVIE, MORE), so a tab type missing
        // from the active set finds no entry here.
        this.context = context;
        // 配置tab level icons
        if (AppConfig.isOtt()) {
            tabIcons.put(TabType.RECOMMEND, new Pair<>(R.drawable.ott_ic_tab_recommend, R.drawable.ott_ic_tab_recommend));
            tabIcons.put(TabType.ORDER_SONG, new Pair<>(R.drawable.ott_ic_tab_order_song, R.drawable.ott_ic_tab_order_song));
            tabIcons.put(TabType.APP_STORE, new Pair<>(R.drawable.ott_ic_tab_app, R.drawable.ott_ic_tab_app));
            tabIcons.put(TabType.DISCO, new Pair<>(R.drawable.ott_ic_tab_disco, R.drawable.ott_ic_tab_disco));
            tabIcons.put(TabType.MARKET, new Pair<>(R.drawable.ott_ic_tab_market, R.drawable.ott_ic_tab_market));
            tabIcons.put(TabType.LANGUAGE, new Pair<>(R.drawable.ott_ic_tab_language, R.drawable.ott_ic_tab_language));
            tabIcons.put(TabType.SETTING, new Pair<>(R.drawable.ott_ic_tab_setting, R.drawable.ott_ic_tab_setting));
            // Both halves resolve to the same drawable: when miAi is true the pair is (ai_help_mi,
            // ai_help_mi), otherwise (ai_help, ai_help).
            tabIcons.put(TabType.AI_HELP, new Pair<>(AppConfig.ui.ai.miAi ? R.drawable.ott_ic_tab_ai_help_mi : R.drawable.ott_ic_tab_ai_help, !AppConfig.ui.ai.miAi ? R.drawable.ott_ic_tab_ai_help : R.drawable.ott_ic_tab_ai_help_mi));
        } else {
            // Non-OTT tabs get distinct normal and selected drawables, unlike the OTT entries
            // above.
            tabIcons.put(TabType.RECOMMEND, new Pair<>(R.drawable.tpl_tab_recommend, R.drawable.tpl_tab_recommend_selected));
            tabIcons.put(TabType.ORDER_SONG, new Pair<>(R.drawable.tpl_tab_order_song, R.drawable.tpl_tab_order_song_selected));
            tabIcons.put(TabType.MOVIE, new Pair<>(R.drawable.tpl_tab_movie, R.drawable.tpl_tab_movie_selected));
            tabIcons.put(TabType.MORE, new Pair<>(R.drawable.tpl_tab_more, R.drawable.tpl_tab_more_selected));
        }

        // 配置module icons
        moduleIcons.put(ModuleResource.MODULE_SINGER, R.drawable.tpl_module_singer);
        // Most entries come in pairs of a normal and a pressed or selected drawable, looked up
        // separately through src, data-pressed and data-selected.
        moduleIcons.put(ModuleResource.MODULE_SINGER_PRESSED, R.drawable.tpl_module_singer_pressed);

        moduleIcons.put(ModuleResource.MODULE_SONG_LANG, R.drawable.tpl_module_song_lang);
        moduleIcons.put(ModuleResource.MODULE_SONG_LANG_PRESSED, R.drawable.tpl_module_song_lang_pressed);

        moduleIcons.put(ModuleResource.MODULE_PLAYLIST_NEW, R.drawable.tpl_module_playlist_new);
        moduleIcons.put(ModuleResource.MODULE_PLAYLIST_NEW_PRESSED, R.drawable.tpl_module_playlist_new_pressed);

        moduleIcons.put(ModuleResource.MODULE_RANK, R.drawable.tpl_module_rank);
        moduleIcons.put(ModuleResource.MODULE_RANK_PRESSED, R.drawable.tpl_module_rank_pressed);

        moduleIcons.put(ModuleResource.MODULE_SPECIAL_TOPIC, R.drawable.tpl_module_special_topic);
        moduleIcons.put(ModuleResource.MODULE_SPECIAL_TOPIC_PRESSED, R.drawable.tpl_module_special_topic_pressed);

        moduleIcons.put(ModuleResource.MODULE_SONG, R.drawable.tpl_module_song);
        moduleIcons.put(ModuleResource.MODULE_SONG_PRESSED, R.drawable.tpl_module_song_pressed);

        moduleIcons.put(ModuleResource.MODULE_PLAYLIST, R.drawable.tpl_module_playlist);
        moduleIcons.put(ModuleResource.MODULE_PLAYLIST_PRESSED, R.drawable.tpl_module_playlist_pressed);

        moduleIcons.put(ModuleResource.MODULE_SONG_TYPE, R.drawable.tpl_module_song_type);
        moduleIcons.put(ModuleResource.MODULE_SONG_TYPE_PRESSED, R.drawable.tpl_module_song_type_pressed);

        moduleIcons.put(ModuleResource.MODULE_SONG_TYPE_DRAMA, R.drawable.tpl_module_song_type_drama);
        moduleIcons.put(ModuleResource.MODULE_SONG_TYPE_DRAMA_PRESSED, R.drawable.tpl_module_song_type_drama_pressed);

        moduleIcons.put(ModuleResource.MODULE_SONG_STYLE, R.drawable.tpl_module_song_style);
        moduleIcons.put(ModuleResource.MODULE_SONG_STYLE_PRESSED, R.drawable.tpl_module_song_style_pressed);

        // Module, banner and background entries below have no pressed or selected variant.
        moduleIcons.put(ModuleResource.MODULE_0, R.drawable.tpl_module_0);
        moduleIcons.put(ModuleResource.MODULE_1, R.drawable.tpl_module_1);
        moduleIcons.put(ModuleResource.MODULE_2, R.drawable.tpl_module_2);
        moduleIcons.put(ModuleResource.MODULE_3, R.drawable.tpl_module_3);
        moduleIcons.put(ModuleResource.MODULE_4, R.drawable.tpl_module_4);
        moduleIcons.put(ModuleResource.MODULE_5, R.drawable.tpl_module_5);
        moduleIcons.put(ModuleResource.MODULE_BANNER_0, R.drawable.tpl_module_banner_0);
        moduleIcons.put(ModuleResource.MODULE_BANNER_1, R.drawable.tpl_module_banner_1);
        moduleIcons.put(ModuleResource.MODULE_BANNER_2, R.drawable.tpl_module_banner_2);
        moduleIcons.put(ModuleResource.MODULE_BANNER_3, R.drawable.tpl_module_banner_3);
        moduleIcons.put(ModuleResource.MODULE_BANNER_4, R.drawable.tpl_module_banner_4);

        // ott template resource
        moduleIcons.put(ModuleResource.MODULE_OTT_BANNER_0, R.drawable.tpl_module_ott_banner_0);
        moduleIcons.put(ModuleResource.MODULE_OTT_BANNER_1, R.drawable.tpl_module_ott_banner_1);
        moduleIcons.put(ModuleResource.MODULE_OTT_BANNER_2, R.drawable.tpl_module_ott_banner_2);
        moduleIcons.put(ModuleResource.MODULE_OTT_BANNER_3, R.drawable.tpl_module_ott_banner_3);
        moduleIcons.put(ModuleResource.MODULE_OTT_BANNER_4, R.drawable.tpl_module_ott_banner_4);

        moduleIcons.put(ModuleResource.MODULE_OTT_FAVORITE, R.drawable.tpl_module_ott_favorite);
        moduleIcons.put(ModuleResource.MODULE_OTT_FAVORITE_SELECTED, R.drawable.tpl_module_ott_favorite_selected);

        moduleIcons.put(ModuleResource.MODULE_OTT_PLAYLIST, R.drawable.tpl_module_ott_playlist);
        moduleIcons.put(ModuleResource.MODULE_OTT_PLAYLIST_SELECTED, R.drawable.tpl_module_ott_playlist_selected);

        moduleIcons.put(ModuleResource.MODULE_OTT_PLAYLIST_NEW, R.drawable.tpl_module_ott_playlist_new);
        moduleIcons.put(ModuleResource.MODULE_OTT_PLAYLIST_HOT, R.drawable.tpl_module_ott_playlist_hot);
        moduleIcons.put(ModuleResource.MODULE_OTT_PLAYLIST_HOT_2, R.drawable.tpl_module_ott_playlist_hot_2);

        moduleIcons.put(ModuleResource.MODULE_OTT_RANK, R.drawable.tpl_module_ott_rank);
        moduleIcons.put(ModuleResource.MODULE_OTT_RANK_SELECTED, R.drawable.tpl_module_ott_rank_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_RECENT, R.drawable.tpl_module_ott_recent);
        moduleIcons.put(ModuleResource.MODULE_OTT_RECENT_SELECTED, R.drawable.tpl_module_ott_recent_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_SINGER, R.drawable.tpl_module_ott_singer);
        moduleIcons.put(ModuleResource.MODULE_OTT_SINGER_SELECTED, R.drawable.tpl_module_ott_singer_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_SONG, R.drawable.tpl_module_ott_song);
        moduleIcons.put(ModuleResource.MODULE_OTT_SONG_SELECTED, R.drawable.tpl_module_ott_song_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_SONG_LOCAL, R.drawable.tpl_module_ott_song_local);
        moduleIcons.put(ModuleResource.MODULE_OTT_SONG_LOCAL_SELECTED, R.drawable.tpl_module_ott_song_local_selected);

        moduleIcons.put(ModuleResource.MODULE_OTT_APPSTORE, R.drawable.tpl_module_ott_appstore);
        moduleIcons.put(ModuleResource.MODULE_OTT_APPSTORE_SELECTED, R.drawable.tpl_module_ott_appstore_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_DISCO, R.drawable.tpl_module_ott_disco);

        moduleIcons.put(ModuleResource.MODULE_OTT_DRAMA, R.drawable.tpl_module_ott_drama);
        moduleIcons.put(ModuleResource.MODULE_OTT_HD, R.drawable.tpl_module_ott_hd);
        moduleIcons.put(ModuleResource.MODULE_OTT_TIKTOK, R.drawable.tpl_module_ott_tiktok);
        moduleIcons.put(ModuleResource.MODULE_OTT_CHILD, R.drawable.tpl_module_ott_child);
        moduleIcons.put(ModuleResource.MODULE_OTT_OLD_SONG, R.drawable.tpl_module_ott_old_song);
        moduleIcons.put(ModuleResource.MODULE_OTT_RECOMMEND, R.drawable.tpl_module_ott_recommend);
        moduleIcons.put(ModuleResource.MODULE_OTT_VIDEO_BROADCAST, R.drawable.tpl_module_ott_video_broadcast);
        moduleIcons.put(ModuleResource.MODULE_OTT_AI_HELPER, R.drawable.tpl_module_ott_ai_helper);
        moduleIcons.put(ModuleResource.MODULE_OTT_AI_HELPER_SELECTED, R.drawable.tpl_module_ott_ai_helper_selected);

        moduleIcons.put(ModuleResource.MODULE_OTT_SETTING, R.drawable.tpl_module_ott_setting);
        moduleIcons.put(ModuleResource.MODULE_OTT_SETTING_SELECTED, R.drawable.tpl_module_ott_setting_selected);
        moduleIcons.put(ModuleResource.MODULE_OTT_EXIT, R.drawable.tpl_module_ott_exit);
        moduleIcons.put(ModuleResource.MODULE_OTT_EXIT_SELECTED, R.drawable.tpl_module_ott_exit_selected);

        // Background drawables are registered in the same map, so they resolve through
        // getModuleResource like any module image.
        moduleIcons.put(ModuleResource.TPL_BG_0, R.drawable.tpl_bg_0);
        moduleIcons.put(ModuleResource.TPL_BG_1, R.drawable.tpl_bg_1);
        moduleIcons.put(ModuleResource.TPL_BG_2, R.drawable.tpl_bg_2);
        moduleIcons.put(ModuleResource.TPL_BG_3, R.drawable.tpl_bg_3);
        moduleIcons.put(ModuleResource.TPL_BG_4, R.drawable.tpl_bg_4);
    }

    /**
     * Never returns null and never throws: a missing file yields an empty HomeTab, and any failure
     * while reading or parsing yields a HomeTab with hidden set to true.
     */
    public HomeTab parse(File file) {
        HomeTab data = new HomeTab();
        try {
            // A missing file only logs; the returned HomeTab has no id, title or modules and is
            // not marked hidden.
            if (!file.exists()) {
                Logger2.debug("file %s not exist", file.getPath());
            } else {
                Document doc = openDocument(file);

                // Only the first div in the body is treated as the tab; get(0) throws when there
                // is none, which lands in the catch and hides the tab.
                Element page = doc.body().select("div").get(0);
                data.setId(page.attr(idAttr));
                // The data-name title is used only when names are shown; a TITLE module or
                // getTabTitle can still fill the title later.
                if (AppConfig.isNameShown()) {
                    data.setTitle(page.attr(nameAttr));
                }
                data.setPage(page.attr(pageAttr));

                // These three checks return early with hidden set, so icons, visibility and
                // modules are never parsed for a tab switched off by AppConfig.
                if (TextUtils.equals(data.getPage(), "app_store") && !AppConfig.ui.isDesktop) {
                    data.setHidden(true);
                    return data;
                }

                if (TextUtils.equals(data.getPage(), "language") && !AppConfig.ui.language.homepageButton) {
                    data.setHidden(true);
                    return data;
                }

                if (TextUtils.equals(data.getPage(), "ai_help") && !AppConfig.ui.ai.homepageButton) {
                    data.setHidden(true);
                    return data;
                }

                // The page value also picks the icons, so a page value with no matching TabType
                // gets the pair (0, 0).
                data.setIcons(findTabIcons(page.attr(pageAttr)));
                // Only the literal value "gone" makes the tab invisible; a missing attribute means
                // visible.
                data.setVisible(isVisible(page.attr(visibilityAttr)));

                ArrayList<HomeModuleBean> modules = new ArrayList<>();
                // Jsoup's select includes the element itself when it matches, so index 0 is the
                // page div and modules start at index 1; nested divs at any depth are also
                // returned and each is parsed as its own module.
                Elements children = page.select("div");
                if (children.size() > 0) {
                    for (int j = 1; j < children.size(); j++) {
                        HomeModuleBean module = parseModule(children.get(j));
                        // A TITLE module is not kept as a module; the text of its first span
                        // becomes the tab title, overriding data-name, and a later TITLE module
                        // overrides an earlier one.
                        if (module.getType().getValue().equals(ModuleType.TITLE.getValue())) {
                            data.setTitle(module.getTexts().get(0).getText());
                        } else {
                            modules.add(module);
                        }
                    }
                }

                // Falls back to a string resource chosen from the page value when neither
                // data-name nor a TITLE module gave a title.
                if (TextUtils.isEmpty(data.getTitle())) {
                    data.setTitle(getTabTitle(data.getPage()));
                }
                data.setModules(modules);
            }
        } catch (Exception e) {
            // Any exception from parseModule, such as a non-numeric interval or style value or an
            // unknown color, ends up here and hides the whole tab.
            Logger2.debug("parseHtml error: %s", e.getLocalizedMessage());
            data.setHidden(true);
        }
        return data;
    }

    /**
     * Builds one module from a div: position and size from its style, type and animation from data
     * attributes, images and action from img tags, and texts from span tags.
     */
    private HomeModuleBean parseModule(Element elem) {
        HomeModuleBean module = new HomeModuleBean();
        module.setId(elem.attr(idAttr));
        // An absent or unknown data-animation value becomes SCALE.
        module.setAnimation(parseAnimation(elem.attr(animationAttr)));

        // Integer.parseInt throws on a non-numeric interval, and the exception propagates to
        // parse.
        if (!TextUtils.isEmpty(elem.attr(intervalAttr))) {
            module.setInterval(Integer.parseInt(elem.attr(intervalAttr)));
        }

        // Only left, top, width and height are read; values arrive with px and spaces stripped, so
        // "left: 40px" gives 40.
        Map<String, String> styles = parseStyle(elem.attr(styleAttr));
        if (styles.get("left") != null) {
            module.setLeft(Integer.parseInt(styles.get("left")));
        }

        if (styles.get("top") != null) {
            module.setTop(Integer.parseInt(styles.get("top")));
        }

        if (styles.get("width") != null) {
            module.setWidth(Integer.parseInt(styles.get("width")));
        }

        if (styles.get("height") != null) {
            module.setHeight(Integer.parseInt(styles.get("height")));
        }

        // An absent or unknown data-type becomes IMAGE.
        module.setType(parseModuleType(elem.attr(typeAttr)));

        if (!elem.select("img").isEmpty()) {
            // A BANNER keeps every img as a slide with its own image and action; other types use
            // only the first img.
            if (module.getType() == ModuleType.BANNER) {
                List<BannerImageBean> images = new ArrayList<>();
                for (Element image : elem.select("img")) {
                    BannerImageBean bannerImage = new BannerImageBean();
                    bannerImage.setImage(getModuleResource(image.attr(srcAttr)));
                    bannerImage.setAction(parseAction(image.attr(hrefAttr)));
                    images.add(bannerImage);
                }
                module.setBanners(images);
            } else {
                Element image = elem.select("img").get(0);
                module.setImage(getModuleResource(image.attr(srcAttr)));
                // A missing data-pressed or data-selected attribute normally resolves to 0 through
                // getModuleResource.
                module.setPressedImage(getModuleResource(image.attr(pressedAttr)));
                module.setSelectedImage(getModuleResource(image.attr(selectedAttr)));
                module.setAction(parseAction(image.attr(hrefAttr)));
            }
        }

        // Texts are filtered by language: a span is considered only when its data-lang equals
        // CommonConfig.currentLang or is "single" or "double".
        if (!elem.select("span").isEmpty()) {
            ArrayList<ModuleText> texts = new ArrayList<>();
            Elements textSpans = elem.select("span");
            // Fallback text used only when no span was accepted into the list; it starts as an
            // empty ModuleText and is replaced by each "single" or "double" span that does not
            // match the current mode.
            ModuleText text = new ModuleText();
            for (Element span : textSpans) {
                String lang = span.attr(langAttr);
                if (TextUtils.equals(CommonConfig.currentLang, lang) || TextUtils.equals("single", lang) || TextUtils.equals("double", lang)) {
                    ModuleText m = new ModuleText();

                    String value = span.text();
                    // The pattern is the two characters backslash and n as written in the
                    // template, not a newline; each occurrence becomes the platform line
                    // separator.
                    String separatorString = "\\n";
                    if (!TextUtils.isEmpty(value)) {
                        value = value.replace(separatorString, System.getProperty("line.separator"));
                    }
                    m.setText(value);

                    // Span style adds right, font-size, color and text-align to what module styles
                    // read.
                    Map<String, String> spanStyle = parseStyle(span.attr(styleAttr));
                    if (spanStyle.get("left") != null) {
                        m.setLeft(Integer.parseInt(spanStyle.get("left")));
                    }
                    if (spanStyle.get("right") != null) {
                        m.setRight(Integer.parseInt(spanStyle.get("right")));
                    }
                    if (spanStyle.get("top") != null) {
                        m.setTop(Integer.parseInt(spanStyle.get("top")));
                    }
                    if (spanStyle.get("font-size") != null) {
                        m.setFontSize(Integer.parseInt(spanStyle.get("font-size")));
                    }
                    // Color.parseColor accepts values such as "#RRGGBB" or "#AARRGGBB" and throws
                    // on anything it cannot parse.
                    if (spanStyle.get("color") != null) {
                        m.setColor(Color.parseColor(spanStyle.get("color")));
                    }
                    // Centering is on only for the exact value "center"; any other or missing
                    // text-align leaves it off.
                    m.setCenter(TextUtils.equals("center", spanStyle.get("text-align")));
                    // The && binds tighter than ||, so this matches a "double" span in
                    // double-language mode or a "single" span otherwise; such a span's text is
                    // replaced by the title of the page its module action opens, reached through
                    // module.getAction().
                    if (CommonConfig.doubleLang && TextUtils.equals(lang, "double") || !CommonConfig.doubleLang && TextUtils.equals(lang, "single")) {
                        m.setText(getPageTitle(module.getAction().getType()));
                        texts.add(m);
                    } else if (TextUtils.equals(CommonConfig.currentLang, lang)) {
                        texts.add(m);
                    } else {
                        // A "single" or "double" span for the other mode is remembered; with
                        // several, the last one wins.
                        text = m;
                    }
                }
            }
            // Example: doubleLang false, currentLang "en", spans "en", "single", "double": the
            // first two are added and the "double" span is dropped; with only a "double" span it
            // becomes the sole text.
            if (texts.isEmpty()) {
                texts.add(text);
            }
            module.setTexts(texts);
        }
        return module;
    }

    /**
     * Maps a page value to its localized tab title; any page not listed, including an empty one,
     * gets the home page title.
     */
    private String getTabTitle(String page) {
        switch (page) {
            case "recommend":
                // The recommend tab shows the recommend title when isRecommendTab() or isMiOtt()
                // is true and the home page title otherwise.
                return StringUtils.getString(context, AppConfig.isRecommendTab() || AppConfig.isMiOtt() ? R.string.home_menu_tab_recommend : R.string.home_menu_tab_home_page);
            case "order_song":
                return StringUtils.getString(context, R.string.home_menu_tab_order_song);
            case "app_store":
                return StringUtils.getString(context, R.string.home_menu_tab_app_store);
            case "disco":
                return StringUtils.getString(context, R.string.home_menu_tab_disco);
            case "market":
                return StringUtils.getString(context, R.string.home_menu_tab_market);
            case "language":
                return StringUtils.getString(context, R.string.home_menu_tab_language);
            case "ai_help":
                return StringUtils.getString(context, AppConfig.ui.ai.miAi ? R.string.home_menu_tab_ai_help_mi : R.string.home_menu_tab_ai_help);
            case "setting":
                return StringUtils.getString(context, R.string.home_menu_tab_setting);
        }
        return StringUtils.getString(context, R.string.home_menu_tab_home_page);
    }

    /**
     * Maps an action's page type to a localized page name for the single or double language spans;
     * types not listed, such as NOOP, get the song page name.
     */
    private String getPageTitle(TemplateItem type) {
        switch (type) {
            case SONG:
                return StringUtils.getString(context, R.string.page_song);
            case SINGER:
                return StringUtils.getString(context, R.string.page_singer);
            case RANK:
                return StringUtils.getString(context, R.string.page_rank);
            case PLAYLIST:
                return StringUtils.getString(context, R.string.page_playlist);
            case SONG_LOCAL:
                return StringUtils.getString(context, R.string.page_song_local);
            case FAVORITE:
                return StringUtils.getString(context, R.string.page_favorite);
            case RECENT:
                return StringUtils.getString(context, R.string.page_recent);
            case RECOMMEND:
                return StringUtils.getString(context, R.string.page_recommend);
            case APP_STORE:
                return StringUtils.getString(context, R.string.page_app_store);
            case PLAYLIST_HOT:
                return StringUtils.getString(context, R.string.page_song_hot);
            case PLAYLIST_NEW:
                return StringUtils.getString(context, R.string.page_song_new);
            case PLAYLIST_TIKTOK:
                return StringUtils.getString(context, R.string.page_song_tiktok);
            case PLAYLIST_DRAMA:
                return StringUtils.getString(context, R.string.page_song_drama);
            case PLAYLIST_CHILD:
                return StringUtils.getString(context, R.string.page_song_child);
            case PLAYLIST_DISCO:
                return StringUtils.getString(context, R.string.page_song_disco);
            case PLAYLIST_HD:
                return StringUtils.getString(context, R.string.page_song_hd);
            case PLAYLIST_OLD_SONG:
                return StringUtils.getString(context, R.string.page_song_old_song);
            case VIDEO_BROADCAST:
                return StringUtils.getString(context, R.string.page_video_broadcast);
        }
        return StringUtils.getString(context, R.string.page_song);
    }

    /**
     * Parses an inline CSS style into a name to value map after removing every space and every
     * "px" anywhere in the string.
     */
    private Map<String, String> parseStyle(String source) {
        Map<String, String> map = new HashMap<>();

        String pxString = "px";

        // Example: "left: 10px; top:20px;" becomes "left:10;top:20;" and then the map {left=10,
        // top=20}; split drops the trailing empty entry after the last semicolon.
        source = source.replace(" ", "");
        source = source.replace(pxString, "");
        if (source.isEmpty()) {
            return map;
        }
        // An empty style returns an empty map before splitting, so callers see null for every key.
        String[] pairs = source.split(";");
        for (String pair : pairs) {
            String[] kv = pair.split(":");
            // A repeated key keeps its last value; an entry without a colon makes kv[1] throw,
            // which parse catches.
            map.put(kv[0], kv[1]);
        }

        return map;
    }

    /**
     * Splits a data-href value on the file separator into page type, optional value and optional
     * extra, so "song/123/x" gives type SONG, value "123", extra "x"; parts past the third are
     * ignored.
     */
    public static ModuleAction parseAction(String source) {
        // On Android File.separator is "/", which split treats as a plain character; an unmatched
        // first part becomes NOOP.
        String[] parts = source.split(File.separator);
        ModuleAction action = new ModuleAction();
        action.setType(parsePageType(parts[0]));
        if (parts.length > 1) {
            action.setValue(parts[1]);
        }
        if (parts.length > 2) {
            action.setExtra(parts[2]);
        }
        return action;
    }

    /**
     * Reads the file as UTF-8; an IOException from Jsoup reaches parse's catch and hides the tab.
     */
    private Document openDocument(File file) throws java.io.IOException {
        return Jsoup.parse(file, "utf-8");
    }

    private boolean isVisible(String attr) {
        return !"gone".equals(attr);
    }

    /**
     * Returns the icon pair for the TabType whose value equals the name; a matching type with no
     * entry in the active icon set returns null rather than the default.
     */
    private Pair<Integer, Integer> findTabIcons(String name) {
        TabType[] types = TabType.values();
        for (TabType type : types) {
            if (type.getValue().equals(name)) {
                return tabIcons.get(type);
            }
        }
        // The (0, 0) default applies only when no TabType value matches.
        return new Pair<>(0, 0);
    }

    /**
     * Linear search over the enum values, falling back to IMAGE when nothing matches.
     */
    private ModuleType parseModuleType(String name) {
        ModuleType[] types = ModuleType.values();
        for (ModuleType type : types) {
            if (type.getValue().equals(name)) {
                return type;
            }
        }
        return ModuleType.IMAGE;
    }

    private AnimationType parseAnimation(String name) {
        AnimationType[] types = AnimationType.values();
        for (AnimationType type : types) {
            if (type.getValue().equals(name)) {
                return type;
            }
        }
        return AnimationType.SCALE;
    }

    /**
     * Static so parseAction can use it; unmatched values, including an empty one, become NOOP.
     */
    public static TemplateItem parsePageType(String value) {
        TemplateItem[] types = TemplateItem.values();
        for (TemplateItem type : types) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return TemplateItem.NOOP;
    }

    /**
     * Resolves a template resource name to a drawable id, matching only enum entries that are also
     * present in moduleIcons.
     */
    private int getModuleResource(String name) {
        ModuleResource[] types = ModuleResource.values();
        for (ModuleResource type : types) {
            if (type.getValue().equals(name) && moduleIcons.containsKey(type)) {
                return moduleIcons.get(type);
            }
        }
        // Zero is returned for unknown names and for names whose ModuleResource has no registered
        // drawable.
        return 0;
    }
}
