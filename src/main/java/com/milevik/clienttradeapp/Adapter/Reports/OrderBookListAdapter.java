/*
 * Backs a folding, sticky-header list of today's orders, grouped by client code. Rows come from
 * two copies of the caller's list: main_lists is shown, and mFilterDataset is what filter()
 * searches; setFilterData replaces both. getView rebuilds each recycled FoldingCell from scratch:
 * it folds the cell, fills the summary and detail text, and decides from isPayable and hasSellLink
 * which action links to show. It then attaches fresh listeners that capture this row's order, and
 * re-initialises the cell. The register methods keep a separate set of unfolded positions for
 * callers that track folding.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Today's orders under a sticky header per client code, each a FoldingCell with a folded summary
 * and unfolded details. An accepted purchase or XSIP that is not paid yet shows a Pay link, which
 * gives the order to payListener before the 3 pm cut-off and null after it; an accepted
 * redemption or switch shows a Sell link, which gives the order to sellLinkListener.
 */
public class OrderBookListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * These three sizes, together with the header colour, are passed to FoldingCell.initialize on
     * every bind.
     */
    int unfoldHeight = 1000;
    int unfoldCount = 1;
    int baseHeight = 30;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * main_lists holds the rows shown; mFilterDataset keeps the full set that filter() searches.
     * Both are copies, but the orders in them are the caller's, so flags set on an order from
     * getItem are seen here.
     */
    private ArrayList<OrderBook> main_lists = new ArrayList<>();
    private ArrayList<OrderBook> mFilterDataset = new ArrayList<>();
    /**
     * Changed only by registerFold, registerUnfold and registerToggle; getView does not read it.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Maps each client code to the header id first handed out for it.
     */
    private HashMap<String, Long> map = new HashMap<String, Long>();
    /**
     * Receives the order when a Pay link is tapped, or null after the cut-off.
     */
    private Interface_methods.setClickObject payListener;
    /**
     * Receives the order when a Sell link is tapped.
     */
    private Interface_methods.setClickObject sellLinkListener;

    public OrderBookListAdapter(Context context, ArrayList<OrderBook> list, Interface_methods.setClickObject payListener,
                                Interface_methods.setClickObject sellLinkListener) {
        this.context = context;
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(list);
        this.mInflater = LayoutInflater.from(context);
        this.payListener = payListener;
        this.sellLinkListener = sellLinkListener;
    }

    /**
     * An empty query restores the full set; otherwise an order is kept on a case-insensitive match
     * in client code, scheme, status or transaction type.
     */
    public void filter(String charText) {
        // charText must not be null. It is lower-cased with the default locale so that it compares
        // like the fields below.
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        // Header ids are positions in the list being replaced, so the map is cleared here to let
        // them be handed out again.
        map.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (OrderBook obj : mFilterDataset) {
                // A missing field becomes the text "null", so the check never throws. An order is
                // kept if any one of the four fields contains the query.
                if (String.valueOf(obj.getClientCode()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getStatus()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getShortTxnType()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists with a copy of the given one, which may be the caller's sorted list.
     */
    public void setFilterData(ArrayList<OrderBook> list) {
        // The copy is taken before anything is cleared, so both lists end up holding their own
        // copy and never the caller's list object.
        ArrayList<OrderBook> orders = new ArrayList<>(list);
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(orders);
        mFilterDataset.addAll(orders);
        // The header ids from the old positions would not match the new order, so they are
        // dropped.
        map.clear();
        notifyDataSetChanged();
    }

    /**
     * The value is the argument of equalsIgnoreCase, so a null value simply matches nothing. For
     * example, isOneOf("accepted", "ACCEPTED", "ORDERED") is true, and isOneOf(null, "R") is
     * false.
     */
    private static boolean isOneOf(String value, String... options) {
        for (String option : options) {
            if (option.equalsIgnoreCase(value))
                return true;
        }
        return false;
    }

    /**
     * An accepted purchase or XSIP whose payment is neither made nor under way.
     */
    private boolean isPayable(OrderBook order) {
        // All three conditions must hold. For example, type "AP", status "Ordered" and payment
        // status "Pending" make the order payable; a payment status of "PAID" or "processing" does
        // not, and a missing payment status still counts as unpaid.
        return isOneOf(order.getShortTxnType(), "FP", "AP", "XSIP")
                && isOneOf(order.getStatus(), "ACCEPTED", "ORDERED")
                && !isOneOf(order.getPaymentStatus(), "PAID", "PROCESSING");
    }

    /**
     * An accepted redemption or switch, which the client confirms through the exchange's link.
     */
    private boolean hasSellLink(OrderBook order) {
        // Payment status is not checked here; only the transaction type and the accepted state
        // matter.
        return isOneOf(order.getShortTxnType(), "R", "SWITCH")
                && isOneOf(order.getStatus(), "ACCEPTED", "ORDERED");
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Works like the product grouping: the first position asked for a client code becomes the
        // id for every row with that code. A missing code is keyed as "null".
        String clientCode = String.valueOf(main_lists.get(position).getClientCode());
        if (!map.containsKey(clientCode)) {
            map.put(clientCode, (long) position);
        }
        return map.get(clientCode);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // A missing client code shows as "NA" in the header.
        String clientCode = main_lists.get(position).getClientCode();
        headerViewHolder.headerText.setText(clientCode == null ? "NA" : clientCode);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return main_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is cast directly, so only cells inflated by this adapter may be passed back
        // in.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(R.layout.row_order_book, parent, false);
            holder = new ViewHolder();
            holder.schemeName = (TextView) cell.findViewById(R.id.txtSchemeName);
            holder.txnType = (TextView) cell.findViewById(R.id.txtTxnType);
            holder.amount = (TextView) cell.findViewById(R.id.txtAmount);
            holder.status = (TextView) cell.findViewById(R.id.txtStatus);
            holder.pay = (TextView) cell.findViewById(R.id.txtPay);
            holder.sellLink = (TextView) cell.findViewById(R.id.txtSellLink);
            holder.schemeNameMore = (TextView) cell.findViewById(R.id.txtSchemeNameMore);
            holder.txnTypeMore = (TextView) cell.findViewById(R.id.txtTxnTypeMore);
            holder.amountMore = (TextView) cell.findViewById(R.id.txtAmountMore);
            holder.statusMore = (TextView) cell.findViewById(R.id.txtStatusMore);
            holder.txnDate = (TextView) cell.findViewById(R.id.txtTxnDate);
            holder.folioNo = (TextView) cell.findViewById(R.id.txtFolioNo);
            holder.exchangeRefNo = (TextView) cell.findViewById(R.id.txtExchangeRefNo);
            holder.paymentStatus = (TextView) cell.findViewById(R.id.txtPaymentStatus);
            holder.remark = (TextView) cell.findViewById(R.id.txtRemark);
            holder.payMore = (TextView) cell.findViewById(R.id.txtPayMore);
            holder.sellLinkMore = (TextView) cell.findViewById(R.id.txtSellLinkMore);
            cell.setTag(holder);
        } else {
            // A recycled cell may still be unfolded from the row it showed before, so it is folded
            // at once before it is refilled.
            cell.fold(true);
            holder = (ViewHolder) cell.getTag();
        }

        // Declared final so that the click listeners below capture this row's order.
        final OrderBook order = main_lists.get(position);

        String amount;
        // A missing or non-numeric amount throws inside the try, and the catch turns it into 0, so
        // such an order falls through to the units branch.
        double value = 0;
        try {
            value = Double.parseDouble(order.getAmount());
        } catch (Exception e) {
            value = 0;
        }
        // An order placed in units has no amount, so its units are shown instead.
        if (value > 0)
            amount = context.getResources().getString(R.string.rupee_symbol) + " " + Utils.formatDouble(value, 2);
        else
            amount = "Units: " + Utils.setValidString(order.getUnits());

        // The status is compared ignoring case. ACCEPTED or ORDERED is green, REJECTED or
        // CANCELLED is red, and any other status, including a missing one, is orange.
        int statusColor;
        if (isOneOf(order.getStatus(), "ACCEPTED", "ORDERED"))
            statusColor = R.color.jm_green;
        else if (isOneOf(order.getStatus(), "REJECTED", "CANCELLED"))
            statusColor = R.color.jm_red;
        else
            statusColor = R.color.orange;

        holder.schemeName.setText(Utils.setValidString(order.getSchemeName()));
        holder.schemeNameMore.setText(Utils.setValidString(order.getSchemeName()));
        holder.txnType.setText(order.getShortTxnType());
        holder.txnTypeMore.setText(order.getShortTxnType());
        holder.amount.setText(amount);
        holder.amountMore.setText(amount);
        holder.status.setText(order.getStatus());
        holder.statusMore.setText(order.getStatus());
        // The folded and unfolded copies of each field are set together, so both faces of the cell
        // always show the same data.
        holder.status.setTextColor(context.getResources().getColor(statusColor));
        holder.statusMore.setTextColor(context.getResources().getColor(statusColor));
        // TxnDate comes as dd/MM/yyyy HH:mm:ss; an unreadable one is shown as it came.
        String txnDate = Utils.formatDateFromOnetoAnother(order.getTxnDate(), "dd/MM/yyyy HH:mm:ss", "dd MMM yyyy hh:mm aaa");
        holder.txnDate.setText(txnDate.isEmpty() ? Utils.setValidString(order.getTxnDate()) : txnDate);
        // Folio, exchange reference and payment status fall back to "NA" when they are missing or
        // empty.
        holder.folioNo.setText(Utils.setValidString(order.getFolioNo()).isEmpty() ? "NA" : order.getFolioNo());
        holder.exchangeRefNo.setText(Utils.setValidString(order.getExchangeRefNo()).isEmpty() ? "NA" : order.getExchangeRefNo());
        holder.paymentStatus.setText(Utils.setValidString(order.getPaymentStatus()).isEmpty() ? "NA" : order.getPaymentStatus());

        // The remark of a rejected order shows once the user has opened it.
        if (order.isRemarkDisp() && !Utils.setValidString(order.getRemarks()).isEmpty()) {
            holder.remark.setText(order.getRemarks());
            holder.remark.setVisibility(View.VISIBLE);
        } else {
            holder.remark.setVisibility(View.GONE);
        }

        // New listeners are made on every bind. A recycled cell must not keep a listener that
        // captured the order it showed before.
        View.OnClickListener payClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cut-off is checked when the link is tapped, not when the row is bound, so a
                // link shown before 3 pm passes null if it is tapped after it.
                payListener.setObject(Common.isTimeBeyond3Pm() ? null : order);
            }
        };
        View.OnClickListener sellLinkClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellLinkListener.setObject(order);
            }
        };
        // Both faces of the cell get the same visibility, so a link is never shown on one face and
        // hidden on the other.
        int payVisibility = isPayable(order) ? View.VISIBLE : View.GONE;
        int sellLinkVisibility = hasSellLink(order) ? View.VISIBLE : View.GONE;
        holder.pay.setVisibility(payVisibility);
        holder.payMore.setVisibility(payVisibility);
        holder.sellLink.setVisibility(sellLinkVisibility);
        holder.sellLinkMore.setVisibility(sellLinkVisibility);
        holder.pay.setOnClickListener(payClick);
        holder.payMore.setOnClickListener(payClick);
        holder.sellLink.setOnClickListener(sellLinkClick);
        holder.sellLinkMore.setOnClickListener(sellLinkClick);

        // Called on every bind, after the recycled cell has been folded, so each cell starts
        // folded with the same sizes and header colour.
        cell.initialize(baseHeight, unfoldHeight, context.getResources().getColor(R.color.blue_header), unfoldCount);
        return cell;
    }

    public void registerFold(int position) {
        // Removing a position that is not in the set does nothing.
        unfoldedIndexes.remove(position);
    }

    public void registerToggle(int position) {
        // Flips the recorded state of one position: unfolded becomes folded, and anything else
        // becomes unfolded.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        // Adding a position that is already there does nothing, because the set holds each
        // position once.
        unfoldedIndexes.add(position);
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        /**
         * The fields ending in More belong to the unfolded face. The fields without it belong to
         * the folded summary.
         */
        TextView schemeName, txnType, amount, status, pay, sellLink;
        TextView schemeNameMore, txnTypeMore, amountMore, statusMore, txnDate, folioNo, exchangeRefNo,
                paymentStatus, remark, payMore, sellLinkMore;
    }
}
