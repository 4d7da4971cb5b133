package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * Picks the atmosphere light type: off (0) or the 4, 6 or 8 channel lights. The pick goes to the
 * listener, which closes the dialog once it has applied it.
 */
public class LightTypeDialog extends BaseDialog {

    /** The types in the order they are listed. */
    static final int[] TYPES = {0, 4, 6, 8};

    public interface OnLightTypeSelectedListener {
        void onLightTypeSelected(int lightType);
    }

    private final ListView listView;
    private OnLightTypeSelectedListener listener;

    public LightTypeDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.atmosphere_light_setting);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String[] names = {
                context.getString(R.string.atmosphere_light_disable),
                context.getString(R.string.atmosphere_light_type_4),
                context.getString(R.string.atmosphere_light_type_6),
                context.getString(R.string.atmosphere_light_type_8)};
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onLightTypeSelected(TYPES[position]);
            }
        });
    }

    /** Opens on the type in use; a type not listed leaves nothing checked. */
    public void show(int lightType, OnLightTypeSelectedListener listener) {
        this.listener = listener;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == lightType) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
            }
        }
        show();
    }
}
