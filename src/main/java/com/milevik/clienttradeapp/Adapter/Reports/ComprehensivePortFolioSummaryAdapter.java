/*
 * Feeds a sticky-header list of portfolio summaries. getView builds the summary row, getHeaderView
 * builds the client header, and getHeaderId groups rows by client ID. The library merges only
 * neighbouring rows with equal IDs, so the caller's order decides how headers fall. filter()
 * rebuilds the displayed list from the kept full copy and notifies. Every callback and tap indexes
 * that displayed list, so positions always refer to the filtered rows.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.ComprehensivePortfolioSummary;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * One summary row per client under a sticky client header: amount invested, market value,
 * gain/loss and XIRR. A row tap is reported through OnSummaryClickListener.
 */
public class ComprehensivePortFolioSummaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * A single field reused by each getView call. It holds only the holder of the row being built
     * and carries nothing from one call to the next.
     */
    ViewHolder holder;
    Context context;
    /**
     * main_lists holds the rows shown; mFilterDataset keeps the full set that filter() searches.
     * Both are copies, so the caller's list is never changed here.
     */
    private ArrayList<ComprehensivePortfolioSummary> main_lists = new ArrayList<>();
    private ArrayList<ComprehensivePortfolioSummary> mFilterDataset = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnSummaryClickListener onSummaryClickListener = null;
    /**
     * Read once in the constructor, so the symbol is not looked up again for every row.
     */
    String rupeeSymbol = "";

    public ComprehensivePortFolioSummaryAdapter(Context context, ArrayList<ComprehensivePortfolioSummary> list, OnSummaryClickListener onSummaryClickListener) {
        this.context = context;
        // list must not be null, since addAll throws on null. The copies share the summary objects
        // with the caller; only the list structure is separate.
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(list);
        this.mInflater = LayoutInflater.from(context);
        this.onSummaryClickListener = onSummaryClickListener;
        rupeeSymbol = this.context.getString(R.string.rupee_symbol);
    }

    /**
     * An empty query restores the full set; otherwise a row is kept on a case-insensitive match in
     * client code or name.
     */
    public void filter(String charText) {
        // The query and each field are lower-cased in the default locale, which makes the match
        // case-insensitive. For example, "ab1" matches client code "AB123".
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (ComprehensivePortfolioSummary obj : mFilterDataset) {
                // String.valueOf turns a null code or name into the text "null" instead of
                // throwing.
                if (String.valueOf(obj.getClientCodeValue()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getClientName()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        // Notifying after the clear and refill makes the list view reread count, headers and rows
        // from main_lists.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with the same client ID share one header. The ID is only the grouping key;
        // the header text shows code and name instead.
        return main_lists.get(position).getClientID();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        // A recycled header keeps its holder in its tag, so findViewById runs only when a header
        // is first inflated.
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        ComprehensivePortfolioSummary item = main_lists.get(position);
        headerViewHolder.headerText.setText(item.getClientCodeValue() + " - " + item.getClientName());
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_comprehensive_portfolio_summary, parent, false);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.llMain);
            holder.amountInvestedText = (TextView) convertView.findViewById(R.id.txtAmountInvested);
            holder.marketValueText = (TextView) convertView.findViewById(R.id.txtCurrentMV);
            holder.gainLossText = (TextView) convertView.findViewById(R.id.txtGainLoss);
            holder.xirrText = (TextView) convertView.findViewById(R.id.txtXIRR);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ComprehensivePortfolioSummary item = main_lists.get(position);
        // Gain/loss is derived, not read. A market value of 12,000 on 10,000 invested gives 2,000
        // in green, and 9,500 gives -500 in red. Exactly zero counts as a gain.
        double gainLoss = item.getCurrentMV() - item.getAmountInvested();
        holder.amountInvestedText.setText(rupeeSymbol + " " + Utils.formatDouble(item.getAmountInvested(), 2));
        holder.marketValueText.setText(rupeeSymbol + " " + Utils.formatDouble(item.getCurrentMV(), 2));
        holder.gainLossText.setText(rupeeSymbol + " " + Utils.formatDouble(gainLoss, 2));
        // The colour is set on every bind, so a recycled row never keeps the previous row's red or
        // green.
        holder.gainLossText.setTextColor(context.getResources().getColor(gainLoss < 0 ? R.color.jm_red : R.color.jm_green));
        holder.xirrText.setText(Utils.formatDouble(item.getXIRRPer(), 2) + "%");

        // The position goes in a keyed tag (the row's own tag holds its ViewHolder) and the row is
        // fetched from the displayed list at tap time.
        holder.container.setTag(R.id.llMain, position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag(R.id.llMain);
                // Fetches from main_lists at tap time. After filter() and the rebind it triggers,
                // position and item both refer to the filtered rows.
                onSummaryClickListener.onItemClick(position, main_lists.get(position));
            }
        });
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        LinearLayout container;
        TextView amountInvestedText;
        TextView marketValueText;
        TextView gainLossText;
        TextView xirrText;
    }

    public interface OnSummaryClickListener {
        void onItemClick(int position, ComprehensivePortfolioSummary clientItem);
    }
}
