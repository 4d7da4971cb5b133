package com.belbevio.keyboard.ui.handwrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belbevio.keyboard.callback.RecognizeCallback;
import com.belbevio.keyboard.listener.KeyboardInputListener;
import com.belbevio.keyboard.recognize.handwrite.HandwriteRecognizer;
import com.belbevio.keyboard.ui.candidate.CandidateListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The handwriting keyboard: a pad to write one character on and the list of characters it may be.
 * A pause after the last stroke sends the strokes to the recognizer; picking a candidate types it
 * into the bound field, clears the pad and tells the listener the field's text (type 1).
 */
public class HandwriteKeyboard extends LinearLayout {
    public static final int TYPE_HANDWRITE = 1;
    /** How long after the last stroke the writing counts as done. */
    private static final long RECOGNIZE_DELAY = 600L;
    /** The writing pad's least height. */
    private static final int PAD_MIN_HEIGHT_DP = 160;

    private final String tag = UUID.randomUUID().toString();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CandidateListView candidateList;
    private final WritingPad pad;
    private EditText input;
    private KeyboardInputListener inputListener;

    public HandwriteKeyboard(Context context) {
        this(context, null);
    }

    public HandwriteKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        candidateList = new CandidateListView(context);
        addView(candidateList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pad = new WritingPad(context);
        // The pad keeps a usable size where the keyboard's height wraps its content.
        pad.setMinimumHeight((int) (PAD_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density));
        addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        candidateList.setSelectListener((index, text) -> onCandidate(text));
    }

    /** Loads the recognizer's dictionary and listens for its results. */
    public void init() {
        HandwriteRecognizer recognizer = HandwriteRecognizer.getInstance(getContext().getApplicationContext());
        recognizer.init();
        recognizer.addCallback(tag, new RecognizeCallback() {
            @Override
            public void onResult(List<String> candidates) {
                handler.post(() -> candidateList.setCandidates(candidates));
            }

            @Override
            public void onError(int code, String msg) {
                handler.post(candidateList::reset);
            }
        });
    }

    public void setInputListener(KeyboardInputListener listener) {
        this.inputListener = listener;
    }

    public void bindEditText(EditText editText) {
        this.input = editText;
    }

    /** Empties the field, the pad and the candidates, and tells the listener. */
    public void clearInput() {
        pad.clear();
        candidateList.reset();
        if (input != null) {
            input.setText("");
        }
        notifyInput();
    }

    /** Wipes what is being written, or else the last character typed. */
    public void backspace() {
        if (!pad.isEmpty()) {
            pad.clear();
            candidateList.reset();
            return;
        }
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            notifyInput();
        }
    }

    private void onCandidate(String text) {
        pad.clear();
        candidateList.reset();
        if (input == null) {
            return;
        }
        input.getText().append(text);
        Selection.setSelection(input.getText(), input.getText().length());
        notifyInput();
    }

    private void notifyInput() {
        if (inputListener != null) {
            inputListener.onChanged(TYPE_HANDWRITE, input == null ? "" : input.getText().toString());
        }
    }

    private void recognize() {
        List<Integer> points = pad.takePoints();
        if (points.isEmpty()) {
            return;
        }
        new Thread(() -> HandwriteRecognizer.getInstance(getContext().getApplicationContext())
                .recognize(tag, points), "handwrite").start();
    }

    /** Where the strokes are drawn: each point as x, y, a stroke closed by -1, 0. */
    private class WritingPad extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final List<Integer> points = new ArrayList<>();
        private final Runnable recognizeTask = HandwriteKeyboard.this::recognize;

        WritingPad(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
        }

        boolean isEmpty() {
            return points.isEmpty();
        }

        void clear() {
            handler.removeCallbacks(recognizeTask);
            points.clear();
            path.reset();
            invalidate();
        }

        /** The strokes written so far, closed by the end-of-writing mark -1, -1. */
        List<Integer> takePoints() {
            List<Integer> copy = new ArrayList<>(points);
            if (!copy.isEmpty()) {
                copy.add(-1);
                copy.add(-1);
            }
            return copy;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(recognizeTask);
                    path.moveTo(x, y);
                    addPoint(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    addPoint(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addPoint(x, y);
                    points.add(-1);
                    points.add(0);
                    handler.postDelayed(recognizeTask, RECOGNIZE_DELAY);
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        private void addPoint(int x, int y) {
            points.add(x);
            points.add(y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
