/*
 * Backs a sticky-header list of mutual fund redemption rows, each drawn as a folding cell with a
 * folded summary face and an unfolded detail face. The constructor copies the caller's list into
 * main_lists, which getCount, getItem and getView read, and into mFilterDataset, the snapshot that
 * filter() searches. refreshAdapter and setFilterData replace both lists. Rows next to each other
 * whose client code parses to the same number share a header. Views are reused through a
 * ViewHolder stored in the cell's tag, and each newly reached lower position plays an entry
 * animation once.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.MFGainLoss;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MFGainLossAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Shared by every getView call and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder;
    /**
     * Passed to FoldingCell.initialize for every bound row, together with baseHeight, the header
     * colour and unfoldCount.
     */
    int unfoldHeight = 1000;
    int unfoldCount = 1;
    int baseHeight = 30;
    Context context;
    /**
     * This is the displayed list, a copy of the caller's list, so filter() and setFilterData()
     * leave the caller's list whole.
     */
    private ArrayList<MFGainLoss> main_lists = new ArrayList<>();
    /**
     * Full snapshot that filter() searches. Filtering never changes it; only the constructor,
     * refreshAdapter() and setFilterData() fill it.
     */
    private ArrayList<MFGainLoss> mFilterDataset = new ArrayList<MFGainLoss>();
    private LayoutInflater mInflater;
    /**
     * Positions recorded by registerUnfold and registerToggle. They are indexes into main_lists,
     * so after filter() the same index can refer to a different item.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Highest position animated so far. It starts at -1 so that row 0 animates on its first bind,
     * and neither filter() nor refreshAdapter() resets it.
     */
    private int lastPosition = -1;

    public MFGainLossAdapter(Context context, ArrayList<MFGainLoss> list) {
        this.context = context;
        this.main_lists.addAll(list);
        this.mFilterDataset.addAll(this.main_lists);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Animates only positions above lastPosition, so scrolling down animates each new row once and
     * scrolling back does not. For example, after rows 0–5 have been shown, lastPosition is 5:
     * rebinding row 3 plays nothing, and row 6 animates and moves lastPosition to 6.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_flip_bottom_up);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Lowercases the query in the default locale. An empty query restores the whole snapshot.
     * Otherwise a row is kept when its client code, client name, folio or scheme contains the
     * query, so "equity" keeps a scheme named "Sample Equity Fund". The client code goes through
     * String.valueOf, which turns a null code into the text "null". Name, folio and scheme are
     * lowercased directly and must not be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first makes the result replace the shown rows instead of adding to them.
        main_lists.clear();
        if (charText.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (MFGainLoss obj : mFilterDataset) {
                if (String.valueOf(obj.getClientCode()).toLowerCase(Locale.getDefault())
                        .contains(charText) || obj.getClientName().toLowerCase(Locale.getDefault())
                        .contains(charText)
                        || obj.getFolioNo().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getSchemeName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    main_lists.add(obj);
                }
            }
        }
        // Makes the list rebind its rows against the filtered main_lists.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    /**
     * Rows with equal ids share one sticky header. A null code maps to 0, and a non-numeric code
     * throws NumberFormatException. For example, "00123" and "123" both give 123 and fall under
     * the same header.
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
        // A null code is shown as "NA - name" even though its header id is 0.
        clientCode = (clientCode == null) ? "NA" : clientCode;
        String headerTitle = clientCode + " - " + main_lists.get(position).getClientName();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        // The cast holds only if the list hands back views that this method created from
        // row_mf_gainloss_report.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(R.layout.row_mf_gainloss_report,
                    parent, false);
            holder = new ViewHolder();
            holder.schemeText = (TextView) cell.findViewById(R.id.txt_scheme);
            holder.folioText = (TextView) cell.findViewById(R.id.txt_folio);
            holder.redemptionDateText = (TextView) cell.findViewById(R.id.txt_redemptiondate);
            holder.redemptionTypeText = (TextView) cell.findViewById(R.id.txt_redemptiontype);
            holder.unitsRedeemedText = (TextView) cell.findViewById(R.id.txt_unitsredeemed);
            holder.purchaseNavText = (TextView) cell.findViewById(R.id.txt_purchasenav);
            holder.redemptionNavText = (TextView) cell.findViewById(R.id.txt_redemptionnav);
            holder.gainLossAmountText = (TextView) cell.findViewById(R.id.txt_gainlossamount);
            holder.schemeFoldedText = (TextView) cell.findViewById(R.id.txt_scheme_folded);
            holder.clientNameFoldedText = (TextView) cell.findViewById(R.id.txt_client_name_folded);
            holder.folioFoldedText = (TextView) cell.findViewById(R.id.txt_folio_folded);
            holder.gainLossFoldedText = (TextView) cell.findViewById(R.id.txt_gainloss_folded);
            holder.redemptionDateDetailText = (TextView) cell.findViewById(R.id.txtRedemptionDate);

            cell.setTag(holder);
        } else {
            // A reused cell is folded before it is rebound, so a row does not appear already open
            // while showing another item's data.
            if (unfoldedIndexes.contains(position))
                cell.fold(true);
            else
                cell.fold(true);
            // The holder comes from the tag set when the cell was first inflated, so the view
            // lookups are skipped on reuse.
            holder = (ViewHolder) cell.getTag();
        }

        MFGainLoss mfGainLossData = new MFGainLoss();
        mfGainLossData = main_lists.get(position);

        setScaleAnimation(cell, position);

        String clientName = mfGainLossData.getClientCode() + " - " + mfGainLossData.getClientName();
        // The rupee symbol comes from a string resource. NAVs are formatted to three decimals by
        // Utils.formatDouble and the gain/loss amount to two.
        String purchase = context.getString(R.string.rupee_symbol) + Utils.formatDouble(mfGainLossData.getPurchaseNav(), 3);
        String redemption = context.getString(R.string.rupee_symbol) + Utils.formatDouble(mfGainLossData.getRedemptionNav(), 3);
        String gainLossAmt = context.getString(R.string.rupee_symbol) + Utils.formatDouble(mfGainLossData.getGainLossAmount(), 2);
        String folio = mfGainLossData.getFolioNo();
        // Reformats the server timestamp from the "yyyy-MM-dd'T'HH:mm:ss" pattern to day, short
        // month and year. The same text goes to both the folded and the detail date views.
        String redemtionDate = Utils.formatDateFromOnetoAnother(mfGainLossData.getRedemptionDate(),
                "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy");

        holder.schemeText.setText(mfGainLossData.getSchemeName());
        holder.folioText.setText(folio);
        holder.redemptionDateText.setText(redemtionDate);
        holder.redemptionDateDetailText.setText(redemtionDate);

        holder.redemptionTypeText.setText(mfGainLossData.getRedemptionType());
        holder.unitsRedeemedText.setText(Utils.formatDouble(mfGainLossData.getUnitsRedemed(), 3));
        holder.purchaseNavText.setText(purchase);
        holder.redemptionNavText.setText(redemption);
        holder.gainLossAmountText.setText(gainLossAmt);

        holder.schemeFoldedText.setText(mfGainLossData.getSchemeName());
        holder.clientNameFoldedText.setText(clientName);
        holder.folioFoldedText.setText(folio);
        holder.gainLossFoldedText.setText(gainLossAmt);

        if (mfGainLossData == null) {
            return cell;
        } else {
            // Runs on every bind, so a reused cell is set up again with this adapter's heights and
            // header colour.
            cell.initialize(baseHeight, unfoldHeight, context.getResources().getColor(R.color.blue_header), unfoldCount);
        }

        return cell;
    }

    /**
     * Shows a copy of the given list and refills the snapshot from it, so the next filter() searches
     * the new data.
     */
    public void refreshAdapter(ArrayList<MFGainLoss> lists) {
        this.main_lists = new ArrayList<>(lists);
        mFilterDataset.clear();
        mFilterDataset.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Only updates the unfolded-position set. It does not fold the view itself.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips membership for the position: toggling 4 on an empty set adds it, and toggling 4 again
     * removes it.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * Unlike refreshAdapter, this keeps the same main_lists object and refills it. It also refills
     * the snapshot, so the next filter() searches the new rows.
     */
    public void setFilterData(ArrayList<MFGainLoss> list) {
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(list);
        mFilterDataset.addAll(main_lists);
        notifyDataSetChanged();
    }

    /**
     * Caches the header's TextView in the header view's tag so reused headers skip findViewById.
     */
    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Fields without "Folded" belong to the unfolded detail face. getView writes the scheme, folio
     * and gain/loss amount to both faces.
     */
    private class ViewHolder {
        TextView schemeText;
        TextView gainLossAmountText;
        TextView folioText;
        TextView purchaseNavText;
        TextView redemptionNavText;
        TextView unitsRedeemedText;
        TextView redemptionDateText;
        TextView redemptionTypeText;

        TextView schemeFoldedText;
        TextView clientNameFoldedText;
        TextView folioFoldedText;
        TextView gainLossFoldedText;

        TextView redemptionDateDetailText;

    }
}
