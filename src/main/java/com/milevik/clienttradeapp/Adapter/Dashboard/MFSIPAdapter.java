/*
 * Shows the month's SIP instalments from ClientMFCalendar items as rows of date, scheme name and
 * amount. RecyclerView inflates row_mf_sip in onCreateViewHolder and MyViewHolder caches its four
 * views; onBindViewHolder fills them, plays the one-time entry animation and wires llParentLayout
 * to the listener. The list passed in is kept by reference and read on every count, bind and
 * click, so the caller refills it and notifies to update.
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

import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * The SIP instalments of the month: date, scheme and instalment amount. Tapping a row passes the
 * item and its position to the listener.
 */
public class MFSIPAdapter extends RecyclerView.Adapter<MFSIPAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy.
     */
    private ArrayList<ClientMFCalendar> mainlst;
    /**
     * The highest position animated so far. Starting at -1 lets row 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Used to load the row animation and the Rs string prefixed to amounts.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MFSIPAdapter(ArrayList<ClientMFCalendar> mainlst, Context mContext, OnItemClickListener onItemClickListener) {
        this.mainlst = mainlst;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ClientMFCalendar clientMFCalendar, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sipDate;
        TextView schemeName;
        TextView sipAmount;
        LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            sipDate = itemView.findViewById(R.id.txtSIPDate);
            schemeName = itemView.findViewById(R.id.txtSchemeName);
            sipAmount = itemView.findViewById(R.id.txtSIPAmount);
            parentLayout = itemView.findViewById(R.id.llParentLayout);
        }
    }

    /**
     * Animates only positions above the highest seen so far, for 1000 ms; lastPosition only grows,
     * so scrolling up or refilling the list shows rows without animation.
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
    public void onBindViewHolder(MFSIPAdapter.MyViewHolder holder, int listPosition) {
        setScaleAnimation(holder.itemView, listPosition);

        ClientMFCalendar clientMFCalendar = mainlst.get(listPosition);
        holder.sipDate.setText(clientMFCalendar.getSIPDate());
        holder.schemeName.setText(clientMFCalendar.getSchemeName());
        // The Rs string is joined to SIPAmt with no separator, so an amount of 5000 shows as that
        // string followed directly by 5000.
        holder.sipAmount.setText(mContext.getResources().getString(R.string.Rs) + clientMFCalendar.getSIPAmt());

        // The position is stored as a string tag and parsed back on click, so a tap reports the
        // position of this holder's last bind.
        holder.parentLayout.setTag("" + listPosition);
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // The item is fetched from mainlst at click time, so it is the element at that
                // index now.
                onItemClickListener.onItemClick(mainlst.get(position), position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mf_sip, parent, false);
        return new MFSIPAdapter.MyViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MFSIPAdapter.MyViewHolder holder) {
        // Stops any running entry animation as the row leaves the screen, so the recycled holder
        // does not replay it elsewhere.
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
