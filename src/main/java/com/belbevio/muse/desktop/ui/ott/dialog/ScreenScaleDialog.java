/*
 * A single-choice list of the screen_scale_names, titled by the caller's string resource.
 * show(current, listener) stores the listener, checks the current scale and opens the dialog. A
 * click closes it and hands the row index to that listener. The listener is replaced on every
 * show, so the pick goes to the listener passed most recently.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Picks how the video fills the screen: one of the screen_scale_names, whose index is the scale
 * mode the video view takes. The pick goes to the listener and closes the dialog.
 */
public class ScreenScaleDialog extends Dialog {

    public interface OnScaleListener {
        void onScale(int scale);
    }

    private final ListView listView;
    private OnScaleListener listener;

    /**
     * titleRes is a string resource id, set as the title text.
     */
    public ScreenScaleDialog(Context context, int titleRes) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(titleRes);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.screen_scale_names)));
        // The row index is passed on unchanged as the scale: 0 for the first name, 1 for the
        // second.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onScale(position);
            }
        });
    }

    public void show(int current, OnScaleListener listener) {
        this.listener = listener;
        // A value outside 0 to count minus one checks nothing new; with -1 the row picked last
        // time stays checked.
        if (current >= 0 && current < listView.getCount()) {
            listView.setItemChecked(current, true);
            listView.setSelection(current);
        }
        show();
    }
}
