/*
 * Shows a group of video regions, read from JSON, inside one overlay window. init builds the
 * window host and a VideoSurfaceView, and must run first. showMvs finds the bounding box of every
 * field, lays the view out over that box, rewrites the fields relative to it, and hands them to
 * the view as JSON before showing the window. hideWindows hides the window again.
 */
package com.pelmezo.ktv.player.mediaplayer.multiwindows;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.api.ThreadUtil;
import util.log.Logger2;
import com.pelmezo.ktv.WindowHost;
import com.pelmezo.ktv.thunderjni.dreamland.DreamLandDetailInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiWindowManager {

    private VideoSurfaceView videoView;
    private WindowHost windowHost;

    /**
     * A null host, meaning init has not run, makes this a logged no-op; videoView is set in init
     * as well.
     */
    public void showMvs(String rawData) {
        if (windowHost == null) {
            Logger2.error("manager is null");
            return;
        }
        List<DreamLandDetailInfo.MvBean> mvBeens = parseMvBeans(rawData);
        if (mvBeens == null || mvBeens.size() == 0) {
            Logger2.debug("mvBeans is empty");
            return;
        }
        // Marks the old picture to be cleared before the view is moved and resized.
        videoView.setShowView(false);
        // minX and minY start at 1280 and 720 and can only fall, while maxWidth and maxHeight
        // first hold the largest right and bottom edges.
        int minX = 1280;
        int minY = 720;
        int maxWidth = 0;
        int maxHeight = 0;
        for (DreamLandDetailInfo.MvBean mvBean : mvBeens) {
            List<DreamLandDetailInfo.MvBean.FieldBean> fieldBeens = mvBean.getField();
            for (DreamLandDetailInfo.MvBean.FieldBean fieldBean : fieldBeens) {
                if (fieldBean.getX() < minX) {
                    minX = fieldBean.getX();
                }
                if (fieldBean.getY() < minY) {
                    minY = fieldBean.getY();
                }

                int right = fieldBean.getX() + fieldBean.getWidth();
                int bottom = fieldBean.getY() + fieldBean.getHeight();
                if (maxWidth < right) {
                    maxWidth = right;
                }
                if (maxHeight < bottom) {
                    maxHeight = bottom;
                }
            }
        }
        // Example: fields at (100, 50) sized 200x100 and (400, 300) sized 300x200 give minX 100,
        // minY 50, right 700 and bottom 500, so the box is 600 wide and 450 high.
        maxWidth = maxWidth - minX;
        maxHeight = maxHeight - minY;
        layoutVideoView(minX, minY, maxWidth, maxHeight);
        // Positions become relative to the box's top-left corner, so the two fields above move to
        // (0, 0) and (300, 250).
        for (DreamLandDetailInfo.MvBean mvBean : mvBeens) {
            List<DreamLandDetailInfo.MvBean.FieldBean> fieldBeens = mvBean.getField();
            for (DreamLandDetailInfo.MvBean.FieldBean fieldBean : fieldBeens) {
                fieldBean.setX(fieldBean.getX() - minX);
                fieldBean.setY(fieldBean.getY() - minY);
            }
        }
        ObjectMapper objectMapper = new ObjectMapper();
        String json = null;
        try {
            json = objectMapper.writeValueAsString(mvBeens);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            // The shifted layout reaches the view as JSON text, with the box origin as offset; it
            // is only rendered after setShowView(true) marks it pending.
            videoView.setVideoSource(json, maxWidth, maxHeight, minX, minY);
            videoView.setShowView(true);
            windowHost.show();
            ThreadUtil.runOnUIThreadSync(new Runnable() {
                @Override
                public void run() {
                    videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                }
            });
        } else {
            Logger2.debug("json is empty!");
        }

    }

    public static MultiWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    private MultiWindowManager() {
    }

    /**
     * The view first fills its host window; layoutVideoView later places it through margins and
     * size.
     */
    public void init(Context context) {
        windowHost = new WindowHost(context, 2002, true);
        videoView = new VideoSurfaceView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(videoView);
        windowHost.addViews(viewList);
    }

    /**
     * The params object is changed on the calling thread but applied to the view only on the UI
     * thread.
     */
    private void layoutVideoView(int leftMargin, int topMargin, int width, int height) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView
                .getLayoutParams();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.width = width;
        params.height = height;
        ThreadUtil.runOnUIThreadSync(new Runnable() {
            @Override
            public void run() {
                videoView.setBackgroundColor(0x01000000);
                videoView.setLayoutParams(params);
                videoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns null when the JSON cannot be read or has no mv list; showMvs treats that like an
     * empty list.
     */
    private List<DreamLandDetailInfo.MvBean> parseMvBeans(String json) {
        ObjectMapper objectMapper = new ObjectMapper();
        List<DreamLandDetailInfo.MvBean> mvBeanList = null;
        try {
            DreamLandDetailInfo dreamLandDetailInfo = objectMapper.readValue(json, DreamLandDetailInfo.class);
            if (dreamLandDetailInfo != null) {
                mvBeanList = dreamLandDetailInfo.getMv();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mvBeanList;
    }

    /**
     * The JVM creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static MultiWindowManager instance = new MultiWindowManager();
    }

    /**
     * Only hides the host window; the view keeps its state for the next showMvs.
     */
    public void hideWindows() {
        if (windowHost == null) {
            Logger2.error("manager is null");
            return;
        }
        windowHost.hide();
    }
}
