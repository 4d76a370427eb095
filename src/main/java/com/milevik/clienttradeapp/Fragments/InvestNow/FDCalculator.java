/*
 * Runs an interactive fixed-deposit calculator screen and hands the chosen deposit on to a buy
 * screen. onCreateView finds the views, then setListeners loads the active deposits from the local
 * database, picks the starting company and attaches listeners on the seek bars, text fields and
 * popup lists. Each input change feeds a chain of setTenureLimit (tenure range), refreshRates
 * (amount limits and interest rate) and updateResults (maturity figures), all sharing the limit
 * fields and the selected deposit and rate rows. The invest button checks the client's UCC and
 * validates the inputs, then copies the selection into an FD object and replaces the screen with
 * BuyFDFragment. A step-by-step showcase guide runs once after the view is created and again from
 * the activity's help button.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Interfaces.FDGuidanceListener;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDRates;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MinMaxTenure;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Screen fragment whose fields hold both the views and the working state (limits, current company,
 * current rate row) shared by the listeners and the refresh methods.
 */
public class FDCalculator extends Fragment {

    Button investNowButton;
    View rootView;
    /**
     * Set in onAttach by casting the host activity, so the host must implement FDGuidanceListener;
     * onDetach calls it back.
     */
    FDGuidanceListener guidanceListener;
    SeekBar amountSeekbar, tenureSeekbar, rateSeekbar;
    EditText amountEdit, tenureEdit, interestRateEdit, companyNameEdit, depositOptionEdit, interestFrequencyEdit, maturityDateEdit,
            maturityValueEdit, totalInterestEdit, monthlyInterestEdit;
    ClientAppDbHelper dbHelper;
    FDRates rates;

    private MessageDialogDiyaFragment alertDialog;
    Context context;
    ImageView backButton;

    String clientName = "";
    /**
     * Limits for the selected company and deposit type; they stay 0 until setTenureLimit and
     * refreshRates fill them from the database, and amountMultiple keeps 500 until the first rate
     * row is read.
     */
    int minTenure = 0, maxTenure = 0, minAmount = 0, maxAmount = 0, amountMultiple = 500;
    /**
     * Index into activeFDs and companyNames, with -1 meaning no company chosen yet; it is set from
     * the "pos" argument, a matching fdObj company code, or the company popup.
     */
    int selectedPosition = -1;
    ArrayList<String> companyNames,tenureTypes;
    ArrayList<ActiveFD> activeFDs;
    /**
     * Sorted list of allowed tenures, filled only for the company matching
     * Common.MAHINDRA_COMPANY_CODE; nearestTenure snaps seek bar values onto it.
     */
    ArrayList<Integer> tenureOptions;
    ActiveFD selectedFD;
    FD fdObj;
    TextView amountStepMessage;

    private ScrollView mScrollView;
    private MaterialShowcaseSequence mSequence;
    /**
     * Every showcase step is kept here so onDestroyView can take its overlay off the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    TextInputLayout monthlyInterestLayout;

    /**
     * Adds the tenure in months to the current date and shows the result in the maturity date
     * field; for example 12 months from 15 March gives 15 March of the next year, formatted with
     * Common.dateFormat_ddMMyyyy_FD.
     */
    private void calculateMaturityDate(int tenure) {

        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, tenure);

