/*
 * Stands in for the local media server binding's TerminalInvoker (httpserver), the callbacks through
 * which the server asks the app for its paths, device facts and conversions.
 */
package httpserver;

public interface TerminalInvoker {
    String getRootPath();

    String getDiskPathString();

    String getChip();

    String getMac();

    long getOttType();

    String getModel();

    String getLanguage();

    String getDbBackupPath();

    long getRatingVer();

    String convertZhF2J(String text);

    String getChannel();

    String getDefaultSongPath();

    String getDefaultPubPlayPath();

    boolean isSupportUdiskFormatConvert();

    String getSkyOriginalDataPath();

    boolean formatConvert(String extension, String source, String target);
}
