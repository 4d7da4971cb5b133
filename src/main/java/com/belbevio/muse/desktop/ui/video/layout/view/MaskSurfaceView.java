package com.belbevio.muse.desktop.ui.video.layout.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belbevio.muse.desktop.R;

/**
 * The plain video layout: an ordinary SurfaceView with a mask view over it. The mask covers the
 * surface while the surface changes size, and clearMask uncovers it once video shows.
 */
public class MaskSurfaceView extends VideoLayoutView {

    private SurfaceView surfaceView;
    private View maskView;

    public MaskSurfaceView(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.video_mask_surface_view;
    }

    @Override
    public void initViews() {
        surfaceView = findViewById(R.id.surface_view);
        maskView = findViewById(R.id.mask);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    public void setMask(boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        requestLayout();
    }

    @Override
    public void onResume() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        setMask(true);
    }

    @Override
    public void setScreenScale(int mode) {
    }
}
