/*
 * Shows a filter screen for a due report and hands the chosen filter back to the screen that
 * opened it. The caller passes a frequency list and a date range as intent extras. The first
 * onResume reads them into fields and builds a checkbox row for each of four fixed frequency
 * options. Checkbox changes keep the options' selected flags and the frequency summary in step
 * through setFrequencyType. The date fields open pickers that set fromDate or toDate and refuse an
 * out-of-order range. Leaving by back, either way, runs ApplyFilter, which checks that the range
 * is complete and returns frequency and dates through setResult.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SipReports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;

public class XSIPDueReportFilterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four frequency options; a row's checkbox tag is its index here, and the selected flags
     * are what setFrequencyType reads.
     */
    ArrayList<MultiSelectData> frequencyOptions;
    private EditText fromDateEdit, toDateEdit;
    /**
     * fromDate and toDate hold the same text the date fields show; ApplyFilter treats null and
     * empty alike as unset. frequencyType is the comma-joined list of selected option names.
     */
    String fromDate,toDate,frequencyType;
    ImageView backButton, filterImage;
    FrameLayout filterLayout;
    TextView titleText, frequencyText;
    LinearLayout frequencyLayout, frequencyHeader;
    /**
     * Sent as the result code to setResult in ApplyFilter; the opener must compare against 100.
     */
    int resultCode = 100;
    MessageDialogFragment messageDialog;
    // the message is shown only on every other out-of-order pick; the date is dropped on each
    int dateErrorCount=0;
    /**
     * Guards the setup below so that later resumes do not reapply the intent extras over the
     * user's edits.
     */
    boolean initialized=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_xsip_due_report);
        frequencyLayout = findViewById(R.id.layout_frequency);
        frequencyHeader = findViewById(R.id.layout_frequency_header);
        frequencyText = findViewById(R.id.txt_frequency);
        filterLayout = findViewById(R.id.filter);
        filterImage = findViewById(R.id.imgFilter);
        filterImage.setImageResource(R.drawable.ic_clear_filter);
        filterImage.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.backBtn);
        fromDateEdit = (EditText) findViewById(R.id.txt_from_date);
        toDateEdit = (EditText) findViewById(R.id.txt_to_date);
        backButton.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.title);
        backButton.setOnClickListener(this);
        frequencyHeader.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The date fields are EditTexts that only open pickers, so the keyboard is kept hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(!initialized){
            initialized=true;
            titleText.setText("Filter");
            List<String> list=new ArrayList<>();
            // An extra of "Monthly, ,Yearly" splits into three parts; blank parts are skipped
            // after trim, so the list becomes Monthly and Yearly.
            if(getIntent().getStringExtra("FrequencyType")!=null){
                frequencyType=getIntent().getStringExtra("FrequencyType");
                for (int i=0; i<frequencyType.split(",").length;i++){
                    if(!frequencyType.split(",")[i].trim().equalsIgnoreCase("")){
                        list.add(frequencyType.split(",")[i].trim());
                    }
                }
            }
            // The add order sets both the order of the rows and the order of names in
            // frequencyType.
            frequencyOptions=new ArrayList<MultiSelectData>();
            frequencyOptions.add(new MultiSelectData(1,"Monthly"));
            frequencyOptions.add(new MultiSelectData(2,"Quarterly"));
            frequencyOptions.add(new MultiSelectData(3,"Half Yearly"));
            frequencyOptions.add(new MultiSelectData(4,"Yearly"));

            // Ticks the rows named in the list and then empties the list.
            AddFrequencyTypeView(list);

            // Dates from the extras are shown as given, with no parsing and no check against the
            // pickers' range.
            if (getIntent().getStringExtra("fromfilterDate")!=null && !getIntent().getStringExtra("fromfilterDate").equalsIgnoreCase("")) {
                try{
                    fromDateEdit.setText(getIntent().getStringExtra("fromfilterDate"));
                    fromDate =getIntent().getStringExtra("fromfilterDate");
                }catch ( Exception ex){
                    ex.printStackTrace();
                }
            }
            if (getIntent().getStringExtra("tofilterDate")!=null && !getIntent().getStringExtra("tofilterDate").equalsIgnoreCase("")) {
                try{
                    toDateEdit.setText(getIntent().getStringExtra("tofilterDate"));
                    toDate =getIntent().getStringExtra("tofilterDate");
                }catch ( Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        ((AppController) getApplicationContext()).onActivityResumed(this);
    }

    /**
     * Rebuilds one checkbox row per option and ticks those whose name is in the given list.
     * Passing null leaves every box unticked and skips the summary update.
     */
    public void AddFrequencyTypeView(List<String> selectedFrequencyType) {
        // Clearing first keeps a rebuild, as ClearFiler does, from adding a second set of rows.
        frequencyLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < frequencyOptions.size(); i++) {

            // inflate the layout
            View v = vi.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
            // The index in the tag lets the shared listener find which option to flip.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int selectedIndex=Integer.parseInt(checkBox.getTag().toString());
                    frequencyOptions.get(selectedIndex).setSelected(isChecked);
                    setFrequencyType();
                }
            });
            checkBox.setText(frequencyOptions.get(i).getValue());
            // The match is exact and case-sensitive, so "monthly" in the extra does not tick
            // Monthly.
            if(selectedFrequencyType!=null && selectedFrequencyType.contains(frequencyOptions.get(i).getValue())){
                frequencyOptions.get(i).setSelected(true);
                // The listener is set before this call, so ticking here also marks the option and
                // calls setFrequencyType.
                checkBox.setChecked(true);
            }
            frequencyLayout.addView(v);
        }
        // One summary update after the loop covers all rows ticked from the list.
        if(selectedFrequencyType!=null) {
            setFrequencyType();
            selectedFrequencyType.clear();
        }
    }

    /**
     * Recomputes frequencyType, then requires both dates or neither. Only a complete filter is
     * returned and closes the screen; a half range shows a message and keeps the screen open.
     */
    public void ApplyFilter() {
        setFrequencyType();
        if((fromDate!=null && !fromDate.isEmpty()) && (toDate==null || toDate.isEmpty())){
            showMessageDialog("Please select To Date also");
            return;
        }
        if((toDate!=null && !toDate.isEmpty()) && (fromDate==null || fromDate.isEmpty())){
            showMessageDialog("Please select From Date also");
            return;
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FrequencyType",frequencyType);
        returnIntent.putExtra("fromDate",fromDate);
        returnIntent.putExtra("toDate",toDate);
        setResult(resultCode, returnIntent);
        finish();
    }

    /**
     * Resets the dates to empty strings, which ApplyFilter accepts as no range, and unticks every
     * option.
     */
    public void ClearFiler() {
        frequencyText.setText("");
        frequencyText.setVisibility(View.GONE);
        fromDateEdit.setText("");
        toDateEdit.setText("");
        fromDate="";
        toDate="";
        // Flags are cleared before the rebuild, so the new rows and the next setFrequencyType both
        // see nothing selected.
        if(frequencyOptions!=null && frequencyOptions.size()>0){
            for (int i=0;i<frequencyOptions.size();i++){
                if(frequencyOptions.get(i).getSelected()){
                    frequencyOptions.get(i).setSelected(false);
                }
            }
        }
        // With null, the rebuild does not touch frequencyType; ApplyFilter recomputes it as empty.
        AddFrequencyTypeView(null);
        Common.collapse(frequencyLayout);
    }

    @Override
    public void onBackPressed() {
        // Goes through ApplyFilter like the back button: it closes with a complete filter as the
        // result, or stays open with its message.
        ApplyFilter();
    }

    @Override
    public void onClick(View v) {
        Calendar newCalendar = null;
        DatePickerDialog datePicker=null;
        if (v.getId() == R.id.backBtn) {
            ApplyFilter();
        } else if (v.getId() == R.id.filter) {
            ClearFiler();
        } else if (v.getId() == R.id.layout_frequency_header) {
            // The header toggles the option list between expanded and collapsed.
            if (frequencyLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(frequencyLayout);
            } else {
                Common.expand(frequencyLayout);
            }
        }else if (v.getId() == R.id.txt_from_date) {
            // Each new picker starts the count at zero, so the first out-of-order pick in it
            // always shows the message.
            dateErrorCount=0;
            newCalendar = Calendar.getInstance();
            int mYear = newCalendar.get(Calendar.YEAR);
            int mMonth = newCalendar.get(Calendar.MONTH);
            int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
            datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // monthOfYear from the picker is zero-based and is used directly as the index
                    // into Common.monthname; day 5 in the first month gives "5 " + monthname[0] +
                    // " " + year.
                    fromDate = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);

                    if(toDate!=null && !toDate.isEmpty()){
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date dateFrom = formatter.parse(fromDate);
                            Date dateTo = formatter.parse(toDate);
                            // Only a strictly later from date is refused; equal dates pass.
                            if (dateFrom.after(dateTo)) {
                                fromDate = "";
                                if(dateErrorCount % 2 == 0) {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateEdit.setText("");
                                }
                                dateErrorCount++;
                                return;
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    fromDateEdit.setText(fromDate);
                }
            }, mYear, mMonth, mDay);
            // selectable range: today up to 90 days ahead
            Calendar newDate = Calendar.getInstance();
            newDate.setTime(new Date());
            newDate.add(Calendar.DATE, 90);
            datePicker.getDatePicker().setMaxDate(newDate.getTimeInMillis());
            // The lower bound is the current moment, so past days cannot be picked; the picker
            // opens on today whatever the field holds.
            datePicker.getDatePicker().setMinDate(new Date().getTime());
            datePicker.show();
        }else if (v.getId() == R.id.txt_to_date) {
            // Same flow as the from date, with the roles swapped: the new to date is checked
            // against an existing from date.
            dateErrorCount=0;
            newCalendar = Calendar.getInstance();
            int mYear = newCalendar.get(Calendar.YEAR);
            int mMonth = newCalendar.get(Calendar.MONTH);
            int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
            datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    toDate = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);

                    // A to date picked before any from date is accepted without comparison.
                    if(fromDate!=null && !fromDate.equalsIgnoreCase("")){
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date dateFrom = formatter.parse(fromDate);
                            Date dateTo = formatter.parse(toDate);
                            if (dateFrom.after(dateTo)) {
                                toDate = "";
                                if(dateErrorCount % 2 == 0) {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateEdit.setText("");
                                }
                                dateErrorCount++;
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    toDateEdit.setText(toDate);
                }
            }, mYear, mMonth, mDay);

            // selectable range: today up to 90 days ahead
            Calendar newDate = Calendar.getInstance();
            newDate.setTime(new Date());
            newDate.add(Calendar.DATE, 90);
            datePicker.getDatePicker().setMaxDate(newDate.getTimeInMillis());
            datePicker.getDatePicker().setMinDate(new Date().getTime());
            datePicker.show();
        }
    }

    /**
     * Rebuilds frequencyType from the selected flags in option order and updates the summary text.
     * With Monthly and Yearly selected, the loop builds "Monthly,Yearly,", the trailing comma is
     * cut to "Monthly,Yearly", and the summary reads "2 Selected".
     */
    public void setFrequencyType() {
        if(frequencyOptions!=null && frequencyOptions.size()>0){
            frequencyType="";
            int selectedCount=0;
            for (int i=0; i<frequencyOptions.size();i++){
                if(frequencyOptions.get(i).getSelected()){
                    frequencyType+=frequencyOptions.get(i).getValue()+",";
                    selectedCount++;
                }
            }

            // A non-empty string means at least one option was selected; with none, frequencyType
            // stays empty and the summary is hidden.
            if(frequencyType.length() >= 1) {
                frequencyType = frequencyType.substring(0, frequencyType.length() - 1);
                if(selectedCount>1){
                    frequencyText.setText(selectedCount + " Selected");
                }else {
                    frequencyText.setText(frequencyType);
                }
                frequencyText.setVisibility(View.VISIBLE);
            }else{
                frequencyText.setText("");
                frequencyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call replaces the stored dialog; both button callbacks dismiss the dialog held in that
     * field.
     */
    public void showMessageDialog(String msg) {
        messageDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
    }
}
