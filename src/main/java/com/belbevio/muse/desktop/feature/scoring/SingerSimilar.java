/*
 * Watches live singing scores during one song and, once the singer holds a high level, announces
 * that they sound like the song's first credited singer. The caller runs start with the media and
 * a target score, feeds addLiveScore repeatedly, and calls stop at the end; setListener,
 * setLocation and setConfig can be called at any time. Scoring has two phases: first the total
 * score must pass 35% of the target, then three consecutive live scores of at least 85 send one
 * result to the listener and end the session. The message pairs a random title with a remark that
 * either names the location or alternates between two fixed remarks.
 */
package com.belbevio.muse.desktop.feature.scoring;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Location;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.score.listener.SimilarResultListener;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

@Singleton
public class SingerSimilar {

    private Application application;
    private SimilarResultListener listener;

    private Singer singer;
    /**
     * Simplified copy of the last non-empty location given; reset never clears it, so it carries
     * over from song to song.
     */
    private Location location;

    private int targetScore = 0;
    private int enableThreshold = 0;

    /**
     * Count and sum of the current run of live scores of 85 or more; both return to 0 when the run
     * breaks.
     */
    private int comboCount = 0;
    private int comboScoreSum = 0;

    /**
     * similarActive is true from start until a result is emitted or stop runs; similarEnabled
     * turns true once the total score passes enableThreshold, and only then are live scores
     * counted.
     */
    private boolean similarActive = false;
    private boolean similarEnabled = false;
    /** Whether the cloud's system config lets similarity run ("enable" 1, the default). */
    private boolean cloudEnabled = true;


    private List<String> titles;
    private List<Integer> remarkIds;
    /**
     * Indexes remarkIds, not titles; reset does not touch it, so remarks keep alternating across
     * sessions.
     */
    private int titleIndex = 0;
    @Inject
    public SingerSimilar(Application application) {
        this.application = application;
        // Titles are looked up as text once here, while remark ids stay as ids and are resolved
        // each time a result is built.
        this.titles = buildTitles();
        this.remarkIds = buildRemarkIds();
    }

    public void setListener(SimilarResultListener listener) {
        this.listener = listener;
    }

    public void setLocation(Location loc) {
        if (loc == null || loc.isEmpty()) {
            return;
        }

        // Each part keeps only the text before its first suffix character, so a part with no such
        // suffix becomes an empty string.
        location = new Location();
        location.setProvince(extractCity(loc.getProvince()));
        location.setCity(extractCity(loc.getCity()));
        location.setArea(extractCity(loc.getArea()));

        Timber.d("SingerSimilar setLocation: %s", new Gson().toJson(location));
    }


    public void start(Media media, int targetScore) {
        // When the feature is off nothing is reset, so state from an earlier session stays as it
        // was.
        if (!isFeatureEnabled()) {
            return;
        }

        reset();
        this.targetScore = targetScore;
        // Similarity is only checked once the total score passes 35% of the target
        enableThreshold = (int) (targetScore * 0.35f);
        similarActive = true;

        Timber.d("SingerSimilar start %s, enableScore %s", media.getMediaName(), enableThreshold);

        // With no singers listed, singer stays null after reset and the session still runs, but
        // emitSimilarResult sends nothing.
        if (media.getSingers().size() > 0) {
            singer = media.getSingers().get(0);
        }
    }

    public void stop() {
        Timber.d("SingerSimilar stop");
        reset();
    }

    public void addLiveScore(int totalScore, int liveScore) {
        if (!isFeatureEnabled() || !similarActive) {
            return;
        }

        Timber.d("SingerSimilar addLiveScore totalScore: %s, liveScore: %s", totalScore, liveScore);

        // The call that first crosses the threshold only switches the phase; its live score is not
        // counted toward the combo.
        if (!similarEnabled) {
            checkEnableSimilar(totalScore);
            return;
        }

        // Three live scores of 85 or more in a row trigger the result
        if (liveScore >= 85) {
            comboCount++;
            comboScoreSum += liveScore;
            Timber.d("SingerSimilar add combo: %s", comboCount);

            // For example 90, 86, 88 reach the third hit and emit; 90, 80, 88 resets at 80 and
            // starts a new run.
            if (comboCount >= 3) {
                emitSimilarResult();
            }
        } else {
            comboCount = 0;
            comboScoreSum = 0;
        }
    }


