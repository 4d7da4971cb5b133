/*
 * Checks how PlayerSelector picks a player type from three inputs: the name saved in AppDatabase2,
 * AppConfig's configured default and the device model. A saved name beats the configured default.
 * On model X96Air_P3, a saved IJK player becomes the thunder player and that choice is written
 * back to the settings. tearDown clears the configured default because it is shared static state.
 */
package com.belbevio.muse.desktop.feature.playerselect;

import static org.junit.Assert.assertEquals;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectorTest {
    private final AppDatabase2 settings = new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson());

    @After
    public void tearDown() {
        AppConfig.config.player.defaultPlayerType = "";
    }

    @Test
    public void thePlayerTheSettingsNameWinsOverTheConfiguredDefault() {
        AppConfig.config.player.defaultPlayerType = "IjkPlayer";
        settings.savePlayerType(PlayerType.MEDIA_PLAYER.getPlayerName());

        PlayerSelector selector = new PlayerSelector(settings);
        selector.start();

        assertEquals(PlayerType.MEDIA_PLAYER, selector.getPlayerType());
    }

    @Test
    public void anX96BoxSavedOnIjkMovesToTheThunderPlayer() {
        // ShadowBuild changes Build.MODEL for this test only; Robolectric resets it between tests.
        ShadowBuild.setModel("X96Air_P3");
        settings.savePlayerType(PlayerType.IJK_PLAYER.getPlayerName());

        PlayerSelector selector = new PlayerSelector(settings);
        selector.start();

        assertEquals(PlayerType.THUNDER_PLAYER, selector.getPlayerType());
        // The replacement is stored in the settings as well, not only returned by the selector.
        assertEquals(PlayerType.THUNDER_PLAYER, settings.getPlayerType());
    }
}
