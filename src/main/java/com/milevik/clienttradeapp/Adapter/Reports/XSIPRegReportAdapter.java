/*
 * Adapts XSIP registration report records into a sticky-header list. Rows are grouped under
 * headers keyed by client code, and each row is a folding cell. The adapter keeps a full copy of
 * the records in allReports and shows the subset in xsipregrptlst. filter and setFilterData
 * rebuild that subset and call notifyDataSetChanged, and every adapter callback reads positions
 * from the subset. getView formats one record into a recycled cell through a cached ViewHolder and
 * tints the cell by SIP frequency. A tap on the payment link passes that row's record to the
 * supplied listener, while the registerFold, registerUnfold and registerToggle methods track which
 * positions are open.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Every position, header id and click lookup indexes xsipregrptlst, so those positions always
 * refer to the currently filtered list, not to the original order.
 */
public class XSIPRegReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Holder of the cell most recently bound by getView, shared between calls and reassigned on
     * every bind.
     */
    ViewHolder currentHolder;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;
    /**
     * Rows currently shown, always a subset of allReports in the same relative order.
     */
    private ArrayList<XSIPRegReport> xsipregrptlst = new ArrayList<XSIPRegReport>();
    /**
     * Unfiltered master copy that filter searches; only the constructor and setFilterData write
     * it.
     */
    ArrayList<XSIPRegReport> allReports = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Scratch values overwritten per bind in getView; because they are fields, a failed date parse
     * leaves the previous row's value in place.
     */
    private String Schemename;
    private String Amount;
    private String sipregdate;
    private String sipstartdate;
    private String sipenddate;
    private String frequency;
    private String status;
    /**
     * These three values are passed to cell.initialize on every bind, so each recycled cell is
     * re-initialised with the same settings.
     */
    int animationDuration = 1000;
    int foldCount = 1;
    int foldHeight = 30;
    /**
     * Positions marked open by the register methods; keys are list positions, so after filtering
     * they point at whatever record now sits there.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Receives the record behind a tapped payment link.
     */
    private Interface_methods.setClickObject listener;

    /**
     * Both lists are filled with addAll, so later changes to the caller's list are not seen until
     * setFilterData is called.
     */
    public XSIPRegReportAdapter(Context mContext, ArrayList<XSIPRegReport> xsiplistdata,
                                Interface_methods.setClickObject listener) {
        context = mContext;
        xsipregrptlst.addAll(xsiplistdata);
        allReports.addAll(xsipregrptlst);
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Only rows appearing below the furthest one seen animate. For example, after binding 0 to 5,
     * scrolling back to 3 shows no animation, while 6 does and raises lastPosition to 6.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.card_flip_bottom_up);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Case-insensitive substring search using the default locale; an empty query restores every
     * record.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        xsipregrptlst.clear();
        // Clearing first and rebuilding from allReports means each query starts from the full set
        // rather than narrowing the previous result.
        if (s.length() == 0) {
            xsipregrptlst.addAll(allReports);
        } else {
            for (XSIPRegReport order : allReports) {
                // A record matches on client code, client name, scheme name or status. Scheme name
                // and status are skipped when null, so "run" matches a status of "RUNNING".
                if (String.valueOf(order.getClientCode()).toLowerCase(Locale.getDefault()).contains(s) || order.getClientName().toLowerCase(Locale.getDefault()).contains(s) ||
                        (order.getSchemeName() != null && order.getSchemeName().toLowerCase(Locale.getDefault()).contains(s)) ||
                        (order.getStatus() != null && order.getStatus().toLowerCase(Locale.getDefault()).contains(s))) {
                    xsipregrptlst.add(order);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return xsipregrptlst.size();
    }

    /**
     * The client code is parsed as an int, so codes must be decimal integers, and "00123" and
     * "123" give the same header id 123; rows sharing an id share a header.
     */
    @Override
    public long getHeaderId(int position) {
        return Integer.parseInt(xsipregrptlst.get(position).getClientCode());
    }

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

        int stls = position;
        String headerTxt = "";
        headerTxt = xsipregrptlst.get(stls).getClientCode() + " - " + xsipregrptlst.get(stls).getClientName();
        holder.headerText.setText(headerTxt);
        return convertView;
    }

    /**
     * Caches the header TextView on the recycled header view so it is looked up once.
     */
    class HeaderViewHolder {
        TextView headerText;
    }

    @Override
    public Object getItem(int position) {
        return xsipregrptlst.get(position);
    }

    /**
     * Ids are plain positions, so they change whenever the filtered list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh cell has every child view looked up once into a new holder stored as its tag; a
        // recycled cell reuses the tag instead.
        FoldingCell cell = (FoldingCell) view;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(R.layout.row_xsipreg_report_list, parent, false);
            currentHolder = new ViewHolder();
            currentHolder.txtschemename = cell.findViewById(R.id.txtschemename);
            currentHolder.dateText = cell.findViewById(R.id.txtDate);
            currentHolder.dateUnfoldText = cell.findViewById(R.id.txtDateUnfold);
            currentHolder.txtamount = cell.findViewById(R.id.txtamount);
            currentHolder.txtstartdate = cell.findViewById(R.id.txtstartdate);
            currentHolder.txtenddate = cell.findViewById(R.id.txtenddate);
            currentHolder.orderstatus = cell.findViewById(R.id.orderstatus);
            currentHolder.frequencyView = cell.findViewById(R.id.txtfrequency);
            currentHolder.paidAmountMoreText = cell.findViewById(R.id.paidAmountMore);
            currentHolder.previousInstallmentMoreText = cell.findViewById(R.id.previousInstallmentMore);
            currentHolder.xsipCancelDateMoreText = cell.findViewById(R.id.xsipCancelDateMore);
            currentHolder.xsipRegDateMoreText = cell.findViewById(R.id.xsipRegDateMore);
            currentHolder.regNoMoreText = cell.findViewById(R.id.regNoMore);
            currentHolder.mandateIdMoreText = cell.findViewById(R.id.mandateIdMore);
            currentHolder.endDateMoreText = cell.findViewById(R.id.endDateMore);
            currentHolder.startDateMoreText = cell.findViewById(R.id.startDateMore);
            currentHolder.statusMoreText = cell.findViewById(R.id.statusMore);
            currentHolder.amountMoreText = cell.findViewById(R.id.amountMore);
            currentHolder.schemeNameMoreText = cell.findViewById(R.id.schemeNameMore);
            currentHolder.frequencyMoreText = cell.findViewById(R.id.txtFrequencyMore);
            currentHolder.layoutColor = cell.findViewById(R.id.layoutColor);
            currentHolder.remarkView = cell.findViewById(R.id.remarkView);
            currentHolder.childOrderNoLayout = cell.findViewById(R.id.layoutChildOrderNo);
            currentHolder.prevInstallmentsLayout = cell.findViewById(R.id.layoutPrevInstallments);
            currentHolder.cancelDateLayout = cell.findViewById(R.id.layoutCancelDate);
            currentHolder.childOrderNoMoreText = cell.findViewById(R.id.childOrderNoMore);
            currentHolder.remarkMoreText = cell.findViewById(R.id.remarkMore);
            currentHolder.paymentText = cell.findViewById(R.id.txtPayment);
            cell.setTag(currentHolder);
        } else {
            // A recycled cell is folded before rebinding whatever unfoldedIndexes holds for this
            // position.
            if (unfoldedIndexes.contains(position)) cell.fold(true);
            else cell.fold(true);
            currentHolder = (ViewHolder) cell.getTag();
        }

        final XSIPRegReport mXSIPListReport = xsipregrptlst.get(position);
        // The animation runs before the null check, so even a null entry can trigger it and
        // advance lastPosition.
        setScaleAnimation(cell, position);

        // A null entry returns the cell with whatever the recycled view last displayed.
        if (null == mXSIPListReport)
            return cell;
        // Scheme name is lowercased then word-capitalised, e.g. "AXIS BLUECHIP FUND" becomes "Axis
        // Bluechip Fund".
        Schemename = org.apache.commons.lang3.text.WordUtils.capitalize(mXSIPListReport.getSchemeName().toLowerCase());
        // Amount arrives as text and is parsed to a double before Common.decimal_format_amount
        // formats it.
        Amount = Common.decimal_format_amount.format(Double.parseDouble(mXSIPListReport.getAmount()));
        // Dates are converted from "dd/MM/yyyy" to "dd MMM yyyy". A failure on one date leaves it
        // and any later ones in this block holding the previous row's value.
        try {
            sipregdate = Common.formatDate(mXSIPListReport.getSIPRegDate(), "dd/MM/yyyy", "dd MMM yyyy");
            sipstartdate = Common.formatDate(mXSIPListReport.getSIPStartDate(), "dd/MM/yyyy", "dd MMM yyyy");
            sipenddate = Common.formatDate(mXSIPListReport.getSIPEndDate(), "dd/MM/yyyy", "dd MMM yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        frequency = mXSIPListReport.getFrequency();
        status = org.apache.commons.lang3.text.WordUtils.capitalize(mXSIPListReport.getStatus().toLowerCase());

        // Shows the payment link only when the first order is today ("Y"), payment is not "paid"
        // (or absent) and status is "running", all compared case-insensitively.
        if (mXSIPListReport.getFirstOrderToday() != null && mXSIPListReport.getFirstOrderToday().equalsIgnoreCase("Y") &&
                (mXSIPListReport.getPaymentStatus() == null || !mXSIPListReport.getPaymentStatus().equalsIgnoreCase("paid")) &&
                mXSIPListReport.getStatus().equalsIgnoreCase("running"))
            currentHolder.paymentText.setVisibility(View.VISIBLE);
        else
            currentHolder.paymentText.setVisibility(View.GONE);

        // The position is stored on the view rather than captured, so the click reads the position
        // of the most recent bind.
        currentHolder.paymentText.setTag(position);
        currentHolder.paymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (Integer) view.getTag();
                listener.setObject(xsipregrptlst.get(tag));
            }
        });

        // Both the R.string.rs-prefixed text and the previous-installments text are built from
        // getInstalementsPaid.
        currentHolder.paidAmountMoreText.setText(context.getResources().getString(R.string.rs) + " "
                + String.valueOf(mXSIPListReport.getInstalementsPaid()));
        currentHolder.previousInstallmentMoreText.setText(String.valueOf(mXSIPListReport.getInstalementsPaid()));
        // Cancellation date uses a "dd-MM-yyyy" input pattern, unlike the slash pattern above; if
        // parsing throws, the view keeps its recycled text.
        if (mXSIPListReport.getSIPCancellationDate() != null && !mXSIPListReport.getSIPCancellationDate().isEmpty()) {
            try {
                currentHolder.xsipCancelDateMoreText.setText(Common.formatDate(mXSIPListReport.getSIPCancellationDate(),
                        "dd-MM-yyyy", "dd MMM yyyy"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            currentHolder.xsipCancelDateMoreText.setText("NA");

        // This and the following optional fields show "NA" when null or empty, so recycled cells
        // never keep a stale value.
        if (mXSIPListReport.getSIPRegNo() != null && !mXSIPListReport.getSIPRegNo().isEmpty())
            currentHolder.regNoMoreText.setText(mXSIPListReport.getSIPRegNo());
        else
            currentHolder.regNoMoreText.setText("NA");

        if (mXSIPListReport.getMandateID() != null && !mXSIPListReport.getMandateID().isEmpty())
            currentHolder.mandateIdMoreText.setText(mXSIPListReport.getMandateID());
        else
            currentHolder.mandateIdMoreText.setText("NA");

        currentHolder.xsipRegDateMoreText.setText(sipregdate);
        currentHolder.txtschemename.setText(Schemename);
        currentHolder.schemeNameMoreText.setText(Schemename);
        currentHolder.txtamount.setText(context.getResources().getString(R.string.rs) + " " + Amount);
        currentHolder.amountMoreText.setText(context.getResources().getString(R.string.rs) + " " + Amount);
        currentHolder.txtstartdate.setText(sipstartdate);
        currentHolder.startDateMoreText.setText(sipstartdate);
        currentHolder.txtenddate.setText(sipenddate);
        currentHolder.endDateMoreText.setText(sipenddate);
        // Folded and unfolded faces share one combined start and end date line.
        currentHolder.dateText.setText("Start Date: " + sipstartdate + "- End Date: " + sipenddate);
        currentHolder.dateUnfoldText.setText("Start Date: " + sipstartdate + "- End Date: " + sipenddate);

        // A literal "null" string is treated the same as a missing frequency.
        if (frequency != null && !frequency.equalsIgnoreCase("null") && !frequency.isEmpty()) {
            currentHolder.frequencyView.setText(org.apache.commons.lang3.text.WordUtils.capitalize(frequency.toLowerCase()));
            // The detail view shows only the first letter, e.g. "Monthly" gives "M".
            currentHolder.frequencyMoreText.setText(frequency.substring(0, 1));
        } else {
            currentHolder.frequencyView.setText("");
            currentHolder.frequencyMoreText.setText("");
        }

        // status is already capitalised, so capitalising again leaves it unchanged, e.g.
        // "Running".
        currentHolder.orderstatus.setText(org.apache.commons.lang3.text.WordUtils.capitalize(status.toLowerCase()));
        currentHolder.statusMoreText.setText(status);

        if (mXSIPListReport.getChildOrderNumber() != null && !mXSIPListReport.getChildOrderNumber().isEmpty())
            currentHolder.childOrderNoMoreText.setText(mXSIPListReport.getChildOrderNumber());
        else
            currentHolder.childOrderNoMoreText.setText("NA");

        if (mXSIPListReport.getRemarks() != null && !mXSIPListReport.getRemarks().isEmpty())
            currentHolder.remarkMoreText.setText(mXSIPListReport.getRemarks());
        else
            currentHolder.remarkMoreText.setText("NA");

        // Cancelled SIPs swap remarks and child order number for previous installments and
        // cancellation date. Both branches set all four layouts because cells are recycled.
        if (status.equalsIgnoreCase("Cancelled")) {
            currentHolder.remarkView.setVisibility(View.GONE);
            currentHolder.childOrderNoLayout.setVisibility(View.GONE);
            currentHolder.prevInstallmentsLayout.setVisibility(View.VISIBLE);
            currentHolder.cancelDateLayout.setVisibility(View.VISIBLE);
        } else {
            currentHolder.remarkView.setVisibility(View.VISIBLE);
            currentHolder.childOrderNoLayout.setVisibility(View.VISIBLE);
            currentHolder.prevInstallmentsLayout.setVisibility(View.GONE);
            currentHolder.cancelDateLayout.setVisibility(View.GONE);
        }

        // A missing frequency gets the daily colour
        if ("Monthly".equalsIgnoreCase(frequency)) {
            // Frequency match ignores case, so "MONTHLY" also takes this branch; any unrecognised
            // value such as "Weekly" falls through to the final branch.
            currentHolder.layoutColor.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_monthly)));
            currentHolder.frequencyView.setBackgroundColor(context.getResources().getColor(R.color.freq_monthly));
            cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.freq_monthly), foldCount);
            currentHolder.frequencyMoreText.setTextColor(context.getResources().getColor(R.color.freq_monthly));
        } else if ("Halfyearly".equalsIgnoreCase(frequency)) {
            currentHolder.layoutColor.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_halfyearly)));
            currentHolder.frequencyView.setBackgroundColor(context.getResources().getColor(R.color.freq_halfyearly));
            currentHolder.frequencyMoreText.setTextColor(context.getResources().getColor(R.color.freq_halfyearly));
            cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.freq_halfyearly), foldCount);
        } else if ("Quarterly".equalsIgnoreCase(frequency)) {
            currentHolder.layoutColor.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_quarterly)));
            currentHolder.frequencyView.setBackgroundColor(context.getResources().getColor(R.color.freq_quarterly));
            currentHolder.frequencyMoreText.setTextColor(context.getResources().getColor(R.color.freq_quarterly));
            cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.freq_quarterly), foldCount);
        } else if ("Yearly".equalsIgnoreCase(frequency)) {
            currentHolder.layoutColor.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_annually)));
            currentHolder.frequencyView.setBackgroundColor(context.getResources().getColor(R.color.freq_annually));
            cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.freq_annually), foldCount);
            currentHolder.frequencyMoreText.setTextColor(context.getResources().getColor(R.color.freq_annually));
        } else {
            currentHolder.layoutColor.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.freq_daily)));
            currentHolder.frequencyView.setBackgroundColor(context.getResources().getColor(R.color.freq_daily));
            currentHolder.frequencyMoreText.setTextColor(context.getResources().getColor(R.color.freq_daily));
            cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.freq_daily), foldCount);
        }

        return cell;
    }

    /**
     * Removing a position that is absent leaves the set unchanged.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips a position's state, e.g. calling it twice on 3 adds 3 and then removes it.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position)) registerFold(position);
        else registerUnfold(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * Replaces both lists with the new data, so any active filter query is dropped and every
     * record is shown.
     */
    public void setFilterData(ArrayList<XSIPRegReport> xsipRegReportArrayList) {
        xsipregrptlst.clear();
        allReports.clear();
        xsipregrptlst.addAll(xsipRegReportArrayList);
        allReports.addAll(xsipregrptlst);
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of a folding cell so rebinding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        public TextView txtamount;
        public TextView txtenddate;
        public TextView txtschemename;
        public TextView txtstartdate;
        TextView paidAmountMoreText;
        TextView previousInstallmentMoreText;
        TextView xsipCancelDateMoreText;
        TextView xsipRegDateMoreText;
        TextView regNoMoreText;
        TextView mandateIdMoreText;
        TextView endDateMoreText;
        TextView startDateMoreText;
        TextView statusMoreText;
        TextView amountMoreText;
        TextView schemeNameMoreText;
        TextView dateText;
        TextView dateUnfoldText;
        TextView frequencyMoreText;
        TextView paymentText;
        TextView remarkMoreText;
        TextView childOrderNoMoreText;
        LinearLayout remarkView;
        LinearLayout childOrderNoLayout;
        LinearLayout prevInstallmentsLayout;
        LinearLayout cancelDateLayout;
        VerticalTextView frequencyView;
        private TextView orderstatus;
        private LinearLayout layoutColor;
    }
}
