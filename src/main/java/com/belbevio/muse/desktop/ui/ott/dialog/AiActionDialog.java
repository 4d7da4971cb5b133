/*
 * Shows a floating message panel inside a host FrameLayout, pinned to its top-end corner. The
 * panel is inflated and attached once in the constructor and starts hidden. showText and
 * refreshText set plain text that stays until hide is called, while showHighlightedText colours a
 * keyword and starts a five-second auto-hide. The visible flag and the single hideTimer
 * subscription are the shared state: any plain-text update cancels a pending countdown, so that
 * countdown can no longer hide the new text.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.muse.desktop.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * AI指令弹窗
 */
public class AiActionDialog {

    private Context context;
    private FrameLayout parent;
    private ConstraintLayout container;
    private TextView textInfo;
    private int highlightColor;
    /**
     * Pending auto-hide countdown. startHideTimer cancels the old one before storing a new one, so
     * at most one countdown is live at a time.
     */
    private Disposable hideTimer;

    /**
     * Tracks whether show has made the panel visible; hide clears it. refreshText uses it to
     * choose between popping the panel up and only replacing the text.
     */
    private boolean visible = false;

    public AiActionDialog(Context context, FrameLayout frame) {
        this.context = context;
        this.parent = frame;
        init();
    }

    private void init() {
        // Inflated with no root, so the view has no layout params of its own; createLayoutParams
        // supplies them when it is attached below.
        container = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.ott_dialog_ai_action, null, false);
        textInfo = container.findViewById(R.id.text_info);

        // 根据模式显示MI标志
        if (AppConfig.DeviceModel.isMiModel()) {
            container.findViewById(R.id.image_ai_logo).setVisibility(View.GONE);
            container.findViewById(R.id.image_mi_logo).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.image_ai_logo).setVisibility(View.VISIBLE);
            container.findViewById(R.id.image_mi_logo).setVisibility(View.GONE);
        }

        // 初始化文字高亮颜色
        highlightColor = context.getResources().getColor(R.color.color_yellow_3);

        // Called before attaching, so the panel enters the host already GONE and visible starts
        // false.
        hide();

        if (parent != null) {
            // Any exception from addView is ignored, and a null frame skips the call; in both
            // cases the object still works but the panel is not in the host layout.
            try {
                parent.addView(container, createLayoutParams());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param message msg
     */
    public void showText(String message) {
        if (container == null) {
            return;
        }
        // setInfoText cancels a pending auto-hide, so text shown here stays until hide is called.
        setInfoText(message);
        show();
    }

    /**
     * 刷新提示信息
     * 提示弹窗已显示则只刷新文字 未显示则直接弹出
     *
     * @param message msg
     */
    public void refreshText(String message) {
        if (container == null) {
            return;
        }
        // Both branches replace the text and cancel the countdown; only the first one also makes
        // the panel visible.
        if (!visible) {
            showText(message);
        } else {
            setInfoText(message);
        }
    }

    /**
     * 显示指令
     *
     * @param info 完整文字及其中需要高亮的词
     */
    public void showHighlightedText(SingerSimilarResult info) {
        // Only the first occurrence of info.singerName in info.message is coloured, if there is one.
        // Example: text "play hello", highlight "hello" gives the span 5..10.
        String message = info.message;
        String keyword = info.singerName;
        // message and singerName must be non-null, since indexOf and length are called on them. An
        // empty singerName matches at 0 and yields the empty span 0..0.
        int startIndex = message.indexOf(keyword);
        int endIndex = startIndex + keyword.length();
        // 设置部分文字的颜色
        SpannableString spanBuilder = new SpannableString(message);
        // startIndex is -1 when the keyword is absent; the text is then shown without any span.
        if (startIndex >= 0) {
            spanBuilder.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 使用 TextView 显示
        if (textInfo != null) {
            textInfo.setText(spanBuilder);
        }
        // startHideTimer cancels any earlier countdown first, so each highlighted text restarts
        // the full five seconds. For example, calls at t=0 s and t=3 s hide the panel at t=8 s.
        show();
        startHideTimer();
    }

    public void show() {
        if (container == null) {
            return;
        }

        // setVisibility runs only on the change from hidden to visible; repeated calls do nothing.
        if (!visible) {
            visible = true;
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Cleared before the null check, so the flag is false even without a container.
        visible = false;
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
    }

    private void setInfoText(String message) {
        if (textInfo == null) {
            return;
        }
        cancelHideTimer();
        textInfo.setText(message);
    }

    private void startHideTimer() {
        cancelHideTimer();
        // The timer waits on the computation scheduler, but both callbacks are delivered on the
        // main thread because hide changes view visibility.
        hideTimer = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimeout, this::onHideTimerError);
    }


    private void cancelHideTimer() {
        // There is nothing to dispose when no countdown was started, or when it already fired or
        // was cancelled.
        if (hideTimer == null || hideTimer.isDisposed()) {
            return;
        }
        hideTimer.dispose();
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END follows the layout direction, so in right-to-left layouts the panel sits at the
        // top-left.
        lp.gravity = Gravity.END | Gravity.TOP;
        return lp;
    }

    private void onHideTimeout(Long aLong) {
        hide();
    }

    private void onHideTimerError(Throwable e) {
        // A timer error is logged and still hides the panel, so the panel is not left on screen.
        Timber.e(e, "AiDialog hidedTimer error.");
        hide();
    }


}
