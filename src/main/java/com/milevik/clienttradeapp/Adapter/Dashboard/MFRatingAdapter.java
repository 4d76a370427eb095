/*
 * Shows mutual-fund schemes as rows with name, star rating, AUM text and a circular bar filled to
 * the scheme's Per_AUM. RecyclerView inflates row_mf_rating through onCreateViewHolder and fills
 * each row in onBindViewHolder, which turns FundRating into text with getStars. Each bind also
 * plays the one-time entry animation and wires llParentLayout to report the item and position to
 * the listener. The caller's list is kept by reference and read on every count, bind and click.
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
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * Per-scheme holdings with the scheme's star rating and its share of AUM. Tapping a row passes the
 * item and its position to the listener.
 */
public class MFRatingAdapter extends RecyclerView.Adapter<MFRatingAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy; it must be changed and then notified by the caller for
     * rows to update.
     */
    private ArrayList<ClientMFRating> mainlst;
    /**
     * The highest position animated so far. Starting at -1 lets row 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Used to load the row animation and look up the progress colour.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MFRatingAdapter(ArrayList<ClientMFRating> mainlst, Context mContext, OnItemClickListener onItemClickListener) {
        this.mainlst = mainlst;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ClientMFRating clientMFRating, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView schemeName;
        TextView rating;
        TextView progressPercent;
        TextView marketValue;
        CircularProgressBar progressBar;
        LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressPercent = itemView.findViewById(R.id.txtProgressPercent);
            schemeName = itemView.findViewById(R.id.txtSchemeName);
            rating = itemView.findViewById(R.id.txtRating);
            marketValue = itemView.findViewById(R.id.txtMarketValue);
            parentLayout = itemView.findViewById(R.id.llParentLayout);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
        }
    }

    /**
     * Animates a row only when its position is above every one animated before, with the duration
     * forced to 1000 ms. Rows 0 to 4 animate once each; scrolling back to 2 does not animate it
     * again, and since lastPosition never drops, neither do rows after a refill.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_bottom_up);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * FundRating stars as text, e.g. 3 gives "★★★☆☆"; 0 is an unrated scheme.
     */
    private String getStars(int fundRating) {
        // A negative rating also gives Unrated. A rating above 5 still gives five filled stars,
        // since the loop always runs exactly five times, e.g. 7 gives five filled and none empty.
        if (fundRating <= 0)
            return "Unrated";
        StringBuilder stars = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // Filled star while i is within the rating, empty star after; 2 gives two filled then
            // three empty.
            stars.append(i <= fundRating ? "\u2605" : "\u2606");
        }
        return stars.toString();
    }

    @Override
    public int getItemCount() {
        return mainlst.size();
    }

    @Override
    public void onBindViewHolder(MFRatingAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFRating clientMFRating = mainlst.get(listPosition);
        holder.schemeName.setText(clientMFRating.getSchemeName());
        // FundRating is taken as an int, so a row always shows either Unrated or exactly five star
        // symbols.
        holder.rating.setText(getStars(clientMFRating.getFundRating()));
        holder.marketValue.setText(clientMFRating.getAUM());

        // Per_AUM must parse as a float; "12.5" shows "12.5%" and progress 12.5.
        if (clientMFRating.getPer_AUM() != null) {
            holder.progressPercent.setText(clientMFRating.getPer_AUM() + "%");
            holder.progressBar.setProgress(Float.parseFloat(clientMFRating.getPer_AUM()));
        } else {
            holder.progressPercent.setText("");
            holder.progressBar.setProgress(0f);
        }

        holder.progressBar.setFinishedStrokeColor(mContext.getResources().getColor(R.color.mf_progress));

        // The position is stored as a string tag and parsed back on click, so the click reports
        // the position from the last bind.
        holder.parentLayout.setTag("" + listPosition);
        // The click is on llParentLayout, not the whole itemView, so taps outside that layout
        // report nothing.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // Reads mainlst at the tagged index at click time, so the listener gets the
                // current element at that index.
                onItemClickListener.onItemClick(mainlst.get(position), position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_rating, parent, false);
        return new MFRatingAdapter.MyViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFRatingAdapter.MyViewHolder holder) {
        // Clears a still-running entry animation when the row leaves the screen, so a recycled
        // holder starts clean.
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
