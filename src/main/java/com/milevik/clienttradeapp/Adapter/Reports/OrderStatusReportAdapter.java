/*
 * Feeds a sticky-header list of order status rows, where each row is a FoldingCell showing a short
 * summary and a fuller detail view of one order. The adapter keeps a master list and a displayed
 * list. The constructor and setFilterData fill both lists, filter rebuilds the displayed list from
 * the master by text match, and the position-based methods read only the displayed list. Header
 * ids come from the numeric client code, so adjacent rows with the same client share one header
 * that shows code and name. A separate set records which positions callers have marked as
 * unfolded.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.OrderStatusReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class OrderStatusReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Master copy of every order; filter always searches this list, so narrowing the text never
     * loses rows that a wider search should bring back.
     */
    ArrayList<OrderStatusReport> allOrders = new ArrayList<>();
    /**
     * These three values are passed unchanged to FoldingCell.initialize for every row, so changing
     * one affects all cells alike.
     */
    int animationDuration = 1500;
    int foldCount = 3;
    int foldHeight = 30;
    private Context context;
    /**
     * Shared across getView calls; each call reassigns it from a new or recycled cell before
     * writing any view, so it never carries state between rows.
     */
    private ViewHolder holder;
    private LayoutInflater mInflater;
    /**
     * Rows currently shown; getCount, getItem, getHeaderId, getHeaderView and getView all index
     * into this list.
     */
    private ArrayList<OrderStatusReport> orderStatuslst = new ArrayList();
    /**
     * Holds positions in the displayed list, not order identities, and is not adjusted when filter
     * or setFilterData reorders or shrinks that list.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet();

    /**
     * Caches the header text view in the header row's tag so a recycled header skips findViewById.
     */
    class HeaderViewHolder {
        TextView headerText;

        HeaderViewHolder() {
        }
    }

    /**
     * Caches every view of a row, stored as the cell's tag; pairs such as schemeName and
     * schemeNameMore get the same value in getView, one for each face of the cell.
     */
    private class ViewHolder {
        public TextView allotedDate;
        public TextView allotedDateLbl;
        public TextView allotedNav;
        public TextView allotedNavLbl;
        public TextView allotedUnit;
        public TextView allotedUnitLbl;
        public TextView allotedVal;
        public TextView allotedValLbl;
        public TextView amount;
        public TextView buysell;
        public TextView buysellMore;
        public TextView exchangeNo;
        public TextView folioNo;
        public TextView isin;
        public LinearLayout layoutColor;
        public TextView orderRemark;
        public TextView orderType;
        public TextView orderTypeMore;
        public TextView schemeName;
        public TextView schemeNameMore;
        public TextView status;
        public TextView statusMore;
        public TextView txnDate;
        public TextView txnDateMore;
        public LinearLayout typeLayout;
    }

    /**
     * Both lists receive their own copy of the caller's elements, so later changes to the results
     * list itself do not show in the adapter.
     */
    public OrderStatusReportAdapter(Context context, ArrayList<OrderStatusReport> results) {
        this.context = context;
        this.orderStatuslst.addAll(results);
        this.allOrders = new ArrayList();
        this.allOrders.addAll(results);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Case-insensitive substring search using the default locale. An empty string restores the
     * full master list. A null field, turned into text by String.valueOf, becomes "null", so
     * searching "nul" matches any order whose scheme, DP folio, remark or order type is null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so each search starts from the master list rather than narrowing the
        // previous result.
        this.orderStatuslst.clear();
        if (charText.length() == 0) {
            this.orderStatuslst.addAll(this.allOrders);
        } else {
            Iterator<OrderStatusReport> it = this.allOrders.iterator();
            while (it.hasNext()) {
                OrderStatusReport os = it.next();
                // Keep the order only if any of its searchable fields contains the text
                if (!String.valueOf(os.getClientCode()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    if (!os.getClientName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        if (!String.valueOf(os.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)) {
                            if (!String.valueOf(os.getDPFolioNo()).toLowerCase(Locale.getDefault()).contains(charText)) {
                                if (!String.valueOf(os.getOrderRemark()).toLowerCase(Locale.getDefault()).contains(charText)) {
                                    if (!String.valueOf(os.getOrderType()).toLowerCase(Locale.getDefault()).contains(charText)) {
                                        // Reached only when none of the six fields matched, so the
                                        // add below is skipped for this order.
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
                this.orderStatuslst.add(os);
            }
        }
        // Tells the list to re-query count and views; without it the screen keeps showing the old
        // rows.
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.orderStatuslst.size();
    }

    /**
     * The sticky-header library groups adjacent rows with equal ids, so the list must already be
     * ordered by client to get one header per client. Client codes must be numeric strings within
     * int range, or parseInt throws NumberFormatException.
     */
    public long getHeaderId(int position) {
        return (long) Integer.parseInt(this.orderStatuslst.get(position).getClientCode());
    }

    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        View convertView;
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            convertView = this.mInflater.inflate(R.layout.row_header, viewGroup, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (HeaderViewHolder) view.getTag();
        }
        // Shows, for example, client code 1024 and name Ravi as "1024 - Ravi"; the header uses the
        // first row of its group.
        holder.headerText.setText(this.orderStatuslst.get(i).getClientCode() + " - " + this.orderStatuslst.get(i).getClientName());
        return convertView;
    }

    public Object getItem(int i) {
        return this.orderStatuslst.get(i);
    }

    /**
     * The id is just the position, so ids are not stable across filtering.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        Log.v("ConvertView", String.valueOf(position));
        // A recycled view is cast directly, so any view handed back must be a FoldingCell from the
        // row layout.
        FoldingCell cell = (FoldingCell) view;
        if (cell == null) {
            cell = (FoldingCell) this.mInflater.inflate(R.layout.row_orderstatus_list, viewGroup, false);
            this.holder = new ViewHolder();
            this.holder.schemeName = (TextView) cell.findViewById(R.id.schemeName);
            this.holder.buysell = (TextView) cell.findViewById(R.id.buysell);
            this.holder.orderType = (TextView) cell.findViewById(R.id.orderType);
            this.holder.txnDate = (TextView) cell.findViewById(R.id.txnDate);
            this.holder.amount = (TextView) cell.findViewById(R.id.amount);
            this.holder.status = (TextView) cell.findViewById(R.id.status);
            this.holder.schemeNameMore = (TextView) cell.findViewById(R.id.schemeNameMore);
            this.holder.buysellMore = (TextView) cell.findViewById(R.id.buysellmore);
            this.holder.orderTypeMore = (TextView) cell.findViewById(R.id.orderTypeMore);
            this.holder.txnDateMore = (TextView) cell.findViewById(R.id.txnDatemore);
            this.holder.statusMore = (TextView) cell.findViewById(R.id.statusMore);
            this.holder.folioNo = (TextView) cell.findViewById(R.id.folioNo);
            this.holder.orderRemark = (TextView) cell.findViewById(R.id.orderRemark);
            this.holder.allotedUnit = (TextView) cell.findViewById(R.id.allotedUnits);
            this.holder.allotedVal = (TextView) cell.findViewById(R.id.allotedValue);
            this.holder.allotedNav = (TextView) cell.findViewById(R.id.allotedNav);
            this.holder.allotedDate = (TextView) cell.findViewById(R.id.allotedDate);
            this.holder.allotedUnitLbl = (TextView) cell.findViewById(R.id.allotedUnitsLbl);
            this.holder.allotedValLbl = (TextView) cell.findViewById(R.id.allotedValueLbl);
            this.holder.allotedNavLbl = (TextView) cell.findViewById(R.id.allotedNavLbl);
            this.holder.allotedDateLbl = (TextView) cell.findViewById(R.id.allotedDateLbl);
            this.holder.exchangeNo = (TextView) cell.findViewById(R.id.exchangeNo);
            this.holder.isin = (TextView) cell.findViewById(R.id.isin);
            this.holder.typeLayout = (LinearLayout) cell.findViewById(R.id.typeLayout);
            this.holder.layoutColor = (LinearLayout) cell.findViewById(R.id.layoutColor);
            cell.setTag(this.holder);
        } else {
            if (this.unfoldedIndexes.contains(Integer.valueOf(position))) {
            }
            // Folds a reused cell so that an open detail view from a previous row is not shown on
            // the new row.
            cell.fold(true);
            this.holder = (ViewHolder) cell.getTag();
        }
        OrderStatusReport item = this.orderStatuslst.get(position);
        // Lowercasing before capitalize turns "ABC EQUITY FUND" into "Abc Equity Fund"; capitalize
        // alone would leave the rest of each word in capitals.
        this.holder.schemeName.setText(WordUtils.capitalize(item.getSchemeName().toLowerCase()));
        this.holder.schemeNameMore.setText(WordUtils.capitalize(item.getSchemeName().toLowerCase()));
        this.holder.buysell.setText(item.getBuySell());
        this.holder.orderType.setText(item.getOrderType());
        // Converts the order date from MM/dd/yyyy to a day, short month and year form. On a parse
        // failure the stack trace is printed and both date views keep the text they already had.
        try {
            this.holder.txnDate.setText(Common.formatDate(item.getDate(), "MM/dd/yyyy", "dd MMM yyyy"));
            this.holder.txnDateMore.setText(Common.formatDate(item.getDate(), "MM/dd/yyyy", "dd MMM yyyy"));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A positive amount is shown with the rupee symbol, so 5000.0 shows as the symbol followed
        // by "5000.0". Zero or a negative amount shows the unit count instead.
        if (item.getAmount() > 0.0d) {
            this.holder.amount.setText(this.context.getResources().getString(R.string.rupee_symbol) + item.getAmount());
        } else {
            this.holder.amount.setText(String.valueOf(item.getUnits()));
        }
        this.holder.status.setText(item.getOrderRemark());
        this.holder.buysellMore.setText(item.getBuySell());
        this.holder.orderTypeMore.setText(item.getOrderType());
        this.holder.statusMore.setText(item.getOrderRemark());
        // Prefers the DP folio, but treats null, empty, the literal text "null" and "0" as absent.
        // It then falls back to the plain folio number, and shows "NA" when that is also null or
        // empty.
        if (item.getDPFolioNo() == null || item.getDPFolioNo().isEmpty() || item.getDPFolioNo().equalsIgnoreCase("null") || item.getDPFolioNo().equalsIgnoreCase("0")) {
            if (item.getFolioNo() == null || item.getFolioNo().isEmpty()) {
                this.holder.folioNo.setText("NA");
            } else {
                this.holder.folioNo.setText(item.getFolioNo());
            }
        } else {
            this.holder.folioNo.setText(item.getDPFolioNo());
        }
        this.holder.orderRemark.setText(item.getOrderStatus());
        this.holder.exchangeNo.setText(item.getOrderNo());
        this.holder.isin.setText(item.getISIN());
        // Both "R" and "SO" are shown as redemptions, with redemption labels and values; any other
        // code uses the allotment fields. Labels are set on every call because a recycled cell may
        // have held the other kind.
        if (item.getBuySell().equalsIgnoreCase("R") || item.getBuySell().equalsIgnoreCase("SO")) {
            this.holder.allotedUnitLbl.setText("Redeemed Units");
            this.holder.allotedValLbl.setText("Redeemed Value");
            this.holder.allotedNavLbl.setText("Redeemed NAV");
            this.holder.allotedDateLbl.setText("Redeemed Date");
            // Null or empty strings show "0.00"; any other text must parse as a double, or
            // parseDouble throws NumberFormatException and the row is not built.
            if (item.getRedempitionUNIT() != null && !item.getRedempitionUNIT().isEmpty()) {
                this.holder.allotedUnit.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getRedempitionUNIT())));
            } else {
                this.holder.allotedUnit.setText("0.00");
            }
            if (item.getRedempitionAMT() == null || item.getRedempitionAMT().isEmpty()) {
                this.holder.allotedVal.setText("0.00");
            } else {
                this.holder.allotedVal.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getRedempitionAMT())));
            }
            if (item.getRedempitionNAV() == null || item.getRedempitionNAV().isEmpty()) {
                this.holder.allotedNav.setText("0.00");
            } else {
                this.holder.allotedNav.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getRedempitionNAV())));
            }
            // Only null is checked here, so the redemption date is passed straight to convertDate
            // with the dd_MM_yyyy pattern from Common.
            if (item.getRedemptionDate() == null) {
                this.holder.allotedDate.setText("N.A.");
            } else {
                this.holder.allotedDate.setText(Common.convertDate(item.getRedemptionDate(), Common.dateFormat_dd_MM_yyyy));
            }
        } else {
            this.holder.allotedUnitLbl.setText("Alloted Units");
            this.holder.allotedValLbl.setText("Alloted Val");
            this.holder.allotedNavLbl.setText("Alloted NAV");
            this.holder.allotedDateLbl.setText("Allotment Date");
            // Same null-or-empty to "0.00" rule as the redemption branch, applied to the allotment
            // unit, amount and NAV strings.
            if (item.getALLOTTEDUNIT() == null || item.getALLOTTEDUNIT().isEmpty()) {
                this.holder.allotedUnit.setText("0.00");
            } else {
                this.holder.allotedUnit.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getALLOTTEDUNIT())));
            }
            if (item.getALLOTMENTAMT() == null || item.getALLOTMENTAMT().isEmpty()) {
                this.holder.allotedVal.setText("0.00");
            } else {
                this.holder.allotedVal.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getALLOTMENTAMT())));
            }
            if (item.getALLOTTEDNAV() == null || item.getALLOTTEDNAV().isEmpty()) {
                this.holder.allotedNav.setText("0.00");
            } else {
                this.holder.allotedNav.setText(Common.decimal_format_amount.format(Double.parseDouble(item.getALLOTTEDNAV())));
            }
            if (item.getAllotmentDate() == null) {
                this.holder.allotedDate.setText("NA");
            } else {
                // Allotment dates use a different Common pattern from redemption dates, and a null
                // date shows "NA" rather than the "N.A." used for redemptions.
                this.holder.allotedDate.setText(Common.convertDate(item.getAllotmentDate(), Common.dateFormat_ddMMyyyy_FD));
            }
        }
        // Colour depends on the same codes as the labels: "R" gives soft_red, "SO" gives jm_blue
        // and anything else gives freq_monthly. Every branch sets all six views, so a recycled
        // cell never keeps the previous row's colour.
        if (item.getBuySell().equalsIgnoreCase("R")) {
            this.holder.layoutColor.setBackgroundColor(this.context.getResources().getColor(R.color.soft_red));
            this.holder.typeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.soft_red));
            this.holder.buysell.setTextColor(this.context.getResources().getColor(R.color.soft_red));
            this.holder.buysellMore.setTextColor(this.context.getResources().getColor(R.color.soft_red));
            this.holder.orderType.setTextColor(this.context.getResources().getColor(R.color.soft_red));
            this.holder.orderTypeMore.setTextColor(this.context.getResources().getColor(R.color.soft_red));
        } else if (item.getBuySell().equalsIgnoreCase("SO")) {
            this.holder.layoutColor.setBackgroundColor(this.context.getResources().getColor(R.color.jm_blue));
            this.holder.typeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.jm_blue));
            this.holder.buysell.setTextColor(this.context.getResources().getColor(R.color.jm_blue));
            this.holder.buysellMore.setTextColor(this.context.getResources().getColor(R.color.jm_blue));
            this.holder.orderType.setTextColor(this.context.getResources().getColor(R.color.jm_blue));
            this.holder.orderTypeMore.setTextColor(this.context.getResources().getColor(R.color.jm_blue));
        } else {
            this.holder.layoutColor.setBackgroundColor(this.context.getResources().getColor(R.color.freq_monthly));
            this.holder.typeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.freq_monthly));
            this.holder.buysell.setTextColor(this.context.getResources().getColor(R.color.freq_monthly));
            this.holder.buysellMore.setTextColor(this.context.getResources().getColor(R.color.freq_monthly));
            this.holder.orderType.setTextColor(this.context.getResources().getColor(R.color.freq_monthly));
            this.holder.orderTypeMore.setTextColor(this.context.getResources().getColor(R.color.freq_monthly));
        }
        int i = this.foldHeight;
        int i2 = this.animationDuration;
        Resources resources = this.context.getResources();
        int colorRes;
        // Chooses the colour again by the same rule, this time to pass to the cell.
        if (item.getBuySell().equalsIgnoreCase("R")) {
            colorRes = R.color.soft_red;
        } else if (item.getBuySell().equalsIgnoreCase("SO")) {
            colorRes = R.color.jm_blue;
        } else {
            colorRes = R.color.freq_monthly;
        }
        // Re-initialised on every bind, new or recycled, so the cell's fold settings and colour
        // always match the current row's buy/sell code.
        cell.initialize(i, i2, resources.getColor(colorRes), this.foldCount);
        return cell;
    }

    /**
     * Removing a position not in the set does nothing.
     */
    public void registerFold(int position) {
        this.unfoldedIndexes.remove(Integer.valueOf(position));
    }

    /**
     * Flips the recorded state: a position already marked unfolded is removed, and any other
     * position is added.
     */
    public void registerToggle(int position) {
        if (this.unfoldedIndexes.contains(Integer.valueOf(position))) {
            registerFold(position);
        } else {
            registerUnfold(position);
        }
    }

    /**
     * The set ignores duplicates, so marking the same position twice has no extra effect.
     */
    public void registerUnfold(int position) {
        this.unfoldedIndexes.add(Integer.valueOf(position));
    }

    /**
     * Replaces both lists with the given orders. A text filter applied earlier is dropped, and the
     * new list becomes the base for the next filter call. The argument is copied in, so later
     * changes to it do not reach the adapter.
     */
    public void setFilterData(ArrayList<OrderStatusReport> orderStatuslsttemp) {
        this.orderStatuslst.clear();
        this.allOrders.clear();
        this.orderStatuslst.addAll(orderStatuslsttemp);
        this.allOrders.addAll(this.orderStatuslst);
        notifyDataSetChanged();
    }
}
