/*
 * Scores a singer against a loaded MIDI track as timestamped pitch samples arrive, and reports
 * progress through a ScoreListener. Loading a track resets state and queues a pass that splits the
 * track into sections and sets the theoretical maximum at 100 per section. Each sample is then
 * matched to the note under it and its error stored, and crossing a section boundary turns that
 * section's stored errors into a segment score with combo tracking. Theory scoring, samples, seeks
 * and the final tally all run on one single-thread executor, so they run one at a time in the
 * order they were submitted.
 */
package com.belbevio.score.compute;

import com.belbevio.score.model.PitchPoint;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import util.log.Logger2;
import lombok.SneakyThrows;
import pitch.audio.core.util.PitchUtils;

public class ScoreComputer {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static ScoreComputer instance;
    /**
     * One core and one max thread over an unbounded queue, so queued tasks run one at a time in
     * FIFO order; that ordering lets recordSample rely on the section marks that the earlier
     * theory pass built.
     */
    private final static ExecutorService executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private MidiSongAnalyzer midi;
    private ScoreListener listener;

    private int sampleRate = 16000;
    private int frameSize = 512;
    /**
     * With the defaults, 512 / 16000 gives 0.032 s per frame, the step that computeTheoryScore
     * walks the track with.
     */
    private double frameInterval = (float)frameSize / sampleRate;

    private String mediaId;
    private int scoreFactor = 80; // 评分曲线的缩放因子
    static final int minPitch = PitchUtils.frequencyToPitch(80.0d);
    static final int maxPitch = PitchUtils.frequencyToPitch(2000.0d);

    /**
     * Static, so it is shared by all instances; it holds the last accepted sample time in
     * milliseconds and is used to drop duplicate samples and small backward jumps.
     */
    private static long lastEventTime = 0L;

    /**
     * Keys are seconds; values are the RMS error from MidiSongAnalyzer, or -100 when the user's
     * pitch was out of range.
     */
    private TreeMap<Double, Double> pitchScores = new TreeMap<>(); // 已计算的分数：无效的点也记录
    /**
     * The number of samples recorded since the last segment closed; computeSegmentScore reads
     * exactly this many newest entries from pitchScores.
     */
    private int hitCount = 0;   // 命中音轨区段计数
    private double sectionStartMs = -1; // 区间起始时间（毫秒）
    /**
     * Keys are section boundaries in milliseconds; the value turns true once the section ending
     * there has been scored.
     */
    private ConcurrentSkipListMap<Double, Boolean> sectionMarks = new ConcurrentSkipListMap<>();
    private Set<Double> sectionSet = new HashSet<>();

    private double theoryScore = 0.0;
    private double totalScore = 0.0; // 总分
    private List<ScoreSegment> segments = new ArrayList<>();

    private List<Integer> comboBonuses = new ArrayList<>(); // 连击加分
    private int comboCount = 0;   // 当前连击数

    private String statusText = "";

    private List<String> labels = new LinkedList<>();

    private boolean ended = false;
    private boolean finalized = false;

    private int maxSamples = 3; // 最大采样数，用于计算分数
    private double sampleInterval = 0.5d; // 采样间隔，单位：秒
    private double windowSeconds = 0.1d; // 匹配到MIDI的单位时间窗口，单位：秒

    private ScoreComputer() {
    }

    public static ScoreComputer getInstance() {
        if (instance == null) {
            instance = new ScoreComputer();
        }
        return instance;
    }

    /**
     * Changes the frame step used by theory scoring, which reads frameInterval when its queued
     * task runs, not when it is submitted.
     */
    public void setFrameParams(int sampleRate, int frameSize) {
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.frameInterval = (float) frameSize / sampleRate;
    }

    /**
     * Resets before parsing so that the queued theory pass fills fresh section marks; startScoring
     * throws if parsing failed.
     */
    public void loadMidi(String mediaId, byte[] midiBytes) {
        Logger2.info("ScoreCompute scoreFactor: %s, maxSampleForDx: %s, sampleIntervalInSecond: %s", scoreFactor, maxSamples, sampleInterval);
        this.mediaId = mediaId;
        this.reset();
        this.midi = new MidiSongAnalyzer(midiBytes);
        startScoring();
    }

