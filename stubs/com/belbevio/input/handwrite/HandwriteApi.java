/*
 * Stands in for the native handwriting engine (libhandwrite's HandwriteApi JNI class), which is
 * not available. It reads the dictionary file handed to init, whose lines each hold a stroke count
 * and the characters written with that many strokes, and recognizes by stroke count alone: the
 * candidates are the dictionary's characters with as many strokes as were written.
 */
package com.belbevio.input.handwrite;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandwriteApi {

    private static final char MARK = 0xFFFF;
    private static final Charset OUTPUT_CHARSET = Charset.forName("GB18030");

    private static Map<Integer, String> charsByStrokes;

    /**
     * @return 0 when the dictionary was read, -1 when it can't be
     */
    public static synchronized int init(String dicPath) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(dicPath), StandardCharsets.UTF_8);
            Map<Integer, String> table = new HashMap<>();
            for (String line : lines) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && parts[0].matches("\\d+")) {
                    table.merge(Integer.parseInt(parts[0]), parts[1], String::concat);
                }
            }
            charsByStrokes = table;
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * data holds up to pairCount (x, y) pairs; (0xFFFF, 0) ends a stroke and (0xFFFF, 0xFFFF) ends
     * the writing. The candidates are written to out in GB18030, as many whole characters as fit
     * before a closing zero byte.
     *
     * @return the number of candidates written
     */
    public static synchronized int getNativeHandWriteWords(char[] data, int pairCount, byte[] out) {
        if (charsByStrokes == null) {
            return 0;
        }
        int strokes = 0;
        int points = 0;
        for (int c = 0; c < pairCount && 2 * c + 1 < data.length; c++) {
            char x = data[2 * c];
            char y = data[2 * c + 1];
            if (x == MARK && (y == 0 || y == MARK)) {
                if (points > 0) {
                    strokes++;
                }
                points = 0;
                if (y == MARK) {
                    break;
                }
            } else {
                points++;
            }
        }
        String chars = charsByStrokes.getOrDefault(strokes, "");
        int written = 0;
        int offset = 0;
        for (int i = 0; i < chars.length(); i++) {
            byte[] bytes = chars.substring(i, i + 1).getBytes(OUTPUT_CHARSET);
            if (offset + bytes.length >= out.length) {
                break;
            }
            System.arraycopy(bytes, 0, out, offset, bytes.length);
            offset += bytes.length;
            written++;
        }
        out[offset] = 0;
        return written;
    }
}
