/*
 * Shows mutual-fund asset categories as rows, each with category name, AUM text, asset class and a
 * circular bar filled to its Per_AUM value. RecyclerView calls onCreateViewHolder to inflate
 * row_mf_asset_category and cache its views in MyViewHolder, then onBindViewHolder to fill one row
 * for a position. Each bind also runs the one-time entry animation and attaches a click handler
 * that passes the item and position to the listener given at construction. The adapter keeps the
 * caller's list reference, so counts and clicks read whatever the list holds at that moment.
 */
package com.milevik.clienttradeapp.Adapter.Dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.CustomView.CircularProgressBar;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * The categories of one asset class (the drill-down from an asset-class row), each showing its
 * share of AUM. Tapping a row passes the item and its position to the listener.
 */
public class MFAssetEquityAdapter extends RecyclerView.Adapter<MFAssetEquityAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy; changes to it appear only after the caller notifies the
     * adapter.
     */
    private ArrayList<ClientMFAssetCategory> mainlst;
    /**
     * The highest position animated so far. Starting at -1 lets row 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Used to load the row animation and resolve the progress colour for the adapter's whole
     * lifetime.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MFAssetEquityAdapter(ArrayList<ClientMFAssetCategory> mainlst, Context mContext, OnItemClickListener onItemClickListener) {
        this.mainlst = mainlst;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ClientMFAssetCategory clientMFAssetCategory, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView assetName;
        TextView progressPercent;
        TextView marketValue;
        CircularProgressBar progressBar;
        TextView assetClass;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressPercent = itemView.findViewById(R.id.txtProgressPercent);
            assetName = itemView.findViewById(R.id.txtAssetName);
            marketValue = itemView.findViewById(R.id.txtMarketValue);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
            assetClass = itemView.findViewById(R.id.txtAssetClass);
        }
    }

    /**
     * Plays card_flip_bottom_up for 1000 ms, overriding the resource's duration, only for a
     * position beyond every one animated before. Binding rows 0, 1, 2 and then scrolling back to 1
     * animates three times, not four. lastPosition is never lowered, so rows rebound after
     * scrolling up, or after the list is refilled, appear without the animation.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_bottom_up);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mainlst.size();
    }

    @Override
    public void onBindViewHolder(MFAssetEquityAdapter.MyViewHolder holder, int listPosition) {
        // The animation is started before the texts are set, but both happen within the same bind,
        // so the row animates with its new content.
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFAssetCategory clientMFassetCategory = mainlst.get(listPosition);
        holder.assetName.setText(clientMFassetCategory.getAssetCategory());
        holder.marketValue.setText(clientMFassetCategory.getAUM());
        holder.assetClass.setText(clientMFassetCategory.getAssetClass());

        // Per_AUM must parse as a float; "40" shows "40%" and progress 40.
        if (clientMFassetCategory.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFassetCategory.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFassetCategory.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        // Every row's filled arc gets the mf_progress colour on each bind, whichever position the
        // recycled holder showed before.
        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));

        // The position is stored as a string tag on the row and parsed back on click, so the click
        // reports the position from the last bind.
        holder.itemView.setTag("" + listPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // The item is read from mainlst at click time, so it is whatever the list holds at
                // that index then, not necessarily the object that was bound.
                onItemClickListener.onItemClick(mainlst.get(position), position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row root's layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_asset_category, parent, false);
        return new MFAssetEquityAdapter.MyViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFAssetEquityAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a still-running entry animation on a row leaving the screen, so the recycled
        // holder does not carry it into its next position.
        holder.itemView.clearAnimation();
    }
}
