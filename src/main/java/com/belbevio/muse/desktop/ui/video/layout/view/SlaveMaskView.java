/*
 * Pairs a slave GL surface view with a mask overlay from the layout named by getLayout. initViews
 * finds both by id. getSurfaceView and getHolder expose that surface and its holder, and setMask
 * toggles the overlay.
 */
package com.belbevio.muse.desktop.ui.video.layout.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belbevio.muse.desktop.R;
import com.player.sc.mulitwindow.widget.SlaveGlSurfaceView;
import timber.log.Timber;

public class SlaveMaskView extends VideoLayoutView {

    private SlaveGlSurfaceView slaveSurfaceView;
    private View maskView;

    public SlaveMaskView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // getSurfaceView, getHolder and setMask depend on these fields, so this must run first;
        // until then getHolder and setMask throw a NullPointerException.
        slaveSurfaceView = findViewById(R.id.slave_surface_view);
        maskView = findViewById(R.id.mask);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return slaveSurfaceView;
    }

    @Override
    public SurfaceHolder getHolder() {
        return slaveSurfaceView.getHolder();
    }

    public void setMask(boolean show) {
        Timber.d("sdm slave setMask: %s", show);
        // GONE frees the overlay's layout space when hidden, unlike INVISIBLE.
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSurfaceChanged(int w, int h) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getLayout() {
        return R.layout.ott_sdm_slave_mask_surface_view;
    }

    @Override
    public void setScreenScale(int mode) {

    }
}
