/*
 * Runs a filter screen for an order-status report: the user picks any of two statuses, any of
 * three transaction types and an optional date range, and the choices go back to the caller as
 * intent extras. onResume builds the check-box rows once from the launching intent's extras. Each
 * check change rewrites a comma-joined filter string and its summary label, and the two date
 * pickers keep startDate and endDate in order against each other. The back-arrow button runs
 * ApplyFilter, which checks the date fields before doFilter returns the result, while the clear
 * button resets every piece of state and rebuilds unchecked rows.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MultiSelectData;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderStatusReportFilterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The add* layouts hold the inflated check-box rows and are expanded or collapsed as an
     * accordion; the other two are the tappable section headers.
     */
    LinearLayout statusLayout,txnTypeLayout,addTxnTypeLayout,addStatusLayout;
    ArrayList<MultiSelectData> txnTypeOptions,statusOptions;
    TextView statusText,txnTypeText;
    MessageDialogFragment messageDialog;
    /**
     * Comma-joined selected option texts, such as "Buy,Sell", rebuilt by setStatus and setTxnType
     * and returned by doFilter.
     */
    String statusFilter,txnTypeFilter;
    /**
     * Picker-side copies of the chosen dates, used only to compare one picker's choice against the
     * other; the edit-text fields hold what is returned.
     */
    String endDate,startDate;
    EditText fromDateField,toDateField;
    ImageView closeButton,clearButton;
    /**
     * Guards onResume so the rows and their checks are built only on the first resume, not again
     * each time the activity comes back to the front.
     */
    boolean initialized;
    /**
     * Compared against the request code in onActivityResult; results with any other code are
     * ignored.
     */
    int resultRequestCode = 100;
    /**
     * Reset to 0 each time a picker opens; a rejected date shows the dialog only while the count
     * is even, so the first rejection shows it, the second does not, the third does again.
     */
    int dateErrorCount = 0;


    /**
     * Rebuilds the status rows from statusOptions, one inflated row per option, and pre-checks the
     * ones named in selectedStatusValues. Passing null, as ClearFiler does, only redraws rows from
     * each option's current selected flag being ignored, so rows come out unchecked and the
     * summary is not refreshed.
     */
    public void AddStatusView(ArrayList<String> selectedStatusValues) {

            // Clears old rows first so repeated calls do not stack duplicate check boxes.
            addStatusLayout.removeAllViews();

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            for (int a = 0; a < statusOptions.size(); a++) {

                View view = layoutInflater.inflate(R.layout.row_multiselection, null);
                 final   CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
               // The row index is stored as the tag so the listener can find its option in
               // statusOptions.
               checkBox.setTag(a);

                // Attached before setChecked below, so pre-checking a row also fires this
                // listener, which updates the option and calls setStatus.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        int pos = Integer.parseInt(checkBox.getTag().toString());
                        statusOptions.get(pos).setSelected(isChecked);
                        setStatus();

                    }
                });
                checkBox.setText(statusOptions.get(a).getValue());

                if (selectedStatusValues!=null) {
                    // Matching is against the option text in upper case, so an incoming value
                    // "VALID" checks the Valid row while "Valid" does not.
                    if (selectedStatusValues.contains(statusOptions.get(a).getValue().toUpperCase())) {
                        statusOptions.get(a).setSelected(true);
                        checkBox.setChecked(true);
                    }
                }
                addStatusLayout.addView(view);

            }

            // Refreshes the summary once after all rows exist, then empties the caller's list.
            if (selectedStatusValues!=null) {
                setStatus();
                selectedStatusValues.clear();
            }
    }

    /**
     * Same row-building logic as AddStatusView, applied to the transaction-type options and the
     * txnType summary.
     */
    public void AddTxnView(ArrayList<String> selectedTxnValues) {

        addTxnTypeLayout.removeAllViews();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int a = 0; a < txnTypeOptions.size(); a++) {
            View view = layoutInflater.inflate(R.layout.row_multiselection, null);
            final   CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
            checkBox.setTag(a);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int pos = Integer.parseInt(checkBox.getTag().toString());
                    txnTypeOptions.get(pos).setSelected(isChecked);
                    setTxnType();

                }
            });

            checkBox.setText(txnTypeOptions.get(a).getValue());

            if (selectedTxnValues!=null) {
                // As with statuses, "BUY" in the list checks the Buy row, compared against the
                // upper-cased option text.
                if (selectedTxnValues.contains(txnTypeOptions.get(a).getValue().toUpperCase())) {
                    txnTypeOptions.get(a).setSelected(true);
                    checkBox.setChecked(true);
                }
            }
            addTxnTypeLayout.addView(view);
        }

        if (selectedTxnValues!=null) {
            setTxnType();
            selectedTxnValues.clear();
        }

    }

    /**
     * Accepts either no dates or both dates; only one filled shows a toast and keeps the screen
     * open. With both, equal dates pass, since only a from-date after the to-date is rejected.
     * Both empty goes straight to doFilter with empty date extras.
     */
    public void ApplyFilter() {

        String from = fromDateField.getText().toString();
        String to = toDateField.getText().toString();

        // True when exactly one of the two fields is empty.
        if ((!from.equalsIgnoreCase("") && to.equalsIgnoreCase("")) || (from.equalsIgnoreCase("") && !to.equalsIgnoreCase("")))
            Toast.makeText(this, "Please select both date.", Toast.LENGTH_SHORT).show();
        else if(!from.equalsIgnoreCase("") && !to.equalsIgnoreCase(""))
        {

            // These fields are parsed with the English locale, the same one the pickers fill them
            // for. A parse failure lands in the catch, and the activity stays open.
            DateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date fromDate;
            Date toDate;

            try {
                fromDate = sdf.parse(from);
                toDate = sdf.parse(to);

                if (fromDate.after(toDate)) {
                    Toast.makeText(this, "From date should be less than to date", Toast.LENGTH_SHORT).show();
                } else {

                    doFilter();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }else{
            doFilter();
        }


    }

    /**
     * Resets filter strings, summaries, both date fields and the picker copies, then unselects
     * every option so the rebuilt rows come out unchecked. Both sections are collapsed afterwards.
     */
    public void ClearFiler() {

        statusFilter = "";
        txnTypeFilter = "";
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        txnTypeText.setText("");
        txnTypeText.setVisibility(View.GONE);
        fromDateField.setText("");
        toDateField.setText("");
        startDate = "";
        endDate = "";

        if (txnTypeOptions!= null && txnTypeOptions.size()>0){
            for(int a=0;a<txnTypeOptions.size();a++){
                if(txnTypeOptions.get(a).getSelected())
                    txnTypeOptions.get(a).setSelected(false);
            }
        }
        if (statusOptions!= null && statusOptions.size()>0){
            for(int a=0;a<statusOptions.size();a++){
                if(statusOptions.get(a).getSelected())
                    statusOptions.get(a).setSelected(false);
            }
        }

        // Null arguments skip the pre-check and summary steps, which is fine here since the
        // summaries were already hidden above.
        AddStatusView(null);
        AddTxnView(null);

        Common.collapse(addStatusLayout);
        Common.collapse(addTxnTypeLayout);

    }

    /**
     * Returns the current filter state to the caller under the keys "status", "txnType",
     * "fromDate" and "toDate" with result code 105, then closes. Filter strings may still be null
     * if the intent had no such extra and nothing was ever toggled.
     */
    public void doFilter() {

        Intent intent = new Intent();
        intent.putExtra("status", statusFilter);
        intent.putExtra("txnType", txnTypeFilter);
        intent.putExtra("fromDate", fromDateField.getText().toString());
        intent.putExtra("toDate", toDateField.getText().toString());
        // The caller has to check for 105 rather than the standard RESULT_OK to read these extras.
        setResult(105, intent);
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only one date is applied per result: a non-null "fromDate" wins and any "toDate" in the
        // same intent is ignored.
        if (requestCode == resultRequestCode && intent != null) {
            if (intent.getStringExtra("fromDate") != null)
                fromDateField.setText(intent.getStringExtra("fromDate"));
            else if (intent.getStringExtra("toDate") != null) {
                toDateField.setText("");
                toDateField.setText(intent.getStringExtra("toDate"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Plain system back; unlike the back-arrow button it skips ApplyFilter and doFilter, so no
        // filter extras are set.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back-arrow button applies the filter rather than discarding changes.
        if (v.getId() == R.id.imgBtnClose){
            ApplyFilter();
        }
        else if (v.getId() == R.id.imgright){
            ClearFiler();
        }
        else if(v.getId()==R.id.layoutStatus){
            // Opening one section collapses the other, so at most one list of check boxes is shown
            // at a time.
            if(addStatusLayout.getVisibility()==View.VISIBLE){
                Common.collapse(addStatusLayout);
            }else {
                Common.expand(addStatusLayout);
                Common.collapse(addTxnTypeLayout);
            }
        }
        else if(v.getId()==R.id.layoutTxnType){
            if(addTxnTypeLayout.getVisibility()==View.VISIBLE){
                Common.collapse(addTxnTypeLayout);
            }else {
                Common.expand(addTxnTypeLayout);
                Common.collapse(addStatusLayout);
            }
        }
        else if (v.getId() == R.id.fromDate) {
            dateErrorCount = 0;

            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(OrderStatusReportFilterActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // monthOfYear is zero-based, so it indexes Common.monthname directly;
                            // for day 5 and monthOfYear 2 the text is "5 " + Common.monthname[2] +
                            // " " + year.
                            startDate = Integer.toString(dayOfMonth)
                                    + " "
                                    + Common.monthname[monthOfYear]
                                    + " "
                                    + Integer.toString(year);

                            // Only checked when a to-date already exists; on an earlier to-date
                            // the choice is dropped and the method returns without filling the
                            // field.
                            if (endDate != null && !endDate.isEmpty()) {
                                try {

                                    DateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                                    Date endingDt = sdf.parse(endDate);
                                    Date startingDt = sdf.parse(startDate);


                                    // A from-date equal to the to-date is kept, since only a
                                    // strictly earlier to-date fails.
                                    if (endingDt.before(startingDt)) {
                                        startDate = "";
                                        if (dateErrorCount % 2 == 0) {
                                            showMessageDialog("From Date should be Less than or equal to to date");
                                            fromDateField.setText("");
                                        }
                                        dateErrorCount = dateErrorCount + 1;
                                        return;
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                            fromDateField.setText(startDate);
                        }
                    }, mYear, mMonth, mDay);

            // Limits choices to the window from 30 days back up to today.
            Calendar minMonth = Calendar.getInstance();
            minMonth.setTime(new Date());
            minMonth.add(Calendar.DATE, -30);

            datePickerDialog.getDatePicker().setMinDate(minMonth.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
        else if (v.getId() == R.id.toDate) {
            dateErrorCount = 0;

            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(OrderStatusReportFilterActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Built the same way as startDate, from the zero-based month index
                            // into Common.monthname.
                            endDate = Integer.toString(dayOfMonth)
                                    + " "
                                    + Common.monthname[monthOfYear]
                                    + " "
                                    + Integer.toString(year);

                            if (startDate != null && !startDate.equalsIgnoreCase("")) {
                                try {

                                    DateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);

                                    // Here endingDt holds the parsed from-date and startingDt the
                                    // parsed to-date, so the test rejects a to-date earlier than
                                    // the from-date; equal dates pass.
                                    Date endingDt = sdf.parse(startDate);
                                    Date startingDt = sdf.parse(endDate);

                                    if (endingDt.after(startingDt)) {
                                        endDate = "";
                                        if (dateErrorCount % 2 == 0) {
                                            showMessageDialog("To Date should be Greater than or equal to from date");
                                            toDateField.setText("");
                                        }
                                        dateErrorCount = dateErrorCount + 1;
                                        return;
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                            toDateField.setText(endDate);

                        }
                    }, mYear, mMonth, mDay);

            // Same 30-days-back to today window as the from-date picker.
            Calendar minMonth = Calendar.getInstance();
            minMonth.setTime(new Date());
            minMonth.add(Calendar.DATE, -30);

            datePickerDialog.getDatePicker().setMinDate(minMonth.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    /**
     * Only binds views and click handlers; the option rows depend on intent extras and are built
     * in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status_report_filter);

        statusLayout = findViewById(R.id.layoutStatus);
        txnTypeLayout = findViewById(R.id.layoutTxnType);
        addTxnTypeLayout = findViewById(R.id.layoutaddTxnType);
        addStatusLayout = findViewById(R.id.layoutAddStatus);
        statusText = findViewById(R.id.status);
        txnTypeText = findViewById(R.id.txnType);
        closeButton = findViewById(R.id.imgBtnClose);
        closeButton.setImageResource(R.drawable.ic_back_arrow);
        clearButton = findViewById(R.id.imgright);
        clearButton.setImageResource(R.drawable.ic_clear_filter);
        fromDateField = findViewById(R.id.fromDate);
        toDateField = findViewById(R.id.toDate);
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        txnTypeLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;

            // The date fields are filled only when both extras are present, so a lone date from
            // the caller is dropped.
            if (getIntent().getStringExtra("fromDate") != null && getIntent().getStringExtra("toDate") != null) {
                fromDateField.setText(getIntent().getStringExtra("fromDate"));
                toDateField.setText(getIntent().getStringExtra("toDate"));
            }

            // These separate extras seed the picker-side comparison dates and may be null, which
            // the picker handlers allow.
            startDate = getIntent().getStringExtra("startDate");
            endDate = getIntent().getStringExtra("endDate");

            statusOptions = new ArrayList<>();
            statusOptions.add(new MultiSelectData(1,"Valid"));
            statusOptions.add(new MultiSelectData(2,"Invalid"));

            ArrayList<String> selectedStatusValues = new ArrayList<>();

            if(getIntent().getStringExtra("status")!=null){
                statusFilter = getIntent().getStringExtra("status");
                // Splits the incoming comma-joined string, trims each part and skips empty ones;
                // "Valid, ,Invalid" gives the list Valid and Invalid.
                for(int i=0;i< statusFilter.split(",").length;i++){
                    if (!statusFilter.split(",")[i].trim().equalsIgnoreCase("")) {

                        selectedStatusValues.add(statusFilter.split(",")[i].trim());
                    }
                }
            }

            AddStatusView(selectedStatusValues);

            txnTypeOptions = new ArrayList<>();
            txnTypeOptions.add(new MultiSelectData(1,"Buy"));
            txnTypeOptions.add(new MultiSelectData(2,"Sell"));
            txnTypeOptions.add(new MultiSelectData(3,"XSIP"));

            ArrayList<String> selectedTxnValues = new ArrayList<>();

            if(getIntent().getStringExtra("txnType")!=null){
                txnTypeFilter = getIntent().getStringExtra("txnType");
                for(int i=0;i< txnTypeFilter.split(",").length;i++){
                    if (!txnTypeFilter.split(",")[i].trim().equalsIgnoreCase("")) {

                        selectedTxnValues.add(txnTypeFilter.split(",")[i].trim());
                    }
                }
            }

            AddTxnView(selectedTxnValues);


        }
        ((AppController) getApplicationContext()).onActivityResumed(OrderStatusReportFilterActivity.this);
    }

    /**
     * Joins the selected status texts with commas and trims the trailing one: Valid and Invalid
     * selected gives "Valid,Invalid," then "Valid,Invalid", and the label reads "2 Status
     * Selected". One selection shows its own text, and none hides the label. With no options yet,
     * statusFilter is left unchanged.
     */
    public void setStatus() {

        if (statusOptions!= null && statusOptions.size()>0){
            statusFilter = "";
            int count = 0;
            for(int a=0;a<statusOptions.size();a++){
                if(statusOptions.get(a).getSelected()){
                    statusFilter += statusOptions.get(a).getValue() + ",";
                    count += 1;
                }
            }
            if (statusFilter.length() >= 1) {
                statusFilter = statusFilter.substring(0, statusFilter.length() - 1);
                if(count > 1) {
                    statusText.setText(String.valueOf(count) +" Status Selected");
                }else{
                    statusText.setText(statusFilter);
                }

                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setText("");
                statusText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Works like setStatus for transaction types; selecting Buy and XSIP gives "Buy,XSIP" and the
     * label "2 Type Selected".
     */
    public void setTxnType() {

        if (txnTypeOptions!= null && txnTypeOptions.size()>0){
            txnTypeFilter = "";
            int count = 0;
            for(int a=0;a<txnTypeOptions.size();a++){
                if(txnTypeOptions.get(a).getSelected()){
                    txnTypeFilter += txnTypeOptions.get(a).getValue() + ",";
                    count += 1;
                }
            }
            if (txnTypeFilter.length() >= 1) {
                txnTypeFilter = txnTypeFilter.substring(0, txnTypeFilter.length() - 1);
                if(count > 1) {
                    txnTypeText.setText(String.valueOf(count) +" Type Selected");
                }else{
                    txnTypeText.setText(txnTypeFilter);
                }
                txnTypeText.setVisibility(View.VISIBLE);
            } else {
                txnTypeText.setText("");
                txnTypeText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Kept in a field so the button callbacks can dismiss it; either button only closes the
     * dialog.
     */
    public void showMessageDialog(String msg) {
        messageDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {
                messageDialog.dismiss();
            }
        });

        messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");

    }
}
