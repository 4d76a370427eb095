/*
 * Shows a frameless dialog for choosing an optional from/to date range and hands the chosen range
 * back through a listener. newInstance stores the incoming filter map in the arguments, and
 * onCreateView binds the views and pre-fills the date fields from that map. Tapping a date field
 * opens a date picker capped at today, whose callback rejects a date that falls on the wrong side
 * of the other one. Apply checks that both dates or neither are set and that they are in order,
 * then doFilter builds a new map from the set dates, passes it to the listener and dismisses. The
 * fromDate and toDate fields hold the picked strings alongside the text fields.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class STP_SWP_FilterFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set by newInstance for this instance; a dialog the system recreates has none.
     */
    Interface_methods.setClickObject clickListener;
    private Button applyFilter;
    EditText fromDateField, toDateField;
    String fromDate, toDate;
    LinearLayout statusLayout, txnTypeLayout;
    MessageDialogFragment messageDialog;
    int dateErrorCount = 0;
    private HashMap<String, String> mapData;
    private View mRootView;

    public STP_SWP_FilterFragment() {
    }

    /**
     * The map travels in the arguments bundle and is read back in initializingView, while the
     * listener is kept only on the instance field.
     */
    public static STP_SWP_FilterFragment newInstance(HashMap<String, String> filterData, Interface_methods.setClickObject listener) {
        STP_SWP_FilterFragment fragment = new STP_SWP_FilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", filterData);
        fragment.setArguments(args);
        fragment.clickListener = listener;
        return fragment;
    }

    /**
     * Copies dates only when both keys are present and non-null, so a map holding just "fromDate"
     * leaves both fields blank and fromDate/toDate null.
     */
    private void setData() {
        if (mapData.containsKey("fromDate") && mapData.containsKey("toDate") && mapData.get("fromDate") != null && mapData.get("toDate") != null) {
            fromDateField.setText(mapData.get("fromDate"));
            toDateField.setText(mapData.get("toDate"));
            fromDate = fromDateField.getText().toString();
            toDate = toDateField.getText().toString();
        }
    }

    /**
     * The locals shadow the fromDate/toDate fields, so this validates what the text fields show.
     * Exactly one filled date gives a toast and sends nothing, and two empty dates send an empty
     * map. Two filled dates are parsed as "dd MMM yyyy". Because after() is strict, equal dates
     * pass, and a from date one day later than the to date is refused.
     */
    public void ApplyFilter() {
        String fromDate = fromDateField.getText().toString();
        String toDate = toDateField.getText().toString();
        if ((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) || (fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase(""))) {
            Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
        } else {
            if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                try {

                    if (formatter.parse(fromDate).after(formatter.parse(toDate))) {
                        Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();

                    } else {
                        doFilter();
                    }

                } catch (Exception e) {
                    // On a parse failure nothing is sent and the dialog stays open.
                    e.printStackTrace();
                }
            } else {
                doFilter();
            }
        }
    }



    /**
     * Only resets the fields. It neither notifies the listener nor dismisses.
     */
    public void ClearFiler() {
        fromDateField.setText("");
        toDateField.setText("");
        fromDate = "";
        toDate = "";


    }

    /**
     * The local map shadows the mapData field, so the argument map is left untouched. Each key is
     * added only when its string is non-empty. If there is no listener, the dialog still
     * dismisses.
     */
    public void doFilter() {
        HashMap<String, String> mapData = new HashMap<String, String>();
        if (fromDate != null && !fromDate.isEmpty()) {
            // The value comes from the text field, while the emptiness check uses the fromDate
            // field.
            mapData.put("fromDate", fromDateField.getText().toString());
        }
        if (toDate != null && !toDate.isEmpty()) {
            mapData.put("toDate", toDate);
        }
        if (clickListener != null)
            clickListener.setObject(mapData);
        dismiss();
    }

    /**
     * Needs mRootView, so it runs from onCreateView after inflation. setData runs last because it
     * writes into the fields found here.
     */
    public void initializingView() {

        applyFilter = (Button) mRootView.findViewById(R.id.applyFilter);
        fromDateField = (EditText) mRootView.findViewById(R.id.txt_from_date);
        toDateField = (EditText) mRootView.findViewById(R.id.txt_to_date);
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (view.getId() == R.id.imgright) {
            ClearFiler();
        } else if (view.getId() == R.id.layoutStatus) {
            // Opening one section collapses the other, and tapping an open section closes it.
            if (statusLayout.getVisibility() != View.VISIBLE) {
                Common.expand(statusLayout);
                Common.collapse(txnTypeLayout);
            } else {
                Common.collapse(statusLayout);
            }
        } else if (view.getId() == R.id.layoutTxnType) {
            if (txnTypeLayout.getVisibility() != View.VISIBLE) {
                Common.expand(txnTypeLayout);
                Common.collapse(statusLayout);
            } else {
                Common.collapse(txnTypeLayout);
            }
        } else if (view.getId() == R.id.txt_from_date) {
            // Resets the counter each time the picker opens, so the first rejection in a picker
            // session always shows the message.
            dateErrorCount = 0;
            final Calendar cal = Calendar.getInstance();
            final int year = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                    // The picker's zero-based month indexes Common.monthname. The day has no
                    // leading zero, so the 5th gives "5".
                    fromDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    if (toDate != null && !toDate.isEmpty()) {
                        try {
                            DateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            // Rejects only a to date strictly before the new from date. An equal
                            // date is accepted.
                            if (formatter.parse(toDate).before(formatter.parse(fromDate))) {
                                fromDate = "";
                                // Each rejection increments the counter, so the message and field
                                // clearing happen on even counts only: count 0 shows them, count 1
                                // skips them.
                                if (dateErrorCount % 2 == 0) {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateField.setText("");
                                }
                                dateErrorCount++;
                                // Returning keeps the rejected date out of the text field.
                                return;
                            }
                        } catch (Exception e) {
                            // If parsing fails, the check is skipped and the picked date is still
                            // written to the field.
                            e.printStackTrace();
                        }
                    }
                    fromDateField.setText(fromDate);

                }
            }, year, month, day);
            // Limits the picker to today, so future dates cannot be chosen.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();

        } else if (view.getId() == R.id.txt_to_date) {
            dateErrorCount = 0;
            final Calendar cal = Calendar.getInstance();
            final int year = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                    toDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    // Mirrors the from-date check: a to date earlier than the from date is
                    // rejected and cleared.
                    if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        try {
                            DateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            // A strict comparison, so picking the same day as the from date is
                            // allowed.
                            if (formatter.parse(fromDate).after(formatter.parse(toDate))) {
                                toDate = "";
                                if (dateErrorCount % 2 == 0) {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateField.setText("");
                                }
                                dateErrorCount++;
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    toDateField.setText(toDate);

                }
            }, year, month, day);
            // Also capped at the current time.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the style to have no frame
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializingView must run before the view is returned so the fields are bound and
        // pre-filled when shown.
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
     * Both buttons only dismiss the message. The callbacks read the messageDialog field, which is
     * assigned before any button can be tapped. The message is shown through the activity's
     * fragment manager under a fixed tag.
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
        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

}
