/*
 * Backs a RecyclerView of group member clients, each row with code, name, an as-on date, summary
 * and detail checkboxes and a download action. The clients list is held by reference, so checkbox
 * and date edits are written into the caller's own GroupMemberUCCAccess objects. A download tap
 * hands the row's object to clickListener.setObject. A date tap opens a picker capped at the
 * current time.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InvestmentSummaryClient extends RecyclerView.Adapter<InvestmentSummaryClient.ViewHolder> {
    ArrayList<GroupMemberUCCAccess> clients;
    Context context;
    Interface_methods.setClickObject clickListener;
    /**
     * The list is stored as given, not copied, so the caller and this adapter share it.
     */
    public InvestmentSummaryClient(Context context,ArrayList<GroupMemberUCCAccess> clients, Interface_methods.setClickObject  clickListener) {
        this.clients=clients;
        this.context=context;
        this.clickListener=clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView clientCode,ClientName,downloadPdf;
        public TextView asOnDate;
        public CheckBox chkSummary,chkDetail;
        public ViewHolder(View v) {
            super(v);
            clientCode=(TextView)v.findViewById(R.id.clientCode);
            ClientName=(TextView)v.findViewById(R.id.clientName);
            asOnDate=(TextView)v.findViewById(R.id.edtAsonDate);
            downloadPdf=(TextView)v.findViewById(R.id.downloadPdf);
            chkSummary=(CheckBox)v.findViewById(R.id.summary);
            chkDetail=(CheckBox)v.findViewById(R.id.detail);
        }
    }

    @Override
    public InvestmentSummaryClient.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_investmentsummary, parent, false);
        InvestmentSummaryClient.ViewHolder vh = new InvestmentSummaryClient.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final InvestmentSummaryClient.ViewHolder holder, int position) {
        GroupMemberUCCAccess clientline = clients.get(position);
        holder.ClientName.setText(clientline.getClientName());
        holder.clientCode.setText(clientline.getClientCode()+" : ");
        holder.asOnDate.setText(clientline.getDOB());

        holder. asOnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time through getAdapterPosition, so it follows the
                // row if items shift after binding.
                openDatePicker(v,holder.getAdapterPosition());
            }
        });

        holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.setObject(clients.get(holder.getAdapterPosition()));
            }
        });
        holder.chkSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clients.get(holder.getAdapterPosition()).setSummary(isChecked);
            }
        });
        holder.chkDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clients.get(holder.getAdapterPosition()).setDetail(isChecked);
            }
        });
        // Restores each checkbox from the model because recycled holders keep their last checked
        // state.
        holder.chkSummary.setChecked(clients.get(holder.getAdapterPosition()).isSummary());
        holder.chkDetail.setChecked(clients.get(holder.getAdapterPosition()).isDetail());
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    /**
     * Opens on today's date. On selection it builds day, month and year as "d M yyyy" text,
     * converts it with Common.convertDate using pattern "dd MM yyyy", and shows and stores the
     * result.
     */
    private void openDatePicker(final View view, final int position) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        try {
                            // If the tapped view is not an AppCompatTextView, the cast throws, the
                            // catch prints it, and nothing is stored.
                            AppCompatTextView edt = (AppCompatTextView) view;
                            String startDayEND = String.valueOf(dayOfMonth);
                            // DatePicker months are zero-based
                            String startMonthEND = String.valueOf(monthOfYear + 1);
                            edt.setText(Common.convertDate(String.valueOf(startDayEND) + " " + String.valueOf(startMonthEND) + " " + String.valueOf(year), "dd MM yyyy"));
                            // Stores the displayed text, not a date object, in the item at the
                            // position captured when the picker opened.
                            clients.get(position).setDOB(edt.getText().toString());
                            notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        // Setting the maximum to now keeps future dates from being chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }
}
