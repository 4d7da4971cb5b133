/*
 * Shows a multiple-choice list of banner labels, checked from each banner's selected flag when
 * setBanners is called. The shared list layout's confirm button is made visible here. On click,
 * the check states are copied back into the same BannerItem objects, the list goes to the listener
 * and the dialog closes. The caller's list is kept by reference, so its items carry the new flags
 * even with no listener set.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.banner;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.BannerItem;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which home banners are shown: every banner with a check mark; confirming hands the list
 * with the new marks to the listener and closes the dialog.
 */
public class BannerListDialog extends BaseDialog {

    public interface OnBannersSavedListener {
        void onBannersSaved(List<BannerItem> banners);
    }

    private final ListView listView;
    private OnBannersSavedListener listener;
    /**
     * Starts empty, so a confirm before setBanners hands the listener an empty list.
     */
    private List<BannerItem> banners = new ArrayList<>();

    public BannerListDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.setting_banner_config);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        View confirm = findViewById(R.id.list_select_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this::onConfirmClick);
    }

    public void setListener(OnBannersSavedListener listener) {
        this.listener = listener;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
        List<String> labels = new ArrayList<>();
        for (BannerItem item : banners) {
            labels.add(item.getLabel());
        }
        // Each call sets a new adapter, which clears the old checks before the loop below sets
        // them from the flags.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < banners.size(); i++) {
            listView.setItemChecked(i, banners.get(i).isSelected());
        }
    }

    private void onConfirmClick(View view) {
        // Banner i and row i match because the labels were built in the same order from the same
        // list.
        for (int i = 0; i < banners.size(); i++) {
            banners.get(i).setSelected(listView.isItemChecked(i));
        }
        if (listener != null) {
            listener.onBannersSaved(banners);
        }
        dismiss();
    }
}
