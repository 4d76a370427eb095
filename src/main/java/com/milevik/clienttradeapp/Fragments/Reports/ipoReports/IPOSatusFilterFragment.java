/*
 * A dialog that lets the user pick a financial year from a fixed list and passes the chosen index
 * and label to a caller-supplied listener. newInstance puts the preselected position map in the
 * arguments and keeps the listener on the instance. onCreateView then inflates the layout, binds
 * the views, fills the spinner, restores the saved position and wires the clicks, in that order.
 * The spinner callback keeps selectedPosition and selectedYear in step, and ApplyFilter reads only
 * those two fields. If the placeholder entry is chosen, a message dialog appears instead of the
 * callback.
 */
package com.milevik.clienttradeapp.Fragments.Reports.ipoReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.HashMap;

/**
 * Class implemented for IPO Filter
 */
public class IPOSatusFilterFragment extends DialogFragment implements View.OnClickListener {
    View rootView;

    RelativeLayout filterLayout;
    Spinner financialYearSpinner;
    LinearLayout spinnerDataLayout;
    private Button applyFilter;

    /**
     * Held per instance: newInstance sets it, and it is not kept when the dialog is recreated.
     */
    private OnFilterClickListener onFilterListener;

    /**
     * Index 0 is the placeholder that ApplyFilter rejects. Callers get and send back positions as
     * indexes into this array, so inserting or reordering entries changes what a stored "POS"
     * value points to.
     */
    String[] years = {"Select Year","2013-14", "2014-15", "2015-16", "2016-17", "2017-18", "2018-19", "2019-20", "2020-21", "2021-22", "2022-23"};

    /**
     * These mirror the spinner's current choice; ApplyFilter reads them rather than asking the
     * spinner.
     */
    int selectedPosition = 0;
    String selectedYear = "";

    MessageDialogFragment alertDialog;

    /**
     * Interface for getting filter values
     */
    public interface OnFilterClickListener {
        void onApplyClick(int position, String selectedYear);
    }
    /**
     * initialize all listner
     */
    private void initListner() {
        applyFilter.setOnClickListener(this);
        spinnerDataLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    /**
     * initialize defualt data in view
     */
    private void initValues() {
        // The arguments must hold the "SEL_POS" map with a "POS" entry that is a decimal string. A
        // missing map or key, or a non-numeric value, throws before initListner runs, so the
        // buttons stay unwired. onCreateView only prints the exception.
        HashMap<String, String> selectedData = (HashMap) getArguments().getSerializable("SEL_POS");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        financialYearSpinner.setAdapter(adapter);

        financialYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedPosition = position;
                selectedYear = years[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // For example, "POS" = "3" selects "2015-16". The selection listener was attached just
        // above so that it records this restored choice.
        financialYearSpinner.setSelection(Integer.parseInt(selectedData.get("POS")));

    }

    /**
     * initialize filter object
     */
    public static IPOSatusFilterFragment newInstance(HashMap<String, String> selectedPos,
                                                     OnFilterClickListener mListener) {
        IPOSatusFilterFragment fragment = new IPOSatusFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("SEL_POS", selectedPos);
        fragment.setArguments(args);
        fragment.onFilterListener = mListener;
        return fragment;
    }

    /**
     * applyFilter() method called from onclick(Event) applying filter
     */
    public void ApplyFilter() {
        // The comparison ignores case and matches only the placeholder at index 0.
        if (selectedYear.equalsIgnoreCase("Select Year")) {
            showMessageDialog("Please Select Financial Year.");
        } else {
            // The listener is called before dismiss, while the dialog is still attached.
            onFilterListener.onApplyClick(selectedPosition, selectedYear);
            dismiss();
        }
    }

    public void ClearFiler() {

    }

    /**
     * initializing view(ids)
     */
    public void initializingView() {
        applyFilter = rootView.findViewById(R.id.applyFilter);
        filterLayout = rootView.findViewById(R.id.layoutFilter);
        financialYearSpinner = rootView.findViewById(R.id.spnrFinancialYear);
        spinnerDataLayout = rootView.findViewById(R.id.llSpinnerData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Any exception from a click branch is printed, and the click then has no further effect.
        try {
            if (view.getId() == R.id.applyFilter) {
                ApplyFilter();
            } else if (view.getId() == R.id.filter) {
                ClearFiler();
            } else if (view.getId() == R.id.llSpinnerData) {
                // Tapping the wrapper layout opens the spinner's drop-down, as if the spinner
                // itself were tapped.
                financialYearSpinner.performClick();
            } else if (view.getId() == R.id.layoutFilter) {
                // Tapping the outer layout closes the dialog without calling the listener.
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog has no frame, so its look comes entirely from the layout and
        // dialogFragmentStyle.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_filter_ipo_status_report,
                container);
        // If setup fails, the exception is printed and the partly initialised view is still
        // returned.
        try {
            initializingView();

            initValues();
            initListner();

        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * The alert is shown through the activity's fragment manager, and both of its buttons simply
     * dismiss it.
     */
    public void showMessageDialog(String message) {
        alertDialog = MessageDialogFragment.newInstance(
                message, "OK", "", true,
                false,
                new Interface_methods.messageDialogButton() {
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
