/*
 * Feeds a sticky-header list of scheme-wise unit holdings, drawing each holding as a folding cell.
 * The folded face shows scheme, client, folio and weightage; the unfolded face adds cost, NAV,
 * units and current value. The constructor and setFilterData fill both the visible list and the
 * master list, and filter rebuilds the visible list from the master by search text. Headers group
 * rows under client names, with ids kept in a map across calls. getView binds a row, plays an
 * entry animation for positions not yet animated and initializes the cell in one fixed colour,
 * while the register methods track unfolded positions.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.SchemewiseHolding;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SchemewiseHoldingAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    int animationDuration = 1000;

    /**
     * Fold settings passed to FoldingCell.initialize on every bind, together with the fixed
     * colour.
     */
    int foldCount = 1;
    int foldedHeight = 30;
    LayoutInflater inflater;
    Context context;
    ViewHolder holder;
    private ArrayList<SchemewiseHolding> main_lists = new ArrayList<>();
    /**
     * Maps client name to header id; getHeaderId fills it on demand and nothing clears it.
     */
    private HashMap<String, Long> map = new HashMap<>();
    private ArrayList<SchemewiseHolding> mFilterDataset = new ArrayList<>();
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    /**
     * Fills both lists, so rows show before any filter call.
     */
    public SchemewiseHoldingAdapter(Context cntxt, ArrayList<SchemewiseHolding> lists) {
        context = cntxt;

        main_lists.addAll(lists);
        mFilterDataset.addAll(lists);
        inflater = LayoutInflater.from(context);
    }

    private void setScaleAnimation(View view, int position) {
        // Animates only rows beyond the furthest one reached, so scrolling back up does not replay
        // it. Once positions 0 to 7 have animated, rebinding position 5 is skipped. lastPosition
        // is not reset when the data changes.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_flip_bottom_up);
            // The fixed 1000 duration replaces whatever duration the animation resource sets.
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Case-insensitive substring match against client code, client name, scheme name or folio. A
     * query "abc" keeps a row if any of the four contains it. Scheme name and folio may be null;
     * for a non-empty query, client name must not be.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        main_lists.clear();
        if (text.length() == 0) {
            main_lists.addAll(mFilterDataset);

        } else {
            for (SchemewiseHolding pl : mFilterDataset) {
                if (String.valueOf(pl.getClientCode()).toLowerCase(Locale.getDefault()).contains(text) ||
                        pl.getClientName().toLowerCase(Locale.getDefault()).contains(text) ||
                        (pl.getSchemeName() != null && pl.getSchemeName().toLowerCase(Locale.getDefault()).contains(text)) ||
                        (pl.getFolioNo() != null && pl.getFolioNo().toLowerCase(Locale.getDefault()).contains(text))
                ) {
                    main_lists.add(pl);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public long getHeaderId(int position) {
        main_lists.get(position).getClientCode();
        // The header id is a running number given to a client name when it is first seen. For
        // example, client A seen first and client B seen second give ids 0 and 1 to all their rows.
        // Later lookups reuse the stored id even if the list has changed since.
        long headerId = map.size();
        String clientName = main_lists.get(position).getClientName();
        if (map.containsKey(clientName)) {
            headerId = map.get(clientName);
        } else {
            map.put(clientName, headerId);
        }
        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled headers through their tag and shows only the client name.
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.row_client_list_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        main_lists.get(position).getClientCode();
        String clientName = main_lists.get(position).getClientName();
        holder.headerText.setText(clientName);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return main_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        // try to reuse cell if it is exists
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) inflater.inflate(R.layout.row_schemewise_unit_holding_report, parent, false);
            holder = new ViewHolder();
            holder.schemeName = (TextView) cell.findViewById(R.id.txt_scheme);
            holder.folio = (TextView) cell.findViewById(R.id.txt_folio);
            holder.costOfInvest = (TextView) cell.findViewById(R.id.txt_costofinvest);
            holder.latestNav = (TextView) cell.findViewById(R.id.txt_latestnav);
            holder.currentValue = (TextView) cell.findViewById(R.id.txt_currentvalue);
            holder.weightage = (VerticalTextView) cell.findViewById(R.id.txt_weightage);
            holder.totalUnits = (TextView) cell.findViewById(R.id.txt_totalunits);
            holder.schemeFolded = (TextView) cell.findViewById(R.id.txt_scheme_folded);
            holder.clientNameFolded = (TextView) cell.findViewById(R.id.txt_client_name_folded);
            holder.folioFolded = (TextView) cell.findViewById(R.id.txt_folio_folded);
            holder.weightageFolded = (VerticalTextView) cell.findViewById(R.id.txt_weightage_folded);
            holder.layoutWeightUnfolded = (LinearLayout) cell.findViewById(R.id.layoutWeightUnFolded);
            holder.layoutWeightFolded = (LinearLayout) cell.findViewById(R.id.layoutWeightFolded);
            cell.setTag(holder);
        } else {
            // for existing cell reset to folded state (without animation)
            unfoldedIndexes.contains(position);
            cell.fold(true);
            holder = (ViewHolder) cell.getTag();
        }
        SchemewiseHolding item = main_lists.get(position);

        // Runs before binding, so the animation plays on new and recycled cells alike.
        setScaleAnimation(cell, position);
        String clientName = item.getClientName();
        // Cost, weightage, current value, NAV and units arrive as strings and must parse as
        // doubles, or getView throws. Money values get a rupee symbol and a space before
        // Common.decimal_format_amount, while NAV and units use Common.decimal_format.
        String costOfinvest = context.getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(item.getCostofInvest()));
        String folioNo = item.getFolioNo();
        double weightage = Double.parseDouble(item.getWeightage());
        String currentValue = context.getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(item.getCurrentValue()));

        holder.schemeName.setText(item.getSchemeName());
        holder.folio.setText(folioNo);
        holder.costOfInvest.setText(costOfinvest);
        // Weightage goes through Utils.formatDouble with 2 and gets a percent sign; the same text
        // appears on both faces.
        holder.weightage.setText(Utils.formatDouble(weightage, 2) + "%");
        holder.currentValue.setText(currentValue);
        holder.latestNav.setText(Common.decimal_format.format(Double.parseDouble(item.getLatestNav())));
        holder.totalUnits.setText(Common.decimal_format.format(Double.parseDouble(item.getTotalUnits())));

        holder.schemeFolded.setText(item.getSchemeName());
        holder.clientNameFolded.setText(clientName);
        holder.folioFolded.setText(folioNo);
        holder.weightageFolded.setText(Utils.formatDouble(weightage, 2) + "%");

        // Stores the row position as the folded scheme view's tag, rewritten on each bind so a
        // recycled view holds its current position.
        holder.schemeFolded.setTag(position);
        // Every row uses the freq_monthly colour for both weightage blocks and for the cell's
        // initialize call.
        holder.layoutWeightUnfolded.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
        holder.layoutWeightFolded.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
        cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.freq_monthly), foldCount);
        return cell;
    }

    // simple methods for register cell state changes
    public void registerFold(int position) {
        // Removing an absent position does nothing.
        unfoldedIndexes.remove(position);
    }

    public void registerToggle(int position) {
        // Flips a position's membership: absent is added, present is removed.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        // Adding a present position does nothing, since the set keeps no duplicates.
        unfoldedIndexes.add(position);
    }

    /**
     * Replaces both lists with the result and shows it unfiltered. The header-id map, lastPosition
     * and unfoldedIndexes are kept.
     */
    public void setFilterData(ArrayList<SchemewiseHolding> result) {
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(result);
        mFilterDataset.addAll(main_lists);
        notifyDataSetChanged();
    }

    // View lookup cache
    private class ViewHolder {
        TextView schemeName;
        TextView folio;
        TextView costOfInvest;
        TextView latestNav;
        TextView currentValue;
        TextView totalUnits;
        VerticalTextView weightage;
        VerticalTextView weightageFolded;
        TextView schemeFolded;
        TextView clientNameFolded;
        TextView folioFolded;
        LinearLayout layoutWeightUnfolded;
        LinearLayout layoutWeightFolded;
    }

    /**
     * Caches the header TextView so recycled header views skip the lookup.
     */
    class HeaderViewHolder {
        TextView headerText;
    }
}
