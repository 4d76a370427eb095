/*
 * Presents a dialog where the user picks a report period, either as a financial year from a
 * spinner or as a custom from/to date pair. It checks the choice, passes a map with "fromDate" and
 * "toDate" entries to the callback given at creation, and then dismisses itself. onCreateView
 * inflates the layout and calls initializingView, which binds the views, reads the "filterData"
 * argument map and then runs setData to prefill the dates and the spinner. The custom-mode flag,
 * the chosen spinner position and the year label live in static fields of
 * MFGainLossSummaryReportFragment, so they carry over to the next dialog shown.
 */
package com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnClickListener itself, so one onClick dispatches by view id for the apply button,
 * the custom checkbox and both date fields.
 */
public class MFGainLossSummeryFilterFragment extends DialogFragment implements
        View.OnClickListener {
    private View mRootView;

    private Button applyFilter;
    LinearLayout txnTypeLayout, statusLayout, financialYearLayout, customDateLayout;
    EditText fromDateField, toDateField;
    /**
     * Hold the chosen dates as text in the picker format; doFilter checks these, not the visible
     * fields, to decide which keys it sends.
     */
    String fromDate, toDate;
    private HashMap<String, String> mapData;
    private CheckBox mChkBoxCustom;
    private Spinner spnrFinancialYear;
    /**
     * Spinner labels, indexed the same as spinner positions, so onItemSelected can look up the
     * label by position.
     */
    ArrayList<String> financialYears;

    Interface_methods.setClickObject filterCallback;
    MessageDialogFragment messageDialog;

    /**
     * The callback goes into a field, not the arguments bundle, so a dialog the system recreates
     * has none and its result goes nowhere.
     */
    public static MFGainLossSummeryFilterFragment newInstance(HashMap<String, String> hM, Interface_methods.setClickObject callback) {
        MFGainLossSummeryFilterFragment fragment = new MFGainLossSummeryFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", hM);
        fragment.setArguments(args);
        fragment.filterCallback = callback;
        return fragment;
    }

    /**
     * Prefills the dates only when the argument map holds non-null values for both keys, so a map
     * with just one date leaves both fields empty. Must run after initializingView has bound the
     * views and read mapData.
     */
    private void setData() {
        if (mapData.containsKey("fromDate") && mapData.containsKey("toDate") && mapData.get("fromDate") != null && mapData.get("toDate") != null) {
            fromDateField.setText(mapData.get("fromDate"));
            toDateField.setText(mapData.get("toDate"));
            fromDate = mapData.get("fromDate");
            toDate = mapData.get("toDate");
        }

        financialYears = new ArrayList<>();
        int current = Calendar.getInstance().get(Calendar.YEAR);
        // Labels run from 2016 to the current year; for i = 2016 the label is "2016-17", the
        // second part being the last two digits of 2017 via substring(2).
        for (int i = 2016; i <= current; i++) {
            financialYears.add(Integer.toString(i) + "-" + Integer.toString(i + 1).substring(2));
        }
        ArrayAdapter<String> expensetypeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                financialYears);
        expensetypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrFinancialYear.setAdapter(expensetypeAdapter);
        spnrFinancialYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the choice in the report fragment's static fields, which ApplyFilter
                // reads in financial-year mode and setData uses to restore the position next time.
                MFGainLossSummaryReportFragment.finYearPos = position;
                MFGainLossSummaryReportFragment.finYear = financialYears.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mChkBoxCustom.setChecked(MFGainLossSummaryReportFragment.ShowCustomFilter);
        setFilterLayout(MFGainLossSummaryReportFragment.ShowCustomFilter);
        // -1 means there is no earlier choice, so the last entry, the year starting in the current
        // calendar year, is selected.
        if (MFGainLossSummaryReportFragment.finYearPos == -1)
            spnrFinancialYear.setSelection(financialYears.size() - 1);
        else
            spnrFinancialYear.setSelection(MFGainLossSummaryReportFragment.finYearPos);

    }

    /**
     * Shows either the financial-year block or the custom-date block and records the mode in the
     * shared static flag, so setData restores it when the dialog is reopened.
     */
    private void setFilterLayout(boolean show) {
        if (show) {
            financialYearLayout.setVisibility(View.GONE);
            customDateLayout.setVisibility(View.VISIBLE);
            MFGainLossSummaryReportFragment.ShowCustomFilter = true;
        } else {
            financialYearLayout.setVisibility(View.VISIBLE);
            customDateLayout.setVisibility(View.GONE);
            MFGainLossSummaryReportFragment.ShowCustomFilter = false;
        }
    }

    public void ApplyFilter() {
        if (mChkBoxCustom.isChecked()) {
            // These locals shadow the fields of the same name; they only drive validation here,
            // while doFilter reads the fields.
            String fromDate = fromDateField.getText().toString();
            String toDate = toDateField.getText().toString();

            // Exactly one filled field is rejected; two empty fields pass straight to doFilter,
            // which then leaves out any key whose stored date is empty.
            if ((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) ||
                    (fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase(""))) {
                Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.US);
                try {
                    Date fDate = simpleDateFormat.parse(fromDate);
                    Date tDate = simpleDateFormat.parse(toDate);
                    // Only a strictly later from date is rejected, so equal dates pass. A parse
                    // failure is logged and the filter is not applied, with no message to the
                    // user.
                    if (fDate.after(tDate)) {
                        Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            if (MFGainLossSummaryReportFragment.finYear.equalsIgnoreCase("Select Year")) {
                showMessageDialog("Please Select Financial Year.");
                return;
            } else {
                // Takes the first four characters of the label as the starting year; for "2016-17"
                // this yields APR 01 2016 to MAR 31 2017, an April-to-March year, written to both
                // the stored fields and the visible text.
                Integer fromYear = Integer.parseInt(MFGainLossSummaryReportFragment.finYear.substring(0, 4));
                Integer toYear = Integer.parseInt(MFGainLossSummaryReportFragment.finYear.substring(0, 4)) + 1;
                fromDate = "APR 01 " + fromYear;
                toDate = "MAR 31 " + toYear;

                fromDateField.setText(fromDate);
                toDateField.setText(toDate);

            }
        }

        doFilter();
    }

    /**
     * Empties both the visible text and the stored dates, so a following doFilter would send an
     * empty map.
     */
    public void ClearFiler() {
        fromDateField.setText("");
        toDateField.setText("");
        fromDate = "";
        toDate = "";
    }

    /**
     * Builds a fresh map on each call, adding a key only when its stored date is non-empty. The
     * from entry takes the field's text while the to entry takes the stored value; these agree
     * whenever both were set together. The dialog is dismissed even when no callback is set.
     */
    public void doFilter() {
        HashMap<String, String> filterDetails = new HashMap<>();
        if (fromDate != null && !fromDate.isEmpty())
            filterDetails.put("fromDate", fromDateField.getText().toString());
        if (toDate != null && !toDate.isEmpty())
            filterDetails.put("toDate", toDate);
        if (filterCallback != null)
            filterCallback.setObject(filterDetails);
        dismiss();
    }

    public void initializingView() {


        applyFilter = mRootView.findViewById(R.id.applyFilter);
        fromDateField = mRootView.findViewById(R.id.txt_from_date);
        toDateField = mRootView.findViewById(R.id.txt_to_date);
        mChkBoxCustom = mRootView.findViewById(R.id.chkBoxCustom);
        financialYearLayout = mRootView.findViewById(R.id.llFinancialYear);
        customDateLayout = mRootView.findViewById(R.id.llCustomDate);
        spnrFinancialYear = mRootView.findViewById(R.id.spnrFinancialYear);

        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);


        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        mChkBoxCustom.setOnClickListener(this);

        // The cast assumes the argument is a HashMap<String, String> as put by newInstance;
        // setData reads it straight after, so this must stay before that call.
        mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");

        setData();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.applyFilter)
            ApplyFilter();
        else if (v.getId() == R.id.imgright)
            ClearFiler();
        else if (v.getId() == R.id.chkBoxCustom) {
            setFilterLayout(mChkBoxCustom.isChecked());
        } else if (v.getId() == R.id.layoutStatus) {
            if (statusLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(statusLayout);
            } else {
                Common.expand(statusLayout);
                Common.collapse(txnTypeLayout);
            }
        } else if (v.getId() == R.id.layoutTxnType) {
            if ((txnTypeLayout.getVisibility() != View.VISIBLE)) {
                Common.expand(txnTypeLayout);
                Common.collapse(statusLayout);
            } else {
                Common.collapse(txnTypeLayout);
            }
        } else if (v.getId() == R.id.txt_from_date) {
            // The picker opens on today's date, and the max date set below blocks future days.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so monthOfYear indexes Common.monthname
                    // directly. The text is later parsed with Common.dateFormat_ddMMyyyy for
                    // comparison; if parsing fails, the exception is only logged and the date is
                    // kept.
                    fromDate = Integer.toString(dayOfMonth) + " "
                            + Common.monthname[monthOfYear] + " "
                            + Integer.toString(year);

                    if (toDate != null && !toDate.isEmpty()) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                        try {
                            Date tDate = simpleDateFormat.parse(toDate);
                            Date fDate = simpleDateFormat.parse(fromDate);
                            // A from date later than the chosen to date is discarded, clearing
                            // both the stored value and the field; an equal date is kept.
                            if (tDate.before(fDate)) {
                                showMessageDialog("From Date should be Less than or equal to to date");
                                fromDate = "";
                                fromDateField.setText("");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    fromDateField.setText(fromDate);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } else if (v.getId() == R.id.txt_to_date) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    toDate = Integer.toString(dayOfMonth) + " "
                            + Common.monthname[monthOfYear] + " "
                            + Integer.toString(year);

                    // Mirrors the from-date check: a to date earlier than the stored from date is
                    // discarded, while equal dates pass.
                    if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);

                        try {
                            Date fDate = simpleDateFormat.parse(fromDate);
                            Date tDate = simpleDateFormat.parse(toDate);
                            if (fDate.after(tDate)) {
                                showMessageDialog("To Date should be Greater than or equal to from date");
                                toDate = "";
                                toDateField.setText("");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    toDateField.setText(toDate);
                }
            }, mYear, mMonth, mDay);

            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the frameless theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_mfgain_loss_summery_filter, container);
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

    public void showMessageDialog(String message) {

        // The dialog is kept in a field so that both button listeners can dismiss it; each call
        // replaces the reference with the newest dialog.
        messageDialog = MessageDialogFragment
                .newInstance(
                        message,
                        "OK",
                        "",
                        true,
                        false,
                        new Interface_methods.messageDialogButton() {

                            @Override
                            public void onClickPositiveButton(View v) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();

                            }
                        });
        // Shown through the host activity's fragment manager under a fixed tag, not through this
        // dialog's child manager.
        messageDialog.show(getActivity().getSupportFragmentManager(),
                "fragment_alert_msg");
    }

}
