/*
 * Backs a folding, sticky-header list of folio holdings, grouped by client code. As with the order
 * book, the rows shown come from a copy of the caller's list. filter() and refreshAdapter rebuild
 * that copy and clear the header-id map, so headers are recomputed from the new positions. getView
 * folds each recycled FoldingCell and fills both faces with the scheme, folio and XIRR, the XIRR
 * coloured by its sign. It then attaches listeners that pass this row's position and item to
 * OnDetailClickListener.
 */
package com.milevik.clienttradeapp.Adapter.Reports.TxnWiseHoldingReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.TxnHoldingReport.ClientWiseReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Folio holdings under a sticky header per client code, each a FoldingCell. A row offers the
 * folio's transaction PDF and its transactions, both reported through OnDetailClickListener.
 */
public class ClientWiseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * These sizes are handed to FoldingCell.initialize on every bind.
     */
    int unfoldHeight = 1000;
    int unfoldCount = 1;
    int baseHeight = 30;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * main_lists holds the rows shown; mFilterDataset keeps the full set that filter() searches.
     * Both are copies, so the caller's list is never changed here.
     */
    private ArrayList<ClientWiseReport> main_lists = new ArrayList<>();
    private ArrayList<ClientWiseReport> mFilterDataset = new ArrayList<>();
    /**
     * Kept only by the three register methods; getView does not consult it.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Maps each client code to the header id first handed out for it.
     */
    private HashMap<String, Long> map = new HashMap<String, Long>();
    /**
     * Must be non-null, because both detail links call it without a check.
     */
    private OnDetailClickListener onDetailClickListener;

    public ClientWiseAdapter(Context context, ArrayList<ClientWiseReport> list, OnDetailClickListener onDetailClickListener) {
        this.context = context;
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(list);
        this.mInflater = LayoutInflater.from(context);
        this.onDetailClickListener = onDetailClickListener;
    }

    /**
     * An empty query restores the full set; otherwise a row is kept on a case-insensitive match in
     * client code, scheme or folio.
     */
    public void filter(String charText) {
        // charText must not be null. It is lower-cased with the default locale, matching the
        // fields it is compared against.
        charText = charText.toLowerCase(Locale.getDefault());
        main_lists.clear();
        // Header ids are positions in the list being rebuilt, so the map is cleared here.
        map.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (ClientWiseReport obj : mFilterDataset) {
                // A missing field is compared as the text "null". A row is kept if its client
                // code, scheme or folio contains the query.
                if (String.valueOf(obj.getClientCode()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(obj.getFolioNumber()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists with a copy of the given one, e.g. the caller's list after a sort, so a
     * following filter() searches the new order.
     */
    public void refreshAdapter(ArrayList<ClientWiseReport> list) {
        // The copy is taken before clearing, so each list holds its own rows and never the
        // caller's list object.
        ArrayList<ClientWiseReport> rows = new ArrayList<>(list);
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(rows);
        mFilterDataset.addAll(rows);
        // The ids from the old positions would mislabel the new order, so they are dropped.
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The first position asked for a client code becomes the id for every row with that code.
        // For example, codes C1, C1, C2 asked in order get ids 0, 0 and 2.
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
            // Uses a different header layout from the other report lists, but the same txtHeader
            // view.
            convertView = mInflater.inflate(R.layout.row_client_list_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        String clientCode = main_lists.get(position).getClientCode();
        // A missing client code shows as "NA", while it is grouped under the key "null".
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

    /**
     * position is final so that both listeners can capture it. Each rebind makes new listeners, so
     * a captured value always belongs to the row now shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast needs convertView to be a FoldingCell inflated by this adapter.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(R.layout.row_client_wise, parent, false);
            holder = new ViewHolder();
            holder.schemeName = (TextView) cell.findViewById(R.id.txtSchemeName);
            holder.folioNo = (TextView) cell.findViewById(R.id.txtFolioNo);
            holder.xirr = (TextView) cell.findViewById(R.id.txtXIRR);
            holder.schemeNameMore = (TextView) cell.findViewById(R.id.txtSchemeNameMore);
            holder.folioNoMore = (TextView) cell.findViewById(R.id.txtFolioNoMore);
            holder.xirrMore = (TextView) cell.findViewById(R.id.txtXIRRMore);
            holder.clientCodeMore = (TextView) cell.findViewById(R.id.txtClientCodeMore);
            holder.downloadPdf = (TextView) cell.findViewById(R.id.txtDownloadPdf);
            holder.showTransactions = (TextView) cell.findViewById(R.id.txtShowTransactions);
            cell.setTag(holder);
        } else {
            // A recycled cell may still be unfolded from the row it showed before, so it is folded
            // at once before it is refilled.
            cell.fold(true);
            holder = (ViewHolder) cell.getTag();
        }

        final ClientWiseReport item = main_lists.get(position);
        // getXIRR is numeric. The text gets a percent sign appended, and the colour depends only
        // on the sign: for example, -3.5 is red, while 0 or any positive value is green.
        String xirr = Utils.formatDouble(item.getXIRR(), 2) + "%";
        int xirrColor = context.getResources().getColor(item.getXIRR() < 0 ? R.color.jm_red : R.color.jm_green);

        holder.schemeName.setText(Utils.setValidString(item.getSchemeName()));
        holder.schemeNameMore.setText(Utils.setValidString(item.getSchemeName()));
        // A missing folio still gets the "Folio: " prefix, followed by whatever setValidString
        // returns for it.
        holder.folioNo.setText("Folio: " + Utils.setValidString(item.getFolioNumber()));
        holder.folioNoMore.setText("Folio: " + Utils.setValidString(item.getFolioNumber()));
        holder.clientCodeMore.setText(Utils.setValidString(item.getClientCode()));
        holder.xirr.setText(xirr);
        holder.xirrMore.setText(xirr);
        holder.xirr.setTextColor(xirrColor);
        holder.xirrMore.setTextColor(xirrColor);

        // New listeners are set on each bind. A recycled cell must not report the item it showed
        // before.
        holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDetailClickListener.onDownLoadPDFClick(position, item);
            }
        });
        holder.showTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDetailClickListener.onShowTransactionClick(position, item);
            }
        });

        // Re-initialised on every bind after the fold, so each cell starts folded with the same
        // sizes and colour.
        cell.initialize(baseHeight, unfoldHeight, context.getResources().getColor(R.color.blue_header), unfoldCount);
        return cell;
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    public void registerToggle(int position) {
        // Flips the recorded state of one position between folded and unfolded.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    private class ViewHolder {
        TextView schemeName, folioNo, xirr;
        TextView schemeNameMore, folioNoMore, xirrMore, clientCodeMore, downloadPdf, showTransactions;
    }

    public interface OnDetailClickListener {
        /**
         * Both callbacks receive the row's position in the list as it was filtered when the row
         * was bound, together with the item itself.
         */
        void onDownLoadPDFClick(int position, ClientWiseReport document);

        void onShowTransactionClick(int position, ClientWiseReport holdingData);
    }
}
