/*
 * A dialog for choosing an optional date range, prefilled from a map and returned through a
 * callback. newInstance puts the incoming map into the arguments bundle and keeps the listener on
 * the instance. onCreateView inflates the layout, and initializingView then wires the clicks and
 * fills the fields through setData. Each date field opens a DatePickerDialog whose callback checks
 * the pick against the other end of the range. ApplyFilter requires both dates or neither, passes
 * a new map to the listener and dismisses. The incoming keys ("fromfilterDate", "tofilterDate")
 * differ from the outgoing ones ("fromDate", "toDate").
 */
package com.milevik.clienttradeapp.Fragments.FDFI;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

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

public class ClientViewListFilterFragment extends DialogFragment implements  View.OnClickListener{

    /**
     * Counts rejected picks since the picker last opened; both date branches of onClick reset it
     * to 0, so the first rejection after opening always shows the alert.
     */
    int dateErrorCount=0;
    public static ClientViewListFilterFragment newInstance(HashMap<String,String> filterData, Interface_methods.setClickObject listenerObject){

        ClientViewListFilterFragment clientViewListFilterFragment = new ClientViewListFilterFragment();
        Bundle filterArg = new Bundle();
        filterArg.putSerializable("filterData",filterData);
        clientViewListFilterFragment.setArguments(filterArg);
        // The listener belongs to this instance; a dialog the system recreates has none.
        clientViewListFilterFragment.listener =listenerObject;

        return clientViewListFilterFragment;
    }


