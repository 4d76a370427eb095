/*
 * Shows a frameless dialog where the user picks one as-on date for a report filter, and hands the
 * choice back through a callback. newInstance puts the caller's filter map in the arguments and
 * keeps the callback in a field. onCreateView inflates the layout, and initializingView wires the
 * clicks and prefills the date field from the map's "toDate" entry. Tapping the field opens a date
 * picker that stops at today and writes the chosen date back to the field. The apply button sends
 * the field's text under "toDate" to the callback and dismisses, while tapping the outer layout
 * dismisses without calling back.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Build it through newInstance: constructing it directly leaves getArguments() null, and
 * initializingView dereferences that.
 */
public class CompFolioFilterFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Button applyFilter;
    private RelativeLayout layoutFilter;
    EditText fromDateField;
    /**
     * Holds the date the picker last produced, in "dd/MM/yyyy" form; doFilter overwrites it with
     * the field's current text before using it.
     */
    String selectedDate;
    MessageDialogFragment alertDialog;
    /**
     * The caller's filter values; only "toDate" is read, and it is parsed with the "MMM dd yyyy"
     * pattern.
     */
    private HashMap<String, String> mapData;
    /**
     * Set by newInstance for this instance; a dialog the system recreates has none.
     */
    Interface_methods.setClickObject clickObject;

    public static CompFolioFilterFragment newInstance(HashMap<String, String> map, Interface_methods.setClickObject clickMenuObject) {
        CompFolioFilterFragment cashFlowReportFilterFragment = new CompFolioFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", map);
        cashFlowReportFilterFragment.setArguments(args);
        cashFlowReportFilterFragment.clickObject = clickMenuObject;
        return cashFlowReportFilterFragment;
    }

    private void setData(){
        if(mapData.containsKey("toDate")){
            // The incoming date and the field use different patterns, so the value is reformatted;
            // the field then holds the same "dd/MM/yyyy" form the picker writes.
            String fromDate=Utils.formatDateFromOnetoAnother(mapData.get("toDate"),"MMM dd yyyy", "dd/MM/yyyy");
            fromDateField.setText(fromDate);
        }
    }

    public void ApplyFilter() {
        String fromDat = fromDateField.getText().toString();

        if (!fromDat.equalsIgnoreCase("")) {
            if (fromDat.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please select as on date.", Toast.LENGTH_SHORT).show();
                return;

            }

        }
        doFilter();

    }

    public void doFilter() {
        selectedDate = fromDateField.getText().toString();
        HashMap<String, String> schemeMap = new HashMap<>();
        // An empty field gives the callback an empty map with no "toDate" key; a set date goes out
        // in "dd/MM/yyyy" form, not the "MMM dd yyyy" form that came in.
        if (selectedDate != null && !selectedDate.isEmpty())
            schemeMap.put("toDate", fromDateField.getText().toString());
        if (clickObject != null)
            clickObject.setObject(schemeMap);
        // The dialog closes whether or not a callback was attached.
        dismiss();
    }

    public void initializingView() {

        applyFilter = mRootView.findViewById(R.id.applyFilter);
        layoutFilter =  mRootView.findViewById(R.id.layoutFilter);
       fromDateField = (EditText) mRootView.findViewById(R.id.fromDate);

        fromDateField.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);

        // This must follow inflation because the lookups above use mRootView; the unchecked cast
        // depends on newInstance having stored a HashMap under "filterData".
        mapData =  (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (view.getId() == R.id.layoutFilter) {
            dismiss();
        }
        else if (view.getId() == R.id.fromDate) {

            // The picker opens on today's date.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, as in Calendar, so it indexes Common.monthname
                    // directly; the day-month-year string is then reparsed with "dd MMM yyyy" into
                    // the field's "dd/MM/yyyy" form.
                    selectedDate = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);
                    selectedDate=Utils.formatDateFromOnetoAnother(selectedDate,"dd MMM yyyy","dd/MM/yyyy");
                    fromDateField.setText(selectedDate);
                }
            }, year, month, day);
            // Limits choices to dates up to now, so no future as-on date can be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView=inflater.inflate(R.layout.fragment_comfolio_report_filter, container);

        initializingView();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view,  @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /****
     * *
     * Function to use Common Message
     *
     */
    public void showMessageDialog(String message) {
        // Both buttons only close the message; getActivity() is dereferenced, so this works only
        // while the fragment is attached.
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

}