    public void loadMidi(String mediaId, String midi_base64) {
        Logger2.info("ScoreCompute scoreFactor: %s, maxSampleForDx: %s, sampleIntervalInSecond: %s", scoreFactor, maxSamples, sampleInterval);
        this.mediaId = mediaId;
        this.reset();
        this.midi = new MidiSongAnalyzer(midi_base64);
        startScoring();
    }

    @SneakyThrows
    private void startScoring() {
        if (!this.midi.isLoaded()) {
            // @SneakyThrows rethrows this checked exception to the loadMidi caller without a
            // throws clause, and then nothing is queued.
            throw new Exception("midi file invalid");
        }
        executor.submit(this::runTheoryScoring);
    }

    // 后台执行理论分数计算
    private void runTheoryScoring() {
        computeTheoryScore();

        // 回调理论分数
        if (listener != null) {
            listener.onTheoryScore(theoryScore);
        }
    }

    /**
     * ended is set on the caller's thread right away, so any seek already queued is ignored, while
     * the final tally waits behind samples that are still queued.
     */
    public void endSong() {
        this.ended = true;
        executor.submit(this::finalizeSong);
    }

    private void finalizeSong() {
        // The segment is closed with the track duration as both its start and its end, and isEnd
        // set, so closeSegment flushes the combo and sends onStopScore; the reset afterwards
        // clears state for the next song.
        closeSegment(mediaId, midi.getTotalDuration(), midi.getTotalDuration(), true);
        reset();
    }

