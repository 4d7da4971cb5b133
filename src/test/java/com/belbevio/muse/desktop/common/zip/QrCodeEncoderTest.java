/*
 * Encodes a URL into a 300 by 300 QR bitmap and decodes it again with ZXing's reader, which must
 * return the exact text. Empty text must give null instead of a bitmap.
 */
package com.belbevio.muse.desktop.common.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeEncoderTest {

    @Test
    public void codeReadsBackAsTheText() throws Exception {
        // The query holds non-ASCII characters, so the round trip also covers multi-byte text.
        String url = "http://127.0.0.1:8150/share?id=42&name=月亮代表我的心";
        Bitmap bitmap = QrCodeEncoder.encode(url, 300, Color.BLACK);
        assertEquals(300, bitmap.getWidth());

        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // HybridBinarizer turns the ARGB pixels into black and white, and decode throws if it
        // finds no code.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(url, new QRCodeReader().decode(binary).getText());

        assertNull(QrCodeEncoder.encode("", 300, Color.BLACK));
    }
}
