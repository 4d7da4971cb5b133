/*
 * Shows a list of song comments one after another, each first typed out or faded in and then
 * followed by the commenter's avatar and name. showTimed checks its input, stores the list and
 * starts the first comment. startComment waits one second before showComment, which reveals the
 * text and arms a timer that calls showNextComment; that advances currentIndex until the list runs
 * out and hideView runs. Three RxJava disposables hold the delayed start, the typing ticker and
 * the next-comment timer, which tick on the computation scheduler and deliver on the main thread
 * so all view updates happen on the UI thread.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.zip.ScoreUtils;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 逐条显示歌曲评语的视图
 *
 */
public class SongOpenScene extends ConstraintLayout {
    private TextView contentText;
    private ConstraintLayout userInfoLayout;
    private CircleImageView avatarImage;
    private TextView usernameText;
    private boolean isShowing = false;
    private boolean autoSize = false;

    private List<SongComment> comments;
    private int currentIndex;
    private int charIndex;
    private int displayDuration;

    private Disposable typingDisposable;
    private Disposable nextDisposable;
    private Disposable commentDisposable;

    private OnHideListener hideListener;

    private int screenWidth;

    public SongOpenScene(Context context) {
        this(context, null);
    }

    public SongOpenScene(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongOpenScene(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_song_open_scene, this, true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ScoreResultView);
            // Reads the first attribute of the ScoreResultView styleable, defaulting to false, and
            // recycles the array as TypedArray requires.
            autoSize = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        Timber.d("SongOpenScene init screenWidth: %s", screenWidth);
        // The listener does nothing, but registering it makes the root clickable, so taps on the
        // scene are consumed by it.
        findViewById(R.id.layout_root).setOnClickListener(SongOpenScene::onRootClick);

        contentText = findViewById(R.id.text_content);
        userInfoLayout = findViewById(R.id.layout_user_info);
        usernameText = findViewById(R.id.text_username);
        avatarImage = findViewById(R.id.image_user_avatar);
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * 显示,使用默认的显示时长
     *
     * @param comments 评语
     */
    public void show(List<SongComment> comments, OnHideListener hideListener) {
        int duration = 10000;
        showTimed(duration, comments, hideListener);
    }

    /**
     * 显示,使用指定的显示时长
     *
     * @param displayDuration 显示时长
     * @param comments        评语
     */
    public void showTimed(int displayDuration, List<SongComment> comments, OnHideListener hideListener) {
        Timber.v("SongOpenScene show");
        // Null or empty lists and durations under 3500 ms are rejected, and the listener is told
        // at once so the caller does not wait for a hide that will not come.
        if (comments == null || comments.size() == 0 || displayDuration < 3500) {
            if (hideListener != null) {
                hideListener.onHide();
            }
            return;
        }

        // This branch is reached only with autoSize on, since isWidthEnough returns true
        // otherwise.
        if (!isWidthEnough()) {
            if (autoSize && hideListener != null) {
                hideListener.onHide();
            }
            return;
        }
        isShowing = true;
        this.hideListener = hideListener;
        this.comments = comments;
        this.displayDuration = ScoreUtils.computeShowDuration(displayDuration, comments);
        currentIndex = 0;
        contentText.setText("");
        // Stops any typing ticker left from a previous show before the first comment starts;
        // startComment and scheduleNextComment cancel their own earlier timers.
        cancelTypingTimer();
        startComment(this.comments.get(currentIndex));
        setVisibility(VISIBLE);
    }

    public void hideView() {
        Timber.v("SongOpenScene hide");
        if (!isShowing) {
            return;
        }
        // Clearing isShowing first makes repeated calls return early, and the listener is cleared
        // after it runs, so it fires once per show.
        isShowing = false;
        cancelTypingTimer();
        // With autoSize the view becomes INVISIBLE and keeps its place in the layout; otherwise it
        // is GONE.
        if (autoSize) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(GONE);
        }
        if (hideListener != null) {
            hideListener.onHide();
            hideListener = null;
        }
    }

    public void dismiss() {
        hideView();
    }

    /* private */

    private void showNextComment() {
        // A next-comment timer still pending after hideView lands here; the visibility check turns
        // it into a no-op.
        if (isCurrentlyVisible()) {
            currentIndex++;
            if (currentIndex >= comments.size()) {
                hideView();
            } else {
                startComment(comments.get(currentIndex));
            }
        }
    }