    private void checkEnableSimilar(int score) {
        // Strictly greater: with a threshold of 35, a total of exactly 35 does not enable.
        if (enableThreshold > 0 && score > enableThreshold) {
            Timber.d("SingerSimilar enableSimilar onTotalScoreUpdate %s", score);
            similarEnabled = true;
        }
    }

    private void emitSimilarResult() {
        Timber.d("SingerSimilar onSingerSimilar");

        // Cleared before the null checks, so the session ends after one result even when nothing
        // is delivered.
        similarActive = false;

        if (singer == null || listener == null) {
            return;
        }

        SingerSimilarResult result = buildResult();
        // comboCount is at least 3 here, so there is no division by zero; integer division
        // truncates, e.g. 90+86+88=264 gives 88 and 90+86+87=263 gives 87.
        result.averageScore = comboScoreSum / comboCount;

        listener.onSingerSimilar(result);
    }


    private void reset() {
        similarEnabled = false;
        similarActive = false;
        comboCount = 0;
        comboScoreSum = 0;
        singer = null;
    }


    private SingerSimilarResult buildResult() {
        SingerSimilarResult result = new SingerSimilarResult();
        String title = randomTitle();

        String remark;
        // About half of the results use the location when one is set, putting the location name
        // directly before the singer's name.
        if (hasLocation() && Math.random() > 0.5) {
            result.singerName = getLocationName() + singer.getName();
            remark = String.format(application.getString(R.string.similar_remark_location), result.singerName);
        } else {
            result.singerName = singer.getName();
            remark = String.format(application.getString(nextRemarkId()), result.singerName);
        }
        result.message = title + "\n" + remark;
        return result;
    }

    private boolean hasLocation() {
        return location != null;
    }

    /**
     * Prefers city, then area, then province, which may itself be empty.
     */
    private String getLocationName() {
        if (!TextUtils.isEmpty(location.getCity())) {
            return location.getCity();
        }

        if (!TextUtils.isEmpty(location.getArea())) {
            return location.getArea();
        }

        return location.getProvince();
    }


    private String randomTitle() {
        // Math.random is below 1, so the index runs from 0 to size-1.
        return titles.get((int) (Math.random() * titles.size()));
    }

    private Integer nextRemarkId() {
        // Advances before reading, so starting from 0 the first result uses the second remark, and
        // after that they alternate.
        titleIndex = (titleIndex + 1) % remarkIds.size();
        return remarkIds.get(titleIndex);
    }


    private List<String> buildTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(application.getString(R.string.similar_title_0));
        titles.add(application.getString(R.string.similar_title_1));
        titles.add(application.getString(R.string.similar_title_2));
        titles.add(application.getString(R.string.similar_title_3));
        return titles;
    }

    private List<Integer> buildRemarkIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.similar_remark_0);
        list.add(R.string.similar_remark_1);
        return list;
    }

    private boolean isFeatureEnabled() {
        return AppConfig.DeviceInfo.isSupported() && AppConfig.UiConfig.song.similar && cloudEnabled;
    }


    // Returns the part of the name before the first administrative suffix, or "" if there is none
    private static String extractCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String city = "";
        String regex = "(.*?)([市区县乡镇])";
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(name);

            // The loop runs at most once: only the first match is used, and the lazy group stops
            // at the earliest suffix character.
            while (matcher.find()) {
                city = matcher.group(1);
                break;
            }
        } catch (Exception e) {
        }
        return city;
    }

    /** The cloud's similarity config, as the system config gives it. */
    public void setConfig(JsonObject config) {
        // A null config or one without "enable" keeps the feature on; for example {"enable":0}
        // turns it off.
        cloudEnabled = config == null || !config.has("enable") || config.get("enable").getAsInt() == 1;
    }
}
