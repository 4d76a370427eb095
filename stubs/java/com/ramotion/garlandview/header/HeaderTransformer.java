// Stand-in for GarlandView's HeaderTransformer: fades and shrinks an outer card as it moves away from the centre page.
package com.ramotion.garlandview.header;

import android.view.View;

public class HeaderTransformer {

    /**
     * position is the card's offset in pages from the current one: 0 in place, -1 one page left.
     */
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        page.setAlpha(1f - distance * 0.5f);
        page.setScaleY(1f - distance * 0.1f);
    }
}
