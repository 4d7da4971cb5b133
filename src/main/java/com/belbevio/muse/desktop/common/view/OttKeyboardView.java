/*
 * Hosts a search field with several input keyboards: letters, handwriting, zhuyin and the system
 * keyboard, one visible at a time according to keyboardMode (0, 1, 4 and 3). Each keyboard writes
 * into the shared field and reports text through an input listener. The matching handler checks
 * the mode and the order-song cooldown, then hands the text to dispatchSearch, which drops repeats
 * and calls the OnSearchListener with the text, type and searchMode. Letters input is debounced
 * through an Rx timer, and an EventOrderSong event from EventBus clears the search and starts a
 * short cooldown. Callers call release when done, so the EventBus registration and any pending
 * timer end.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.keyboard.ui.base.kb.RecyclerKeyboard;
import com.belbevio.keyboard.ui.base.zhuyin.ZhuyinKeyboard;
import com.belbevio.keyboard.ui.handwrite.HandwriteKeyboard;
import com.belbevio.keyboard.ui.limit.WordLimitKeyboard;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.view.button.OttInputTypeButton;
import com.belbevio.muse.desktop.common.view.listener.OnSearchListener;
import com.belbevio.muse.desktop.R;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.nlpcn.commons.lang.jianfan.JianFan;
import timber.log.Timber;

public class OttKeyboardView  extends ConstraintLayout {
    /**
     * Time of the last order-song event in milliseconds; isInOrderCooldown measures from it.
     */
    private long lastOrderSongTime;
    /**
     * Last text sent to the listener; dispatchSearch skips a keyword equal to it. It is never
     * null.
     */
    private String lastSearchText = "";

    /**
     * Pending debounce timer from scheduleSearch, replaced on each new letters input and disposed
     * by release.
     */
    private Disposable searchDisposable;

    public OttKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tablet check holds only for a non-phone with density at least 1.6, and then the
        // landscape layout is chosen only if adjustKeyboard or the traditional setting is on.
        // Example: a non-phone at density 2.0 with neither set gets ott_view_keyboard.
        boolean isLandscape = isTabletLayout();

        int layoutId;
        if (isLandscape && (AppConfig.config.ui.adjustKeyboard || AppConfig.isTraditional())) {
            if (AppConfig.isTraditional()) {
                layoutId = R.layout.tradition_view_keyboard_landscape;
            }else{
                layoutId = R.layout.ott_view_keyboard_landscape;
            }
        } else {
            if (AppConfig.isTraditional()) {
                layoutId = R.layout.tradition_view_keyboard;
            }else{
                layoutId = R.layout.ott_view_keyboard;
            }
        }

        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        searchView = findViewById(R.id.search_view);
        deleteIcon = findViewById(R.id.icon_delete);
        ImageView clearIcon = findViewById(R.id.icon_clear);

        abcKeyboard = findViewById(R.id.keyboard_abc);
        handwriteKeyboard = findViewById(R.id.keyboard_handwrite);
        zhuyinKeyboard = findViewById(R.id.keyboard_zhuyin);
        systemKeyboard = findViewById(R.id.keyboard_system);
        wordLimitKeyboard = findViewById(R.id.keyboard_word_limit);

        wordLimitLayout = findViewById(R.id.layout_word_limit);

        abcInputButton = findViewById(R.id.btn_input_abc);
        handwriteInputButton = findViewById(R.id.btn_input_handwrite);
        zhuyinInputButton = findViewById(R.id.btn_input_zhuyin);
        systemInputButton = findViewById(R.id.btn_input_system);

        if(zhuyinInputButton == null){
            ///實際上是沒這個按鈕的，這樣寫是為了方便其它地方調用Button的按鍵數據
            zhuyinInputButton = new OttInputTypeButton(getContext());
        }

        searchView.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(context, v, hasFocus));
        searchView.setOnTouchListener((v, event) -> onSearchTouch(v, event));
        searchView.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        // The filter is installed only when input filtering is enabled, and setFilters replaces
        // any filters the layout gave the field.
        if (AppConfig.isInputFilterEnabled()) {
            searchView.setFilters(new InputFilter[] {
                    (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)
            });
        }
        searchView.setHighlightColor(Color.TRANSPARENT);
        applyTextColors();

        deleteIcon.setOnClickListener(v -> onDeleteClick(v));
        clearIcon.setOnClickListener(v -> onClearClick(v));

        // Order matters: the keyboards must be set up, and zhuyinKeyboard created if the layout
        // lacks it, before initInputButtons, whose click on the letters button runs switchToAbc
        // and touches every keyboard.
        initSearchView();
        initHandwriteKeyboard();
        initZhuyinKeyboard();
        initInputButtons();
        initWordLimit();

        // A failed registration is swallowed, so the view still works but then receives no
        // order-song events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Focus stays on the search field only in system mode (3), where the hint is blanked; in every
     * other mode focus moves on to the delete icon, since those keyboards write into the field
     * themselves. On losing focus the hint returns: the letters hint in mode 0, the keyword hint
     * otherwise.
     */
    private void onSearchFocusChanged(Context context, View v, boolean hasFocus){
        if (hasFocus) {
            if (keyboardMode == 3) {
                searchView.setHint("");
            }
            if (keyboardMode != 3) {
                deleteIcon.requestFocus();
            }
        } else {
            if (keyboardMode == 0) {
                searchView.setHint(context.getResources().getString(R.string.ott_search_abc_hint));
            } else {
                searchView.setHint(context.getResources().getString(R.string.ott_search_keyword_hint));
            }
        }
    }

    /**
     * With the system keyboard enabled, lifting a finger on the field opens the soft keyboard in
     * mode 3, or switches to system mode through its button otherwise. Returning false lets the
     * EditText still handle the touch.
     */
    private boolean onSearchTouch(View v, MotionEvent event){
        if (AppConfig.config.language.systemKeyboard && event.getAction() == MotionEvent.ACTION_UP) {
            if (keyboardMode == 3) {
                KeyboardUtils.showKeyboard(getContext(), searchView);
            } else {
                systemInputButton.performClick();
            }
        }
        return false;
    }

    /**
     * Search, go, next and done only hide the soft keyboard and are consumed; no search is
     * dispatched here, since searching follows the text input.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(getContext(), searchView);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches an ASCII or full-width semicolon or opening square bracket.
     */
    private final Pattern semicolonPattern = Pattern.compile("[;；\\[［]");
    /**
     * Returning an empty string drops the whole inserted chunk when it holds any of those
     * characters, and focus moves to the letters button; returning null keeps the input as typed.
     * Example: pasting "ab;c" inserts nothing.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
        if (semicolonPattern.matcher(source.toString()).find()) {
            if (abcInputButton != null) {
                abcInputButton.requestFocus();
            }
            return "";
        }
        return null;
    }

    private void onDeleteClick(View v){
        backspace();
    }

    private void onClearClick(View v){
        clearSearch();
    }

    /** The main screen is going: the order-song events and a pending search stop. */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    /** The letters keyboard, for regions that do not type Chinese. */
    public void useLatinLayout() {
        switchToAbc();
    }

    /** The main screen's layout key: from the letters keyboard to handwriting, and back. */
    public void toggleLayout() {
        if (keyboardMode == 0) {
            switchToHandwrite();
        } else {
            switchToAbc();
        }
    }

    /** The delete key, pressed from the main screen. */
    public void deleteBackward() {
        backspace();
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.searchListener = onSearchListener;
    }

    /**
     * Empties the field and resets each keyboard's input. The letters keyboard gets pendingWords,
     * the candidate list stored by setCandidateWords while the search was empty, which may be
     * null.
     */
    public void clearSearch() {
        searchView.setText("");
        abcKeyboard.clearInput(pendingWords);
        handwriteKeyboard.clearInput();
        zhuyinKeyboard.clearInput();

        if (wordLimitKeyboard != null) {
            wordLimitKeyboard.reset();
        }
    }

    public void setInputType(int type) {
        // Rebinds the letters keyboard to the field with the given type; the constructor binds it
        // with type 0.
        abcKeyboard.bindEditText(searchView, type);
    }

    public void resetAbcKeyboard() {
        if (keyboardMode == 0) {
            abcKeyboard.reset();
        }
    }

    public void clearSearchFocus() {
        if (searchView.hasFocus()) {
            searchView.clearFocus();
        }
    }

    public void setText(String text) {
        searchView.setText(text);
        // Puts the cursor after the new text so further input appends.
        searchView.setSelection(text.length());
    }

    public boolean hasSearchText() {
        return searchView.getText().length() > 0;
    }

    /**
     * Resets the letters keyboard style and each input button's label, then reapplies the theme
     * colours to the field.
     */
    public void resetInputButtons() {
        if (abcKeyboard != null) {
            abcKeyboard.updateStyle();
        }

        if (abcInputButton != null) {
            abcInputButton.clearText();
        }

        if (handwriteInputButton != null) {
            handwriteInputButton.clearText();
        }

        if (zhuyinInputButton != null) {
            zhuyinInputButton.clearText();
        }

        if (systemInputButton != null) {
            systemInputButton.clearText();
        }

        applyTextColors();
    }

    /**
     * Both visibility changes do nothing unless the wordLimit option is on; hiding uses INVISIBLE
     * so the area keeps its space.
     */
    public void showWordLimit() {
        if (AppConfig.config.ui.wordLimit) {
            if (wordLimitLayout != null) {
                wordLimitLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideWordLimit() {
        if (AppConfig.config.ui.wordLimit) {
            if (wordLimitLayout != null) {
                wordLimitLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only with keyValidFilter on and in letters mode. A null list disables every key and
     * returns before anything is stored; 36 or more words enables all keys; a shorter list is
     * passed as the valid keys. Example: a list of "a" and "b" sets those two as valid.
     */
    public void setCandidateWords(List<String> words) {
        if (!AppConfig.config.ui.keyValidFilter) {
            return;
        }

        if (keyboardMode == 0) {
            if (words == null) {
                //给空的投影过来，那么就置空所有key
                abcKeyboard.setValidKeys(new ArrayList<>());
                return;
            } else if (words.size() >= 36) {
                abcKeyboard.enableAllKeys();
            } else {
                abcKeyboard.setValidKeys(words);
            }

            if (searchView.getText().length() == 0) {
                //只有无搜索输入的清空下，即恢复搜索初始状态才需要置空，其它使用过程不能置空，比如按键选择候选字后也会进入搜索流程，该词短时间重复点击会走到这里，实际此时输入并没有清空
                if (wordLimitKeyboard == null || searchMode == 0) {
                    pendingWords = words;
                }
            }
        }
    }

    public void showZhuyinHint(){
        if(abcInputButton==null || abcKeyboard==null){
            return;
        }

        // Moves the keyboard area 5 dp from the top and gives the letters button and keyboard the
        // zhuyin hint; nothing happens if either is missing.
        ConstraintLayout keyboardLayout = findViewById(R.id.layout_keyboard);
        ConstraintLayout.LayoutParams contentLayoutLayoutParams = (ConstraintLayout.LayoutParams)keyboardLayout.getLayoutParams();
        contentLayoutLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 5.0F);
        keyboardLayout.setLayoutParams(contentLayoutLayoutParams);
        abcInputButton.setTextHint(R.string.button_input_custom_with_zhuyin);
        abcKeyboard.setShowZhuyinHint(true);
    }

    /**
     * Modes 0, 1 and 4 delete through the keyboard that owns the input. System mode, and the
     * initial mode -1, remove the last character of the field directly and do nothing when it is
     * empty.
     */
    private void backspace() {
        if (keyboardMode == 0) {
            abcKeyboard.backspace();
        } else if (keyboardMode == 1) {
            handwriteKeyboard.backspace();
        } else if (keyboardMode == 4) {
            zhuyinKeyboard.onDeleteKey();
        } else {
            Editable editable = searchView.getText();
            if (editable != null) {
                int len = editable.length();
                if (len > 0) {
                    editable.delete(len - 1, len);
                }
            }
        }
    }

    private void initSearchView() {
        // Type 0 is InputType.TYPE_NULL, so touching the field does not bring up the system
        // keyboard; switchToSystem later sets a text type.
        searchView.setInputType(0);
        abcKeyboard.setInputListener((type, text) -> onAbcInput(type, text));
        abcKeyboard.bindEditText(searchView, 0);
    }

    /**
     * Letters input counts in modes 0 and 3 and is ignored during the cooldown. The first input
     * dispatches at once and starts a timer that only clears pendingSearch; input before the timer
     * fires restarts it with dispatch on, so the latest text goes out 350 ms after the last key.
     * Example: "a" at 0 ms is sent at once, "ab" at 100 ms is sent at 450 ms.
     */
    private void onAbcInput(int type, String text){
        if (keyboardMode != 0 && keyboardMode != 3) {
            return;
        }
        if (isInOrderCooldown()) {
            return;
        }
        if (pendingSearch) {
            scheduleSearch(text, true);
        } else {
            pendingSearch = true;
            dispatchSearch(text, keyboardMode);
            scheduleSearch(text, false);
        }
    }

    private void initHandwriteKeyboard() {
        handwriteKeyboard.init();
        handwriteKeyboard.setInputListener((type, text) -> onHandwriteInput(type, text));
        handwriteKeyboard.bindEditText(searchView);
    }

    /**
     * Handwriting results go out only in mode 1, without debouncing, and carry the keyboard's own
     * type rather than the mode.
     */
    private void onHandwriteInput(int type, String text){
        if (keyboardMode == 1) {
            if (isInOrderCooldown()) {
                return;
            }
            dispatchSearch(text, type);
        }
    }

    /**
     * When the layout has no zhuyin keyboard a detached instance is created, so later calls on it
     * never meet null. With the zhuyinKeyboard option off the button is hidden and the keyboard
     * gets no field or listener.
     */
    private void initZhuyinKeyboard(){
        if(zhuyinKeyboard == null){
            zhuyinKeyboard = new ZhuyinKeyboard(getContext());
        }

        if(!AppConfig.config.ui.zhuyinKeyboard){
            zhuyinInputButton.setVisibility(GONE);
            return;
        }

        zhuyinInputButton.setVisibility(VISIBLE);
        zhuyinKeyboard.registerInputCallbacks();
        zhuyinKeyboard.bindInputField(searchView);
        zhuyinKeyboard.setInputListener(((type, text) -> onZhuyinInput(type, text)));
    }

    private void onZhuyinInput(int type, String text){
        // The text passes through JianFan.f2j before the mode check, and only in mode 4 is it
        // dispatched.
        text = JianFan.f2j(text);
        if (keyboardMode == 4) {
            dispatchSearch(text, type);
        }
    }

    /**
     * Runs only with the wordLimit option and both views present; the keyboard's choices arrive as
     * search modes through setSearchMode.
     */
    private void initWordLimit() {
        if (AppConfig.config.ui.wordLimit) {
            if (wordLimitLayout != null && wordLimitKeyboard != null) {
                wordLimitLayout.setVisibility(View.VISIBLE);
                wordLimitKeyboard.setInputListener(type -> setSearchMode(type));
                wordLimitKeyboard.init();
            }
        }
    }

    /**
     * A new mode re-sends lastSearchText through notifySearch, which skips the repeat check
     * dispatchSearch would apply to the unchanged text. During the cooldown nothing is sent and
     * the stored text becomes the placeholder.
     */
    private void setSearchMode(int mode) {
        if (searchMode == mode) {
            return;
        }
        searchMode = mode;
        if (!isInOrderCooldown()) {
            notifySearch(lastSearchText, keyboardMode);
        }
    }

    private void onAbcButtonClick(View v){
        switchToAbc();
    }

    private void initInputButtons() {
        abcInputButton.setOnClickListener(v -> onAbcButtonClick(v));
        handwriteInputButton.setOnClickListener(v -> onHandwriteButtonClick(v));
        systemInputButton.setOnClickListener(v -> onSystemButtonClick(v));

        // The system button appears only when the system keyboard is enabled in the language
        // config.
        if (AppConfig.config.language.systemKeyboard) {
            systemInputButton.setVisibility(View.VISIBLE);
        } else {
            systemInputButton.setVisibility(View.GONE);
        }

        if (zhuyinInputButton != null) {
            zhuyinInputButton.setOnClickListener(v -> onZhuyinButtonClick(v));
        }

        // Starting from mode -1, this click runs switchToAbc fully, so the view opens on the
        // letters keyboard with its button selected.
        abcInputButton.performClick();
    }

    private void onHandwriteButtonClick(View v){
        switchToHandwrite();
    }

    /**
     * A second press in system mode just reopens the soft keyboard instead of switching.
     */
    private void onSystemButtonClick(View v){
        if (keyboardMode == 3) {
            KeyboardUtils.showKeyboard(getContext(), searchView);
        } else {
            switchToSystem();
        }
    }

    private void onZhuyinButtonClick(View v){
        switchToZhuyin();
    }

    /**
     * Each switch returns early if already in that mode, so pressing the current button does not
     * clear the search. Otherwise it clears the search, shows only its own keyboard, marks only
     * its own button and hides the soft keyboard. The letters switch alone also clears
     * pendingSearch, so its next key dispatches at once.
     */
    private void switchToAbc() {
        if (keyboardMode == 0) {
            return;
        }
        searchView.setHint(R.string.ott_search_abc_hint);
        keyboardMode = 0;
        clearSearch();
        pendingSearch = false;
        abcKeyboard.setVisibility(VISIBLE);
        abcKeyboard.setKeyboardType(0);
        handwriteKeyboard.setVisibility(INVISIBLE);
        zhuyinKeyboard.setVisibility(INVISIBLE);
        systemKeyboard.setVisibility(INVISIBLE);

        searchView.setInputType(InputType.TYPE_NULL);
        abcInputButton.setSelect(true);
        handwriteInputButton.setSelect(false);
        zhuyinInputButton.setSelect(false);
        systemInputButton.setSelect(false);

        KeyboardUtils.hideKeyboard(getContext(), searchView);
    }

    private void switchToHandwrite() {
        if (keyboardMode == 1) {
            return;
        }
        searchView.setHint(R.string.ott_search_keyword_hint);
        keyboardMode = 1;

        clearSearch();

        abcKeyboard.setVisibility(INVISIBLE);
        handwriteKeyboard.setVisibility(VISIBLE);
        systemKeyboard.setVisibility(INVISIBLE);
        zhuyinKeyboard.setVisibility(INVISIBLE);

        searchView.setInputType(InputType.TYPE_NULL);
        abcInputButton.setSelect(false);
        handwriteInputButton.setSelect(true);
        zhuyinInputButton.setSelect(false);
        systemInputButton.setSelect(false);

        KeyboardUtils.hideKeyboard(getContext(), searchView);
    }

    private void switchToZhuyin(){
        if(keyboardMode == 4){
            return;
        }

        searchView.setHint(R.string.ott_search_keyword_hint);
        keyboardMode = 4;

        clearSearch();

        abcKeyboard.setVisibility(INVISIBLE);
        handwriteKeyboard.setVisibility(INVISIBLE);
        systemKeyboard.setVisibility(INVISIBLE);
        zhuyinKeyboard.setVisibility(VISIBLE);

        searchView.setInputType(InputType.TYPE_NULL);
        abcInputButton.setSelect(false);
        handwriteInputButton.setSelect(false);
        zhuyinInputButton.setSelect(true);
        systemInputButton.setSelect(false);

        KeyboardUtils.hideKeyboard(getContext(), searchView);
    }

    /**
     * Unlike the other switches, system mode gives the field a text input type so the system
     * keyboard can type into it, and it hides the soft input through hideSoftInput.
     */
    private void switchToSystem() {
        if (keyboardMode == 3) {
            return;
        }
        searchView.setHint( R.string.ott_search_keyword_hint);
        keyboardMode = 3;
        clearSearch();

        abcKeyboard.setVisibility(INVISIBLE);
        handwriteKeyboard.setVisibility(INVISIBLE);
        systemKeyboard.setVisibility(VISIBLE);
        zhuyinKeyboard.setVisibility(INVISIBLE);

        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        abcInputButton.setSelect(false);
        handwriteInputButton.setSelect(false);
        zhuyinInputButton.setSelect(false);
        systemInputButton.setSelect(true);

        KeyboardUtils.hideSoftInput(getContext(), searchView);
    }

    /**
     * A keyword equal to the last one sent is skipped. A null keyword still reaches the listener
     * but is stored as an empty string. Each call carries the current searchMode.
     */
    private void dispatchSearch(String keyword, int type) {
        if (lastSearchText.equals(keyword)) {
            return;
        }
        lastSearchText = keyword == null ? "" : keyword;
        if (searchListener != null) {
            searchListener.onSearch(keyword, type, searchMode);
        }
    }

    private void notifySearch(String keyword, int type) {
        if (searchListener != null) {
            searchListener.onSearch(keyword, type, searchMode);
        }
    }

    private boolean isTabletLayout() {
        if (AppConfig.isPhone()) {
            return false;
        }
        return CommonConfig.density >= 1.6f;
    }

    /**
     * Disposing the previous timer first gives the debounce: only the last scheduled call reaches
     * onDebouncedSearch. The timer runs on the computation scheduler and its result is handled on
     * the main thread, where the views are touched; errors are only logged.
     */
    private void scheduleSearch(String keyword, boolean dispatch) {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        searchDisposable = Observable
                .timer(OTT_SEARCH_DEBOUNCE, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> onDebouncedSearch(dispatch, keyword, aLong), (Consumer<Throwable>) Timber::d);
    }

    /**
     * Reads keyboardMode when the timer fires, not when the key was pressed, and always clears
     * pendingSearch so the next letters input dispatches at once.
     */
    private void onDebouncedSearch(boolean dispatch, String keyword, Long aLong){
        if (dispatch) {
            dispatchSearch(keyword, keyboardMode);
        }
        pendingSearch = false;
    }

    private void applyTextColors() {
        // A text type of -1 leaves the colours from the layout.
        if (CommonConfig.theme.text.type == -1) {
            return;
        }
        searchView.setTextColor(CommonConfig.theme.text.getColor1Start());
        searchView.setHintTextColor(CommonConfig.theme.text.getColor2());
    }

    /**
     * True for 500 ms after an order-song event. While true, lastSearchText becomes "_" so the
     * first text after the cooldown is not dropped as a repeat, even if it equals what was sent
     * before.
     */
    private boolean isInOrderCooldown() {
        long now = System.currentTimeMillis();
        boolean cooldown = now - lastOrderSongTime < ORDER_SONG_COOLDOWN;
        if (cooldown) {
            lastSearchText = "_";
        }
        return cooldown;
    }

    /**
     * Delivered on the main thread by EventBus. The time is stamped before clearing, so any input
     * the keyboards report during the clear already falls inside the cooldown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOrderSong event) {
        Timber.d("OttKeyboard onOrderSong");
        lastOrderSongTime = System.currentTimeMillis();
        clearSearch();
    }

    private static final long ORDER_SONG_COOLDOWN = 500L;
    private static final long OTT_SEARCH_DEBOUNCE = 350L;

    /**
     * Starts at -1 so the first switch is never skipped; later values are 0 letters, 1
     * handwriting, 3 system and 4 zhuyin.
     */
    private int keyboardMode = -1;
    private ImageView deleteIcon;
    private EditText searchView;

    private RecyclerKeyboard abcKeyboard;
    private HandwriteKeyboard handwriteKeyboard;
    private ZhuyinKeyboard zhuyinKeyboard;
    private RelativeLayout systemKeyboard;
    private WordLimitKeyboard wordLimitKeyboard;

    private OttInputTypeButton abcInputButton;
    private OttInputTypeButton handwriteInputButton;
    private OttInputTypeButton zhuyinInputButton;
    private OttInputTypeButton systemInputButton;

    private OnSearchListener searchListener;
    private View wordLimitLayout;

    // Search mode chosen on the word limit keyboard
    private int searchMode = 0;

    /**
     * True from an immediate letters dispatch until the debounce timer fires; while true, letters
     * input is deferred.
     */
    private boolean pendingSearch = false;
    /**
     * Candidate list stored by setCandidateWords and handed to the letters keyboard on
     * clearSearch; null until set.
     */
    private List<String> pendingWords = null;


}
