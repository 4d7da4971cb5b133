/*
 * Runs handwriting recognition through the native HandwriteApi and routes the candidate characters
 * to callbacks registered by tag. init first prepares the dictionary file through DicDataChecker
 * and starts the engine once a path arrives. recognize packs the raw point list into a fixed-size
 * char buffer, calls the engine, decodes its GB18030 output up to the first zero byte, and turns
 * each decoded char into one candidate. The tag of the most recent recognize call selects which
 * callback gets the result or the error.
 */
package com.belbevio.keyboard.recognize.handwrite;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.input.handwrite.HandwriteApi;
import com.belbevio.keyboard.callback.RecognizeCallback;
import com.belbevio.keyboard.util.CharConverter;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandwriteRecognizer {

    private static HandwriteRecognizer instance;
    private HashMap<String, RecognizeCallback> callbacks = new HashMap<>();
    private String currentKey = "";

    private Context context;

    private HandwriteRecognizer(Context context) {
        this.context = context;
    }

    /**
     * The first call fixes the context; contexts passed on later calls are ignored.
     */
    public static HandwriteRecognizer getInstance(Context context) {
        if (instance == null) {
            instance = new HandwriteRecognizer(context);
        }
        return instance;
    }

    public void init() {
        Timber.d("hwRecog init check dic file");
        DicDataChecker dicDataChecker = new DicDataChecker(context);
        dicDataChecker.check(new DicDataChecker.DicCheckListener() {
            @Override
            public void onSuccess(String dicPath) {
                // Runs on the main thread after the asynchronous check; an empty path from a
                // failed copy is still passed here.
                int result = HandwriteApi.init(dicPath);
                Timber.d("hwRecog init result: %s", result);
            }

            @Override
            public void onFailure() {
                Timber.w("hwRecog copy dic file error!");
            }
        });
    }

    public void addCallback(String tag, RecognizeCallback callback) {
        callbacks.put(tag, callback);
    }

    public void removeCallback(String tag) {
        callbacks.remove(tag);
    }

    public void recognize(String tag, List<Integer> points) {
        // Stored so notifyResult and notifyError look up the callback registered under this tag.
        currentKey = tag;

        Timber.d("hwRecog recognize");
        // The engine writes its result into this 256-byte buffer; if the call throws, the buffer
        // stays all zero and the result becomes the error path.
        byte[] bytes = new byte[256];
        try {
            char[] data = packPoints(points);
            // 5 * 1024 equals the number of point pairs that the 10 * 1024-char buffer from
            // packPoints can hold.
            HandwriteApi.getNativeHandWriteWords(data, 5 * 1024, bytes);
        } catch (Exception ignored) {
        }

        List<String> candidateItems = parseCandidates(bytes);
        Timber.d("hwRecog result: %s", candidateItems);

        // An empty candidate list, from a failed call or empty output, is reported as error code
        // -1.
        if (candidateItems.size() > 0) {
            notifyResult(candidateItems);
        } else {
            notifyError(-1, "recognize result null.");
        }
    }

    private void notifyResult(List<String> candidateItems) {
        RecognizeCallback callback = callbacks.get(currentKey);
        if (callback != null) {
            callback.onResult(candidateItems);
        }
    }

    private void notifyError(int code, String msg) {
        RecognizeCallback callback = callbacks.get(currentKey);
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    private char[] packPoints(List<Integer> x) {
        // Each point takes two chars, so the buffer holds 5120 pairs; the whole buffer is
        // returned, so unused slots stay zero.
        char[] ptData = new char[10 * 1024];

        int c = 0;
        int idx = 0;
        while (idx < x.size()) {
            // Elements are read in pairs: the first of each pair goes to the even slot, the second
            // to the odd slot, so [10, 20, 30, 40] packs as 10, 20, 30, 40 at slots 0 to 3.
            int by = x.get(idx++);
            int bx = x.get(idx++);

            int dataIdx = c * 2;
            // Pairs beyond the buffer are dropped instead of throwing; with 5121 pairs the last
            // would need slots 10240 and 10241.
            if (dataIdx < ptData.length) {
                ptData[dataIdx] = (char) by;
            }
            dataIdx++;
            if (dataIdx < ptData.length) {
                ptData[dataIdx] = (char) bx;
            }
            c++;
        }

        // Only when more pairs arrived than fit, the last four slots are overwritten with the
        // marker values below, replacing the final two points.
        if (c > 5 * 1024) {
            // 结束当前笔迹
            ptData[10 * 1024 - 4] = 0xFFFF;
            ptData[10 * 1024 - 3] = 0x0000;
            // 结束写字
            ptData[10 * 1024 - 2] = 0xFFFF;
            ptData[10 * 1024 - 1] = 0xFFFF;
        }
        return ptData;
    }

    private static List<String> parseCandidates(byte[] wordBuffer) {
        List<String> candidates = new ArrayList<>();
        // decodeBytes stops at the first zero byte, so only the bytes the engine filled are
        // decoded.
        String totalWordBuf = decodeBytes(wordBuffer, "GB18030");
        if (TextUtils.isEmpty(totalWordBuf)) {
            return candidates;
        }

        for (int i = 0; i < totalWordBuf.length(); i++) {
            char c = totalWordBuf.charAt(i);
            // Each char of the decoded string becomes one candidate after conversion by
            // CharConverter.
            String finalResultWord = CharConverter.convert(c);
            candidates.add(finalResultWord);
        }

        return candidates;
    }

    private static String decodeBytes(byte[] bytes, String charSet) {
        if (null == bytes || bytes.length == 0) {
            return "";
        }
        try {
            int sz = bytes.length;
            for (int i = 0; i < bytes.length; i++) {
                // For output 0x41 0x42 0x00 ..., sz becomes 2 and only those two bytes are
                // decoded; an unsupported charset returns "".
                if (bytes[i] == 0) {
                    sz = i;
                    break;
                }
            }
            return new String(bytes, 0, sz, charSet);
        } catch (Exception e) {
            return "";
        }
    }

}
