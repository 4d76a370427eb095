/*
 * Runs the fixed-deposit purchase form: it takes the chosen deposit from the fragment arguments,
 * fills tenure limits, deposit limits and interest rates from the local database, recomputes
 * interest, maturity value and payouts whenever an input changes, and after validation hands a
 * BuyFD to a company-specific payment activity. onCreateView looks up the views and attaches the
 * listeners, then loads the deposit, so the listeners' callbacks do the first calculation. Shared
 * fields such as deposit type, tenure type, tenure bounds, the senior flag and fdRates are written
 * by listeners and read by the refresh methods. The interest rate must be refreshed before the
 * maturity values, because those parse the displayed rate. A showcase guide starts when the view
 * is created and restarts from the activity's Help button.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.BajajPaymentDetailsActivity;
import com.milevik.clienttradeapp.Activities.MahindraPaymentDetailsActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Interfaces.FDGuidanceListener;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.BuyFD;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDRates;
import com.milevik.clienttradeapp.Models.FdDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MinMaxTenure;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.DecimalFormat;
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
 * Hosted by an activity that must implement FDGuidanceListener; the deposit to buy arrives in the
 * "fdObj" argument, with optional saved choices in "fdDetailsObj".
 */
public class BuyFDFragment extends Fragment {

    Context context;
    View rootView;
    TextView interestRateText;
    EditText tenureEdit;
    SeekBar tenureSeekBar;
    EditText maturityValueEdit;
    EditText maturityDateEdit;
    EditText amountEdit;
    EditText totalInterestEdit;
    EditText periodicPayoutsEdit;
    RadioButton cumulativeRadio;
    RadioButton nonCumulativeRadio;
    Button nextButton;
    RadioButton chequeRadio;
    EditText companyNameEdit;
    RadioButton netBankingRadio;
    RadioGroup depositTypeGroup;
    RadioButton seniorYesRadio;
    LinearLayout tenureTypesContainer;
    RadioButton seniorNoRadio;
    ClientAppDbHelper dbHelper;
    ImageView logoImage;
    ImageView backImage;
    TextView amountStepMessage;
    ArrayList<String> tenureTypeList;
    FD fd;
    FdDetail fdDetail;
    ArrayList<ActiveFD> activeFDList;
    CheckBox renewalCheckBox;
    LinearLayout chequeOptionLayout, seniorCitizenContainer;
    /**
     * Tenure bounds in months for the current company, deposit type and, for Mahindra, tenure
     * type; setMinMaxTenure writes them, and the seek bar, the tenure watcher and the Next check
     * clamp or validate against them.
     */
    int minTenure = 0;
    int maxTenure = 0;
    /**
     * Deposit limits and amount step for the current tenure; assigned only in refreshInterestRate
     * and read by the amount watcher, the initial amount in loadFdData and the Next validation.
     */
    FDRates fdRates;
    /**
     * Label of the selected payout or compounding chip; while it is empty, refreshInterestRate
     * skips the rate lookup.
     */
    String tenureType = "";
    boolean seniorCitizen = false;
    boolean paymentByCheque = false;
    /**
     * Text of the checked deposit-type radio, compared with Common.CUMULATIVE_DEPOSIT_TYPE to
     * choose compound or simple interest and the C or N code (NC for Mahindra).
     */
    String depositType = "";
    private ScrollView mScrollView;
    private MaterialShowcaseSequence mSequence;
    /**
     * Holds every showcase view built by setGuide so onDestroyView can remove them from the
     * window; each setGuide call appends another full set.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    FDGuidanceListener guidanceListener;
    private boolean isFromFDCalculator = false;
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * Allowed tenures in months for Mahindra deposits, sorted ascending, used to snap seek-bar
     * positions; other companies leave it unset or holding an earlier company's list.
     */
    ArrayList<Integer> tenureOptions;

    public BuyFDFragment() {
        // Required empty public constructor
    }

