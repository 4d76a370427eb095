/*
 * Turns a RadioGroup into a row of equal segments. onViewAdded sizes each SegmentedTab and
 * attaches the listener that reports checks. onFinishInflate checks the first tab when the XML
 * checked none. notifyTabSelected works out the tab's index among the tab children only and
 * reports it, both for taps and for setCurrentTab.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose SegmentedTabs sit side by side as equal segments, one of them selected. The
 * first tab starts selected. The listener hears each selection, by a tap or by setCurrentTab, with
 * the tab and its index among the tabs.
 */
public class SegmentedGroup extends RadioGroup {

    public interface OnSegmentedGroupListener {
        void onSegmentedTabSelected(SegmentedTab tab, int index);
    }

    /**
     * It may stay null, in which case selections are simply not reported.
     */
    private OnSegmentedGroupListener mOnSegmentedGroupListener;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSegmentedGroupListener(OnSegmentedGroupListener listener) {
        mOnSegmentedGroupListener = listener;
    }

    /**
     * Selects the tab and tells the listener, also when the tab is already selected, so that a
     * caller can restore the views that belong to the tab.
     */
    public void setCurrentTab(SegmentedTab tab) {
        // RadioGroup.check on the id that is already checked reports no change, so the listener is
        // called directly here.
        if (tab.isChecked()) {
            notifyTabSelected(tab);
        } else {
            // The resulting checked change reaches the tab listener set in onViewAdded, which
            // notifies the group listener.
            check(tab.getId());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SegmentedTab) {
            final SegmentedTab tab = (SegmentedTab) child;
            // Width 0 with weight 1 shares the row equally. In a vertical group the tab's layout
            // params stay as they are.
            if (getOrientation() == HORIZONTAL) {
                LayoutParams params = (LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            // This takes the tab's OnCheckedChangeListener slot, so setting another one on the tab
            // later would stop reports.
            tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the previous tab also fires this listener. It is ignored, so only
                    // the newly selected tab is reported.
                    if (isChecked) {
                        notifyTabSelected(tab);
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, and only when the XML checked nothing.
        if (getCheckedRadioButtonId() == View.NO_ID) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof SegmentedTab) {
                    check(getChildAt(i).getId());
                    break;
                }
            }
        }
    }

    private void notifyTabSelected(SegmentedTab tab) {
        if (mOnSegmentedGroupListener == null) {
            return;
        }
        int index = 0;
        // Only SegmentedTab children before the tab are counted. For example, with children tab,
        // divider, tab, the second tab gets index 1.
        for (int i = 0; i < getChildCount() && getChildAt(i) != tab; i++) {
            if (getChildAt(i) instanceof SegmentedTab) {
                index++;
            }
        }
        mOnSegmentedGroupListener.onSegmentedTabSelected(tab, index);
    }
}
