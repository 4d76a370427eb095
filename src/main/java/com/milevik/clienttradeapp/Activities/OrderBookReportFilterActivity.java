/*
 * Lets the user choose order book report filters (order statuses, transaction types and a from/to
 * date range) and hands them back to the launching screen. On the first onResume it builds fixed
 * option lists, preselects entries from comma-separated intent extras and inflates one checkbox
 * row per option. Each checkbox toggle updates its MultiSelectData flag and recomputes the
 * comma-joined selection plus a summary label. The back button runs ApplyFilter, which validates
 * the dates before doFilter returns everything with result code 1002. The clear button resets all
 * state, and two date pickers, each limited to the last 30 days, check each new date against the
 * other date picked here.
 */
package com.milevik.clienttradeapp.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderBookReportFilterActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout statusLayout,txnTypeLayout,addTxnTypeLayout,addStatusLayout;
    TextView statusText,txnTypeText;
    ImageView closeButton,clearButton;
    /**
     * Selection state lives in these models' selected flags; the checkboxes only mirror them, and
     * setStatus/setTxnType read the flags to build the outgoing strings.
     */
    ArrayList<MultiSelectData> statusOptions,txnTypeOptions;
    /**
     * Comma-joined values of the selected options with no trailing comma, e.g. "ACCEPTED,AMO";
     * they are sent unchanged as the "status" and "txnType" result extras.
     */
    String selectedStatus,selectedTxnType;
    EditText fromDateField,toDateField;
    /**
     * Makes onResume build the option lists and apply the intent extras only once, so returning to
     * this activity from a dialog or another screen keeps the current selections.
     */
    boolean initialized;
    /**
     * requestCode is compared in onActivityResult; dateErrorCount is reset each time a date picker
     * opens and decides whether a rejected date shows the error dialog.
     */
    int requestCode = 100,dateErrorCount=0;
    /**
     * Only the pickers and ClearFiler set these; dates restored from the launching intent in
     * onResume go into the fields only, so the picker cross-checks compare against dates picked on
     * this screen.
     */
    String fromDateValue,toDateValue;
    MessageDialogFragment messageDialog;
    /**
     * Rebuilds the status checkbox rows from statusOptions. A non-null list names values to
     * preselect and is emptied afterwards; with null every checkbox starts unchecked and no
     * summary is recomputed, so the caller must handle flags and text itself, as ClearFiler does.
     */
    public void AddStatusView(final ArrayList<String> list)
    {
        addStatusLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0; i<statusOptions.size(); i++)
        {
            final View addView = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox)addView.findViewById(R.id.checkBox1);
            // The tag holds the row position, which the listener parses back to find the matching
            // option model.
            checkBox.setTag(i);
            // The listener is attached before setChecked below, so a preselected checkbox also
            // fires it and updates the flag and summary.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    statusOptions.get(index).setSelected(arg1);
                    setStatus();
                }
            });
            checkBox.setText(statusOptions.get(i).getValue());

            // ArrayList.contains uses equals, so matching is exact and case-sensitive: "accepted"
            // would not preselect "ACCEPTED".
            if(list!=null && list.contains(statusOptions.get(i).getValue()))
            {
                statusOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            addStatusLayout.addView(addView);
        }
        // Recomputes the summary once after preselection, then clears the caller's list, so the
        // list passed in is always empty afterwards.
        if(list!=null) {
            setStatus();
            list.clear();
        }
    }
    /**
     * Same as AddStatusView but for the transaction type rows, txnTypeOptions and setTxnType.
     */
    public void AddTxnView(final ArrayList<String> list)
    {
        addTxnTypeLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0; i<txnTypeOptions.size(); i++)
        {
            final View addView = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox)addView.findViewById(R.id.checkBox1);
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    txnTypeOptions.get(index).setSelected(arg1);
                    setTxnType();
                }
            });
            checkBox.setText(txnTypeOptions.get(i).getValue());

            if(list!=null && list.contains(txnTypeOptions.get(i).getValue()))
            {
                txnTypeOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            addTxnTypeLayout.addView(addView);
        }
        if(list!=null) {
            setTxnType();
            list.clear();
        }
    }
    /**
     * Requires both dates or neither. If both are set, they are parsed as "dd MMM yyyy" in English
     * and the filter is applied only when from is not after to: "10 Mar 2024" to "5 Mar 2024" is
     * rejected, while equal dates pass. If both are empty, the filter is applied with no date
     * check.
     */
    public void ApplyFilter()
    {
        String fromDate = fromDateField.getText().toString();
        String toDate = toDateField.getText().toString();
        if((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) || ((fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase(""))))
        {
            Toast.makeText(this,"Please select both date.",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
            try {
                Date fromDate1 = sdf.parse(fromDate);
                Date toDate1 = sdf.parse(toDate);
                if(fromDate1.after(toDate1))
                {
                    Toast.makeText(this, "From date should be less than to date", Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    doFilter();
                    return;
                }
            } catch (Exception e) {
                // If either text fails to parse, the exception is only printed; no toast is shown
                // and doFilter does not run, so the screen stays open.
                e.printStackTrace();
            }
        }
        else
        {
            doFilter();
        }

    }
    /**
     * Resets every selection, label, date field and stored date, rebuilds both checkbox lists
     * unchecked and collapses both panels; the activity stays open until the user applies.
     */
    public void ClearFiler()
    {
        selectedStatus="";
        selectedTxnType="";
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        txnTypeText.setText("");
        txnTypeText.setVisibility(View.GONE);
        fromDateField.setText("");
        toDateField.setText("");
        fromDateValue = "";
        toDateValue = "";
        // The flags must be cleared here because AddStatusView(null) and AddTxnView(null) neither
        // read nor reset them, and they skip setStatus/setTxnType, which is why the texts are
        // cleared by hand above.
        if(txnTypeOptions!=null && txnTypeOptions.size()>0)
        {
            for(int i=0; i<txnTypeOptions.size(); i++)
            {
                if(txnTypeOptions.get(i).getSelected())
                {
                    txnTypeOptions.get(i).setSelected(false);
                }
            }
        }
        if(statusOptions!=null && statusOptions.size()>0)
        {
            for(int i=0; i<statusOptions.size(); i++)
            {
                if(statusOptions.get(i).getSelected())
                {
                    statusOptions.get(i).setSelected(false);
                }
            }
        }
        AddStatusView(null);
        AddTxnView(null);
        Common.collapse(addStatusLayout);
        Common.collapse(addTxnTypeLayout);
    }
    /**
     * The dates come from the field text rather than fromDateValue/toDateValue, so dates restored
     * from the launching intent are returned too.
     */
    public void doFilter()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("status",selectedStatus);
        resultIntent.putExtra("txnType",selectedTxnType);
        resultIntent.putExtra("fromDate",fromDateField.getText().toString());
        resultIntent.putExtra("toDate",toDateField.getText().toString());
        setResult(1002, resultIntent);
        finish();
    }
    /**
     * Handles only request 100. The from date takes priority: a result carrying a "fromDate" extra
     * never applies "toDate", and a result with neither extra changes nothing.
     */
    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        if(request==requestCode) {
            if(data!=null) {
                if (data.getStringExtra("fromDate") != null) {
                    String fromDateValue = data.getStringExtra("fromDate");
                    fromDateField.setText(fromDateValue);
                } else if (data.getStringExtra("toDate") != null) {
                    String toDateValue = data.getStringExtra("toDate");
                    toDateField.setText("");
                    toDateField.setText(toDateValue);
                } else {
                    return;
                }

            }



        }
    }
    /**
     * Routes clicks by view id for the back button, the clear button, the two panel headers and
     * the two date fields, all registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.imgBtnClose)
        {
            ApplyFilter();
        }
        else if(v.getId()==R.id.imgright)
        {
            ClearFiler();
        }
        else if(v.getId()==R.id.layoutStatus)
        {
            // Works like an accordion: opening one option panel collapses the other, and tapping
            // an open panel's header collapses it.
            if(addStatusLayout.getVisibility()!=View.VISIBLE)
            {
                Common.expand(addStatusLayout);
                Common.collapse(addTxnTypeLayout);
            }
            else
            {
                Common.collapse(addStatusLayout);
            }

        }
        else if(v.getId()==R.id.layoutTxnType) {
            if (addTxnTypeLayout.getVisibility() != View.VISIBLE) {
                Common.expand(addTxnTypeLayout);
                Common.collapse(addStatusLayout);
            } else {
                Common.collapse(addTxnTypeLayout);
            }
        }
        else if(v.getId()==R.id.fromDate)
        {
            // Resetting here means the first rejected date after each opening of the picker always
            // shows the dialog.
            dateErrorCount = 0;
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            final DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Builds the date as day, Common.monthname[month] and year separated by
                    // spaces; the month index from DatePicker is zero-based, matching the array
                    // lookup.
                    fromDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    if(toDateValue!=null && !toDateValue.isEmpty()) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);

                            // The local names are swapped: fromDate holds the parsed to date, so
                            // the check rejects a from date later than the stored to date. With to
                            // = 5 Mar, picking 10 Mar is rejected, and picking 5 Mar passes
                            // because before is strict.
                            Date fromDate = sdf.parse(toDateValue);
                            Date toDate = sdf.parse(fromDateValue);
                            if(fromDate.before(toDate))
                            {
                                fromDateValue = "";
                                // Only even counts show the dialog and clear the field: the first
                                // rejection in a picker session shows it, a second one is silent,
                                // and a third shows it again. Every rejection still clears
                                // fromDateValue.
                                if(dateErrorCount%2==0) {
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
            // Selectable dates run from 30 days before now up to now, so neither date can be in
            // the future.
            picker.getDatePicker().setMaxDate(new Date().getTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, -30);
            Date monthAgo = cal.getTime();
            picker.getDatePicker().setMinDate(monthAgo.getTime());
            picker.show();
        }
        else if(v.getId()==R.id.toDate)
        {
            dateErrorCount = 0;
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            final DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Same string form as the from date so both parse with the same pattern.
                    toDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    if(fromDateValue!=null && !fromDateValue.equalsIgnoreCase("")) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date fromDate = sdf.parse(fromDateValue);
                            Date toDate = sdf.parse(toDateValue);
                            // Rejects a to date earlier than the stored from date; equal dates
                            // pass because after is strict.
                            if (fromDate.after(toDate)) {
                                toDateValue = "";
                                // Same alternating rule as the from picker: the first rejection
                                // per opening shows the dialog and blanks the field, and the next
                                // one is silent.
                                if(dateErrorCount%2==0) {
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
            picker.getDatePicker().setMaxDate(new Date().getTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, -30);
            Date monthAgo = cal.getTime();
            picker.getDatePicker().setMinDate(monthAgo.getTime());
            picker.show();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_orderbookreportfilter);
        statusLayout = (LinearLayout)findViewById(R.id.layoutStatus);
        txnTypeLayout = (LinearLayout)findViewById(R.id.layoutTxnType);
        addTxnTypeLayout = (LinearLayout)findViewById(R.id.layoutaddTxnType);
        addStatusLayout = (LinearLayout)findViewById(R.id.layoutAddStatus);
        statusText = (TextView)findViewById(R.id.status);
        txnTypeText =(TextView)findViewById(R.id.txnType);
        closeButton = (ImageView)findViewById(R.id.imgBtnClose);
        closeButton.setImageResource(R.drawable.ic_back_arrow);
        clearButton = (ImageView)findViewById(R.id.imgright);
        clearButton.setImageResource(R.drawable.ic_clear_filter);
        fromDateField = (EditText)findViewById(R.id.fromDate);
        toDateField = (EditText)findViewById(R.id.toDate);
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        txnTypeLayout.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!initialized)
        {
            initialized = true;
            // Dates are restored only when both extras are present, so a single date extra is
            // ignored.
            if(getIntent().getStringExtra("fromDate")!=null && getIntent().getStringExtra("toDate")!=null) {
                fromDateField.setText(getIntent().getStringExtra("fromDate"));
                toDateField.setText(getIntent().getStringExtra("toDate"));
            }
            // Display order follows insertion order, and the value strings are also what the
            // "status" extra carries and what incoming extras must match.
            statusOptions = new ArrayList<MultiSelectData>();
            statusOptions.add(new MultiSelectData(1, "ACCEPTED"));
            statusOptions.add(new MultiSelectData(2, "CANCELLED"));
            statusOptions.add(new MultiSelectData(3, "INPROCESS"));
            statusOptions.add(new MultiSelectData(4, "REJECTED"));
            statusOptions.add(new MultiSelectData(5, "AMO"));
            statusOptions.add(new MultiSelectData(6, "ORDERED"));
            ArrayList<String> statusList = new ArrayList<>();
            if(getIntent().getStringExtra("status")!=null) {
                selectedStatus = getIntent().getStringExtra("status");
                // Splits the incoming string, trims each part and drops empty parts, e.g.
                // "ACCEPTED, REJECTED," gives ["ACCEPTED","REJECTED"].
                for (int i = 0; i < selectedStatus.split(",").length; i++) {
                    if(!selectedStatus.split(",")[i].trim().equalsIgnoreCase(""))
                        statusList.add(selectedStatus.split(",")[i].trim());
                }
            }

            // The list is passed even when empty, so setStatus always runs here and selectedStatus
            // ends up non-null ("" when nothing matched).
            AddStatusView(statusList);
            txnTypeOptions = new ArrayList<MultiSelectData>();
            // Rows and the joined txnType string follow this list order, not the numeric ids, so
            // Add. Purchase comes before Fresh Purchase.
            txnTypeOptions.add(new MultiSelectData(2, "Add. Purchase"));
            txnTypeOptions.add(new MultiSelectData(1, "Fresh Purchase"));
            txnTypeOptions.add(new MultiSelectData(3, "Redeem"));
            txnTypeOptions.add(new MultiSelectData(4, "Switch"));
            txnTypeOptions.add(new MultiSelectData(5, "XSIP"));
            ArrayList<String> txnList = new ArrayList<>();
            // Parsed the same way as the status extra, into txnList for preselection.
            if(getIntent().getStringExtra("txnType")!=null) {
                selectedTxnType = getIntent().getStringExtra("txnType");
                for (int i = 0; i < selectedTxnType.split(",").length; i++) {
                    if(!selectedTxnType.split(",")[i].trim().equalsIgnoreCase("")) {
                        txnList.add(selectedTxnType.split(",")[i].trim());
                    }
                }
            }
            AddTxnView(txnList);
        }
        ((AppController)getApplicationContext()).onActivityResumed(this);
    }


    /**
     * Rebuilds selectedStatus from the model flags and updates the label. With ACCEPTED and AMO
     * checked, it produces "ACCEPTED,AMO" and the label "2 Status Selected"; with only ACCEPTED,
     * the label shows "ACCEPTED"; with none, the label is emptied and hidden. It does nothing
     * before statusOptions exists.
     */
    public void setStatus() {
        if (statusOptions != null && statusOptions.size() > 0) {
            selectedStatus = "";
            int count = 0;
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).getSelected()) {
                    selectedStatus += statusOptions.get(i).getValue() + ",";
                   count++;
                }
            }
            // A non-empty string means at least one option was appended with its trailing comma,
            // which the substring removes.
            if (selectedStatus.length() >= 1) {
                selectedStatus = selectedStatus.substring(0, selectedStatus.length() - 1);
                if(count>1)
                {
                    statusText.setText(count+" Status Selected");
                }
                else {
                    statusText.setText(selectedStatus);
                }
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setText("");
                statusText.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same as setStatus for transaction types; two or more selections show "N Type Selected".
     */
    public void setTxnType() {
        if (txnTypeOptions != null && txnTypeOptions.size() > 0) {
            selectedTxnType = "";
            int count =0;
            for (int i = 0; i < txnTypeOptions.size(); i++) {
                if (txnTypeOptions.get(i).getSelected()) {
                    selectedTxnType += txnTypeOptions.get(i).getValue() + ",";
                    count++;
                }
            }
            if (selectedTxnType.length() >= 1) {
                selectedTxnType = selectedTxnType.substring(0, selectedTxnType.length() - 1);
                if(count>1)
                {
                    txnTypeText.setText(count+" Type Selected");
                }
                else {
                    txnTypeText.setText(selectedTxnType);
                }
                txnTypeText.setVisibility(View.VISIBLE);
            } else {
                txnTypeText.setText("");
                txnTypeText.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows a one-button message dialog; the fragment is kept in messageDialog so both button
     * callbacks can dismiss it.
     */
    public void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message, "OK", "",
                true, false,
                new Interface_methods.messageDialogButton() {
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
