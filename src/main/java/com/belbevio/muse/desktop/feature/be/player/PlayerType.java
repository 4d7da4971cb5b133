/*
 * Lists the player implementations, each pairing a name string with a string resource id for its
 * display label. Labels are shared: for example IJK_PLAYER and KEEP_PLAYER_IJK_PLAYER both use
 * player_type_ijkplayer, and several A40 constants, SDM_A40_VLC_PLAYER among them, use
 * player_type_mediaplayer.
 */
package com.belbevio.muse.desktop.feature.be.player;

import com.belbevio.muse.desktop.R;

public enum PlayerType {

  IJK_PLAYER("IjkPlayer", R.string.player_type_ijkplayer),
  KEEP_PLAYER_IJK_PLAYER("KeepPlayerIjkPlayer", R.string.player_type_ijkplayer),

  MEDIA_PLAYER("MediaPlayer", R.string.player_type_mediaplayer),
  SK_A40_PLAYER("SKa40Player", R.string.player_type_mediaplayer),
  OG_A40_THUNDER_PLAYER("OGa40ThunderPlayer", R.string.player_type_thunder),
  OG_A40_MEDIA_PLAYER("OGa40MediaPlayer", R.string.player_type_mediaplayer),
  OG_3A_THUNDER_PLAYER("Og3AThunderPlayer", R.string.player_type_thunder),
  RK_3568_MEDIA_PLAYER("Rk3568MediaPlayer", R.string.player_type_mediaplayer),

  /**
   * 播放器类型，海思
   */
  HISI_PLAYER("HisiPlayer", R.string.player_type_hisi),

  /**
   * 播放器类型，迅雷
   */
  THUNDER_PLAYER("ThunderPlayer", R.string.player_type_thunder),

  /**
   * 车机类
   */
  CAR_THUNDER_PLAYER("CarThunderPlayer", R.string.player_type_thunder),
  YML_A40_PLAYER("Ymla40MediaPlayer", R.string.player_type_mediaplayer),
  KEEP_PLAYER_THUNDER_PLAYER("KeepPlayerThunderPlayer", R.string.player_type_thunder),
  SDM_A40_PLAYER("SdmA40MediaPlayer", R.string.player_type_mediaplayer),
  SDM_A40_VLC_PLAYER("SdmA40VlcPlayer", R.string.player_type_mediaplayer),
  SG_A40_PLAYER("SgA40MediaPlayer", R.string.player_type_mediaplayer),
  ;

  /**
   * Returns the first constructor argument, e.g. "Rk3568MediaPlayer" for RK_3568_MEDIA_PLAYER,
   * which differs from name() giving "RK_3568_MEDIA_PLAYER".
   */
  public String getPlayerName() {
    return playerName;
  }

  private String playerName;
  private int labelResId;

  /**
   * txt becomes playerName; labelResId is an Android string resource id.
   */
  PlayerType(String txt, int labelResId) {
    this.playerName = txt;
    this.labelResId = labelResId;
  }
}
