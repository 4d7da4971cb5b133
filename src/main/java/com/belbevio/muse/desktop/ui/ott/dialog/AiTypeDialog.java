package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * Picks the voice assistant: 0 the Xiaomi assistant, 1 the iFlytek assistant (the order of
 * ai_type_names). Picking the one in use only closes the dialog; another goes to the listener,
 * which closes the dialog once it has applied it.
 */
public class AiTypeDialog extends BaseDialog {

    public interface OnAiTypeSelectedListener {
        void onAiTypeSelected(int aiType);
    }

    private final ListView listView;
    private OnAiTypeSelectedListener listener;
    private int current;

    public AiTypeDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.setting_audio_ai_type);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.ai_type_names)));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == current) {
                close();
            } else if (listener != null) {
                listener.onAiTypeSelected(position);
            }
        });
    }

    public void show(int aiType, OnAiTypeSelectedListener listener) {
        this.listener = listener;
        this.current = aiType;
        if (aiType >= 0 && aiType < listView.getCount()) {
            listView.setItemChecked(aiType, true);
            listView.setSelection(aiType);
        }
        show();
    }

    public void close() {
        dismiss();
    }
}
