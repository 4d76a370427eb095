// Stand-in for MPAndroidChart's ColorTemplate: a ready palette of light chart colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(230, 160, 60), Color.rgb(120, 190, 120), Color.rgb(110, 160, 220),
            Color.rgb(200, 120, 180), Color.rgb(240, 210, 90)
    };
}
