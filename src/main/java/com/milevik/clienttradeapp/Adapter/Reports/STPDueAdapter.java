/*
 * Binds a list of due STP and SWP report rows into folding cards grouped under sticky client
 * headers. All rows are kept as a master list. A second, visible list is rebuilt from it by filter
 * or replaced by updateData, and every count, header and card reads only from the visible list.
 * getView chooses STP or SWP text for each row, colours the card by its frequency type and then
 * initialises the folding cell. A set of list positions records which cards the screen marks as
 * unfolded through the register methods.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.STPDueReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves two kinds of view to a sticky-headers list: one header for each client code and one
 * folding card for each report row.
 */
public class STPDueAdapter  extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Used to inflate layouts, read strings and colours, and load the card animation.
     */
    Context context;
    /**
     * Layout id inflated for each card; its root must be a FoldingCell because getView casts it to
     * one.
     */
    private int resource;
    private LayoutInflater mInflater;
    /**
     * Rows currently displayed; getCount, getItem, the header methods and getView all index into
     * this list.
     */
    private ArrayList<STPDueReport> mDataset = new ArrayList();
    /**
     * Complete unfiltered rows; filter only reads from here, so an empty query can restore the
     * full set.
     */
    private ArrayList<STPDueReport> mDatasetFilter = new ArrayList();
    /**
     * Positions marked unfolded, keyed by index, so after filtering or new data an entry refers to
     * whatever row then sits at that index.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet();

    /**
     * One holder field shared by all cards; every getView call reassigns it to the holder of the
     * cell being bound.
     */
    ViewHolder viewHolder;
    /**
     * These three values are passed to the folding cell's initialize at the end of getView.
     */
    int animationDuration = 1000;
    int cardElevation = 2;
    int cardRadius = 30;
    /**
     * Only the master list is filled here and the visible list stays empty, so getCount returns 0
     * until filter or updateData is called.
     */
    public STPDueAdapter(ArrayList<STPDueReport> objects, int resource, Context context) {
        mDatasetFilter.addAll(objects);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * the first time.
     */
    private int lastPosition = -1;
    /**
     * Plays the flip-in animation only when a position is first reached while moving down. After
     * rows 0 to 5 have animated, scrolling back to row 3 shows it without animation, while row 6
     * animates and becomes the new mark.
     */
    private void setScaleAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_flip_bottom_up);
            // Overrides whatever duration the animation resource declares.
            animation.setDuration(1000);
            viewToAnimate.startAnimation(animation);

            lastPosition = position;
        }
    }

    /**
     * Rebuilds the visible list from the master list using a case-insensitive substring match on
     * client name, client code or scheme name, then refreshes the list.
     */
    public void filter(String charText) {
        // Both the query and each field are lowered with the default locale, so "ABC" and "abc"
        // match the same rows.
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        // An empty query restores every master row in its original order.
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for(STPDueReport deposits : mDatasetFilter){
                // A row carries its client code under one of two getters; the first non-null one
                // wins, and the header methods make the same choice.
                String clCode = deposits.getClientCode()!=null?deposits.getClientCode():deposits.getClientcode();
                // A null scheme name is skipped. For example, the query "liquid" keeps a row whose
                // scheme is "ABC Liquid Fund" even if its name and code don't match.
                if(deposits.getClientName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        clCode.toLowerCase(Locale.getDefault()).contains(charText) ||
                        (deposits.getSchemeName()!=null && deposits.getSchemeName().toLowerCase(Locale.getDefault()).contains(charText)))
                    mDataset.add(deposits);
            }
        }
        // Makes the list call getCount again and rebind its rows from the new visible list.
        notifyDataSetChanged();
    }

    public int getCount() {
        return mDataset.size();
    }

    /**
     * The header id is the numeric client code, so consecutive rows with the same code share one
     * sticky header; the code must parse as an int.
     */
    @Override
    public long getHeaderId(int position) {
        return Integer.parseInt(mDataset.get(position).getClientCode()!=null?mDataset.get(position).getClientCode():mDataset.get(position).getClientcode());
    }

    /**
     * Reuses the cached holder when the header view is recycled and shows "code - name", for
     * example "1023 - " followed by the client name.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);

            holder.headerText = convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        String ClientCode = mDataset.get(position).getClientCode()!=null?mDataset.get(position).getClientCode():mDataset.get(position).getClientcode();

        String headerText = ClientCode+" - "+mDataset.get(position).getClientName();
        holder.headerText.setText(headerText);

        return convertView;
    }

    @Override
    public Object getItem(int pos) {
        return mDataset.get(pos);
    }

    /**
     * The position doubles as the id, so ids change when filtering reorders rows.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Binds one card, and the cast requires any recycled view to be a FoldingCell created here. A
     * non-null fromSchemeName selects STP text, otherwise SWP. Both branches write labels and
     * values into the same holder views because a recycled cell may last have shown the other
     * kind.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // try to reuse cell
        FoldingCell cell = (FoldingCell) convertView;

        // A new cell looks up each view once and stores the holder as its tag for later reuse.
        if (convertView == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.schemeName = cell.findViewById(R.id.scheme_name);
            viewHolder.frequency = cell.findViewById(R.id.frequency);
            viewHolder.dueDate = cell.findViewById(R.id.sip_due_date);
            viewHolder.amount = cell.findViewById(R.id.units_amount);

            viewHolder.type = cell.findViewById(R.id.type);
            viewHolder.typeMore = cell.findViewById(R.id.typeMore);
            viewHolder.folioNo = cell.findViewById(R.id.folioNo);
            viewHolder.installmentPaidLabel = cell.findViewById(R.id.installmentPaidLbl);
            viewHolder.prevInstallLabel = cell.findViewById(R.id.prevInstallLbl);
            viewHolder.folioLabel = cell.findViewById(R.id.folioLbl);
            viewHolder.transferLabel = cell.findViewById(R.id.transferLbl);
            viewHolder.regLabel = cell.findViewById(R.id.regLbl);
            viewHolder.regNo = cell.findViewById(R.id.regNoMore);
            viewHolder.installmentPaidDate = cell.findViewById(R.id.installment_paid_date);
            viewHolder.installmentsPaidCount = cell.findViewById(R.id.No_OfInstallmentsPaid);
            viewHolder.transferScheme = cell.findViewById(R.id.stpTransferScheme);
            viewHolder.schemeNameMore = cell.findViewById(R.id.schemeNameMore);
            viewHolder.amountMore = cell.findViewById(R.id.amountMore);
            viewHolder.dueDateMore = cell.findViewById(R.id.dueDateMore);
            viewHolder.mandateIdMore = cell.findViewById(R.id.mandateIdMore);
            viewHolder.regNoMore = cell.findViewById(R.id.regNoMore);
            viewHolder.frequencyMore = cell.findViewById(R.id.txtFrequencyMore);
            viewHolder.colorLayout= cell.findViewById(R.id.layoutColor);
            viewHolder.frequencyLayout= cell.findViewById(R.id.layout_frequency);
            viewHolder.installLayout= cell.findViewById(R.id.installLayout);

            viewHolder.unitAmountLabel= cell.findViewById(R.id.unitAmtLbl);
            viewHolder.unitLabelMore = cell.findViewById(R.id.unitLblMore);

            cell.setTag(viewHolder);
        } else {
            // for existing cell set folded state (without animation)
            unfoldedIndexes.contains(position);
            // A recycled cell may still be open from its previous row, so it is closed before
            // being rebound.
            cell.fold(true);
            viewHolder = (ViewHolder) cell.getTag();
        }
        // Runs for both new and recycled cells; the position check inside decides whether anything
        // animates.
        setScaleAnimation(cell,position);
        if(mDataset.get(position).getFromSchemeName()!=null) {
            // Lowercasing before capitalising turns "ABC EQUITY FUND" into "Abc Equity Fund"; in
            // this branch toSchemeName must also be non-null.
            viewHolder.schemeName.setText(WordUtils.capitalize(mDataset.get(position).getFromSchemeName().toLowerCase()));
            viewHolder.schemeNameMore.setText(WordUtils.capitalize(mDataset.get(position).getFromSchemeName().toLowerCase()));
            viewHolder.transferScheme.setText(WordUtils.capitalize(mDataset.get(position).getToSchemeName().toLowerCase()));

            viewHolder.type.setText("STP");
            viewHolder.typeMore.setText("STP");
            viewHolder.folioNo.setText(mDataset.get(position).getFolioNo());

            viewHolder.installmentPaidLabel.setText("No. of Installment Paid");
            viewHolder.prevInstallLabel.setText("Previous Installment Paid Date");
            viewHolder.folioLabel.setText("Folio");
            viewHolder.transferLabel.setText("STP Transfer Scheme");
            viewHolder.regLabel.setText("STP Registration No.");

            // The source may send null, an empty string or the literal text "null"; all three show
            // "NA" here, and the count below falls back to "0" instead.
            if (mDataset.get(position).getPrevPaidDate()!=null && !mDataset.get(position).getPrevPaidDate().isEmpty()
                    && !mDataset.get(position).getPrevPaidDate().equalsIgnoreCase("null"))
                viewHolder.installmentPaidDate.setText(mDataset.get(position).getPrevPaidDate());
            else
                viewHolder.installmentPaidDate.setText("NA");

            if (mDataset.get(position).getNo_OfInstallmentsPaid()!=null && !mDataset.get(position).getNo_OfInstallmentsPaid().isEmpty()
                    && !mDataset.get(position).getNo_OfInstallmentsPaid().equalsIgnoreCase("null"))
                viewHolder.installmentsPaidCount.setText(mDataset.get(position).getNo_OfInstallmentsPaid());
            else
                viewHolder.installmentsPaidCount.setText("0");

            viewHolder.regNo.setText(mDataset.get(position).getSTPRegNo());
            viewHolder.regNoMore.setText(mDataset.get(position).getSTPRegNo());

            // The installment block is shown for STP and hidden for SWP, so it is set on every
            // bind.
            viewHolder.installLayout.setVisibility(View.VISIBLE);
            if(mDataset.get(position).getInstallmentAmt()!=null) {
                // The amount string is parsed to a double and formatted with the shared
                // Common.intf formatter after the rupee symbol; a missing amount shows the symbol
                // followed by 0.0.
                viewHolder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + " "+Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentAmt())));
                viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " "+Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentAmt())));
            }else {
                viewHolder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
                viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
            }

            viewHolder.unitAmountLabel.setText("Amount");
            viewHolder.unitLabelMore.setText("Amount");
        }
        else {
            // SWP rows reuse the STP views under different labels: transferScheme holds the folio
            // and installmentPaidDate holds the installment count.
            viewHolder.schemeName.setText(WordUtils.capitalize(mDataset.get(position).getSchemeName().toLowerCase()));
            viewHolder.schemeNameMore.setText(WordUtils.capitalize(mDataset.get(position).getSchemeName().toLowerCase()));
            viewHolder.transferScheme.setText(mDataset.get(position).getFolioNo());

            viewHolder.type.setText("SWP");
            viewHolder.typeMore.setText("SWP");
            viewHolder.folioNo.setText(mDataset.get(position).getFolioNo());

            viewHolder.prevInstallLabel.setText("No. of Installment Paid");
            viewHolder.folioLabel.setText("Previous Installment Count");
            viewHolder.transferLabel.setText("Folio");
            viewHolder.regLabel.setText("SWP Registration No.");

            viewHolder.regNo.setText(mDataset.get(position).getSWPRegNo());
            viewHolder.regNoMore.setText(mDataset.get(position).getSWPRegNo());

            if (mDataset.get(position).getNo_OfInstallmentsPaid()!=null && !mDataset.get(position).getNo_OfInstallmentsPaid().isEmpty()
                    && !mDataset.get(position).getNo_OfInstallmentsPaid().equalsIgnoreCase("null"))
                viewHolder.installmentPaidDate.setText(mDataset.get(position).getNo_OfInstallmentsPaid());
            else
                viewHolder.installmentPaidDate.setText("NA");

            viewHolder.unitAmountLabel.setText("Amount/Units");
            viewHolder.unitLabelMore.setText("Amount/Units");

            viewHolder.installLayout.setVisibility(View.GONE);
            // The amount is shown with the rupee symbol only when it is positive; otherwise the
            // units are shown without the symbol. For example, amount "0" with units "125.5"
            // displays the formatted units, and "0.0" appears when both are missing.
            if(mDataset.get(position).getInstallmentAmt()!=null && Double.parseDouble(mDataset.get(position).getInstallmentAmt())>0) {
                viewHolder.amount.setText(context.getResources().getString(R.string.rupee_symbol) + " "+Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentAmt())));
                viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " "+Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentAmt())));
            }else if(mDataset.get(position).getInstallmentUnits()!=null) {
                viewHolder.amount.setText(Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentUnits())));
                viewHolder.amountMore.setText(Common.intf.format(Double.parseDouble(mDataset.get(position).getInstallmentUnits())));
            }else {
                viewHolder.amount.setText("0.0");
                viewHolder.amountMore.setText("0.0");
            }
        }

        // Frequency is shown capitalised on the folded face and as its first letter on the
        // unfolded face, so "MONTHLY" gives "Monthly" and "M"; the value must be non-null and
        // non-empty.
        viewHolder.frequency.setText(WordUtils.capitalize(mDataset.get(position).getFrequencyType().toLowerCase()));
        viewHolder.frequencyMore.setText(mDataset.get(position).getFrequencyType().substring(0, 1));
        // The same three missing forms as above map to "NA" on both faces.
        if (mDataset.get(position).getDueDate() != null && !mDataset.get(position).getDueDate().isEmpty()
                && !mDataset.get(position).getDueDate().equalsIgnoreCase("null")) {
            viewHolder.dueDate.setText(mDataset.get(position).getDueDate());
            viewHolder.dueDateMore.setText(mDataset.get(position).getDueDate());
        } else {
            viewHolder.dueDate.setText("NA");
            viewHolder.dueDateMore.setText("NA");
        }

        // Holds a colour resource id, not a colour value, and is assigned only in the four
        // recognised frequency branches.
        int color;
        // Matching ignores case, so "monthly" and "MONTHLY" both pick the monthly colour.
        if(mDataset.get(position).getFrequencyType().equalsIgnoreCase("Monthly")) {
            viewHolder.frequencyLayout.setBackgroundColor(context.getResources().getColor(R.color.freq_monthly));
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
            viewHolder.frequency.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
            color = R.color.freq_monthly;
            viewHolder.frequencyMore.setTextColor(context.getResources().getColor(color));
            viewHolder.typeMore.setTextColor(context.getResources().getColor(color));
            viewHolder.type.setTextColor(context.getResources().getColor(color));
        }
        else if(mDataset.get(position).getFrequencyType().equalsIgnoreCase("Quarterly")) {
            color = R.color.freq_quarterly;
            viewHolder.typeMore.setTextColor(context.getResources().getColor(color));
            viewHolder.type.setTextColor(context.getResources().getColor(color));
            viewHolder.frequencyLayout.setBackgroundColor(context.getResources().getColor(color));
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            viewHolder.frequency.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            viewHolder.frequencyMore.setTextColor(context.getResources().getColor(color));
        }
        else if(mDataset.get(position).getFrequencyType().equalsIgnoreCase("Halfyearly")) {
            color = R.color.freq_halfyearly;
            viewHolder.typeMore.setTextColor(context.getResources().getColor(color));
            viewHolder.type.setTextColor(context.getResources().getColor(color));
            viewHolder.frequencyLayout.setBackgroundColor(context.getResources().getColor(color));
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            viewHolder.frequency.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            viewHolder.frequencyMore.setTextColor(context.getResources().getColor(color));
        }
        else if(mDataset.get(position).getFrequencyType().equalsIgnoreCase("Yearly")) {
            // Any frequency other than these four returns the cell as bound so far and skips
            // initialize.
            color = R.color.freq_annually;
            viewHolder.typeMore.setTextColor(context.getResources().getColor(color));
            viewHolder.type.setTextColor(context.getResources().getColor(color));
            viewHolder.frequencyLayout.setBackgroundColor(context.getResources().getColor(color));
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            viewHolder.frequencyMore.setTextColor(context.getResources().getColor(color));
        }
        else
            return cell;


            // Configures the folding cell with the adapter's fixed fields and the resolved
            // frequency colour.
            cell.initialize(cardRadius,animationDuration,context.getResources().getColor(color), cardElevation);
        return cell;
    }

    /**
     * Removing a position that is not in the set changes nothing.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips the position's membership, so toggling position 4 twice leaves it absent again.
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
     * Replaces both the visible and master lists with the given rows, so any previous filter is
     * dropped and later filters search the new data.
     */
    public void updateData(ArrayList<STPDueReport> mDataset) {
        this.mDataset.clear();
        this.mDataset.addAll(mDataset);
        // Refilled from the visible list just built, so both lists start with the same rows.
        this.mDatasetFilter.clear();
        this.mDatasetFilter.addAll(this.mDataset);
        notifyDataSetChanged();
    }

    // View lookup cache
    class HeaderViewHolder {
        /**
         * The only view of the header layout that the adapter writes to.
         */
        TextView headerText;
    }

    // View lookup cache
    public class ViewHolder {
        /**
         * Fields ending in More belong to the unfolded face and mirror the folded-face fields with
         * the same stem.
         */
        TextView schemeName;
        TextView type;
        VerticalTextView frequency;
        LinearLayout colorLayout,frequencyLayout,installLayout;
        TextView dueDate,schemeNameMore,amountMore,dueDateMore,mandateIdMore,regNoMore,frequencyMore,typeMore;
        android.widget.TextView amount,folioNo,installmentPaidDate,installmentsPaidCount,regNo,transferScheme,
                installmentPaidLabel,prevInstallLabel,folioLabel,transferLabel,regLabel,unitAmountLabel,unitLabelMore;
    }
}
