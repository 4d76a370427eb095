// Stand-in for GarlandView's InnerAdapter: a plain RecyclerView adapter for the rows inside an outer card.
package com.ramotion.garlandview.inner;

import androidx.recyclerview.widget.RecyclerView;

public abstract class InnerAdapter<T extends InnerItem> extends RecyclerView.Adapter<T> {
}