    /**
     * Shows today's date moved forward by the given number of months; callers pass the current
     * tenure. Calendar keeps month ends valid, so 31 January plus one month gives the last day of
     * February.
     */
    private void calculateMaturityDate(int maxTenure) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, maxTenure);
        Date currentDatePlusOne = c.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
        String maturityDate = sdf1.format(currentDatePlusOne);
        maturityDateEdit.setText(maturityDate);

    }

    /**
     * Must run before setListeners, which uses every field set here; backImage comes from the host
     * activity's layout, not this fragment's view.
     */
    private void initializeViews() {
        tenureTypesContainer = rootView.findViewById(R.id.tenureTypesContainer);
        seniorYesRadio = rootView.findViewById(R.id.rbYes);
        seniorNoRadio = rootView.findViewById(R.id.rbNo);
        nonCumulativeRadio = rootView.findViewById(R.id.rbNon_cumulative);
        chequeRadio = rootView.findViewById(R.id.rbCheque);
        netBankingRadio = rootView.findViewById(R.id.rbNetBanking);
        depositTypeGroup = rootView.findViewById(R.id.rbg_deposite_type);
        interestRateText = rootView.findViewById(R.id.interestRate);
        cumulativeRadio = rootView.findViewById(R.id.rbCumulative);
        tenureSeekBar = rootView.findViewById(R.id.tenureSeekbar);
        tenureEdit = rootView.findViewById(R.id.edtTenure);
        dbHelper = ClientAppDbHelper.getInstance(getActivity());
        maturityDateEdit = rootView.findViewById(R.id.edtMaturityDate);
        companyNameEdit = rootView.findViewById(R.id.edtCompanyName);
        maturityValueEdit = rootView.findViewById(R.id.edtMaturityValue);
        totalInterestEdit = rootView.findViewById(R.id.edtTotalInterestAmount);
        periodicPayoutsEdit = rootView.findViewById(R.id.edtPeriodicalPayOuts);
        amountEdit = rootView.findViewById(R.id.edtAmount);
        nextButton = rootView.findViewById(R.id.btnNext);
        logoImage = rootView.findViewById(R.id.imgLogo);
        backImage = (ImageView) getActivity().findViewById(R.id.imgBack);
        mScrollView = rootView.findViewById(R.id.scrollView);
        amountStepMessage = rootView.findViewById(R.id.lblAmountStepMsg);
        renewalCheckBox = rootView.findViewById(R.id.chkBoxRenewal);
        seniorCitizenContainer = rootView.findViewById(R.id.senior_citizen_container);
        chequeOptionLayout = rootView.findViewById(R.id.cheque_option);
    }

    /**
     * Resets the form for the current fd: company logo and payment defaults first, then a
     * cumulative deposit at the minimum tenure and minimum deposit, and last, when saved FdDetail
     * was passed, the saved choices. It runs at the end of setListeners and again when another
     * company is picked, so every listener it triggers is already attached.
     */
    private void loadFdData() {
        RadioButton radioButton;
        // Bajaj hides the cheque option and preselects net banking; senior status then comes from
        // the selected client's date of birth.
        if (fd.getCompanyCode().equals(Common.BAJAJ_COMPANY_CODE)) {
            logoImage.setImageResource(R.drawable.ic_bajajb);
            seniorNoRadio.setChecked(true);
            chequeOptionLayout.setVisibility(View.GONE);
            radioButton = netBankingRadio;
            radioButton.setChecked(true);
            setSeniorCitizenVisibility();
        } else if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            logoImage.setImageResource(R.drawable.ic_mahindram);
            chequeOptionLayout.setVisibility(View.VISIBLE);
            radioButton = chequeRadio;
            radioButton.setChecked(true);
            setSeniorCitizenVisibility();
        } else if (fd.getCompanyCode().equals(Common.PUNJAB_COMPANY_CODE)) {
            logoImage.setImageResource(R.drawable.punjab_logo);
            chequeOptionLayout.setVisibility(View.VISIBLE);
            seniorNoRadio.setChecked(true);
            chequeRadio.setChecked(true);

        }

        // Order matters: bounds must exist before the tenure text is set, and checking the
        // cumulative radio, when that changes its state, fires the group listener, which rebuilds
        // the tenure-type chips and clicks the first one, assigning fdRates through
        // refreshInterestRate.
        depositType = Common.CUMULATIVE_DEPOSIT_TYPE;
        setMinMaxTenure();
        cumulativeRadio.setChecked(true);
        // Setting the text runs the tenure watcher, which moves the seek bar and so refreshes the
        // maturity date, rate and values.
        tenureEdit.setText(minTenure + "");
        // fdRates is read here and is assigned only by refreshInterestRate, which the listeners
        // triggered by the lines above reach.
        int depositAmount = fdRates.getMinDeposit();
        amountEdit.setText(depositAmount + "");
        // Places the caret after the prefilled amount so typing appends to it.
        amountEdit.setSelection(amountEdit.getText().toString().length());
        calculateMaturityDate(minTenure);
        refreshInterestRate();
        refreshMaturityValues();
        // Saved details override the defaults; each setChecked and chip click re-runs the matching
        // listener and its recalculation.
        if (fdDetail != null) {
            companyNameEdit.setText(fd.getCompanyCode());
            // Customer category "PU" means a regular customer; any other value selects the senior
            // option.
            RadioButton dRadio = fdDetail.getCustomerCategory().equalsIgnoreCase("PU") ? seniorNoRadio : seniorYesRadio;
            dRadio.setChecked(true);

            dRadio = fdDetail.getDepositoption().equalsIgnoreCase("Non Cumulative") ? nonCumulativeRadio : cumulativeRadio;
            dRadio.setChecked(true);
            amountEdit.setText(fdDetail.getFDAmount());
            // Payout frequency letters H, Y, Q and M select the half-yearly, yearly, quarterly and
            // monthly chips; an unknown letter keeps the first chip, which was selected
            // automatically.
            if (fdDetail.getInterestpayoutfreq().equalsIgnoreCase("H")) {
                selectTenureType(Common.HALFYEARLY_TENURE_TYPE);
            } else if (fdDetail.getInterestpayoutfreq().equalsIgnoreCase("Y")) {
                selectTenureType(Common.YEARLY_TENURE_TYPE);
            } else if (fdDetail.getInterestpayoutfreq().equalsIgnoreCase("Q")) {
                selectTenureType(Common.QUARTERLY_TENURE_TYPE);
            } else if (fdDetail.getInterestpayoutfreq().equalsIgnoreCase("M")) {
                selectTenureType(Common.MONTHLY_TENURE_TYPE);
            }
            // The tenor is in months and goes through the seek bar, so Mahindra values are snapped
            // and the tenure text, maturity date and values follow.
            int tenureMonths = Integer.parseInt(fdDetail.getTenorMonth());
            tenureSeekBar.setProgress(tenureMonths);

            // Payment mode "NEFT" selects net banking; any other value selects cheque.
            dRadio = fdDetail.getPaymentMode().equalsIgnoreCase("NEFT") ? netBankingRadio : chequeRadio;
            dRadio.setChecked(true);
        }
    }

    /**
     * Returns every chip to the grey unselected look before one is highlighted. Each child is cast
     * to TextView; it runs only from chips built by setTenureTypesLayout, which clears the
     * container before adding them.
     */
    private void resetTenureTypes() {
        if (tenureTypesContainer != null) {
            int count = tenureTypesContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) tenureTypesContainer.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.textcolor));
                textView.setBackgroundResource(R.drawable.rounded_tenure_type_grey_bg);
            }
        }
    }


    /**
     * Builds and starts an eleven-step help sequence under the id "FDBuyGuidance". With true (the
     * Help button) the stored progress for that id is reset first so the sequence plays again;
     * with false (view creation) the library's saved state decides whether it shows.
     */
    private void setGuide(boolean isTooltipLeftOrRight) {
        if (isTooltipLeftOrRight) {
            PrefsManager prefsManager = new PrefsManager(getActivity(), "FDBuyGuidance");
            prefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "FDBuyGuidance");
        mSequence.setConfig(config);

        MaterialShowcaseView materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.senior_citizen_container),
                "For senior citizen, additional interest rate 0.35% is considered").build();
        mSequence.addSequenceItem(materialShowcaseView);
        mSequenceItemsList.add(materialShowcaseView);

        MaterialShowcaseView materialShowcaseView1 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.deposit_type_container),
                "Select cumulative/non-cumulative deposit type along with associated frequency option").build();
        mSequence.addSequenceItem(materialShowcaseView1);
        mSequenceItemsList.add(materialShowcaseView1);

        MaterialShowcaseView materialShowcaseView2 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutAmount),
                "Enter amount of investment").build();
        mSequence.addSequenceItem(materialShowcaseView2);
        mSequenceItemsList.add(materialShowcaseView2);

        MaterialShowcaseView materialShowcaseView3 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.tenure_container),
                "Select/enter the duration/period of investment").build();
        mSequence.addSequenceItem(materialShowcaseView3);
        mSequenceItemsList.add(materialShowcaseView3);
        // After the tenure step the scroll view moves down to the info board, so the maturity
        // fields targeted next are on screen.
        materialShowcaseView3.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                mScrollView.scrollTo(0, rootView.findViewById(R.id.info_board).getBottom());
            }
        });

        MaterialShowcaseView materialShowcaseView4 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutMaturityDate),
                "Maturity Date is auto calculated based on parameters selected above").build();
        mSequence.addSequenceItem(materialShowcaseView4);
        mSequenceItemsList.add(materialShowcaseView4);

        MaterialShowcaseView materialShowcaseView5 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutMaturityValue),
                "Maturity Value is auto calculated based on parameters selected above").build();
        mSequence.addSequenceItem(materialShowcaseView5);
        mSequenceItemsList.add(materialShowcaseView5);

        MaterialShowcaseView materialShowcaseView6 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutInterestAmt),
                "Total interest recievable for the investment tenure is shown").build();
        mSequence.addSequenceItem(materialShowcaseView6);
        mSequenceItemsList.add(materialShowcaseView6);

        MaterialShowcaseView materialShowcaseView7 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutPeriodicPayOuts),
                "Frequency wise distinct interest receivable is shown").build();
        mSequence.addSequenceItem(materialShowcaseView7);
        mSequenceItemsList.add(materialShowcaseView7);
        // After the periodic payouts step the view scrolls to the Next button, so the payment
        // options and button targeted next are visible.
        materialShowcaseView7.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                mScrollView.scrollTo(0, rootView.findViewById(R.id.btnNext).getBottom());
            }
        });

        MaterialShowcaseView materialShowcaseView8 = Utils.commonHelpShowcaseView(getActivity(),
                rootView.findViewById(R.id.cheque_option), "For cheque, enter cheque no. & cheque date").build();
        mSequence.addSequenceItem(materialShowcaseView8);
        mSequenceItemsList.add(materialShowcaseView8);

        MaterialShowcaseView materialShowcaseView9 = Utils.commonHelpShowcaseView(getActivity(),
                rootView.findViewById(R.id.neft_option), "For NEFT, enter bank details").build();
        mSequence.addSequenceItem(materialShowcaseView9);
        mSequenceItemsList.add(materialShowcaseView9);

        MaterialShowcaseView materialShowcaseView10 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.btnNext),
                "Proceed for payment details as per choosen payment method").build();
        mSequence.addSequenceItem(materialShowcaseView10);
        mSequenceItemsList.add(materialShowcaseView10);

        mSequence.start();
    }

    /**
     * Attaches all input listeners, registers the client-change callback with MainActivity and
     * loads the active FDs for the company picker, then calls loadFdData so the first values pass
     * through these listeners.
     */
    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });

        // Read once here; openCompanyList filters this list each time it opens.
        activeFDList = dbHelper.getActiveFD();

        companyNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCompanyList();
            }
        });

        // Shows the company name; loadFdData replaces it with the company code when saved FdDetail
        // is present.
        companyNameEdit.setText(fd.getCompanyName());
        // The senior Yes and No radios are kept exclusive in code; only the newly checked side
        // acts, setting seniorCitizen and refreshing the rate and then the values.
        seniorYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    seniorNoRadio.setChecked(false);
                    seniorCitizen = true;
                    refreshInterestRate();
                    refreshMaturityValues();
                }
            }
        });
        seniorNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    seniorYesRadio.setChecked(false);
                    seniorCitizen = false;
                    refreshInterestRate();
                    refreshMaturityValues();
                }

            }
        });
        // Registered with MainActivity. When invoked for a Mahindra deposit it reads the CKYC flag
        // of the first selected client (1 means done), shows the KYC dialog otherwise, and
        // re-derives senior status from that client's date of birth; other companies are ignored.
        refreshReportListener = new Interface_methods.refreshReportData() {
            @Override
            public void refreshReport() {
                if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {

                    int ckycStatus = 0;
                    ArrayList<GroupMemberUCCAccess> clientsList = MainActivity.getFDSelectedClient();
                    for (int i = 0; i < clientsList.size(); i++) {
                        if (clientsList.get(i).isSelected()) {
                            ckycStatus = clientsList.get(i).getIsCKYCDone();
                            break;
                        }
                    }
                    if (ckycStatus != 1) {
                        Common.showDialog(getResources().getString(R.string.fd_kyc_required_msg), context);
                    }
                    setSeniorCitizenVisibility();
                }
            }
        };
        MainActivity.setRefreshReportListener(refreshReportListener);
        // Cheque and net banking are also kept exclusive in code; paymentByCheque records the
        // choice for the BuyFD.
        chequeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    netBankingRadio.setChecked(false);
                    paymentByCheque = true;
                }
            }
        });

        netBankingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    chequeRadio.setChecked(false);
                    paymentByCheque = false;
                }
            }
        });

        // Reloads the tenure-type chips for the checked deposit type. Cumulative maps to C and
        // anything else to N; Mahindra uses NC instead of N and an SR or PU category from
        // seniorCitizen, while other companies use NR. Rebuilding the chips clicks the first one,
        // which recomputes bounds, rate and values.
        depositTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = radioGroup.findViewById(i);
                depositType = radioButton.getText().toString();
                String depositTypeCode = depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) ? "C" : "N";

                String customerCategoryCode;
                if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                    if (depositTypeCode.equalsIgnoreCase("N"))
                        depositTypeCode = "NC";
                    customerCategoryCode = seniorCitizen ? "SR" : "PU";
                } else
                    customerCategoryCode = "NR";

                tenureTypeList = dbHelper.getTenureTypeList(fd.getCompanyCode(), depositTypeCode, customerCategoryCode);
                setTenureTypesLayout(tenureTypeList);
                // Mahindra cumulative deposits have no periodic payout, so the field is forced to
                // 0.
                if (depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) && fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE))
                    periodicPayoutsEdit.setText("0");
            }
        });
        // Cumulative is the default before the first bounds lookup; the seek-bar listener and
        // tenure watcher are not yet attached, so the tenure this call sets does not trigger a
        // recalculation. loadFdData repeats both steps.
        depositType = Common.CUMULATIVE_DEPOSIT_TYPE;
        setMinMaxTenure();
        // Turns the bar position into a tenure. Below minTenure the text shows the minimum, and
        // for Mahindra the bar moves back too. Otherwise Mahindra snaps up to an allowed tenure:
        // with options 12, 24 and 36, position 20 gives 24. Other companies use the position as
        // is. The maturity date, rate and values are then refreshed.
        tenureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (i < minTenure) {
                    tenureEdit.setText(minTenure + "");
                    if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE))
                        tenureSeekBar.setProgress(minTenure);
                    calculateMaturityDate(minTenure);

                } else if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                    // The new text runs the tenure watcher, which sets the bar to the snapped
                    // value; SeekBar reports only real changes, so this settles after one extra
                    // callback. findNearestTenure gives 0 when no option is at or above the
                    // position.
                    int tenure = findNearestTenure(i);
                    tenureEdit.setText(tenure + "");
                    calculateMaturityDate(tenure);
                } else {
                    tenureEdit.setText(i + "");
                    calculateMaturityDate(i);
                }
                // The rate comes first because refreshMaturityValues parses the displayed rate
                // text.
                refreshInterestRate();
                refreshMaturityValues();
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
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Empty text is ignored. A value from minTenure up to maxTenure moves the bar, and a
            // value above maxTenure is replaced by maxTenure, which re-enters this watcher and
            // then moves the bar. Values below the minimum are left alone, so partial input such
            // as 1 on the way to 12 is allowed.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty())
                    return;
                if (Integer.parseInt(editable.toString()) >= minTenure) {
                    if (Integer.parseInt(editable.toString()) > maxTenure) {
                        tenureEdit.setText(maxTenure + "");
                    } else
                        tenureSeekBar.setProgress(Integer.parseInt(editable.toString()));
                }
                // setText does not leave the caret after the text, so it is moved back to the end.
                tenureEdit.setSelection(tenureEdit.getText().length());
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Caps the amount at the maximum deposit, where -1 means no limit and becomes
            // 999999999. The capping setText re-enters this watcher, which then recalculates with
            // the capped value. Amounts below the minimum are only rejected when Next is pressed.
            @Override
            public void afterTextChanged(Editable editable) {
                if (amountEdit.getText().toString().isEmpty())
                    return;
                float enteredValue = Float.parseFloat(amountEdit.getText().toString());
                int maxDeposit = fdRates.getMaxDeposit();
                if (maxDeposit == -1)
                    maxDeposit = 999999999;
                if (enteredValue > maxDeposit) {
                    amountEdit.setText(maxDeposit + "");
                    amountEdit.setSelection(amountEdit.getText().length());
                    Toast.makeText(getActivity(), "Amount should not be greater than " + maxDeposit, Toast.LENGTH_LONG).show();
                } else
                    refreshMaturityValues();
            }
        });

        // Checks the amount and then the tenure, setting an error on each failing field, and only
        // when both pass builds a BuyFD from the displayed values.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean validationSuccess = true;
                // The amount must be at least fdRates.getMinDeposit() and an exact multiple of
                // getMultiples(): with a step of 1000, 25000 passes and 25500 fails with remainder
                // 500. A step of 0 stops here before the modulo, and the error is shown on the
                // tenure field.
                if (amountEdit.getText() != null && !amountEdit.getText().toString().isEmpty()) {
                    amountEdit.setError(null);
                    int minimumAmountAllowed = fdRates.getMinDeposit();
                    if (Float.parseFloat(amountEdit.getText().toString()) < minimumAmountAllowed) {
                        amountEdit.setError("Amount should not be less than " + minimumAmountAllowed);
                        amountEdit.requestFocus();
                        validationSuccess = false;
                    } else {
                        amountEdit.setError(null);
                        int multiples = fdRates.getMultiples();
                        if (multiples == 0) {
                            tenureEdit.setError("Please enter tenure.");
                            tenureEdit.requestFocus();
                            validationSuccess = false;
                        } else {
                            if (Float.parseFloat(amountEdit.getText().toString()) % multiples != 0) {
                                amountEdit.setError("Amount should be in multiples of " + multiples);
                                amountEdit.requestFocus();
                                validationSuccess = false;
                            } else
                                amountEdit.setError(null);
                        }
                    }
                } else {

                    amountEdit.setError("Please enter investment amount.");
                    amountEdit.requestFocus();
                    validationSuccess = false;
                }
                // Only the lower tenure bound is checked here; the tenure watcher already caps the
                // text at maxTenure.
                if (tenureEdit.getText() != null && !tenureEdit.getText().toString().isEmpty()) {
                    tenureEdit.setError(null);
                    if (Integer.parseInt(tenureEdit.getText().toString()) < minTenure) {
                        tenureEdit.setError("Tenure should not be less than " + minTenure);
                        tenureEdit.requestFocus();
                        validationSuccess = false;
                    } else {
                        tenureEdit.setError(null);
                    }
                } else {
                    tenureEdit.setError("Please enter tenure.");
                    tenureEdit.requestFocus();
                    validationSuccess = false;
                }


                if (validationSuccess) {
                    amountEdit.setError(null);
                    // SR or PU for Mahindra depending on seniorCitizen and NR for every other
                    // company, the same category codes used for the tenure-type lookup.
                    String customerCategoryCode;
                    if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE))
                        customerCategoryCode = seniorCitizen ? "SR" : "PU";
                    else
                        customerCategoryCode = "NR";
                    // Values are read back from the screen: the rate loses its % sign and the
                    // formatted amounts lose their comma separators before parsing. The tenure
                    // becomes years, so 18 months gives 1.5.
                    float depositAmount = Float.parseFloat(amountEdit.getText().toString());
                    float interestRate = Float.parseFloat(interestRateText.getText().toString().replaceAll("%", ""));
                    float tenureInYears = Float.parseFloat(tenureEdit.getText().toString()) / 12f;
                    String maturityDate = maturityDateEdit.getText().toString();
                    double maturityValue = Double.parseDouble(maturityValueEdit.getText().toString().replace(",", ""));
                    double totalInterestAmount = Double.parseDouble(totalInterestEdit.getText().toString().replace(",", ""));
                    String periodicalPayout = periodicPayoutsEdit.getText().toString();

                    BuyFD buyFDObj = new BuyFD();
                    buyFDObj.setSeniorCitizen(seniorCitizen);
                    buyFDObj.setCustomerCategory(customerCategoryCode);
                    buyFDObj.setPaymentByCheque(paymentByCheque);
                    buyFDObj.setDepositType(depositType);
                    buyFDObj.setTenureType(tenureType);
                    buyFDObj.setPrincipalAmount(depositAmount);
                    buyFDObj.setInterestRate(interestRate);
                    buyFDObj.setTenureInYears(tenureInYears);
                    buyFDObj.setMaturityDate(maturityDate);
                    buyFDObj.setMaturityValue(maturityValue);
                    buyFDObj.setTotalInterestAmount(totalInterestAmount);
                    buyFDObj.setPeriodicalPayouts(periodicalPayout);
                    buyFDObj.setCompanyCode(fd.getCompanyCode());
                    buyFDObj.setCompanyName(fd.getCompanyName());
                    buyFDObj.setRenewal(renewalCheckBox.isChecked());

                    // The first selected client decides: a CKYC flag of 1 opens payment, and any
                    // other value, or no selected client, shows the KYC dialog.
                    int ckycStatus = 0;
                    ArrayList<GroupMemberUCCAccess> buyFDSelectedUser = MainActivity.getFDSelectedClient();
                    for (int i = 0; i < buyFDSelectedUser.size(); i++) {
                        if (buyFDSelectedUser.get(i).isSelected()) {
                            ckycStatus = buyFDSelectedUser.get(i).getIsCKYCDone();
                            break;
                        }
                    }
                    if (ckycStatus == 1) {
                        Intent paymentInt;
                        // Mahindra uses request 1004, which onActivityResult handles; every other
                        // company code opens the Bajaj payment screen with request 1005.
                        if (fd.getCompanyCode().equalsIgnoreCase(Common.MAHINDRA_COMPANY_CODE)) {
                            paymentInt = new Intent(context, MahindraPaymentDetailsActivity.class);
                            paymentInt.putExtra("buyFdObj", buyFDObj);
                            startActivityForResult(paymentInt, 1004);
                        } else {
                            paymentInt = new Intent(context, BajajPaymentDetailsActivity.class);
                            paymentInt.putExtra("buyFdObj", buyFDObj);
                            startActivityForResult(paymentInt, 1005);
                        }
                    } else {
                        Common.showDialog(getResources().getString(R.string.fd_kyc_required_msg), context);
                    }

                }
            }
        });
        loadFdData();

    }

    /**
     * Recomputes minTenure, maxTenure and the bar maximum. Mahindra offers set tenures per deposit
     * code (C or NC), customer type (SR or PU) and selected tenure type. They are sorted
     * ascending, so the first and last are the bounds and findNearestTenure can scan in order, and
     * the tenure resets to the minimum. An empty list keeps the previous bounds. Other companies
     * get a range per company and C/N code.
     */
    private void setMinMaxTenure() {
        String depositTypeCode = depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) ? "C" : "N";
        if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            if (depositTypeCode.equalsIgnoreCase("N"))
                depositTypeCode = "NC";
            String customerType = seniorCitizen ? "SR" : "PU";
            tenureOptions = dbHelper.getMahindraTenure(fd.getCompanyCode(), depositTypeCode, customerType, tenureType);
            if (tenureOptions != null && tenureOptions.size() > 0) {
                Collections.sort(tenureOptions, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });

                minTenure = tenureOptions.get(0);
                maxTenure = tenureOptions.get(tenureOptions.size() - 1);
            }
            tenureEdit.setText(minTenure + "");
            tenureSeekBar.setProgress(minTenure);
        } else {
            MinMaxTenure minMaxTenure = dbHelper.getMinMaxTenure(fd.getCompanyCode(), depositTypeCode);
            minTenure = minMaxTenure.getMinTenure();
            maxTenure = minMaxTenure.getMaxTenure();
        }
        // The bar runs from 0 to maxTenure, so positions below minTenure exist and are handled in
        // its listener.
        tenureSeekBar.setMax(maxTenure);
    }

    /**
     * Hides the senior choice and disables both radios, because senior status is taken from the
     * client's date of birth. The last selected client supplies the date, which is parsed with
     * Common.dateFormat_yyyyMMddTHHmmss. Any failure, including no selected client, selects No.
     * Checking a radio fires its listener, which updates seniorCitizen and recalculates.
     */
    private void setSeniorCitizenVisibility() {
        seniorCitizenContainer.setVisibility(View.GONE);
        seniorYesRadio.setEnabled(false);
        seniorNoRadio.setEnabled(false);
        String dobSt = "";
        ArrayList<GroupMemberUCCAccess> buyFDSelectedUser = MainActivity.getFDSelectedClient();
        for (int i = 0; i < buyFDSelectedUser.size(); i++) {
            if (buyFDSelectedUser.get(i).isSelected()) {
                dobSt = buyFDSelectedUser.get(i).getDOB();
            }
        }
        RadioButton scRadio;
        SimpleDateFormat format = new SimpleDateFormat(Common.dateFormat_yyyyMMddTHHmmss);
        try {
            Date dob = format.parse(dobSt);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dob);
            // Calendar.MONTH is zero-based and is passed to Common.isSeniorCitizen unchanged.
            boolean isSeniorCitizen = Common.isSeniorCitizen(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            scRadio = isSeniorCitizen ? seniorYesRadio : seniorNoRadio;
            scRadio.setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
            seniorNoRadio.setChecked(true);
        }
    }

    /**
     * Builds one clickable chip per tenure type. A click highlights the chip, stores tenureType
     * and recomputes bounds, rate and values in that order. The first chip is clicked at once, so
     * a non-empty list always leaves a type selected; an empty list keeps the previous tenureType.
     */
    private void setTenureTypesLayout(ArrayList<String> list) {
        tenureTypesContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getActivity());
            tv.setText(list.get(i));
            tv.setPadding(20, 20, 20, 20);
            tv.setTextColor(getResources().getColor(R.color.textcolor));
            // Padding and margins are given in raw pixels.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(10, 10, 10, 10);
            tv.setLayoutParams(llp);
            tv.setLayoutParams(llp);
            tv.setBackgroundResource(R.drawable.rounded_tenure_type_grey_bg);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetTenureTypes();
                    tv.setBackgroundResource(R.drawable.rounded_tenure_type_blue_bg);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tenureType = ((TextView) view).getText().toString();
                    setMinMaxTenure();
                    refreshInterestRate();
                    refreshMaturityValues();
                }
            });
            tenureTypesContainer.addView(tv);
            if (i == 0) {

                tenureType = list.get(i);
                tv.performClick();
            }
        }
    }

    /**
     * Looks up the deposit limits for the current tenure, then the rate for company, deposit code,
     * tenure type, tenure and customer type: SR or NR, or for Mahindra SR or PU, with NC for
     * non-cumulative. fdRates is updated even when the rate lookup is skipped; with no tenure type
     * or a tenure of 0 the previous rate text stays.
     */
    void refreshInterestRate() {
        String depositTypeCode = depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) ? "C" : "N";
        String tenureType = this.tenureType;
        // An empty tenure field is read as the minimum tenure.
        String tenureText = tenureEdit.getText().toString();
        int tenure = tenureText.isEmpty() ? minTenure : Integer.parseInt(tenureText);
        String customerType = seniorCitizen ? "SR" : "NR";
        if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            customerType = seniorCitizen ? "SR" : "PU";
            if (depositTypeCode.equalsIgnoreCase("N"))
                depositTypeCode = "NC";
        }
        // The limits depend only on company, deposit code and tenure, not on customer type.
        fdRates = dbHelper.getFDRate(fd.getCompanyCode(), depositTypeCode, tenure);
        amountStepMessage.setText("(Amount in multiples of " + fdRates.getMultiples() + ").");
        if (tenureType.isEmpty() || tenure == 0)
            return;
        float fdInterestRate = dbHelper.getInterestRate(fd.getCompanyCode(),
                depositTypeCode, tenureType, tenure, customerType);

        DecimalFormat decimalFormat = Common.decimal_format_amount;
        String interestTxt = decimalFormat.format(fdInterestRate);
        // The % suffix is stripped again by refreshMaturityValues and the Next handler.
        interestRateText.setText(interestTxt + "%");
    }

    /**
     * Recomputes total interest, maturity value and per-period payout from the displayed amount,
     * rate and tenure; it does nothing while the amount or tenure is empty.
     */
    void refreshMaturityValues() {
        if (amountEdit.getText().toString().isEmpty() || tenureEdit.getText().toString().isEmpty())
            return;
        float principalAmount = Float.parseFloat(amountEdit.getText().toString());
        float interestRate = Float.parseFloat(interestRateText.getText().toString().replaceAll("%", ""));
        float tenureMonths = Float.parseFloat(tenureEdit.getText().toString());
        float tenureYears = tenureMonths / 12;

        double totalInterestAmount = 0;
        double maturityValue = 0, periodicalPayout = 0;
        // Cumulative deposits use compound interest A = P(1 + r/n/100)^(n·t), with n taken from
        // the tenure type. For P = 10000, r = 8, yearly n = 1 and 24 months (t = 2): A = 10000 ×
        // 1.08² = 11664, the interest is 1664, and the payout field shows interest per year, 832.
        if (depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
            double compoundingFrequency = 0;
            if (tenureType.equalsIgnoreCase(Common.MONTHLY_TENURE_TYPE))
                compoundingFrequency = 12;
            else if (tenureType.equalsIgnoreCase(Common.QUARTERLY_TENURE_TYPE))
                compoundingFrequency = 4;
            else if (tenureType.equalsIgnoreCase(Common.HALFYEARLY_TENURE_TYPE))
                compoundingFrequency = 2;
            else if (tenureType.equalsIgnoreCase(Common.YEARLY_TENURE_TYPE))
                compoundingFrequency = 1;
            double period = tenureYears;
            maturityValue = principalAmount * Math.pow(1 + (interestRate / compoundingFrequency) / 100, compoundingFrequency * period);
            totalInterestAmount = maturityValue - principalAmount;
            periodicalPayout = totalInterestAmount / tenureYears;
        } else {

            // Non-cumulative deposits use simple interest paid each period. Monthly with P =
            // 100000, r = 7.2 and 12 months: 7.2/12 × 100000 × 12 / 100 = 7200 in total, 7200/12 =
            // 600 per month, and a maturity value of 107200.
            if (tenureType.equalsIgnoreCase(Common.MONTHLY_TENURE_TYPE)) {
                totalInterestAmount = (interestRate / 12 * principalAmount * (tenureYears * 12)) / 100;
                periodicalPayout = totalInterestAmount / (tenureYears * 12);
            } else if (tenureType.equalsIgnoreCase(Common.QUARTERLY_TENURE_TYPE)) {
                totalInterestAmount = (interestRate / 4 * principalAmount * (tenureYears * 4)) / 100;
                periodicalPayout = totalInterestAmount / (tenureYears * 4);
            } else if (tenureType.equalsIgnoreCase(Common.HALFYEARLY_TENURE_TYPE)) {
                totalInterestAmount = (interestRate / 2 * principalAmount * (tenureYears * 2)) / 100;
                periodicalPayout = totalInterestAmount / (tenureYears * 2);
            } else if (tenureType.equalsIgnoreCase(Common.YEARLY_TENURE_TYPE)) {
                totalInterestAmount = (interestRate * principalAmount * tenureYears) / 100;
                periodicalPayout = totalInterestAmount / (tenureYears);
            }
            maturityValue = principalAmount + totalInterestAmount;
        }
        DecimalFormat decimalFormat = Common.decimal_format_amount;
        totalInterestEdit.setText("" + decimalFormat.format(totalInterestAmount));
        maturityValueEdit.setText(decimalFormat.format(maturityValue) + "");
        periodicPayoutsEdit.setText(decimalFormat.format(periodicalPayout) + "");
        // The Mahindra cumulative payout is zeroed again here, this time by checking the company
        // name shown in the field.
        if (depositType.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE) && companyNameEdit.getText().toString().contains("Mahindra"))
            periodicPayoutsEdit.setText("0");
    }


    /**
     * Clicks the first chip whose text matches, ignoring case, which runs its recalculation; with
     * no match the current selection stays.
     */
    void selectTenureType(String tenureType) {
        int childCount = tenureTypesContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) tenureTypesContainer.getChildAt(i);
            if (tenureType.equalsIgnoreCase(tv.getText().toString())) {
                tv.performClick();
                break;
            }
        }
    }

    /**
     * Returns the first option at or above the given months, which is the nearest one upward
     * because setMinMaxTenure sorts tenureOptions. With options 12, 24 and 36, 12 gives 12, 13
     * gives 24 and 40 gives 0; with no options the result is 0.
     */
    int findNearestTenure(int tenure) {
        int year = 0;
        if (tenureOptions != null) {
            for (int i = 0; i < tenureOptions.size(); ++i) {
                if (tenure <= tenureOptions.get(i)) {
                    return tenureOptions.get(i);
                }
            }
        }
        return year;
    }

    /**
     * Only a successful Mahindra payment (request 1004) is handled: the fragment is popped and
     * MainActivity restarted on a cleared task with extra "for" set to "FDTransaction". If
     * onBackPressed throws, the error is logged and the restart still happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "FDTransaction"));
        }
    }

    /**
     * Only an Activity context is kept; it must implement FDGuidanceListener or the cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = context;
            guidanceListener = (FDGuidanceListener) context;
        }
    }

    /**
     * fd must be supplied as "fdObj", because later steps read it without a null check;
     * "fdDetailsObj" is optional and "from_fd_calculator" decides onDetach's behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            fd = (FD) bundle.getSerializable("fdObj");
            isFromFDCalculator = bundle.getBoolean("from_fd_calculator");
            fdDetail = (FdDetail) bundle.getSerializable("fdDetailsObj");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up before listeners are attached, and setListeners also performs the
        // first load.
        rootView = inflater.inflate(R.layout.fragment_buy_fd, container, false);
        initializeViews();
        setListeners();
        return rootView;
    }

    /**
     * Removes every showcase view built so far, so none stays on the window after the fragment's
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView materialShowcaseView : mSequenceItemsList) {
                materialShowcaseView.removeFromWindow();
            }
        }
    }

    /**
     * Hands guidance back to the host unless the calculator opened this screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isFromFDCalculator)
            guidanceListener.activateFDGuidance();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setProductContainerVisibility(true);
    }

    /**
     * While this screen is shown, the title is set to Buy and MainActivity's product container is
     * hidden; onPause shows the container again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setTitle("Buy");
        MainActivity.setProductContainerVisibility(false);
        // The shared Help button is rebound on each resume so it restarts this screen's guide.
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGuide(true);
            }
        });
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("FD_Order_Screen", getClass().getSimpleName());
        }
    }

    /**
     * The guide starts only here because its targets are looked up in rootView, which exists only
     * after onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setGuide(false);
    }

    /**
     * Shows a popup of active FDs, leaving out those named Bajaj (ignoring case). The names list
     * and the contents list are filled together, so a clicked position indexes the matching
     * ActiveFD. Its FD replaces fd, and loadFdData then resets the form for that company.
     */
    public void openCompanyList() {
        final ArrayList<String> companyNameList = new ArrayList<>();
        final ArrayList<ActiveFD> contents = new ArrayList<>();

        for (int i = 0; i < activeFDList.size(); i++) {
            if (!activeFDList.get(i).getCompanyName().equalsIgnoreCase("Bajaj")) {
                companyNameList.add(activeFDList.get(i).getCompanyName().toString());
                contents.add(activeFDList.get(i));
            }

        }

        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fd_list_item, companyNameList);
        popup.setAdapter(adapter);
        popup.setAnchorView(companyNameEdit);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                companyNameEdit.setText(companyNameList.get(position));
                ActiveFD activeFD = contents.get(position);
                fd = Common.getRequiredFDObj(context, activeFD);
                loadFdData();
                popup.dismiss();
            }
        });
        popup.show();
    }

}
