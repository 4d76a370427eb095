/*
 * Feeds a sticky-header list of transactions. getHeaderId and getHeaderView both go through
 * getDate, so the same parsed date both groups rows and labels their header. filter() rebuilds the
 * displayed list from the kept full copy and notifies, and every callback indexes that displayed
 * list. Rows carry no click handling; the adapter only displays them.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.MyTransactions;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Transactions grouped under a sticky header per transaction date, in the order the caller sorted
 * them. Each row shows scheme, client, transaction type and amount, and units and NAV where they
 * come.
 */
public class MyTransactionReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * A single field reused by each getView call. It holds only the holder of the row being built
     * and carries nothing between calls.
     */
    ViewHolder holder;
    Context context;
    /**
     * main_lists holds the rows shown; mFilterDataset keeps the full set that filter() searches.
     * Both are copies, so the caller's list is never changed here.
     */
    private ArrayList<MyTransactions> main_lists = new ArrayList<>();
    private ArrayList<MyTransactions> mFilterDataset = new ArrayList<>();
    private LayoutInflater mInflater;
    String rupeeSymbol = "";

    public MyTransactionReportAdapter(Context context, ArrayList<MyTransactions> list) {
        this.context = context;
        // list must not be null, since addAll throws on null. The copies share the transaction
        // objects with the caller.
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(list);
        this.mInflater = LayoutInflater.from(context);
        rupeeSymbol = this.context.getString(R.string.rupee_symbol);
    }

    /**
     * An empty query restores the full set; otherwise a row is kept on a case-insensitive match in
     * client name, scheme or transaction type.
     */
    public void filter(String charText) {
        // The query and each field are lower-cased in the default locale, which makes the match
        // case-insensitive. For example, "red" matches a transaction type "Redemption".
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (MyTransactions obj : mFilterDataset) {
                // String.valueOf turns a null field into the text "null" instead of throwing, so
                // one missing field does not stop the search.
                if (String.valueOf(obj.getClientName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getTransactionType()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        // Notifying makes the list view recompute header IDs too, so headers regroup around the
        // filtered rows.
        notifyDataSetChanged();
    }

    /**
     * The transaction date, which comes as yyyy-MM-dd'T'HH:mm:ss, in the given pattern; "" when it
     * cannot be read.
     */
    private String getDate(int position, String pattern) {
        // Reads the displayed list, so the position is a filtered position. The input pattern is
        // fixed; a date of any other shape counts as unreadable and yields "".
        return Utils.formatDateFromOnetoAnother(main_lists.get(position).getTransactionDate(), "yyyy-MM-dd'T'HH:mm:ss", pattern);
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    /**
     * The day as a number, e.g. 20240605, so rows of one day share a header.
     */
    @Override
    public long getHeaderId(int position) {
        String day = getDate(position, "yyyyMMdd");
        // A row with no readable date gets ID 0. Adjacent rows like that share a single header,
        // which getHeaderView labels "NA".
        return day.isEmpty() ? 0 : Long.parseLong(day);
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
        String day = getDate(position, "dd MMM yyyy");
        // Uses the same date as getHeaderId, so a header reads, for example, "05 Jun 2024" over
        // every row of that day.
        headerViewHolder.headerText.setText(day.isEmpty() ? "NA" : day);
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
            convertView = mInflater.inflate(R.layout.row_my_transaction_report, parent, false);
            holder = new ViewHolder();
            holder.schemeText = (TextView) convertView.findViewById(R.id.txtSchemeName);
            holder.clientText = (TextView) convertView.findViewById(R.id.txtClientName);
            holder.typeText = (TextView) convertView.findViewById(R.id.txtTransactionType);
            holder.amountText = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.unitsText = (TextView) convertView.findViewById(R.id.txtUnits);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyTransactions transaction = main_lists.get(position);
        holder.schemeText.setText(Utils.setValidString(transaction.getSchemeName()));
        holder.clientText.setText(Utils.setValidString(transaction.getClientName()));
        holder.typeText.setText(Utils.setValidString(transaction.getTransactionType()));
        // The amount is shown after the rupee symbol and a space, with no rounding applied here.
        holder.amountText.setText(rupeeSymbol + " " + Utils.setValidString(transaction.getAmount()));
        // Visibility is set on every bind, so a recycled row hides or shows the units line to
        // match its current transaction.
        holder.unitsText.setVisibility(transaction.getUnits() == null ? View.GONE : View.VISIBLE);
        holder.unitsText.setText(transaction.getUnits() + " units at NAV " + transaction.getNAV());
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        TextView schemeText;
        TextView clientText;
        TextView typeText;
        TextView amountText;
        TextView unitsText;
    }
}
