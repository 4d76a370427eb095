/*
 * Binds XSIPDue records to a sticky-header list whose rows are FoldingCell views, grouped under
 * one header per client code. The full data set sits in mDatasetFilter and the visible subset in
 * mDataset. filter and updateData rebuild mDataset and call notifyDataSetChanged, so the list asks
 * getCount, getView and getHeaderView again. getView reuses cells through a ViewHolder tag, fills
 * the plain and "More" fields, picks a colour by frequency type and initializes the cell's
 * folding. The register methods keep a set of positions marked as unfolded.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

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
import com.milevik.clienttradeapp.Models.XSIPDue;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * BaseAdapter supplies the rows and StickyListHeadersAdapter supplies the headers. Both read the
 * same mDataset by position, so a row and its header always describe the same record.
 */
public class XSIPDueReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Shared field that each getView call reassigns. It is only valid for the row currently being
     * bound.
     */
    ViewHolder viewHolder;
    Context context;
    /**
     * Starts at -1 so that position 0 counts as new and animates on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Visible rows. It stays empty after construction, so the list shows nothing until filter or
     * updateData fills it.
     */
    private ArrayList<XSIPDue> mDataset = new ArrayList<>();
    /**
     * Despite the name, this is the full, unfiltered list that filter searches.
     */
    private ArrayList<XSIPDue> mDatasetFilter = new ArrayList<>();
    private LayoutInflater mInflater;
    private int resource;
    /**
     * Positions, not records, that registerUnfold has marked. filter and updateData leave the set
     * unchanged.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    /**
     * These three values go to FoldingCell.initialize on every bind: 1000 here, then 2 and 30
     * below.
     */
    int animationDuration = 1000;
    int foldCount = 2;
    int parallaxScale = 30;
    /**
     * Copies the records into the master list only. The caller must still call filter("") or
     * updateData before any row appears.
     */
    public XSIPDueReportAdapter(ArrayList<XSIPDue> des, int textViewResourceId, Context context) {
        this.mDatasetFilter.addAll(des);
        this.context = context;
        this.resource = textViewResourceId;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Animates a view only when its position is beyond the highest one seen so far. For example,
     * after rows 0 to 5 are shown, lastPosition is 5, so rebinding row 3 while scrolling back does
     * nothing and row 6 animates. The duration set here overrides the one in the animation
     * resource.
     */
    private void setScaleAnimation(View view, int i) {
        if (i > this.lastPosition) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.card_flip_bottom_up);
            loadAnimation.setDuration(1000);
            view.startAnimation(loadAnimation);
            this.lastPosition = i;
        }
    }

    /**
     * Case-insensitive substring search in the default locale, matching client name, client code
     * or scheme name. For example, "abc" keeps a record whose code is "ABC12". Only scheme name is
     * null-checked, so name and code must be non-null.
     */
    public void filter(String str) {
        String lowerCase = str.toLowerCase(Locale.getDefault());
        this.mDataset.clear();
        // An empty query restores every record from the master list.
        if (lowerCase.length() == 0) {
            this.mDataset.addAll(this.mDatasetFilter);
        } else {
            for (XSIPDue sIPDue : this.mDatasetFilter) {
                if (sIPDue.getClientName().toLowerCase(Locale.getDefault()).contains(lowerCase) ||
                        sIPDue.getClientCode().toLowerCase(Locale.getDefault()).contains(lowerCase) ||
                        (sIPDue.getSchemeName() != null &&
                                sIPDue.getSchemeName().toLowerCase(Locale.getDefault()).contains(lowerCase))) {
                    this.mDataset.add(sIPDue);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mDataset.size();
    }

    /**
     * StickyListHeaders groups adjacent rows with equal ids under one header. The client code must
     * therefore parse as a decimal int, or parseInt throws NumberFormatException.
     */
    public long getHeaderId(int i) {
        return (long) Integer.parseInt(this.mDataset.get(i).getClientCode());
    }

    /**
     * Reuses the header view through its HeaderViewHolder tag. Its text reads, for example, "1024
     * - Client A".
     */
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder headerViewHolder;
        if (view == null) {
            headerViewHolder = new HeaderViewHolder();
            view = this.mInflater.inflate(R.layout.row_header, viewGroup, false);
            headerViewHolder.headerText = (TextView) view.findViewById(R.id.txtHeader);
            view.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) view.getTag();
        }
        headerViewHolder.headerText.setText(this.mDataset.get(i).getClientCode() + " - " + this.mDataset.get(i).getClientName());
        return view;
    }

    public Object getItem(int i) {
        return this.mDataset.get(i);
    }

    /**
     * The id is just the position, so it changes whenever filtering moves a record.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A null view means a new cell: it is inflated from the constructor's layout id, and its views
     * are looked up once and cached in the tag. The layout's root must be a FoldingCell or the
     * cast fails.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        FoldingCell fc = (FoldingCell) view;
        if (fc == null) {
            fc = (FoldingCell) this.mInflater.inflate(this.resource, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.schemeName = (TextView) fc.findViewById(R.id.scheme_name);
            viewHolder.frequency = (VerticalTextView) fc.findViewById(R.id.frequency);
            viewHolder.dueDate = (TextView) fc.findViewById(R.id.sip_due_date);
            viewHolder.unitsAmount =  (TextView) fc.findViewById(R.id.units_amount);
            viewHolder.installmentPaidDate =  (TextView) fc.findViewById(R.id.installment_paid_date);
            viewHolder.installmentPaid =  (TextView) fc.findViewById(R.id.installment_paid);

            viewHolder.schemeNameMore = (TextView) fc.findViewById(R.id.schemeNameMore);
            viewHolder.amountMore =  (TextView) fc.findViewById(R.id.amountMore);
            viewHolder.dueDateMore =  (TextView) fc.findViewById(R.id.dueDateMore);
            viewHolder.mandateIdMore =  (TextView) fc.findViewById(R.id.mandateIdMore);
            viewHolder.regNoMore =  (TextView) fc.findViewById(R.id.regNoMore);
            viewHolder.totalInstallmentsPaidMore =  (TextView) fc.findViewById(R.id.totalInstallenmtsPaidMore);
            viewHolder.colorLayout =  (LinearLayout) fc.findViewById(R.id.layoutColor);
            viewHolder.frequencyMore = (TextView) fc.findViewById(R.id.txtFrequencyMore);

            fc.setTag(viewHolder);
        } else {
            this.unfoldedIndexes.contains(i);
            // Recycled cells always start folded
            fc.fold(true);
            viewHolder = (ViewHolder) fc.getTag();
        }
        // Runs on recycled cells as well, so a cell reused for a new, higher position animates
        // again.
        setScaleAnimation(fc, i);

         viewHolder.schemeName.setText(WordUtils.capitalize(this.mDataset.get(i).getSchemeName() == null ? "" : this.mDataset.get(i).getSchemeName().toLowerCase()));
         viewHolder.schemeNameMore.setText(WordUtils.capitalize(this.mDataset.get(i).getSchemeName() == null ? "" : this.mDataset.get(i).getSchemeName().toLowerCase()));
         viewHolder.frequency.setText(this.mDataset.get(i).getFrequencyType());

        // A due date that is null, empty or the literal text "null" in any case shows "NA".
        // Otherwise it is formatted with the dd/MM/yyyy pattern.
        if (this.mDataset.get(i).getDueDate()!=null && !this.mDataset.get(i).getDueDate().isEmpty()&&
                !this.mDataset.get(i).getDueDate().equalsIgnoreCase("null")) {
            viewHolder.dueDate.setText(Common.convertDate(this.mDataset.get(i).getDueDate(), "dd/MM/yyyy"));
            viewHolder.dueDateMore.setText(Common.convertDate(this.mDataset.get(i).getDueDate(), "dd/MM/yyyy"));
        }else
        {
            viewHolder.dueDate.setText("NA");
            viewHolder.dueDateMore.setText("NA");
        }

        // A non-null amount must parse as a double. A null amount shows the rupee_symbol string
        // followed by " 0.0".
        if(this.mDataset.get(i).getInstallmentAmt()!=null) {
            viewHolder.unitsAmount.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(Double.parseDouble(this.mDataset.get(i).getInstallmentAmt())));
            viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(Double.parseDouble(this.mDataset.get(i).getInstallmentAmt())));
        }
        else
        {
            viewHolder.unitsAmount.setText(context.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
            viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
        }

        // Shows just the first letter, e.g. "Monthly" becomes "M". The frequency type must be
        // non-null and non-empty.
        viewHolder.frequencyMore.setText(this.mDataset.get(i).getFrequencyType().substring(0,1));
        viewHolder.regNoMore.setText(this.mDataset.get(i).getSIPRegnNumber());

        if (this.mDataset.get(i).getPrevPaiddate()!=null && !this.mDataset.get(i).getPrevPaiddate().isEmpty()&&
                !this.mDataset.get(i).getPrevPaiddate().equalsIgnoreCase("null")){
            viewHolder.installmentPaidDate.setText(Common.convertDate(this.mDataset.get(i).getPrevPaiddate(),"dd/MM/yyyy"));
        }
        else
        {
            viewHolder.installmentPaidDate.setText("NA");
        }

        // The same null, empty and "null" rule as the dates, but the fallback is "0".
        if (this.mDataset.get(i).getNoOfInstallmentsPaid()!=null && !this.mDataset.get(i).getNoOfInstallmentsPaid().isEmpty()&&
                !this.mDataset.get(i).getNoOfInstallmentsPaid().equalsIgnoreCase("null"))
            viewHolder.installmentPaid.setText(this.mDataset.get(i).getNoOfInstallmentsPaid());
        else
            viewHolder.installmentPaid.setText("0");

        viewHolder.mandateIdMore.setText(this.mDataset.get(i).getMandateID());
        // There is no space after the symbol here, unlike the amount fields above.
        viewHolder.totalInstallmentsPaidMore.setText( context.getResources().getString(R.string.rupee_symbol)+ this.mDataset.get(i).getTotalInstallmentAmtPaid() );

        // Colour resource for the frequency, also used as the cell's back side colour
        int color;
        // Matching ignores case. Any value other than the four named ones, including null-free
        // unknown text, falls through to the daily colour.
        if(this.mDataset.get(i).getFrequencyType().equalsIgnoreCase("Monthly")) {
            color = R.color.freq_monthly;
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
            viewHolder.frequency.setBackgroundColor(context.getResources().getColor(R.color.freq_monthly));
        } else if(this.mDataset.get(i).getFrequencyType().equalsIgnoreCase("Quarterly")) {
            color = R.color.freq_quarterly;
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_quarterly)));
            viewHolder.frequency.setBackgroundColor(context.getResources().getColor(R.color.freq_quarterly));
        } else if(this.mDataset.get(i).getFrequencyType().equalsIgnoreCase("Halfyearly")) {
            color = R.color.freq_halfyearly;
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_halfyearly)));
            viewHolder.frequency.setBackgroundColor(context.getResources().getColor(R.color.freq_halfyearly));
        } else if(this.mDataset.get(i).getFrequencyType().equalsIgnoreCase("Yearly")) {
            color = R.color.freq_annually;
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_annually)));
            viewHolder.frequency.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_annually)) );
        } else {
            color = R.color.freq_daily;
            viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_daily)));
            viewHolder.frequency.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_daily)) );
        }

        // Runs on every bind, so a recycled cell takes on the colour of its new record's
        // frequency.
        fc.initialize(parallaxScale, animationDuration, context.getResources().getColor(color), foldCount);
        return fc;
    }

    /**
     * Removing a position that is not in the set is harmless, because HashSet.remove just returns
     * false.
     */
    public void registerFold(int i) {
        this.unfoldedIndexes.remove(Integer.valueOf(i));
    }

    /**
     * Flips the recorded state. For example, calling it twice on position 4 leaves the set as it
     * was.
     */
    public void registerToggle(int i) {
        if (this.unfoldedIndexes.contains(Integer.valueOf(i))) {
            registerFold(i);
        } else {
            registerUnfold(i);
        }
    }

    public void registerUnfold(int i) {
        this.unfoldedIndexes.add(Integer.valueOf(i));
    }

    /**
     * Replaces both lists with the new records, which drops any active filter. Later filter calls
     * then search this new list.
     */
    public void updateData(ArrayList<XSIPDue> list) {
        this.mDataset.clear();
        this.mDataset.addAll(list);

        this.mDatasetFilter.clear();
        this.mDatasetFilter.addAll(this.mDataset);
        notifyDataSetChanged();
    }


    /**
     * Caches the header's TextView so that recycled header views skip findViewById.
     */
    class HeaderViewHolder {
        TextView headerText;

        HeaderViewHolder() {
        }
    }

    /**
     * Cached views of one folding cell. Each field ending in More gets a second set of values in
     * getView; for example, schemeName and schemeNameMore receive the same text.
     */
    public class ViewHolder {
        TextView schemeName;
        TextView dueDate;
        TextView unitsAmount;
        TextView installmentPaidDate;
        TextView installmentPaid;
        VerticalTextView frequency;

        TextView schemeNameMore;
        TextView amountMore;
        TextView dueDateMore;
        TextView mandateIdMore;
        TextView regNoMore;
        TextView totalInstallmentsPaidMore;
        TextView frequencyMore;
        LinearLayout colorLayout;
    }
}
