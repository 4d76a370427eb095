/*
 * Lists clients as rows showing the name, a "UCC : " code line, two-letter initials and a check
 * mark, in single- or multi-selection mode. In single mode, the chosen index lives in
 * selectedPosition, and each bind rewrites the bound client's selected flag to match it. In multi
 * mode, each client's own flag is toggled and read directly. Only clients with trading access
 * respond to taps, and they get the red shadow background.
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

public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.MyViewHolder> {

    /**
     * -1 means nothing is selected. Used only in single-selection mode.
     */
    private int selectedPosition = -1;
    private boolean singleSelection;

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

    public ClientListAdapter(List<GroupMemberUCCAccess> clientlist, Context context, boolean singleSelection) {
        this.clientlist = clientlist;
        this.singleSelection = singleSelection;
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
        // Initials are the first character plus the character after the first space. For example,
        // "Ab Cd" has index 2 and shows "AC". A name with no space, a leading space or a trailing
        // space shows the full name.
        int index = clientlist.get(position).getClientName().indexOf(" ");
        if (index > 0 && index < clientlist.get(position).getClientName().length() - 1) {
            holder.clientShortName.setText(clientlist.get(position).getClientName().substring(0, 1) + clientlist.get(position).getClientName().substring(index + 1, index + 2));
        } else {
            holder.clientShortName.setText(clientlist.get(position).getClientName().substring(0));
        }
        if (clientlist.get(position).isTradingAccess()) {
            holder.clientLayout.setBackgroundResource(R.drawable.circle_shadow_red);

        } else {
            holder.clientLayout.setBackgroundResource(R.drawable.circle_client);
        }
        // In single mode, the model flag is overwritten on every bind so that it matches
        // selectedPosition. In multi mode, the flag is only read.
        if (singleSelection) {
            if (selectedPosition != position) {
                clientlist.get(position).setSelected(false);
                selectClient(holder, false);
            } else {
                clientlist.get(position).setSelected(true);
                selectClient(holder, true);
            }
        } else {
            if (!clientlist.get(position).isSelected()) {
                selectClient(holder, false);
            } else {
                selectClient(holder, true);
            }
        }

        // Taps on clients without trading access do nothing. Single mode records the current
        // adapter position, while multi mode flips the client's flag. The full refresh then
        // redraws every visible check mark.
        holder.clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clientlist.get(position).isTradingAccess()) {
                    if (singleSelection) {
                        selectedPosition = holder.getAdapterPosition();
                    } else {
                        clientlist.get(position).setSelected(!clientlist.get(position).isSelected() ? true : false);
                    }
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

    /**
     * The unselected check mark uses GONE, so it takes no space in the row.
     */
    public void selectClient(MyViewHolder holder, boolean isSelected) {
        holder.clientCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter for the check marks to
     * change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
