package com.belbevio.score.compute;

import java.util.Map;

/**
 * Checks on the neighbours found when looking a note up by time.
 */
final class NoteLookup {
    private NoteLookup() {
    }

    static boolean isNull(Map.Entry<Double, MidiNote> entry) {
        return entry == null;
    }

    static boolean isNotNull(Map.Entry<Double, MidiNote> entry) {
        return entry != null;
    }
}
