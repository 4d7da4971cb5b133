package com.belbevio.muse.desktop.feature.template.bean;

import android.content.Context;

import java.io.File;

/**
 * A skin package built into the app: its folder in the assets (assetDir, laid out like a
 * downloaded package: config.json, the tab templates and skin/fileName), the screen ratio (width
 * over height) it is made for, and the title and cover picture the skin list shows. dirPath is
 * where the folder is copied out to under the app's files folder, and skinPath the skin file in
 * it.
 */
public class SkinTemplate {
    public final String fileName;
    public final String assetDir;
    public final String dirPath;
    public final String skinPath;
    public final String title;
    public final int cover;
    public final float ratio;

    private SkinTemplate(Builder builder) {
        fileName = builder.fileName;
        assetDir = builder.assetDir;
        dirPath = builder.context.getFilesDir().getPath() + File.separator + builder.assetDir;
        skinPath = dirPath + File.separator + "skin" + File.separator + builder.fileName;
        title = builder.title;
        cover = builder.cover;
        ratio = builder.ratio;
    }

    public static class Builder {
        private final Context context;
        private String fileName;
        private String assetDir;
        private String title;
        private int cover;
        private float ratio;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder assetDir(String assetDir) {
            this.assetDir = assetDir;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder cover(int cover) {
            this.cover = cover;
            return this;
        }

        public Builder ratio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public SkinTemplate build() {
            return new SkinTemplate(this);
        }
    }
}
