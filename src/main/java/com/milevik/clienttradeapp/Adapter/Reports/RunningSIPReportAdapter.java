/*
 * Feeds a sticky-header list of running SIP report rows, each drawn as a folding cell with two
 * sets of views filled from the same record. The full set of records lives in one list, and a
 * second list holds the rows actually shown. The filter and updateData methods rebuild the shown
 * list from the full one and refresh the list. Headers group rows by client code, and a set of
 * positions records which cells the caller has unfolded. The constructor fills only the full list,
 * so no rows appear until filter or updateData runs.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.RunningSIPReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RunningSIPReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Rows currently shown; every position-based method (count, item, header, view) indexes into
     * this list.
     */
    private final ArrayList<RunningSIPReport> mDataset = new ArrayList<>();
    /**
     * Full list that filter searches; despite the name it holds every record, not the filtered
     * result.
     */
    private final ArrayList<RunningSIPReport> mDatasetFilter = new ArrayList<>();

    private final LayoutInflater mInflater;
    private final int resource;
    /**
     * Prefix for SIP amounts, read once from the string resource in the constructor.
     */
    String currencySymbol;

    /**
     * Positions the caller has marked unfolded, updated only through the register methods;
     * positions refer to the shown list, so after a filter the same number can mean a different
     * record.
     */
    private final HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Shared holder field; each getView call overwrites it before use, so it only ever points at
     * the holder of the cell being bound.
     */
    ViewHolder viewHolder;
    Context context;

    public RunningSIPReportAdapter(ArrayList<RunningSIPReport> objects, int resource, Context context) {
        // Only the full list is filled here; the shown list stays empty until filter or updateData
        // copies rows into it.
        this.mDatasetFilter.addAll(objects);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
        currencySymbol = this.context.getString(R.string.rupee_symbol);
    }

    /**
     * Rebuilds the shown list from the full list by case-insensitive substring match on client
     * name, UCC, scheme name or folio number, then refreshes the list. For example "eq" keeps any
     * record whose scheme name contains "Eq" in any case.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        mDataset.clear();
        // An empty query restores every record, so filter("") is how the full list is shown after
        // construction.
        if (text.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (RunningSIPReport pn : mDatasetFilter) {
                // The client name is lowered directly and must be non-null, while the other three
                // go through String.valueOf so a null field can be compared without throwing.
                if (pn.getClientName().toLowerCase(Locale.getDefault()).contains(text)
                        || String.valueOf(pn.getUCC()).toLowerCase(Locale.getDefault()).contains(text)
                        || String.valueOf(pn.getSchemeName()).toLowerCase(Locale.getDefault()).contains(text)
                        || String.valueOf(pn.getFolioNo()).toLowerCase(Locale.getDefault()).contains(text)) {
                    mDataset.add(pn);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The client code must be a numeric string; rows with the same code get the same id and so
        // share one header, and a non-numeric code throws NumberFormatException.
        return Long.parseLong(mDataset.get(position).getClientCode());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header view is inflated only when none is passed in for reuse; a reused one
        // carries its holder in the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            holder.headerText = convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Header text is the client code and name joined by " - ", so it matches the grouping id
        // from getHeaderId.
        String headerText = mDataset.get(position).getClientCode() + " - " + mDataset.get(position).getClientName();
        holder.headerText.setText(headerText);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the shown list, so it changes whenever filter or
        // updateData reorders the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // use ViewHolder pattern for better performance
        final FoldingCell cell;
        // The resource passed to the constructor must inflate to a FoldingCell containing every
        // view id looked up below, or the cast or later setText calls fail.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);

            viewHolder.schemeName = cell.findViewById(R.id.schemeName);
            viewHolder.ucc = cell.findViewById(R.id.ucc);
            viewHolder.balUnits = cell.findViewById(R.id.txtBalUnits);
            viewHolder.sipAmt = cell.findViewById(R.id.txtSipAmt);
            viewHolder.mode = cell.findViewById(R.id.mode);
            viewHolder.cagr = cell.findViewById(R.id.cagr);
            viewHolder.frequency = cell.findViewById(R.id.frequency);

            viewHolder.schemeNameMore = cell.findViewById(R.id.schemeNameMore);
            viewHolder.uccMore = cell.findViewById(R.id.uccMore);
            viewHolder.modeMore = cell.findViewById(R.id.modeMore);
            viewHolder.sipAmtMore = cell.findViewById(R.id.txtSipAmtMore);
            viewHolder.cagrMore = cell.findViewById(R.id.cagrMore);
            viewHolder.balUnitsMore = cell.findViewById(R.id.txtBalUnitMore);
            viewHolder.folioNoMore = cell.findViewById(R.id.txtFolioNoMore);
            viewHolder.currentVal = cell.findViewById(R.id.txtCurrentVal);
            viewHolder.startDate = cell.findViewById(R.id.txtStartDate);
            viewHolder.endDate = cell.findViewById(R.id.txtEndDate);
            viewHolder.realizedGainLoss = cell.findViewById(R.id.txtRealizedGainLoss);
            viewHolder.profit = cell.findViewById(R.id.txtProfit);
            viewHolder.redeemAmt = cell.findViewById(R.id.txtRedeemAmt);
            viewHolder.costOfHolding = cell.findViewById(R.id.txtCostOfHolding);

            cell.setTag(viewHolder);
        } else {
            cell = (FoldingCell) convertView;
            // fold every recycled cell
            unfoldedIndexes.contains(position);
            // Folded immediately so a reused cell never shows the previous row's unfolded state.
            cell.fold(true);
            viewHolder = (ViewHolder) cell.getTag();
        }

        final RunningSIPReport runningSIPReport = mDataset.get(position);
        // Two-decimal pattern for balance units, e.g. "12.3456" is shown as "12.35".
        DecimalFormat df = new DecimalFormat("0.00");

        // Each field below follows the same rule: null or empty shows "NA", otherwise the value is
        // formatted into both the short and the detailed view where both exist.
        if (runningSIPReport.getSchemeName() != null && !runningSIPReport.getSchemeName().isEmpty()) {
            viewHolder.schemeName.setText(WordUtils.capitalize(runningSIPReport.getSchemeName().toLowerCase()));
            viewHolder.schemeNameMore.setText(WordUtils.capitalize(runningSIPReport.getSchemeName().toLowerCase()));
        } else {
            viewHolder.schemeName.setText("NA");
            viewHolder.schemeNameMore.setText("NA");
        }

        if (runningSIPReport.getBalUnits() != null && !runningSIPReport.getBalUnits().isEmpty()) {
            // Numeric fields are stored as strings and parsed here; a non-numeric value throws
            // NumberFormatException while binding.
            viewHolder.balUnits.setText(df.format(Double.parseDouble(runningSIPReport.getBalUnits())));
            viewHolder.balUnitsMore.setText(df.format(Double.parseDouble(runningSIPReport.getBalUnits())));
        } else {
            viewHolder.balUnits.setText("NA");
            viewHolder.balUnitsMore.setText("NA");
        }

        if (runningSIPReport.getSIPAmt() != null && !runningSIPReport.getSIPAmt().isEmpty()) {
            viewHolder.sipAmt.setText(currencySymbol + Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getSIPAmt())));
            viewHolder.sipAmtMore.setText(currencySymbol + Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getSIPAmt())));
        } else {
            viewHolder.sipAmt.setText("NA");
            viewHolder.sipAmtMore.setText("NA");
        }

        if (runningSIPReport.getCAGR() != null && !runningSIPReport.getCAGR().isEmpty()) {
            // The parsed double is appended as-is, so "12" shows as "12.0%" and "12.50" as
            // "12.5%".
            viewHolder.cagr.setText(Double.parseDouble(runningSIPReport.getCAGR()) + "%");
            viewHolder.cagrMore.setText(Double.parseDouble(runningSIPReport.getCAGR()) + "%");
        } else {
            viewHolder.cagr.setText("NA");
            viewHolder.cagrMore.setText("NA");
        }

        if (runningSIPReport.getMode() != null && !runningSIPReport.getMode().isEmpty()) {
            viewHolder.mode.setText("" + runningSIPReport.getMode());
            viewHolder.modeMore.setText("" + runningSIPReport.getMode());
            // Only the short mode view is coloured: green for "Online" in any case, blue for any
            // other non-empty mode. The two-argument getColor needs API level 23 or later.
            if (runningSIPReport.getMode().equalsIgnoreCase("Online")) {
                viewHolder.mode.setTextColor(context.getResources().getColor(R.color.jm_green, context.getTheme()));
            } else {
                viewHolder.mode.setTextColor(context.getResources().getColor(R.color.jm_blue, context.getTheme()));
            }
        } else {
            viewHolder.mode.setText("NA");
            viewHolder.modeMore.setText("NA");
        }


        if (runningSIPReport.getUCC() != null && !runningSIPReport.getUCC().isEmpty()) {
            viewHolder.ucc.setText("UCC: " + runningSIPReport.getUCC());
            viewHolder.uccMore.setText("UCC: " + runningSIPReport.getUCC());
        } else {
            viewHolder.ucc.setText("UCC: NA");
            viewHolder.uccMore.setText("UCC: NA");
        }

        // Folio number appears only in the detailed view, so it has no short counterpart.
        if (runningSIPReport.getFolioNo() != null && !runningSIPReport.getFolioNo().isEmpty()) {
            viewHolder.folioNoMore.setText(runningSIPReport.getFolioNo());
        } else {
            viewHolder.folioNoMore.setText("NA");
        }


        if (runningSIPReport.getCurrentMktVal() != null && !runningSIPReport.getCurrentMktVal().isEmpty()) {
            viewHolder.currentVal.setText(Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getCurrentMktVal())));
        } else {
            viewHolder.currentVal.setText("NA");
        }

        if (runningSIPReport.getStartDate() != null && !runningSIPReport.getStartDate().isEmpty()) {
            // Start and end dates are passed to Common.convertDate with the same pattern constant,
            // so both raw dates are expected in one shared format.
            String sDate = Common.convertDate(runningSIPReport.getStartDate(), Common.dateFormat_yyyyMMddTHHmmss);
            viewHolder.startDate.setText(sDate);
        } else {
            viewHolder.startDate.setText("NA");
        }

        if (runningSIPReport.getEndDate() != null && !runningSIPReport.getEndDate().isEmpty()) {
            String sDate = Common.convertDate(runningSIPReport.getEndDate(), Common.dateFormat_yyyyMMddTHHmmss);
            viewHolder.endDate.setText(sDate);
        } else {
            viewHolder.endDate.setText("NA");
        }

        if (runningSIPReport.getRealizedGainLoss() != null && !runningSIPReport.getRealizedGainLoss().isEmpty()) {
            Log.e(">>>>>>", ">>" + runningSIPReport.getRealizedGainLoss());
            viewHolder.realizedGainLoss.setText(Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getRealizedGainLoss())));
        } else {
            viewHolder.realizedGainLoss.setText("NA");
        }

        if (runningSIPReport.getRedeemAmt() != null && !runningSIPReport.getRedeemAmt().isEmpty()) {
            viewHolder.redeemAmt.setText(Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getRedeemAmt())));
        } else {
            viewHolder.redeemAmt.setText("NA");
        }

        if (runningSIPReport.getHolding() != null && !runningSIPReport.getHolding().isEmpty()) {
            viewHolder.costOfHolding.setText(Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getHolding())));
        } else {
            viewHolder.costOfHolding.setText("NA");
        }

        if (runningSIPReport.getProfit() != null && !runningSIPReport.getProfit().isEmpty()) {
            // Profit is formatted as an amount and then given a "%" suffix, unlike the other
            // amount fields.
            viewHolder.profit.setText(Common.decimal_format_amount.format(Double.parseDouble(runningSIPReport.getProfit())) + "%");
        } else {
            viewHolder.profit.setText("NA");
        }

        // Frequency has no "NA" fallback and is set straight from the record.
        viewHolder.frequency.setText(runningSIPReport.getFrequency());
        return cell;
    }

    // simple methods for register cell state changes
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips a position between folded and unfolded in the tracked set; the caller is expected to
     * animate the cell itself.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        // A HashSet ignores duplicates, so registering the same position twice leaves one entry.
        unfoldedIndexes.add(position);
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Holds the short-view fields and the longer "More" and detail-only fields for one cell,
     * stored in the cell's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        TextView schemeName, ucc, balUnits, mode, frequency, sipAmt;
        VerticalTextView cagr;
        TextView schemeNameMore, uccMore, sipAmtMore, cagrMore, balUnitsMore;
        TextView modeMore, folioNoMore, currentVal, startDate, endDate, realizedGainLoss, profit, redeemAmt, costOfHolding;
    }

    /**
     * Replaces both lists with the new records and clears any active filter, since the full list
     * is rebuilt as a copy of the freshly shown one.
     */
    public void updateData(ArrayList<RunningSIPReport> viewModels) {
        mDataset.clear();
        mDataset.addAll(viewModels);
        mDatasetFilter.clear();
        // Copied from the shown list rather than the argument, so both lists end up with the same
        // elements in the same order.
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }
}
