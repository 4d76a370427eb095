/*
 * Backs a sticky-header list of transaction-summary rows, grouped under one header per product
 * code. The constructor copies the caller's rows into a shown list and a full list; filter()
 * rebuilds the shown list from the full one and clears the header-id map, so ids are handed out
 * again from the new positions. getHeaderId and getHeaderView read the same shown list, so a row
 * and its header always agree. A tap on a row's container reads the position stored on that view
 * and passes the matching row to the listener.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.MyTransactionSummaryData;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The transaction summary: one row per transaction type under a sticky header per product. A row
 * tap is reported through OnSummaryClickListener.
 */
public class MyTransactionReportSummaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * One holder field is shared by every getView call; it only ever refers to the row currently
     * being bound, and click handling never reads it.
     */
    ViewHolder holder;
    Context context;
    /**
     * main_lists holds the rows shown; mFilterDataset keeps the full set that filter() searches.
     * Both are copies, so the caller's list is never changed here.
     */
    private ArrayList<MyTransactionSummaryData> main_lists = new ArrayList<>();
    private ArrayList<MyTransactionSummaryData> mFilterDataset = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Must be non-null whenever rows can be tapped, because the click handler calls it without a
     * check.
     */
    private OnSummaryClickListener onSummaryClickListener = null;
    /**
     * Maps each product to the header id first handed out for it.
     */
    private HashMap<String, Long> map = new HashMap<String, Long>();

    /**
     * Both lists get their own copy of the rows, so a later filter() cannot change the caller's
     * list; the row objects themselves are shared.
     */
    public MyTransactionReportSummaryAdapter(Context context, ArrayList<MyTransactionSummaryData> list, OnSummaryClickListener onSummaryClickListener) {
        this.context = context;
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(list);
        this.mInflater = LayoutInflater.from(context);
        this.onSummaryClickListener = onSummaryClickListener;
    }

    /**
     * An empty query restores the full set; otherwise a row is kept on a case-insensitive match in
     * product or transaction type.
     */
    public void filter(String charText) {
        // charText must not be null. It is lower-cased with the same default locale as the fields
        // it is compared against, so both sides fold case the same way.
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        // Header ids are positions in main_lists, which are about to change. Without this clear, a
        // product would keep an id from the old order.
        map.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (MyTransactionSummaryData obj : mFilterDataset) {
                // String.valueOf turns a missing product code into the text "null", so the match
                // never throws, and a query such as "nul" also matches rows whose product is
                // missing.
                if (String.valueOf(obj.getProducttypecode()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getType()).toLowerCase(Locale.getDefault()).contains(charText)) {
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
     * The header id is the position at which a product was first seen, so rows of one product
     * share one header.
     */
    @Override
    public long getHeaderId(int position) {
        // The map is filled lazily, in the order the list asks for headers. For example, with
        // products A, A, B asked in order, the ids are 0, 0 and 2, so the two A rows share one
        // header.
        String product = String.valueOf(main_lists.get(position).getProducttypecode());
        if (!map.containsKey(product)) {
            map.put(product, (long) position);
        }
        return map.get(product);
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
        String product = main_lists.get(position).getProducttypecode();
        // A missing product code shows as "NA", while getHeaderId groups it under the key "null".
        // Both come from the same row, so header and group stay consistent.
        headerViewHolder.headerText.setText(product == null ? "NA" : product);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return main_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row's current position, so it changes whenever filter() reorders the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_my_transaction_report_summary, parent, false);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.llMain);
            holder.typeText = (TextView) convertView.findViewById(R.id.txtType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyTransactionSummaryData data = main_lists.get(position);
        // The view and its holder are reused across rows, so the type text is set on every bind.
        holder.typeText.setText(data.getType());

        // The position is stored on the container itself, so a recycled view reports the row it
        // shows now and not the one it was first inflated for.
        holder.container.setTag(R.id.llMain, position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read back at tap time. It stays correct as long as main_lists
                // has not changed since this view was last bound.
                int position = (Integer) view.getTag(R.id.llMain);
                onSummaryClickListener.onProductClick(position, main_lists.get(position));
            }
        });
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        LinearLayout container;
        TextView typeText;
    }

    public interface OnSummaryClickListener {
        void onProductClick(int position, MyTransactionSummaryData data);
    }
}
