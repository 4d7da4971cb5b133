/*
 * A single-choice list built from the preset_names array, in which a row's index is the preset
 * number handed to the listener. The dialog closes itself before the listener runs. setCurrent
 * only moves the check mark and the list position; it does not open the dialog.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** Picks one of the box's sound presets; the pick goes to the listener and closes the dialog. */
public class PresetDialog extends Dialog {

    public interface OnPresetListener {
        void onPreset(int preset);
    }

    private final ListView listView;
    private OnPresetListener listener;

    public PresetDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.preset_dialog_title);
        listView = findViewById(R.id.list_select_list);
        // Single-choice mode keeps one check: checking a row through setCurrent unchecks the row
        // checked before.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.preset_names)));
        listView.setOnItemClickListener((parent, view, position, id) -> onPicked(position));
    }

    public void setListener(OnPresetListener listener) {
        this.listener = listener;
    }

    /** Marks the preset in use. */
    public void setCurrent(int preset) {
        // An index outside the list, such as -1 or the count itself, is ignored and leaves any
        // earlier check in place.
        if (preset >= 0 && preset < listView.getCount()) {
            listView.setItemChecked(preset, true);
            listView.setSelection(preset);
        }
    }

    /**
     * The dialog is closed before the listener hears of the pick, so closing does not depend on
     * the listener.
     */
    private void onPicked(int preset) {
        dismiss();
        if (listener != null) {
            listener.onPreset(preset);
        }
    }
}
