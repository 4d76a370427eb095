// Stand-in for GarlandView's TailRecyclerView: a plain RecyclerView of outer cards that pages sideways with a TailLayoutManager unless its layout names another.
package com.ramotion.garlandview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TailRecyclerView extends RecyclerView {

    public TailRecyclerView(Context context) {
        this(context, null);
    }

    public TailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new TailLayoutManager(context));
        }
    }
}
