/*
 * Holds the light state for playback. When a PlayCtrl is set, its light ids are cached, and a door
 * light maps an id to a code. Two flags mark whether the pause or mute light has taken over.
 * Callers record the shown light with setCurrentLight, copy it aside with saveCurrentLight before
 * an override, and get it back with recoverLastLight, which also clears both flags. Reading the
 * pause id, or the mute id with enable set, raises the matching flag, so isLightOverridden
 * reflects those reads until a reset.
 */
package com.belbevio.muse.desktop.feature.light;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.PlayCtrlItem;
import timber.log.Timber;

@Singleton
public class LightCtrl {
    @Inject
    public LightCtrl() {
    }


    /**
     * Starts on; toggleAiAutoLight flips it and setAiAutoLight sets it, and this class only reads
     * it back.
     */
    private boolean aiAutoLight = true;

    private PlayCtrl playCtrl;
    private DoorLight doorLight;

    private String openRoomLightId;
    private String closeRoomLightId;
    private String pauseLightId;
    private String muteLightId;
    private String discoLightId = "";

    private String lastLightCode;

    private boolean pauseLightActive = false;
    private boolean muteLightActive = false;
    private String currentLight = "";

    public void setPlayCtrl(PlayCtrl playCtrl) {
        // A null or empty PlayCtrl is replaced by a fresh one, so loadLightIds and later lookups
        // never run on null; the cached ids are refreshed on every call.
        this.playCtrl = playCtrl == null || playCtrl.isEmpty() ? new PlayCtrl() : playCtrl;
        loadLightIds();
    }

    public PlayCtrl getPlayCtrl() {
        return playCtrl;
    }

    public void setDoorLight(DoorLight doorLight) {
        this.doorLight = doorLight;
    }

    public String getLightCode(String lightId) {
        // Returns "" until a DoorLight is set; after that, the DoorLight does the lookup.
        return doorLight == null ?  "" : doorLight.getCodeByType(lightId);
    }

    private void loadLightIds() {
        // These ids stay null until setPlayCtrl runs; the disco id comes from the song-tag lookup
        // for "disco".
        openRoomLightId = playCtrl.getOpenRoomLightId();
        closeRoomLightId = playCtrl.getCloseRoomLightId();
        pauseLightId = playCtrl.getPauseLightId();
        muteLightId = playCtrl.getMuteLightId();
        discoLightId = playCtrl.getLightIdBySongTag("disco");
    }

    public String getOpenRoomLightId() {
        return openRoomLightId;
    }

    public String getCloseRoomLightId() {
        return closeRoomLightId;
    }

    public String getPauseLightId() {
        // Reading the id is what marks the pause light active, so call this only when the pause
        // light is really being applied; resetPauseLight or recoverLastLight clears the flag.
        pauseLightActive = true;
        return pauseLightId;
    }

    public String getDiscoLightId() {
        return discoLightId;
    }

    public void resetPauseLight() {
        pauseLightActive = false;
    }

    public boolean isPauseLightActive() {
        return pauseLightActive;
    }

    public String getMuteLightId(boolean enable) {
        // With enable false the id is returned without raising the mute flag, so callers can look
        // it up without marking an override.
        if (enable) muteLightActive = true;
        return muteLightId;
    }

    public void resetMuteLight() {
        muteLightActive = false;
    }

    public boolean isMuteLightActive() {
        return muteLightActive;
    }

    public void resetLights() {
        resetPauseLight();
        resetMuteLight();
    }

    public void toggleAiAutoLight() {
        aiAutoLight = !aiAutoLight;
    }

    public void setAiAutoLight(boolean aiAutoLight) {
        Timber.d("LightCtrl setAiAutoLight: %s", aiAutoLight);
        this.aiAutoLight = aiAutoLight;
    }

    public boolean isAiAutoLight() {
        return aiAutoLight;
    }

    public boolean isLightOverridden() {
        return pauseLightActive || muteLightActive;
    }

    public String recoverLastLight() {
        Timber.d("LightCtrl recoverLastLight: %s", lastLightCode);
        resetLights();
        return lastLightCode;
    }

    public void saveCurrentLight() {
        // Each call replaces the saved code, so call it once before the override light is set,
        // while currentLight still holds the normal light.
        this.lastLightCode = getCurrentLight();
        Timber.d("LightCtrl PlayCtrl saveCurrentLight: %s", lastLightCode);
    }

    public String getCurrentLight() {
        return currentLight;
    }

    public void setCurrentLight(String light) {
        this.currentLight = light;
    }

    public boolean isSameLight(String lightCode) {
        // An empty or null code counts as the same light. For example, "" gives true, and "A"
        // gives true only when currentLight is "A".
        return TextUtils.isEmpty(lightCode) || lightCode.equals(currentLight);
    }

    public boolean hasPauseLight() {
        return !TextUtils.isEmpty(pauseLightId);
    }

    public boolean hasMuteLight() {
        return !TextUtils.isEmpty(muteLightId);
    }

    public boolean isPlayCtrlEmpty() {
        return playCtrl == null || playCtrl.isEmpty();
    }

    /** The light saved before the pause or mute light took over, or null; the overrides stay. */
    public String getLastLight() {
        return lastLightCode;
    }

    /**
     * A light for a song with no light of its own: a random mode of the play ctrl when random is
     * set, otherwise the mode the play ctrl lists for the tag "default"; "" with neither.
     */
    public String getDefaultLight(boolean random) {
        if (random) {
            PlayCtrlItem item = playCtrl == null ? null : playCtrl.getRandomCtrlItem();
            return item == null || item.getId() == null ? "" : item.getId();
        }
        // Without a PlayCtrl the result is ""; with one, the tag lookup decides.
        return playCtrl == null ? "" : playCtrl.getLightIdBySongTag("default");
    }

    /** The first mode of the play ctrl, or "" with none. */
    public String getFirstLight() {
        if (isPlayCtrlEmpty()) {
            return "";
        }
        // Reached only when isPlayCtrlEmpty is false; a null entry or a null id still yields "".
        PlayCtrlItem item = playCtrl.getConfig().get(0);
        return item == null || item.getId() == null ? "" : item.getId();
    }
}
