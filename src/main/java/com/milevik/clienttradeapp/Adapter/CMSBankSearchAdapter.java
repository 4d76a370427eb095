/*
 * Shows bank branch search results as cards with name, code, location and pincode. Tapping a card
 * hands its position and the matching CMSBranch to an OnBranchSelectedListener. Each card carries
 * its own position as a tag, and the click handler reads that tag back to find the branch.
 */
package com.milevik.clienttradeapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.CMSBranch;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class CMSBankSearchAdapter extends RecyclerView.Adapter<CMSBankSearchAdapter.DataViewHolder> {
    private CMSBankSearchAdapter.OnBranchSelectedListener onBranchSelectedListener = null;
    private ArrayList<CMSBranch> mCMSBranchList;

    public CMSBankSearchAdapter(ArrayList<CMSBranch> CMSBranchList,OnBranchSelectedListener onBranchSelectedListener) {
        mCMSBranchList = CMSBranchList;
        this.onBranchSelectedListener = onBranchSelectedListener;
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null when the adapter is built.
        return mCMSBranchList.size();
    }

    @Override
    public void onBindViewHolder(CMSBankSearchAdapter.DataViewHolder holder, int position) {
        CMSBranch cmsBranch  = mCMSBranchList.get(position);
        holder.txtBranchName.setText(cmsBranch.getCms_Branch_Short_Name());
        // String.valueOf lets fields that are not Strings be shown as text; the branch name is set
        // as is.
        holder.txtBranchCode.setText(String.valueOf(cmsBranch.getCms_Branch_Code()));
        holder.txtBranchLocation.setText(String.valueOf(cmsBranch.getCms_Location_Name()));
        holder.txtPincode.setText(String.valueOf(cmsBranch.getCms_Branch_Pincode()));
        // Stored on the card so the shared click logic can recover the row; it is reset on every
        // bind, so recycled cards always carry their current position.
        holder.mCardViewBranch.setTag(position);
        holder.mCardViewBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the tag written during binding, and takes the branch from the current
                // list at that index.
                int position = Integer.parseInt(v.getTag().toString());
                onBranchSelectedListener.OnBranchSelectedListener(position,mCMSBranchList.get(position));
            }
        });
    }

    @Override
    public CMSBankSearchAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // without adding the view, which the RecyclerView does itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cms_bank_search, parent, false);
        return new CMSBankSearchAdapter.DataViewHolder(v);
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBranchName,txtBranchCode,txtBranchLocation,txtPincode;
        private CardView mCardViewBranch;

        public DataViewHolder(View itemView) {
            super(itemView);
            txtBranchName = itemView.findViewById(R.id.txtBranchName);
            txtBranchCode = itemView.findViewById(R.id.txtBranchCode);
            txtBranchLocation = itemView.findViewById(R.id.txtBranchLocation);
            txtPincode = itemView.findViewById(R.id.txtPincode);
            mCardViewBranch = itemView.findViewById(R.id.cardViewBranch);
        }
    }

    public interface OnBranchSelectedListener {
        void OnBranchSelectedListener(int position,CMSBranch cmsBranch);
    }
}