        Date maturityDate = cal.getTime();
        SimpleDateFormat ddmmyyyy = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
        String maturityDateDDMMYYYY = ddmmyyyy.format(maturityDate);
        maturityDateEdit.setText(maturityDateDDMMYYYY);

    }

    /**
     * Finds every view once per inflated layout; setListeners reads these fields, so this must run
     * first.
     */
    private void initializeViews() {

        amountSeekbar = rootView.findViewById(R.id.investmentAmtSeekbar);
        tenureSeekbar = rootView.findViewById(R.id.investmentTenureSeekbar);
        rateSeekbar = rootView.findViewById(R.id.interestRateSeekbar);
        amountEdit = rootView.findViewById(R.id.edtAmt);
        tenureEdit = rootView.findViewById(R.id.edtInvestmentTenure);
        interestRateEdit = rootView.findViewById(R.id.edtInterestRate);
        companyNameEdit = rootView.findViewById(R.id.edtCompanyName);
        depositOptionEdit = rootView.findViewById(R.id.edtDepositOption);
        interestFrequencyEdit = rootView.findViewById(R.id.edtInterestFrequency);
        maturityDateEdit = rootView.findViewById(R.id.edtMaturityDate);
        maturityValueEdit = rootView.findViewById(R.id.edtMaturityValue);
        totalInterestEdit = rootView.findViewById(R.id.edtTotalInterest);
        monthlyInterestEdit = rootView.findViewById(R.id.edtMonthlyInterest);
        investNowButton = rootView.findViewById(R.id.btnInvestNow);
        monthlyInterestLayout = rootView.findViewById(R.id.inputTypeMonthlyInterestAmt);
        dbHelper = new ClientAppDbHelper(getActivity());

        // The back arrow lives in the activity's toolbar rather than in this fragment's layout, so
        // it is looked up on the activity.
        backButton = getActivity().findViewById(R.id.imgBack);

        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        amountStepMessage = rootView.findViewById(R.id.lblAmountStepMsg);
        // Marks the current transaction type in a static field shared across the app.
        Common.txnType = "FD";

        companyNames = new ArrayList<>();
    }

    /**
     * Builds and starts a ten-step showcase tour of the calculator inputs and outputs, in the
     * on-screen order from deposit option to the invest button.
     */
    private void setGuide(boolean forceShow) {
        // The reset and the sequence use the same id, so clearing the stored record lets a tour
        // that has already been seen play again when the user taps help.
        if (forceShow) {
            new PrefsManager(getActivity(), "FDCalculatorGuidance").resetShowcase();
        }

        // Scrolls so the first highlighted field is on screen before the overlay is drawn.
        mScrollView.scrollTo(0, getActivity().findViewById(R.id.inputLayoutDepositOption).getTop());
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "FDCalculatorGuidance");
        mSequence.setConfig(config);

        MaterialShowcaseView commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.inputLayoutDepositOption), "Select cumulative/non-cumulative deposit type").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.inputLayoutInterestFrequency), "Select the frequency of interest receivable").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.investment_tenure_layout),
                "Select/enter the duration/period of investment").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.investment_amount), "Select/enter amount of investment").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.interest_rate_layout), "Interest rate applicable shown based on tenure").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);
        commonShowcase.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                // When the rate step closes, the next steps point at the results below, so the
                // view scrolls down to bring them into sight.
                mScrollView.scrollTo(0, rootView.findViewById(R.id.info_board).getBottom());
            }
        });
        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutMaturityDate),
                "Maturity Date is auto calculated based on parameters selected above").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutMaturityValue),
                "Maturity Value is auto calculated based on parameters selected above").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutTotalInterestAmt),
                "Total interest receivable for the investment " +
                        "tenure is shown").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.inputTypeMonthlyInterestAmt),
                "Frequency wise distinct interest receivable is " +
                        "shown").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);

        commonShowcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.btnInvestNow), "Buy form shown with parameters selected").build();
        mSequence.addSequenceItem(commonShowcase);
        mSequenceItemsList.add(commonShowcase);
        commonShowcase.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                // After the last step the view is scrolled to the same position as after the rate
                // step.
                mScrollView.scrollTo(0, rootView.findViewById(R.id.info_board).getBottom());
            }
        });
        mSequence.start();
    }

    /**
     * Wires every input and then sets the starting state. Listeners are attached before the
     * initial text is set, so that first setup already runs through them.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });

        // Reads the active deposits; companyNames is filled from the same list in the same order
        // so that popup positions map straight onto activeFDs.
        activeFDs = dbHelper.getActiveFD();

        for (int i = 0; i < activeFDs.size(); i++) {
            companyNames.add(activeFDs.get(i).getCompanyName().toString());
            // When no "pos" argument was given, the first deposit whose company code equals that
            // of the passed fdObj becomes the selection.
            if (selectedPosition == -1 && fdObj != null && activeFDs.get(i).getCompanyCode().equals(fdObj.getCompanyCode())) {
                selectedPosition = i;
            }
            if (selectedPosition != -1 && selectedPosition == i) {
                companyNameEdit.setText(activeFDs.get(i).getCompanyName().toString());
            }
        }

        companyNameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openCompanyList();
            }
        });

        amountSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                if (b) {
                    // Integer division rounds the dragged value down to the amount step, e.g.
                    // progress 12345 with a multiple of 500 gives 24 * 500 = 12000, which is then
                    // clamped into the minimum to maximum range.
                    int displayValue = (progress / amountMultiple) * amountMultiple;
                    Log.d("displayValue", displayValue + "");

                    if (displayValue < minAmount) {
                        amountEdit.setText("" + minAmount);
                    } else if (displayValue > maxAmount) {
                        amountEdit.setText("" + maxAmount);
                    } else {
                        amountEdit.setText("" + displayValue);
                    }
                }

                // Runs on every change, including programmatic ones such as refreshRates resetting
                // progress to 0, so the results always follow the amount field.
                updateResults();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tenureSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // This listener does not check the user flag, so setProgress calls from
                // setTenureLimit and the tenure text watcher also rewrite the tenure text,
                // maturity date, rates and results.
                if (progress < minTenure) {
                    tenureEdit.setText("" + minTenure);
                    if (selectedFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                        tenureSeekbar.setProgress(minTenure);
                    }
                    progress = minTenure;

                } else {

                    // The special-tenure company only allows listed tenures, so the text shows the
                    // next allowed value at or above the bar; with options 12, 24, 36 a progress
                    // of 18 shows 24. The date and rates below still use the raw progress.
                    if (selectedFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                        int nearest = nearestTenure(progress);
                        tenureEdit.setText("" + nearest);
                    } else {
                        tenureEdit.setText("" + progress);
                    }

                }
                calculateMaturityDate(progress);
                refreshRates();
                updateResults();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar works in hundredths of a percent above 5, so progress 750 maps to 7.50 and the
        // maximum of 2000 maps to 25.00.
        rateSeekbar.setMax(2000);// 5.00 to 25.00 in steps of 0.01
        rateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                //Round off the rate to 2 decimal, and add to 5
                if (b) {
                    // Progress is never negative, so the result is at least 5 and the lower bound
                    // below is only a guard.
                    double rate = ((double) progress / 100) + 5;
                    if (rate < 5) {
                        rate = 5;
                    }
                    interestRateEdit.setText(String.format("%.2f", rate));
                    // Only user drags recompute here; programmatic moves come from refreshRates or
                    // the rate text watcher, which update the results themselves.
                    updateResults();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tenureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().isEmpty()) {

                    // Non-numeric text cannot be typed in this field. Within range the bar is
                    // moved to match, and a value above the maximum is replaced, which runs this
                    // watcher again with an in-range value.
                    int enteredVal = Integer.parseInt(editable.toString());
                    if (enteredVal < minTenure) {

                    } else if (enteredVal > maxTenure) {
                        tenureEdit.setText("" + maxTenure);
                    } else {
                        // The seek bar listener may write the same text back, which calls this
                        // watcher again; the loop stops because setting a SeekBar to its current
                        // progress does not call its listener.
                        tenureSeekbar.setProgress(Integer.parseInt(editable.toString()));
                    }

                    // Programmatic setText moves the cursor to the start, so it is put back at the
                    // end to let typing continue.
                    tenureEdit.setSelection(tenureEdit.getText().length());
                }
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().isEmpty()) {

                    int enteredVal = Integer.parseInt(editable.toString());

                    if (enteredVal < minAmount) {

                    } else if (enteredVal > maxAmount) {
                        amountEdit.setText("" + maxAmount);
                    } else {
                        // Typed amounts move the bar to the exact value, while dragging snaps to
                        // the step; the bar's listener then refreshes the results.
                        amountSeekbar.setProgress(Integer.parseInt(editable.toString()));
                    }
                    amountEdit.setSelection(amountEdit.getText().length());
                }
            }
        });

        interestRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().isEmpty()) {
                    try {
                        // Parsing is wrapped in try/catch because partial input such as "." throws
                        // NumberFormatException.
                        float rate = Float.parseFloat(editable.toString());

                        if (rate < 5) {

                            // Maps the rate back to bar progress by the inverse of the bar's
                            // mapping, e.g. 7.25 gives (7.25 - 5) * 100 = 225.
                            rateSeekbar.setProgress((int) ((rate - 5.0) * 100));

                        } else if (rate > 25) {
                            // Rates above 25 are replaced with the upper bound, which runs this
                            // watcher again and puts the bar at 2000.
                            interestRateEdit.setText("25.0");
                        } else {
                            rateSeekbar.setProgress((int) ((rate - 5.0) * 100));
                        }

                        interestRateEdit.setSelection(interestRateEdit.getText().length());
                        updateResults();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        depositOptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDepositTypeList();
            }
        });

        interestFrequencyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInterestRateList();
            }
        });

        investNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transaction is allowed only when the first selected group member has a UCC
                // that is non-null, non-empty and not "0".
                ArrayList<GroupMemberUCCAccess> fdSelectedClient = MainActivity.getFDSelectedClient();
                boolean isUCCValid = false;
                if (fdSelectedClient != null)
                    if (fdSelectedClient.size() > 0) {
                        GroupMemberUCCAccess clientObj = fdSelectedClient.get(0);
                        if (clientObj.getUCC() != null && !clientObj.getUCC().equalsIgnoreCase("0") && !clientObj.getUCC().isEmpty()) {
                            isUCCValid = true;
                        }
                    }

                if (isUCCValid) {

                    // All three fields are checked even after one fails, so every error is shown
                    // at once; focus ends on the last field that failed.
                    boolean isValid = true;

                    if (amountEdit.getText() == null || amountEdit.getText().toString().isEmpty()) {
                        amountEdit.setError("Please enter investment amount.");
                        amountEdit.requestFocus();
                        isValid = false;

                    } else {
                        amountEdit.setError(null);
                        int amt = Integer.parseInt(amountEdit.getText().toString());

                        if (amt < minAmount) {
                            amountEdit.setError("Amount should not be less than " + minAmount);
                            amountEdit.requestFocus();
                            isValid = false;
                        } else {
                            amountEdit.setError(null);
                            int amtEntered = Integer.parseInt(amountEdit.getText().toString());
                            // Rejects amounts off the step, e.g. 12250 with a multiple of 500
                            // leaves a remainder of 250 and is refused. Only the lower amount
                            // bound is checked here because the text watcher already caps the
                            // upper bound.
                            if (amtEntered % amountMultiple == 0) {
                                amountEdit.setError(null);
                            } else {
                                amountEdit.setError("Amount should be in multiples of " + amountMultiple);
                                amountEdit.requestFocus();
                                isValid = false;
                            }
                        }
                    }

                    if (tenureEdit.getText() == null || tenureEdit.getText().toString().isEmpty()) {
                        tenureEdit.setError("Please enter tenure.");
                        tenureEdit.requestFocus();
                        isValid = false;
                    } else {
                        tenureEdit.setError(null);
                        int tenure = Integer.parseInt(tenureEdit.getText().toString());
                        if (tenure < minTenure) {
                            tenureEdit.setError("Tenure should not be less than " + minTenure);
                            tenureEdit.requestFocus();
                            isValid = false;
                        } else {
                            tenureEdit.setError(null);
                        }
                    }

                    if (interestRateEdit.getText() == null || interestRateEdit.getText().toString().isEmpty()) {
                        interestRateEdit.setError("Please enter interest rate.");
                        interestRateEdit.requestFocus();
                        isValid = false;
                    } else {
                        interestRateEdit.setError(null);
                        float rate = Float.parseFloat(interestRateEdit.getText().toString());
                        if (rate < 5) {
                            interestRateEdit.setError("Interest rate should not be less than 5.0");
                            interestRateEdit.requestFocus();
                            isValid = false;
                        } else {
                            interestRateEdit.setError(null);
                        }
                    }

                    if (isValid) {

                        // This local object shadows the fdObj field passed in as an argument; the
                        // buy screen receives this freshly built copy.
                        FD fdObj = new FD();
                        fdObj.setCompanyName(selectedFD.getCompanyName());
                        fdObj.setCompanyCode(selectedFD.getCompanyCode());
                        fdObj.setSeniorCitizenAddition(selectedFD.getSeniorCitizenAddition());
                        fdObj.setBajajGroupEmployees(selectedFD.getBajajGroupEmployees());
                        fdObj.setExistingFDCustomers(selectedFD.getExistingFDCustomers());
                        fdObj.setExistingLoanCustomers(selectedFD.getExistingLoanCustomers());
                        fdObj.setOnRenewal(selectedFD.getOnRenewal());

                        fdObj.setColor(selectedFD.getColor());
                        fdObj.setFavicon(selectedFD.getFavicon());
                        fdObj.setIconImage(selectedFD.getIconImage());

                        fdObj.setMinTenure(minTenure);
                        fdObj.setMaxTenure(maxTenure);
                        fdObj.setCustomerCategory(rates.getCustomerCategory());

                        // Cumulative rows fill the cumulative rate, tenure and deposit fields, and
                        // any other row type fills the non-cumulative (NC) set, so the buy screen
                        // sees only the kind of deposit that was chosen.
                        if (rates.getCumulative().equalsIgnoreCase("C")) {
                            fdObj.setCumulativeInterestRate(rates.getYearly());
                            fdObj.setTenureMonthFrom(rates.getTenureMonthFrom());
                            fdObj.setTenureMonthTo(rates.getTenureMonthTo());
                            fdObj.setMaxDeposit(rates.getMaxDeposit());
                            fdObj.setMinDeposit(rates.getMinDeposit());
                            fdObj.setTypeName(rates.getCumulative());
                        } else {
                            fdObj.setMonthly(rates.getMonthly());
                            fdObj.setQuarterly(rates.getQuarterly());
                            fdObj.setHalfyearly(rates.getHalfyearly());
                            fdObj.setYearly(rates.getYearly());
                            fdObj.setTenureMonthFromNC(rates.getTenureMonthFrom());
                            fdObj.setTenureMonthToNC(rates.getTenureMonthTo());
                            fdObj.setMaxDepositNC(rates.getMaxDeposit());
                            fdObj.setMinDepositNC(rates.getMinDeposit());
                            fdObj.setTypeNameNC(rates.getCumulative());
                        }

                        // For a company code equal to this one literal, ignoring case, no
                        // navigation happens; for all others the buy form opens.
                        if (!fdObj.getCompanyCode().equalsIgnoreCase("Bajaj")) {

                            Fragment fragment = new BuyFDFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("fdObj", fdObj);
                            bundle.putString("txtName", clientName);
                            bundle.putBoolean("from_fd_calculator", true);
                            bundle.putSerializable("fdDetailsObj", null);
                            fragment.setArguments(bundle);

                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                            // Replacing the main container and adding to the back stack lets Back
                            // return to this calculator.
                            ft.replace(R.id.containerMain, fragment, fragment.toString());
                            ft.addToBackStack(fragment.toString());
                            ft.commit();
                        }
                    }

                } else {
                    alertDialog = MessageDialogDiyaFragment.newInstance("Can not proceed to transact, Client UCC is not found.", new Interface_methods.messageDialog() {
                        @Override
                        public void onDone() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show(getFragmentManager(), "alert");
                }
            }
        });

        if (activeFDs.size() > 0) {
            // selectedPosition comes from the "pos" argument, or the company of "fdObj", and
            // indexes the same list the company names were built from.
            selectedFD = activeFDs.get(selectedPosition);
            // Every session starts as cumulative with yearly interest, so only the yearly
            // frequency is offered until the deposit option changes.
            depositOptionEdit.setText(Common.CUMULATIVE_DEPOSIT_TYPE);
            interestFrequencyEdit.setText(Common.YEARLY_TENURE_TYPE);
            tenureTypes=new ArrayList<>();
            tenureTypes.add(Common.YEARLY_TENURE_TYPE);
            setTenureLimit();
            refreshRates();
            // setTenureLimit has already filled minTenure, so the starting maturity date is the
            // minimum tenure from today.
            calculateMaturityDate(minTenure);

            updateResults();
        }

    }


    /**
     * Loads the allowed tenure range for the selected company and deposit type and resets tenure,
     * bar and maturity date to the minimum.
     */
    private void setTenureLimit() {

        String type = depositOptionEdit.getText().toString().equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) ? "C" : "N";

        if (selectedFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {

            // The special-tenure company's tables use "NC" for non-cumulative and are also keyed
            // by the "PU" category and the current interest frequency, so the frequency must be
            // set before this runs.
            type = type.equalsIgnoreCase("N") ? "NC" : type;
            String tenureFreq = interestFrequencyEdit.getText().toString();

            tenureOptions = dbHelper.getMahindraTenure(selectedFD.getCompanyCode(), type, "PU", tenureFreq);

            if (tenureOptions != null && tenureOptions.size() > 0) {

                // Sorting ascending makes the first entry the minimum and the last the maximum,
                // and lets nearestTenure return the first option at or above a value.
                Collections.sort(tenureOptions, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });

                // When the table is empty the previous limits are kept.
                minTenure = tenureOptions.get(0);
                maxTenure = tenureOptions.get(tenureOptions.size() - 1);
            }
            tenureEdit.setText("" + minTenure);

        } else {
            // Other companies get a single min/max row keyed by company code and "C" or "N".
            MinMaxTenure tenureObj = dbHelper.getMinMaxTenure(selectedFD.getCompanyCode(), type);
            minTenure = tenureObj.getMinTenure();
            maxTenure = tenureObj.getMaxTenure();
        }


        // The tenure bar listener fires here and refreshes dates, rates and results for the new
        // minimum.
        tenureSeekbar.setProgress(minTenure);
        tenureSeekbar.setMax(maxTenure);
        tenureEdit.setText("" + minTenure);
        calculateMaturityDate(minTenure);
    }

    /**
     * Recomputes maturity value, total interest and per-period interest from the four inputs; any
     * parse failure, such as an empty rate or tenure, is caught and the old results stay on
     * screen.
     */
    void updateResults() {
        try {
            if (!amountEdit.getText().toString().isEmpty()) {
                int P = Integer.parseInt(amountEdit.getText().toString());
                float R = Float.parseFloat(interestRateEdit.getText().toString().replaceAll("%", ""));
                // Tenure is typed in months and converted to years, e.g. 18 months gives T = 1.5.
                float T = Float.parseFloat(tenureEdit.getText().toString()) / 12;
                String option = depositOptionEdit.getText().toString();
                String frequency = interestFrequencyEdit.getText().toString();

                double totalInterest = 0, maturityValue = 0, interestAmount = 0;

                // Cumulative deposits compound n times a year; with P = 10000, R = 8 and 24 months
                // at yearly compounding the maturity is 10000 * 1.08^2 = 11664, the interest 1664,
                // and the shown per-period amount is 1664 / 2 = 832 a year.
                if (option.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
                    //Compounded for quarterly, half yearly, yearly, monthly
                    //A = P(1 + r/n)**nt
                    // Compound interest CompoundInterest = A-P

                    double n = 0;
                    if (frequency.equalsIgnoreCase(Common.MONTHLY_TENURE_TYPE)) {
                        n = 12;
                    } else if (frequency.equalsIgnoreCase(Common.QUARTERLY_TENURE_TYPE)) {
                        n = 4;
                    } else if (frequency.equalsIgnoreCase(Common.HALFYEARLY_TENURE_TYPE)) {
                        n = 2;
                    } else if (frequency.equalsIgnoreCase(Common.YEARLY_TENURE_TYPE)) {
                        n = 1;
                    }

                    // With quarterly compounding n = 4, so one year on 10000 at 8% gives 10000 *
                    // 1.02^4, about 10824.32. If the frequency matches none of the four types, n
                    // stays 0.
                    maturityValue = P * Math.pow(1 + (R / n / 100), n * T);
                    totalInterest = maturityValue - P;
                    // For cumulative deposits the per-period figure is the average interest per
                    // year, whatever the compounding frequency.
                    interestAmount = totalInterest / T;

                } else {
                    //simple interest
                    //S.I = (P*N*R)/100

                    if (frequency.equalsIgnoreCase(Common.MONTHLY_TENURE_TYPE)) {
                        //P*R/12
                        T = T * 12;
                        // T becomes the number of months, so 12 months on 10000 at 8% gives 10000
                        // * (8 / 12) * 12 / 100 = 800 in total and 800 / 12, about 66.67, per
                        // month.
                        totalInterest = (P * (R / 12) * T) / 100;
                        interestAmount = totalInterest / T;

                    } else if (frequency.equalsIgnoreCase(Common.QUARTERLY_TENURE_TYPE)) {
                        //P*R/4
                        T = T * 4;
                        // Same pattern with T counted in quarters: a year at 8% on 10000 gives 800
                        // in total and 200 per quarter.
                        totalInterest = ((P * (R / 4) * T) / 100);
                        interestAmount = totalInterest / T;

                    } else if (frequency.equalsIgnoreCase(Common.HALFYEARLY_TENURE_TYPE)) {
                        //P*R/2
                        T = T * 2;
                        totalInterest = ((P * (R / 2) * T) / 100);
                        interestAmount = totalInterest / T;
                    } else if (frequency.equalsIgnoreCase(Common.YEARLY_TENURE_TYPE)) {
                        // With yearly payout T stays in years, so the per-period amount is the
                        // yearly simple interest.
                        totalInterest = ((P * R * T) / 100);
                        interestAmount = totalInterest / T;

                    }

                    // Non-cumulative interest is paid out rather than compounded, so maturity is
                    // principal plus simple interest.
                    maturityValue = P + totalInterest;
                }

                totalInterestEdit.setText("" + Common.decimal_format_amount.format(totalInterest));
                maturityValueEdit.setText("" + Common.decimal_format_amount.format(maturityValue));
                // The hint names the chosen frequency, e.g. a monthly payout labels the field as
                // the monthly amount.
                monthlyInterestLayout.setHint(frequency + " Interest Amount");
                monthlyInterestEdit.setText("" + Common.decimal_format_amount.format(interestAmount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the rate row for the current company, type and tenure, then resets the amount
     * limits, step and bar, and fills the interest rate. Nothing happens while the deposit option
     * is empty.
     */
    void refreshRates() {

        if (!depositOptionEdit.getText().toString().isEmpty()) {

            String companyCode = selectedFD.getCompanyCode();
            String type = depositOptionEdit.getText().toString().equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) ? "C" : "N";
            String tenureText = tenureEdit.getText().toString();
            // Falls back to the minimum tenure when the field is empty so the lookup always has a
            // tenure.
            int tenure = tenureText.isEmpty() ? minTenure : Integer.parseInt(tenureText);

            // The special-tenure company's table uses "NC" for non-cumulative rows, so the type
            // code is switched only for it.
            rates = dbHelper.getFDRate(companyCode, companyCode.equals(Common.MAHINDRA_COMPANY_CODE) && type.equals("N") ? "NC" : type, tenure);
            minAmount = rates.getMinDeposit();
            maxAmount = rates.getMaxDeposit();
            if (maxAmount == -1) { // if -1 then the value set to 99,99,99,999
                maxAmount = 999999999;
            }

            amountMultiple = rates.getMultiples();
            amountStepMessage.setText("(Amount in multiples of " + amountMultiple + ").");

            amountSeekbar.setMax(maxAmount);
            // Setting progress to 0 runs the amount bar listener, which recomputes results without
            // touching the text; the text is then reset to the minimum deposit, whose watcher puts
            // the bar at that value.
            amountSeekbar.setProgress(0);
            amountEdit.setText("" + minAmount);

            String tenureType = interestFrequencyEdit.getText().toString();

            // "NR" is the default customer category; the special-tenure company's rates are stored
            // under "PU" with the "NC" type code.
            String customerCategory = "NR";

            if (selectedFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                customerCategory = "PU";
                type = type.equalsIgnoreCase("N") ? "NC" : type;
            }

            float rate = dbHelper.getInterestRate(companyCode, type, tenureType, tenure, customerCategory);
            // A rate of 0 or less leaves the previous rate text and bar in place.
            if (rate > 0) {
                interestRateEdit.setText("" + rate);
                rateSeekbar.setProgress((int) ((rate - 5.0) * 100.0));
            }
        }
    }

    /**
     * Returns the first allowed tenure that is at least the given value, e.g. options 12, 24, 36
     * and value 25 give 36; past the largest option, or with no list, it returns 0.
     */
    int nearestTenure(int tenure) {
        if (tenureOptions != null) {
            for (int i = 0; i < tenureOptions.size(); i++) {
                if (tenure <= tenureOptions.get(i)) {
                    return tenureOptions.get(i);
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the client name, the optional company position and the optional deposit used to
        // choose the starting company in setListeners.
        if (getArguments() != null) {
            Bundle mArguments = getArguments();
            clientName = mArguments.getString("txtName");
            selectedPosition = mArguments.getInt("pos", -1);
            fdObj = (FD) mArguments.getSerializable("fdObj");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fdcalculator, container, false);
        initializeViews();
        // setListeners needs the views from initializeViews and also sets the starting values, so
        // the order matters.
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Showcase overlays are attached to the window rather than this layout, so they are
        // removed when the view goes away.
        if (mSequence != null) {
            if (mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
                for (MaterialShowcaseView showcaseView : mSequenceItemsList) {
                    showcaseView.removeFromWindow();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to FDGuidanceListener without a check; a host that does not implement
        // it throws ClassCastException here.
        if (context instanceof Activity) {
            this.context = context;
            guidanceListener = (FDGuidanceListener) context;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setProductContainerVisibility(false);


        MainActivity.setTitle("Calculator");

        // Rebuilds the frequency choices to match the current deposit option: all four for
        // non-cumulative, yearly alone for cumulative.
        if (depositOptionEdit.getText() != null && !depositOptionEdit.getText().toString().isEmpty()) {

            tenureTypes = new ArrayList<>();

            if (!depositOptionEdit.getText().toString().equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
                tenureTypes.add(Common.MONTHLY_TENURE_TYPE);
                tenureTypes.add(Common.QUARTERLY_TENURE_TYPE);
                tenureTypes.add(Common.HALFYEARLY_TENURE_TYPE);
            }
            tenureTypes.add(Common.YEARLY_TENURE_TYPE);
        }

        // The activity's shared help button is pointed at this screen's tour each time it resumes,
        // forcing it to replay.
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);
            }
        });

        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("FD_Calculator_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the hide from onResume so other screens get the product container back.
        MainActivity.setProductContainerVisibility(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the tour to a later main-thread message, after the view is created and
        // attached, instead of running it inside this callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the host to turn its own deposit guidance back on once this screen leaves.
        guidanceListener.activateFDGuidance();
    }

    /**
     * Shows the company names in a modal popup under the company field; picking one switches the
     * selected deposit and reloads tenure limits and rates.
     */
    public void openCompanyList() {

        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.fd_list_item, companyNames);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(companyNameEdit);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selectedPosition, long arg3) {
                companyNameEdit.setText(companyNames.get(selectedPosition));
                // The click parameter shadows the field, so the field is set through the outer
                // instance.
                FDCalculator.this.selectedPosition = selectedPosition;
                selectedFD = activeFDs.get(selectedPosition);
                // Tenure limits are loaded before rates because refreshRates reads the tenure text
                // that setTenureLimit resets.
                setTenureLimit();
                refreshRates();
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /**
     * Offers cumulative and non-cumulative options; choosing one resets the frequency choices and
     * the chosen frequency before reloading limits, rates and results.
     */
    public void openDepositTypeList() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(Common.CUMULATIVE_DEPOSIT_TYPE);
        list.add(Common.NON_CUMULATIVE_DEPOSIT_TYPE);

        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.fd_list_item, list);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(depositOptionEdit);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selectedPosition, long arg3) {

                String option = list.get(selectedPosition);
                depositOptionEdit.setText(option);
                // setTenureLimit runs after the frequency text is reset, so the tenure table for
                // the special-tenure company is read with the new frequency.
                tenureTypes = new ArrayList<>();

                if (option.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
                    tenureTypes.add(Common.YEARLY_TENURE_TYPE);
                    interestFrequencyEdit.setText(Common.YEARLY_TENURE_TYPE);
                } else {
                    tenureTypes.add(Common.MONTHLY_TENURE_TYPE);
                    tenureTypes.add(Common.QUARTERLY_TENURE_TYPE);
                    tenureTypes.add(Common.HALFYEARLY_TENURE_TYPE);
                    tenureTypes.add(Common.YEARLY_TENURE_TYPE);
                    interestFrequencyEdit.setText(Common.MONTHLY_TENURE_TYPE);
                }
                setTenureLimit();
                refreshRates();
                updateResults();
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /**
     * Lists the frequencies allowed for the current deposit option. Only the special-tenure
     * company's tenure table depends on frequency, so its limits are reloaded before the rate
     * lookup.
     */
    public void openInterestRateList() {
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.fd_list_item, tenureTypes);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(interestFrequencyEdit);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selectedPosition, long arg3) {
                interestFrequencyEdit.setText(tenureTypes.get(selectedPosition));
                if (selectedFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                    setTenureLimit();
                }
                refreshRates();
                updateResults();
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }
}
