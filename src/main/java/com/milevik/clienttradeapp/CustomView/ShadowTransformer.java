/*
 * A page transformer that finds the adapter's card belonging to each page and sets its elevation
 * from how near the page is to the centre. The adapter supplies the base elevation and the cards,
 * and the pager bounds the search up the view tree.
 */
package com.milevik.clienttradeapp.CustomView;

import android.view.View;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Adapter.CardAdapter;

/**
 * Raises the card of the page in the middle of the pager: its elevation grows from the adapter's
 * base elevation at a page's width away to CardAdapter.MAX_ELEVATION_FACTOR times that in the
 * middle.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        CardView cardView = findCard(page);
        if (cardView == null) {
            return;
        }
        // Closeness is 1 for the centred page and 0 at one page away or farther. For example,
        // position 0.25 gives 0.75.
        float closeness = Math.max(0f, 1f - Math.abs(position));
        float baseElevation = mAdapter.getBaseElevation();
        // Elevation is the base value at closeness 0, rising linearly to base ×
        // MAX_ELEVATION_FACTOR at closeness 1.
        cardView.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
    }

    /**
     * The adapter's card shown on the given page of this pager: the page itself or a view inside it.
     */
    private CardView findCard(View page) {
        // Checks every card on each call. It walks up each card's parents until reaching the
        // pager, returning the first card whose chain passes through the page.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView cardView = mAdapter.getCardViewAt(i);
            View view = cardView;
            while (view != null && view != mViewPager) {
                if (view == page) {
                    return cardView;
                }
                ViewParent parent = view.getParent();
                // A parent that is not a View ends the climb without a match.
                view = parent instanceof View ? (View) parent : null;
            }
        }
        return null;
    }
}
