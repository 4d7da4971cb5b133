/*
 * Static helpers for the local music server, with no fields of their own. They build paths on
 * external storage: the muse/mls work folder and the MuseLocalServer root with its config.yaml,
 * image folders and reset flag. Each path is rebuilt from Environment on every call. They also
 * prepare folders and pick the config file that matches the music source, model, MAC and build
 * type. The remaining methods log and forward lifecycle and disk events to MlsService, whose
 * reset-flag handling reads the flag written here.
 */
package com.belbevio.muse.localserver;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Environment;

import com.belbevio.muse.common.utils.FileCheckUtils;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;

import java.io.File;

import timber.log.Timber;

public class MlsHelper {
    /**
     * Makes muse/mls, including its missing parents, then the .nomedia entry inside it; any
     * exception is only logged.
     */
    public static void prepareMlsDirectory() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/muse/mls";
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            createNoMediaDir(file.getAbsolutePath());
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * mkdir makes .nomedia as a directory and creates only that last level, so path must already
     * exist; an existing entry is left alone.
     */
    public static void createNoMediaDir(String path) {
        try {
            File file = new File(path + "/.nomedia");
            if (!file.exists()) file.mkdir();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * The same folder that prepareMlsDirectory creates and that MlsService uses for database
     * backups when the ROM names none.
     */
    public static String getMlsDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/muse/mls";
    }

    public static String getLocalServerRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/MuseLocalServer";
    }

    public static String getSingerImageDir(){
        return getLocalServerRootDir() + "/image/singer";
    }

    public static String getPlaylistImageDir(){
        return getLocalServerRootDir() + "/image/playlist";
    }

    /**
     * The active server config; releaseConfigFile writes it and deleteConfigYaml removes it.
     */
    public static String getConfigYamlPath() {
        return getLocalServerRootDir() + File.separator + "config.yaml";
    }

    /**
     * A missing file is a no-op; failures are only logged.
     */
    public static void deleteConfigYaml() {
        try {
            String configYamlPath = getConfigYamlPath();
            File file = new File(configYamlPath);
            if (file.exists()) {
                file.delete();
                Timber.v("delete file:%s", file.getAbsolutePath());
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Copies the config that matches the arguments over config.yaml.
     */
    public static void releaseConfigFile(String music,String mac,boolean prd) {
        String origJoyS100 = PlayerSelector.isS100Model() ? "s100_" : "";
        // Example: music "k", MAC "aa", prd true on an S100 model gives
        // "mls/configs/config_k_s100_aa_prd.yaml"; with another model and prd false it gives
        // "mls/configs/config_k_aa_dev.yaml".
        String newPath = "mls/configs/config_" + music + "_" + origJoyS100 + mac + (prd ? "_prd" : "_dev") + ".yaml";
        Timber.v("releaseConfigFileToLocal %s", newPath);
        FileCheckUtils.copyFile(newPath, getConfigYamlPath());
    }

    public static void startMlsService(Context context) {
        MlsService.start(context);
    }

    /**
     * Binding also starts the server through MlsService.onBind.
     */
    public static void bindMlsService(Context context, ServiceConnection serviceConnection) {
        Timber.d("bindMlsService");
        MlsService.bindLocalServer(context, serviceConnection);
    }

    public static void rebindMlsService(Context context, ServiceConnection serviceConnection) {
        Timber.d("rebindLocalServer");
        MlsService.rebindLocalServer(context, serviceConnection);
    }

    /**
     * Android's unbindService throws IllegalArgumentException for a connection that is not bound.
     */
    public static void unbindMlsService(Context context, ServiceConnection serviceConnection) {
        Timber.d("unBindLocalServer");
        MlsService.unBindLocalServer(context, serviceConnection);
    }

    public static void onDeviceMounted(Context context, String name, String path) {
        Timber.d("onDeviceMount %s %s", name, path);
        MlsService.onDeviceMount(context, name, path);
    }

    public static void onDeviceUnmounted(Context context, String path) {
        Timber.d("onDeviceUnMount %s", path);
        MlsService.onDeviceUnMount(context, path);
    }

    public static void stopMlsService(Context context) {
        Timber.d("onMlsLaunchError");
        MlsService.stop(context);
    }

    /**
     * Returns the same external storage root that every other path here is built on.
     */
    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Where the request to rebuild the song databases waits for the server's next start. */
    public static String getCleanAllDbFlagPath() {
        return getLocalServerRootDir() + "/__common/clean_all_db";
    }

    /** Asks the server to rebuild its song databases (its own and the disks' backups) when it next starts. */
    public static void reset(Context context) {
        File flag = new File(getCleanAllDbFlagPath());
        try {
            // Makes __common under the server root if needed; createNewFile keeps a flag that
            // already exists, so repeated resets request a single rebuild.
            flag.getParentFile().mkdirs();
            flag.createNewFile();
        } catch (Exception e) {
            Timber.d(e);
        }
    }
}
