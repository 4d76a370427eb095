// Stand-in for GarlandView's TailLayoutManager: a plain horizontal LinearLayoutManager that hands each laid-out card and its page offset to the page transformer.
package com.ramotion.garlandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ramotion.garlandview.header.HeaderTransformer;

public class TailLayoutManager extends LinearLayoutManager {

    private HeaderTransformer mPageTransformer;

    public TailLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Ignores attrs and both style arguments and is always horizontal, unlike
     * LinearLayoutManager's constructor of this shape, which reads orientation and reverse order
     * from them.
     */
    public TailLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, HORIZONTAL, false);
    }

    public void setPageTransformer(HeaderTransformer transformer) {
        mPageTransformer = transformer;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformPages();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformPages();
        return scrolled;
    }

    private void transformPages() {
        if (mPageTransformer == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            mPageTransformer.transformPage(page, (float) (getDecoratedLeft(page) - getPaddingLeft()) / getWidth());
        }
    }
}
