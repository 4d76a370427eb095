/*
 * Lists IPO bid rows showing name, bid price and blocked amount, with a delete control per row
 * that reports the row position to an OnBidClickListener. Each row is inflated at a fixed fraction
 * of the screen width. Items flagged as hidden are collapsed to zero size rather than removed, so
 * positions in the list stay unchanged. refreshAdapter swaps in a new list and redraws every row.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.List;

public class BidListAdapter extends RecyclerView.Adapter<BidListAdapter.ViewHolder> {

    private OnBidClickListener onBidClickListener = null;
    private List<IPO_ClientDetails> itemsList;
    private Context mContext;

    public BidListAdapter(Context context, List<IPO_ClientDetails> itemsList,OnBidClickListener onBidClickListener) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.onBidClickListener = onBidClickListener;

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final BidListAdapter.ViewHolder viewHolder, final int position) {
        IPO_ClientDetails details = itemsList.get(position);

        // Concatenating with "" turns each value into text before Utils.setValidString sees it; a
        // null field arrives as the text null.
        viewHolder.txtName.setText(Utils.setValidString(""+details.getName()));
        viewHolder.txtBidPrice.setText(Utils.setValidString(""+details.getBidPrice1()));
        viewHolder.txtAmountBlocked.setText(Utils.setValidString(""+details.getAmtBlocked()));

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound, not one looked up at
                // click time.
                onBidClickListener.onDeleteClick(position);
            }
        });

        // Holders are recycled, so both branches must run: the first hide saves the row's original
        // layout params once, and a later bind of a visible item restores them. For example, a
        // holder that showed a hidden bid gets 0×0 params, then gets its saved params back when
        // reused for a visible bid. A holder that was never hidden keeps its params untouched.
        if(details.isHide()){
            viewHolder.relativeLayout.setVisibility(View.GONE);
            if (viewHolder.defaultParams == null) {
                viewHolder.defaultParams = viewHolder.relativeLayout.getLayoutParams();
            }
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
            viewHolder.relativeLayout.setLayoutParams(params);
        }else{
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            if (viewHolder.defaultParams != null) {
                viewHolder.relativeLayout.setLayoutParams(viewHolder.defaultParams);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent gives the root no layout params, which is why they are set
        // explicitly on the next lines.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bid_list, null);
        ViewHolder viewHolder = new BidListAdapter.ViewHolder(view);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // Rows take the screen width divided by 1.15, truncated: a 1080-pixel-wide screen gives
        // (int) 939.13 = 939 pixels.
        int screenWidth = (int) ( displayMetrics.widthPixels / 1.15);

        RecyclerView.LayoutParams viewGroupParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        viewGroupParams.width = Math.round(screenWidth);
        view.setLayoutParams(viewGroupParams);

        return viewHolder;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void refreshAdapter(List<IPO_ClientDetails> itemsList) {
        this.itemsList = itemsList;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtName, txtBidPrice, txtAmountBlocked;
        LinearLayout relativeLayout, deleteLayout;
        /**
         * Stays null until this holder first collapses a hidden row, and serves as the restore
         * value afterwards.
         */
        ViewGroup.LayoutParams defaultParams;

        public ViewHolder(View view) {
            super(view);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtBidPrice = (TextView) view.findViewById(R.id.txBidPrice);
            this.txtAmountBlocked = (TextView) view.findViewById(R.id.txtAmountBlocked);
            this.relativeLayout = (LinearLayout) view.findViewById(R.id.relativeLayout1);
            this.deleteLayout = (LinearLayout) view.findViewById(R.id.llDelete);
        }
    }

    public interface OnBidClickListener {
        void onBidClick(int position);

        void onDeleteClick(int position);
    }
}
