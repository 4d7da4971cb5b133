package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.ViewModel;

import com.belbevio.mi.MiManager;
import com.belbevio.muse.desktop.common.bean.OriginAccompConf;
import com.belbevio.muse.desktop.common.bean.VolumeConf;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.store.StoreManager;

import javax.inject.Inject;

/**
 * The audio settings page's model: the public-play and ordered-song volumes and how they carry
 * over between songs, original vocal or accompaniment, the maximum volume, and the voice
 * assistant (on/off, volume, type). Each change is kept and applied at once.
 */
public class OttSettingManager extends ViewModel {

    private final StoreManager storeManager;
    private final AiManager aiManager;
    private final AppDatabase2 database;
    private final MuseVolumeController volumeController;

    @Inject
    public OttSettingManager(StoreManager storeManager, AiManager aiManager, AppDatabase2 database,
                             MuseVolumeController volumeController) {
        this.storeManager = storeManager;
        this.aiManager = aiManager;
        this.database = database;
        this.volumeController = volumeController;
    }

    public VolumeConf getVolumeSetting() {
        return storeManager.getVolumeConf();
    }

    public OriginAccompConf getOriginAccompSetting() {
        return storeManager.getOriginAccompConf();
    }

    public void setPubPlayVolume(int volume) {
        VolumeConf conf = getVolumeSetting();
        conf.pub_play_volume = volume;
        storeManager.setVolumeConf(conf);
        volumeController.setPublicVolume(volume);
    }

    public void setPubPlaySwitchVolumeType(int type) {
        VolumeConf conf = getVolumeSetting();
        conf.pub_play_switch_volume_type = type;
        storeManager.setVolumeConf(conf);
    }

    public void setOrderSongVolume(int volume) {
        VolumeConf conf = getVolumeSetting();
        conf.order_song_volume = volume;
        storeManager.setVolumeConf(conf);
        volumeController.setOrderVolume(volume);
    }

    public void setOrderSongSwitchVolumeType(int type) {
        VolumeConf conf = getVolumeSetting();
        conf.order_song_switch_volume_type = type;
        storeManager.setVolumeConf(conf);
    }

    /** 1 is the original vocal, 2 the accompaniment. */
    public void setPubPlayOriginAccomp(int originAccomp) {
        OriginAccompConf conf = getOriginAccompSetting();
        conf.pub_play_origin_accomp = originAccomp;
        storeManager.setOriginAccompConf(conf);
    }

    public void setPubPlaySwitchOriginAccompType(int type) {
        OriginAccompConf conf = getOriginAccompSetting();
        conf.pub_play_switch_origin_accomp_type = type;
        storeManager.setOriginAccompConf(conf);
    }

    public void setOrderSongOriginAccomp(int originAccomp) {
        OriginAccompConf conf = getOriginAccompSetting();
        conf.order_song_origin_accomp = originAccomp;
        storeManager.setOriginAccompConf(conf);
    }

    public void setOrderSongSwitchOriginAccompType(int type) {
        OriginAccompConf conf = getOriginAccompSetting();
        conf.order_song_switch_origin_accomp_type = type;
        storeManager.setOriginAccompConf(conf);
    }

    public int getMaxVolume() {
        return storeManager.getMaxVolume();
    }

    public void setMaxVolume(int volume) {
        storeManager.setMaxVolume(volume);
    }

    /** The assistant's speech volume. */
    public int getAiVolume() {
        return database.getAiVolume();
    }

    public void setAiVolume(int volume) {
        database.saveAiVolume(volume);
        MiManager.getInstance().setTtsVolume(volume);
    }

    public boolean isAiEnabled() {
        return database.isAiEnabled();
    }

    public void setAiEnabled(boolean enabled) {
        database.setAiEnabled(enabled);
        if (enabled) {
            aiManager.enable();
        } else {
            aiManager.disable();
        }
    }

    /** The assistant's controls are hidden while the assistant could not start. */
    public boolean isAiControlHidden() {
        return !aiManager.isInitialized();
    }

    /** The type can be chosen unless the box's config locks it. */
    public boolean isAiTypeSelectable() {
        return !database.isAiTypeLocked();
    }

    public int getAiType() {
        return aiManager.getAiType();
    }

    /** The user's choice: kept as the user's type and applied (the app restarts to use it). */
    public void setAiType(int type) {
        database.setUserAiType(type);
        aiManager.setAiType(type);
    }
}
