/*
 * Lists the details of family members in row_profile rows, and a tap on a row's email or phone
 * text starts a contact action through Common helpers. onBindViewHolder copies the name, client
 * code, phone and email from each FamilyDetail, shows an empty string for any null or empty value,
 * and shortens long names. The holder's click listeners read the text currently shown in the view
 * rather than the model, so they act on whatever the last bind wrote.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.FamilyDetail;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.ArrayList;

public class FamilyMembersAdapter extends RecyclerView.Adapter<FamilyMembersAdapter.FamilyViewHolder> {
    private ArrayList<FamilyDetail> mFamilyMembersList;
    private Context mContext;

    /**
     * The list is kept by reference, and getItemCount and onBindViewHolder read it directly.
     */
    public FamilyMembersAdapter(Context mContext, ArrayList<FamilyDetail> mFamilyMembersList) {
        this.mContext = mContext;
        this.mFamilyMembersList = mFamilyMembersList;
    }

    @Override
    public int getItemCount() {
        return mFamilyMembersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder holder, int position) {
        FamilyDetail familyDetail = mFamilyMembersList.get(position);
        // A null entry skips every setText, so the row keeps the text from its previous bind.
        if (familyDetail != null) {
            String clientName1 = "";
            if (familyDetail.getCLIENTNAME() != null && !familyDetail.getCLIENTNAME().isEmpty()) {
                String clientName = familyDetail.getCLIENTNAME();
                // The split is on a single space, so "one two three four" becomes "one four". Two
                // spaces in a row produce an empty word that still counts toward the three.
                String[] words = clientName.split(" ");
                // Three or more words: keep only the first and the last
                if (words.length >= 3) clientName1 = words[0] + " " + words[words.length - 1];
                else clientName1 = clientName;
            }
            holder.mTvName.setText(clientName1);

            // The code, phone and email follow the same rule: a null or empty value is shown as an
            // empty string, so a recycled row never keeps an old value.
            String clientCode = "";
            if (familyDetail.getCLIENTCODE() != null && !familyDetail.getCLIENTCODE().isEmpty())
                clientCode = familyDetail.getCLIENTCODE();
            holder.mTvClientCode.setText(clientCode);

            String phoneNos = "";
            if (familyDetail.getCONTACTNO() != null && !familyDetail.getCONTACTNO().isEmpty())
                phoneNos = familyDetail.getCONTACTNO();
            holder.mTvPhone.setText(phoneNos);

            String email = "";
            if (familyDetail.getEMAIL() != null && !familyDetail.getEMAIL().isEmpty())
                email = familyDetail.getEMAIL();
            holder.mTvEmail.setText(email);
        }
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile, parent, false);
        return new FamilyViewHolder(mView);
    }

    public class FamilyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvClientCode;
        private TextView mTvPhone;
        private TextView mTvEmail;

        public FamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvClientCode = itemView.findViewById(R.id.tv_client_code);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvEmail = itemView.findViewById(R.id.tv_mail);

            mTvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Email text containing commas is split into one address per part, so
                    // "a@x,b@y" gives two entries, and spaces next to the commas are kept. Text
                    // without a comma is passed as a one-element array.
                    String[] emailStr = mTvEmail.getText().toString().contains(",")?mTvEmail.getText().toString().split(","):new String[]{mTvEmail.getText().toString()};
                    Common.getEmailIntent(mContext, emailStr);
                }
            });

            mTvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole phone text is passed as it stands, including any separators it
                    // contains.
                    Common.getPhoneDialerIntent(mContext, (mTvPhone.getText().toString()));
                }
            });
        }
    }
}
