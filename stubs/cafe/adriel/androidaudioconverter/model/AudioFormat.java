/*
 * Stands in for AndroidAudioConverter's AudioFormat (cafe.adriel.androidaudioconverter.model): the
 * target formats, each with the file extension it is written under.
 */
package cafe.adriel.androidaudioconverter.model;

import java.util.Locale;

public enum AudioFormat {
    AAC, MP3, WMA, WAV, FLAC;

    public String getFormat() {
        return name().toLowerCase(Locale.ROOT);
    }
}