    private void startComment(SongComment comment) {
        // Drops a delayed start that has not fired yet, so only the newest comment is shown.
        if (null != commentDisposable && !commentDisposable.isDisposed()) {
            commentDisposable.dispose();
        }
        userInfoLayout.setVisibility(INVISIBLE);
        contentText.setText("");
        bindUserInfo(comment);
        // Long texts start higher on screen, 150 dp instead of 200 dp from the top.
        if (comment.isLongText()) {
            setContentTopMargin(DensityUtils.dp2px(getContext(), 150));
        } else {
            setContentTopMargin(DensityUtils.dp2px(getContext(), 200));
        }
        commentDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> onShowDelayed(comment, l),
                        e -> onShowCommentError(comment, e));

    }

    private void onShowDelayed(SongComment comment, Long aLong) {
        showComment(comment);
    }

    /**
     * A failing start timer still shows the comment, so the sequence keeps moving.
     */
    private void onShowCommentError(SongComment comment, Throwable throwable) {
        Timber.e(throwable, "SongOpenScene showCommentDelay error");
        showComment(comment);
    }

    private void showComment(SongComment comment) {
        Timber.v("SongOpenScene showComment: %s", currentIndex);
        // The next timer is armed before the text appears, so the comment's duration includes its
        // typing or fade-in time.
        scheduleNextComment(comment);
        charIndex = 0;
        if (comment.isLongText()) {
            contentText.setText(comment.getComment());
            ViewClickUtils.fadeIn(contentText, 1000L, null);
            showUserInfo(1000, comment);
        } else {
            // Short texts advance one step every 50 ms. A 20-character comment reaches charIndex
            // 21 on the 21st tick, about 1050 ms in; there typeNextChar writes the full text and
            // showUserInfo stops the ticker.
            typingDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> typeNextChar(comment, l),
                            SongOpenScene::logTimerError);
        }

    }

    private void typeNextChar(SongComment comment, Long aLong) {
        charIndex++;
        String content = comment.getContent(charIndex);
        contentText.setText(content);
        if (charIndex > comment.getComment().length()) {
            contentText.setText(comment.getComment());
            showUserInfo(700, comment);
        }
    }

    private static void logTimerError(Throwable throwable) {
        Timber.e(throwable, "SongOpenScene showCommentTimer error");
    }

    private void setContentTopMargin(int margin) {
        LayoutParams contentParams = (LayoutParams) contentText.getLayoutParams();
        contentParams.topMargin = margin;
    }

    private void bindUserInfo(SongComment comment) {
        // With no user info the block stays hidden and no avatar or name is bound.
        if (comment.isUserInfoEmpty()) {
            userInfoLayout.setVisibility(INVISIBLE);
            return;
        }
        // An empty avatar URL removes the image from the layout. Otherwise Glide loads it with
        // circle crop and high priority, showing the default avatar while loading and on failure.
        if (TextUtils.isEmpty(comment.getUserAvatar())) {
            avatarImage.setVisibility(View.GONE);
        } else {
            avatarImage.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().circleCrop()
                    .placeholder(R.drawable.ic_score_default_avatar)
                    .error(R.drawable.ic_score_default_avatar)
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(comment.getUserAvatar())
                    .apply(options)
                    .into(avatarImage);
        }

        usernameText.setText(comment.getUserName());
    }

    private void showUserInfo(int delay, SongComment comment) {
        // Stops the typing ticker, which for short texts is what ends the character loop.
        cancelTypingTimer();
        if (comment.isUserInfoEmpty()) {
            userInfoLayout.setVisibility(INVISIBLE);
        } else {
            userInfoLayout.setVisibility(VISIBLE);
            ViewClickUtils.fadeIn(userInfoLayout, delay, null);
        }
    }

    private void scheduleNextComment(SongComment comment) {
        cancelNextTimer();
        nextDisposable = Observable.timer(computeDuration(comment), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNextCommentTimer,
                        SongOpenScene::logNextCommentError);
    }

    private void onNextCommentTimer(Long aLong) {
        showNextComment();
    }

    private static void logNextCommentError(Throwable throwable) {
        Timber.e(throwable, "SongOpenScene ShowNextCommentTimer error");
    }

    private void cancelTypingTimer() {
        if (typingDisposable != null && !typingDisposable.isDisposed()) {
            typingDisposable.dispose();
        }
    }

    private void cancelNextTimer() {
        if (nextDisposable != null && !nextDisposable.isDisposed()) {
            nextDisposable.dispose();
        }
    }

    private boolean isCurrentlyVisible() {
        return getVisibility() == VISIBLE;
    }

    private int computeDuration(SongComment comment) {
        // A single comment is capped by the overall display time: a default of 8000 ms with
        // displayDuration 6000 ms gives 6000 ms. With several comments each uses its own default
        // duration.
        if (comments.size() <= 1) {
            return Math.min(comment.getDefaultDuration(), displayDuration);
        } else {
            return comment.getDefaultDuration();
        }
    }

    private boolean isWidthEnough() {
        if (!autoSize) {
            return true;
        }
        // getWidth() is 0 until the view has been laid out, so with a positive screen width a
        // check before the first layout fails. For a 1920 px screen the view needs at least 1632
        // px.
        double widthRequired = screenWidth * 0.85;
        return getWidth() >= widthRequired;
    }

    public interface OnHideListener {
        void onHide();
    }

    /* static listener */
    private static void onRootClick(View v) {
    }

}
