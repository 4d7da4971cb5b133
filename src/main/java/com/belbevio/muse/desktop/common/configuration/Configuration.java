package com.belbevio.muse.desktop.common.configuration;

import com.belbevio.muse.desktop.common.AppConfig;

/**
 * The build's configuration file (assets/config/soocar2_ott.yaml) as ConfigLoader reads it at the
 * program's start: one section per area, as the file groups them, one YAML key per field. AppConfig
 * serves the loaded one.
 */
public class Configuration {
    public boolean isDesktop;
    public boolean isMultiApp;
    public boolean paySing;
    public boolean supportNas;
    public boolean supportLan;
    public boolean supportDisco = true;
    public boolean supportCavca;
    public AppConfig.Ui ui = new AppConfig.Ui();
    public AppConfig.Player player = new AppConfig.Player();
    public AppConfig.Audio audio = new AppConfig.Audio();
    public AppConfig.Song song = new AppConfig.Song();
    public AppConfig.Ai ai = new AppConfig.Ai();
    public AppConfig.License license = new AppConfig.License();
    public AppConfig.Auth auth = new AppConfig.Auth();
    public AppConfig.QrCode qrCode = new AppConfig.QrCode();
    public AppConfig.Language language = new AppConfig.Language();
    public AppConfig.Network network = new AppConfig.Network();
    public AppConfig.Focus focus = new AppConfig.Focus();
    public AppConfig.Data data = new AppConfig.Data();
    public AppConfig.Thunder thunder = new AppConfig.Thunder();
}
