package com.belbevio.muse.desktop.ui.ott.dialog.broadcast;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * The video broadcasts the room can play. The one playing is checked; picking an item goes to the
 * listener (which plays it, or stops it when it is the one playing). While playback is paused the
 * dialog says so.
 */
public class BroadcastDialog extends Dialog {

    public interface OnBroadcastListener {
        void onBroadcast(VideoBroadcast broadcast);
    }

    private final ListView listView;
    private final TextView statusView;
    private final ArrayAdapter<String> adapter;
    private final List<VideoBroadcast> broadcasts = new ArrayList<>();
    private OnBroadcastListener listener;

    public BroadcastDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        statusView = findViewById(R.id.list_select_title);
        statusView.setText(R.string.broadcast_dialog_title);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPicked(position));
    }

    public void setListener(OnBroadcastListener listener) {
        this.listener = listener;
    }

    /** Lists the broadcasts and checks the one whose address is playingUrl; shows the dialog. */
    public void setBroadcasts(List<VideoBroadcast> list, String playingUrl) {
        broadcasts.clear();
        adapter.clear();
        if (list != null) {
            for (VideoBroadcast broadcast : list) {
                broadcast.setPlaying(!TextUtils.isEmpty(playingUrl) && playingUrl.equals(broadcast.getUrl()));
                broadcasts.add(broadcast);
                adapter.add(broadcast.getLabel());
            }
        }
        adapter.notifyDataSetChanged();
        listView.clearChoices();
        for (int i = 0; i < broadcasts.size(); i++) {
            if (broadcasts.get(i).isPlaying()) {
                listView.setItemChecked(i, true);
            }
        }
        show();
    }

    /** Marks the broadcast with this id as the one playing. */
    public void setPlaying(String id) {
        listView.clearChoices();
        for (int i = 0; i < broadcasts.size(); i++) {
            VideoBroadcast broadcast = broadcasts.get(i);
            broadcast.setPlaying(TextUtils.equals(id, broadcast.getId()));
            if (broadcast.isPlaying()) {
                listView.setItemChecked(i, true);
            }
        }
    }

    public void pause() {
        statusView.setText(R.string.broadcast_dialog_paused);
    }

    public void resume() {
        statusView.setText(R.string.broadcast_dialog_title);
    }

    private void onPicked(int position) {
        if (listener != null && position < broadcasts.size()) {
            listener.onBroadcast(broadcasts.get(position));
        }
    }
}
