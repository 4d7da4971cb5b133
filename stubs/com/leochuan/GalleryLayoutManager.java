// Stand-in for leochuan's GalleryLayoutManager (com.leochuan), which no registry serves: a
// horizontal LinearLayoutManager whose items sit itemSpace pixels apart (negative overlaps them)
// and, after each layout and scroll, turn about the vertical axis and fade by how far their centre
// is from the list's centre (one item width away gives the full angle and the minimum alpha).
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {
    private final RecyclerView.ItemDecoration spacing;
    private float angle;
    private float maxAlpha = 1f;
    private float minAlpha = 1f;
    private boolean flipRotate;
    private boolean rotateFromEdge;

    public GalleryLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        spacing = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = itemSpace;
                }
            }
        };
    }

    /** Degrees an item one item width from the centre is turned by. */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Turns the other way round. */
    public void setFlipRotate(boolean flipRotate) {
        this.flipRotate = flipRotate;
    }

    public void setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    /** Items turn about their edge nearest the centre instead of their own centre. */
    public void setRotateFromEdge(boolean rotateFromEdge) {
        this.rotateFromEdge = rotateFromEdge;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(spacing);
        view.addItemDecoration(spacing);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(spacing);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        float center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            if (width == 0) {
                continue;
            }
            float offset = ((child.getLeft() + child.getRight()) / 2f - center) / width;
            float fraction = Math.max(-1f, Math.min(1f, offset));
            child.setPivotX(rotateFromEdge ? (offset > 0 ? 0f : width) : width / 2f);
            child.setPivotY(child.getHeight() / 2f);
            child.setRotationY((flipRotate ? -angle : angle) * fraction);
            child.setAlpha(maxAlpha - (maxAlpha - minAlpha) * Math.abs(fraction));
        }
    }
}
