/*
 * Feeds a sticky-header list of order summaries in which every order gets its own header naming
 * its client. getHeaderView writes the client code, plus the name looked up in lstClient when that
 * map was supplied. getView fills in the scheme, NAV, amount and exchange reference, then shows
 * either a failure message, a payment button, or neither. Tapping the payment button sends the
 * row's client code to the setClickObject listener. Both views reuse convertView and keep their
 * holder in its tag.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for Order Summary stickyList
 */
public class OrderSummaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;

    private ArrayList<OrderSummary> lstSummary;
    private LayoutInflater mInflater;
    /**
     * Maps a client code to a display name; when null, headers show the code alone.
     */
    private HashMap<String, String> lstClient;
    /**
     * Receives the client code string when a payment button is tapped.
     */
    private Interface_methods.setClickObject listener;

    public OrderSummaryAdapter(ArrayList<OrderSummary> mList, Context context, HashMap<String, String> lstClients, Interface_methods.setClickObject listener){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        lstSummary = mList;
        lstClient = lstClients;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lstSummary.size();
    }

    @Override
    public long getHeaderId(int i) {
        // The header id equals the row index, so no two rows share a header and each order sits
        // under its own client line.
        return i;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header view inflates row_payment_parent and stores its holder in the tag; a reused
        // view reads the holder back from that tag instead of searching again.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_payment_parent, parent, false);
            holder.clientName = (TextView) convertView.findViewById(R.id.clientName);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if(lstClient!=null){
            // For example, code "C01" mapped to "Client One" shows "C01 - Client One".
            holder.clientName.setText(lstSummary.get(i).getClientCode() + " - " +lstClient.get(lstSummary.get(i).getClientCode()));
        }else
            holder.clientName.setText(lstSummary.get(i).getClientCode());

        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return lstSummary.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Same reuse pattern as the header: inflate row_payment_child only when there is no view
        // to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.row_payment_child, parent, false);
            holder.schemeName = (TextView) convertView.findViewById(R.id.schemeName);
            holder.nav = (TextView) convertView.findViewById(R.id.nav);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.refNo = (TextView) convertView.findViewById(R.id.refNo);
            holder.paymentButton = (TextView) convertView.findViewById(R.id.paymentBtn);
            holder.failureMessage = (TextView) convertView.findViewById(R.id.failureMsg);
            holder.navLabel = (TextView) convertView.findViewById(R.id.navLbl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.schemeName.setText(lstSummary.get(i).getSchemename());
        // The symbol is joined to the value with no space, so an amount of 500 shows the rupee
        // symbol directly followed by 500.
        holder.nav.setText(mContext.getString(R.string.rupee_symbol) + lstSummary.get(i).getNAV());
        holder.amount.setText(mContext.getString(R.string.rupee_symbol) +String.valueOf(lstSummary.get(i).getAmount()));

        // A null or empty exchange reference shows "NA".
        if(lstSummary.get(i).getExchangeRefNo()!=null && !lstSummary.get(i).getExchangeRefNo().isEmpty())
            holder.refNo.setText(lstSummary.get(i).getExchangeRefNo());
        else
            holder.refNo.setText("NA");

        // The tag is reset on every bind, so a reused row's button carries the current order's
        // client code, and the click reads it back from the view.
        holder.paymentButton.setTag(lstSummary.get(i).getClientCode());
        holder.paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag=view.getTag().toString();
                listener.setObject(tag);
            }
        });
        // A failure remark that is not null, even if empty, or a REJECTED status puts the row in
        // its failure state: the message shows, and the payment button, NAV and NAV label are
        // hidden.
        if (lstSummary.get(i).getFailureRemark() != null || (lstSummary.get(i).getStatus()!= null && lstSummary.get(i).getStatus().equalsIgnoreCase("REJECTED"))) {
            holder.failureMessage.setText(lstSummary.get(i).getFailureRemark());
            holder.failureMessage.setVisibility(View.VISIBLE);
            holder.paymentButton.setVisibility(View.GONE);
            holder.navLabel.setVisibility(View.GONE);
            holder.nav.setVisibility(View.GONE);

        } else {
            holder.failureMessage.setVisibility(View.GONE);
            // On this path getStatus() may be null. AMO orders and already paid orders never
            // show the payment button.
            if (("AMO".equalsIgnoreCase(lstSummary.get(i).getStatus())) || (lstSummary.get(i).getPaymentStatus() != null && lstSummary.get(i).getPaymentStatus().equalsIgnoreCase("PAID"))) {
                holder.paymentButton.setVisibility(View.GONE);
            }else if(lstSummary.get(i).getTxnType().equalsIgnoreCase("XSIP") && lstSummary.get(i).getGenrateToday().equalsIgnoreCase("Y") && "running".equalsIgnoreCase(lstSummary.get(i).getStatus()) || "Accepted".equalsIgnoreCase(lstSummary.get(i).getStatus())
            || "Ordered".equalsIgnoreCase(lstSummary.get(i).getStatus())) {
                holder.paymentButton.setVisibility(View.VISIBLE);
            }else{
                holder.paymentButton.setVisibility(View.GONE);
            }
            // The NAV and its label are shown again here because a reused row may have hidden them
            // in the failure state.
            holder.navLabel.setVisibility(View.VISIBLE);
            holder.nav.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views of row_payment_child for reuse through the convertView tag.
     */
    class ViewHolder {
        TextView schemeName;
        TextView nav, amount, refNo, paymentButton, failureMessage,navLabel;
    }

    /**
     * Header view holder
     */
    class HeaderViewHolder {
        TextView clientName;
    }
}
