package com.belbevio.muse.desktop.network.http.request;

/**
 * Reports the scene the box is in (scene_type).
 */
public class ReportBoxSceneRequest {
    public int scene_type;

    public ReportBoxSceneRequest(int sceneType) {
        this.scene_type = sceneType;
    }
}
