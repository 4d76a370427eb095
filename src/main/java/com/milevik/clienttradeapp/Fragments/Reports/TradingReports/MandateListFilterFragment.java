/*
 * A dialog where the user picks mandate statuses and a from/to date range, then receives the
 * choice back as a string map through a callback. newInstance stores the previous filter in the
 * arguments. onCreateView inflates the layout and calls initializingView, which wires the views
 * and runs setData to rebuild the checkboxes and date fields from that map. Checkbox changes and
 * ApplyFilter both call setFrequencyType, which turns the checked options into the comma-joined
 * selectedStatus string and the summary label. The previous filter is read under "Status",
 * "fromfilterDate" and "tofilterDate", while the result uses "status", "fromDate" and "toDate".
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MultiSelectData;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MandateListFilterFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Held in a field rather than in the arguments, so a dialog the system recreates has none and
     * ApplyFilter reports to no one.
     */
    Interface_methods.setClickObject filterCallback;
    private Button applyFilter;
    View rootView;
    HashMap<String, String> filterData;
    LinearLayout  frequencyLayout;
    LinearLayout frequencyHeaderLayout;
    TextView frequencyText;
    /**
     * One entry per checkbox row, in row order; each checkbox's tag is its index here, so rows and
     * entries must stay aligned.
     */
    ArrayList<MultiSelectData> statusOptions;

    EditText fromDateInput, toDateInput;
    /**
     * selectedStatus holds the checked labels joined by commas; fromDate and toDate hold picker
     * text built as day, month name and year, or empty once cleared or rejected.
     */
    String selectedStatus, fromDate, toDate;
    // Counts date-set callbacks so the range error is shown only once per pick
    int dateErrorCount = 0;
    /**
     * Kept in a field so the button callbacks can dismiss the dialog they belong to; each
     * showMessageDialog call replaces it.
     */
    MessageDialogFragment messageDialog;

    /**
     * The map travels through the arguments Bundle via putSerializable; initializingView reads it
     * back under the same "filterData" key.
     */
    public static MandateListFilterFragment newInstance(HashMap<String, String> filterData, Interface_methods.setClickObject filterCallback1) {
        MandateListFilterFragment frag = new MandateListFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", filterData);
        frag.setArguments(args);
        frag.filterCallback = filterCallback1;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before initializingView runs, because every view lookup goes
        // through it.
        this.rootView = inflater.inflate(R.layout.activity_filter_mandate_registration_report, container);
        initializingView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment applies the style when it builds its dialog,
        // which happens after onCreate.
        setStyle(STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setData() {
        List<String> frequencys = new ArrayList<>();

        // Parses the stored status string: split on commas, trim, drop blanks. For "A, B," this
        // yields [A, B]; the trailing empty piece is skipped.
        if (filterData.containsKey("Status") && filterData.get("Status") != null) {
            selectedStatus = filterData.get("Status");
            for (int i = 0; i < selectedStatus.split(",").length; i++) {
                if (!selectedStatus.split(",")[i].trim().equalsIgnoreCase(""))
                    frequencys.add(selectedStatus.split(",")[i].trim());
            }
        }

        // Built before AddFrequencyTypeView, which walks this list; only the label strings are
        // matched and returned, so the stored status text must equal these labels exactly.
        statusOptions = new ArrayList<>();
        statusOptions.add(new MultiSelectData(1, getResources().getString(R.string.approved)));
        statusOptions.add(new MultiSelectData(2, getResources().getString(R.string.rejected)));
        statusOptions.add(new MultiSelectData(3, getResources().getString(R.string.in_process)));
        statusOptions.add(new MultiSelectData(4,getResources().getString(R.string.returned_by_exchange)));
        statusOptions.add(new MultiSelectData(5,getResources().getString(R.string.registered_by_member)));
        statusOptions.add(new MultiSelectData(6,getResources().getString(R.string.executed)));
        statusOptions.add(new MultiSelectData(7,getResources().getString(R.string.inprocess)));
        statusOptions.add(new MultiSelectData(8,getResources().getString(R.string.cancelled)));
        statusOptions.add(new MultiSelectData(9,getResources().getString(R.string.receivedbyexcha)));


        AddFrequencyTypeView(frequencys);
        // Stored dates are copied as-is into both the field and the variable, without a range
        // check; a key present with a null value sets both to null.
        if (filterData.containsKey("fromfilterDate")) {
            try {
                fromDateInput.setText(filterData.get("fromfilterDate"));
                fromDate = filterData.get("fromfilterDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filterData.containsKey("tofilterDate")) {
            try {
                toDateInput.setText(filterData.get("tofilterDate"));
                toDate = filterData.get("tofilterDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds every status row from statusOptions and checks those whose label is in frequencys.
     * contains is case-sensitive, so a stored "approved" does not check a row labelled "Approved".
     */
    public void AddFrequencyTypeView(List<String> frequencys) {
        frequencyLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < statusOptions.size(); i++) {
            View viewSeparator = inflater.inflate(R.layout.row_multiselection, null);
            CheckBox checkBox = viewSeparator.findViewById(R.id.checkBox1);
            checkBox.setTag(i);
            // The listener is attached before setChecked below, so pre-checking a row also fires
            // it, marking the option selected and refreshing the summary.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The index comes from the tag set above, so the listener updates the option
                    // matching its own row.
                    int pos = Integer.parseInt(checkBox.getTag().toString());
                    statusOptions.get(pos).setSelected(isChecked);
                    setFrequencyType();
                }
            });

            checkBox.setText(statusOptions.get(i).getValue());
            if (frequencys != null && frequencys.contains(statusOptions.get(i).getValue())) {
                statusOptions.get(i).setSelected(true);
                checkBox.setChecked(true);
            }
            frequencyLayout.addView(viewSeparator);
        }
        // A null list comes from ClearFiler: rows are rebuilt unchecked and the summary is left as
        // ClearFiler set it.
        if (frequencys != null) {
            setFrequencyType();
            // Empties the list the caller passed in.
            frequencys.clear();
        }
    }

    public void ApplyFilter() {
        // Recomputes selectedStatus from the checkboxes first, so a value left over from before
        // ClearFiler cannot leak into the result.
        setFrequencyType();

        // A one-sided range keeps the dialog open with a message and sends nothing. For example, a
        // from date with an empty to date stops here.
        if (fromDate != null && !fromDate.isEmpty() && (toDate == null || toDate.isEmpty())) {
            showMessageDialog("Please select To Date also");
            return;
        } else if (toDate != null && !toDate.isEmpty() && (fromDate == null || fromDate.isEmpty())) {
            showMessageDialog("Please select From Date also");
            return;
        }
        // Only non-empty values are added, so with nothing selected the callback gets an empty
        // map.
        HashMap<String, String> filter = new HashMap<>();
        if (selectedStatus != null && !selectedStatus.isEmpty())
            filter.put("status", selectedStatus);
        if (fromDate != null && !fromDate.isEmpty())
            filter.put("fromDate", this.fromDate);
        if (toDate != null && !toDate.isEmpty())
            filter.put("toDate", this.toDate);
        if (filterCallback != null)
            filterCallback.setObject(filter);
        dismiss();

    }

    /**
     * Resets both dates to empty strings rather than null; ApplyFilter treats either as unset.
     */
    public void ClearFiler() {

        frequencyText.setText("");
        frequencyText.setVisibility(View.GONE);

        fromDateInput.setText("");
        toDateInput.setText("");
        fromDate = "";
        toDate = "";

        if (statusOptions != null && statusOptions.size() > 0) {
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).getSelected())
                    statusOptions.get(i).setSelected(false);
            }
        }
        // Rebuilds the rows after deselection so no checkbox stays ticked.
        AddFrequencyTypeView(null);

        Common.collapse(frequencyLayout);
    }

    public void initializingView() {

        frequencyLayout=(LinearLayout)rootView.findViewById(R.id.layout_frequency);
        frequencyHeaderLayout=(LinearLayout)rootView.findViewById(R.id.layout_frequency_header);
        frequencyText=(TextView)rootView.findViewById(R.id.txt_frequency);
        fromDateInput = (EditText) rootView.findViewById(R.id.txt_from_date);
        toDateInput = (EditText) rootView.findViewById(R.id.txt_to_date);
        applyFilter = (Button) rootView.findViewById(R.id.applyFilter);
        frequencyHeaderLayout.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        applyFilter.setOnClickListener(this);
        rootView.findViewById(R.id.filter).setOnClickListener(this);
        // Relies on newInstance having set the arguments; a fragment created another way has none,
        // and this line then fails.
        filterData = (HashMap<String, String>) getArguments().getSerializable("filterData");
        // Runs after every findViewById above, since setData writes to frequencyLayout,
        // frequencyText and both date inputs.
        setData();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        } else if (view.getId() == R.id.filter) {
            ClearFiler();
        } else if (view.getId() == R.id.layout_frequency_header) {
            // Header taps toggle the status list; Common.expand and Common.collapse change its
            // visibility, which this check reads.
            if (frequencyLayout.getVisibility() == View.VISIBLE)
                Common.collapse(frequencyLayout);
            else
                Common.expand(frequencyLayout);
        } else if(view.getId() == R.id.txt_from_date) {
            // Restarts the error counter so the first range error from this picker is shown.
            dateErrorCount = 0;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The month index from the picker starts at 0, so it indexes Common.monthname
                    // directly.
                    fromDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    if (toDate != null && !toDate.isEmpty()) {
                        try {
                            // If either string fails to parse with Common.dateFormat_ddMMyyyy, the
                            // catch logs it and the date is accepted below without a range check.
                            DateFormat f = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date date1 = f.parse(toDate);
                            Date date2 = f.parse(fromDate);
                            // before is strict, so a from date equal to the to date passes.
                            if(date1.before(date2)) {
                                // The counter is reset to 0 each time a picker opens. A range
                                // error shows the message and clears the field only on even counts
                                // (0, 2, …). On count 1 it returns without a message, leaving the
                                // field's text; the date itself is dropped on every count.
                                fromDate = "";
                                if(dateErrorCount % 2 == 0) {
                                    showMessageDialog("From Date should be Less than or equal to to date");
                                    fromDateInput.setText("");
                                }
                                dateErrorCount++;
                                return;
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // Reached when no to date is set, when the check passes, or when parsing
                    // failed.
                    fromDateInput.setText(fromDate);
                }
            }, mYear, mMonth, mDay);
            // The picker only offers the last six months up to now. Calendar.add clamps the day,
            // so opening on the 31st of a month gives the last day of the month six months earlier
            // when that month is shorter.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -6);
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } else if(view.getId() == R.id.txt_to_date) {
            // Same reset and flow as the from-date picker, with the comparison reversed.
            dateErrorCount = 0;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    toDate = Integer.toString(dayOfMonth) + " " + Common.monthname[month] + " " + Integer.toString(year);
                    // equalsIgnoreCase("") behaves like isEmpty here, so an empty from date skips
                    // the check.
                    if (fromDate != null && !fromDate.equalsIgnoreCase("")) {
                        try {
                            DateFormat f = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                            Date date1 = f.parse(fromDate);
                            Date date2 = f.parse(toDate);
                            // after is strict, so equal dates are accepted.
                            if(date1.after(date2)) {
                                toDate = "";
                                if(dateErrorCount % 2 == 0) {
                                    showMessageDialog("To Date should be Greater than or equal to from date");
                                    toDateInput.setText("");
                                }
                                dateErrorCount++;
                                return;
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // Also reached when parsing failed, leaving the to date unchecked against the
                    // from date.
                    toDateInput.setText(toDate);
                }
            }, mYear, mMonth, mDay);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -6);
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    /**
     * Before setData creates statusOptions this changes nothing, so selectedStatus and the label
     * keep their values.
     */
    public void setFrequencyType() {
        if (statusOptions != null && statusOptions.size() > 0) {
            selectedStatus = "";
            int selectedCount = 0;
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).getSelected()) {
                    // Each checked label gets a trailing comma: with A and B checked this builds
                    // "A,B,".
                    selectedStatus += statusOptions.get(i).getValue() + ",";
                    selectedCount++;
                }
            }
            if (selectedStatus.length() >= 1) {
                // Drops the trailing comma, giving "A,B". Two or more picks show a count such as
                // "2 Selected"; a single pick shows its label.
                selectedStatus = selectedStatus.substring(0, selectedStatus.length() - 1);
                if(selectedCount > 1) {
                    frequencyText.setText(selectedCount + " Selected");
                } else {
                    frequencyText.setText(selectedStatus);
                }
                frequencyText.setVisibility(View.VISIBLE);
            } else {
                // With nothing checked, selectedStatus stays empty, and ApplyFilter then leaves
                // "status" out of the result.
                frequencyText.setText("");
                frequencyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call makes a new message dialog; both of its buttons only dismiss it, leaving the
     * filter dialog open.
     */
    public void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false,
                new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {

                        messageDialog.dismiss();

                    }

                    @Override
                    public void onClickPositiveButton(View view) {

                        messageDialog.dismiss();

                    }
                });
        // Shown through the activity's fragment manager under the "fragment_alert_msg" tag.
        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

    }
}
