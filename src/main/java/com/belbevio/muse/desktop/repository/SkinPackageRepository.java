package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.dao.SkinPackageDao;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.SkinPackageGetRequest;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The skin packages: the list the local media server offers, one package fetched for this
 * screen's size, and the package in use (the one set last, else the saved user, store or default
 * one for the screen's orientation).
 */
@Singleton
public class SkinPackageRepository {
    private final MuseHttpClient network;
    private final DeviceRepository deviceRepository;
    private final SkinPackageDao skinPackageDao;
    private SkinPackage current;

    @Inject
    public SkinPackageRepository(MuseHttpClient network, DeviceRepository deviceRepository, SkinPackageDao skinPackageDao) {
        this.network = network;
        this.deviceRepository = deviceRepository;
        this.skinPackageDao = skinPackageDao;
    }

    /** The server's packages; a failed answer gives an empty list. */
    public Observable<List<SkinPackage>> findAll() {
        return network.getAllSkinPackage().map(res -> {
            if (!res.isOK() || res.list == null) {
                return new ArrayList<SkinPackage>();
            }
            return res.list;
        });
    }

    /** An empty id asks for the package the store chose. */
    public Observable<SkinPackageGetResponse> fetchSkin(String id) {
        int width = ScreenUtils.getScreenWidth(CommonConfig.getAppContext());
        int height = ScreenUtils.getScreenHeight(CommonConfig.getAppContext());
        return network.getSkinPackage(new SkinPackageGetRequest(id, width, height));
    }

    public synchronized SkinPackage getCurrent() {
        if (current == null) {
            boolean portrait = AppConfig.isPortrait();
            SkinPackage saved = portrait ? skinPackageDao.getUserSelectedPortrait() : skinPackageDao.getUserSelectedLandscape();
            if (saved == null) {
                saved = portrait ? skinPackageDao.getStoreConfigPortrait() : skinPackageDao.getStoreConfigLandscape();
            }
            if (saved == null) {
                saved = portrait ? skinPackageDao.getDefaultPortrait() : skinPackageDao.getDefaultLandscape();
            }
            current = saved;
        }
        return current;
    }

    public synchronized void setCurrent(SkinPackage skinPackage) {
        this.current = skinPackage;
    }
}
