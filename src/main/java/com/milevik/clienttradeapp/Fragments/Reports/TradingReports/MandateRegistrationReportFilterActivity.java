/*
 * Screen for choosing report filters: mandate status values from a fixed checkbox list and an
 * optional from/to date range, returned to the caller as result extras. On first resume it reads
 * the previous "Status", "fromfilterDate" and "tofilterDate" extras, builds the checkbox rows and
 * pre-checks the matching ones. Each checkbox change updates the shared selection list and
 * recomputes the comma-joined status string and its summary label. Date pickers check that the
 * range stays ordered. The back arrow and the system back both go through ApplyFilter, which needs
 * both dates or neither before it finishes with the result.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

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
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so one onClick method handles the back arrow, clear-filter icon,
 * status header and both date fields.
 */
public class MandateRegistrationReportFilterActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout frequencyLayout,frequencyHeaderLayout;
    TextView frequencyText;
    FrameLayout filterLayout;
    ImageView backButton,filterImage;
    EditText fromDateEdit,toDateEdit;
    /**
     * Guards the one-time setup in onResume so later resumes do not rebuild the rows and overwrite
     * the user's current choices with the launch extras.
     */
    boolean initialized;
    ArrayList<MultiSelectData> multiSelectItems;
    MessageDialogFragment messageDialog;

    /**
     * status is the comma-joined list of checked labels. fromDate and toDate are the chosen dates
     * as text, empty after clearing or after a rejected pick.
     */
    String status,fromDate,toDate;
     TextView titleText;
     /**
      * resultCode is passed to setResult. conflictCount is reset on each date-field click and
      * counts conflicting picks from that picker.
      */
     int resultCode=100,conflictCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_mandate_registration_report);

        frequencyLayout = findViewById(R.id.layout_frequency);
        frequencyHeaderLayout = findViewById(R.id.layout_frequency_header);
        frequencyText = findViewById(R.id.txt_frequency);
        filterLayout = findViewById(R.id.filter);
        filterImage = findViewById(R.id.imgFilter);
        // The icon in the header filter slot is shown as a clear-filter button. Tapping
        // filterLayout resets everything through ClearFiler.
        filterImage.setImageResource(R.drawable.ic_clear_filter);
        filterImage.setVisibility(View.VISIBLE);
        backButton =  findViewById(R.id.backBtn);

        fromDateEdit =findViewById(R.id.txt_from_date);
        toDateEdit = findViewById(R.id.txt_to_date);

        backButton.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setVisibility(View.VISIBLE);

        titleText = findViewById(R.id.title);

        backButton.setOnClickListener(this);
        frequencyHeaderLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(!initialized) {
            initialized = true;

            titleText.setText("Filter");

            List<String> strList = new ArrayList<>();
            // Splits the incoming status on commas, trims each piece and drops blanks. For
            // example, "A, ,B " becomes [A, B], and these strings are matched against the checkbox
            // labels below.
            if(getIntent().getStringExtra("Status") != null){
                status = getIntent().getStringExtra("Status");
                for(int k =0;k<status.split(",").length;k++){
                    if(!status.split(",")[k].trim().equalsIgnoreCase("")){
                        strList.add(status.split(",")[k].trim());
                    }
                }
            }


             // The row order sets each checkbox's index tag, so a list position and its row always
             // refer to the same option.
             multiSelectItems = new ArrayList<>();

            multiSelectItems.add(new MultiSelectData(1, getResources().getString(R.string.approved)));
            multiSelectItems.add(new MultiSelectData(2, getResources().getString(R.string.rejected)));
            multiSelectItems.add(new MultiSelectData(3, getResources().getString(R.string.in_process)));
            multiSelectItems.add(new MultiSelectData(4, getResources().getString(R.string.returned_by_exchange)));
            multiSelectItems.add(new MultiSelectData(5, getResources().getString(R.string.registered_by_member)));

            multiSelectItems.add(new MultiSelectData(6, getResources().getString(R.string.executed)));
            multiSelectItems.add(new MultiSelectData(7, getResources().getString(R.string.inprocess)));
            multiSelectItems.add(new MultiSelectData(8, getResources().getString(R.string.cancelled)));
            multiSelectItems.add(new MultiSelectData(9, getResources().getString(R.string.receivedbyexcha)));
            // Must run after multiSelectItems is filled, because rows are built from it and
            // pre-checked by exact, case-sensitive label match with strList.
            AddFrequencyTypeView(strList);

            // Restores a previously chosen range only when the extra is non-empty. The text is
            // shown as given and stored as the current date without parsing.
            if(getIntent().getStringExtra("fromfilterDate") != null && !getIntent().getStringExtra("fromfilterDate").equalsIgnoreCase("")){
                try {
                    fromDateEdit.setText(getIntent().getStringExtra("fromfilterDate"));
                    fromDate = getIntent().getStringExtra("fromfilterDate");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(getIntent().getStringExtra("tofilterDate") != null && !getIntent().getStringExtra("tofilterDate").equalsIgnoreCase("")){
                try {
                    toDateEdit.setText(getIntent().getStringExtra("tofilterDate"));
                    toDate = getIntent().getStringExtra("tofilterDate");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        // Resumed
        ((AppController) this.getApplicationContext()).onActivityResumed(this);
    }

    /**
     * Rebuilds every checkbox row from multiSelectItems. With a list, it checks the matching rows
     * and marks their items selected. With null, as from ClearFiler, rows reflect only the items'
     * current flags for text, and all start unchecked.
     */
    public void AddFrequencyTypeView(final List<String> strList) {
        frequencyLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0; i < multiSelectItems.size(); i++){
            View layoutView = vi.inflate(R.layout.row_multiselection,null);
            final CheckBox checkBox = layoutView.findViewById(R.id.checkBox1);
            // The index is stored as a tag, and the listener reads it back to find which item to
            // update.
            checkBox.setTag(i);
            // The listener is attached before setChecked below, so pre-checking a row also fires
            // it and recomputes the summary.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int position = Integer.parseInt(checkBox.getTag().toString());
                    multiSelectItems.get(position).setSelected(b);
                    setFrequencyType();
                }
            });
            checkBox.setText(multiSelectItems.get(i).getValue());
            if(strList != null && strList.contains(multiSelectItems.get(i).getValue())) {
                multiSelectItems.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            frequencyLayout.addView(layoutView);
        }

        // Recomputes the summary once after pre-checking, then empties the caller's list. The null
        // case skips this because ClearFiler has already hidden the label.
        if(strList != null) {
            setFrequencyType();
            strList.clear();
        }

    }

    /**
     * Rebuilds status from the selected items in list order and trims the trailing comma. For
     * example, items 1 and 3 selected give "v1,v3" and a label reading "2 Selected". One selection
     * shows its own text, and none hides the label and leaves status empty.
     */
    public void setFrequencyType(){
        if(multiSelectItems != null && multiSelectItems.size() > 0) {
            status = "";
            int NoSelected = 0;
            for (int i = 0; i < multiSelectItems.size(); i++) {
                if (multiSelectItems.get(i).getSelected()) {
                    status += multiSelectItems.get(i).getValue() + ",";
                    NoSelected++;
                }
            }
            if (status.length() >= 1) {
                status = status.substring(0, status.length() - 1);
                if(NoSelected > 1){
                    frequencyText.setText(NoSelected + " Selected");
                }else{
                    frequencyText.setText(status);
                }

                frequencyText.setVisibility(View.VISIBLE);
            } else {
                frequencyText.setText("");
                frequencyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets dates, selection flags and the summary, then rebuilds the rows unchecked and
     * collapses the list. The status field is not cleared here, but ApplyFilter recomputes it from
     * the now-empty selection.
     */
    public void ClearFiler(){

        frequencyText.setText("");
        frequencyText.setVisibility(View.GONE);

        fromDateEdit.setText("");
        toDateEdit.setText("");
        fromDate = "";
        toDate = "";

        if(multiSelectItems != null && multiSelectItems.size() > 0) {

            for (int i = 0; i < multiSelectItems.size(); i++) {
                if (multiSelectItems.get(i).getSelected()) {
                    multiSelectItems.get(i).setSelected(false);
                }
            }
        }

        AddFrequencyTypeView(null);

        Common.collapse(frequencyLayout);
    }

    /**
     * Recomputes status first so the returned value matches the checkboxes even after a clear. A
     * range with only one end shows a message and returns early, so the screen stays open.
     */
    public void ApplyFilter(){

        setFrequencyType();

        if ((fromDate != null && !fromDate.isEmpty()) && (toDate == null || toDate.isEmpty())){
            showMessageDialog("Please select To Date also");
            return;
        }

        if ((toDate != null && !toDate.isEmpty()) && (fromDate == null || fromDate.isEmpty())){
            showMessageDialog("Please select From Date also");
            return;
        }


            // Empty strings are sent for cleared values. Dates never picked or restored stay null
            // in the extras.
            Intent intent = new Intent();
            intent.putExtra("Status", status);
            intent.putExtra("fromDate", fromDate);
            intent.putExtra("toDate", toDate);

            setResult(resultCode, intent);
            finish();

    }

    /**
     * System back does not simply close the screen. It applies the filter, so it is blocked by the
     * same date check.
     */
    @Override
    public void onBackPressed() {
        ApplyFilter();
    }

    @Override
    public void onClick(View v) {

        // Each check is a separate if, and every view id matches at most one branch, so only one
        // action runs per click.
        if(v.getId() == R.id.backBtn){
            ApplyFilter();
        }if(v.getId() == R.id.filter){
            ClearFiler();

        }if(v.getId() == R.id.layout_frequency_header){
            // Tapping the status header toggles the checkbox list between expanded and collapsed.
            if(frequencyLayout.getVisibility() == View.VISIBLE){
                Common.collapse(frequencyLayout);
            }else{

                Common.expand(frequencyLayout);
            }
        }
        if (v.getId() == R.id.txt_from_date) {
            // Resets the counter so the first conflicting pick from this new picker shows the
            // warning.
            conflictCount = 0;
            // The picker always opens at today's date, not at the date already chosen.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(MandateRegistrationReportFilterActivity.this,new DatePickerDialog.OnDateSetListener(){
                public void onDateSet(DatePicker view,int year,int month,int day){
                    // Builds the date as day, month name from Common.monthname by zero-based month
                    // index, and year, separated by spaces. It is then parsed with
                    // Common.dateFormat_ddMMyyyy to compare with toDate.
                    fromDate = Integer.toString(day) + " " + Common.monthname[month]  + " " + Integer.toString(year);
                    if (toDate != null && !toDate.isEmpty()) {
                        try {
                            SimpleDateFormat sdf_month = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            // Only a from date strictly after the to date is rejected, so equal
                            // dates are allowed. If either string fails to parse, the exception is
                            // logged and the new date is kept and shown.
                            if (sdf_month.parse(toDate).before(sdf_month.parse(fromDate))) {
                                // The first conflicting pick after each click on the field shows
                                // the message and clears the field. Further conflicting callbacks
                                // from the same dialog only raise the count; each drops the date.
                                fromDate = "";
                                if (conflictCount % 2 == 0)
                                {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateEdit.setText(fromDate);
                                }
                                conflictCount++;
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    fromDateEdit.setText(fromDate);
                }
            }, mYear , mMonth, mDay);
            dialog.show();
        }
        else if (v.getId() == R.id.txt_to_date) {
            // Mirrors the from-date branch. A to date earlier than fromDate is rejected, equal
            // dates pass, and on conflict the to date is dropped.
            conflictCount = 0;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(MandateRegistrationReportFilterActivity.this,new DatePickerDialog.OnDateSetListener(){
                public void onDateSet(DatePicker view,int year,int month,int day){
                    toDate = Integer.toString(day) + " " + Common.monthname[month]  + " " + Integer.toString(year);
                    if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        try {
                            SimpleDateFormat sdf_month = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            // On conflict the field is cleared only when the warning is shown.
                            // Later conflicting callbacks drop toDate but leave the field text
                            // unchanged.
                            if (sdf_month.parse(fromDate).after(sdf_month.parse(toDate))) {
                                toDate = "";
                                if (conflictCount % 2 == 0)
                                {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateEdit.setText(toDate);
                                }
                                conflictCount++;
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    toDateEdit.setText(toDate);
                }
            }, mYear , mMonth, mDay);
            dialog.show();

        }
    }
    /**
     * The dialog is kept in a field so both button callbacks can dismiss it. Each call replaces
     * the field with a new instance under the same fragment tag.
     */
    public  void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message,"OK","",true,false,new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show(MandateRegistrationReportFilterActivity.this.getSupportFragmentManager(), "fragment_alert_msg");}
}
