/*
 * Lists the sources given to setData, one row each made of the label, two spaces and the address,
 * with the playing one wrapped in the video_broadcast_playing format. A row click hands the source
 * at that index to the listener's delete handler. The shared list layout's confirm button is
 * relabelled as the add button and calls the add handler. The dialog changes no data itself; a
 * deleted or added source appears only after the caller passes a new list to setData.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.broadcast;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The video broadcast sources: each with its label and stream address, the one playing marked.
 * Clicking a source asks to delete it; the button adds a new one.
 */
public class VideoBroadcastListDialog extends BaseDialog {

    public interface VideoBroadcastListener {
        void onDelete(VideoBroadcast broadcast);

        void onAdd();
    }

    private final ListView listView;
    private VideoBroadcastListener listener;
    /**
     * Kept by reference; row i of the adapter is source i of this list, which the click handler
     * relies on.
     */
    private List<VideoBroadcast> broadcasts = new ArrayList<>();

    public VideoBroadcastListDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.video_broadcast_setting);
        listView = findViewById(R.id.list_select_list);
        // No choice mode is set, so a click checks no row; it only reports the source at that
        // position.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onDelete(broadcasts.get(position));
            }
        });
        Button add = findViewById(R.id.list_select_confirm);
        add.setText(R.string.video_broadcast_add);
        add.setVisibility(android.view.View.VISIBLE);
        add.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdd();
            }
        });
    }

    public void setListener(VideoBroadcastListener listener) {
        this.listener = listener;
    }

    public void setData(List<VideoBroadcast> broadcasts) {
        // Null is treated as no sources, so the rows and the click handler see an empty list.
        this.broadcasts = broadcasts == null ? new ArrayList<>() : broadcasts;
        List<String> rows = new ArrayList<>();
        for (VideoBroadcast broadcast : this.broadcasts) {
            String row = broadcast.getLabel() + "  " + broadcast.getUrl();
            // The playing flag is read only here, when the rows are built, so a change to it
            // appears after the next setData.
            rows.add(broadcast.isPlaying() ? getContext().getString(R.string.video_broadcast_playing, row) : row);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
