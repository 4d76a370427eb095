/*
 * Backs a sticky-header list of bank mandate registrations drawn as folding cells and grouped by
 * numeric client code. The constructor fills only mDatasetFilter, so the list shows nothing until
 * filter() or updateData() copies rows into mDataset, which every getter reads. Each bind writes
 * the fields to both the compact face and the "More" detail face. A value that is null, empty or
 * the text "null" (ignoring case) is shown as "NA". The caller passes the layout resource id, and
 * that layout must contain every view id the holder looks up.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.MandateRegistration;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MandateRegistrationReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;

    /**
     * The rows currently shown. getCount, getItem, the header methods and getView all read this
     * list.
     */
    private ArrayList<MandateRegistration> mDataset = new ArrayList<>();
    /**
     * The full snapshot that filter() searches. It is filled by the constructor and refilled by
     * updateData.
     */
    private ArrayList<MandateRegistration> mDatasetFilter = new ArrayList<MandateRegistration>();
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Layout id inflated for each new cell. Its root is cast to FoldingCell.
     */
    private int resource;
    ViewHolder holder;
    /**
     * Passed to FoldingCell.initialize on each bind, together with baseHeight, the category colour
     * and unfoldCount.
     */
    int foldHeight = 1000;
    int unfoldCount = 1;
    int baseHeight = 30;
    Context context;

    public MandateRegistrationReportAdapter(ArrayList<MandateRegistration> dataset, int resource, Context context) {

        this.mDatasetFilter.addAll(dataset);
        this.context = context;
        this.resource = resource;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Client name and code must be non-null. Status, bank name and mandate id are skipped when
     * null. An empty query copies the whole snapshot into mDataset, which is also one way to fill
     * the list after construction.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (MandateRegistration obj : mDatasetFilter) {
                if (obj.getClientName().toLowerCase(Locale.getDefault()).contains(charText)
                        || obj.getClientCode().toLowerCase(Locale.getDefault()).contains(charText)
                        || (obj.getStatus()!=null && obj.getStatus().toLowerCase(Locale.getDefault()).contains(charText))
                        || (obj.getBankName()!=null && obj.getBankName().toLowerCase(Locale.getDefault()).contains(charText))
                        || (obj.getMandateId()!=null && obj.getMandateId().toLowerCase(Locale.getDefault()).contains(charText))) {
                    mDataset.add(obj);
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
     * Uses Integer.parseInt, so a null, non-numeric or out-of-int-range code throws
     * NumberFormatException. Rows whose codes parse equal, such as "042" and "42", share a header.
     */
    @Override
    public long getHeaderId(int position) {
        String clientCode = mDataset.get(position).getClientCode();
        return Integer.parseInt(clientCode);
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
        // Code and name are concatenated as they are, so a null value appears as the text "null".
        String headerTitle = mDataset.get(position).getClientCode() + " - " + mDataset.get(position).getClientName();
        headerViewHolder.headerText.setText(headerTitle);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only if the list hands back views inflated from the same FoldingCell
        // resource.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            // binding view parts to view holder
            holder.mandateIdText = (TextView) cell.findViewById(R.id.mandate_id);
            holder.bankNameText = (TextView) cell.findViewById(R.id.bank_name);
            holder.createdDateText = (TextView) cell.findViewById(R.id.created_date);
            holder.amountText = (TextView) cell.findViewById(R.id.units_amount);
            holder.statusText = (TextView) cell.findViewById(R.id.status);
            holder.statusMoreText = (TextView) cell.findViewById(R.id.statusMore);
            holder.bankNameMoreText = (TextView) cell.findViewById(R.id.bankNameMore);
            holder.mandateIdMoreText = (TextView) cell.findViewById(R.id.mandateIdMore);
            holder.createdDateMoreText = (TextView) cell.findViewById(R.id.createdDateMore);
            holder.unitsAmountMoreText = (TextView) cell.findViewById(R.id.unitsAmountMore);
            holder.remarkMoreText = (TextView) cell.findViewById(R.id.remarkMore);
            holder.bankBranchMoreText = (TextView) cell.findViewById(R.id.bankBranchMore);
            holder.accountNoMoreText = (TextView) cell.findViewById(R.id.accNoMore);
            holder.umrnNoMoreText = (TextView) cell.findViewById(R.id.umrnNoMore);
            holder.approvedDateMoreText = (TextView) cell.findViewById(R.id.mandateApprovedDateMore);

            holder.txnTypeView = (VerticalTextView) cell.findViewById(R.id.txnType);
            holder.txnTypeMoreText = (TextView) cell.findViewById(R.id.txtTypeMore);
            holder.colorLayout = (LinearLayout) cell.findViewById(R.id.layoutColor);

            cell.setTag(holder);
        } else {
            // A reused cell is folded before rebinding, so a different row does not appear already
            // open.
            if (unfoldedIndexes.contains(position))
                cell.fold(true);
            else
                cell.fold(true);
            holder = (ViewHolder) cell.getTag();
        }

        // Treats null, empty and the text "null" in any case as missing, and shows "NA".
        if (mDataset.get(position).getMandateId() != null && !mDataset.get(position).getMandateId().isEmpty() && !mDataset.get(position).getMandateId().equalsIgnoreCase("null")) {
            holder.mandateIdText.setText("Mandate Id: " + mDataset.get(position).getMandateId());
            holder.mandateIdMoreText.setText("Mandate Id: " + mDataset.get(position).getMandateId());
        } else {
            holder.mandateIdText.setText("Mandate Id: " + "NA");
            holder.mandateIdMoreText.setText("Mandate Id: " + "NA");
        }
        holder.bankNameMoreText.setText(mDataset.get(position).getBankName());
        holder.bankNameText.setText(mDataset.get(position).getBankName());
        if (mDataset.get(position).getCreatedOn() != null && !mDataset.get(position).getCreatedOn().isEmpty() && !mDataset.get(position).getCreatedOn().equalsIgnoreCase("null")) {
            // Converts the creation date with Common.convertDate and the shared day-month-year
            // format constant.
            String createdOn = "Reg Date: " + (Common.convertDate(mDataset.get(position).getCreatedOn(), Common.dateFormat_ddMMyyyy_FD));
            holder.createdDateText.setText(createdOn);
            holder.createdDateMoreText.setText(createdOn);
        } else {
            holder.createdDateText.setText("Reg Date: " + "NA");
            holder.createdDateMoreText.setText("Reg Date: " + "NA");
        }
        // The amount is stored as text and parsed with Double.parseDouble, so non-numeric text
        // throws NumberFormatException. A null amount shows the symbol followed by 0.0.
        if (mDataset.get(position).getAmount() != null) {
            holder.amountText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(Double.parseDouble(mDataset.get(position).getAmount())));
            holder.unitsAmountMoreText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(Double.parseDouble(mDataset.get(position).getAmount())));
        }else {
            holder.amountText.setText(context.getResources().getString(R.string.rupee_symbol) + " "+0.0);
            holder.unitsAmountMoreText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
        }

        if (mDataset.get(position).getBranch() != null && !mDataset.get(position).getBranch().isEmpty() && !mDataset.get(position).getBranch().equalsIgnoreCase("null")) {
            holder.bankBranchMoreText.setText(mDataset.get(position).getBranch());
        } else {
            holder.bankBranchMoreText.setText("NA");
        }
       // The approval date is converted with the "dd/MM/yyyy" pattern. It is written only to the
       // detail face.
       if (mDataset.get(position).getAPPROVEDDATE() != null && !mDataset.get(position).getAPPROVEDDATE().isEmpty() && !mDataset.get(position).getAPPROVEDDATE().equalsIgnoreCase("null")) {
            String approved = (Common.convertDate(mDataset.get(position).getAPPROVEDDATE(), "dd/MM/yyyy"));
            holder.approvedDateMoreText.setText(approved);
        } else {
            holder.approvedDateMoreText.setText("NA");
        }
        // A null status shows "NA". Otherwise it is lowercased in the default locale, then each word is
        // capitalized, so "PENDING APPROVAL" becomes "Pending Approval".
        String status = mDataset.get(position).getStatus() != null ? WordUtils.capitalize(mDataset.get(position).getStatus().toLowerCase()) : "NA";
        holder.statusText.setText(""+ status);
        holder.statusMoreText.setText(""+ status);

        // The transaction type is fixed for this report: "NACH" on the vertical label and "N" on
        // the detail face. The label, detail text and colour strip all use the cat_fp colour.
        holder.txnTypeView.setText("NACH");
        holder.txnTypeMoreText.setText("N");
        holder.txnTypeMoreText.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.cat_fp)));
        holder.txnTypeView.setBackgroundColor(context.getResources().getColor(R.color.cat_fp));
        holder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.cat_fp)));

        // Runs on every bind, so reused cells are set up again with this adapter's heights and
        // colour.
        cell.initialize(baseHeight, foldHeight, context.getResources().getColor(R.color.cat_fp), unfoldCount);

        holder.accountNoMoreText.setText(mDataset.get(position).getAccountNumber());
        holder.remarkMoreText.setText(mDataset.get(position).getRemarks());
        // The UMRN field is set to "NA" on each bind; no value is read from the row for it.
        holder.umrnNoMoreText.setText("NA");
        return cell;
    }

    /**
     * Only bookkeeping. It removes the position from the set and does not fold any view.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips membership for the position. Like the set itself, this is keyed by index in mDataset,
     * which changes after filter().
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
     * Replaces both lists with the given rows, so the list shows them at once and later filter()
     * calls search them.
     */
    public void updateData(ArrayList<MandateRegistration> objects) {
        mDataset.clear();
        mDataset.addAll(objects);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }

    /**
     * Caches the header TextView in the header view's tag.
     */
    class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Fields ending in "More" belong to the detail face. txnTypeView and colorLayout carry the
     * category colour.
     */
    public class ViewHolder {
        TextView mandateIdText;
        TextView bankNameText;
        TextView createdDateText;
        TextView amountText;
        TextView mandateIdMoreText;
        TextView statusMoreText;
        TextView bankNameMoreText;
        TextView createdDateMoreText;
        TextView unitsAmountMoreText;
        TextView remarkMoreText;
        TextView bankBranchMoreText;
        TextView accountNoMoreText;
        TextView umrnNoMoreText;
        TextView approvedDateMoreText;


        TextView statusText;
        VerticalTextView txnTypeView;
        TextView txnTypeMoreText;
        LinearLayout colorLayout;
    }

}
