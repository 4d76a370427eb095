/*
 * Shows the client's mutual fund holdings per asset class as rows with the asset name, the AUM
 * value and a circular progress bar for the AUM share. A tapped row's item and index go to
 * OnItemClickListener. A row animates in only when it is bound at a position beyond any animated
 * before; that position is kept in lastPosition. A view's animation is cleared when it leaves the
 * window. The tap's index comes from a tag written at bind time.
 */
package com.milevik.clienttradeapp.Adapter.Dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.CustomView.CircularProgressBar;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class MFAssetClassAdapter extends RecyclerView.Adapter<MFAssetClassAdapter.MyViewHolder> {

    private ArrayList<ClientMFAssetClass> mainlst;
    /**
     * Furthest position animated so far; it only grows, so rows bound again at lower positions do
     * not animate a second time.
     */
    private int lastPosition = -1;
    private Context mContext;
    /**
     * Must be supplied, because each row tap calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    public MFAssetClassAdapter(ArrayList<ClientMFAssetClass> mainlst, Context mContext, OnItemClickListener onItemClickListener) {
        this.mainlst = mainlst;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped item together with its position in mainlst.
     */
    public interface OnItemClickListener {
        void onItemClick(ClientMFAssetClass clientPortfolioAssetClass, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView assetName;
        TextView progressPercent;
        TextView marketValue;
        CircularProgressBar progressBar;
        LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressPercent = itemView.findViewById(R.id.txtProgressPercent);
            assetName = itemView.findViewById(R.id.txtAssetName);
            marketValue = itemView.findViewById(R.id.txtMarketValue);
            parentLayout = itemView.findViewById(R.id.llParentLayout);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
        }
    }

    /**
     * Requiring position to exceed lastPosition keeps scrolling back up from replaying the
     * animation; with lastPosition at 6, binding 4 does nothing, while binding 7 animates and
     * raises lastPosition to 7.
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
    public void onBindViewHolder(MFAssetClassAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFAssetClass clientMFassetCategory = mainlst.get(listPosition);
        holder.assetName.setText(clientMFassetCategory.getAssetName());
        holder.marketValue.setText(clientMFassetCategory.getAUM());

        // Per_AUM must parse as a float; "25.75" shows "25.75%" and progress 25.75. When it is
        // null, the text is cleared and the progress reset.
        if (clientMFassetCategory.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFassetCategory.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFassetCategory.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));


        // The position is written as a string tag on every bind, which keeps it current for
        // recycled rows; tapping the row tagged "0" passes mainlst item 0 with index 0.
        holder.parentLayout.setTag("" + listPosition);
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                onItemClickListener.onItemClick(mainlst.get(position), position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_asset_class, parent, false);
        MFAssetClassAdapter.MyViewHolder myViewHolder = new MFAssetClassAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFAssetClassAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Keeps a reused row from showing an entry animation that has not finished.
        holder.itemView.clearAnimation();
    }
}
