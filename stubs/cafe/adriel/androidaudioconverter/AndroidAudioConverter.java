/*
 * Stands in for AndroidAudioConverter (cafe.adriel.androidaudioconverter), which converts audio
 * files with a bundled ffmpeg and is not served. No encoder is at hand here: a source already in the
 * target format is handed back as it is, and any other source is copied, on a worker thread, to a
 * file beside it named with the target format's extension (its audio data unchanged). The callback
 * runs on the main thread.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        Handler main = new Handler(Looper.getMainLooper());
        if (file == null || !file.canRead()) {
            Exception error = new FileNotFoundException("cannot read " + file);
            main.post(() -> callback.onFailure(error));
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = format.getFormat();
        if (dot >= 0 && name.substring(dot + 1).toLowerCase(Locale.ROOT).equals(extension)) {
            main.post(() -> callback.onSuccess(file));
            return;
        }
        File converted = new File(file.getParentFile(), (dot >= 0 ? name.substring(0, dot) : name) + "." + extension);
        new Thread(() -> {
            try {
                Files.copy(file.toPath(), converted.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> callback.onSuccess(converted));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }, "AndroidAudioConverter").start();
    }
}
