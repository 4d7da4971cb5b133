/*
 * Reports playback events to a room server over HTTP. Each on* method turns an event into a
 * command map and posts it to a URL built from a server ip. init reads that ip from the database,
 * and an empty ip blanks the URL, after which every on* method returns without sending. A paused
 * flag links onPause and onResumePlay so that a resume is sent only after a pause, and starting
 * any media clears the flag. Play commands also carry a light code and a type name, found by
 * matching the song's tags against a PlayCtrl loaded once at construction.
 */
package com.belbevio.muse.desktop.feature.light.imax;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.text.TextUtils;

import com.belbevio.ailight.AiLight;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.PlayCtrlItem;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.zip.LightTypeIcons;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;

import java.util.HashMap;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class IMaxReporter {

    private final AppDatabase2 localDatabase;
    private final MuseHttpClient commandApi;
    private final PlayCtrl playCtrl;

    private String serverUrl = "c";
    private Disposable pendingRequest;
    private boolean paused = false;
    @Inject
    public IMaxReporter(Application application, AppDatabase2 database, MuseHttpClient httpClient) {
        this.localDatabase = database;
        this.commandApi = httpClient;
        // The PlayCtrl used for tag matching is read once here and never refreshed.
        this.playCtrl = LightTypeIcons.load(application);
    }

    public void init() {
        Timber.d("IMax init");
        setServerIp(localDatabase.getServerIp());
    }

    public void setServerIp(String ip) {
        Timber.d("IMax setServerIP: %s", ip);
        if (TextUtils.isEmpty(ip)) {
            serverUrl = "";
            return;
        }
        // The ip is wrapped into the command endpoint on port 7050; an empty or null ip instead
        // blanks the URL, which mutes all reporting.
        serverUrl = "http://" + ip + ":7050/hhc/command";
        Timber.d("IMax serverUrl: %s", serverUrl);
    }

    public void onOpenRoom() {
        if (isServerUrlEmpty()) {
            return;
        }
        Timber.d("IMax onOpenRoom");
        sendCommand("OPENROOM");
    }

    public void onCloseRoom() {
        if (isServerUrlEmpty()) {
            return;
        }
        Timber.d("IMax onCloseRoom");
        sendCommand("CLOSEROOM");
    }

    public void onPause() {
        if (isServerUrlEmpty()) {
            return;
        }
        Timber.d("IMax onPause");
        // Set before sending, so onResumePlay knows a resume is due even if this request fails.
        paused = true;
        sendCommand("PAUSESVIDEO");
    }

    public void onResumePlay() {
        // With no earlier onPause, or after a play has cleared the flag, no resume is sent.
        if (isServerUrlEmpty() || !paused) {
            return;
        }
        Timber.d("IMax onResumePlay");
        paused = false;
        sendCommand("RESUMEVIDEO");
    }

    public void onPlayMedia(Media media) {
        if (isServerUrlEmpty()) {
            return;
        }
        // A new media replaces any paused one, so a later resume without a fresh pause is dropped.
        paused = false;
        // User-ordered media is reported as a user song and everything else as a random song; both
        // go through sendPlayCommand.
        if (media.isUserOrdered()) {
            onUserSongPlay(media);
        } else {
            onPubPlay(media);
        }
    }

    private void onUserSongPlay(Media media) {
        Timber.d("IMax onUserSongPlay id: %s", media.getMediaId());
        sendPlayCommand("PLAYUSERSONG", media);
    }

    private void onPubPlay(Media media) {
        Timber.d("IMax onPubPlay id: %s", media.getMediaId());
        sendPlayCommand("PLAYRANDOMSONG", media);
    }

    private void sendPlayCommand(String commandName, Media media) {
        Timber.d("IMax onPlayMedia command: %s, %s", commandName, media.getMediaName());
        // The cast requires every media passed to onPlayMedia to be a Song; any other Media type
        // throws a ClassCastException here.
        Song song = (Song) media;
        // Only the first tag is reported; a null or empty tag list reports "".
        String tag = song.tags != null && song.tags.size() > 0 ? song.tags.get(0) : "";
        PlayCtrlItem tagItem = playCtrl.getPlayCtrlItemByTags(song.tags);
        String lightCode = "";
        String typeName = "";
        // With no matching item, both the light code and the class name are sent as "".
        if (tagItem != null) {
            lightCode = String.valueOf(AiLight.lightCodeFor(tagItem.getId()));
            typeName = tagItem.getName();
        }
        Timber.d("IMax onPlayMedia tag: %s, lightCode: %s", tag, lightCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("command", commandName);
        map.put("lightcode", lightCode);
        map.put("classname", typeName);
        map.put("serialNO", media.tid);
        map.put("tag", tag);
        // Sent as a boolean computed by isAudioFile.
        map.put("isLsy", isAudioFile(media.getPath()));
        postCommand(map);
    }

    private void sendCommand(String command) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("command", command);
        postCommand(map);
    }

    private void postCommand(HashMap<String, Object> map) {
        // A previous request that has not finished is left to complete, so every command reaches
        // the server and each response gets logged.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            Timber.d("IMax previous command still in flight");
        }
        // Subscribed on the io scheduler and observed on the main thread, so the logging callbacks
        // run on the main thread.
        pendingRequest = commandApi.postByUrl(serverUrl, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IMaxReporter::logResponse, IMaxReporter::logError);
    }

    private static void logResponse(ResponseBody responseBody) {
        // The body is read inside the try, so a failure while reading it is logged instead of
        // reaching the subscriber.
        try {
            Timber.d("IMax reportCommand res: %s", responseBody.string());
        } catch (Exception e) {
            Timber.e(e, "IMax reportCommand response error");
        }
    }

    private static void logError(Throwable throwable) {
        Timber.w("IMax reportCommand error： %s",throwable.getLocalizedMessage());
    }

    private boolean isServerUrlEmpty() {
        return TextUtils.isEmpty(serverUrl);
    }

    private boolean isAudioFile(String path) {
        // Matches by file suffix only and is case sensitive: "a.mp3" gives true, while "a.MP3" and
        // "a.mp4" give false, as does a null or empty path.
        return !TextUtils.isEmpty(path) && (path.endsWith(".ls") ||
                path.endsWith(".mp3") || path.endsWith(".aac") || path.endsWith(".flac"));
    }
}
