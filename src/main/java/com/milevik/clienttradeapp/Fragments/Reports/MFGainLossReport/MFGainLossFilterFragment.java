/*
 * Shows a dialog for picking a financial year from a fixed list and hands the chosen index and
 * label to a caller's listener. newInstance puts the current selection map in the arguments and
 * the listener in a field. onCreateView inflates the layout, then runs initializingView,
 * initValues and initListner in that order, because the later two use the views the first one
 * finds. Spinner events keep selectedPosition and selectedYear up to date, and ApplyFilter checks
 * them before it calls the listener and dismisses. A tap on the outer layout closes the dialog
 * without applying.
 */
package com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport;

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

public class MFGainLossFilterFragment extends DialogFragment implements View.OnClickListener {

    MessageDialogFragment messageDialogFragment;

    private Button applyFilter;
    View rootView;
    Spinner financialYearSpinner;
    RelativeLayout filterLayout;
    int selectedPosition = 0;
    String selectedYear = "";
    LinearLayout spinnerDataLayout;
    /**
     * Index 0 is a placeholder that ApplyFilter rejects. The position given to the listener is an
     * index into this array, so position 3 means "2015-16".
     */
    String[] financialYears = {
            "Select Year",
            "2013-14",
            "2014-15",
            "2015-16",
            "2016-17",
            "2017-18",
            "2018-19",
            "2019-20",
            "2020-21",
            "2021-22",
            "2022-23"};

    /**
     * Lives outside the arguments Bundle, so it is not restored with the dialog; a restored
     * dialog is dismissed instead.
     */
    private OnFilterClickListener onFilterListener;

    /**
     * Must run after initializingView, or these fields are still null and the exception is caught
     * in onCreateView.
     */
    private void initListner() {
        applyFilter.setOnClickListener(this);
        spinnerDataLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    private void initValues() {
        // The map must hold a "POS" entry whose value is an integer string; it is used as an index
        // into financialYears.
        HashMap<String, String> selectedPos = (HashMap<String, String>) getArguments().getSerializable("SEL_POS");

        ArrayAdapter statusAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, financialYears);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        financialYearSpinner.setAdapter(statusAdapter);
        financialYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both fields change together, so after any selection event selectedYear equals
                // financialYears[selectedPosition].
                selectedPosition = i;
                selectedYear = financialYears[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For example, a "POS" of "2" preselects "2014-15". A missing or non-numeric value makes
        // parseInt throw, and then initListner never runs because onCreateView catches the
        // exception.
        int value = Integer.parseInt(selectedPos.get("POS"));
        financialYearSpinner.setSelection(value);
    }

    public static MFGainLossFilterFragment newInstance(HashMap<String, String> selectedPos, OnFilterClickListener orderClickListener) {
        MFGainLossFilterFragment accountBanksFilterFragment = new MFGainLossFilterFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("SEL_POS", selectedPos);
        accountBanksFilterFragment.setArguments(arg);
        // The listener is set on the instance itself, so only a dialog built through this method
        // has one.
        accountBanksFilterFragment.onFilterListener = orderClickListener;
        return accountBanksFilterFragment;
    }

    public void ApplyFilter() {
        // Only the placeholder text is refused. The user sees a message and this dialog stays open
        // for another choice.
        if (selectedYear.equalsIgnoreCase("Select Year")) {
            showMessageDialog("Please Select Financial Year.");
        } else {
            onFilterListener.onApplyClick(selectedPosition, selectedYear);
            // Dismissal comes after the callback, so if the listener throws, the dialog stays
            // open.
            dismiss();
        }
    }

    public void ClearFiler() {


    }

    public interface OnFilterClickListener {
        void onApplyClick(int position, String year);
    }


    public void initializingView() {
        applyFilter = rootView.findViewById(R.id.applyFilter);
        financialYearSpinner = rootView.findViewById(R.id.spnrFinancialYear);
        filterLayout = rootView.findViewById(R.id.layoutFilter);
        spinnerDataLayout = rootView.findViewById(R.id.llSpinnerData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Any exception from a branch is printed and swallowed, so a tap never crashes the screen.
        try {
            if (view.getId() == R.id.applyFilter) {
                ApplyFilter();
            } else if (view.getId() == R.id.filter) {
                ClearFiler();
            } else if (view.getId() == R.id.llSpinnerData) {
                // Opens the spinner's dropdown, so the whole row acts as the trigger and not only
                // the spinner itself.
                financialYearSpinner.performClick();
            } else if (view.getId() == R.id.layoutFilter) {
                dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless style with the app's dialog theme lets the layout draw its own background
        // and the outer tap area.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = R.style.dialogFragmentStyle;
        setStyle(style, theme);
        if (savedInstanceState != null) {
            // The listener cannot be restored, so a recreated dialog is closed.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_filter_mf_gain_loss_report, container);
        // If setup fails, the error is printed and the inflated view is still returned, possibly
        // without listeners.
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

    public void showMessageDialog(String message) {
        // Both buttons only dismiss the message. The button text is "OK" and an empty string.
        messageDialogFragment = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                messageDialogFragment.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialogFragment.dismiss();
            }
        });
        // The message is shown through the activity's fragment manager, so it sits beside this
        // dialog and not inside it.
        messageDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

    }
}
