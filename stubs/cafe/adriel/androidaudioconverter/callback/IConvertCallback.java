/*
 * Stands in for AndroidAudioConverter's IConvertCallback (cafe.adriel.androidaudioconverter.callback).
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
