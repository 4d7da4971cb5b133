/*
 * Checks that DicDataChecker, on finding the dictionary in external storage different from the
 * bundled asset, rewrites it from the asset and returns its path.
 */
package com.belbevio.keyboard.recognize.handwrite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.belbevio.keyboard.recognize.RecognizePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DicDataCheckerTest {

    @Test
    public void changedDictionaryIsReplacedFromAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dic = new File(Environment.getExternalStorageDirectory(), RecognizePaths.dicPath);
        dic.getParentFile().mkdirs();
        // Overwriting the file with other bytes makes it differ from the asset, which is the case
        // the checker has to repair.
        Files.write(dic.toPath(), "edited".getBytes(StandardCharsets.UTF_8));

        assertEquals(dic.getPath(), new DicDataChecker(context).checkDicData());
        try (InputStream asset = context.getAssets().open(RecognizePaths.dicFileName)) {
            // The comparison is byte for byte, so the copy has to match the asset exactly.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(dic.toPath()));
        }
    }
}
