/*
 * Builds a segment from code alone. The constructor drops the radio circle, centres and pads the
 * text, and installs a background and text colours that follow the checked and enabled states.
 * segment makes each rounded, outlined shape.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a SegmentedGroup: a RadioButton without its circle, outlined when not selected
 * and filled when selected; grey while disabled.
 */
public class SegmentedTab extends RadioButton {

    private static final int COLOR_ACCENT = Color.parseColor("#1565C0");
    private static final int COLOR_DISABLED = Color.parseColor("#9E9E9E");

    public SegmentedTab(Context context) {
        this(context, null);
    }

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Removes the radio circle, so the background alone shows the state.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        // The padding is 12 dp on the sides and 8 dp on top and bottom.
        setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));

        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the disabled entries must come
        // before the checked one. For example, an enabled checked tab skips the first two and gets
        // the accent fill.
        background.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, segment(COLOR_DISABLED, COLOR_DISABLED, density));
        background.addState(new int[]{-android.R.attr.state_enabled}, segment(Color.WHITE, COLOR_DISABLED, density));
        background.addState(new int[]{android.R.attr.state_checked}, segment(COLOR_ACCENT, COLOR_ACCENT, density));
        // The empty state set matches anything left: an enabled, unchecked tab is outlined on
        // white.
        background.addState(new int[]{}, segment(Color.WHITE, COLOR_ACCENT, density));
        setBackground(background);

        // The first match wins here too. A checked tab has white text even when disabled, which
        // sits on the grey fill.
        setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}},
                new int[]{Color.WHITE, COLOR_DISABLED, COLOR_ACCENT}));
    }

    private static GradientDrawable segment(int fillColor, int strokeColor, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The outline is about 1 dp but never under 1 px. Density 0.75 gives 1 px and density
        // 2.625 truncates to 2.
        drawable.setStroke((int) Math.max(1, density), strokeColor);
        drawable.setCornerRadius(4 * density);
        return drawable;
    }
}
