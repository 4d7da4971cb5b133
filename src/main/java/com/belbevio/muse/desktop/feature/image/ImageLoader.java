package com.belbevio.muse.desktop.feature.image;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.desktop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app-wide image loader: one Glide request manager bound to the application, so loads follow
 * the process rather than a page, and the placeholder art for covers and avatars.
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    private final Context context;
    private final RequestManager requestManager;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        this.requestManager = Glide.with(this.context);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(currentApplication());
                }
            }
        }
        return instance;
    }

    public static ImageLoader instance() {
        return getInstance();
    }

    public RequestManager builder() {
        return requestManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public RequestManager with() {
        return requestManager;
    }

    public RequestManager request() {
        return requestManager;
    }

    public RequestManager getLoader() {
        return requestManager;
    }

    public RequestManager getRequests() {
        return requestManager;
    }

    public Drawable getDefaultPlaylistCover() {
        return ContextCompat.getDrawable(context, R.drawable.image_cover_playlist);
    }

    public Drawable getPlaylistCoverPlaceholder() {
        return ContextCompat.getDrawable(context, R.drawable.image_cover_playlist);
    }

    public Drawable getDefaultRankCover() {
        return ContextCompat.getDrawable(context, R.drawable.image_cover_rank);
    }

    public Drawable getRankCoverPlaceholder() {
        return ContextCompat.getDrawable(context, R.drawable.image_cover_rank);
    }

    /** The avatar shown while a singer's picture loads, or when the singer has none. */
    public Drawable getSingerPlaceholder(Object singer) {
        return ContextCompat.getDrawable(context, R.drawable.image_avatar_singer);
    }

    /** The running application; the loader is used from views and adapters that hold no context. */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ImageLoader needs a running application", e);
        }
    }
}
