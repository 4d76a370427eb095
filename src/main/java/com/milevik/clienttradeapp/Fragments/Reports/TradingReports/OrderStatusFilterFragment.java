/*
 * Shows a frameless dialog where the user picks a from date and a to date, then hands the chosen
 * range back as a string map. A caller builds it with newInstance, which puts the previous filter
 * map into the arguments and keeps the listener. onCreateView inflates the layout, and
 * initializingView wires the clicks and prefills both fields from that map. Each date field opens
 * a picker, capped at today, that checks the pick against the other stored date before showing it.
 * The apply button checks the texts, and doFilter sends the map to the listener and closes the
 * dialog.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own click listener, so one onClick handles every wired view.
 */
public class OrderStatusFilterFragment extends DialogFragment implements View.OnClickListener {

    private Button applyFilter;
    EditText fromDateField, toDateField;
    /**
     * Receives the result map from doFilter. It stays null for an instance not built by
     * newInstance, and then applying only dismisses the dialog.
     */
    Interface_methods.setClickObject filterListener;
    private View mRootView;
    LinearLayout txnTypeLayout, statusLayout;
    /**
     * The filter map read back from the arguments, used only to prefill the fields.
     */
    private HashMap<String, String> mapData;
    /**
     * The last accepted picks, each the day, month name and year joined by spaces. They are null
     * until a pick or a prefill, and empty after a clear or a rejected pick. doFilter uses these,
     * not the field text, to decide which keys to send.
     */
    String toDate, fromDate;


    /**
     * The filter map goes into the arguments so it survives recreation. The listener is a field of
     * this instance, so a recreated dialog has none and its result goes nowhere.
     */
    public static OrderStatusFilterFragment newInstance(HashMap<String, String> filterData,
                                                        Interface_methods.setClickObject setTransactionType) {
        OrderStatusFilterFragment myDialogFragment = new OrderStatusFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", filterData);
        myDialogFragment.setArguments(args);
        myDialogFragment.filterListener = setTransactionType;
        return myDialogFragment;
    }

    /**
     * Prefills only when both keys are present with non-null values, so a map holding just one
     * date leaves both fields empty and both stored values null.
     */
    private void setData() {
        if (mapData.containsKey("fromDate") && mapData.containsKey("toDate")) {
            if (mapData.get("fromDate") != null &&
                    mapData.get("toDate") != null) {
                fromDateField.setText(mapData.get("fromDate"));
                toDateField.setText(mapData.get("toDate"));
                fromDate = mapData.get("fromDate");
                toDate = mapData.get("toDate");
            }
        }
    }

