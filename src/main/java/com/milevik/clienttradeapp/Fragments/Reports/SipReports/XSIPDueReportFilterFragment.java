/*
 * Shows a filter dialog for a due report. The user picks a from/to date range and any of five
 * frequency types, and the chosen values go back through a callback. newInstance stores the
 * previous filter map in the arguments and keeps the callback on the instance. onCreateView
 * inflates the layout, and initializingView binds the views, reads that map and calls setData to
 * restore the dates and checked frequencies. Checkbox changes and date picks update the shared
 * fields fromDateValue, toDateValue and selectedFrequencyTypes, and doFilter copies these into a
 * fresh map once Apply passes its date checks.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SipReports;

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

/**
 * Implements the click listener itself, so the one onClick below serves every view registered in
 * initializingView and tells them apart by view id.
 */
public class XSIPDueReportFilterFragment extends DialogFragment  implements View.OnClickListener {
    private View mRootView;
    /**
     * Filter values read back from the arguments under "filterData". The keys read are fromDate,
     * toDate and FrequencyType, the same keys doFilter writes into the map it returns.
     */
    private HashMap<String, String> mapData;
    private Button applyFilter;
    /**
     * Set by newInstance; a dialog the system recreates has none, and its result goes nowhere.
     */
    Interface_methods.setClickObject filterCallback;
    LinearLayout frequencyLayout, statusLayout, txnTypeLayout, frequencyHeaderLayout;
    TextView frequencyText;
    /**
     * Comma-joined names of the checked frequencies with no trailing comma, for example
     * "DAILY,YEARLY". It becomes an empty string once setFrequencyType runs with nothing checked.
     */
    String selectedFrequencyTypes;
    /**
     * Each option's selected flag mirrors its checkbox, which finds the option by the list index
     * stored as the checkbox tag.
     */
    ArrayList<MultiSelectData> frequencyOptions;
    EditText fromDateInput, toDateInput;
    /**
     * Dates as shown in the inputs, in day, month name, year text; null or empty means no bound on
     * that side.
     */
    String fromDateValue,toDateValue;
    MessageDialogFragment messageDialog;
    /**
     * Counts rejected picks since the current picker opened. It is reset to zero each time a
     * picker opens, so the first rejection always shows its message.
     */
    int dateErrorCount = 0;

    /**
     * The map goes into the arguments so initializingView can read it back, while the callback is
     * kept only on this instance.
     */
    public static XSIPDueReportFilterFragment newInstance(HashMap<String, String> filterData, Interface_methods.setClickObject callBack) {
        XSIPDueReportFilterFragment fragment = new XSIPDueReportFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", filterData);
        fragment.setArguments(args);
        fragment.filterCallback = callBack;
        return fragment;
    }

    /**
     * The dates are restored only as a pair: if either key is missing or null, both inputs stay
     * empty and the date fields keep their values.
     */
    private void setData() {
        if(mapData.containsKey("fromDate") && mapData.containsKey("toDate") && mapData.get("fromDate") != null && mapData.get("toDate") != null){
            fromDateInput.setText(mapData.get("fromDate"));
            toDateInput.setText(mapData.get("toDate"));
            fromDateValue = fromDateInput.getText().toString();
            toDateValue = toDateInput.getText().toString();
        }

        // These values double as the strings matched against the saved FrequencyType list and sent
        // back in it, so changing one changes both what is restored and what is returned.
        frequencyOptions = new ArrayList<>();
        frequencyOptions.add(new MultiSelectData(1, "DAILY"));
        frequencyOptions.add(new MultiSelectData(2, "MONTHLY"));
        frequencyOptions.add(new MultiSelectData(3, "QUARTERLY"));
        frequencyOptions.add(new MultiSelectData(4, "HALF YEARLY"));
        frequencyOptions.add(new MultiSelectData(5, "YEARLY"));

        ArrayList<String> selectedFrequencyTypesValue = new ArrayList<>();

        // Splits the saved comma list and drops parts that are blank after trimming, so "DAILY,
        // ,MONTHLY " yields DAILY and MONTHLY.
        if (mapData.containsKey("FrequencyType") && mapData.get("FrequencyType") != null) {
            selectedFrequencyTypes = mapData.get("FrequencyType");
            for (int i = 0; i < selectedFrequencyTypes.split(",").length; i++) {
                if (!selectedFrequencyTypes.split(",")[i].trim().equalsIgnoreCase("")) {
                    selectedFrequencyTypesValue.add(selectedFrequencyTypes.split(",")[i].trim());
                }
            }
        }
        AddFrequencyTypeView(selectedFrequencyTypesValue);
    }


