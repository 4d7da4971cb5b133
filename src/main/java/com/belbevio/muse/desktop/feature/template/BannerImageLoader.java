package com.belbevio.muse.desktop.feature.template;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import javax.inject.Inject;

/**
 * Puts each page of the home banners (a downloaded file or an address) into its view.
 */
public class BannerImageLoader extends ImageLoader {
    private final Application application;

    @Inject
    public BannerImageLoader(Application application) {
        this.application = application;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(application).load(path).into(imageView);
    }
}
