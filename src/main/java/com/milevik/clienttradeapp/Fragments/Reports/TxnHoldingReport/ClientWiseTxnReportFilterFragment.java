/*
 * Lets the user pick an "as on" date and hands it to a listener. newInstance puts the current
 * filter map into the arguments and keeps the listener on the instance. onCreateView inflates the
 * layout, and initializingView wires the clicks and prefills the field from the map. The date
 * field opens a DatePickerDialog that writes its result back into the field, and ApplyFilter reads
 * that field, calls the listener and dismisses.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport;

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

import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Date filter of the transaction-wise holding report. It opens on the "DATE" the report uses
 * (dd/MM/yyyy) and returns the chosen "as on" date in the same form.
 */
public class ClientWiseTxnReportFilterFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Button applyFilter;
    private RelativeLayout layoutFilter;
    EditText asOnDateField;
    /**
     * The map from the "filterData" argument; only its "DATE" entry is read.
     */
    private HashMap<String, String> mapData;
    /**
     * Held by this instance only; it is not kept when the dialog is recreated.
     */
    private OnFilterClickListener onFilterListener;

    public static ClientWiseTxnReportFilterFragment newInstance(HashMap<String, String> data, OnFilterClickListener filterClickListener) {
        ClientWiseTxnReportFilterFragment filterFragment = new ClientWiseTxnReportFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", data);
        filterFragment.setArguments(args);
        filterFragment.onFilterListener = filterClickListener;
        return filterFragment;
    }

    public interface OnFilterClickListener {
        /**
         * ApplyFilter is the only caller here, and it always passes position 0.
         */
        void onApplyClick(int position, String updatedTxnDate);
    }

    public void ApplyFilter() {
        String asOnDate = asOnDateField.getText().toString();
        // An empty field stops here with a toast, and the dialog stays open.
        if (asOnDate.isEmpty()) {
            Toast.makeText(getActivity(), "Please select as on date.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback runs before the dialog is dismissed.
        if (onFilterListener != null) {
            onFilterListener.onApplyClick(0, asOnDate);
        }
        dismiss();
    }

    public void initializingView() {
        applyFilter = mRootView.findViewById(R.id.applyFilter);
        layoutFilter = mRootView.findViewById(R.id.layoutFilter);
        // The as-on date is held in the view with the id fromDate.
        asOnDateField = (EditText) mRootView.findViewById(R.id.fromDate);

        asOnDateField.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        // Tapping outside the sheet closes the dialog without calling the callback.
        layoutFilter.setOnClickListener(this);

        // newInstance always sets these arguments; a null map, or one without "DATE", leaves the
        // field as the layout defines it.
        mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        if (mapData != null && mapData.containsKey("DATE")) {
            asOnDateField.setText(mapData.get("DATE"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (view.getId() == R.id.layoutFilter) {
            dismiss();
        } else if (view.getId() == R.id.fromDate) {
            // The picker opens on today's date, not on the date already in the field.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so it indexes Common.monthname directly, and the
                    // text is built in the "dd MMM yyyy" shape that is given as the source format
                    // below.
                    String selectedDate = dayOfMonth + " " + Common.monthname[monthOfYear] + " " + year;
                    // The date is converted to dd/MM/yyyy, so the returned value matches the form
                    // the report supplied under "DATE".
                    asOnDateField.setText(Utils.formatDateFromOnetoAnother(selectedDate, "dd MMM yyyy", "dd/MM/yyyy"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // No future date can be selected.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_comfolio_report_filter, container, false);
        initializingView();
        return mRootView;
    }
}
