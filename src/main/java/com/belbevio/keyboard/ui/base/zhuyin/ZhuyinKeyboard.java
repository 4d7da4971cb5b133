/*
 * Hosts a grid of zhuyin keys and a candidate list, and turns key presses into recognition
 * requests whose results are written back into a bound EditText. Pressed keys go to
 * ZhuyinInputHelper, and each change it reports becomes a RecognizeRequest sent to
 * RecognizerManager. Results come back through the callback set by registerInputCallbacks and are
 * posted to the main thread. They update mLastInput (text still composing), keyword (committed
 * text) or the candidate list. Keys load only once a measured layout and a bound input field both
 * exist, and key presses are ignored until bindInputField is called.
 */
package com.belbevio.keyboard.ui.base.zhuyin;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.core.res.R;
import com.belbevio.keyboard.listener.KeyPressListener;
import com.belbevio.keyboard.listener.KeyboardInputListener;
import com.belbevio.keyboard.recognize.manager.RecognizeCallback;
import com.belbevio.keyboard.recognize.manager.RecognizeRequest;
import com.belbevio.keyboard.recognize.manager.RecognizerManager;
import com.belbevio.keyboard.ui.base.keys.KeyItem;
import com.belbevio.keyboard.ui.base.keys.KeyboardLayouts;
import com.belbevio.keyboard.ui.base.zhuyin.model.ZhuyinKeyItem;
import com.belbevio.keyboard.ui.candidate.CandidateListView;
import com.belbevio.keyboard.ui.candidate.listener.CandidateSelectListener;
import util.log.Logger2;

import java.util.List;
import java.util.UUID;

public class ZhuyinKeyboard extends RelativeLayout {

    private RecyclerView rvKeyboard;
    private KeyboardAdapter mAdapter;

    private KeyboardInputListener mInputListener;
    private ZhuyinInputHelper mInputHelper;
    private EditText etInput;
    private CandidateListView mCandidateList;

    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * mRow is the grid's span count and width divisor, and mColumn is the minimum row count used
     * for height. Both come from the RecyclerKeyboard styleable, defaulting to 10 and 4.
     */
    private int mRow = 10;
    private int mColumn = 4;
    /**
     * Together with isLayoutReady this gates loadKeyboardItems: whichever of bindInputField and
     * the first usable layout pass comes second loads the keys.
     */
    private boolean mSetInputField = false;
    private boolean isLayoutReady = false;
    /**
     * Holds the text still being composed, as last reported by the recognizer; the EditText shows
     * keyword followed by this.
     */
    private String mLastInput = "";
    private boolean isInputChanged = false;

    private String keyword; // 已选候选字词关键字
    /**
     * Random per instance, and handed to the recognizer each time registerInputCallbacks runs.
     */
    private String sessionId;

    public ZhuyinKeyboard(Context context) {
        this(context, null);
    }

