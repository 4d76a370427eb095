// Stand-in for GarlandView's InnerItem: the view holder of a row inside an outer card; the subclass names the layout that the card shows.
package com.ramotion.garlandview.inner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class InnerItem extends RecyclerView.ViewHolder {

    public InnerItem(View itemView) {
        super(itemView);
    }

    protected abstract View getInnerLayout();
}
