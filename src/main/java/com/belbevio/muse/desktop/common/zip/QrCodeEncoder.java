package com.belbevio.muse.desktop.common.zip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import util.log.Logger2;

/** Square QR code bitmaps of a text (UTF-8, one-module margin). Null when the text can't be encoded. */
public class QrCodeEncoder {

    /** Dark modules in color on white. */
    public static Bitmap encode(String contents, int size, int color) {
        return encode(contents, size, color, Color.WHITE);
    }

    /** Dark modules in color, light ones in background (which may be transparent). */
    public static Bitmap encode(String contents, int size, int color, int background) {
        return render(contents, size, color, background, ErrorCorrectionLevel.M);
    }

    public static Bitmap encodeBitmap(String contents, int size, int color, int background) {
        return encode(contents, size, color, background);
    }

    public static Bitmap createQrCode(String contents, int size, int color) {
        return createQrCode(contents, size, color, null);
    }

    /**
     * A code on white with the logo drawn over its middle fifth. The code uses the highest error
     * correction so that it still reads under the logo.
     */
    public static Bitmap createQrCode(String contents, int size, int color, Bitmap logo) {
        Bitmap bitmap = render(contents, size, color, Color.WHITE, ErrorCorrectionLevel.H);
        if (bitmap == null || logo == null) {
            return bitmap;
        }
        int logoSize = size / 5;
        int left = (size - logoSize) / 2;
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return bitmap;
    }

    private static Bitmap render(String contents, int size, int color, int background, ErrorCorrectionLevel level) {
        if (contents == null || contents.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? color : background;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Logger2.error(e, "QrCodeEncoder encode %s failed", contents);
            return null;
        }
    }
}
