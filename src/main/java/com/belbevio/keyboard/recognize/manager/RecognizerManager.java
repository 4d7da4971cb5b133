package com.belbevio.keyboard.recognize.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belbevio.keyboard.recognize.RecognizePaths;
import com.belbevio.keyboard.ui.base.zhuyin.model.ZhuyinKeyItem;
import com.belbevio.keyboard.util.FileUtils;
import com.belbevio.keyboard.util.ZipUtils;

import util.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns the composing pinyin of the zhuyin keyboard into candidates. The dictionary ships as
 * assets/pinyinDicData.zip; it is copied and unpacked under external storage (RecognizePaths) the
 * first time it is needed. Each line holds a pinyin key, with a tone digit for single syllables,
 * and its candidates in order of use. Candidates for the exact key come first (those of the typed
 * tone only, when the last key is a tone), then those of longer keys it begins.
 * <p>
 * All work runs in order on one worker thread, and the callback is called there. Work queued under
 * an earlier session id is dropped.
 */
public class RecognizerManager {

    public static final int PAGE_SIZE = 10;
    static final String DIC_FILE_NAME = "pinyin_dic.txt";
    private static final String TONE_MARKS = "ˉˊˇˋ˙";

    private static RecognizerManager instance;

    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "zhuyin-recognizer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile RecognizeCallback callback;
    private volatile String sessionId = "";

    // Worker thread only.
    private List<Entry> dictionary;
    private final List<String> candidates = new ArrayList<>();
    private int page = 0;

    private RecognizerManager(Context context) {
        this.context = context;
    }

    public static synchronized RecognizerManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecognizerManager(context.getApplicationContext());
        }
        return instance;
    }

    /** A new session drops the candidates of the previous one. */
    public void setSessionId(String sessionId) {
        if (!sessionId.equals(this.sessionId)) {
            this.sessionId = sessionId;
            reset();
        }
    }

    public void setCallback(RecognizeCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the typed keys' labels as the composing text, then the first page of candidates for
     * the pinyin after the change.
     */
    public void recognize(RecognizeRequest request) {
        // The symbols list belongs to the caller and changes with the next key: read it now.
        String display = joinLabels(request.symbols);
        int tone = lastTone(request.symbols);
        String pinyin = request.to;
        submit(() -> {
            RecognizeCallback cb = callback;
            if (cb != null) {
                cb.onInputChange(display);
            }
            candidates.clear();
            page = 0;
            if (!TextUtils.isEmpty(pinyin)) {
                if (!loadDictionary()) {
                    fail(-1, "pinyin dictionary unavailable");
                    return;
                }
                candidates.addAll(lookup(normalize(pinyin), tone));
            }
            Logger2.debug("Recognizer %s: %s candidates", pinyin, candidates.size());
            deliverPage();
        });
    }

    public void requestNextPage() {
        submit(() -> {
            if ((page + 1) * PAGE_SIZE < candidates.size()) {
                page++;
                deliverPage();
            }
        });
    }

    public void requestPrevPage() {
        submit(() -> {
            if (page > 0) {
                page--;
                deliverPage();
            }
        });
    }

    /** Commits the index-th candidate (from 1) of the current page. */
    public void select(int index) {
        submit(() -> {
            int position = page * PAGE_SIZE + index - 1;
            if (index < 1 || index > PAGE_SIZE || position >= candidates.size()) {
                fail(-2, "no candidate " + index);
                return;
            }
            String word = candidates.get(position);
            candidates.clear();
            page = 0;
            RecognizeCallback cb = callback;
            if (cb != null) {
                cb.onInputFinish(word);
            }
        });
    }

    public void reset() {
        submit(() -> {
            candidates.clear();
            page = 0;
        });
    }

    private void submit(Runnable task) {
        String session = sessionId;
        worker.execute(() -> {
            if (session.equals(sessionId)) {
                task.run();
            }
        });
    }

    private void deliverPage() {
        RecognizeCallback cb = callback;
        if (cb != null) {
            int start = Math.min(page * PAGE_SIZE, candidates.size());
            int end = Math.min(start + PAGE_SIZE, candidates.size());
            cb.onCandidates(new ArrayList<>(candidates.subList(start, end)));
        }
    }

    private void fail(int code, String msg) {
        RecognizeCallback cb = callback;
        if (cb != null) {
            cb.onFail(code, msg);
        }
    }

    private List<String> lookup(String key, int tone) {
        Set<String> exact = new LinkedHashSet<>();
        Set<String> longer = new LinkedHashSet<>();
        for (Entry entry : dictionary) {
            if (!entry.pinyin.startsWith(key)) {
                continue;
            }
            if (!entry.pinyin.equals(key)) {
                longer.addAll(entry.words);
            } else if (tone == 0 || entry.tone == 0 || entry.tone == tone) {
                exact.addAll(entry.words);
            }
        }
        exact.addAll(longer);
        return new ArrayList<>(exact);
    }

    /**
     * The keyboard spells some finals as their zhuyin parts (ㄧㄣ "ien", ㄧㄥ "ieng", ㄐㄩ "jv");
     * the dictionary uses the written pinyin.
     */
    private static String normalize(String pinyin) {
        return pinyin.replaceAll("([jqx])v", "$1u")
                .replace("ieng", "ing").replace("ien", "in")
                .replace("yeng", "ying").replace("yen", "yin")
                .replace("uen", "un");
    }

    private boolean loadDictionary() {
        if (dictionary != null) {
            return true;
        }
        File root = Environment.getExternalStorageDirectory();
        File dataDir = new File(root, RecognizePaths.pinyinDataDir);
        File dicFile = new File(dataDir, DIC_FILE_NAME);
        try {
            if (!dicFile.exists()) {
                String zipPath = new File(root, RecognizePaths.pinyinZipPath).getPath();
                if (!FileUtils.copyAsset(context.getAssets(), RecognizePaths.pinyinZipName, zipPath)) {
                    return false;
                }
                FileUtils.deleteRecursively(dataDir);
                ZipUtils.unzip(zipPath, dataDir.getPath());
            }
            List<Entry> entries = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(dicFile), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] words = line.trim().split("\\s+");
                    if (words.length > 1 && !words[0].startsWith("#")) {
                        entries.add(new Entry(words));
                    }
                }
            }
            dictionary = entries;
            return true;
        } catch (IOException e) {
            Logger2.error(e, "Recognizer load dictionary error");
            return false;
        }
    }

    private static String joinLabels(List<ZhuyinKeyItem> symbols) {
        StringBuilder builder = new StringBuilder();
        if (symbols != null) {
            for (ZhuyinKeyItem symbol : symbols) {
                builder.append(symbol.label);
            }
        }
        return builder.toString();
    }

    /** 1 to 5 when the last key is a tone mark, else 0. */
    private static int lastTone(List<ZhuyinKeyItem> symbols) {
        if (symbols == null || symbols.isEmpty()) {
            return 0;
        }
        String label = symbols.get(symbols.size() - 1).label;
        return TextUtils.isEmpty(label) ? 0 : TONE_MARKS.indexOf(label) + 1;
    }

    private static class Entry {
        final String pinyin;
        final int tone;
        final List<String> words = new ArrayList<>();

        Entry(String[] line) {
            char last = line[0].charAt(line[0].length() - 1);
            boolean hasTone = last >= '1' && last <= '5';
            pinyin = hasTone ? line[0].substring(0, line[0].length() - 1) : line[0];
            tone = hasTone ? last - '0' : 0;
            for (int i = 1; i < line.length; i++) {
                words.add(line[i]);
            }
        }
    }
}
