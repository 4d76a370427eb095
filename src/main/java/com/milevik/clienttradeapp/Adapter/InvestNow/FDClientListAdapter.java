/*
 * Lists clients with name, "UCC : " code line, initials and a check mark, always allowing only one
 * selection. A client can be picked only with trading access and a UCC other than "0", compared
 * ignoring case. The chosen index is stored in selectedPosition, and each bind rewrites the
 * client's selected flag to match it. The caller reads the index back with getSelectedPosition.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;

import java.util.List;

public class FDClientListAdapter extends RecyclerView.Adapter<FDClientListAdapter.MyViewHolder> {

    /**
     * -1 means no client is chosen, and getSelectedPosition returns it unchanged.
     */
    private int selectedPosition = -1;

    private List<GroupMemberUCCAccess> clientlist;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName, clientCode, clientShortName;
        ImageView clientCheck;
        RelativeLayout clientLayout;

        public MyViewHolder(View view) {
            super(view);
            clientName = (TextView) view.findViewById(R.id.clientName);
            clientCode = (TextView) view.findViewById(R.id.clientCode);
            clientShortName = (TextView) view.findViewById(R.id.clientShortName);
            clientCheck = (ImageView) view.findViewById(R.id.clientChk);
            clientLayout = (RelativeLayout) view.findViewById(R.id.clientLayout);
        }
    }

    public FDClientListAdapter(List<GroupMemberUCCAccess> clientlist, Context context, boolean singleSelection) {
        this.clientlist = clientlist;


    }

    public GroupMemberUCCAccess getClients(int position) {
        return clientlist.get(position);
    }

    @Override
    public int getItemCount() {
        return clientlist.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.clientName.setText(clientlist.get(position).getClientName());
        holder.clientCode.setText("UCC : " + clientlist.get(position).getUCC());
        int index = clientlist.get(position).getClientName().indexOf(" ");
        // Same initials rule as ClientListAdapter: "Ab Cd" shows "AC", while a name with no inner
        // space shows in full.
        if (index > 0 && index + 1 < clientlist.get(position).getClientName().length()) {
            holder.clientShortName.setText(clientlist.get(position).getClientName().substring(0, 1) + clientlist.get(position).getClientName().substring(index + 1, index + 2));
        } else {
            holder.clientShortName.setText(clientlist.get(position).getClientName().substring(0));
        }
        // A UCC of "0" gets the plain background even with trading access, and the click handler
        // below never selects it.
        if (clientlist.get(position).isTradingAccess() && !clientlist.get(position).getUCC().equalsIgnoreCase("0")) {
            holder.clientLayout.setBackgroundResource(R.drawable.circle_shadow_red);

        } else {
            holder.clientLayout.setBackgroundResource(R.drawable.circle_client);
        }


        // Every bind sets the model flag from selectedPosition, so only the chosen row's client
        // stays flagged.
        if (selectedPosition == position) {
            clientlist.get(position).setSelected(true);
            selectClient(holder, true);
        } else {
            clientlist.get(position).setSelected(false);
            selectClient(holder, false);
        }

        holder.clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clientlist.get(position).isTradingAccess() && !clientlist.get(position).getUCC().equalsIgnoreCase("0")) {
                    // Stores the position at tap time, and the full refresh moves the check mark
                    // to this row.
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_client, parent, false);

        return new MyViewHolder(itemView);
    }

    public void selectClient(MyViewHolder holder, boolean isSelected) {
        holder.clientCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Does not notify the adapter, so the caller must refresh for the check mark to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns -1 until a row is tapped or a position is set.
     */
    public int getSelectedPosition() {

        return this.selectedPosition;
    }
}
