package com.milevik.clienttradeapp.Adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant.
     */
    int MAX_ELEVATION_FACTOR = 8;

    /** @return base elevation of the cards
     * */
    float getBaseElevation();

    /** @return CardView shown for the data at the given position
     * */
    CardView getCardViewAt(int position);

    /** @return data count
     * */
    int getCount();
}
