package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Picks the scoring mode (0, 1 or 2, in the order of the score_mode_names array), starting on the
 * mode in use. The pick goes to the listener, which closes the dialog once it has applied it.
 */
public class ScoreModeDialog extends Dialog {

    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }

    private final ListView listView;
    private OnModeSelectedListener listener;

    public ScoreModeDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.score_mode_dialog_title);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.score_mode_names)));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onModeSelected(position);
            }
        });
    }

    public void show(int mode, OnModeSelectedListener listener) {
        this.listener = listener;
        if (mode >= 0 && mode < listView.getCount()) {
            listView.setItemChecked(mode, true);
            listView.setSelection(mode);
        }
        show();
    }
}
