/*
 * Backs a sticky-header list of fixed-income holdings shown as folding cells, grouping consecutive
 * rows under a header built from the client code and name. mDatasetFilter keeps every holding from
 * the constructor or updateData. mDataset holds the rows shown, is rebuilt from mDatasetFilter by
 * filter, and is read by position in every list callback. Each row shows scheme, investment amount
 * and date, FDR number and likely maturity date, and no click handling is attached here.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.FIHolding;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FIHoldingReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    Context context;
    /**
     * Rows currently shown; list positions index into this list.
     */
    private ArrayList<FIHolding> mDataset;
    /**
     * Full unfiltered set that filter searches.
     */
    private ArrayList<FIHolding> mDatasetFilter;

    private LayoutInflater mInflater;
    private int resource;

    /**
     * Positions added by registerUnfold and removed by registerFold.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Holder of the last bound row, replaced on each getView call.
     */
    ViewHolder viewHolder;

    int animationDuration = 1000;
    int counterCount = 2;
    int foldedHeight = 30;


    /**
     * Both lists begin as separate copies of c, so every holding shows until filter is called.
     */
    public FIHoldingReportAdapter(ArrayList<FIHolding> c, int resource, Context context) {
        this.mDataset = new ArrayList<FIHolding>();
        this.mDatasetFilter = new ArrayList<FIHolding>();
        mDataset.addAll(c);
        mDatasetFilter.addAll(c);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps holdings whose client name or client ID contains the text, ignoring case in the
     * default locale; PAN is not searched. For "12", a holding with ID "1203" matches. An empty
     * string restores every holding.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (FIHolding wp : mDatasetFilter) {
                if (wp.getClientName().toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.getClientid().toLowerCase(Locale.getDefault()).contains(charText)
                ) {
                    mDataset.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    /**
     * Consecutive rows with the same integer client ID share a header, e.g. "0042" gives 42; a
     * non-numeric ID throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int i) {
        return Integer.parseInt(mDataset.get(i).getClientid());
    }

    /**
     * Recycled header views keep their holder in the tag, so only new headers are inflated.
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = mInflater.inflate(R.layout.row_header, viewGroup, false);
            holder.headerText = (TextView) view.findViewById(R.id.txtHeader);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        String headerText = mDataset.get(i).getClientCode() + " - " + mDataset.get(i).getClientName();
        holder.headerText.setText(headerText);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New cells are inflated from resource with a holder stored in the tag; recycled cells
        // reuse that holder.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.schemeName = (TextView) cell.findViewById(R.id.schemeName);
            viewHolder.investAmount = (TextView) cell.findViewById(R.id.investAmt);
            viewHolder.investDate = (TextView) cell.findViewById(R.id.invDate);
            viewHolder.fdrNo = (TextView) cell.findViewById(R.id.fdrNo);
            viewHolder.maturityDate = (TextView) cell.findViewById(R.id.maturityDate);
            cell.setTag(viewHolder);
        } else {
            // a recycled cell is always reset to the folded state (without animation)
            unfoldedIndexes.contains(position);
            cell.fold(true);
            viewHolder = (ViewHolder) cell.getTag();
        }

        final FIHolding item = mDataset.get(position);

        viewHolder.schemeName.setText(item.getScehmeDesc());
        // Parsing the amount string throws for null or non-numeric values.
        viewHolder.investAmount.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(mDataset.get(position).getInvestmentAmount())));
        viewHolder.investDate.setText(Common.convertDate(item.getInvstDate(), Common.dateFormat_yyyyMMddTHHmmss));
        viewHolder.fdrNo.setText(item.getFDRNo());
        viewHolder.maturityDate.setText(Common.convertDate(item.getLikelyMaturityDate(), Common.dateFormat_yyyyMMddTHHmmss));
        // Fold animation is reconfigured on every bind from the three fields above.
        cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.cat_fp), counterCount);

        return cell;
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * View holder for the views we need access to
     */
    public class ViewHolder {
        TextView schemeName;
        TextView investAmount;
        TextView investDate;
        TextView maturityDate;
        TextView fdrNo;
    }
    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Replaces both lists and shows all holdings, so earlier filter text stops applying.
     */
    public void updateData(ArrayList<FIHolding> viewModels) {
        mDataset.clear();
        mDataset.addAll(viewModels);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }
}
