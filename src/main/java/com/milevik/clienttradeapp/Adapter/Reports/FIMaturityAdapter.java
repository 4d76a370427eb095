/*
 * Binds fixed-income maturity report rows into a RecyclerView with client name, scheme, maturity
 * date, FDR number and maturity value. mDatasetFilter keeps every report and mDataset holds the
 * rows shown. The constructor fills only mDatasetFilter, so the list stays empty until filter or
 * updateData runs. Row taps go to one static listener shared by every instance of this adapter.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.Report;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class FIMaturityAdapter extends RecyclerView.Adapter<FIMaturityAdapter.DataObjectHolder> {

    private ArrayList<Report> mDataset;
    private ArrayList<Report> mDatasetFilter;

    Context context;
    /**
     * Static, so setting it through any instance replaces it for all instances.
     */
    private static MyClickListener myClickListener;
    private int resource;

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView nameText, schemeName,maturityDate,maturityValue,fdrNo;
        public DataObjectHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.Name);
            schemeName = (TextView) itemView.findViewById(R.id.scheme_name);
            maturityDate = (TextView) itemView.findViewById(R.id.maturity_date);
            fdrNo = (TextView) itemView.findViewById(R.id.fdr_no);
            maturityValue = (TextView) itemView.findViewById(R.id.maturity_value);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener is set, and the position may be
            // RecyclerView.NO_POSITION while the item is being removed.
            if (myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Only mDatasetFilter receives c; mDataset starts empty.
     */
    public FIMaturityAdapter(ArrayList<Report> c, int resource, Context context) {
        this.mDataset = new ArrayList<Report>();
        this.mDatasetFilter = new ArrayList<Report>();

        mDatasetFilter.addAll(c);
        this.context = context;
        this.resource = resource;
    }

    /**
     * Filters on the client name alone, ignoring case in the default locale; empty text shows
     * every report.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (Report wp : mDatasetFilter) {
                if (wp.getClientName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        // Each word is capitalized after lower-casing, e.g. "ANITA RAO" becomes "Anita Rao".
        String name =  WordUtils.capitalize(mDataset.get(position).getClientName().toLowerCase());

        holder.nameText.setText(name);
        holder.schemeName.setText(WordUtils.capitalize(mDataset.get(position).getScheme().toLowerCase()));
        holder.maturityDate.setText(Common.convertDate(mDataset.get(position).getMaturityDate(), "yyyy-MM-dd HH:mm:ss"));


        // FDR numbers that are null, empty or the text "null" in any case show as "NA".
        if (mDataset.get(position).getFDRNo() != null && !mDataset.get(position).getFDRNo().isEmpty() && !mDataset.get(position).getFDRNo().equalsIgnoreCase("null")) {
            holder.fdrNo.setText(mDataset.get(position).getFDRNo());
        } else {
            holder.fdrNo.setText("NA");
        }

        if (mDataset.get(position).getAmount() != null) {
            // Present amounts are formatted with Common.intf after the rupee symbol and a space.
            holder.maturityValue.setText(context.getResources().getString(R.string.rupee_symbol)+" "+Common.intf.format(mDataset.get(position).getAmount()));
        } else {
            // The double 0.00 concatenates as "0.0", giving the rupee symbol followed directly by
            // 0.0.
            holder.maturityValue.setText(context.getResources().getString(R.string.rupee_symbol)+"" + 0.00);
        }

        holder.nameText.setTag(position);

    }



    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Replaces both lists and shows every report, discarding any filter in effect.
     */
    public void updateData(ArrayList<Report> viewModels) {
        mDataset.clear();
        mDataset.addAll(viewModels);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
