/*
 * Shows a list of client family entries, each with a name and a code, and reports a tapped entry
 * to the listener given at construction. The root layout of each row handles the click. It stores
 * the adapter position in selectedPosition, asks RecyclerView to rebind every row, paints the
 * tapped row, and passes that entry to onClientFamilySelected. On bind, the background is first
 * chosen from selectedPosition and then chosen again from the entry's isSelected flag, so the flag
 * decides the colour that shows.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class ClientFamilyAccessRightsAdapter extends RecyclerView.Adapter<ClientFamilyAccessRightsAdapter.FamilyAccessViewHolder> {
    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up after a
     * notify call.
     */
    private ArrayList<ClientFamilySelection> mClientFamilySelections;
    private Context mContext;
    private OnClientFamilyInterface mOnClientFamilyListener;
    /**
     * -1 matches no position, so before any tap no row is highlighted by position.
     */
    private int selectedPosition = -1;

    public ClientFamilyAccessRightsAdapter(Context context, ArrayList<ClientFamilySelection> mClientFamilySelections, OnClientFamilyInterface listener) {
        this.mContext = context;
        this.mClientFamilySelections = mClientFamilySelections;
        this.mOnClientFamilyListener = listener;
    }

    @Override
    public int getItemCount() {
        return mClientFamilySelections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyAccessViewHolder holder, int position) {
        // A null entry skips every setter, so the recycled row keeps whatever its previous bind
        // set.
        if (mClientFamilySelections.get(position) != null) {
            ClientFamilySelection clientFamilySelection = mClientFamilySelections.get(position);
            if (position == selectedPosition)
                holder.mLlFamilySelectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_state));
            else
                holder.mLlFamilySelectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            holder.mTvName.setText(clientFamilySelection.getClientName());
            holder.mTvCode.setText(clientFamilySelection.getClientCode());
            // This second colour pass overwrites the one above, so the entry's own flag, not
            // selectedPosition, sets the final background of a bound row.
            boolean isToSelect = clientFamilySelection.isSelected();
            if (isToSelect)
                holder.mLlFamilySelectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_state));
            else
                holder.mLlFamilySelectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @NonNull
    @Override
    public FamilyAccessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_family_access, parent, false);
        return new FamilyAccessViewHolder(mView);
    }

    public class FamilyAccessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlFamilySelectionRoot;
        private TextView mTvName;
        private TextView mTvCode;

        public FamilyAccessViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlFamilySelectionRoot = itemView.findViewById(R.id.ll_root_family_selection);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvCode = itemView.findViewById(R.id.tv_code);

            mLlFamilySelectionRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged only schedules a rebind of every row on a later layout
                    // pass, so the direct colour set below paints this row straight away.
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                    mLlFamilySelectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_state));
                    // The entry is read again by the stored position and handed to the listener,
                    // which is called without a null check and so must be set.
                    mOnClientFamilyListener.onClientFamilySelected(mClientFamilySelections.get(selectedPosition));
                }
            });
        }
    }

    /**
     * Implemented by the host to receive the tapped ClientFamilySelection.
     */
    public interface OnClientFamilyInterface {
        void onClientFamilySelected(ClientFamilySelection clientFamilySelection);
    }
}
