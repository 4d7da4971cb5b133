package com.belbevio.muse.desktop.feature.correct;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.feature.correct.view.CrossPoint;
import com.belbevio.muse.desktop.feature.correct.view.TouchCorrectView;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import timber.log.Timber;

/**
 * Touch-screen correction. A run shows a cross at five targets (four corners, then the centre),
 * takes where each touch lands, and fits the linear map from touched to target points. The map
 * is kept in the file CALIBRATION_FILE as seven numbers "a b c d e f s": x' = (a*x + b*y + c) / s
 * and y' = (d*x + e*y + f) / s. A touch screen without that file needs correcting.
 */
public class CorrectTypes {
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    public static final String CALIBRATION_FILE = "pointercal";
    static final int SCALE = 65536;
    /** Distance of the corner targets from the screen's edges, in pixels. */
    static final int MARGIN = 60;

    private static final CorrectTypes instance = new CorrectTypes();

    private boolean checked = false;
    private boolean needCorrect = false;

    private FrameLayout touchLayout;
    private TouchCorrectView correctView;
    private ObservableEmitter<String> emitter;
    private Point[] targets;
    private float[][] touched;
    private int step;

    public static CorrectTypes getInstance() {
        return instance;
    }

    public static boolean isPortrait(String touchType) {
        return PORTRAIT.equals(touchType);
    }

    public boolean hasChecked() {
        return checked;
    }

    public boolean needCorrect() {
        return needCorrect;
    }

    /**
     * A box needs correcting when it has a touch screen and no correction has been saved yet. The
     * answer is kept, so later checks read it through needCorrect.
     */
    public Boolean checkNeedCorrect(Context context, SystemFeature systemFeature) {
        boolean touchScreen = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        needCorrect = touchScreen && !getCalibrationFile(context).exists();
        checked = true;
        Timber.d("touchCorrect check touchScreen: %s, need: %s", touchScreen, needCorrect);
        return needCorrect;
    }

    public static File getCalibrationFile(Context context) {
        return new File(context.getFilesDir(), CALIBRATION_FILE);
    }

    /**
     * Starts a run on the layout that takes the touches, drawn by view. The observable emits the
     * saved correction and completes, or fails when it cannot be saved. Returns null when the
     * layout has no size yet.
     */
    public Observable<String> startCorrect(FrameLayout layout, TouchCorrectView view) {
        int width = layout.getWidth();
        int height = layout.getHeight();
        if (width <= 0 || height <= 0) {
            width = layout.getResources().getDisplayMetrics().widthPixels;
            height = layout.getResources().getDisplayMetrics().heightPixels;
        }
        if (width <= 2 * MARGIN || height <= 2 * MARGIN) {
            return null;
        }
        stopCorrect();
        touchLayout = layout;
        correctView = view;
        view.setTouchType(height > width ? PORTRAIT : LANDSCAPE);
        targets = new Point[]{
                new Point(MARGIN, MARGIN),
                new Point(width - MARGIN, MARGIN),
                new Point(width - MARGIN, height - MARGIN),
                new Point(MARGIN, height - MARGIN),
                new Point(width / 2, height / 2)};
        touched = new float[targets.length][];
        step = 0;
        return Observable.create(e -> {
            emitter = e;
            layout.post(() -> {
                layout.setOnTouchListener(this::onTouch);
                showStep();
            });
        });
    }

    /** Ends a run without saving: the layout stops taking touches and nothing more is drawn. */
    public void stopCorrect() {
        if (touchLayout != null) {
            touchLayout.setOnTouchListener(null);
        }
        if (correctView != null) {
            correctView.setCrossPoint(null);
            correctView.setHint(null);
            correctView.setPercent(-1);
        }
        touchLayout = null;
        correctView = null;
        emitter = null;
    }

    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || targets == null || step >= targets.length) {
            return true;
        }
        touched[step] = new float[]{event.getX(), event.getY()};
        Timber.d("touchCorrect point %d: %s,%s", step, event.getX(), event.getY());
        step++;
        if (step < targets.length) {
            showStep();
        } else {
            finish(v.getContext());
        }
        return true;
    }

    private void showStep() {
        correctView.setHint(correctView.getContext().getString(R.string.touch_correct_hint, step + 1, targets.length));
        correctView.setPercent(step * 100 / targets.length);
        correctView.setCrossPoint(new CrossPoint(targets[step], Color.RED));
    }

    private void finish(Context context) {
        ObservableEmitter<String> e = emitter;
        String line;
        try {
            line = fit(targets, touched);
            File file = getCalibrationFile(context);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(line.getBytes(StandardCharsets.US_ASCII));
            }
            needCorrect = false;
            checked = true;
        } catch (IOException | IllegalArgumentException ex) {
            stopCorrect();
            if (e != null) {
                e.onError(ex);
            }
            return;
        }
        stopCorrect();
        if (e != null) {
            e.onNext(line);
            e.onComplete();
        }
    }

    /**
     * The least-squares linear map from the touched points to the targets, as the seven numbers of
     * the calibration file. Fails when the touches are all on one line.
     */
    static String fit(Point[] targets, float[][] touched) {
        double n = targets.length, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
        double tx = 0, ty = 0, txx = 0, txy = 0, tyx = 0, tyy = 0;
        for (int i = 0; i < targets.length; i++) {
            double x = touched[i][0], y = touched[i][1];
            sx += x; sy += y; sxx += x * x; syy += y * y; sxy += x * y;
            tx += targets[i].x; ty += targets[i].y;
            txx += targets[i].x * x; txy += targets[i].x * y;
            tyx += targets[i].y * x; tyy += targets[i].y * y;
        }
        // Normal equations of [x y 1] * [a b c]^T = target, solved by Cramer's rule.
        double det = sxx * (syy * n - sy * sy) - sxy * (sxy * n - sy * sx) + sx * (sxy * sy - syy * sx);
        if (Math.abs(det) < 1e-6) {
            throw new IllegalArgumentException("touch points are collinear");
        }
        double[] xMap = solve(det, sxx, sxy, sx, syy, sy, n, txx, txy, tx);
        double[] yMap = solve(det, sxx, sxy, sx, syy, sy, n, tyx, tyy, ty);
        return String.format(Locale.US, "%d %d %d %d %d %d %d",
                Math.round(xMap[0] * SCALE), Math.round(xMap[1] * SCALE), Math.round(xMap[2] * SCALE),
                Math.round(yMap[0] * SCALE), Math.round(yMap[1] * SCALE), Math.round(yMap[2] * SCALE), SCALE);
    }

    private static double[] solve(double det, double sxx, double sxy, double sx, double syy, double sy,
                                  double n, double rx, double ry, double r) {
        double a = (rx * (syy * n - sy * sy) - sxy * (ry * n - sy * r) + sx * (ry * sy - syy * r)) / det;
        double b = (sxx * (ry * n - sy * r) - rx * (sxy * n - sy * sx) + sx * (sxy * r - ry * sx)) / det;
        double c = (sxx * (syy * r - sy * ry) - sxy * (sxy * r - sx * ry) + rx * (sxy * sy - syy * sx)) / det;
        return new double[]{a, b, c};
    }
}
