package com.belbevio.muse.desktop.ui.ott.usermv;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;

/**
 * Opened from a song list or the search for a music video that a user made. Such videos are not
 * ordered from the box: they come in from the phone that made them (the websocket's add-media
 * message), so the page names the video and tells how to play it.
 */
public class OttUserMvFragment extends BaseDialogFragment {
    private static final String ARG_NAME = "user_mv_name";

    /** Without a name: the page about user MVs in general. */
    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttUserMvFragment.class, new Bundle(), true);
    }

    /**
     * For the video of that name. (A static show(FragmentManager, String) would clash with
     * DialogFragment's own show(manager, tag).)
     */
    public static void showMv(FragmentManager fragmentManager, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NAME, name);
        FragmentLauncher.launch(fragmentManager, OttUserMvFragment.class, bundle, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_user_mv;
    }

    @Override
    public void initViews() {
        setCancelable(true);
        String name = getArguments() == null ? null : getArguments().getString(ARG_NAME);
        TextView title = (TextView) findViewById(R.id.text_title);
        if (TextUtils.isEmpty(name)) {
            title.setText(R.string.user_mv_title);
        } else {
            title.setText(name);
        }
        findViewById(R.id.button_confirm).setOnClickListener(v -> dismiss());
        findViewById(R.id.button_confirm).requestFocus();
    }

    @Override
    public void initData() {
    }
}
