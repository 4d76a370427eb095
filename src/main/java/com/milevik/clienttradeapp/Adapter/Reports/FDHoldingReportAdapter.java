/*
 * Backs a sticky-header list of fixed-deposit holdings whose rows are folding cells, grouping
 * consecutive rows under a header built from the client code and name. Two lists are kept:
 * mDatasetFilter holds every holding from the constructor or updateData, and mDataset holds the
 * rows currently shown, rebuilt from it by filter. Every list callback reads mDataset by position.
 * Tapping a row's renew text opens a renewal fragment with the holding's company, FDR number and
 * amount; that text is shown only for holdings whose AMC name contains one of the two company
 * codes in Common.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Fragments.InvestNow.FDRenewalFragment;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDHolding;
import com.milevik.clienttradeapp.Models.FDRNumber;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FDHoldingReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    Context context;
    /**
     * Rows currently shown; every position passed to the list callbacks indexes into this list.
     */
    private ArrayList<FDHolding> mDataset;
    /**
     * Full unfiltered set that filter searches; only updateData replaces it.
     */
    private ArrayList<FDHolding> mDatasetFilter;

    private LayoutInflater mInflater;
    private int resource;

    /**
     * Positions added by registerUnfold and removed by registerFold.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Holder of the most recently bound row, overwritten on each getView call.
     */
    ViewHolder viewHolder;

    int animationDuration = 1000;
    int counterCount = 2;
    int foldedHeight = 30;


    /**
     * Both lists start as separate copies of c, so the full set shows until filter narrows it, and
     * later adds or removals on c reach neither list.
     */
    public FDHoldingReportAdapter(ArrayList<FDHolding> c, int resource, Context context) {
        this.mDataset = new ArrayList<FDHolding>();
        this.mDatasetFilter = new ArrayList<FDHolding>();
        mDataset.addAll(c);
        mDatasetFilter.addAll(c);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Matches case-insensitively in the default locale against client name, client ID, or PAN when
     * PAN is not null. For "ab", a holding named "Abhay" stays, while one with ID "1024" and no
     * matching name or PAN is dropped. An empty string restores every holding, and a null argument
     * throws on toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (FDHolding wp : mDatasetFilter) {
                if (wp.getClientName().toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.getClientID().toLowerCase(Locale.getDefault()).contains(charText)
                        || (wp.getPAN() != null && wp.getPAN().toLowerCase(Locale.getDefault()).contains(charText))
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
     * Headers group consecutive rows that share a numeric client ID, e.g. "00123" gives 123; a
     * client ID that is not an integer throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int i) {
        return Integer.parseInt(mDataset.get(i).getClientID());
    }

    /**
     * Reuses the header view and its holder when the list passes one back, so only new headers are
     * inflated.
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
        String headerText = mDataset.get(i).getClientcode() + " - " + mDataset.get(i).getClientName();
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

    /**
     * New cells are inflated from resource and get a holder cached in their tag; recycled cells
     * reuse that holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.schemeName = (TextView) cell.findViewById(R.id.schemeName);
            viewHolder.applicationNo = (TextView) cell.findViewById(R.id.appNo);
            viewHolder.investAmount = (TextView) cell.findViewById(R.id.investAmt);
            viewHolder.transactionDate = (TextView) cell.findViewById(R.id.transDate);
            viewHolder.fdrNo = (TextView) cell.findViewById(R.id.fdrNo);
            viewHolder.maturityDate = (TextView) cell.findViewById(R.id.maturityDate);
            viewHolder.renewText = (TextView) cell.findViewById(R.id.txtRenew);
            cell.setTag(viewHolder);
        } else {
            // a recycled cell is always reset to the folded state (without animation)
            unfoldedIndexes.contains(position);
            cell.fold(true);
            viewHolder = (ViewHolder) cell.getTag();
        }

        final FDHolding item = mDataset.get(position);

        viewHolder.schemeName.setText(item.getSchemeName());
        // Null or empty application numbers show as "NA".
        if (item.getApplicationNo() != null && !item.getApplicationNo().isEmpty()) {
            viewHolder.applicationNo.setText(item.getApplicationNo());
        } else {
            viewHolder.applicationNo.setText("NA");
        }
        // The amount string is parsed as a double before formatting, so a null or non-numeric
        // amount throws here.
        viewHolder.investAmount.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(mDataset.get(position).getInvestmentAmount())));
        viewHolder.transactionDate.setText(Common.convertDate(item.getInvestmentDate(), Common.dateFormat_yyyyMMddTHHmmss));
        viewHolder.fdrNo.setText(item.getFDRNo());
        viewHolder.maturityDate.setText(Common.convertDate(item.getLikelyMaturityDate(), Common.dateFormat_yyyyMMddTHHmmss));
        // Fold animation settings are reapplied on every bind from the three fields above.
        cell.initialize(foldedHeight, animationDuration, context.getResources().getColor(R.color.cat_fp), counterCount);
        // The listener reads the position back from this tag, so a tap opens the holding last
        // bound into this cell.
        viewHolder.renewText.setTag(position);
        viewHolder.renewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = Integer.parseInt(v.getTag().toString());
                FDHolding item = mDataset.get(position);
                // The company is the one whose code the AMC name holds, as for the Renew button
                // below.
                FD fdObj1 = new FD();
                fdObj1.setCompanyName(item.getAMCName());
                // Uses the Mahindra code when the AMC name contains it, ignoring case, and the
                // Bajaj code otherwise. Because the renew text is visible only when one of the two
                // codes appears, a name holding both gets the Mahindra code.
                fdObj1.setCompanyCode(item.getAMCName().toLowerCase().contains(Common.MAHINDRA_COMPANY_CODE.toLowerCase()) ? Common.MAHINDRA_COMPANY_CODE : Common.BAJAJ_COMPANY_CODE);

                FDRNumber fdrNumber = new FDRNumber();
                fdrNumber.setFDRNo(item.getFDRNo());
                // A missing amount is sent as 0.
                fdrNumber.setAmount(item.getInvestmentAmount() != null ? Double.parseDouble(item.getInvestmentAmount()) : 0);

                Fragment fragment = new FDRenewalFragment();
                Bundle mainBundle = new Bundle();
                mainBundle.putSerializable("fdObj", fdObj1);
                mainBundle.putString("txtName", item.getClientName());
                mainBundle.putSerializable("fdrObj", fdrNumber);
                fragment.setArguments(mainBundle);

                // Requires the context to be an AppCompatActivity, or the cast throws. The renewal
                // fragment replaces containerMain and goes on the back stack, so Back returns to
                // this report.
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_left);
                transaction.replace(R.id.containerMain, fragment, fragment.toString());
                transaction.addToBackStack(fragment.toString());
                transaction.commit();

            }
        });

        // Renew is shown only when the AMC name contains the Bajaj or the Mahindra code, ignoring
        // case. Visibility is set on every bind because recycled cells keep the previous row's
        // setting.
        if (item.getAMCName().toLowerCase().contains(Common.BAJAJ_COMPANY_CODE.toLowerCase()) || item.getAMCName().toLowerCase().contains(Common.MAHINDRA_COMPANY_CODE.toLowerCase())) {
            viewHolder.renewText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.renewText.setVisibility(View.GONE);
        }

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
        TextView applicationNo;
        TextView investAmount;
        TextView transactionDate;
        TextView maturityDate;
        TextView renewText;
        TextView fdrNo;
    }
    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Replaces both lists and shows every new holding, so any filter text in use stops applying
     * until filter is called again.
     */
    public void updateData(ArrayList<FDHolding> viewModels) {
        mDataset.clear();
        mDataset.addAll(viewModels);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }
}
