package com.pelviria.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** What the proxy tells from a URL or a file's head. */
public class CacheUtils {

    /** The MIME type by the extension of the URL's path (for mls:// URLs, of its host). */
    public static String getMimeType(String url) {
        Uri uri = Uri.parse(url);
        String path = "mls".equals(uri.getScheme()) ? uri.getHost() : uri.getPath();
        String extension = MimeTypeMap.getFileExtensionFromUrl(path == null ? url : path);
        return TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Whether the 512-byte head of a file is the decryption info block of this proxy's media: it
     * opens with the key and then the token that the proxy was built with.
     */
    public static boolean hasDecryptHeader(byte[] header, String key, String token) {
        byte[] mark = (key + token).getBytes(StandardCharsets.US_ASCII);
        if (TextUtils.isEmpty(key) || header.length < mark.length) {
            return false;
        }
        for (int i = 0; i < mark.length; i++) {
            if (header[i] != mark[i]) {
                return false;
            }
        }
        return true;
    }
}
