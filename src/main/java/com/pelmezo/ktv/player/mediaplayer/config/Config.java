/*
 * Keeps one process-wide instance each of the Ijk, Hi and SDK configuration objects and reports
 * fixed version values; setPlayerType only forwards to the Hi configuration.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

public class Config {
    private static IjkConfig ijkConfig = new IjkConfig();
    private static HiConfig hiConfig = new HiConfig();
    private static SDKConfig sdkConfig = new SDKConfig();

    public static void setPlayerType(int playerType) {
        hiConfig.setCurrentPlayerType(playerType);
    }

    public static HiConfig getHiConfig() {
        return hiConfig;
    }

    public static IjkConfig getIjkConfig() {
        return ijkConfig;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Both version values are constants written in code, not read from the installed package.
     */
    public static String getVersionName() {
        return "4.1.3.03161025";
    }

    public static int getVersionCode() {
        return 4;
    }
}
