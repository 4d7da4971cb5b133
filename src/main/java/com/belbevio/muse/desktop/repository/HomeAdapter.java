package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.db.dao.SkinBannerDao;
import com.belbevio.muse.desktop.db.entity.SkinBanner;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.SkinBannerRequest;
import com.belbevio.muse.desktop.network.http.response.SkinBannerResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The home screen's banners: the banners last fetched from the cloud service, and which of them
 * the user chose to show. The choice is kept in AppDatabase2 as hrefs; an empty choice shows
 * every banner.
 */
@Singleton
public class HomeAdapter {
    private final MuseHttpClient api;
    private final SkinBannerDao bannerDao;
    private final AppDatabase2 database;

    private List<String> bannerHrefs = new ArrayList<>();
    private List<String> filteredHrefs = new ArrayList<>();
    private List<SkinBanner> skinBanners;

    @Inject
    public HomeAdapter(MuseHttpClient api, SkinBannerDao bannerDao, AppDatabase2 database) {
        this.api = api;
        this.bannerDao = bannerDao;
        this.database = database;
    }

    /**
     * Takes the hrefs of the banners a module can show. The filtered hrefs are the chosen ones
     * among them; when none of them is chosen, none is filtered out.
     */
    public void filterHrefs(List<String> hrefs) {
        bannerHrefs = new ArrayList<>(hrefs);
        List<String> selected = database.getBannerHrefs();
        List<String> filtered = new ArrayList<>();
        for (String href : hrefs) {
            if (selected.contains(href)) {
                filtered.add(href);
            }
        }
        filteredHrefs = filtered.isEmpty() ? new ArrayList<>(hrefs) : filtered;
    }

    public List<String> getFilteredHrefs() {
        return filteredHrefs;
    }

    /** The hrefs of the banners the home screen can show. */
    public List<String> getBannerHrefs() {
        return bannerHrefs;
    }

    /** The hrefs the user chose to show; empty when every banner is shown. */
    public List<String> getSelectedBannerHrefs() {
        return database.getBannerHrefs();
    }

    /** The banners stored from the last fetch. */
    public List<SkinBanner> getSkinBanners() {
        if (skinBanners == null) {
            skinBanners = bannerDao.getAll();
        }
        return skinBanners;
    }

    /** Fetches a banner module's banners; an OK answer replaces the stored banners. */
    public Observable<List<SkinBanner>> loadSkinBanners(String bannerId, String type) {
        return api.getSkinBanners(new SkinBannerRequest(bannerId, type))
                .filter(SkinBannerResponse::isOK)
                .map(this::storeBanners);
    }

    private List<SkinBanner> storeBanners(SkinBannerResponse response) {
        List<SkinBanner> banners = response.list == null ? new ArrayList<>() : response.list;
        bannerDao.deleteAll();
        bannerDao.insertAll(banners);
        skinBanners = banners;
        return banners;
    }

    /** Reads the stored banners again, after the skin changed. */
    public void refresh() {
        skinBanners = bannerDao.getAll();
    }
}
