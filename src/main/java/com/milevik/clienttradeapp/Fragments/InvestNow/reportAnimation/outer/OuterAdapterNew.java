/*
 * Adapts a list of OuterData into cards of a RecyclerView. Every item uses R.layout.outer_header,
 * which is passed as the view type so that onCreateViewHolder can inflate it directly.
 * OuterItemNew then builds the title, the name and an inner RecyclerView in code inside that root,
 * and bindData refills them from one OuterData.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.outer;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner.InnerAdapterNew;
import com.milevik.clienttradeapp.R;

import java.util.List;

/**
 * The pages of the bid report garland: one card per IPO, a header with its title and name over a
 * vertical list of its application rows (InnerAdapterNew). The card is the outer_header layout;
 * its header texts and row list are added to it here.
 */
public class OuterAdapterNew extends RecyclerView.Adapter<OuterAdapterNew.OuterItemNew> {

    /**
     * Held as given; a null list counts as zero pages.
     */
    private final List<OuterData> mData;

    public OuterAdapterNew(List<OuterData> data) {
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The layout id doubles as the view type, so all items share one type and
        // onCreateViewHolder inflates straight from it.
        return R.layout.outer_header;
    }

    @NonNull
    @Override
    public OuterItemNew onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflated through data binding, but only the root is kept, and it must be a LinearLayout
        // for the cast below to succeed.
        final ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new OuterItemNew((LinearLayout) binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull final OuterItemNew holder, final int position) {
        holder.bindData(mData.get(position));
    }

    /**
     * Holder of one page. The inner adapter is kept for the holder's life and refilled on bind.
     */
    public static class OuterItemNew extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final TextView txtName;
        /**
         * Each holder gets its own inner adapter, created with the holder and reused every time
         * the holder is rebound.
         */
        private final InnerAdapterNew innerAdapter = new InnerAdapterNew();

        OuterItemNew(LinearLayout card) {
            super(card);
            // Converts 12dp to pixels for this device: a density of 2.0 gives 24, and any
            // fractional result is truncated by the cast.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    card.getResources().getDisplayMetrics());
            card.setPadding(padding, padding, padding, padding);

            // These views are appended after whatever the inflated layout already contains, in the
            // order title, name, rows.
            txtTitle = new TextView(card.getContext());
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtTitle.setTypeface(null, Typeface.BOLD);
            txtTitle.setTextColor(0xFF212121);
            card.addView(txtTitle);

            txtName = new TextView(card.getContext());
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtName.setTextColor(0xFF616161);
            card.addView(txtName);

            RecyclerView rvInner = new RecyclerView(card.getContext());
            rvInner.setLayoutManager(new LinearLayoutManager(card.getContext(), LinearLayoutManager.VERTICAL, false));
            rvInner.setAdapter(innerAdapter);
            // Full width and wrap-content height let the nested list size itself to its rows.
            card.addView(rvInner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bindData(OuterData data) {
            txtTitle.setText(data.getTitle());
            txtName.setText(data.getName());
            // Clearing first stops rows from a previously bound page from staying when a holder is
            // recycled; a null list leaves the page with no rows.
            innerAdapter.clearData();
            if (data.getInnerDataNewList() != null) {
                innerAdapter.addData(data.getInnerDataNewList());
            }
        }
    }
}
