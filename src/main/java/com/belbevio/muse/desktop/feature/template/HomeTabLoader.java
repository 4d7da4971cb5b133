package com.belbevio.muse.desktop.feature.template;

import android.app.Application;

import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Reads the home tabs of a skin folder. The folder's config.json may list the tab template files
 * in order ("tabs"); without that list every .html file in the folder is a tab, in name order.
 * Each file goes through HomePageParser, and the tabs it hides are left out.
 */
public class HomeTabLoader {
    private final Gson gson;
    private final Application application;

    @Inject
    public HomeTabLoader(Gson gson, Application application) {
        this.gson = gson;
        this.application = application;
    }

    /** Never null: a missing or empty folder gives no tabs. */
    public List<HomeTab> load(String skinDir) {
        List<HomeTab> tabs = new ArrayList<>();
        if (skinDir == null) {
            return tabs;
        }
        HomePageParser parser = new HomePageParser(application);
        for (File file : findTabFiles(new File(skinDir))) {
            HomeTab tab = parser.parse(file);
            if (!tab.isHidden()) {
                tabs.add(tab);
            }
        }
        Timber.d("HomeTabLoader %s: %d tabs", skinDir, tabs.size());
        return tabs;
    }

    private List<File> findTabFiles(File dir) {
        List<File> files = new ArrayList<>();
        TabList list = readTabList(new File(dir, "config.json"));
        if (list != null && list.tabs != null) {
            for (String name : list.tabs) {
                files.add(new File(dir, name));
            }
            return files;
        }
        File[] htmls = dir.listFiles((d, name) -> name.endsWith(".html"));
        if (htmls != null) {
            Arrays.sort(htmls);
            files.addAll(Arrays.asList(htmls));
        }
        return files;
    }

    private TabList readTabList(File config) {
        if (!config.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(config), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, TabList.class);
        } catch (Exception e) {
            Timber.w(e, "HomeTabLoader read %s", config);
            return null;
        }
    }

    /** The part of a skin's config.json that orders its tabs. */
    private static class TabList {
        List<String> tabs;
    }
}
