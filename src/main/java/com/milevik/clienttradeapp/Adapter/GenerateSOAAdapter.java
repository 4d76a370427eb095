/*
 * Feeds a sticky-header ListView with AMCFolioResultData rows, grouping them under headers keyed
 * by client name. getView inflates row_generate_soa and fills AMC name, folio number and a
 * Generate button; getHeaderId and getHeaderView give each row its group id and header text. The
 * adapter holds its own copy of the list, replaced only through refreshAdapter, which also resets
 * the header-id map so group ids match the new positions. Button taps report the tapped position
 * and row to OnGenerateSOAClickListener.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.AMCFolioResultData;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Folios found for a statement request, under a sticky header per client name. Each row's
 * Generate button reports its position and folio; a folio already requested (Disable) shows the
 * button disabled.
 */
public class GenerateSOAAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    /**
     * Created empty so the constructor can copy the caller's rows into it; later changes to the
     * caller's list are not seen until refreshAdapter.
     */
    private ArrayList<AMCFolioResultData> main_lists = new ArrayList<>();
    private Context mContext;
    private OnGenerateSOAClickListener onGenerateSOAClickListener;
    /**
     * Maps each client name to the header id first handed out for it.
     */
    private HashMap<String, Long> map = new HashMap<String, Long>();

    public GenerateSOAAdapter(Context mContext, ArrayList<AMCFolioResultData> itemList, OnGenerateSOAClickListener onGenerateSOAClickListener) {
        super();
        this.mContext = mContext;
        this.main_lists.addAll(itemList);
        this.onGenerateSOAClickListener = onGenerateSOAClickListener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Shows a copy of the given list, e.g. after a folio was marked as requested.
     */
    public void refreshAdapter(ArrayList<AMCFolioResultData> itemList) {
        // The header map is cleared with the list because its ids are positions in the old list;
        // kept, they would point groups at stale rows.
        main_lists = new ArrayList<>(itemList);
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public long getHeaderId(int i) {
        // String.valueOf turns a null name into the text null, so all rows without a client name
        // share one key and one header id.
        String clientName = String.valueOf(main_lists.get(i).getClientName());
        if (!map.containsKey(clientName)) {
            // The first position seen for a name becomes its id, so names A, A, B at positions 0
            // to 2 give ids 0, 0 and 2. Rows sharing a name get the same id only through this map.
            map.put(clientName, (long) i);
        }
        return map.get(clientName);
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        // A recycled header view already holds its HeaderViewHolder in its tag, so the TextView
        // lookup happens once per inflated header.
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        AMCFolioResultData item = main_lists.get(i);
        // A null client name shows only NA; otherwise the header reads the name, a dash and the
        // client code.
        headerViewHolder.headerText.setText(item.getClientName() == null ? "NA" : item.getClientName() + " - " + item.getClientCode());
        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return main_lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_generate_soa, parent, false);
            holder = new ViewHolder();
            holder.amcName = (TextView) convertView.findViewById(R.id.txtAmcName);
            holder.folioNo = (TextView) convertView.findViewById(R.id.txtFolioNo);
            holder.generate = (Button) convertView.findViewById(R.id.btnGenerate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AMCFolioResultData data = main_lists.get(position);
        holder.amcName.setText(data.getProductName());
        holder.folioNo.setText("Folio No: " + data.getFolioNo());
        // A disabled row keeps its button greyed out and labelled Requested; every other row gets
        // an enabled Generate SOA button, set on every call because rows are recycled.
        holder.generate.setEnabled(!data.isDisable());
        holder.generate.setText(data.isDisable() ? "Requested" : "Generate SOA");
        // The position is stored as an Integer tag and parsed back through its text on click, so a
        // tap reports the position of the row's last getView.
        holder.generate.setTag(position);
        holder.generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // The row is fetched from main_lists at click time, so after refreshAdapter it is
                // taken from the new list.
                onGenerateSOAClickListener.OnGenerateSOAClickListener(position, main_lists.get(position));
            }
        });
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        TextView amcName;
        TextView folioNo;
        Button generate;
    }

    public interface OnGenerateSOAClickListener {
        void OnGenerateSOAClickListener(int position, AMCFolioResultData data);
    }
}
