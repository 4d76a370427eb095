/*
 * Shows one card per IPO, each holding a nested vertical RecyclerView of that IPO's bids. The
 * constructor first marks every bid selected. Each bind then builds a fresh
 * IPOClientDetailsAdapter for the card's bids and relays that adapter's clicks, tagged with the
 * card position, to this adapter's OnBidClickListener. Selection lives in the IPO_ClientDetails
 * objects themselves, so it is shared with the caller's list and survives rebinds and recycling.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.IPO_MultiBid;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per IPO, side by side, each listing the family members' bids on that IPO. Every bid
 * starts selected; tapping a bid selects or deselects it and reports the IPO's position and its
 * bid list.
 */
public class MultiBidAdapter extends RecyclerView.Adapter<MultiBidAdapter.ViewHolder> {

    private OnBidClickListener onBidClickListener;
    /**
     * The caller's list itself. The selection flags set in the constructor are written into its
     * objects, not into copies.
     */
    private ArrayList<IPO_MultiBid> itemsList;
    private Context mContext;

    public MultiBidAdapter(Context context, ArrayList<IPO_MultiBid> itemsList, OnBidClickListener onBidClickListener) {
        this.mContext = context;
        this.itemsList = itemsList;
        this.onBidClickListener = onBidClickListener;
        // Bids start selected; a tap on a bid deselects it.
        if (itemsList != null) {
            for (IPO_MultiBid multiBid : itemsList) {
                // An IPO with no bid list is skipped here, not treated as an error, and its card
                // later shows blank headings.
                if (multiBid.getClientDetailsList() == null)
                    continue;
                for (IPO_ClientDetails details : multiBid.getClientDetailsList()) {
                    details.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // clientList may be null or empty. The headings then fall back to blank text, and the
        // inner adapter still receives the list exactly as it is.
        List<IPO_ClientDetails> clientList = itemsList.get(position).getClientDetailsList();

        // The IPO's own fields are repeated on each of its bids, so the first bid names the card.
        if (clientList != null && clientList.size() > 0) {
            IPO_ClientDetails ipo = clientList.get(0);
            viewHolder.txtIPOName.setText(ipo.getIpoName());
            // For min 100 and max 110 this reads "Price Band: " then the symbol and 100, " - ",
            // then the symbol and 110, with no spaces after the symbols.
            viewHolder.txtPriceBand.setText("Price Band: " + mContext.getString(R.string.rupee_symbol) + ipo.getMinPrice()
                    + " - " + mContext.getString(R.string.rupee_symbol) + ipo.getMaxPrice());
            viewHolder.txtLotSize.setText("Lot Size: " + ipo.getLotSize());
        } else {
            viewHolder.txtIPOName.setText("");
            viewHolder.txtPriceBand.setText("");
            viewHolder.txtLotSize.setText("");
        }

        // A new inner adapter is created on every bind, so a recycled card never shows a previous
        // IPO's bids. The position captured here is the bind-time position and comes back as
        // outerPosition.
        viewHolder.rvClientData.setAdapter(new IPOClientDetailsAdapter(mContext, clientList, position,
                new IPOClientDetailsAdapter.OnClientClickListener() {
                    @Override
                    public void onClientClick(int outerPosition, List<IPO_ClientDetails> list) {
                        // Relays unchanged, so the listener receives the card position and that
                        // IPO's whole bid list, not the single tapped bid.
                        onBidClickListener.onBidClick(outerPosition, list);
                    }
                }));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_multi_bid, viewGroup, false);

        // Each card is the screen width divided by 1.15, so the next card peeks in from the side.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A 1080 px wide screen gives 1080 / 1.15 ≈ 939.1, truncated to 939 px per card. The cast
        // above holds because the row is inflated against the RecyclerView parent, which supplies
        // RecyclerView.LayoutParams.
        params.width = (int) (displayMetrics.widthPixels / 1.15);
        view.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        // The inner layout manager is set once per holder here. Binds only swap the inner adapter,
        // so the manager must not be set again in onBindViewHolder.
        viewHolder.rvClientData.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        return viewHolder;
    }

    /**
     * Swaps the list reference and redraws every card.
     */
    public void refreshAdapter(ArrayList<IPO_MultiBid> itemsList) {
        // Only the reference changes. The select-all pass in the constructor is not rerun for the
        // new list.
        this.itemsList = itemsList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout wholeCompanyLayout;
        public RecyclerView rvClientData;
        protected TextView txtIPOName, txtPriceBand, txtLotSize;

        public ViewHolder(View view) {
            super(view);
            this.wholeCompanyLayout = view.findViewById(R.id.wholeCompanyLayout);
            this.rvClientData = view.findViewById(R.id.rvClientData);
            this.txtIPOName = view.findViewById(R.id.txtIPOName);
            this.txtPriceBand = view.findViewById(R.id.txtPriceBand);
            this.txtLotSize = view.findViewById(R.id.txtLotSize);
        }
    }

    public interface OnBidClickListener {
        void onBidClick(int position, List<IPO_ClientDetails> clientList);
    }
}