    /**
     * A single date is refused, no dates applies an empty filter, and two dates must be in order.
     * If either text fails to parse as "dd MMM yyyy" with English month names, the trace is printed
     * and the dialog stays open with nothing applied.
     */
    public void ApplyFilter() {
        String fromDatecheck = fromDateField.getText().toString();
        String toDatecheck = toDateField.getText().toString();

        // True when exactly one text is non-empty. For example, a filled from field with an empty
        // to field makes the first pair true, so the toast shows and nothing is sent.
        if (!fromDatecheck.equalsIgnoreCase("") && toDatecheck.equalsIgnoreCase("")
                || fromDatecheck.equalsIgnoreCase("") && !toDatecheck.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
        } else if (!fromDatecheck.equalsIgnoreCase("") && !toDatecheck.equalsIgnoreCase("")) {
            // Parses the shown texts, so prefilled values must also fit this pattern. Equal dates
            // pass because after is false for them.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date firstDate;
            Date secondDate;
            try {
                firstDate = sdf.parse(fromDatecheck);
                secondDate = sdf.parse(toDatecheck);
                if (firstDate.after(secondDate)){
                    Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();
                }else{
                    doFilter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Both texts are empty, so doFilter builds the map from the stored fromDate and toDate
            // alone.
            doFilter();
        }
    }

    /**
     * Resets both the texts and the stored values to empty, so a later doFilter sends no date
     * keys.
     */
    public void ClearFiler() {
        fromDateField.setText("");
        toDateField.setText("");
        fromDate= "";
        toDate = "";
    }

    /**
     * Builds a fresh map on each call, adding a key only when its stored value is non-null and
     * non-empty.
     */
    public void doFilter() {
        HashMap<String, String> mapfilter = new HashMap<>();
        if (fromDate != null && !fromDate.isEmpty()) {
            // Whether the key is added depends on fromDate, but the value written is the field's
            // current text, while the to value comes from the stored string.
            mapfilter.put("fromDate", fromDateField.getText().toString());
        }
        if (toDate != null && !toDate.isEmpty()) {
            mapfilter.put("toDate", toDate);
        }
        // Without a listener the map is dropped, but the dialog still dismisses.
        if (filterListener != null)
            filterListener.setObject(mapfilter);
        dismiss();
    }

    /**
     * Needs mRootView to be inflated first and the arguments set by newInstance. Without
     * arguments, getArguments returns null and the cast line throws.
     */
    public void initializingView() {
        applyFilter = mRootView.findViewById(R.id.applyFilter);
        fromDateField = mRootView.findViewById(R.id.txt_from_date);
        toDateField = mRootView.findViewById(R.id.txt_to_date);

        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);

        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        mapData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (v.getId() == R.id.imgright) {
            ClearFiler();
        } else if (v.getId() == R.id.layoutStatus) {
            if (statusLayout.getVisibility() != View.VISIBLE){
                Common.expand(statusLayout);
                Common.collapse(txnTypeLayout);
            }else{
                Common.collapse(statusLayout);
            }

        } else if (v.getId() == R.id.layoutTxnType) {
            if (txnTypeLayout.getVisibility() != View.VISIBLE){
                Common.expand(txnTypeLayout);
                 Common.collapse(statusLayout);
            }else{
                Common.collapse(txnTypeLayout);
            }

        } else if (v.getId() == R.id.txt_from_date) {
            // Resets the rejection count each time a picker opens, so the first rejected pick in
            // each picker session shows the warning.
            messageShownCount = 0;
            // The picker opens on the current day, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so it indexes Common.monthname directly. The
                    // resulting text is parsed below with Common.dateFormat_ddMMyyyy and later by
                    // ApplyFilter with "dd MMM yyyy".
                    fromDate = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);;
                    if (toDate != null && !toDate.isEmpty()) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date fromDate1 = sdf.parse(fromDate);
                            Date toDate1 = sdf.parse(toDate);
                            // Equal dates are accepted because before is false for them.
                            if (toDate1.before(fromDate1)) {
                                // The rejected date is always dropped. On even counts the warning
                                // is shown and the field cleared; on odd counts the field keeps
                                // its previous text.
                                fromDate = "";
                                if (messageShownCount % 2 == 0) {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateField.setText("");
                                }
                                messageShownCount++;
                                return;
                            }
                        } catch (Exception e) {
                            // On a parse failure the check is skipped and the pick is still
                            // written to the field.
                            e.printStackTrace();
                        }
                    }
                    fromDateField.setText(fromDate);
                }
            }, mYear, mMonth, mDay);
            // Caps the selection at the current time, so no future day can be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();


        } else if (v.getId() == R.id.txt_to_date) {
            messageShownCount =0;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Mirrors the from picker: the check runs only when fromDate is non-empty, and
                    // the pick is rejected when the stored from date falls after it.
                    toDate = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);;
                    if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date fromDate1 = sdf.parse(fromDate);
                            Date toDate1 = sdf.parse(toDate);
                            if (fromDate1.after(toDate1)) {
                                toDate = "";
                                if (messageShownCount % 2 == 0) {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateField.setText("");
                                }
                                messageShownCount++;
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

    MessageDialogFragment messageDialog;
    // Counts rejected picks so the warning is shown only on every other one
    int messageShownCount=0;
    /**
     * Shows the warning through the activity's fragment manager with the tag fragment_alert_msg.
     * Both buttons only dismiss it, and messageDialog holds the latest instance for those
     * callbacks.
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
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, so the no-frame style and the theme
        // take effect.
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.dialogFragmentStyle;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initializingView runs right after inflation, so the fields and the prefill are ready
        // before the dialog is shown.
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

}
