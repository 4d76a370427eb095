/*
 * Binds client rows that show a name, two-letter initials, an identifier chosen by the global
 * Common.SelectedReportType, and a check icon, and lets the user select clients either one at a
 * time or several at once. Selection state lives in each GroupMemberUCCAccess's selected flag,
 * which both binding and clicks write. In single mode the adapter's selectedPosition decides which
 * client is selected and is copied onto the models. For FD and MF reports a client is selectable
 * only when it has a UCC other than null or "0" and has trading access; other report types treat
 * every client as selectable. Each click ends with notifyDataSetChanged, so every visible row
 * rebinds from the updated flags.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.List;

public class ReportClientListAdapter extends RecyclerView.Adapter<ReportClientListAdapter.MyViewHolder> {

    private List<GroupMemberUCCAccess> clientlist;
    /**
     * When true, at most one client is selected, tracked by selectedPosition; when false, each
     * client toggles its own flag independently.
     */
    private boolean singleSelection;

    /**
     * Lets a caller preselect a row in single-selection mode; it does not refresh any rows, so the
     * value takes effect at the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * -1 means no row is selected; any valid index marks that row as the single selection.
     */
    private int selectedPosition=-1;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName,clientShortName,clientCode;
        ImageView checkIcon;
        RelativeLayout clientLayout;
        public MyViewHolder(View view) {
            super(view);
            clientName = view.findViewById(R.id.clientName);
            clientCode = view.findViewById(R.id.clientCode);
            clientShortName = view.findViewById(R.id.clientShortName);
            checkIcon = view.findViewById(R.id.clientChk);
            clientLayout = view.findViewById(R.id.clientLayout);
        }
    }


    public ReportClientListAdapter(List<GroupMemberUCCAccess> clientlist, Context context, boolean singleSelection) {
        this.clientlist = clientlist;
        this.singleSelection = singleSelection;

    }

    /**
     * Returns the model at an adapter position; an index outside 0..size-1 throws from List.get.
     */
    public  GroupMemberUCCAccess getClients(int position)
    {
        return clientlist.get(position);
    }

    @Override
    public int getItemCount() {
        return clientlist.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.clientName.setText(clientlist.get(position).getClientName());

        // The label follows the report type: FD and MF show the UCC, IPO shows the PAN, and BI
        // shows the client code. Any other type leaves the text as it was before.
        if(Common.SelectedReportType.equals(Common.FD_REPORT) || Common.SelectedReportType.equals(Common.MF_REPORT))
            holder.clientCode.setText("UCC: "+clientlist.get(position).getUCC());
        else if(Common.SelectedReportType.equals(Common.IPO_REPORT))
            holder.clientCode.setText("PAN: "+clientlist.get(position).getPAN());
        else if(Common.SelectedReportType.equals(Common.BI_REPORT))
            holder.clientCode.setText("CC: "+clientlist.get(position).getClientCode());

        // Builds initials from the first letter of the name and the first letter after the first
        // space, e.g. "Alpha Beta" gives "AB". If there is no space, the name starts with one, or
        // nothing follows it, the whole name is shown.
        int value=clientlist.get(position).getClientName().indexOf(" ");

        if (value > 0 && value + 1 < clientlist.get(position).getClientName().length()) {
            String initial = clientlist.get(position).getClientName().substring(0,1)+
                         clientlist.get(position).getClientName().substring(value+1,value+2);
            holder.clientShortName.setText(initial);
        }
        else
        {
            holder.clientShortName.setText(clientlist.get(position).getClientName().substring(0));
        }

        // Records whether this client may be selected; the red shadow background marks selectable
        // clients and the plain circle marks the others.
        boolean isTrading = false;
        if(Common.SelectedReportType.equals(Common.FD_REPORT) || Common.SelectedReportType.equals(Common.MF_REPORT)) {
            if (clientlist.get(position).getUCC() == null ||
                    clientlist.get(position).getUCC().equalsIgnoreCase("0") ||(!clientlist.get(position).isTradingAccess())) {
                holder.clientLayout.setBackgroundResource(R.drawable.circle_client);
            } else
            {
                isTrading = true;
                holder.clientLayout.setBackgroundResource(R.drawable.circle_shadow_red);
            }
        }
        else
        {
            isTrading = true;
            holder.clientLayout.setBackgroundResource(R.drawable.circle_shadow_red);
        }

        // Binding rewrites the model flags: in single mode only the row at selectedPosition is
        // flagged, so a flag left from an earlier multi-select is cleared here.
        if(singleSelection)
        {
           if(selectedPosition != position )
           {
               clientlist.get(position).setSelected(false);
               selectClient(holder,false);
            }
            else
            {
                clientlist.get(position).setSelected(true);
                selectClient(holder,true);
            }
        }
        else
        {
            // A flag set on a client that is not selectable is cleared rather than shown, so only
            // tradable clients stay selected.
            if(clientlist.get(position).isSelected() && isTrading)
                selectClient(holder,true);
            else
            {
                selectClient(holder,false);
                clientlist.get(position).setSelected(false);
            }
        }

        holder.clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks on a non-selectable FD or MF client return before any state changes.
                if(Common.SelectedReportType.equals(Common.FD_REPORT) || Common.SelectedReportType.equals(Common.MF_REPORT)) {
                    if (clientlist.get(position).getUCC() == null ||
                            clientlist.get(position).getUCC().equalsIgnoreCase("0") ||(!clientlist.get(position).isTradingAccess())) {
                        return;
                    }

                    if (!singleSelection) {


                        // In multi mode a click flips the flag, so a second click on a selected
                        // client deselects it.
                        if (!clientlist.get(position).isSelected())
                            clientlist.get(position).setSelected(true);
                        else
                            clientlist.get(position).setSelected(false);
                    } else
                        selectedPosition = holder.getAdapterPosition();
                }
                else
                {
                    if (!singleSelection)
                    {
                        if (!clientlist.get(position).isSelected())
                            clientlist.get(position).setSelected(true);
                        else
                            clientlist.get(position).setSelected(false);
                    }
                    else
                        selectedPosition = holder.getAdapterPosition();
                }
                // Single mode then flags only the chosen index across the whole list. For example,
                // with three clients and a click on index 1, the flags become false, true, false.
                // Clicking the same row again keeps it selected.
                if (singleSelection)
                    for (int i = 0; i < clientlist.size(); i++)
                        clientlist.get(i).setSelected(i == selectedPosition);
                // Rebinds all rows so the check icons, including the previously selected row's,
                // reflect the new flags.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_client, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Shows the check icon for a selected row and removes it from layout (GONE) otherwise.
     */
    public  void selectClient(MyViewHolder viewHolder, boolean flag)
    {
        viewHolder.checkIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
