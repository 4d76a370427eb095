/*
 * Binds other-bank search results to cards in a RecyclerView. Each bind fills four text views,
 * stores the position in the card's tag and sets a fresh click listener. On a tap, the listener
 * reads the tag back and fetches the bank at that index from the shared list. It then hands
 * position and bank to OnBankSelectedListener. The bank list is held by reference and only read
 * here.
 */
package com.milevik.clienttradeapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.OtherBanks;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * Shows other-bank search results in the CMS branch card: bank name, IFSC (NEFT) code, branch
 * and MICR code. Tapping a card reports its position and the bank at that position.
 */
public class OtherBankSearchAdapter extends RecyclerView.Adapter<OtherBankSearchAdapter.DataViewHolder> {
    private OtherBankSearchAdapter.OnBankSelectedListener onBankSelectedListener = null;
    /**
     * The caller's list. getItemCount, binds and taps all read it directly, so its size must not
     * change without a notify.
     */
    private ArrayList<OtherBanks> mOtherBankList;

    public OtherBankSearchAdapter(ArrayList<OtherBanks> otherBankList, OnBankSelectedListener onBankSelectedListener) {
        mOtherBankList = otherBankList;
        this.onBankSelectedListener = onBankSelectedListener;
    }

    @Override
    public int getItemCount() {
        return mOtherBankList.size();
    }

    @Override
    public void onBindViewHolder(OtherBankSearchAdapter.DataViewHolder holder, int position) {
        OtherBanks otherBank = mOtherBankList.get(position);
        holder.txtBankName.setText(otherBank.getBANK_NAME());
        // String.valueOf lets these lines accept whatever type the getters return. A null object
        // shows as the text "null".
        holder.txtNeftCode.setText(String.valueOf(otherBank.getNEFT_CODE()));
        holder.txtBankBranch.setText(String.valueOf(otherBank.getBANK_BRANCH()));
        holder.txtMicrCode.setText(String.valueOf(otherBank.getMICR_CODE()));
        // The position is kept in the card's tag and parsed back on click, so it reflects the last
        // bind.
        holder.mCardViewBank.setTag(position);
        // A new listener replaces the card's previous one on every bind, so a recycled card never
        // fires for an old row.
        holder.mCardViewBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position as an Integer, so toString then parseInt round-trips
                // it. A card bound at 3 reports 3 and mOtherBankList.get(3).
                int position = Integer.parseInt(v.getTag().toString());
                onBankSelectedListener.OnBankSelectedListener(position, mOtherBankList.get(position));
            }
        });
    }

    @Override
    public OtherBankSearchAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cms_bank_search, parent, false);
        return new OtherBankSearchAdapter.DataViewHolder(v);
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBankName, txtNeftCode, txtBankBranch, txtMicrCode;
        private CardView mCardViewBank;

        public DataViewHolder(View itemView) {
            super(itemView);
            // The view IDs name branch fields. Here txtBranchName shows the bank name,
            // txtBranchCode the NEFT code, txtBranchLocation the branch and txtPincode the MICR
            // code.
            txtBankName = itemView.findViewById(R.id.txtBranchName);
            txtNeftCode = itemView.findViewById(R.id.txtBranchCode);
            txtBankBranch = itemView.findViewById(R.id.txtBranchLocation);
            txtMicrCode = itemView.findViewById(R.id.txtPincode);
            mCardViewBank = itemView.findViewById(R.id.cardViewBranch);
        }
    }

    public interface OnBankSelectedListener {
        void OnBankSelectedListener(int position, OtherBanks otherBank);
    }
}
