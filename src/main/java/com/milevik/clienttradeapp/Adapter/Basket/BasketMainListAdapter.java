/*
 * Shows baskets (BucketList items) as rows with a name, an icon picked by keywords in the
 * portfolio name, and a check mark on the selected row. Selection is kept in two places that must
 * agree: each item's selected flag and the selectedPosition index. Binding reads the flags and
 * records the index of a flagged row. A tap unflags the old item, flags the tapped one, rebinds
 * every row and then passes the tapped item to the click listener.
 */
package com.milevik.clienttradeapp.Adapter.Basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.List;

public class BasketMainListAdapter extends RecyclerView.Adapter<BasketMainListAdapter.MyViewHolder> {

    /**
     * The constructor stores this list as given, so setSelected calls and setUpdatedData's clear
     * and addAll change the caller's list as well.
     */
    private List<BucketList> txnTypeList;
    private Context mContext;
    private Interface_methods.setClickObject clickListener;
    /**
     * Index of the flagged item, or -1 when none is known; the tap handler reads the item at this
     * index, so when it is not -1 it must point inside txnTypeList.
     */
    private int selectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView basketName;
        RelativeLayout basketLayout;
        ImageView checkIcon;
        ImageView iconImage;

        public MyViewHolder(View view) {
            super(view);
            basketName = (TextView) view.findViewById(R.id.basketName);
            checkIcon = view.findViewById(R.id.chkIcon);
            basketLayout = view.findViewById(R.id.basketLayout);
            iconImage = view.findViewById(R.id.icon);
        }
    }

    public BasketMainListAdapter(List<BucketList> txnTypeList, Context context, Interface_methods.setClickObject CListener) {
        this.txnTypeList = txnTypeList;
        this.mContext = context;
        this.clickListener = CListener;
    }

    @Override
    public int getItemCount() {
        return txnTypeList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.basketName.setText(txnTypeList.get(position).getMFBSEModelPortfolioName());

        // Recording the index while binding lets a later tap find which item to unflag.
        if (txnTypeList.get(position).isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // Keywords are checked case-insensitively in this order and the first match wins; "Mid and
        // Small Cap" fails the first three tests and gets midcap, and a name with no keyword gets
        // the generic basket icon.
        if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("elss"))
            holder.iconImage.setImageResource(R.drawable.elss_basket);
        else if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("focus"))
            holder.iconImage.setImageResource(R.drawable.focus);
        else if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("large and mid"))
            holder.iconImage.setImageResource(R.drawable.large_cap);
        else if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("mid and"))
            holder.iconImage.setImageResource(R.drawable.midcap);
        else if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("multi"))
            holder.iconImage.setImageResource(R.drawable.multicap);
        else if (txnTypeList.get(position).getMFBSEModelPortfolioName().toLowerCase().contains("hybrid"))
            holder.iconImage.setImageResource(R.drawable.hybrid_basket);
        else
            holder.iconImage.setImageResource(R.drawable.basket);

        holder.basketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a prior selection, say item 2 when row 5 is tapped, item 2 is unflagged,
                // then item 5 is flagged, and the full refresh hides 2's check and shows 5's.
                if (selectedPosition == -1)
                    selectedPosition = holder.getAdapterPosition();
                else
                    txnTypeList.get(selectedPosition).setSelected(false);

                selectedPosition = holder.getAdapterPosition();
                txnTypeList.get(selectedPosition).setSelected(true);
                notifyDataSetChanged();
                // The listener runs after the refresh, with the item that is now flagged.
                clickListener.setObject(txnTypeList.get(selectedPosition));
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_basket_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Only the index changes and the item flags stay as they are, so the two can disagree until
     * the next bind or tap.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int spareCount = 0;

    /**
     * The list is refilled in place and the RecyclerView is not notified here; if several items
     * are flagged, the last one becomes selectedPosition.
     */
    public void setUpdatedData(ArrayList<BucketList> data) {
        txnTypeList.clear();
        txnTypeList.addAll(data);
        selectedPosition = -1;
        for (int i = 0; i < txnTypeList.size(); i++)
            if (txnTypeList.get(i).isSelected()) selectedPosition = i;
    }
}
