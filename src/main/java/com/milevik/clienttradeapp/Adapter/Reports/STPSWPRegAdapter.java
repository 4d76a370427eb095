/*
 * Feeds a sticky-header list of STP/SWP registration rows, each drawn as a folding cell with a
 * folded summary face and an unfolded detail face. The constructor stores the full list in
 * mDatasetFilter. filter or updateData then copies it into mDataset, either whole or narrowed by a
 * client name or code search. Count, item, header and row lookups all read mDataset. Headers group
 * rows by numeric client code and show the code and name. getView binds one record to both faces,
 * switching scheme, amount and detail labels on transaction type and status, and colours the cell
 * by frequency; the register methods track unfolded positions in a set the caller toggles.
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

import com.milevik.clienttradeapp.Models.STP_SWP_RegReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class STPSWPRegAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Fold settings passed to FoldingCell.initialize together with the frequency colour each time
     * a row is bound, so changing them affects every cell.
     */
    int animationDuration = 1000;

    int foldCount = 2;
    int foldedHeight = 30;
    Context context;
    /**
     * Rows currently shown. This stays empty until filter or updateData runs, because the
     * constructor fills only mDatasetFilter.
     */
    private ArrayList<STP_SWP_RegReport> mDataset = new ArrayList<>();
    /**
     * Complete unfiltered list that filter searches; only updateData replaces it.
     */
    private ArrayList<STP_SWP_RegReport> mDatasetFilter = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Positions registered as unfolded. Keys are positions in mDataset, so after filtering the
     * same key refers to a different record.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Reassigned on each getView call, either from a fresh inflate or from the reused cell's tag,
     * and used only within that call.
     */
    private ViewHolder holder;
    private int resource;

    /**
     * Copies items into the master list only, so the list shows nothing until filter (for example
     * with an empty string) or updateData is called.
     */
    public STPSWPRegAdapter(ArrayList<STP_SWP_RegReport> items, int resource, Context context) {
        mDatasetFilter.addAll(items);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds the visible list from the master list by case-insensitive substring match on client
     * name or client code, lower-cased with the default locale. An empty query restores every row.
     * For example, the query "10" keeps a client coded "1045" and one named "X10 Ltd". For a
     * non-empty query, both name and code must be non-null.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (text.length() == 0) {
            mDataset.addAll(mDatasetFilter);

        } else {
            for (STP_SWP_RegReport list : mDatasetFilter) {
                if (list.getClientName().toLowerCase(Locale.getDefault()).contains(text) || list.getClientCode().toLowerCase(Locale.getDefault()).contains(text)) {
                    mDataset.add(list);
                }
            }
        }

        // Makes the list re-query the count and views, so cells rebind to the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public long getHeaderId(int i) {
        // Rows with the same client code share one sticky header. The code must be integer text,
        // otherwise Integer.parseInt throws NumberFormatException during layout.
        return Integer.parseInt(mDataset.get(i).getClientCode());
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        // Reuses a recycled header through its tag holder and writes the code and name joined by a
        // dash; code "1045" and name "Client A" give "1045 - Client A".
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, viewGroup, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String clientCode = mDataset.get(i).getClientCode();
        String clientName = mDataset.get(i).getClientName();
        String headerTxt = clientCode + " - " + clientName;

        holder.headerText.setText(headerTxt);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record across filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        // try to reuse cell if it is exists
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            // A new cell is inflated once, and its child views are looked up and cached in a
            // ViewHolder tag, so recycled cells skip findViewById.
            cell = (FoldingCell) mInflater.inflate(R.layout.row_stp_swp_reg_report, parent, false);
            holder = new ViewHolder();
            holder.schemeName = (TextView) cell.findViewById(R.id.schemeName);
            holder.fromTodt = (TextView) cell.findViewById(R.id.fromtoDT);
            holder.amount = (TextView) cell.findViewById(R.id.amount);
            holder.status = (TextView) cell.findViewById(R.id.status);
            holder.frequency = (TextView) cell.findViewById(R.id.frequency);
            holder.type = (TextView) cell.findViewById(R.id.type);
            holder.frequency_layout = (LinearLayout) cell.findViewById(R.id.layout_frequency);
            holder.installAmountLayout = (LinearLayout) cell.findViewById(R.id.installAmountLayout);
            holder.fromScheme = (TextView) cell.findViewById(R.id.fromSceheme);
            holder.toScheme = (TextView) cell.findViewById(R.id.toScheme);
            holder.regNo = (TextView) cell.findViewById(R.id.regNoMore);
            holder.regDt = (TextView) cell.findViewById(R.id.regDt);
            holder.folio = (TextView) cell.findViewById(R.id.folioNo);
            holder.cancellatioDt = (TextView) cell.findViewById(R.id.cancellationDt);
            holder.installmentCount = (TextView) cell.findViewById(R.id.prevInstallmentCount);
            holder.installmentAmount = (TextView) cell.findViewById(R.id.totalPaidAmount);
            holder.statusMore = (TextView) cell.findViewById(R.id.statusMore);
            holder.regNoLbl = (TextView) cell.findViewById(R.id.regNoLbl);
            holder.regDtLbl = (TextView) cell.findViewById(R.id.regDtLbl);
            holder.folioLbl = (TextView) cell.findViewById(R.id.folioLbl);
            holder.cancelDtLbl = (TextView) cell.findViewById(R.id.cancelDtLbl);
            holder.instllCoutLbl = (TextView) cell.findViewById(R.id.instllCoutLbl);
            holder.totalPaidAmtLbl = (TextView) cell.findViewById(R.id.totalPaidAmtLbl);
            holder.txnType = (TextView) cell.findViewById(R.id.txnType);
            holder.txtFrequencyMore = (TextView) cell.findViewById(R.id.txtFrequencyMore);
            holder.layoutColor = (LinearLayout) cell.findViewById(R.id.layoutColor);
            holder.amountMore = (TextView) cell.findViewById(R.id.amountMore);
            holder.fromtoDTMore = (TextView) cell.findViewById(R.id.fromtoDTMore);
            holder.unitAmtLbl = (TextView) cell.findViewById(R.id.unitAmtLbl);
            holder.amtUnitLblMore = (TextView) cell.findViewById(R.id.amtUnitLbl);
            cell.setTag(holder);
        } else {
            // for existing cell reset to folded state (without animation)
            unfoldedIndexes.contains(position);
            cell.fold(true);
            holder = (ViewHolder) cell.getTag();
        }

        final STP_SWP_RegReport stpSwpregReport = mDataset.get(position);
        // Both faces show the same start-to-end range, with each date converted through
        // Common.convertDate using Common.dateFormat_yyyyMMddTHHmmss.
        holder.fromTodt.setText(Common.convertDate(stpSwpregReport.getStartDate(), Common.dateFormat_yyyyMMddTHHmmss) + " to " + Common.convertDate(stpSwpregReport.getEndDate(), Common.dateFormat_yyyyMMddTHHmmss));
        holder.fromtoDTMore.setText(Common.convertDate(stpSwpregReport.getStartDate(), Common.dateFormat_yyyyMMddTHHmmss) + " to " + Common.convertDate(stpSwpregReport.getEndDate(), Common.dateFormat_yyyyMMddTHHmmss));
        // Raw amount string with a rupee prefix; for non-STP rows the else branch below overwrites
        // it with a formatted amount or with units.
        holder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + stpSwpregReport.getAmount());
        holder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + stpSwpregReport.getAmount());
        // Status and frequency are lower-cased, then WordUtils capitalizes each word, so "HALF
        // YEARLY" becomes "Half Yearly". Status, frequency, transaction type and scheme name must
        // be non-null by this point.
        holder.status.setText(WordUtils.capitalize(stpSwpregReport.getStatus().toLowerCase()));
        holder.frequency.setText(WordUtils.capitalize(stpSwpregReport.getFrequency().toLowerCase()));
        holder.type.setText(stpSwpregReport.getTxnType());
        holder.txnType.setText(stpSwpregReport.getTxnType());
        holder.statusMore.setText(WordUtils.capitalize(stpSwpregReport.getStatus().toLowerCase()));
        // The detail face shows only the frequency's first character ("Monthly" gives "M"), and an
        // empty frequency gives blank text.
        if (stpSwpregReport.getFrequency() != null && !stpSwpregReport.getFrequency().isEmpty()) {
            holder.txtFrequencyMore.setText(stpSwpregReport.getFrequency().substring(0, 1));
        } else {
            holder.txtFrequencyMore.setText("");
        }
        // Case-insensitive match on "STP". STP rows show a from/to scheme pair and label the value
        // Amount. Any other type shows one scheme, hides the to-scheme view and labels the value
        // Amount/Units.
        if (stpSwpregReport.getTxnType().equalsIgnoreCase("STP")) {
            holder.fromScheme.setText("From : " + WordUtils.capitalize(stpSwpregReport.getSchemeName().toLowerCase()));
            holder.toScheme.setVisibility(View.VISIBLE);
            holder.toScheme.setText("To : " + WordUtils.capitalize(stpSwpregReport.getSwitchSchemeName().toLowerCase()));
            holder.schemeName.setText("From : " + WordUtils.capitalize(stpSwpregReport.getSchemeName().toLowerCase()) + "\nTo : " + WordUtils.capitalize(stpSwpregReport.getSwitchSchemeName().toLowerCase()));
            holder.unitAmtLbl.setText("Amount");
            holder.amtUnitLblMore.setText("Amount");
        } else {
            holder.fromScheme.setText(WordUtils.capitalize(stpSwpregReport.getSchemeName().toLowerCase()));
            holder.toScheme.setVisibility(View.GONE);
            holder.schemeName.setText(WordUtils.capitalize(stpSwpregReport.getSchemeName().toLowerCase()));
            holder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + stpSwpregReport.getAmount());
            holder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + stpSwpregReport.getAmount());
            holder.unitAmtLbl.setText("Amount/Units");
            holder.amtUnitLblMore.setText("Amount/Units");
            // A positive amount is shown formatted with the rupee symbol. Zero or a negative
            // amount falls back to units without the symbol, so amount "0" with units "12.5" shows
            // 12.5 formatted by Common.decimal_format_amount. Both strings must parse as doubles.
            if (Double.parseDouble(stpSwpregReport.getAmount()) > 0) {
                holder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + Common.decimal_format_amount.format(Double.parseDouble(stpSwpregReport.getAmount())));
                holder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + Common.decimal_format_amount.format(Double.parseDouble(stpSwpregReport.getAmount())));
            } else {
                holder.amount.setText(Common.decimal_format_amount.format(Double.parseDouble(stpSwpregReport.getUnits())));
                holder.amountMore.setText(Common.decimal_format_amount.format(Double.parseDouble(stpSwpregReport.getUnits())));
            }
        }
        // Cancelled rows fill the detail rows with registration number, registration date, folio,
        // cancellation date, instalment count and paid total, and show the paid-amount row. Other
        // statuses reuse the same views for different fields and hide that row.
        if (stpSwpregReport.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.regNoLbl.setText("Registration No");
            holder.regDtLbl.setText("Registration Date");
            holder.folioLbl.setText("Folio No");
            holder.cancelDtLbl.setText(stpSwpregReport.getTxnType() + " Cancellation Date");
            holder.instllCoutLbl.setText("Previous Insatallment Count");
            holder.totalPaidAmtLbl.setText("Total Paid Installment Amount");
            // A null registration number shows "NA"; an empty string is shown as it is.
            if (stpSwpregReport.getSIPRegNo() != null) {
                holder.regNo.setText(stpSwpregReport.getSIPRegNo());
            } else {
                holder.regNo.setText("NA");
            }
            holder.installmentAmount.setText(Common.decimal_format_amount.format(stpSwpregReport.getTotalInstallmentAmtPaid()));
            holder.regDt.setText(Common.convertDate(stpSwpregReport.getRegDate(), Common.dateFormat_yyyyMMddTHHmmss));
            holder.folio.setText(stpSwpregReport.getFolioNo());
            // The cancellation date is converted with Common.dateFormat_dd_MM_yyyy, unlike the
            // other dates here.
            holder.cancellatioDt.setText(Common.convertDate(stpSwpregReport.getSIPCancellationDate(), Common.dateFormat_dd_MM_yyyy));
            holder.installmentCount.setText(stpSwpregReport.getInstalementsPaid());
            holder.installAmountLayout.setVisibility(View.VISIBLE);

        } else {
            holder.regNoLbl.setText("Registration No");
            // In this branch the regDt view carries the folio number and the folio view carries
            // the registration date, with their labels swapped to match. cancellatioDt holds the
            // child order number and installmentCount holds the remarks.
            holder.regDtLbl.setText("Folio");
            holder.folioLbl.setText("Registration Date");
            holder.cancelDtLbl.setText("Child Order No");
            holder.instllCoutLbl.setText("Remarks");
            if (stpSwpregReport.getSIPRegNo() != null) {
                holder.regNo.setText(stpSwpregReport.getSIPRegNo());
            } else {
                holder.regNo.setText("NA");
            }
            holder.regDt.setText(stpSwpregReport.getFolioNo());
            holder.folio.setText(Common.convertDate(stpSwpregReport.getRegDate(), Common.dateFormat_yyyyMMddTHHmmss));
            if (stpSwpregReport.getChildOrderNumber() != null) {
                holder.cancellatioDt.setText(stpSwpregReport.getChildOrderNumber());
            } else {
                holder.cancellatioDt.setText("NA");
            }
            holder.installmentCount.setText(stpSwpregReport.getRemarks());
            holder.installAmountLayout.setVisibility(View.GONE);
        }


        // Frequency picks one colour resource, matched ignoring case. That colour fills the
        // frequency strip and the colour bar, tints both type labels, and goes to the cell through
        // initialize. A frequency outside these five leaves whatever colours and initialization
        // the reused cell already had, and none on a fresh cell.
        if (stpSwpregReport.getFrequency().equalsIgnoreCase("DAILY")) {
            holder.frequency_layout.setBackgroundColor(context.getResources().getColor(R.color.freq_daily));
            holder.txnType.setTextColor(context.getResources().getColor(R.color.freq_daily));
            holder.type.setTextColor(context.getResources().getColor(R.color.freq_daily));
            holder.layoutColor.setBackgroundColor(context.getResources().getColor(R.color.freq_daily));
            cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_daily), foldCount);
        } else if (stpSwpregReport.getFrequency().equalsIgnoreCase("Monthly")) {
            holder.frequency_layout.setBackgroundColor(context.getResources().getColor(R.color.freq_monthly));
            holder.txnType.setTextColor(context.getResources().getColor(R.color.freq_monthly));
            holder.type.setTextColor(context.getResources().getColor(R.color.freq_monthly));
            holder.layoutColor.setBackgroundColor(context.getResources().getColor(R.color.freq_monthly));
            cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_monthly), foldCount);
        } else if (stpSwpregReport.getFrequency().equalsIgnoreCase("Quarterly")) {
            holder.frequency_layout.setBackgroundColor(context.getResources().getColor(R.color.freq_quarterly));
            holder.txnType.setTextColor(context.getResources().getColor(R.color.freq_quarterly));
            holder.type.setTextColor(context.getResources().getColor(R.color.freq_quarterly));
            holder.layoutColor.setBackgroundColor(context.getResources().getColor(R.color.freq_quarterly));
            cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_quarterly), foldCount);
        } else if (stpSwpregReport.getFrequency().equalsIgnoreCase("Half Yearly")) {
            holder.frequency_layout.setBackgroundColor(context.getResources().getColor(R.color.freq_halfyearly));
            holder.txnType.setTextColor(context.getResources().getColor(R.color.freq_halfyearly));
            holder.type.setTextColor(context.getResources().getColor(R.color.freq_halfyearly));
            holder.layoutColor.setBackgroundColor(context.getResources().getColor(R.color.freq_halfyearly));
            cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_halfyearly), foldCount);
        } else if (stpSwpregReport.getFrequency().equalsIgnoreCase("Annually")) {
            holder.frequency_layout.setBackgroundColor(context.getResources().getColor(R.color.freq_annually));
            holder.txnType.setTextColor(context.getResources().getColor(R.color.freq_annually));
            holder.type.setTextColor(context.getResources().getColor(R.color.freq_annually));
            holder.layoutColor.setBackgroundColor(context.getResources().getColor(R.color.freq_annually));
            cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_annually), foldCount);
        }
        return cell;
    }

    // simple methods for register cell state changes
    public void registerFold(int position) {
        // Removing a position that is not in the set does nothing.
        unfoldedIndexes.remove(position);
    }

    public void registerToggle(int position) {
        // Flips a position's membership: position 3, if absent, is added, and the next call
        // removes it.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        // Adding a position already present does nothing, since the set keeps no duplicates.
        unfoldedIndexes.add(position);
    }

    /**
     * Replaces both lists with the new data and shows it unfiltered, so any earlier query is
     * dropped until filter runs again; unfoldedIndexes is kept.
     */
    public void updateData(ArrayList<STP_SWP_RegReport> data) {
        mDataset.clear();
        mDataset.addAll(data);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();

    }

    // View lookup cache
    private class ViewHolder {
        private TextView schemeName;
        private TextView fromTodt;
        private TextView amount;
        private TextView status;
        private TextView frequency;
        private TextView type;
        private LinearLayout frequency_layout;

        private TextView fromScheme;
        private TextView toScheme;
        private TextView regNo;
        private TextView regDt;
        private TextView folio;
        private TextView cancellatioDt;
        private TextView installmentCount;
        private TextView installmentAmount;
        private TextView statusMore;
        private LinearLayout installAmountLayout;
        private TextView regNoLbl;
        private TextView regDtLbl;
        private TextView folioLbl;
        private TextView cancelDtLbl;
        private TextView instllCoutLbl;
        private TextView totalPaidAmtLbl;
        private TextView txnType;
        private TextView txtFrequencyMore;
        private LinearLayout layoutColor;
        private TextView amountMore;
        private TextView fromtoDTMore;
        private TextView unitAmtLbl;
        private TextView amtUnitLblMore;

    }

    /**
     * Caches the header TextView so recycled header views skip the lookup.
     */
    class HeaderViewHolder {
        TextView headerText;
    }
}
