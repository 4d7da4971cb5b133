package com.belbevio.muse.desktop.ui.base.main.home.tpl.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home page's circle style: the adapter's items stand evenly around a circle of radius dist
 * seen in perspective. The circle is turned angdegX degrees about the horizontal axis (90 shows
 * it edge-on, 0 from above) and angdegZ degrees in the screen plane; its centre is offset from the
 * layout's top left. The item nearest the viewer is drawn largest and on top, and an item that
 * takes the focus turns the circle until it stands in front.
 */
public class CircleLayout extends FrameLayout {
    private static final float MIN_SCALE = 0.6f;

    private CircleAdapter adapter;
    private final List<View> items = new ArrayList<>();
    private int offsetX;
    private int offsetY;
    private double angdegX = 90;
    private double angdegZ;
    private int dist;
    /** The circle's turn, in degrees: item i stands at rotation + i * 360 / count. */
    private double rotation;

    public CircleLayout(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setAdapter(CircleAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        items.clear();
        rotation = 0;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.createView(this, i);
            final int index = i;
            item.setFocusable(true);
            item.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    bringToFront(index);
                }
            });
            items.add(item);
            addView(item);
        }
        requestLayout();
    }

    public CircleAdapter getAdapter() {
        return adapter;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        requestLayout();
    }

    public void setAngdegX(double angdegX) {
        this.angdegX = angdegX;
        requestLayout();
    }

    public void setAngdegZ(double angdegZ) {
        this.angdegZ = angdegZ;
        requestLayout();
    }

    public void setDist(int dist) {
        this.dist = dist;
        requestLayout();
    }

    /** Turns the circle so that the item at index stands in front (at the bottom of the circle). */
    public void bringToFront(int index) {
        if (items.isEmpty()) {
            return;
        }
        rotation = 90 - index * 360.0 / items.size();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = items.size();
        if (count == 0) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        double tilt = Math.toRadians(angdegX);
        double turn = Math.toRadians(angdegZ);
        List<Placed> placed = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double a = Math.toRadians(rotation + i * 360.0 / count);
            // A point of the circle in its own plane, then tilted about the horizontal axis: y
            // shrinks by cos(tilt) and the depth grows towards the viewer by sin(tilt).
            double x = dist * Math.cos(a);
            double y = dist * Math.sin(a) * Math.cos(tilt);
            double depth = dist * Math.sin(a) * Math.sin(tilt);
            // Then turned in the screen plane.
            double sx = x * Math.cos(turn) - y * Math.sin(turn);
            double sy = x * Math.sin(turn) + y * Math.cos(turn);
            placed.add(new Placed(items.get(i), offsetX + sx, offsetY + sy, depth));
        }
        // Far items first, so the nearer ones are drawn over them.
        Collections.sort(placed, (p, q) -> Double.compare(p.depth, q.depth));
        for (Placed p : placed) {
            View child = p.view;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int l = (int) Math.round(p.x - w / 2.0);
            int t = (int) Math.round(p.y - h / 2.0);
            child.layout(l, t, l + w, t + h);
            float scale = dist == 0 ? 1f : (float) (MIN_SCALE + (1 - MIN_SCALE) * (p.depth / dist + 1) / 2);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setZ((float) p.depth);
        }
    }

    private static class Placed {
        final View view;
        final double x;
        final double y;
        final double depth;

        Placed(View view, double x, double y, double depth) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.depth = depth;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
