package com.belbevio.muse.desktop.common.bean;

import com.belbevio.muse.desktop.network.http.response.UpgradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The age test server's age_config.json: the file servers to download from, the test videos and
 * files (one is picked per box), and upgrade packs for the manager app, one per app signature.
 */
public class AgeConfig {
    private List<String> servers = new ArrayList<>();
    private List<AgeConfigFile> videos = new ArrayList<>();
    private List<AgeConfigFile> files = new ArrayList<>();
    private List<UpgradeResponse> packs = new ArrayList<>();

    public List<String> getServers() {
        return servers;
    }

    public List<AgeConfigFile> getVideos() {
        return videos == null ? new ArrayList<>() : videos;
    }

    public List<AgeConfigFile> getFiles() {
        return files == null ? new ArrayList<>() : files;
    }

    public List<UpgradeResponse> getPacks() {
        return packs;
    }

    public boolean isPacksEmpty() {
        return packs == null || packs.isEmpty();
    }
}
