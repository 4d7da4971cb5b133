package brilarex.aimusiclighting;

/**
 * Where the music lighting engine logs, keeps its files and finds the light server. The hosts are
 * settings: they point at this machine until the app is told the venue's light server.
 */
public class AppPaths {
    /** Prefix of the engine's log tags. */
    public static String tagPrefix = "AiMusicLighting.";

    /** The engine's own directory when no cache path is given to init. */
    public static String rootDir = "/sdcard/aimusiclighting";

    /**
     * host[:port] of the light server that serves venue packages and song light tracks; here the
     * cloud service's stand-in (standin.cloud.CloudServer) serves them.
     */
    public static String serverHost = "127.0.0.1:9080";

    /** host[:port]/path where the engine posts its trace log. */
    public static String logHost = "127.0.0.1:7091/log";
}
