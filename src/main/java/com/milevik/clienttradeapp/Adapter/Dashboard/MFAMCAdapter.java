/*
 * Shows the client's mutual fund holdings per AMC as rows with the AMC name, the AUM value and a
 * circular progress bar for the AUM share. A tapped row's item and index go to
 * OnItemClickListener. A row slides in the first time its position is bound while moving down the
 * list. lastPosition keeps the furthest position animated so far. When a view is detached from the
 * window, its running animation is cleared so a recycled row does not carry it over.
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
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class MFAMCAdapter extends RecyclerView.Adapter<MFAMCAdapter.MyViewHolder> {

    private ArrayList<ClientMFAMC> mainlst;
    /**
     * Highest position animated so far, -1 before any bind; it is never lowered, so after the list
     * is refilled only positions past the old maximum animate.
     */
    private int lastPosition = -1;
    private Context mContext;
    /**
     * Called on every row tap, so it must be supplied.
     */
    private OnItemClickListener onItemClickListener;

    public MFAMCAdapter(ArrayList<ClientMFAMC> mainlst, Context mContext, OnItemClickListener onItemClickListener) {
        this.mainlst = mainlst;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ClientMFAMC clientMFAMC, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView amcName;
        TextView progressPercent;
        TextView marketValue;
        CircularProgressBar progressBar;
        LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressPercent = itemView.findViewById(R.id.txtProgressPercent);
            amcName = itemView.findViewById(R.id.txtAMCName);
            marketValue = itemView.findViewById(R.id.txtMarketValue);
            parentLayout = itemView.findViewById(R.id.llParentLayout);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
        }
    }

    /**
     * Only forward movement animates: binding 0, 1 and 2 animates each of them, but binding 1
     * again while scrolling back does not, because 1 is not above 2.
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
    public void onBindViewHolder(MFAMCAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFAMC clientMFAMC = mainlst.get(listPosition);
        holder.amcName.setText(clientMFAMC.getAMCName());
        holder.marketValue.setText(clientMFAMC.getAUM());

        // Per_AUM must parse as a float; "12.5" shows "12.5%" and progress 12.5. When it is null,
        // the text is cleared and the progress reset.
        if (clientMFAMC.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFAMC.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFAMC.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        // The finished arc is given the mf_progress color on every bind, whatever the bar showed
        // before.
        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));


        // The tag holds the bound position as text and is rewritten on each bind, so a recycled
        // row carries its latest position; a tap parses it back, so tag "3" passes mainlst item 3
        // with index 3.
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
    public MFAMCAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_amc, parent, false);
        MFAMCAdapter.MyViewHolder myViewHolder = new MFAMCAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFAMCAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the entry animation on a view leaving the window so a reused view starts without
        // it.
        holder.itemView.clearAnimation();
    }
}