    Interface_methods.setClickObject listener;
    EditText  fromDateField, toDateField;
    String fromDate, toDate;
    View rootView;
    HashMap<String,String> filterArgs;
    private Button applyFilter;
    MessageDialogFragment messageDialog;
    /**
     * The field shows the value converted to Common.dateFormat_ddMMyyyy_FD, while fromDate and
     * toDate keep the raw map value. The text is set before the field is assigned, so if
     * convertDate throws, both stay unset for that end.
     */
    private void setData(){
        if (filterArgs.containsKey("fromfilterDate")){
            try {
                fromDateField.setText(Common.convertDate(filterArgs.get("fromfilterDate"), Common.dateFormat_ddMMyyyy_FD));
                fromDate = filterArgs.get("fromfilterDate");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (filterArgs.containsKey("tofilterDate")) {
            try {
                toDateField.setText(Common.convertDate(filterArgs.get("tofilterDate"), Common.dateFormat_ddMMyyyy_FD));
                toDate = filterArgs.get("tofilterDate");
            } catch (Exception e){
                e.printStackTrace();

            }
        }
    }

    /**
     * Both dates or neither: from set with to empty, or to set with from empty, shows a message
     * and returns without dismissing. With both empty, the listener gets an empty map and the
     * dialog closes.
     */
    public void ApplyFilter(){
        String message;
        if (fromDate == null || fromDate.isEmpty())
        {
        }
        else if (toDate == null || toDate.isEmpty()){
            message = "Please select To Date also";
            showMessageDialog(message);
            return;
        }

        if (toDate == null || toDate.isEmpty()){

        } else if (fromDate == null || fromDate.isEmpty()){
            message = "Please select From Date also";
            showMessageDialog(message);
            return;
        }


        // Only non-empty values are put, so an absent key means that end is unset; ClearFiler's
        // empty strings therefore produce an empty map.
        HashMap<String,String> filterDataLocal= new HashMap<>();
        if (fromDate != null && !fromDate.isEmpty())
            filterDataLocal.put("fromDate",fromDate);
        if (toDate != null && !toDate.isEmpty())
            filterDataLocal.put("toDate",toDate);

       // A dialog the system recreated has no listener, so the selection is dropped here but the
       // dialog is still dismissed.
       if (listener != null)
           listener.setObject(filterDataLocal);
    dismiss();
    }

    /**
     * Sets both values to empty strings rather than null; ApplyFilter treats the two alike. It
     * neither notifies the listener nor dismisses, so the clear takes effect only on the next
     * apply.
     */
    public void ClearFiler(){


        fromDateField.setText("");
        toDateField.setText("");




        fromDate = "";
        toDate = "";


    }
    /**
     * Must run after rootView is inflated. It reads the "filterData" argument, so the fragment is
     * expected to come from newInstance.
     */
    public void initializingView(){
        fromDateField = (EditText)rootView.findViewById (R.id.txt_from_date);
        toDateField = (EditText)rootView.findViewById (R.id.txt_to_date);
        applyFilter =( Button) rootView.findViewById(R.id.applyFilter);

        fromDateField.setOnClickListener (this);
        toDateField.setOnClickListener (this);

        applyFilter.setOnClickListener(this);
        rootView.findViewById(R.id.filter).setOnClickListener(this);

       filterArgs = (HashMap<String, String>) getArguments().getSerializable("filterData");
        setData();

    }


    /**
     * Dispatches by view id; the layout_frequency_header branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applyFilter){
            ApplyFilter();
        } else if (v.getId() == R.id.filter) {
            ClearFiler();
        } else if (v.getId() == R.id.layout_frequency_header) {

        } else if (v.getId() == R.id.txt_from_date) {
            dateErrorCount = 0;
            Calendar mcurrentDate = Calendar.getInstance ();
            int mYear = mcurrentDate.get (Calendar.YEAR);
            int mMonth = mcurrentDate.get (Calendar.MONTH);
            final int mDay = mcurrentDate.get (Calendar.DAY_OF_MONTH);
            // The picker always opens on today's date, not on the value already chosen.
            DatePickerDialog mDatePicker = new DatePickerDialog (getActivity(), new DatePickerDialog.OnDateSetListener () {
                @Override
                public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int dayOfMonth) {
                    // Builds "day monthname year", for example dayOfMonth 3 with monthOfYear 0
                    // gives "3 " + Common.monthname[0] + " " + year. It is parsed below with
                    // Common.dateFormat_ddMMyyyy; if parsing throws, the trace is printed and the
                    // date is accepted without the order check.
                    fromDate = Integer.toString (dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString (year);

                    if (toDate != null && !toDate.isEmpty()) {
                        try {
                            SimpleDateFormat df = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date to =  df.parse(toDate);
                            Date from =  df.parse(fromDate);
                            // before is strict, so a from date equal to the to date is accepted.
                            if (to.before(from))
                            {
                                // only every other invalid callback shows the alert
                                fromDate = "";
                                if (dateErrorCount%2==0) {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateField.setText("");
                                }
                                dateErrorCount++;
                                // The rejected date is dropped on every callback; on an odd count
                                // the field is left unchanged.
                                return;
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fromDateField.setText (fromDate);
                }
            }, mYear, mMonth, mDay);
            // Dates after the current moment cannot be picked.
            mDatePicker.getDatePicker ().setMaxDate (new Date().getTime ());
            mDatePicker.show ();
        } else if (v.getId() == R.id.txt_to_date) {
            dateErrorCount = 0;
            Calendar mcurrentDate = Calendar.getInstance ();
            int mYear = mcurrentDate.get (Calendar.YEAR);
            int mMonth = mcurrentDate.get (Calendar.MONTH);
            final int mDay = mcurrentDate.get (Calendar.DAY_OF_MONTH);

            final DatePickerDialog mDatePicker = new DatePickerDialog (getActivity(), new DatePickerDialog.OnDateSetListener () {
                @Override
                public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int dayOfMonth) {
                    // Same format as the from date, so both strings parse with one pattern for the
                    // comparison below.
                    toDate = Integer.toString (dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString (year);
                    if(fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        try {
                            SimpleDateFormat df = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date from =  df.parse(fromDate);
                            Date to =  df.parse(toDate);
                            // after is strict, so equal dates pass; only a to date earlier than
                            // the from date is rejected.
                            if (from.after(to))
                            {
                                // only every other invalid callback shows the alert
                                toDate = "";
                                if (dateErrorCount%2==0) {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateField.setText("");
                                }
                                dateErrorCount++;
                                // The rejected date is dropped on every callback; on an odd count
                                // the field is left unchanged.
                                return;
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    toDateField.setText (toDate);
                }
            }, mYear, mMonth, mDay);
            mDatePicker.getDatePicker ().setMaxDate (new Date().getTime ());
            mDatePicker.show ();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate: no frame, with the app's dialogFragmentStyle theme.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = R.style.dialogFragmentStyle;
        setStyle(style, theme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_client_view_report,container);
        initializingView();
        return rootView;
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
     * Each call replaces messageDialog, and both buttons dismiss whichever alert that field holds
     * when clicked. It needs an attached activity for getSupportFragmentManager.
     */
    public void showMessageDialog(String msg) {
        messageDialog = MessageDialogFragment.newInstance (msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View v) {
                messageDialog.dismiss();
            }
            @Override
            public void onClickNegativeButton(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show (getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

}