    public ZhuyinKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhuyinKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.keyword = "";
        this.mLastInput = "";
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        this.sessionId = UUID.randomUUID().toString();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_zhuyin_keyboard, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RecyclerKeyboard);
        mRow = ta.getInteger(R.styleable.RecyclerKeyboard_row, 10);
        mColumn = ta.getInteger(R.styleable.RecyclerKeyboard_column, 4);
        ta.recycle();


        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
        findViewById(R.id.btn_prev).setOnClickListener(this::onPrevClick);
        mInputHelper = new ZhuyinInputHelper();
        mInputHelper.setChangeListener(this::onInputChange);

        setupCandidateList();

        setupRecyclerView();
    }

    private void onNextClick(View v) {
        nextPage();
    }

    private void onPrevClick(View v) {
        prevPage();
    }

    /**
     * Builds a request from the old and new text, the appended piece and the offset, and attaches
     * the helper's live key list. Results arrive later through the callback set in
     * registerInputCallbacks.
     */
    private void onInputChange(String compose, String from, String to, String key, int deleteLen, List<ZhuyinKeyItem> symbols) {
        Logger2.debug("ZyKeyboard onInputChange: %s -> %s, key: %s, offset: %s", from, to, key, deleteLen);
        RecognizeRequest request = new RecognizeRequest(from, to, key, deleteLen);
        request.symbols = symbols;
        RecognizerManager.getInstance(getContext()).recognize(request);
    }

    /**
     * Must run before results can reach this view, because it sets this instance's session id and
     * callback on the manager returned by getInstance.
     */
    public void registerInputCallbacks() {
        RecognizerManager.getInstance(getContext()).setSessionId(sessionId);

        RecognizeCallback callback = new RecognizeCallback() {

            @Override
            public void onInputChange(String processed) { // 拼音组合中
                Logger2.info("ZyKb onInputChange: %s", processed);

                // Recognizer results are posted to the main looper, so the EditText and candidate
                // list are only touched on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> updateInput(processed));

            }

            private void updateInput(String processed) {

                mLastInput = processed;

                refreshInputView();
            }

            @Override
            public void onInputFinish(String inputChar) { // 输出中 finish
                Logger2.info("ZyKb onInputFinish: %s", inputChar);

                new Handler(Looper.getMainLooper()).post(() -> finishInput(inputChar));


            }

            // A committed character ends the syllable. Composing text and helper state are cleared
            // silently, the character is appended to keyword, candidates are cleared and the
            // listener is told.
            private void finishInput(String inputChar) {
                mLastInput = "";
                mInputHelper.reset(false);
                setKeyword(keyword + inputChar);

                mCandidateList.reset();
                notifyKeywordChanged();
            }

            @Override
            public void onCandidates(List<String> candidates) { // 候选文字 candidates

                Logger2.info("ZyKb onCandidates: %s", candidates.size());

                new Handler(Looper.getMainLooper()).post(() -> showCandidates(candidates));

            }

            private void showCandidates(List<String> candidates) {
                mCandidateList.setCandidates(candidates);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger2.warn("ZyKb onFail: %s, %s", errCode, errMsg);
            }
        };

        RecognizerManager.getInstance(getContext()).setCallback(callback);

    }

    private void setupRecyclerView() {
        rvKeyboard = (RecyclerView) findViewById(R.id.keyboard_zhuyin_view);
        rvKeyboard.setHasFixedSize(true);
        rvKeyboard.setItemAnimator(null);
        rvKeyboard.setItemViewCacheSize(0);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mRow);
        rvKeyboard.setLayoutManager(layoutManager);

        mAdapter = new KeyboardAdapter(getContext());
        rvKeyboard.setAdapter(mAdapter);
        mAdapter.setKeyListener(mKeyListener);
        // If the view has no size yet, the layout listener waits for a measured grid before keys
        // are loaded.
        mWidth = getWidth();
        mHeight = getHeight();
        if (mWidth == 0 || mHeight == 0) {
            rvKeyboard.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void setupCandidateList() {
        mCandidateList = findViewById(R.id.candidate_list);
        mCandidateList.setSelectListener(mCandListener);
    }

    public void setInputListener(KeyboardInputListener inputListener) {
        mInputListener = inputListener;
    }

    public void bindInputField(EditText etInput) {
        // Rebinding the same field returns early, so keys are not reloaded.
        if (etInput.equals(this.etInput)) {
            return;
        }
        mSetInputField = true;
        this.etInput = etInput;
        if (isLayoutReady) {
            loadKeyboardItems();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = rvKeyboard.getWidth();
            int height = rvKeyboard.getHeight();
            // Passes without a real size are ignored. The first sized pass that differs from the
            // stored size records it, detaches the listener so it runs only once, and loads keys
            // if a field is already bound.
            if (width <= 0 || height <= 0) {
                return;
            }
            if (width != mWidth || height != mHeight) {
                isLayoutReady = true;
                setKeyboardSize(width, height);
                rvKeyboard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mSetInputField) {
                    loadKeyboardItems();
                }
            }
        }
    };

    private CandidateSelectListener mCandListener = (index, text) -> onCandidateSelected(index, text);

    private KeyPressListener mKeyListener = new KeyPressListener() {
        @Override
        public void onKeyDown(int keycode, String label, String sub) {
            if (etInput == null) {
                return;
            }

            Logger2.debug("ZyTest onKeyDown：%s, label: %s, hint: %s", keycode, label, sub);

            // The delete keycode comes from resources. Every other keycode becomes a ZhuyinKeyItem
            // with its label and hint; keycode 0 is then dropped by the helper.
            if (keycode == getContext().getResources().getInteger(R.integer.keycode_delete)) {
                Logger2.debug("ZyTest onKeyDown delete");
                onDeleteKey();
            } else {
                ZhuyinKeyItem key = new ZhuyinKeyItem(keycode, label, sub);
                mInputHelper.addKey(key);

            }
        }
    };

    /**
     * Deletes composing text first. Only when none is left does it clear helper, candidate and
     * recognizer state and drop the last committed character, so keyword "ab" becomes "a". An
     * empty keyword leaves the listener unnotified.
     */
    public void onDeleteKey() {
        if (mInputHelper.hasComposing()) { // 还有未上屏拼音，优先删除拼音
            mInputHelper.deleteLast();
        } else { // 否则删除已上屏文字
            mInputHelper.reset(false);
            mCandidateList.reset();
            RecognizerManager.getInstance(getContext()).reset();
            if (!TextUtils.isEmpty(keyword)) {
                setKeyword(keyword.substring(0, keyword.length() - 1));
                notifyKeywordChanged();
            }
        }
    }

    public void nextPage() {
        Logger2.info("ZyKb nextPage");
        if (mCandidateList.isEmpty()) {
            return;
        }

        // Paging stays inside the local list until its edge. At the last page the recognizer is
        // asked for more instead, and its answer arrives through onCandidates.
        if (mCandidateList.isLastPage()) {
            RecognizerManager.getInstance(getContext()).requestNextPage();
        } else {
            mCandidateList.nextPage();
        }
    }


    public void prevPage() {
        Logger2.info("ZyKb prevPage");
        if (mCandidateList.isEmpty()) {
            return;
        }

        if (mCandidateList.isFirstPage()) {
            RecognizerManager.getInstance(getContext()).requestPrevPage();
        } else {
            mCandidateList.prevPage();
        }
    }

    public void clearInput() {
        mLastInput = "";
        // reset(true) makes the helper report its discarded text as a change to empty, so that
        // request is sent before RecognizerManager.reset() runs below.
        mInputHelper.reset(true);
        mCandidateList.reset();
        setKeyword("");
        notifyKeywordChanged();
        RecognizerManager.getInstance(getContext()).reset();
    }

    private void loadKeyboardItems() {
        List<KeyItem> keyItems = KeyboardLayouts.load(getContext(), R.string.keyboard_zhuyin);
        updateKeys(keyItems);
    }

    private void updateKeys(List<KeyItem> items) {
        if (items.size() == 0) {
            Logger2.warn("RecyclerKeyboard update keyItems empty!");
            return;
        }

        // Row height is fitted to the item count; width is always mWidth / mRow. With the defaults
        // 10 and 4, up to 40 items use 4 rows. 43 items give 43 / 10 = 4, plus 1 for the
        // remainder, so 5 rows and child_height = mHeight / 5.
        int real_row = mRow;
        int real_column = mColumn;
        int total_column = real_column;
        if (items.size() > real_row * total_column) {
            total_column = items.size() / real_row;
            if (items.size() % real_row != 0)
                total_column += 1;
        }

        int child_width = mWidth / real_row;
        int child_height = mHeight / total_column;
        mAdapter.setItems(items, isInputChanged, child_width, child_height);
        // The flag is consumed by a single setItems call and then cleared.
        isInputChanged = false;
    }

    private void setKeyword(String key) {
        keyword = key;
        Logger2.debug("ZyKb setKeyword: %s", keyword);
        refreshInputView();
    }

    private void refreshInputView() {
        if (etInput == null) {
            return;
        }
        // The field shows committed keyword followed by composing text, and the cursor is placed
        // at the end.
        String input = keyword + mLastInput;
        Logger2.debug("ZyKb refresh keyword: %s, input: %s", keyword, mLastInput);
        etInput.setText(input);
        Selection.setSelection(etInput.getText(), input.length());
    }

    private void notifyKeywordChanged() {
        Logger2.debug("ZyKb onInputChanged keyword: %s", keyword);

        if (mInputListener != null) {
            mInputListener.onChanged(2, keyword);
        }

    }

    private void selectCandidate(int index) {
        RecognizerManager.getInstance(getContext()).select(index);
    }

    private void setKeyboardSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        Logger2.info("RecyclerKeyboard set keyboard w: %s, h: %s", width, height);
    }

    private void onCandidateSelected(int index, String text) {
        Logger2.debug("ZyTest onSelect：%s, %s", index, text);
        // The candidate list reports a zero-based index; the recognizer is given index + 1, so the
        // first candidate is selected as 1.
        selectCandidate(index + 1);
    }

}
