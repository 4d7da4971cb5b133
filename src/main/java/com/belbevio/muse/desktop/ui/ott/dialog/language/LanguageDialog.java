/*
 * Shows the offered languages as a single-choice list whose rows are built in the same order as
 * the LanguageItem list, so a clicked row's position indexes that list directly. show(...) stores
 * the list and the current language, builds the labels, checks the current row and opens the
 * dialog; a click dismisses first and then compares keys with the current language before the
 * listener is called.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.language;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the app's language from the ones it offers, starting on the language in use. Picking the
 * language in use only closes the dialog; another one goes to the listener.
 */
public class LanguageDialog extends BaseDialog {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageItem language);
    }

    private final ListView listView;
    private OnLanguageSelectedListener listener;
    private List<LanguageItem> languages = new ArrayList<>();
    private LanguageItem current;

    public LanguageDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.setting_language);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Reads the field at click time, so it follows whatever list the latest show call stored;
        // positions line up because the adapter is rebuilt from that same list.
        listView.setOnItemClickListener((parent, view, position, id) -> onPicked(languages.get(position)));
    }

    public void setListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public void show(List<LanguageItem> languages, LanguageItem current) {
        this.languages = languages;
        this.current = current;
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < languages.size(); i++) {
            LanguageItem item = languages.get(i);
            // A zero nameRes means there is no string resource, so the key itself becomes the
            // label.
            names.add(item.nameRes != 0 ? getContext().getString(item.nameRes) : item.getKey());
            // Matches by key, not identity; with duplicate keys the last match wins, and a null
            // current leaves no row checked.
            if (current != null && item.getKey().equals(current.getKey())) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            // setItemChecked marks the row; setSelection scrolls it into view.
            listView.setSelection(checked);
        }
        show();
    }

    private void onPicked(LanguageItem language) {
        dismiss();
        // With a null current, every pick reaches the listener.
        if (current != null && language.getKey().equals(current.getKey())) {
            return;
        }
        if (listener != null) {
            listener.onLanguageSelected(language);
        }
    }
}
