/*
 * Shows the client's mutual fund holdings per asset category as rows with the category name, the
 * AUM value, the asset class and a circular progress bar for the AUM share. It uses the same
 * first-bind slide-in as the AMC and asset class adapters. lastPosition keeps the furthest
 * position animated, and a view leaving the window has its animation cleared. No click listener is
 * attached to the rows, so they only display data.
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

public class MFAssetCategoryAdapter extends RecyclerView.Adapter<MFAssetCategoryAdapter.MyViewHolder> {

    private ArrayList<ClientMFAssetCategory> mainlst;
    /**
     * -1 means no row has animated yet; only a bind at a position above this value starts the
     * animation and raises it.
     */
    private int lastPosition = -1;
    private Context mContext;

    public MFAssetCategoryAdapter(ArrayList<ClientMFAssetCategory> mainlst, Context mContext) {
        this.mainlst = mainlst;
        this.mContext = mContext;
    }

    /**
     * Callback shape carrying a category item and its index in mainlst.
     */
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
     * A first pass that binds positions 0 to 4 animates all five and leaves lastPosition at 4;
     * binding 2 again later does nothing.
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
    public void onBindViewHolder(MFAssetCategoryAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFAssetCategory clientMFassetCategory = mainlst.get(listPosition);
        holder.assetName.setText(clientMFassetCategory.getAssetCategory());
        holder.marketValue.setText(clientMFassetCategory.getAUM());
        // The asset class is shown in its own view beside the category name.
        holder.assetClass.setText(clientMFassetCategory.getAssetClass());

        // Per_AUM must parse as a float; "40" shows "40%" and progress 40. When it is null, the
        // text is cleared and progress is reset to 0.
        if (clientMFassetCategory.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFassetCategory.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFassetCategory.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        // The finished arc color is set on each bind, so every row gets mf_progress.
        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_asset_category, parent, false);
        MFAssetCategoryAdapter.MyViewHolder myViewHolder = new MFAssetCategoryAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFAssetCategoryAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing the animation here keeps a running slide-in from continuing when the view is
        // reused for another row.
        holder.itemView.clearAnimation();
    }
}
