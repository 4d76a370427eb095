/*
 * RecyclerView adapter for the garland inner list: it owns a list of InnerDataNew, creates an
 * InnerItemNew per row from the inner_item layout, binds each row's data to it and drops that data
 * again on recycle.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.databinding.InnerItemBinding;
import com.ramotion.garlandview.inner.InnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InnerAdapterNew extends InnerAdapter<InnerItemNew> {

    private final List<InnerDataNew> mData = new ArrayList<>();

    /**
     * Appends and reports only the new range; with 3 rows and 2 added it reports 2 items inserted
     * at position 3.
     */
    public void addData(@NonNull final List<InnerDataNew> data) {
        final int oldSize = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(oldSize, data.size());
    }

    public void clearData() {
        mData.clear();
        // Removing everything is reported as a full change rather than as a range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the layout id lets onCreateViewHolder inflate that layout straight from
        // viewType.
        return R.layout.inner_item;
    }

    @Override
    public InnerItemNew onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final InnerItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new InnerItemNew(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(final InnerItemNew viewHolder, final int position) {
        viewHolder.bindData(mData.get(position));
    }

    @Override
    public void onViewRecycled(final InnerItemNew holder) {
        holder.clearContent();
    }
}
