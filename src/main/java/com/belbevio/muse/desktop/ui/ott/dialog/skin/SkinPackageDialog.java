/*
 * Wraps a horizontal RecyclerView of skins and a full-size preview ImageView in one dialog. The
 * adapter reports two actions: a change request goes straight to the SkinSelectListener, and a
 * preview request makes the preview visible, focuses it and loads the skin's avatar URL into it,
 * reporting the loading state to the same listener. The preview closes when it is clicked or when
 * back is pressed, and closing clears its picture.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * The skin centre: the skins the server offers in a row, the one in use marked. A skin's picture
 * opens its preview over the dialog (pressing the preview closes it again); its button asks the
 * listener to switch to it. The dialog shows itself when it gets its list.
 */
public class SkinPackageDialog extends BaseDialog {

    public interface SkinSelectListener {
        void onSkinPackageSelected(SkinPackage skinPackage);

        /** The preview picture is loading (true) or done (false). */
        void onLoadingChanged(boolean show);
    }

    /**
     * Created with the field so the constructor can attach it and route its callbacks; setPackages
     * and markSelected both go through it.
     */
    private final SkinPackageAdapter adapter = new SkinPackageAdapter();
    private final ImageView previewView;
    private SkinSelectListener listener;

    public SkinPackageDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_skin_package);
        RecyclerView list = findViewById(R.id.skin_package_list);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        previewView = findViewById(R.id.skin_package_preview);
        previewView.setOnClickListener(v -> hidePreview());
        adapter.setListener(new SkinPackageAdapter.SkinActionListener() {
            @Override
            public void onSkinChangeRequested(SkinPackage skinPackage) {
                // A null listener drops the request; the marked skin only changes when
                // setSelectedSkin is called.
                if (listener != null) {
                    listener.onSkinPackageSelected(skinPackage);
                }
            }

            @Override
            public void onSkinPreviewRequested(SkinPackage skinPackage) {
                showPreview(skinPackage);
            }
        });
    }

    public void setListener(SkinSelectListener listener) {
        this.listener = listener;
    }

    public void setSkinPackages(List<SkinPackage> packages) {
        adapter.setPackages(packages);
        // Only the first list opens the dialog; later lists just refresh the rows of the open
        // dialog.
        if (!isShowing()) {
            show();
        }
    }

    /** The skin now in use. */
    public void setSelectedSkin(SkinPackage skinPackage) {
        adapter.markSelected(skinPackage);
    }

    private void showPreview(SkinPackage skinPackage) {
        setLoading(true);
        previewView.setVisibility(View.VISIBLE);
        // Focus moves to the preview so a remote's confirm key clicks it, which hides it again.
        previewView.requestFocus();
        ImageLoader.getInstance().request()
                .load(skinPackage.getAvatarUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        setLoading(false);
                        // Returning false lets the image library go on to update the target as
                        // usual; both callbacks only end the loading state.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setLoading(false);
                        return false;
                    }
                })
                .into(previewView);
    }

    private void hidePreview() {
        previewView.setVisibility(View.GONE);
        // The hidden preview keeps no picture; the next showPreview loads its own.
        previewView.setImageDrawable(null);
    }

    private void setLoading(boolean show) {
        if (listener != null) {
            listener.onLoadingChanged(show);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and keeps the dialog; only a back press with no
        // preview showing reaches the normal dialog handling.
        if (previewView.getVisibility() == View.VISIBLE) {
            hidePreview();
            return;
        }
        super.onBackPressed();
    }
}