    /**
     * Rebuilds one checkbox row per option from scratch. A row is checked when its value is in
     * selectedValue, compared exactly, so "daily" would not match DAILY.
     */
    public void AddFrequencyTypeView(List<String> selectedValue) {
        frequencyLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < frequencyOptions.size(); i++) {
            View view = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = view.findViewById(R.id.checkBox1);
            checkBox.setTag(i);
            // The listener is set before setChecked below, so restoring a saved choice also fires
            // it, which updates the option flag and the summary text.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The position comes from the tag rather than the loop variable, because the
                    // anonymous class cannot capture i, which changes on each pass.
                    int position = Integer.parseInt((checkBox.getTag()).toString());
                    frequencyOptions.get(position).setSelected(b);
                    setFrequencyType();
                }
            });
            checkBox.setText(frequencyOptions.get(i).getValue());
            if (selectedValue != null && selectedValue.contains(frequencyOptions.get(i).getValue())) {
                frequencyOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            frequencyLayout.addView(view);
        }
        // A null list, as ClearFiler passes, skips the summary refresh. A non-null list is cleared
        // after use, which empties the caller's list as well.
        if (selectedValue != null) {
            setFrequencyType();
            selectedValue.clear();
        }
    }

    /**
     * Checks the inputs as shown rather than the stored date fields. Exactly one date filled shows
     * a toast. Both filled must parse and be in order before applying. Neither filled applies with
     * no date bounds.
     */
    public void ApplyFilter() {
        String fromDate = fromDateInput.getText().toString();
        String toDate = toDateInput.getText().toString();

        if((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) || (fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) ){
            Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
        } else if(!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")){

            // For example, a from date on the 5th and a to date on the 1st of the same month parse
            // so that fDate is after tDate, and the toast shows instead of applying.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            try {
                Date fDate = sdf.parse(fromDate);
                Date tDate = sdf.parse(toDate);
                if (fDate.after(tDate)) {
                    Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();
                } else {
                    doFilter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            doFilter();
        }


    }

    /**
     * Resets the summary text, both inputs, the stored dates and every option flag, then rebuilds
     * the rows with null so all checkboxes come back unchecked. The summary is hidden here because
     * a rebuild with null does not refresh it.
     */
    public void ClearFiler() {
        frequencyText.setText("");
        frequencyText.setVisibility(View.GONE);
        fromDateInput.setText("");
        toDateInput.setText("");
        fromDateValue = "";
        toDateValue = "";

        if (frequencyOptions != null && frequencyOptions.size() > 0) {
            for (int i = 0; i < frequencyOptions.size(); i++) {
                if (frequencyOptions.get(i).getSelected()) {
                    frequencyOptions.get(i).setSelected(false);
                }
            }
        }
        AddFrequencyTypeView(null);
        Common.collapse(frequencyLayout);
    }

    /**
     * Builds a new map holding only non-empty values, so a fully cleared filter sends an empty
     * map. The callback runs before dismiss, and with no callback the dialog just closes.
     */
    public void doFilter() {
        HashMap<String, String> filterData = new HashMap<>();
        if (fromDateValue != null && !fromDateValue.isEmpty()) {
            filterData.put("fromDate", fromDateInput.getText().toString());
        }
        if (toDateValue != null && !toDateValue.isEmpty()) {
            filterData.put("toDate", toDateValue);
        }
        if (selectedFrequencyTypes != null && !selectedFrequencyTypes.isEmpty()) {
            filterData.put("FrequencyType", selectedFrequencyTypes);
        }

        if (filterCallback != null)
            filterCallback.setObject(filterData);
        dismiss();
    }

    /**
     * The views must be bound before setData, which writes into the date inputs and the frequency
     * rows, and mapData must be read from the arguments just before that call.
     */
    public void initializingView() {
        applyFilter = (Button) mRootView.findViewById(R.id.applyFilter);
        frequencyLayout = mRootView.findViewById(R.id.layout_frequency);
        frequencyHeaderLayout = mRootView.findViewById(R.id.layout_frequency_header);
        frequencyText = (TextView) mRootView.findViewById(R.id.txt_frequency);
        fromDateInput = (EditText) mRootView.findViewById(R.id.txt_from_date);
        toDateInput = (EditText) mRootView.findViewById(R.id.txt_to_date);
        frequencyLayout.setVisibility(View.VISIBLE);
        frequencyHeaderLayout.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        applyFilter.setOnClickListener(this);

        // Relies on the arguments set in newInstance; the stored map is cast back to the type it
        // was put in as.
        mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();
    }

    /**
     * The two date branches each open a picker that starts on today's date and check the pick
     * against the other stored date before showing it.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (v.getId() == R.id.imgright) {
            ClearFiler();
        } else if (v.getId() == R.id.layoutStatus) {
            if (statusLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(statusLayout);
            } else {
                Common.expand(statusLayout);
                Common.collapse(txnTypeLayout);
            }
        } else if (v.getId() == R.id.layoutTxnType) {
            if (txnTypeLayout.getVisibility() != View.VISIBLE) {
                Common.expand(txnTypeLayout);
                Common.collapse(statusLayout);
            } else {
                Common.collapse(txnTypeLayout);
            }
        }else if (v.getId() == R.id.txt_from_date) {
            // Reset so that the first bad pick in this picker shows its message.
            dateErrorCount=0;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DATE);
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {
                            fromDateValue = Integer.toString(selectedday) + " " + Common.monthname[selectedmonth] + " " + Integer.toString(selectedyear);
                            // Checked only when a to date is already chosen. A pick later than
                            // that date is discarded, fromDateValue is cleared and the method
                            // returns before the pick reaches the input. If parsing fails, control
                            // falls through and the pick is accepted.
                            if (toDateValue !=null && !toDateValue.isEmpty()) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                                    Date fDate = sdf.parse(toDateValue);
                                    Date tDate = sdf.parse(fromDateValue);
                                    if (fDate.before(tDate)) {
                                        // the message is shown only on every other callback
                                        fromDateValue = "";
                                        if (dateErrorCount%2 == 0) {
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
                            fromDateInput.setText(fromDateValue);
                        }
                    }, year, month, dayOfMonth);


            // Limits picks to the range from today through one month ahead. For example, a picker
            // opened on the 10th of a month allows days up to the 10th of the next month.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.MONTH, 1);
            mDatePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());

            mDatePickerDialog.show();
        } else if(v.getId() == R.id.txt_to_date){
            // Reset so that the first bad pick in this picker shows its message.
            dateErrorCount = 0;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DATE);
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {
                            toDateValue = Integer.toString(selectedday) + " " + Common.monthname[selectedmonth] + " " + Integer.toString(selectedyear);
                            // Checked only when a from date is already chosen. A pick earlier than
                            // that date is discarded, toDateValue is cleared and the method
                            // returns before the pick reaches the input. If parsing fails, control
                            // falls through and the pick is accepted.
                            if (fromDateValue !=null && !fromDateValue.equalsIgnoreCase("")) {

                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                                    Date fDate = sdf.parse(fromDateValue);
                                    Date tDate = sdf.parse(toDateValue);
                                    if (fDate.after(tDate)) {
                                        // the message is shown only on every other callback
                                        toDateValue = "";
                                        if (dateErrorCount%2 == 0){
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
                            toDateInput.setText(toDateValue);
                        }
                    }, year, month, dayOfMonth);


            // Uses the same window as the from picker, today through one month ahead, so both
            // dates fall inside it.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.MONTH, 1);
            mDatePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());

            mDatePickerDialog.show();
        }


    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog window is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_filter_xsip_due_report, container);
        initializingView();
        return mRootView;
    }


    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebuilds the comma list from the option flags and drops the trailing comma. With DAILY and
     * YEARLY checked it gives "DAILY,YEARLY" and shows "2 Selected"; with only MONTHLY it shows
     * "MONTHLY"; with none it stores "" and hides the text.
     */
    public void setFrequencyType() {

        // While no options are built, nothing changes, and selectedFrequencyTypes keeps its
        // previous value.
        if (frequencyOptions != null && frequencyOptions.size() > 0) {
            selectedFrequencyTypes = "";
            int selectedCount = 0;
            for (int i = 0; i < frequencyOptions.size(); i++) {
                if (frequencyOptions.get(i).getSelected()) {
                    selectedFrequencyTypes += frequencyOptions.get(i).getValue() + ",";
                    selectedCount++;
                }
            }
            if (selectedFrequencyTypes.length() >= 1) {
                selectedFrequencyTypes = selectedFrequencyTypes.substring(0, selectedFrequencyTypes.length() - 1);
                if (selectedCount > 1) {
                    frequencyText.setText(selectedCount + " Selected");
                } else {
                    frequencyText.setText(selectedFrequencyTypes);
                }
                frequencyText.setVisibility(View.VISIBLE);
            } else {
                frequencyText.setText("");
                frequencyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both buttons dismiss the same dialog, which is held in a field so the listener can reach it.
     * Only the OK label is given, and the second label is passed as empty.
     */
    public void showMessageDialog(String msg){
        messageDialog = MessageDialogFragment.newInstance(msg, "OK", "", true,
                false,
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
        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }
}
