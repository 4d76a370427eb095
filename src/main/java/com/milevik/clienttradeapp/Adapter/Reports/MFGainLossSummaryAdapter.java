/*
 * Backs a sticky-header list of capital gain/loss summary rows, one per scheme and folio, grouped
 * by client code. main_lists holds the shown rows and mFilterDataset holds the snapshot that
 * filter() searches; the constructor, refreshAdapter and setFilterData fill both. Each row is
 * inflated fresh and shows short- and long-term amounts with the rupee symbol, or "NA" when an
 * amount is zero. A tap on a row is passed to the OnSummaryClickListener given to the constructor,
 * together with the row's current position and item.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.MFCapitalGaninLossSummary;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MFGainLossSummaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    ViewHolder holder;
    Context context;
    private ArrayList<MFCapitalGaninLossSummary> main_lists = new ArrayList<>();
    private ArrayList<MFCapitalGaninLossSummary> mFilterDataset = new ArrayList<MFCapitalGaninLossSummary>();
    private LayoutInflater mInflater;
    /**
     * Called from every row's click handler without a null check, so clicks need a non-null
     * listener from the constructor.
     */
    private OnSummaryClickListener onDetailsClickListener = null;
    /**
     * Read once in the constructor from a string resource and reused for every row.
     */
    String rupeeSymbol = "";

    public MFGainLossSummaryAdapter(Context context, ArrayList<MFCapitalGaninLossSummary> list, OnSummaryClickListener onDetails) {
        this.context = context;
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(this.main_lists);
        this.mInflater = LayoutInflater.from(context);
        this.onDetailsClickListener = onDetails;
        rupeeSymbol = this.context.getString(R.string.rupee_symbol);
    }


    /**
     * Same matching as the detail report: the query is lowercased in the default locale, and a row
     * is kept when its client code, name, folio or scheme contains it. An empty query restores the
     * full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (MFCapitalGaninLossSummary obj : mFilterDataset) {
                if (String.valueOf(obj.getClientCode()).toLowerCase(Locale.getDefault())
                        .contains(charText) || obj.getClientName().toLowerCase(Locale.getDefault())
                        .contains(charText)
                        || obj.getFolioNo().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getSchemeName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    /**
     * Rows whose codes parse to the same number share a header. A null code maps to 0, and a
     * non-numeric code throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int position) {
        String clientCode = main_lists.get(position).getClientCode();
        clientCode = (clientCode == null) ? "0" : clientCode;
        return Long.parseLong(clientCode);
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
        String clientCode = main_lists.get(position).getClientCode();
        // For a null code the header shows only "NA", without the client name.
        String headerTitle = (clientCode == null) ? "NA" : clientCode + " - " + main_lists.get(position).getClientName();
        headerViewHolder.headerText.setText(headerTitle);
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

    /**
     * Inflates a new row on every call and ignores convertView, so no state from an earlier row
     * can carry over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_mf_gain_loss_summary, null);
        holder = new ViewHolder();
        holder.container = (LinearLayout) v.findViewById(R.id.llMain);
        // The position is stored in the tag so that the click handler reads it at tap time. It
        // then looks the item up in main_lists as it stands at that moment.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                onDetailsClickListener.onItemClick(position, main_lists.get(position));
            }
        });
        holder.schemeText = (TextView) v.findViewById(R.id.txtScheme);
        holder.assetClassText = (TextView) v.findViewById(R.id.txtAssetClass);
        holder.folioText = (TextView) v.findViewById(R.id.txtFolio);
        holder.shortTermText = (TextView) v.findViewById(R.id.txtSTGL);
        holder.longTermText = (TextView) v.findViewById(R.id.txtLTGL);

        MFCapitalGaninLossSummary mfGainLossData = main_lists.get(position);

        holder.schemeText.setText(mfGainLossData.getSchemeName());
        holder.assetClassText.setText(mfGainLossData.getAssetClass());
        holder.folioText.setText(mfGainLossData.getFolioNo());

        double shortTerm = mfGainLossData.getShortTermGainLoss();
        // Only an exact zero shows "NA", so a zero gain and a missing value look the same. A
        // non-zero value such as -12.5 is formatted to two decimals after the symbol and a space.
        if (shortTerm == 0) {
            holder.shortTermText.setText("NA");
        } else {
            holder.shortTermText.setText(rupeeSymbol + " " + Utils.formatDouble(shortTerm, 2));
        }

        double longTerm = mfGainLossData.getLongTermGainLoss();
        if (longTerm == 0) {
            holder.longTermText.setText("NA");
        } else {
            holder.longTermText.setText(rupeeSymbol + " " + Utils.formatDouble(longTerm, 2));
        }
        return v;
    }

    /**
     * Shows a copy of the given list and refills the snapshot from it, so the next filter()
     * searches the new data.
     */
    public void refreshAdapter(ArrayList<MFCapitalGaninLossSummary> lists) {
        this.main_lists = new ArrayList<>(lists);
        mFilterDataset.clear();
        mFilterDataset.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Refills both the shown list and the snapshot in place, so a later filter() searches these
     * rows.
     */
    public void setFilterData(ArrayList<MFCapitalGaninLossSummary> list) {
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(list);
        mFilterDataset.addAll(main_lists);
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Built again for every row, because getView does not reuse views.
     */
    private class ViewHolder {
        TextView schemeText;
        TextView assetClassText;
        TextView folioText;
        TextView longTermText;
        TextView shortTermText;
        LinearLayout container;

    }

    /**
     * Receives the tapped row's position in the currently shown list and its summary item.
     */
    public interface OnSummaryClickListener {

        void onItemClick(int position, MFCapitalGaninLossSummary obj);
    }
}
