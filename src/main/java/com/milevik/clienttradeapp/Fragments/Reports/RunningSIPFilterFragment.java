/*
 * Shows one date field prefilled from the "fromDate" entry passed to newInstance. Tapping the
 * field opens a date picker limited to today or earlier, and the picked day is written to both the
 * field and selectedFromDate. Apply refuses an empty field with a toast; otherwise doFilter sends
 * a map back through filterCallback and closes the dialog.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Dialog for choosing an "As on" date. The result is returned through the callback.
 */
public class RunningSIPFilterFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Button applyFilter;
    /**
     * Shows and holds the date text that doFilter returns.
     */
    EditText fromDateInput;
    /**
     * Mirrors the field: it is set from the arguments and by each picker selection, and doFilter
     * adds "fromDate" only when it is non-empty.
     */
    String selectedFromDate;
    MessageDialogFragment messageDialog;

    /**
     * Set by newInstance for this instance; a dialog the system recreates has none.
     */
    Interface_methods.setClickObject filterCallback;

    /**
     * Static factory method that creates an instance of this fragment
     */
    public static RunningSIPFilterFragment newInstance(HashMap<String, String> filterData, Interface_methods.setClickObject callBack) {
        // The map is stored in the arguments bundle and read back in initializingView, while the
        // callback goes straight into a field.
        RunningSIPFilterFragment fragment = new RunningSIPFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", filterData);
        fragment.setArguments(args);
        fragment.filterCallback = callBack;
        return fragment;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Frameless style with the app's dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_running_sipfilter, container);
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

    public void ApplyFilter() {
        // An empty field, including one left empty by a missing "fromDate", only shows a toast and
        // keeps the dialog open.
        if (fromDateInput.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Please select As on date.", Toast.LENGTH_SHORT).show();
        } else {
            doFilter();
        }
    }

    public void doFilter() {

        HashMap filterData = new HashMap();
        // The value sent is the field text, which is set together with selectedFromDate; with no
        // date the map passed back is empty.
        if (selectedFromDate != null && !selectedFromDate.isEmpty()) {
            filterData.put("fromDate", fromDateInput.getText().toString());
        }
        // The callback runs before dismiss; a recreated dialog has none, and it is skipped.
        if (filterCallback != null)
            filterCallback.setObject(filterData);
        dismiss();
    }

    public void initializingView() {
        applyFilter = (Button) mRootView.findViewById(R.id.applyFilter);

        fromDateInput = (EditText) mRootView.findViewById(R.id.txt_from_date);

        fromDateInput.setOnClickListener(this);

        applyFilter.setOnClickListener(this);

        // Expects the map from newInstance. A missing "fromDate" key gives null, and setText(null)
        // leaves the field empty.
        HashMap filterData = (HashMap) getArguments().getSerializable("filterData");
        selectedFromDate = (String) filterData.get("fromDate");

        fromDateInput.setText(selectedFromDate);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else {
            if (v.getId() == R.id.txt_from_date) {
                // The picker opens on today's date, not on the date already selected.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // selectedmonth is zero-based, so it indexes Common.monthname directly.
                        // Picking 5 March 2024 gives "5 " + monthname[2] + " 2024", with no
                        // leading zero on the day.
                        selectedFromDate = Integer.toString(selectedday) +" "+ Common.monthname[selectedmonth]+" "+ Integer.toString(selectedyear);
                        fromDateInput.setText(selectedFromDate);
                    }
                }, mYear, mMonth, mDay);

                // Dates later than now cannot be picked.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());

                mDatePicker.show();
            }
        }
    }

    public void showMessageDialog(String msg) {

        // Both buttons just close the message. It is shown on the activity's fragment manager, so
        // it needs an attached activity.
        messageDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View v) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickNegativeButton(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

    }
}
