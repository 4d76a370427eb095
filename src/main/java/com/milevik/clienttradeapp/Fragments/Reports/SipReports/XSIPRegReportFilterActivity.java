/*
 * Provides a filter screen for a SIP registration report that lets the user pick statuses,
 * frequency types and a date range, then returns them to the calling screen as intent extras.
 * Prior choices arrive as extras and are applied once in onResume. Checkbox rows are rebuilt from
 * two fixed option lists, and each toggle rewrites a comma-joined filter string through setStatus
 * or setTxnType. The back-arrow button validates the dates in ApplyFilter, and doFilter hands
 * every value back with result code 105 before finishing. The clear button resets every value on
 * screen.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SipReports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The selection state lives in two places that must agree: the selected flags on the
 * MultiSelectData items and the comma-joined strings statusFilter and txnTypeFilter, which
 * setStatus and setTxnType rebuild from those flags.
 */
public class XSIPRegReportFilterActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btnClose;
    MessageDialogFragment messageDialog;
    ImageView btnClearFilter;
    LinearLayout layoutStatus, layoutTxnType, txnTypeContainer, statusContainer;
    TextView statusText, txnTypeText;
    /**
     * These are written only by the date pickers and by ClearFiler. Dates prefilled from the
     * launching intent go straight into the fields and leave these unset, so the picker
     * cross-check only compares against a date picked in this session.
     */
    String fromDateValue, toDateValue;
    EditText fromDateField, toDateField;
    String statusFilter, txnTypeFilter;
    ArrayList<MultiSelectData> statusList, txnTypeList;
    /**
     * Checked in onActivityResult. A result carrying this request code can fill one of the date
     * fields.
     */
    int filterRequestCode = 100;
    /**
     * Guards onResume so the option lists and the incoming extras are applied once. Without it,
     * each resume would rebuild the lists and drop the user's edits.
     */
    boolean initialized;
    /**
     * Reset to zero whenever a picker opens. Each rejected date increments it, and the message
     * dialog appears only while it is even.
     */
    int dateErrorCount = 0;

    /**
     * Rebuilds the status checkbox rows from statusList. A non-null list of preselected names
     * ticks the matching rows. Matching uses contains, so it is exact and case-sensitive, and
     * names that match no option are ignored. The list is cleared afterwards, so the caller's list
     * is consumed.
     */
    public void AddStatusView(ArrayList<String> selectedlist) {

        statusContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < statusList.size(); i++) {
            View v = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
            // The row index is stored as the tag, so the shared listener code can locate the
            // backing item when the box is toggled.
            checkBox.setTag(i);
            // The listener is attached before the preselection below, so setChecked(true) already
            // fires it. That marks the item selected and calls setStatus for each preselected row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int j = Integer.parseInt(checkBox.getTag().toString());
                    statusList.get(j).setSelected(isChecked);
                    setStatus();
                }
            });
            checkBox.setText(statusList.get(i).getValue());
            if (selectedlist != null && selectedlist.contains(statusList.get(i).getValue())) {
                statusList.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            statusContainer.addView(v);
        }
        // Passing null, as ClearFiler does, skips this refresh and leaves the summary label as the
        // caller set it.
        if (selectedlist != null) {
            setStatus();
            selectedlist.clear();
        }
    }

    /**
     * Mirrors AddStatusView for txnTypeList, txnTypeContainer and setTxnType, with the same
     * preselection, consumption of the list and null handling.
     */
    public void AddTxnView(ArrayList<String> selectedlist) {

        txnTypeContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < txnTypeList.size(); i++) {
            View v = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int j = Integer.parseInt(checkBox.getTag().toString());
                    txnTypeList.get(j).setSelected(isChecked);
                    setTxnType();
                }
            });
            checkBox.setText(txnTypeList.get(i).getValue());
            if (selectedlist != null && selectedlist.contains(txnTypeList.get(i).getValue())) {
                txnTypeList.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            txnTypeContainer.addView(v);
        }
        if (selectedlist != null) {
            setTxnType();
            selectedlist.clear();
        }
    }


    /**
     * Validates the two date fields before returning the filter. It needs both dates or neither,
     * and the from date must not fall after the to date. Only a valid state reaches doFilter, and
     * any other state shows a toast and leaves the screen open.
     */
    public void ApplyFilter() {

        String fromDate = fromDateField.getText().toString();
        String toDate = toDateField.getText().toString();
        if ((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase(""))
                || (fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")))
           {
            Toast.makeText(this, "Please select both date.", Toast.LENGTH_SHORT).show();
        } else if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
            // The field text must parse with this pattern using English month names. If parsing fails,
            // the exception is swallowed, no result is set and the screen stays open. The
            // comparison is strict, so equal dates pass.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            try {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(sdf.parse(fromDate));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(sdf.parse(toDate));
                if (cal1.after(cal2)) {
                    Toast.makeText(this, "From date should be less than to date", Toast.LENGTH_SHORT).show();
                } else {
                    doFilter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both fields are empty here, so the filter is returned with no date range.
            doFilter();
        }

    }

    /**
     * Resets both filter strings, both summary labels, the date fields and the picker-side date
     * values. It also unticks every option, then rebuilds both checkbox lists with null so no
     * preselection or summary refresh happens, and collapses both sections. The screen stays open,
     * and nothing is returned until the user applies the filter.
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
        fromDateValue = "";
        toDateValue = "";
        if (txnTypeList != null && txnTypeList.size() > 0) {
            for (int i = 0; i < txnTypeList.size(); i++) {
                if (txnTypeList.get(i).getSelected()) {
                    txnTypeList.get(i).setSelected(false);
                }
            }
        }
        if (statusList != null && statusList.size() > 0) {
            for (int i = 0; i < statusList.size(); i++) {
                if (statusList.get(i).getSelected()) {
                    statusList.get(i).setSelected(false);
                }
            }
        }
        AddStatusView(null);
        AddTxnView(null);
        Common.collapse(statusContainer);
        Common.collapse(txnTypeContainer);
    }

    /**
     * Sends the current state back to the caller under the keys status, txnType, fromDate and
     * toDate. The dates come from the field text, not the picker values, so prefilled dates are
     * returned as well. The caller has to check for result code 105.
     */
    public void doFilter() {

        Intent intent = new Intent();
        intent.putExtra("status", statusFilter);
        intent.putExtra("txnType", txnTypeFilter);
        intent.putExtra("fromDate", fromDateField.getText().toString());
        intent.putExtra("toDate", toDateField.getText().toString());
        setResult(105, intent);
        finish();

    }

    /**
     * Only requests made with filterRequestCode are handled. When data carries both a fromDate and
     * a toDate extra, only the from date is applied, because the checks form an else-if chain.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == filterRequestCode) {
            if (data != null) {
                if (data.getStringExtra("fromDate") != null) {
                    String date = data.getStringExtra("fromDate");
                    fromDateField.setText(date);
                } else if (data.getStringExtra("toDate") != null) {
                    String date = data.getStringExtra("toDate");
                    toDateField.setText("");
                    toDateField.setText(date);
                }
            }
        }
    }

    /**
     * Finishes without calling setResult, so leaving with the back key sends no filter extras back
     * to the caller.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The close button shows a back arrow (set in onCreate), and pressing it applies the
        // filter instead of discarding it.
        if (v.getId() == R.id.imgBtnClose) {
            ApplyFilter();
        } else if (v.getId() == R.id.imgright) {
            ClearFiler();
        } else if (v.getId() == R.id.layoutStatus) {
            if (statusContainer.getVisibility() == View.VISIBLE) {
                Common.collapse(statusContainer);
            } else {
                Common.expand(statusContainer);
                Common.collapse(txnTypeContainer);
            }
        } else if (v.getId() == R.id.layoutTxnType) {
            if (txnTypeContainer.getVisibility() == View.VISIBLE) {
                Common.collapse(txnTypeContainer);
            } else {
                Common.expand(txnTypeContainer);
                Common.collapse(statusContainer);
            }
        } else if (v.getId() == R.id.fromDate) {
            dateErrorCount = 0;
            // The picker opens on today's date, whatever the field currently shows.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int yearSelected,
                                              int monthOfYear, int dayOfMonth) {


                            // Builds the text as day, month name from Common.monthname indexed by
                            // the zero-based month, then year. For example, dayOfMonth 5 and
                            // yearSelected 2023 give "5 <name> 2023", with no zero padding on the
                            // day.
                            fromDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear]
                                    + " " + Integer.toString(yearSelected);
                            // When a to date was also picked, the two dates are compared after
                            // parsing with Common.dateFormat_ddMMyyyy. A from date after the to
                            // date is rejected: the value and field are cleared and the method
                            // returns before writing the field. Equal dates pass, and a parse
                            // failure is only logged, after which the field is still written.
                            if (toDateValue != null && !toDateValue.isEmpty()) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                                    Date toDate = sdf.parse(toDateValue);
                                    Date fromDate = sdf.parse(fromDateValue);

                                    if (toDate.before(fromDate)) {
                                        fromDateValue = "";
                                        // The counter decides whether this rejection shows the
                                        // message. With zero, the dialog appears and the counter
                                        // moves to one, so a second rejection in the same opening
                                        // of the picker passes silently.
                                        if (dateErrorCount % 2 == 0) {
                                            showMessageDialog("From Date should be Less than or equal to To date");
                                            fromDateField.setText("");
                                        }
                                        dateErrorCount++;
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            fromDateField.setText(fromDateValue);
                        }
                    }, year, month, day);
            // The from picker is limited to the last 90 days up to today. With today as the
            // anchor, the earliest selectable day is 90 calendar days back.
            Calendar maxC = Calendar.getInstance();
            maxC.setTime(new Date());
            maxC.add(Calendar.DAY_OF_MONTH, -90);
            datePickerDialog.getDatePicker().setMinDate(maxC.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();

        } else if (v.getId() == R.id.toDate) {
            dateErrorCount = 0;
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int yearSelected,
                                              int monthOfYear, int dayOfMonth) {


                            // Uses the same day, month name and year format as the from date, so
                            // the two picker values can be parsed with one pattern.
                            toDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear]
                                    + " " + Integer.toString(yearSelected);
                            // The rule mirrors the from picker. A to date earlier than a
                            // previously picked from date is cleared and rejected, same-day ranges
                            // are allowed, and a parse failure falls through to writing the field.
                            if (fromDateValue != null && !fromDateValue.equalsIgnoreCase("")) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                                    Date fromDate = sdf.parse(fromDateValue);
                                    Date toDate = sdf.parse(toDateValue);
                                    if (fromDate.after(toDate)) {
                                        toDateValue = "";
                                        if (dateErrorCount % 2 == 0) {
                                            Log.e("call", "=>");
                                            showMessageDialog("To Date should be Greater than or equal to From date");
                                            toDateField.setText("");
                                        }
                                        dateErrorCount++;
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            toDateField.setText(toDateValue);
                        }
                    }, year, month, day);
            Calendar maxC = Calendar.getInstance();
            maxC.setTime(new Date());
            maxC.add(Calendar.DAY_OF_MONTH, -90);
            // The to picker only caps selection at today.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsipreg_report_filter);
        layoutStatus = (LinearLayout) findViewById(R.id.layoutStatus);
        layoutTxnType = (LinearLayout) findViewById(R.id.layoutTxnType);
        txnTypeContainer = (LinearLayout) findViewById(R.id.layoutaddTxnType);
        statusContainer = (LinearLayout) findViewById(R.id.layoutAddStatus);
        statusText = (TextView) findViewById(R.id.status);
        txnTypeText = (TextView) findViewById(R.id.txnType);
        btnClose = (ImageView) findViewById(R.id.imgBtnClose);
        btnClose.setImageResource(R.drawable.ic_back_arrow);
        btnClearFilter = (ImageView) findViewById(R.id.imgright);
        btnClearFilter.setImageResource(R.drawable.ic_clear_filter);
        fromDateField = (EditText) findViewById(R.id.fromDate);
        toDateField = (EditText) findViewById(R.id.toDate);
        btnClose.setOnClickListener(this);
        btnClearFilter.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        layoutStatus.setOnClickListener(this);
        layoutTxnType.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Both date extras must be present for either field to be prefilled, so a lone from or to
        // date in the intent is dropped.
        super.onResume();
        if (!initialized) {
            initialized = true;
            if (getIntent().getStringExtra("fromDate") != null && getIntent().getStringExtra("toDate") != null) {
                fromDateField.setText(getIntent().getStringExtra("fromDate"));
                toDateField.setText(getIntent().getStringExtra("toDate"));
            }
            statusList = new ArrayList<MultiSelectData>();
            statusList.add(new MultiSelectData(1, "RUNNING"));
            statusList.add(new MultiSelectData(2, "CANCELLED"));
            statusList.add(new MultiSelectData(3, "INPROCESS"));
            statusList.add(new MultiSelectData(4, "REJECTED"));
            // The incoming status extra is a comma-separated string. Pieces are trimmed and blank
            // ones dropped, so "RUNNING, ,REJECTED" becomes [RUNNING, REJECTED]. statusFilter also
            // takes the raw extra, and the setStatus call inside AddStatusView then rewrites it in
            // option order.
            ArrayList<String> list = new ArrayList<>();
            if (getIntent().getStringExtra("status") != null) {
                statusFilter = getIntent().getStringExtra("status");
                for (int i = 0; i < statusFilter.split(",").length; i++) {
                    if (!statusFilter.split(",")[i].trim().equalsIgnoreCase("")) {
                        list.add(statusFilter.split(",")[i].trim());
                    }
                }
            }
            AddStatusView(list);
            txnTypeList = new ArrayList<MultiSelectData>();
            txnTypeList.add(new MultiSelectData(1, "MONTHLY"));
            txnTypeList.add(new MultiSelectData(2, "QUARTERLY"));
            txnTypeList.add(new MultiSelectData(3, "HALF YEARLY"));
            txnTypeList.add(new MultiSelectData(4, "YEARLY"));
            // The type extra is parsed the same way. For example, "MONTHLY,YEARLY" ticks two rows
            // and the label reads "2 Type Selected".
            ArrayList<String> txnType = new ArrayList<>();
            if (getIntent().getStringExtra("txnType") != null) {
                txnTypeFilter = getIntent().getStringExtra("txnType");
                for (int i = 0; i < txnTypeFilter.split(",").length; i++) {
                    if (!txnTypeFilter.split(",")[i].trim().equalsIgnoreCase("")) {
                        txnType.add(txnTypeFilter.split(",")[i].trim());
                    }
                }
            }
            AddTxnView(txnType);
        }
        ((AppController) getApplicationContext()).onActivityResumed(this);
    }

    /**
     * Rebuilds statusFilter from the selected flags in list order and updates the summary label.
     * With RUNNING and REJECTED selected, the loop yields "RUNNING,REJECTED," and the trailing
     * comma is cut. Because count is 2, the label reads "2 Status Selected". With one selection
     * the label shows that name, and with none the string is empty and the label is hidden.
     */
    public void setStatus() {
        if (statusList != null && statusList.size() > 0) {
            statusFilter = "";
            int count = 0;
            for (int i = 0; i < statusList.size(); i++) {
                if (statusList.get(i).getSelected()) {
                    statusFilter = statusFilter + statusList.get(i).getValue() + ",";
                    count++;
                }
            }
            // A non-empty string here always ends with a comma, so cutting the last character is
            // enough to drop the separator.
            if (statusFilter.length() >= 1) {
                statusFilter = statusFilter.substring(0, statusFilter.length() - 1);
                if (count > 1) {
                    statusText.setText(String.valueOf(count) + " Status Selected");
                } else {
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
     * Works like setStatus over txnTypeList. Selecting only QUARTERLY gives "QUARTERLY" as both
     * the filter value and the label text.
     */
    public void setTxnType() {
        if (txnTypeList != null && txnTypeList.size() > 0) {
            txnTypeFilter = "";
            int count = 0;
            for (int i = 0; i < txnTypeList.size(); i++) {
                if (txnTypeList.get(i).getSelected()) {
                    txnTypeFilter = txnTypeFilter + txnTypeList.get(i).getValue() + ",";
                    count++;
                }
            }
            if (txnTypeFilter.length() >= 1) {
                txnTypeFilter = txnTypeFilter.substring(0, txnTypeFilter.length() - 1);
                if (count > 1) {
                    txnTypeText.setText(String.valueOf(count) + " Type Selected");
                } else {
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
     * The dialog is kept in a field so its button callbacks can dismiss it. Both buttons only
     * close it.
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
