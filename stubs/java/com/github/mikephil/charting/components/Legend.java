// Stand-in for MPAndroidChart's Legend: the colour key of a chart's data sets, always drawn in a row under the chart when enabled (placement settings are accepted and ignored).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private float mFormToTextSpace = 5f;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    /**
     * The size is kept exactly as given here, unlike the library, which clamps it to between 6 and
     * 24 and converts it to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }
}
