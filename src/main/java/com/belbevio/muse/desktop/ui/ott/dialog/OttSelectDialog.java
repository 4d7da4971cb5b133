package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * The choice offered once the box is activated (where the configuration turns it on): one of the
 * select_dialog_choices, by index, goes to the choice listener and closes the dialog. It has to be
 * answered: the back key does not close it.
 */
public class OttSelectDialog extends Dialog {

    public interface OnChoiceListener {
        void onChoice(int choice);
    }

    private OnChoiceListener listener;

    public OttSelectDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        setCancelable(false);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.select_dialog_title);
        ListView listView = findViewById(R.id.list_select_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.select_dialog_choices)));
        listView.setOnItemClickListener((parent, view, position, id) -> onPicked(position));
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    private void onPicked(int choice) {
        dismiss();
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
}
