/*
 * Shows a dialog where the user picks an optional date range and several status and frequency
 * values for a report, then returns those choices to the caller as a map of strings. newInstance
 * stores the caller's previous map in the arguments. onCreateView inflates the layout, and
 * initializingView binds the views, reads that map back and calls setData to pre-fill the dates
 * and draw one checkbox row per option. Each checkbox change updates its MultiSelectData flag and
 * rebuilds the comma-joined selection string. Apply checks the dates, and doFilter sends only the
 * non-empty keys ("status", "fromDate", "toDate", "txnType") to the callback. Because these are
 * the same keys setData reads, the caller can pass the last result back in to reopen the dialog
 * with the same choices.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.Locale;

public class XsipRegReportFilterFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private Button applyFilter;
    private RelativeLayout layoutFilter;

    LinearLayout txnTypeHeader, statusHeader;
    LinearLayout txnTypeContainer, statusContainer;
    TextView txnTypeLabel,statusLabel;

    /**
     * Comma-joined values of the checked options in list order, for example "RUNNING,REJECTED".
     * setStatus and setTxnType rebuild them, and doFilter sends them to the caller; an empty
     * string means nothing is checked.
     */
    String selectedTxnType,selectedStatus;;
    EditText fromDateInput, toDateInput;

    /**
     * Text of the last accepted pick in "dd MMM yyyy" form. Each date picker compares its new
     * choice against the other field's value; doFilter reads both again from the inputs.
     */
    String fromDateValue, toDateValue;
    MessageDialogFragment messageDialog;
    /**
     * Reset to zero each time a picker opens and raised on each rejected date. The warning dialog
     * appears only while it is even, so the first, third and fifth rejections in one opening show
     * it.
     */
    int dateErrorCount = 0;
    private HashMap<String,String> mapData;
    Interface_methods.setClickObject clickCallback;
    /**
     * A row's position in these lists is also the tag on its checkbox, which is how a change finds
     * the option it belongs to.
     */
    ArrayList<MultiSelectData> txnTypeOptions;
    ArrayList<MultiSelectData> statusOptions;

    /**
     * The incoming map goes into the fragment arguments and is read back in initializingView. Keys
     * it can hold are "fromDate", "toDate", "status" and "txnType", with multiple values joined by
     * commas.
     */
    public static XsipRegReportFilterFragment newInstance(HashMap<String,String> mapData, Interface_methods.setClickObject clickObject) {

        XsipRegReportFilterFragment f = new XsipRegReportFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", mapData);
        f.setArguments(args);
        // The callback belongs to this instance; a dialog the system recreates has none.
        f.clickCallback = clickObject;
        return f;
    }

    /**
     * Needs mapData and all views to be bound first, which initializingView does. The dates are
     * restored only when both keys are present, so a half-filled range starts empty.
     */
    private void setData(){
        if (mapData.containsKey("fromDate") && mapData.containsKey("toDate")) {
            fromDateInput.setText(mapData.get("fromDate"));
            toDateInput.setText(mapData.get("toDate"));
        }


        // The option lists are rebuilt here with every flag false, so a reopened dialog starts
        // only from the map's values.
        statusOptions = new ArrayList<>();
        statusOptions.add(new MultiSelectData(1, "RUNNING"));
        statusOptions.add(new MultiSelectData(2, "CANCELLED"));
        statusOptions.add(new MultiSelectData(3, "INPROCESS"));
        statusOptions.add(new MultiSelectData(4, "REJECTED"));
        ArrayList<String> selected = new ArrayList<>();
        if (mapData.containsKey("status")) {
            selectedStatus = mapData.get("status");
            // Splits the saved string on commas and trims each piece, so "RUNNING, REJECTED,"
            // gives "RUNNING" and "REJECTED" and the blank tail is dropped. Matching later is
            // case-sensitive against the labels below.
            for (int i = 0; i < selectedStatus.split(",").length; i++) {
                if (!selectedStatus.split(",")[i].trim().equalsIgnoreCase(""))
                    selected.add(selectedStatus.split(",")[i].trim());
            }
        }
        AddStatusView(selected);

        txnTypeOptions = new ArrayList<>();
        txnTypeOptions.add(new MultiSelectData(1, "DAILY"));
        txnTypeOptions.add(new MultiSelectData(2, "MONTHLY"));
        txnTypeOptions.add(new MultiSelectData(3, "QUARTERLY"));
        txnTypeOptions.add(new MultiSelectData(4, "HALF YEARLY"));
        txnTypeOptions.add(new MultiSelectData(5, "YEARLY"));
        ArrayList<String> selectedTxnTypes = new ArrayList<>();
        if (mapData.containsKey("txnType")&& mapData.get("txnType")!=null) {
            selectedTxnType = mapData.get("txnType");
            for (int i = 0; i < selectedTxnType.split(",").length; i++) {
                if (!selectedTxnType.split(",")[i].trim().equalsIgnoreCase(""))
                    selectedTxnTypes.add(selectedTxnType.split(",")[i].trim());
            }
        }
        AddTxnView(selectedTxnTypes);
    }

    /**
     * Rebuilds the status rows from scratch on each call. The listener is attached before
     * setChecked, so pre-checking a box already fires it, updating the flag and the label. A null
     * list redraws the rows from the current flags with no preselection and skips the final label
     * rebuild. A non-null list is emptied before returning.
     */
    public void AddStatusView(ArrayList<String> selectedValues) {
        statusContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < statusOptions.size(); i++) {
            View row = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = row.findViewById(R.id.checkBox1);
            checkBox.setTag(i);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The tag set above holds the row index, so it selects the matching option
                    // even though the listener is created inside the loop.
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    statusOptions.get(index).setSelected(b);

                    setStatus();

                }
            });

            checkBox.setText(statusOptions.get(i).getValue());

            if (selectedValues != null && selectedValues.contains(statusOptions.get(i).getValue())) {
                statusOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            statusContainer.addView(row);
        }
        // Rebuilds the string and label once more after all preselected rows are in place.
        if (selectedValues != null) {
            setStatus();
            selectedValues.clear();
        }


    }

    /**
     * Works the same way as AddStatusView, for the frequency options and the txnType label.
     */
    public void AddTxnView(ArrayList<String> selectedValues) {
        txnTypeContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < txnTypeOptions.size(); i++) {
            View row = inflater.inflate(R.layout.row_multiselection, null);
            final CheckBox checkBox = row.findViewById(R.id.checkBox1);
            checkBox.setTag(i);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    txnTypeOptions.get(index).setSelected(b);

                    setTxnType();

                }
            });

            checkBox.setText(txnTypeOptions.get(i).getValue());
            if (selectedValues != null && selectedValues.contains(txnTypeOptions.get(i).getValue())) {
                txnTypeOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            txnTypeContainer.addView(row);
        }
        if (selectedValues != null) {
            setTxnType();
            selectedValues.clear();
        }
    }


    /**
     * Exactly one date filled shows a toast and keeps the dialog open. With both dates filled they
     * are parsed in English "dd MMM yyyy". Equal dates pass because after() is strict, while a
     * from date later than the to date is refused. If parsing fails, only the stack trace is
     * printed and nothing is applied. With neither date filled, the filter goes through with no
     * range.
     */
    public void ApplyFilter() {
        String fromDate = fromDateInput.getText().toString();
        String toDate = toDateInput.getText().toString();

        if ((!fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) ||
                (fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase(""))) {
            Toast.makeText(getActivity(), "Please select both date.", Toast.LENGTH_SHORT).show();
        }else if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")){
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            try {
                Date strDate = format.parse(fromDate);
                Date edate = format.parse(toDate);
                if (strDate.after(edate)){
                    Toast.makeText(getActivity(), "From date should be less than to date", Toast.LENGTH_SHORT).show();
                }else {
                    doFilter();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else {
            doFilter();
        }
    }

    /**
     * Resets the selection strings to empty rather than null, so doFilter leaves those keys out.
     * It also clears both date fields and every option flag.
     */
    public void ClearFiler() {
        selectedStatus ="";
        selectedTxnType ="";

        statusLabel.setText("");
        statusLabel.setVisibility(View.GONE);
        txnTypeLabel.setText("");
        txnTypeLabel.setVisibility(View.GONE);
        fromDateInput.setText("");
        toDateInput.setText("");

        if (txnTypeOptions != null && txnTypeOptions.size() > 0)
        {
            for (int i=0; i < txnTypeOptions.size();i++){
                if (txnTypeOptions.get(i).getSelected()){
                    txnTypeOptions.get(i).setSelected(false);
                }
            }
        }
        if (statusOptions != null && statusOptions.size() > 0)
        {
            for (int i=0; i < statusOptions.size();i++){
                if (statusOptions.get(i).getSelected()){
                    statusOptions.get(i).setSelected(false);
                }
            }
        }
        // The flags are cleared just above, so passing null redraws every row unchecked without
        // running the preselection pass.
        AddStatusView(null);
        AddTxnView(null);

        Common.collapse(statusContainer);
        Common.collapse(txnTypeContainer);
    }

    /**
     * Keys with empty values are left out rather than sent blank. For example, RUNNING and
     * REJECTED checked with no dates and no frequency gives {status=RUNNING,REJECTED}. The
     * callback runs before dismiss, and if no callback is set the dialog just closes.
     */
    public void doFilter() {
        fromDateValue = fromDateInput.getText().toString();
        toDateValue = toDateInput.getText().toString();
        HashMap<String,String> map = new HashMap<>();
        if (selectedStatus != null && !selectedStatus.isEmpty()){
            map.put("status", selectedStatus);
        }
        if (fromDateValue != null && !fromDateValue.isEmpty()){
            map.put("fromDate", fromDateInput.getText().toString());
        }
        if (toDateValue != null && !toDateValue.isEmpty()){
            map.put("toDate", toDateInput.getText().toString());
        }
        // selectedTxnType is never null here, because setData always reaches setTxnType with a
        // non-empty option list.
        if (txnTypeLabel != null && !selectedTxnType.isEmpty()) {
            map.put("txnType", selectedTxnType);
        }
        if (clickCallback != null)
            clickCallback.setObject(map);
        dismiss();
    }

    /**
     * Must run after mRootView is inflated. mapData is read before setData because setData builds
     * the rows from it.
     */
    public void initializingView() {

        applyFilter = mRootView.findViewById(R.id.applyFilter);
        statusHeader = mRootView.findViewById(R.id.layoutStatus);
        txnTypeHeader = mRootView.findViewById(R.id.layoutTxnType);
        txnTypeContainer = mRootView.findViewById(R.id.layoutaddTxnType);
        statusContainer = mRootView.findViewById(R.id.layoutAddStatus);
        statusLabel = mRootView.findViewById(R.id.status);
        txnTypeLabel = mRootView.findViewById(R.id.txnType);
        layoutFilter = mRootView.findViewById(R.id.layoutFilter);

        fromDateInput = mRootView.findViewById(R.id.fromDate);
        toDateInput = mRootView.findViewById(R.id.toDate);

        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        statusHeader.setOnClickListener(this);
        txnTypeHeader.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);

        mapData = (HashMap<String,String>)getArguments().getSerializable("filterData");
        setData();

    }

    /**
     * Routes every registered click by view id. The two headers act as an accordion: opening one
     * section collapses the other, and tapping an open header closes it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (view.getId() == R.id.imgright){
            ClearFiler();
        }
        else if (view.getId() == R.id.layoutStatus) {
            if (statusContainer.getVisibility() == View.VISIBLE) {
                Common.collapse(statusContainer);
            } else {
                Common.expand(statusContainer);
                Common.collapse(txnTypeContainer);
            }

        } else if (view.getId() == R.id.layoutTxnType) {
            if (txnTypeContainer.getVisibility() == View.VISIBLE) {
                Common.collapse(txnTypeContainer);
            } else {
                Common.expand(txnTypeContainer);
                Common.collapse(statusContainer);
            }

        } else if (view.getId() == R.id.layoutFilter) {
            this.dismiss();

        }
        else if (view.getId() == R.id.fromDate) {
            dateErrorCount =0;
            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, so monthOfYear indexes
                            // Common.monthname directly. A one-digit day such as 5 still parses
                            // under "dd" when compared below.
                            fromDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);
                            // A new from date is refused only when the current to date is strictly
                            // earlier, so choosing the same day as the to date is allowed.
                            if (toDateValue != null && !toDateValue.isEmpty()) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                    if (sdf.parse(toDateValue).before(sdf.parse(fromDateValue))) {
                                        fromDateValue = "";
                                        if (dateErrorCount % 2 == 0) {
                                            showMessageDialog("From Date should be Less than or equal to To date");
                                            fromDateInput.setText("");
                                        }
                                        dateErrorCount++;
                                        return;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Reached when the date is accepted, when no to date exists, or when
                            // parsing throws.
                            fromDateInput.setText(fromDateValue);
                        }
                    }, mYear, mMonth, mDay);
            Calendar minDate = Calendar.getInstance();
            minDate.setTime(new Date());
            minDate.add(Calendar.DATE, -90);
            // Capping the picker at today keeps future dates out of either field.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } else if (view.getId() == R.id.toDate) {
            dateErrorCount =0;
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Mirrors the from-date handler: the to date is refused only when it
                            // falls strictly before the chosen from date.
                            toDateValue = Integer.toString(dayOfMonth) + " " + Common.monthname[monthOfYear] + " " + Integer.toString(year);
                            if (fromDateValue != null && !fromDateValue.equalsIgnoreCase("")) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                    if (sdf.parse(fromDateValue).after(sdf.parse(toDateValue))) {
                                        toDateValue = "";
                                        if (dateErrorCount % 2 == 0) {
                                            Log.e("call", "=>");
                                            showMessageDialog("To Date should be Greater than or equal to From date");
                                            toDateInput.setText("");
                                        }
                                        dateErrorCount++;
                                        return;
                                    }
                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                }
                            }
                            // The accepted to date is written to its field only at this point.
                            toDateInput.setText(toDateValue);
                        }
                    }, mYear, mMonth, mDay);

            Calendar minDate = Calendar.getInstance();
            minDate.setTime(new Date());
            minDate.add(Calendar.DATE, -90);
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom dialog style with no title bar before any view is created.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound again each time the fragment creates its view, so the rows and
        // pre-filled values follow mapData, not earlier on-screen state.
        mRootView = inflater.inflate(R.layout.activity_xsipreg_report_filter, container);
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
     * Joins the checked values in list order, not click order. Two or more checked show a count
     * such as "2 Status Selected". Exactly one shows its value, such as "RUNNING". None hides the
     * label and leaves selectedStatus empty.
     */
    public void setStatus() {
        if (statusOptions != null && statusOptions.size() > 0) {
            selectedStatus = "";
            int count = 0;
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).getSelected()) {
                    count++;
                    selectedStatus += statusOptions.get(i).getValue() + ",";
                }
            }
            if (selectedStatus.length() >= 1) {
                // Drops the trailing comma the loop adds after every value, so "RUNNING,REJECTED,"
                // becomes "RUNNING,REJECTED".
                selectedStatus = selectedStatus.substring(0, selectedStatus.length() - 1);
                if (count > 1)
                    statusLabel.setText(count + " Status Selected");
                else
                    statusLabel.setText(selectedStatus);
                statusLabel.setVisibility(View.VISIBLE);
            } else {
                statusLabel.setText("");
                statusLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works the same way as setStatus. Values can contain spaces, for example "MONTHLY,HALF
     * YEARLY", since only commas separate them.
     */
    public void setTxnType() {
        if (txnTypeOptions != null && txnTypeOptions.size() > 0) {
            selectedTxnType = "";
            int count = 0;
            for (int i = 0; i < txnTypeOptions.size(); i++) {
                if (txnTypeOptions.get(i).getSelected()) {
                    count++;
                    selectedTxnType += txnTypeOptions.get(i).getValue() + ",";
                }
            }
            if (selectedTxnType.length() >= 1) {
                // Removes the trailing comma left by the loop, so two picks give "2 Type Selected"
                // and the joined string without a dangling separator.
                selectedTxnType = selectedTxnType.substring(0, selectedTxnType.length() - 1);
                if (count > 1)
                    txnTypeLabel.setText(count + " Type Selected");
                else
                    txnTypeLabel.setText(selectedTxnType);
                txnTypeLabel.setVisibility(View.VISIBLE);
            } else {
                txnTypeLabel.setText("");
                txnTypeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both buttons only close the message dialog. It is shown through the activity's fragment
     * manager, so it needs this fragment to be attached.
     */
    public void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message, "OK",
                "", true, false, new Interface_methods.messageDialogButton() {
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
