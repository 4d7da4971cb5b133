/*
 * Shows a full-screen equalizer dialog whose content is a single horizontal row of band sliders
 * fed by BoostAdapter, and forwards slider changes and reset requests to an EqDialogListener. A
 * slider change passes through dispatchBoostChange, which drops it within 3 seconds of reset() and
 * otherwise restarts a 500 ms timer. As a result the listener hears only the last change of a
 * burst, on the main thread. The reset button only calls onReset; reset() itself loads the "0"
 * values into the setting and the sliders. Until setSetting or reset runs, the row is empty.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.equalizer;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class EqDialog {
    private Context context;
    private Dialog dialog;
    private BoostAdapter adapter;
    private RecyclerView recyclerView;
    private long lastClickTime;
    private AudioEQSetting setting = new AudioEQSetting();
    private EqDialogListener listener;
    private Disposable pendingDisposable;


    public interface EqDialogListener {
        void onReset();

        void onBoostChanged(int index, int oldValue, int newValue);
    }

    public void setListener(EqDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A null setting leaves the current one untouched. A missing or empty boost list is replaced
     * inside the given object itself with AudioEqManager.getEqValues(""). The object is then kept
     * and its values are loaded into the adapter.
     */
    public void setSetting(AudioEQSetting setting) {
        if (setting == null) {
            return;
        }
        List<Integer> boostList = setting.getBoostList();
        if (boostList == null || boostList.size() == 0) {
            setting.setBoostList(AudioEqManager.getEqValues(""));
        }
        this.setting = setting;
        this.adapter.setBoostList(setting.getBoostList());
    }


    public EqDialog(Context context) {
        this.context = context;
        this.dialog = createDialog();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * lastClickTime is stamped before the adapter is reloaded. As a result, any change callbacks
     * raised while the new values are bound, and any slider moves for the next 3000 ms, are
     * dropped by dispatchBoostChange. The same list object is stored in the setting and handed to
     * the adapter, which builds new items from its values.
     */
    public void reset() {
        lastClickTime = System.currentTimeMillis();
        List<Integer> valueList = AudioEqManager.getEqValues("0");
        setting.setType("0");
        setting.setBoostList(valueList);
        adapter.setBoostList(valueList);
    }

    /**
     * Disposing the pending timer cancels the earlier change, so only the latest change within 500
     * ms is delivered. Example: dragging band 2 from 0 through 1, 2 and 3, with steps under 500 ms
     * apart, gives one call, onBoostChanged(2, 0, 3), 500 ms after the last step. oldValue stays
     * at the bound value because BoostAdapter keeps it for the whole drag.
     */
    private void dispatchBoostChange(int index, int oldValue, int newValue) {
        if (System.currentTimeMillis() - lastClickTime < 3000) {
            return;
        }
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        // Results are observed on the main thread so the listener can touch views; errors are only
        // logged.
        pendingDisposable = Observable
                .timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) (l) -> notifyBoostChange(index, oldValue, newValue, l), (Consumer<Throwable>) Timber::d);
    }

    private void notifyBoostChange(int index, int oldValue, int newValue, Long aLong) {
        if (listener != null) {
            listener.onBoostChanged(index, oldValue, newValue);
        }
    }

    private Dialog createDialog() {
        View contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_custom_eq, null);
        contentView.findViewById(R.id.layout_background)
                .setOnClickListener(this::onBackgroundClick);
        contentView.findViewById(R.id.layout_content)
                .setOnClickListener(EqDialog::onContentClick);
        contentView.findViewById(R.id.button_reset)
                .setOnClickListener(this::onResetClick);
        recyclerView = contentView.findViewById(R.id.list_eq_boost);
        // A grid with one span laid out horizontally puts every band in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BoostAdapter(context);
        adapter.setListener((index, oldValue, newValue) -> dispatchBoostChange(index, oldValue, newValue));
        recyclerView.setAdapter(adapter);

        Dialog dialog = new BaseDialog(context);
        // Touches outside do not cancel the dialog; instead, the full-screen background view's
        // click listener dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // Swallows clicks on the content so they do not reach the background
    private static void onContentClick(View view) {

    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onResetClick(View view) {
        // Nothing happens when the setting already has type "0" or a default boost list.
        if ("0".equals(setting.getType()) || setting.isDefaultBoostList()) {
            return;
        }
        if (listener != null) {
            listener.onReset();
        }
    }
}