    public void reset() {
        pitchScores = new TreeMap<>();
        theoryScore = 0.0;
        totalScore = 0.0;
        statusText = "";
        segments = new ArrayList<>();
        ended = false;
        finalized = false;
        hitCount = 0;
        sectionStartMs = -1;
        sectionMarks = new ConcurrentSkipListMap<>();
        sectionSet = new HashSet<>();
        labels.clear();
        comboCount = 0;
        comboBonuses = new ArrayList<>();
        // A new song's samples start from its beginning, not behind the last song's.
        lastEventTime = 0L;
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    private void computeTheoryScore() {
        Boolean invalidFlag = false; // 区间尚未打分

        int sectionNoteCount = 0;
        double sectionStartTime = -1; // 区间起始时间（毫秒）
        int sectionCount = 0;

        // Sampling starts one frame in, at 0.032 s with the defaults, and steps one frame at a
        // time until the track duration.
        double nowSeconds = frameInterval * 1;
        int index = 1;
        while (nowSeconds * 1000 < midi.getTotalDuration() * 1000) {
            MidiNote pitchInfo = midi.findNote(nowSeconds * 1000, windowSeconds * 1000);
            if (pitchInfo != null && (pitchInfo.getFrequency() >= minPitch) && (pitchInfo.getFrequency() <= maxPitch)) {
                sectionNoteCount ++;
                if (sectionStartTime < 0) {
                    sectionStartTime = nowSeconds * 1000;
                }

                // 遇到音符起点
                if (pitchInfo.isOnset() && sectionNoteCount >= 2 / frameInterval
                        && nowSeconds * 1000 > pitchInfo.getStartMs()
                        && nowSeconds * 1000 - pitchInfo.getStartMs() < 32.0) {
                    sectionCount++;
                    sectionMarks.put(nowSeconds * 1000, invalidFlag);
                    sectionSet.add(nowSeconds * 1000);
                    sectionNoteCount = 0;
                    sectionStartTime = -1;
                } else if (sectionNoteCount >= 10 / frameInterval && (nowSeconds * 1000 - sectionStartTime) >= 11 * 1000) {
                    // 同时超过分析数量和时长时结束区间
                    sectionCount++;
                    sectionMarks.put(nowSeconds * 1000, invalidFlag);
                    sectionNoteCount = 0;
                    sectionStartTime = -1;
                }
            }
            index += 1;
            nowSeconds = frameInterval * index;
        }

        // 计入最后一个区间
        if (sectionNoteCount > 0) {
            System.out.printf("last section start %.0fms end %.0fms, duration %.0fms\n",sectionStartTime, nowSeconds * 1000, nowSeconds * 1000 - sectionStartTime);
            sectionCount++;
        }

        theoryScore = sectionCount * 100;
        System.out.println("theoryScore score is " + theoryScore);
    }

    // 打分，计算key时间（毫秒）
    public void onProgress(PitchPoint pitchInfo) {
        // Repeated timestamps are dropped, and a backward step of up to 5000 ms is dropped
        // entirely without recording.
        if (lastEventTime == pitchInfo.getTimestampMs()) {
            return;
        }
        if (pitchInfo.getTimestampMs() < lastEventTime) {
            if ((lastEventTime - pitchInfo.getTimestampMs()) <= 5000) {
                return;
            }
            // 更新所有缓存的数据
            final int seekMs = pitchInfo.getTimestampMs();
            // A larger backward jump queues a rollback to the new position; the sample is still
            // recorded after it, because the executor runs tasks in order.
            executor.submit(() -> onSeek(seekMs));
        }
        lastEventTime = pitchInfo.getTimestampMs();

        // Converts milliseconds to seconds, for example 12345 ms to 12.345, which is what
        // recordSample expects.
        double nowMs = pitchInfo.getTimestampMs() / 1000.0;
        double pitch = pitchInfo.getPitch();
        executor.submit(() -> {
            recordSample(nowMs, pitch);
        });
    }

    private void recordSample(double nowSeconds, double userPitch) {
        // 超出音轨时长
        if (nowSeconds > midi.getTotalDuration()) {
            return;
        }

        // A sample counts only when a note within the 100 ms window lies inside the pitch range;
        // otherwise it adds nothing to the current segment.
        MidiNote pitchInfo = midi.findNote(nowSeconds * 1000, windowSeconds * 1000);
        if (pitchInfo != null && (pitchInfo.getFrequency() >= minPitch && pitchInfo.getFrequency() <= maxPitch)) {
            hitCount += 1;
            if (sectionStartMs < 0) {
                sectionStartMs = nowSeconds * 1000;
            }

            // 过滤无效分数
            if (userPitch < minPitch || userPitch > maxPitch) {
                pitchScores.put(nowSeconds, -100.0);
            } else {
                pitchScores.put(nowSeconds, midi.computeRmsError(nowSeconds, userPitch, maxSamples, sampleInterval, windowSeconds));
            }
        }

        // The nearest boundary at or before now closes its section once, on the first sample
        // strictly after it. If no hits were recorded, sectionStartMs is -1 and hitCount is 0, so
        // closeSegment only reports the totals.
        Map.Entry<Double, Boolean> entry = sectionMarks.floorEntry(nowSeconds * 1000);
        if (entry != null && (nowSeconds * 1000) > entry.getKey() && !entry.getValue()) {
            // 标记此区间已打分
            sectionMarks.put(entry.getKey(), true);
            double startSeconds = sectionStartMs / 1000.0;
            closeSegment(mediaId, startSeconds, nowSeconds, false);
            sectionMarks.put(entry.getKey(), true);
            // 计分完成重置
            hitCount = 0;
            sectionStartMs = -1;
        }
    }

    private void onSeek(int newPosition) {
        // 歌曲结束后不再变更分数
        if (ended) {
            Logger2.warn("ScoreComputer 进度跳转 歌曲已结束！！！");
            return;
        }

        // 重新计算总分
        Logger2.warn("ScoreComputer 进度跳转，重新计算分数, new: %s", newPosition);

        int totalScore = 0;
        double lastSegmentScore = 0.0;
        List<ScoreSegment> validSegs = new ArrayList<>();
        // Segments are stored in time order, so the loop stops at the first one that reaches past
        // the seek position. Scores are summed into an int, so fractions are cut off at each step.
        for (ScoreSegment seg : segments) {
            if (seg.startMs > newPosition || seg.endMs > newPosition) {
                break;
            }
            validSegs.add(seg);
            totalScore = (int) (totalScore + seg.score);
            lastSegmentScore = seg.score;
        }

        // 过滤 PitchScores
        TreeMap<Double, Double> newPitchScores = new TreeMap<>();
        for (Map.Entry<Double, Double> entry : pitchScores.entrySet()) {
            double pos = entry.getKey();
            double score = entry.getValue();
            // 丢弃跳转位置之后的分数（键为秒）
            if ((pos * 1000) > newPosition) {
                break;
            }
            newPitchScores.put(pos, score);
        }
        pitchScores = newPitchScores;

        // 过滤 SectionMarks
        ConcurrentSkipListMap<Double, Boolean> sectionMarksCopy = new ConcurrentSkipListMap<>();
        for (Map.Entry<Double, Boolean> entry : sectionMarks.entrySet()) {
            double pos = entry.getKey();
            Boolean isUsed = entry.getValue();
            // 跳转位置之后的区间重新标记为未打分（键为毫秒）
            if (pos > newPosition) {
                isUsed = false;
            }
            sectionMarksCopy.put(pos, isUsed);
        }
        sectionMarks = sectionMarksCopy;

        segments = validSegs;
        // Marks after the position are set back to unscored, and the hit counters are cleared, so
        // sections after the seek are scored again as the user sings them.
        this.hitCount = 0;
        this.sectionStartMs = -1;
        this.totalScore = totalScore;
        double totalRate;
        if (this.theoryScore == 0) {
            totalRate = 0;
        } else {
            totalRate = totalScore / this.theoryScore * 100;
        }

        // 清空连击
        this.comboCount = 0;
        this.comboBonuses = new ArrayList<>();

        Logger2.warn("ScoreComputer 新的得分信息 totalScore：%s, totalRate：%s", this.totalScore, totalRate);
        // 回调新的分数
        if (listener != null) {
            listener.onScoreUpdate((int)lastSegmentScore, (int)this.totalScore, (int)totalRate, this.comboCount, this.segments.size());
        }
    }

    private void closeSegment(final String mediaId, double startSeconds, double endSeconds, boolean isEnd) {
        // After the final tally has run for an ended song, later calls do nothing.
        if (ended && finalized) {
            return;
        }
        double segScore = 0.0;
        // 有落点就生效
        if (hitCount > 0) {
            // If there are no valid records this returns -1, so the segment is not stored but is
            // still reported with its score.
            segScore = computeSegmentScore(endSeconds, true);

            // 如果片段积分大于0才有效
            if (segScore > 0) {
                // 记录本段开始-结束时间（毫秒）
                segments.add(new ScoreSegment((int) (startSeconds * 1000), (int) (endSeconds * 1000), segScore));
                // 更新分数
                totalScore += segScore;
            } else {
                Logger2.warn("ScoreManager 没有任何有效计分点");
            }

            // 计算进度
            double totalRate = 0.0;
            if (theoryScore != 0) {
                totalRate = totalScore / theoryScore * 100;
            }
            // 刷新连击
            if (segScore >= 85) {
                comboCount += 1;
            } else {
                flushCombo();
            }
            // 歌曲结束计算并累计连击得分
            if (listener != null) {
                if (isEnd) {
                    flushCombo();
                    // 回调最终分数
                    Logger2.info("scoreTest onStop mediaId: %s", mediaId);
                    listener.onStopScore(mediaId, (int)segScore, (int)totalScore, comboTotal(), segments.size());
                } else {
                    listener.onScoreUpdate((int)segScore, (int)totalScore, (int)totalRate, comboCount, segments.size());
                }
            }
        } else {
            double totalRate = 0.0;
            if (theoryScore != 0) {
                totalRate = totalScore / theoryScore * 100;
            }
            if (listener != null) {
                if (isEnd) {
                    flushCombo();
                    // 回调最终分数
                    listener.onStopScore(mediaId, (int)segScore, (int)totalScore, comboTotal(), segments.size());
                } else {
                    listener.onScoreUpdate((int)segScore, (int)totalScore, (int)totalRate, comboCount, segments.size());
                }
            }
        }


        // 标记已经计算
        if (this.ended && isEnd) {
            this.finalized = true;
        }
    }

    // @return 本段分数
    private double computeSegmentScore(double nowMs, boolean validHit) {
        double sumRmsError = 0.0; // 误差总和
        int validCount = 0; // 有效误差样本数

        double rmsError = 0.0; // 均方根误差
        double rmsScore = 0.0; // 误差换算的分数

        double score = 0.0;

        // 反向获取历史分数记录
        int recordCount = 0; // 已遍历的记录数
        int invalidCount = 0; // 区间无效分数
        double sumSquaredError = 0.0;
        // Walks from the newest record backward and takes only the hitCount records of the current
        // segment; negative records are counted as invalid and skipped.
        for (double error : pitchScores.descendingMap().values()) {
            if (validHit && recordCount >= hitCount) { // 只取本段的记录
                break;
            }

            recordCount += 1;
            if (error < 0) {
                invalidCount += 1;
                continue;
            }
            validCount += 1;
            sumSquaredError += Math.pow(error, 2.0);
            sumRmsError += error;
        }
        if (recordCount == 0) {
            return -1;
        }

        // With 10 or fewer valid samples the error falls back to 800, giving exp(-10) * 100, about
        // 0.005. Otherwise it uses the RMS minus one third of the mean error.
        rmsError = scoreFactor * 10;
        if (validCount > 10) {
            rmsError = Math.abs(Math.sqrt(sumSquaredError / validCount) - sumRmsError / validCount / 3);
        }

        // With a factor of 80, an error of 0 scores 100 and an error of 80 scores about 36.8.
        rmsScore = Math.exp(-Math.abs(rmsError / scoreFactor)) * 100;
        // 按无效记录占比降低权重
        double weight = 1.0;
        // For 10 records: 2 invalid gives 1 - 0.2 * 0.18 = 0.964; 6 invalid (valid share 0.4)
        // gives 1 - 0.6 * 1.2 = 0.28; 8 invalid (share 0.2) gives 1 - 0.8 * 0.8 = 0.36.
        if (1 - (double)invalidCount / recordCount > 0.5) {
            weight -= (double)invalidCount / recordCount * 0.18;
        } else if (1 - (double)invalidCount / recordCount < 0.3) {
            weight -= (double)invalidCount / recordCount * 0.8;
        } else {
            weight -= (double)invalidCount / recordCount * 1.2;
        }
        if (weight < 0) {
            weight = 0.0;
        }

        score = rmsScore * weight;

        return score;
    }

    private void flushCombo() {
        // The bonus is added to the list even when it is 0, and the count then restarts from zero.
        int comboBonus = comboBonus(comboCount);
        comboBonuses.add(comboBonus);

        comboCount = 0;
        Logger2.info("ScoreManagerS 连击加分: %d\n", comboBonus);
    }

    private int comboTotal() {
        int total = 0;
        for (int bonus : comboBonuses) {
            total += bonus;
        }
        return total;
    }

    /**
     * The bonus per combo step grows with the combo length: 1 to 2 steps earn 8 each, 3 to 5 earn
     * 12, 6 to 8 earn 16, 9 to 11 earn 20, and more earn 30. So a combo of 4 gives 48 and a combo
     * of 12 gives 360.
     */
    private int comboBonus(int comboCount) {
        if (comboCount <= 0) {
            return 0;
        }
        // 连击数越多，每次连击的倍率越高
        int tick = 8;
        if (comboCount > 2) {
            if (comboCount <= 5) {
                tick = 12;
            } else if (comboCount <= 8) {
                tick = 16;
            } else if (comboCount <= 11) {
                tick = 20;
            } else {
                tick = 30;
            }
        }
        return tick * comboCount;
    }
}
