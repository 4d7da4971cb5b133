/*
 * Shows a full-screen guide to voice commands on two levels: an index of buttons (summary, online,
 * and offline where the isMi() model check is false) and a guide list. A detail pane and a
 * breadcrumb line sit alongside. The constructor builds everything: createDialog finds the
 * breadcrumb and detail views, then initViews sets up the buttons and loads the guide items from a
 * downloaded file or a bundled asset. Back, from the key or the on-screen button, returns from the
 * list to the index, and from the index closes the dialog.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.ai;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AiGuideItem;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiGuideDialog {
    private Context context;
    private BaseDialog dialog;
    private View layoutIndex;
    private TextView routerText;
    private TextView detailText;
    private ScrollView detailScroll;
    private AiGuideButton sumButton;
    private AiGuideListView guideList;

    private List<AiGuideButton> guideButtons = new ArrayList<>();

    /**
     * Time of the last handled back key, used to let at most one back press through every 1500 ms.
     */
    private long lastBackTime;

    public AiGuideDialog(Context context) {
        this.context = context;
        dialog = createDialog();
        dialog.setOnKeyListener(this::onKey);
    }

    /**
     * A back key more than 1.5 s after the previous handled one runs onBack and is consumed. Any
     * other key, or a back key inside that window, returns false and is left to the dialog's own
     * handling.
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - lastBackTime > 1500) {
            lastBackTime = System.currentTimeMillis();
            onBack();
            return true;
        }
        return false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Focus moves to the summary button after showing, so remote navigation starts on the index.
     */
    public void show() {
        dialog.show();
        sumButton.requestFocus();
    }

    private void onBack() {
        if (layoutIndex.getVisibility() == View.VISIBLE) {
            dialog.dismiss();
        } else {
            showIndex();
        }
    }

    /**
     * Needs detailText already assigned, because the summary text picked by device model is copied
     * into it straight away. guideButtons collects the visible index buttons; the offline button
     * is added and wired only when it is shown.
     */
    private void initViews(View v) {
        layoutIndex = v.findViewById(R.id.layout_index);
        sumButton = v.findViewById(R.id.btn_sum);
        if (AppConfig.DeviceModel.isMi()) {
            sumButton.setDetail(R.string.ai_ott_mi_guide);
        } else {
            sumButton.setDetail(R.string.ifly_guide_sum_content);
        }

        detailText.setText(sumButton.getDetail());
        guideButtons.add(sumButton);
        sumButton.setClickListener(this::onSumClick);

        AiGuideButton btnOnline = v.findViewById(R.id.btn_online);
        guideButtons.add(btnOnline);
        btnOnline.setClickListener(this::onOnlineClick);

        AiGuideButton btnOffline = v.findViewById(R.id.btn_offline);

        if (AppConfig.DeviceModel.isMi()) {
            btnOffline.setVisibility(View.GONE);
            btnOnline.setText(R.string.ifly_action_guide);
        } else {
            btnOffline.setVisibility(View.VISIBLE);
            guideButtons.add(btnOffline);
            btnOffline.setClickListener(this::onOfflineClick);
        }

        sumButton.performClick();
        sumButton.requestFocus();
        guideList = v.findViewById(R.id.list_guide);
        // The list's selection listener rewrites the detail pane as the selection moves through
        // the guides.
        guideList.setOnSelectListener(this::setDetailText);
        guideList.setGuides(loadGuides());
    }

    private void onSumClick(View v) {
        updateDetail(sumButton);
    }

    private void onOnlineClick(View v) {
        showOnlineGuides();
    }

    private void onOfflineClick(View v) {
        showOfflineGuides();
    }

    /**
     * Resets the list and restores the summary detail, focus and back-label breadcrumb, so each
     * later visit to a list starts fresh.
     */
    private void showIndex() {
        layoutIndex.setVisibility(View.VISIBLE);
        guideList.setVisibility(View.GONE);
        guideList.reset();
        updateDetail(sumButton);
        sumButton.requestFocus();
        setRouterText(context.getString(R.string.view_back_button));
    }

    /**
     * Online and offline share one list view switched by setOnlineStatus. Only the breadcrumb's
     * second label depends on the device model.
     */
    private void showOnlineGuides() {
        guideList.setOnlineStatus(true);
        showGuideList();
        setRouterText(AppConfig.DeviceModel.isMi()
                ? context.getString(R.string.ifly_main)
                + "/"
                + context.getString(R.string.ifly_action_guide)
                : context.getString(R.string.ifly_main)
                + "/"
                + context.getString(R.string.ifly_guide_online));
        routerText.requestFocus();
    }

    private void showOfflineGuides() {
        guideList.setOnlineStatus(false);
        showGuideList();
        setRouterText(context.getString(R.string.ifly_main) + "/" + context.getString(R.string.ifly_guide_offline));
        routerText.requestFocus();
    }

    /**
     * On entry, the detail pane shows the currently selected item's guide text.
     */
    private void showGuideList() {
        layoutIndex.setVisibility(View.GONE);
        guideList.setVisibility(View.VISIBLE);
        setDetailText(guideList.getSelectedItemGuide());
    }

    private void setDetailText(String detail) {
        detailText.setText(detail);
    }

    private void updateDetail(AiGuideButton button) {
        detailText.setText(button.getDetail());
    }

    private void setRouterText(String routerMsg) {
        routerText.setText(routerMsg);
    }

    /**
     * The first file in the app's files/ai directory wins when that directory exists and is
     * non-empty. Otherwise a bundled asset is read, and the custom one is used only on the
     * platform check with the isMi() model.
     */
    private List<AiGuideItem> loadGuides() {
        String config;
        File f = new File(context.getFilesDir().getPath() + "/ai");
        if (f.exists() && f.list().length > 0) {
            File file = f.listFiles()[0];
            config = FileUtils.readFile(file);
        } else {
            if (AppConfig.isMiPlatform()) {
                if (AppConfig.DeviceModel.isMi()) {//mi使用自定义
                    config = FileUtils.readAsset(context, "ai/guides-mi.json");
                } else {
                    config = FileUtils.readAsset(context, "ai/guides.json");
                }
            } else {
                config = FileUtils.readAsset(context, "ai/guides.json");
            }
        }
        // 语言类型为2时转换文本
        if (CommonConfig.getLangType() == 2) {
            config = StringUtils.convert(config);
        }

        // Parse errors are swallowed, and a null result becomes an empty list, so the guide list
        // is never given null.
        List<AiGuideItem> list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(config, new TypeToken<List<AiGuideItem>>() {
            }.getType());
        } catch (Exception ignored) {

        }

        if (list == null) {
            return new ArrayList<>();
        } else {
            // The volume rewrite runs only when the volume-hint flag is on.
            return isMiDevice() ? applyVolumeHint(list) : list;
        }
    }

    /**
     * For each item whose title equals the fixed string, the first online line containing "~15"
     * has that replaced by "~" plus the device's maximum music volume and a space. For example, a
     * maximum of 30 turns "1~15" into "1~30 ". Only the first match per item is changed, and the
     * list is edited in place and returned.
     */
    private List<AiGuideItem> applyVolumeHint(List<AiGuideItem> guides) {
        for (AiGuideItem item : guides) {
            if ("设置任意音量".equals(item.getTitle())) {
                int max = getMaxVolume();
                List<String> online = item.getOnlineList();
                for (int i = 0;i<online.size();i++) {
                    String s = online.get(i);
                    if (s.contains("~15")) {
                        s = s.replace("~15", "~" + max + " ");
                        online.set(i,s);
                        break;
                    }
                }
            }
        }
        return guides;
    }

    /**
     * A maximum of 0 falls back to 15, which keeps the original range in the hint text.
     */
    private int getMaxVolume() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 15 : max;
    }

    /**
     * Returns the config flag that enables the volume hint.
     */
    private boolean isMiDevice() {
        return AppConfig.isVolumeHintEnabled();
    }

    /**
     * routerText and detailText are assigned before initViews, which writes the initial detail
     * text.
     */
    private BaseDialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.ott_dialog_ai_guide, null);
        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        routerText = view.findViewById(R.id.tv_router);
        detailText = view.findViewById(R.id.tv_detail);
        detailScroll = view.findViewById(R.id.layout_detail_scroll);
        initViews(view);
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
        return dialog;
    }

    private void onBackClick(View v) {
        onBack();
    }
}
