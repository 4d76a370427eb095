/*
 * Sets itself up with a horizontal LinearLayoutManager and a LinearSnapHelper, so flings settle
 * with an item centred. Each layout and scroll rescales the children by their distance from the
 * middle. When scrolling goes idle, the child nearest the middle and its adapter position are
 * reported.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that settles with one item in the middle. When scrolling stops, the listener
 * gets the middle item and its adapter position. With view scaling on, items shrink as they move
 * away from the middle.
 */
public class SnappingRecyclerView extends RecyclerView {

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private OnViewSelectedListener mOnViewSelectedListener;
    private boolean mViewScaling;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any layout manager set in XML or later would replace this one, and with it the
        // horizontal layout.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void enableViewScaling(boolean enabled) {
        mViewScaling = enabled;
        // Applies the new setting right away, so turning scaling off restores full size without
        // waiting for a scroll.
        scaleViews();
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        mOnViewSelectedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a layout the children have new positions, so the scale is recomputed.
        scaleViews();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleViews();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state reports, so one drag-and-settle produces a single selection once
        // snapping has stopped.
        if (state == SCROLL_STATE_IDLE && mOnViewSelectedListener != null) {
            View middle = getMiddleView();
            if (middle != null) {
                int position = getChildAdapterPosition(middle);
                // Skips a child whose adapter position is not known, such as one being removed.
                if (position != NO_POSITION) {
                    mOnViewSelectedListener.onSelected(middle, position);
                }
            }
        }
    }

    private View getMiddleView() {
        // The middle is measured within the view's own width, with padding ignored.
        float middleX = getWidth() / 2f;
        View middle = null;
        float smallest = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses layout bounds, so a child's current scale does not affect which one counts as
            // nearest.
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - middleX);
            if (distance < smallest) {
                smallest = distance;
                middle = child;
            }
        }
        return middle;
    }

    private void scaleViews() {
        float middleX = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = 1f;
            // middleX is 0 before the first layout. Skipping that case avoids dividing by zero,
            // and with scaling off every child is reset to 1.
            if (mViewScaling && middleX > 0) {
                float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - middleX);
                // Scale drops from 1 at the middle to 0.7 at half the width or more. For example,
                // width 1000 with a child centre at 750 gives distance 250 and scale 0.85.
                scale = 1f - 0.3f * Math.min(1f, distance / middleX);
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
