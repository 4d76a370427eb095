/*
 * Shows a filter dialog for a due report, where the user picks a date range and any of five
 * frequency options, with earlier choices restored from the map passed to newInstance. Inflation
 * runs initializingView, which binds the views, reads the argument map and calls setData. setData
 * restores the dates and builds the checkbox rows through AddFrequencyTypeView, whose listeners
 * keep frequencyOptions and the summary label in step through setFrequencyType. The picker
 * callbacks in onClick check each new date against the other one. The apply button runs
 * ApplyFilter, which checks the pair and passes a new map of the entered dates to the callback
 * before dismissing.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MultiSelectData;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class STP_SWPDueReportFilterFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Last dates accepted from the pickers; each new pick is compared with the other one, and a
     * rejected pick resets its own value to an empty string.
     */
    String fromDate, toDate;
    private View mRootView;
    LinearLayout frequencyHeader, frequencyContainer, txnTypeLayout,statusLayout;
    TextView frequencyText;
    private Button applyFilter;
    /**
     * Frequency choices in display order; an entry's index matches both its row's position in
     * frequencyContainer and the tag on that row's checkbox, and its selected flag is what
     * setFrequencyType reads.
     */
    ArrayList<MultiSelectData> frequencyOptions;
    private HashMap<String, String> mapData;
    MessageDialogFragment messageDialog;
    EditText fromDateInput, toDateInput;
    /**
     * Counts rejected date picks since the current picker was opened; only even counts show the
     * error dialog and clear the field.
     */
    int dateErrorCount = 0;
    /**
     * Comma-joined names of the selected frequencies, first as restored from the argument map and
     * then as rebuilt by setFrequencyType.
     */
    String selectedFrequencies;
    /**
     * Receives the map built by doFilter; when it is null, applying the filter only dismisses the
     * dialog.
     */
    Interface_methods.setClickObject filterCallback;

    /**
     * The previous filter map travels in the arguments and is read back by initializingView; the
     * keys used are fromDate, toDate and FrequencyType.
     */
    public static STP_SWPDueReportFilterFragment newInstance(HashMap<String, String> mapData, Interface_methods.setClickObject setClickObject) {
        STP_SWPDueReportFilterFragment dialogFragment = new STP_SWPDueReportFilterFragment();

        Bundle args = new Bundle();
        args.putSerializable("filterData", mapData);
        dialogFragment.setArguments(args);
        // The callback belongs to this instance; a dialog the system recreates has none.
        dialogFragment.filterCallback = setClickObject;

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_filter_xsip_due_report, container);
        /**Initialising Views*/
        initializingView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setData() {
        // Dates are restored only when both keys exist with non-null values, so a map holding just
        // one date leaves both fields empty.
        if (this.mapData.containsKey("fromDate") && this.mapData.containsKey("toDate")) {
            if (this.mapData.get("fromDate") != null && this.mapData.get("toDate") != null) {
                fromDateInput.setText(mapData.get("fromDate"));
                toDateInput.setText(mapData.get("toDate"));
            }
        }
        // A fresh option list is built on each call, replacing any earlier entries and their
        // selected flags.
        frequencyOptions = new ArrayList<>();
        frequencyOptions.add(new MultiSelectData(1, "DAILY"));
        frequencyOptions.add(new MultiSelectData(2, "MONTHLY"));
        frequencyOptions.add(new MultiSelectData(3, "QUARTERLY"));
        frequencyOptions.add(new MultiSelectData(4, "HALF YEARLY"));
        frequencyOptions.add(new MultiSelectData(5, "YEARLY"));
        ArrayList<String> oldSelectedFrequencyArrayList = new ArrayList<>();
        if (this.mapData.containsKey("FrequencyType")) {
            if (this.mapData.get("FrequencyType") != null) {
                selectedFrequencies = mapData.get("FrequencyType");
                // Splitting on commas, trimming and dropping blank pieces turns a stored value
                // such as "DAILY, MONTHLY," into DAILY and MONTHLY; the later match against option
                // names is exact and case-sensitive.
                for (int i = 0; i < selectedFrequencies.split(",").length; i++) {
                    if (!selectedFrequencies.split(",")[i].trim().equalsIgnoreCase("")) {
                        oldSelectedFrequencyArrayList.add(selectedFrequencies.split(",")[i].trim());
                    }
                }
            }
        }
        AddFrequencyTypeView(oldSelectedFrequencyArrayList);
    }

    /**
     * Rebuilds one checkbox row per frequency option and checks the rows named in
     * previouslySelectedData. Passing null skips both the restore and the final label refresh. A
     * non-null list is cleared at the end, which empties the caller's list too.
     */
    public void AddFrequencyTypeView(final List<String> previouslySelectedData) {
        frequencyContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < frequencyOptions.size(); i++) {
            View lprView = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = (CheckBox) lprView.findViewById(R.id.checkBox1);
            // The tag holds the option index, so the listener can find the entry this checkbox
            // edits.
            checkBox.setTag(i);
            // The listener is attached before setChecked below, so checking a restored row also
            // fires it, which sets the flag and refreshes the label.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    frequencyOptions.get(index).setSelected(isChecked);
                    setFrequencyType();
                }
            });
            checkBox.setText(frequencyOptions.get(i).getValue());
            if (previouslySelectedData != null) {
                if (previouslySelectedData.contains(frequencyOptions.get(i).getValue())) {
                    frequencyOptions.get(i).setSelected(true);
                    checkBox.setChecked(true);
                }
            }

            frequencyContainer.addView(lprView);
        }
        // One more refresh after all rows exist makes the label match the full restored set.
        if (previouslySelectedData != null) {
            setFrequencyType();
            previouslySelectedData.clear();
        }
    }

    public void initializingView() {
        applyFilter = (Button) mRootView.findViewById(R.id.applyFilter);
        frequencyContainer = (LinearLayout) mRootView.findViewById(R.id.layout_frequency);
        frequencyHeader = (LinearLayout) mRootView.findViewById(R.id.layout_frequency_header);
        frequencyText = (TextView) mRootView.findViewById(R.id.txt_frequency);
        fromDateInput = (EditText) mRootView.findViewById(R.id.txt_from_date);
        toDateInput = (EditText) mRootView.findViewById(R.id.txt_to_date);

        frequencyContainer.setVisibility(View.VISIBLE);
        frequencyHeader.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        frequencyContainer.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        // Needs the filterData argument that newInstance sets; setData reads mapData directly and
        // expects it to be non-null.
        this.mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyFilter:

                ApplyFilter();
                break;
            case R.id.imgright:
                ClearFiler();

                break;
            case R.id.layoutStatus:
                if (statusLayout.getVisibility() != View.VISIBLE) {
                    Common.expand(statusLayout);
                    Common.collapse(txnTypeLayout);

                } else {
                    Common.collapse(statusLayout);

                }
                break;
            case R.id.layoutTxnType:
                if (txnTypeLayout.getVisibility() != View.VISIBLE) {
                    Common.expand(txnTypeLayout);
                    Common.collapse(statusLayout);
                } else {
                    Common.collapse(txnTypeLayout);
                }

                break;
            case R.id.txt_from_date:
                // Resetting the counter gives each opening of the picker a fresh start, so its
                // first rejected pick always shows the message.
                dateErrorCount = 0;
                final Calendar cal1 = Calendar.getInstance();
                int year1 = cal1.get(Calendar.YEAR);
                int month1 = cal1.get(Calendar.MONTH);
                int day = cal1.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The text is built from the day, Common.monthname and the year, then
                        // parsed back with Common.dateFormat_ddMMyyyy to compare with toDate; if
                        // parsing fails, the error is only logged and the date is accepted without
                        // the check.
                        fromDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                        if (toDate != null && !toDate.isEmpty()) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy ,Locale.ENGLISH);
                                Date toDateObject = simpleDateFormat.parse(toDate);
                                Date fromDateObject = simpleDateFormat.parse(fromDate);
                                // A from date later than toDate is rejected and fromDate is
                                // cleared. On the 1st, 3rd and 5th rejection in one opening, the
                                // message shows and the input is emptied; the 2nd and 4th return
                                // without either.
                                if (toDateObject.before(fromDateObject)) {
                                    fromDate = "";
                                    if (dateErrorCount % 2 == 0) {

                                        showMessageDialog("From Date should be Less than or equal to to date");

                                        fromDateInput.setText("");
                                    }
                                    dateErrorCount++;
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fromDateInput.setText(fromDate);
                    }
                }, year1, month1, day);
                // Picks are limited to the range from today to one month ahead; Calendar.add
                // clamps the day, so a picker opened on 31 January allows dates up to the last day
                // of February.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(new Date());
                maxCalendar.add(Calendar.MONTH, 1);
                Date maxFromDate = maxCalendar.getTime();
                datePickerDialog.getDatePicker().setMaxDate(maxFromDate.getTime());
                datePickerDialog.show();
                break;
            case R.id.txt_to_date:
                // Same counter reset as for the from date; both pickers share dateErrorCount.
                dateErrorCount = 0;
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day1 = cal.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        toDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                        if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy,Locale.ENGLISH);
                                Date fromDateObject = simpleDateFormat.parse(fromDate);
                                Date toDateObject = simpleDateFormat.parse(toDate);
                                // Equal dates pass, since only a from date strictly after the to
                                // date is rejected.
                                if (fromDateObject.after(toDateObject)) {
                                    toDate = "";
                                    if (dateErrorCount % 2 == 0) {
                                        showMessageDialog("To Date should be Greater than or equal to from date");
                                        toDateInput.setText("");
                                    }
                                    dateErrorCount++;
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        toDateInput.setText(toDate);
                    }
                }, year, month, day1);
                // Same one-month window as the from-date picker.
                datePickerDialog1.getDatePicker().setMinDate(new Date().getTime());
                Calendar maxCalendar1 = Calendar.getInstance();
                maxCalendar1.setTime(new Date());
                maxCalendar1.add(Calendar.MONTH, 1);
                Date maxToDate = maxCalendar1.getTime();
                datePickerDialog1.getDatePicker().setMaxDate(maxToDate.getTime());
                datePickerDialog1.show();
                break;
        }
    }

    /**
     * Checks the two date fields before filtering. If exactly one is filled, a toast shows and the
     * dialog stays open. If both are filled, they must parse with "dd MMM yyyy" and the start must
     * not be after the end. If both are empty, the filter runs with no dates. For example, the 5th
     * to the 5th of the same month passes, while the 6th to the 5th shows the toast.
     */
    public void ApplyFilter() {
        String startDate = fromDateInput.getText().toString();
        String endDate = toDateInput.getText().toString();
        if ((!startDate.equalsIgnoreCase("") && endDate.equalsIgnoreCase("")) || (startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase(""))) {
            Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
        } else if (!startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase("")) {

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            try {
                Date startDate1 = sdf.parse(startDate);
                Date endDate1 = sdf.parse(endDate);
                if (startDate1.after(endDate1)) {
                    Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();
                } else {
                    doFilter();
                }
            } catch (Exception e) {
                // A parse error is only logged, so the dialog stays open and shows no message.
                e.printStackTrace();
            }
        } else {
            doFilter();
        }
    }

    /**
     * Resets the date fields, their cached values and every frequency flag, then rebuilds the rows
     * with no restore list and collapses the frequency container.
     */
    public void ClearFiler() {
        frequencyText.setText("");
        frequencyText.setVisibility(View.GONE);
        fromDateInput.setText("");
        toDateInput.setText("");
        fromDate = "";
        toDate = "";

        if (frequencyOptions != null && frequencyOptions.size() > 0) {
            for (int i = 0; i < frequencyOptions.size(); i++) {
                if (frequencyOptions.get(i).getSelected()) {
                    frequencyOptions.get(i).setSelected(false);
                }
            }
        }
        // Null is passed, so no row is checked again and AddFrequencyTypeView skips its own label
        // refresh; the label was already hidden above.
        AddFrequencyTypeView(null);
        Common.collapse(frequencyContainer);
    }

    /**
     * Builds a new map holding only the non-empty date fields, passes it to the callback if one is
     * set, and dismisses the dialog in every case.
     */
    public void doFilter() {
        HashMap<String, String> mappedData = new HashMap<>();

        if (fromDateInput.getText().toString() != null && !fromDateInput.getText().toString().isEmpty())
            mappedData.put("fromDate", fromDateInput.getText().toString());

        if (toDateInput.getText().toString() != null && !toDateInput.getText().toString().isEmpty())
            mappedData.put("toDate", toDateInput.getText().toString());

        if (filterCallback != null)
            filterCallback.setObject(mappedData);
        STP_SWPDueReportFilterFragment.this.dismiss();
    }

    /**
     * Joins the selected option names with commas and drops the trailing comma. With DAILY and
     * YEARLY selected, selectedFrequencies becomes DAILY,YEARLY and the label reads 2 Selected;
     * with only MONTHLY selected it reads MONTHLY; with none, the label is emptied and hidden.
     * Nothing changes when frequencyOptions is null or empty.
     */
    public void setFrequencyType() {
        if (frequencyOptions != null && frequencyOptions.size() > 0) {
            selectedFrequencies = "";
            int Selecetdcount = 0;
            for (int i = 0; i < frequencyOptions.size(); i++) {
                if (frequencyOptions.get(i).getSelected()) {
                    selectedFrequencies += frequencyOptions.get(i).getValue() + ",";
                    Selecetdcount++;
                }
            }
            if (selectedFrequencies.length() >= 1) {
                selectedFrequencies = selectedFrequencies.substring(0, selectedFrequencies.length() - 1);
                if (Selecetdcount > 1) {
                    frequencyText.setText(Selecetdcount + " Selected");
                } else {
                    frequencyText.setText(selectedFrequencies);
                }
                frequencyText.setVisibility(View.VISIBLE);
            } else {
                frequencyText.setText("");
                frequencyText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows a one-button message dialog, and either button only dismisses it; the fragment must be
     * attached, since the fragment manager comes from getActivity.
     */
    public void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialog.dismiss();
            }
        });
        // SHOW DIALOG
        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

}
