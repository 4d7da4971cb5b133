/*
 * Thread that starts the local HTTP server. It marks the service as started and then gives
 * Httpserver a TerminalInvoker. The server uses the invoker to ask for its settings: root folder,
 * disk paths, chip, MAC, LAN flag, model, language, channel, backup and default paths. It also
 * calls back through it for traditional-to-simplified Chinese conversion and for converting .mkv
 * files. mac, diskPaths and filterByModel are fixed when the thread is built, while the LAN flag
 * and the default paths are read from the service on each call.
 */
package com.belbevio.muse.localserver;

import android.os.Build;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.score.ScoreManager;

import httpserver.Httpserver;
import httpserver.TerminalInvoker;

import timber.log.Timber;
import com.arthenica.mobileffmpeg.FFmpeg;
import org.nlpcn.commons.lang.jianfan.JianFan;

class MlsService$4 extends Thread {
    /**
     * Comma-separated roots of the removable disks mounted when the server started, or an empty
     * string when there were none.
     */
    final String diskPaths;
    /**
     * When true, the device model is reported as the chip; otherwise the chip is an empty string.
     */
    final boolean filterByModel;
    final String mac;
    final MlsService service;

    MlsService$4(MlsService mlsService, String name, String mac, String diskPaths, boolean filterByModel) {
        super(name);
        this.service = mlsService;
        this.mac = mac;
        this.diskPaths = diskPaths;
        this.filterByModel = filterByModel;
    }

    @Override
    public void run() {
        final String localServerRootDir = MlsHelper.getLocalServerRootDir();
        final String model = Build.MODEL;
        Timber.d("启动中：mls server start with:\nmac: %s\nmodel: %s\nrootPath: %s\nexternalDevicePaths: %s\nfilterByModel: %b\nmodel: %s", this.mac, model, localServerRootDir, this.diskPaths, this.filterByModel, model);
        // Set before the server starts, so once this line has run, onDestroy ends the whole
        // process.
        MlsService.setMlsStarted(this.service, true);
        Httpserver.initConfigAndStartHttpServer(new TerminalInvoker() {
            @Override
            public String getRootPath() {
                return localServerRootDir;
            }

            @Override
            public String getDiskPathString() {
                return MlsService$4.this.diskPaths;
            }

            @Override
            public String getChip() {
                return MlsService$4.this.filterByModel ? model : "";
            }

            @Override
            public String getMac() {
                return MlsService$4.this.mac;
            }

            @Override
            public long getOttType() {
                // Read live from the service, so a later start intent that changes the LAN flag
                // changes this answer to 1 or back to 0.
                return MlsService.isUseLan(MlsService$4.this.service) ? 1 : 0;
            }

            @Override
            public String getModel() {
                return Build.MODEL;
            }

            @Override
            public String getLanguage() {
                return String.valueOf(CommonConfig.getLanguage());
            }

            @Override
            public String getDbBackupPath() {
                return MlsService.getDbBackupPath(MlsService$4.this.service);
            }

            @Override
            public long getRatingVer() {
                return ScoreManager.defaultVersionCode();
            }

            @Override
            public String convertZhF2J(String text) {
                return JianFan.f2j(text);
            }

            @Override
            public String getChannel() {
                // The same fixed channel name is returned whatever the build.
                return "soocar2";
            }

            @Override
            public String getDefaultSongPath() {
                try {
                    // getDefaultSongPath fills the cache before the cached field is returned; a
                    // missing file or any exception gives an empty string.
                    return FileUtils.exists(MlsService.getDefaultSongPath(MlsService$4.this.service)) ? MlsService.getCachedDefaultSongPath(MlsService$4.this.service) : "";
                } catch (Exception unused) {
                    return "";
                }
            }

            @Override
            public String getDefaultPubPlayPath() {
                return MlsService.getDefaultPubPlayPath(MlsService$4.this.service);
            }

            @Override
            public boolean isSupportUdiskFormatConvert() {
                // True only for two exact model names.
                if ("magton".equals(model) || "SDM_A40_M34".equals(model)) {
                    return true;
                }
                return false;
            }

            @Override
            public String getSkyOriginalDataPath() {
                return "";
            }

            // Only the exact ".mkv" extension is handled; every other extension returns false. The
            // file is remuxed without re-encoding: every video stream and any audio streams
            // ("0:a:?" makes audio optional), with timestamps regenerated by +genpts. Example:
            // ffmpeg returns 1 on the model isSupportAvi accepts, the copy succeeds, result
            // becomes 0 and the method returns true; on other models it returns false.
            @Override
            public boolean formatConvert(String extension, String source, String target) {
                boolean converted = false;
                if (".mkv".equals(extension)) {
                    Timber.d("formatConvert start: %s to %s", source, target);
                    int result = FFmpeg.execute(new String[]{"-fflags", "+genpts", "-i", source,
                            "-map", "0:v", "-vcodec", "copy", "-map", "0:a:?", "-acodec", "copy", target});
                    Timber.d("formatConvert end %s", result);
                    // fall back to a plain copy when remuxing fails
                    if (result != 0 && MlsService.isSupportAvi(MlsService$4.this.service)) {
                        Timber.d("formatConvert fail, copy start: %s to %s", source, target);
                        if (FileUtils.copy(source, target)) {
                            result = 0;
                        } else {
                            // -1 marks the failed copy, so converted stays false.
                            result = -1;
                        }
                        Timber.d("formatConvert fail, copy end %s", result);
                    }
                    if (result == 0) {
                        converted = true;
                    }
                }
                return converted;
            }
        });
    }
}
