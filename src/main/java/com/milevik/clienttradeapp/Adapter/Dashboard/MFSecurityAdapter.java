/*
 * Shows per-security mutual-fund holdings as rows of security name, AUM text and a circular bar
 * filled to Per_AUM. onCreateViewHolder inflates row_mf_asset_class and MyViewHolder caches its
 * views; onBindViewHolder fills them and plays the entry animation once per new highest position.
 * Rows have no click handling.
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
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * Per-security holdings, each showing its share of AUM. The list passed in is kept, so the caller
 * refills it in place and notifies. A row animates the first time it appears while scrolling down.
 */
public class MFSecurityAdapter extends RecyclerView.Adapter<MFSecurityAdapter.MyViewHolder> {

    /**
     * Read on every getItemCount and bind, so the caller must notify after changing its size or
     * contents.
     */
    private ArrayList<ClientMFSecurity> mainlst;
    /**
     * The highest position animated so far. Starting at -1 lets row 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Used to load the animation and resolve the mf_progress colour.
     */
    private Context mContext;

    public MFSecurityAdapter(ArrayList<ClientMFSecurity> mainlst, Context mContext) {
        this.mainlst = mainlst;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView securityName;
        TextView progressPercent;
        TextView marketValue;
        CircularProgressBar progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressPercent = itemView.findViewById(R.id.txtProgressPercent);
            // The shared row_mf_asset_class layout is reused, so the security name is written into
            // the txtAssetName view.
            securityName = itemView.findViewById(R.id.txtAssetName);
            marketValue = itemView.findViewById(R.id.txtMarketValue);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
        }
    }

    /**
     * Plays the animation for 1000 ms only when position exceeds lastPosition, then raises
     * lastPosition to it; since it never falls, rows shown again after scrolling up or a refill
     * stay still.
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
    public void onBindViewHolder(MFSecurityAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFSecurity clientMFSecurity = mainlst.get(listPosition);
        holder.securityName.setText(clientMFSecurity.getSecurityName());
        holder.marketValue.setText(clientMFSecurity.getAUM());

        // Per_AUM must parse as a float; "3.2" shows "3.2%" and progress 3.2.
        if (clientMFSecurity.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFSecurity.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFSecurity.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        // Every row's filled arc uses mf_progress, applied on each bind whatever the holder showed
        // before.
        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_asset_class, parent, false);
        // attachToRoot is false during inflation, so the view returned here is the row root that
        // RecyclerView adds itself.
        return new MFSecurityAdapter.MyViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFSecurityAdapter.MyViewHolder holder) {
        // Stops a running entry animation when the row leaves the screen, so a recycled holder
        // does not carry it on.
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
