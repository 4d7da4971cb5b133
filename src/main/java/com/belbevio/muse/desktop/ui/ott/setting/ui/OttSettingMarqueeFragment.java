/*
 * Shows a dialog for editing the marquee text: initData loads the stored text from MarqueeStore
 * into the edit box, confirm saves what was typed and closes, and cancel closes without saving.
 */
package com.belbevio.muse.desktop.ui.ott.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.MarqueeStore;
import com.belbevio.muse.desktop.R;

import timber.log.Timber;

public class OttSettingMarqueeFragment extends BaseDialogFragment {

    public static void show(FragmentManager fragmentManager) {
        Timber.i("show OttSettingMarqueeFragment");
        FragmentLauncher.launch(fragmentManager, OttSettingMarqueeFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_setting_marquee_fragment;
    }

    private MarqueeStore marqueeStore;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        marqueeStore = getViewModel(MarqueeStore.class);
    }

    private EditText marqueeEdit;

    @Override
    public void initViews() {
        marqueeEdit = (EditText) findViewById(R.id.edit_text_marquee);
        findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.button_confirm).setOnClickListener(this::onOutsideClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onOutsideClick(View view) {
        marqueeStore.setMarquee(marqueeEdit.getText().toString());
        dismiss();
    }

    @Override
    public void initData() {
        String marquee = marqueeStore.getMarquee();
        // This uses marqueeEdit, so initViews must have run first; the cursor is placed after the
        // last character.
        marqueeEdit.setText(marquee);
        marqueeEdit.setSelection(marquee.length());
        // Posted, so the keyboard is hidden after the current UI message, once the edit box has
        // its text and focus.
        marqueeEdit.post(this::registerKeyListener);
    }

    private void registerKeyListener() {
        KeyboardUtils.hide(getContext(), marqueeEdit);
    }
}
