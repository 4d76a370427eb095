/*
 * Shows the family-member bids of one IPO card as selectable rows with name, PAN, up to three bid
 * lines and the total amount blocked. onCreateViewHolder inflates row_ipo_client_details;
 * onBindViewHolder fills the texts and selection look and wires two taps. Tapping the card flips
 * the item's selected flag in the shared list and reports the whole list with the outer card
 * position; tapping the edit icon opens DP_BankDetailsFragment through openBidDetails. The list is
 * held by reference, so selection and hide flags written here are seen by whoever owns it.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Fragments.InvestNow.DP_BankDetailsFragment;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bids of one IPO card, one per family member. Tapping a bid flips its selection; the edit
 * icon opens DP_BankDetailsFragment for that bid, whose saved changes come back to
 * MultibidFragment through EventBus.
 */
public class IPOClientDetailsAdapter extends RecyclerView.Adapter<IPOClientDetailsAdapter.ViewHolder> {

    private OnClientClickListener onClientClickListener;
    private List<IPO_ClientDetails> itemsList;
    private Context mContext;
    /**
     * The position of the IPO card these bids belong to.
     */
    private int outerPosition;

    public IPOClientDetailsAdapter(Context context, List<IPO_ClientDetails> itemsList, int outerPosition, OnClientClickListener onClientClickListener) {
        this.mContext = context;
        this.itemsList = itemsList;
        this.outerPosition = outerPosition;
        this.onClientClickListener = onClientClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        IPO_ClientDetails details = itemsList.get(position);
        String rupee = mContext.getString(R.string.rupee_symbol);

        viewHolder.txtName.setText(details.getName());
        viewHolder.txtPAN.setText("PAN - " + details.getPAN());

        // One line per bid with a quantity; a cut-off bid shows "Cut-off" instead of its price.
        String cutoff = "Y".equalsIgnoreCase(details.getCutoff()) ? "Cut-off" : null;
        StringBuilder bids = new StringBuilder();
        bids.append("Bid 1: ").append(details.getShareQty1()).append(" @ ")
                .append(cutoff != null ? cutoff : rupee + details.getBidPrice1());
        // Bids 2 and 3 are listed only when their quantity is above zero; bid 1 is always shown.
        if (details.getShareQty2() > 0)
            bids.append("\nBid 2: ").append(details.getShareQty2()).append(" @ ")
                    .append(cutoff != null ? cutoff : rupee + details.getBidPrice2());
        if (details.getShareQty3() > 0)
            bids.append("\nBid 3: ").append(details.getShareQty3()).append(" @ ")
                    .append(cutoff != null ? cutoff : rupee + details.getBidPrice3());
        viewHolder.txtBidDetails.setText(bids.toString());
        // The amount follows the bids as edited (a cut-off bid counts bid 1 only), as the apply
        // request totals them.
        long amount = details.getBidPrice1() * details.getShareQty1();
        if (cutoff == null)
            amount += details.getBidPrice2() * details.getShareQty2() + details.getBidPrice3() * details.getShareQty3();
        viewHolder.txtAmountBlocked.setText("Amount Blocked: " + rupee + amount);

        // Both the checkbox icon and the card background are set in each branch, so a recycled
        // holder never keeps the previous row's selection look.
        if (details.isSelected()) {
            viewHolder.ivSelected.setImageResource(android.R.drawable.checkbox_on_background);
            viewHolder.llClientCard.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_state));
        } else {
            viewHolder.ivSelected.setImageResource(android.R.drawable.checkbox_off_background);
            viewHolder.llClientCard.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        viewHolder.llClientCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current adapter position is read at tap time instead of the bound
                // position, which may have shifted; NO_POSITION means the row is no longer in the
                // adapter, so the tap is dropped.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                IPO_ClientDetails clicked = itemsList.get(pos);
                // The flag is flipped on the shared item, then only this row is redrawn before the
                // listener gets the whole list with the card's position.
                clicked.setSelected(!clicked.isSelected());
                notifyItemChanged(pos);
                onClientClickListener.onClientClick(outerPosition, itemsList);
            }
        });

        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = viewHolder.getAdapterPosition();
                // The fragment transaction needs a FragmentActivity's support fragment manager, so
                // taps from any other context are ignored.
                if (pos == RecyclerView.NO_POSITION || !(mContext instanceof FragmentActivity))
                    return;
                openBidDetails(pos);
            }
        });
    }

    /**
     * Opens the editor over rlMain with the IPO's bids and the indices it posts back with. The
     * editor hides the bid it edits from its own list, so earlier hide flags are cleared first.
     */
    private void openBidDetails(int pos) {
        // The copy shares its item objects with itemsList, so clearing hide flags here also clears
        // them on the adapter's own items.
        ArrayList<IPO_ClientDetails> clientDetails = new ArrayList<>(itemsList);
        for (IPO_ClientDetails details : clientDetails) {
            details.setHide(false);
        }

        Bundle bundle = new Bundle();
        bundle.putString("IPO_NAME", itemsList.get(pos).getIpoName());
        bundle.putInt("POSITION", pos);
        bundle.putInt("OUTER_POSITION", outerPosition);
        bundle.putSerializable("CLIENT_DATA_LIST", clientDetails);

        Fragment fragment = DP_BankDetailsFragment.newInstance();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        // The editor is added over rlMain rather than replacing it, so the screen beneath keeps
        // its state; the back-stack entry lets Back remove the editor.
        transaction.add(R.id.rlMain, fragment, fragment.toString());
        transaction.addToBackStack(fragment.toString());
        transaction.commit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ipo_client_details, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's views so each bind avoids findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivEdit;
        protected ImageView ivSelected;
        protected LinearLayout llClientCard;
        protected TextView txtName, txtPAN, txtBidDetails, txtAmountBlocked;

        public ViewHolder(View view) {
            super(view);
            this.llClientCard = view.findViewById(R.id.llClientCard);
            this.txtName = view.findViewById(R.id.txtName);
            this.txtPAN = view.findViewById(R.id.txtPAN);
            this.txtBidDetails = view.findViewById(R.id.txtBidDetails);
            this.txtAmountBlocked = view.findViewById(R.id.txtAmountBlocked);
            this.ivSelected = view.findViewById(R.id.ivSelected);
            this.ivEdit = view.findViewById(R.id.ivEdit);
        }
    }

    /**
     * Called after every selection change with the card position and the full, updated bid list.
     */
    public interface OnClientClickListener {
        void onClientClick(int outerPosition, List<IPO_ClientDetails> clientList);
    }
}
