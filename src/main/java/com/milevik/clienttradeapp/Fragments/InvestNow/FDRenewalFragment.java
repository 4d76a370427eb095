/*
 * Lets the user renew an existing fixed deposit record and submit the renewal to the server.
 * onCreate reads the FD and optional FDRNumber from the arguments, and onCreateView fills the view
 * fields before setListeners wires them, so that order must hold. Checking a deposit-type radio
 * loads tenure types from ClientAppDbHelper and rebuilds the chips. Clicking a chip recomputes the
 * tenure bounds in setMinMaxTenure and then the rate in updateInterestRate. The seek bar and
 * tenure field drive each other through their listeners. FDR numbers come from the server unless
 * one was passed in, and the invest button sends one encrypted record through sendData.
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
import android.widget.CheckBox;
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

import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Interfaces.FDGuidanceListener;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDRNumber;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MinMaxTenure;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class FDRenewalFragment extends Fragment {
    /**
     * Inflated in onCreateView; initializeViews and setGuide look up children from it, so both
     * only work after inflation.
     */
    private View rootView;
    LinearLayout tenureTypesContainer, autoRenewLayout;

    /**
     * Replaced by a database query each time the deposit-type radio changes, then handed to
     * setTenureTypesLayout.
     */
    ArrayList<String> tenureTypes;
    /**
     * Backs the FDR popup, and popup positions index straight into it. It starts empty in
     * initializeViews, holds only the passed-in FDR when selectedFdr is set, and otherwise is
     * replaced by the server list in fetchFdrNumbers.
     */
    ArrayList<FDRNumber> fdrNumbers;
    /**
     * Filled only for the MAHINDRA_COMPANY_CODE company and sorted ascending in setMinMaxTenure;
     * nearestValidTenure depends on that order.
     */
    ArrayList<Integer> mahindraTenures;
    /**
     * Set in onAttach only when the host is an Activity; the back button and the network checks
     * use it.
     */
    Context context;
    ClientAppDbHelper dbHelper;

    /**
     * Tenure bounds, both 0 until setMinMaxTenure first runs. For the MAHINDRA_COMPANY_CODE
     * company they keep their previous values when the database returns no tenures.
     */
    int minTenure = 0;
    int maxTenure = 0;

    RadioGroup depositTypeGroup;
    RadioButton cumulativeRadio, principalRadio;
    SeekBar tenureSeekBar;
    TextView companyNameText, interestRateText;
    ImageView companyLogo, backImage;
    EditText maturityDateInput, tenureInput, fdrNoInput;
    Button investNowButton;
    ProgressHUD progressHud;
    /**
     * Host activity cast in onAttach; onDetach calls activateFDGuidance on it.
     */
    FDGuidanceListener guidanceListener;
    private Interface_methods.refreshReportData refreshReportListener;
    TextInputLayout maturityDateLayout, fdrNoLayout;
    CheckBox autoRenewCheckBox;

    /**
     * Read from the "fdObj" argument and dereferenced with no null check by setListeners,
     * setMinMaxTenure and updateInterestRate, so the arguments must carry it.
     */
    FD fd;
    /**
     * Empty until a tenure chip is chosen. updateInterestRate shows no rate while it is empty, and
     * its value is sent as interestPayoutFreq.
     */
    String selectedTenureType = "";
    /**
     * First entry of MainActivity.getFDSelectedClient(), read in setListeners and again on every
     * refresh callback.
     */
    GroupMemberUCCAccess selectedClient = null;
    /**
     * Text of the checked deposit-type radio. While it is still empty, the code maps it to "N"
     * because it does not match CUMULATIVE_DEPOSIT_TYPE.
     */
    String depositOption = "";
    /**
     * Chooses the "SR" code over "PU" for the MAHINDRA_COMPANY_CODE company and adds
     * fd.getSeniorCitizenAddition() to the rate; it is only ever false in this class.
     */
    boolean seniorCitizen = false;
    /**
     * Read from the "fdrObj" argument; when present the FDR field is locked to it and no fetch is
     * made.
     */
    FDRNumber selectedFdr = null;
    /**
     * Shared by showDiyaDialog and the renewal success path; the success dialog's onDone dismisses
     * this same field.
     */
    private MessageDialogDiyaFragment alertDialog;
    private MaterialShowcaseSequence mSequence;
    private ScrollView mScrollView;
    /**
     * Holds every showcase view that setGuide builds so onDestroyView can remove them from the
     * window. Each setGuide call appends seven more.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    /**
     * Must run before setListeners, which uses every field set here. backImage comes from the host
     * activity's layout, not from rootView.
     */
    private void initializeViews() {
        tenureTypesContainer = rootView.findViewById(R.id.tenureTypesContainer);
        backImage = (ImageView) getActivity().findViewById(R.id.imgBack);
        dbHelper = new ClientAppDbHelper(getActivity());

        maturityDateInput = rootView.findViewById(R.id.edtMaturityDate);
        fdrNoInput = rootView.findViewById(R.id.edtFDRNo);
        depositTypeGroup = rootView.findViewById(R.id.rbg_deposite_type);
        tenureInput = rootView.findViewById(R.id.edtTenure);
        tenureSeekBar = rootView.findViewById(R.id.tenureSeekbar);
        cumulativeRadio = rootView.findViewById(R.id.rbCumulative);
        interestRateText = rootView.findViewById(R.id.interestRate);
        companyNameText = rootView.findViewById(R.id.txtCompanyName);
        companyLogo = rootView.findViewById(R.id.imgLogo);
        principalRadio = rootView.findViewById(R.id.rb_principal);
        investNowButton = rootView.findViewById(R.id.btnInvestNow);
        autoRenewCheckBox = rootView.findViewById(R.id.chkBoxRenewal);
        mScrollView = rootView.findViewById(R.id.scrollView);
        maturityDateLayout = rootView.findViewById(R.id.inputLayoutMaturityDate);
        fdrNoLayout = rootView.findViewById(R.id.inputLayoutFDRNo);
        autoRenewLayout = rootView.findViewById(R.id.layoutAutoRenew);
        fdrNumbers = new ArrayList<>();
    }

    /**
     * Turns every chip back to the grey style so only the clicked one is highlighted. The cast
     * assumes the container holds only the TextViews built by setTenureTypesLayout.
     */
    private void resetTenureTypes() {
        if (tenureTypesContainer != null) {
            int n = tenureTypesContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                TextView child = (TextView) tenureTypesContainer.getChildAt(i);
                child.setTextColor(getResources().getColor(R.color.textcolor));
                child.setBackgroundResource(R.drawable.rounded_tenure_type_grey_bg);
            }
        }
    }

    /**
     * Builds a seven-step help sequence. With resetView true, the PrefsManager progress stored
     * under "FDRenewalGuidance" is cleared first so the sequence can show again. onViewCreated
     * passes false and the help button passes true.
     */
    private void setGuide(boolean resetView) {
        if (resetView) {
            PrefsManager listPref = new PrefsManager(getActivity(), "FDRenewalGuidance");
            listPref.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);

        // Uses the same key that PrefsManager resets above, so a reset applies to this sequence.
        mSequence = new MaterialShowcaseSequence(getActivity(), "FDRenewalGuidance");
        mSequence.setConfig(config);

        MaterialShowcaseView item1 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.rbg_principal), "Select whether to reinvest your principal along with your earned interest of previous years or just the principal").build();
        mSequence.addSequenceItem(item1);
        mSequenceItemsList.add(item1);

        MaterialShowcaseView item2 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.inputLayoutFDRNo), "Select your renewal number").build();
        mSequence.addSequenceItem(item2);
        mSequenceItemsList.add(item2);

        MaterialShowcaseView item4 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.inputLayoutMaturityDate), "Select maturity Date").build();
        mSequence.addSequenceItem(item4);
        mSequenceItemsList.add(item4);

        MaterialShowcaseView item5 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.rbg_deposite_type), "Cumulative : Yearly interest will be considered\nNon-Cumulative : Monthly/Quarterly/Half yearly  interest would be considered").setTitleText("Select deposit type").build();
        mSequence.addSequenceItem(item5);
        mSequenceItemsList.add(item5);

        MaterialShowcaseView item6 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.tenureSeekbar), "Set using slider the no. of installments involved").build();
        mSequence.addSequenceItem(item6);
        mSequenceItemsList.add(item6);

        MaterialShowcaseView item7 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.layoutInterestRate), "Displays the interest rate according to selected options").build();
        mSequence.addSequenceItem(item7);
        mSequenceItemsList.add(item7);

        MaterialShowcaseView item8 = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.btnInvestNow), "Proceed to Invest").build();
        mSequence.addSequenceItem(item8);
        mSequenceItemsList.add(item8);

        // When the final step, on the invest button, appears, the scroll view moves down to the
        // button's bottom edge so the highlighted button is on screen.
        item8.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                mScrollView.scrollTo(0, getActivity().findViewById(R.id.btnInvestNow).getBottom());
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

            }
        });

        mSequence.start();
    }

    /**
     * Picks the client, registers the refresh hook, applies company branding, fills the FDR field,
     * and binds every listener. It then sets the starting state; that last part runs after the
     * listeners are attached so the listeners fire.
     */
    private void setListeners() {
        ArrayList<GroupMemberUCCAccess> fdGuestClients = MainActivity.getFDSelectedClient();
        if (fdGuestClients != null && fdGuestClients.size() > 0) {
            selectedClient = fdGuestClients.get(0);
        }

        // Registered statically on MainActivity and cleared in onDetach. A refresh re-reads the
        // selected client and fetches that client's FDR numbers again.
        refreshReportListener = new Interface_methods.refreshReportData() {
            @Override
            public void refreshReport() {
                ArrayList<GroupMemberUCCAccess> fdGuestClients = MainActivity.getFDSelectedClient();
                if (fdGuestClients != null && fdGuestClients.size() > 0) {
                    selectedClient = fdGuestClients.get(0);
                }
                fetchFdrNumbers();
            }
        };

        MainActivity.setRefreshReportListener(refreshReportListener);

        // The company code picks the logo and the auto-renew default. The MAHINDRA_COMPANY_CODE
        // company shows the box ticked. The other two named codes hide and untick it, so
        // AutoRenewal is sent as "No". Any other code keeps the layout defaults.
        if (fd.getCompanyCode().equals(Common.BAJAJ_COMPANY_CODE)) {
            companyLogo.setImageResource(R.drawable.ic_bajajb);
            autoRenewCheckBox.setChecked(false);
            autoRenewLayout.setVisibility(View.GONE);
        } else if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            companyLogo.setImageResource(R.drawable.ic_mahindram);
            autoRenewCheckBox.setChecked(true);
            autoRenewLayout.setVisibility(View.VISIBLE);
        } else if (fd.getCompanyCode().equals(Common.PUNJAB_COMPANY_CODE)) {
            companyLogo.setImageResource(R.drawable.punjab_logo);
            autoRenewCheckBox.setChecked(false);
            autoRenewLayout.setVisibility(View.GONE);
        }
        companyNameText.setText(fd.getCompanyName());
        // With no FDR passed in, the list comes from the server and the client name stays in the
        // top bar. Otherwise the passed FDR is the only choice and the field is locked.
        if (selectedFdr == null) {
            fetchFdrNumbers();
            Common.displayTopBarClientName = true;
        } else {
            fdrNumbers.add(selectedFdr);
            // The deposit amount travels as a tag on the FDR field and is read back on submit as
            // fdAmount.
            fdrNoInput.setTag(R.string.tag_fd_renewal_amount, "" + selectedFdr.getAmount());
            fdrNoInput.setText(selectedFdr.getFDRNo().trim());
            fdrNoInput.setEnabled(false);
            Common.displayTopBarClientName = false;
            MainActivity.setClientNameVisibility(false);
            MainActivity.setLayoutRVisibility(false);
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        maturityDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.selectDate(context, maturityDateInput, false, true);
            }
        });

        // Runs before the seek bar and text listeners exist, so its setProgress and setText fire
        // no callbacks. depositOption and selectedTenureType are still empty here; the bounds are
        // recomputed once the radio is checked below.
        setMinMaxTenure();
        // A value below the minimum puts the minimum in the text. For the MAHINDRA_COMPANY_CODE
        // company it also moves the thumb back, which re-enters this callback with progress equal
        // to minTenure. Above the minimum, that company's values snap up to a listed tenure; for
        // example, with tenures 12, 24 and 36, progress 15 shows 24. The text change then calls
        // setProgress(24), and because a SeekBar skips callbacks when progress is unchanged, the
        // exchange ends.
        tenureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update the tenure value when the SeekBar position changes
                if (progress < minTenure) {
                    tenureInput.setText("" + minTenure);
                    if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                        tenureSeekBar.setProgress(minTenure);
                    }
                } else {
                    if(fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                        int validTenure = nearestValidTenure(progress);
                        tenureInput.setText("" + validTenure);
                    } else {
                        tenureInput.setText("" + progress);
                    }
                }
                updateInterestRate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed for this scenario
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not needed for this scenario
            }
        });

        // Only afterTextChanged is used; the other two callbacks are left empty.
        tenureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A value above maxTenure is rewritten to maxTenure, which re-enters this watcher with
            // the maximum. For example, with max 60, typing 75 gives "60", then progress 60. A
            // value in range moves the thumb. A value below minTenure leaves the thumb where it
            // is.
            @Override
            public void afterTextChanged(Editable s) {
                // Set SeekBar progress when EditText content changes
                if (!s.toString().isEmpty()) {
                    int tenure = Integer.parseInt(s.toString());
                    if (tenure >= minTenure) {
                        if (tenure > maxTenure) {
                            tenureInput.setText("" + maxTenure);
                        } else {
                            tenureSeekBar.setProgress(Integer.parseInt(s.toString()));
                        }
                    }
                    // Move the cursor to the end of the text
                    tenureInput.setSelection(tenureInput.getText().length());
                }
            }
        });

        // Maps the radio text to "C" or "N". For the MAHINDRA_COMPANY_CODE company, "N" becomes
        // "NC" and the senior-citizen code is "SR" or "PU"; for others it is "NR". The chips are
        // then rebuilt, which selects the first type and recomputes the bounds; an empty list
        // leaves the bounds unchanged.
        depositTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioSexButton = (RadioButton) group.findViewById(checkedId);
                depositOption = radioSexButton.getText().toString();
                String depositType = "";
                if (depositOption.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
                    depositType = "C";
                } else {
                    depositType = "N";
                }
                String scType = "";
                if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
                    if (depositType.equalsIgnoreCase("N")) {
                        depositType = "NC";
                    }
                    if (seniorCitizen) {
                        scType = "SR";
                    } else {
                        scType = "PU";
                    }
                } else {
                    scType = "NR";
                }
                tenureTypes = dbHelper.getTenureTypeList(fd.getCompanyCode(), depositType, scType);
                setTenureTypesLayout(tenureTypes);
            }
        });
        investNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the maturity date check can set validForm to true, so it must come first.
                // The FDR and tenure checks can only clear it. All errors can show at once, and
                // focus ends on the last field in error.
                boolean validForm = false;
                if (maturityDateInput.getText() != null && !maturityDateInput.getText().toString().isEmpty()) {
                    maturityDateLayout.setError(null);
                    validForm = true;
                } else {
                    maturityDateLayout.setError("Please enter maturity date.");
                    maturityDateInput.requestFocus();
                    validForm = false;
                }
                if (fdrNoInput.getText() != null && !fdrNoInput.getText().toString().isEmpty()) {
                    fdrNoLayout.setError(null);
                } else {
                    fdrNoLayout.setError("Please select FDR no.");
                    fdrNoInput.requestFocus();
                    validForm = false;
                }
                if (tenureInput.getText() != null && !tenureInput.getText().toString().isEmpty()) {
                    tenureInput.setError(null);
                } else {
                    tenureInput.setError("Please enter tenure.");
                    tenureInput.requestFocus();
                    validForm = false;
                }

                if (validForm) {
                    String companyName = fd.getCompanyName();
                    // The amount comes from the tag set when an FDR was chosen; it is an empty
                    // string if no tag was ever set.
                    String fdrAmount = fdrNoInput.getTag(R.string.tag_fd_renewal_amount) != null ? fdrNoInput.getTag(R.string.tag_fd_renewal_amount).toString() : "";
                    String fdrNoValue = fdrNoInput.getText().toString();
                    String maturityDateValue = maturityDateInput.getText().toString();
                    String tenureValue = tenureInput.getText().toString();
                    String interestRate = interestRateText.getText().toString();
                    String autoRenewValue = autoRenewCheckBox.isChecked() ? "Yes" : "No";
                    String clientCode = "", clientName = "";
                    if (selectedClient != null && selectedClient.getUCC() != null) {
                        clientCode = selectedClient.getUCC();
                    }
                    if (selectedClient != null && selectedClient.getClientName() != null) {
                        clientName = selectedClient.getClientName();
                    }
                    // The tenure value is sent under tenorMonth, while tenorDays is sent empty.
                    int tenureInDays = Integer.parseInt(tenureValue);
                    // Each value, including empty ones, is encrypted on its own with
                    // encryptAsBase64. The envelope carries the user id, token and IMEI, and
                    // "Data" holds a one-element array with this renewal record.
                    EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                    final UserPreference userPreference = new UserPreference(getActivity());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("RecUniqueKey", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("depositOption", encryptDecrypt.encryptAsBase64(depositOption));
                        jsonObj.put("ucc", encryptDecrypt.encryptAsBase64(clientCode));
                        jsonObj.put("interestPayoutFreq", encryptDecrypt.encryptAsBase64(selectedTenureType));
                        jsonObj.put("fdAmount", encryptDecrypt.encryptAsBase64(fdrAmount));
                        jsonObj.put("tenorDays", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("tenorMonth", encryptDecrypt.encryptAsBase64(tenureInDays+""));
                        // The interest sent is whatever updateInterestRate last wrote to the
                        // label, including its "%" suffix.
                        jsonObj.put("interest", encryptDecrypt.encryptAsBase64(interestRate));
                        jsonObj.put("chequeNo", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("chequeDate", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("Companyname", encryptDecrypt.encryptAsBase64(companyName));
                        jsonObj.put("paymentMode", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("source", encryptDecrypt.encryptAsBase64("ANDROID"));
                        jsonObj.put("BankName", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("AccountNo", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("AccountType", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("MaturityAmount", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("MaturityDate", encryptDecrypt.encryptAsBase64(maturityDateValue));
                        jsonObj.put("TotalInterestAmount", encryptDecrypt.encryptAsBase64(""));
                        jsonObj.put("RenewalOfFDR", encryptDecrypt.encryptAsBase64("No"));
                        jsonObj.put("FDRNo", encryptDecrypt.encryptAsBase64(fdrNoValue));
                        jsonObj.put("ClientName", encryptDecrypt.encryptAsBase64(clientName));
                        jsonObj.put("AutoRenewal", encryptDecrypt.encryptAsBase64(autoRenewValue));
                        jsonArray.put(jsonObj);

                        jsonObject.put("RequestedBy", encryptDecrypt.encryptAsBase64(userPreference.getUserID()));
                        jsonObject.put("TokenID", encryptDecrypt.encryptAsBase64(userPreference.getToken()));
                        jsonObject.put("IMEI", encryptDecrypt.encryptAsBase64(userPreference.getImei()));
                        jsonObject.put("Data", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends only when a connection is available; otherwise a message dialog is
                    // shown and the form stays as it is.
                    if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                        sendData(jsonObject.toString());
                    } else {
                        showDiyaDialog(getResources().getString(R.string.no_internetconnection));
                    }
                }
            }
        });

        // Tapping the FDR field opens a popup of the numbers currently in fdrNumbers rather than
        // accepting typed input.
        fdrNoInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFDRNoList();
            }
        });
        // The tenure field starts at the minimum tenure.
        tenureInput.setText("" + minTenure);
        // Checking the cumulative radio fires the deposit-type listener, which loads tenure types
        // and auto-clicks the first chip. That sets selectedTenureType, the bounds and the rate in
        // one chain.
        cumulativeRadio.setChecked(true);
        principalRadio.setChecked(true);
        // Recomputes the rate from whatever state the chain above left behind.
        updateInterestRate();
    }

    /**
     * Derives the deposit type the same way as the radio listener. For the MAHINDRA_COMPANY_CODE
     * company, the allowed tenures for the chosen type are sorted, and the first and last give the
     * bounds. For example, 36, 12 and 24 sort to 12, 24, 36, so the minimum is 12 and the maximum
     * is 36. The field and thumb are then reset to the minimum. Other companies read one min/max
     * pair from the database. The seek bar maximum is set last.
     */
    private void setMinMaxTenure() {
        String depositType = "";
        if (depositOption.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
            depositType = "C";
        } else {
            depositType = "N";
        }
        String scType = "";
        if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            if (depositType.equalsIgnoreCase("N")) {
                depositType = "NC";
            }
            if (seniorCitizen) {
                scType = "SR";
            } else {
                scType = "PU";
            }
            mahindraTenures = dbHelper.getMahindraTenure(fd.getCompanyCode(), depositType, scType, selectedTenureType);
            if (mahindraTenures != null && mahindraTenures.size() > 0) {
                Collections.sort(mahindraTenures, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        // Plain subtraction puts the smallest tenure first; the tenure values are
                        // small enough that the difference cannot overflow.
                        return o1 - o2;
                    }
                });
                minTenure = mahindraTenures.get(0);
                maxTenure = mahindraTenures.get(mahindraTenures.size() - 1);
            }
            // Once the listeners are attached, this setText goes through the tenure watcher, which
            // moves the thumb as well.
            tenureInput.setText("" + minTenure);
            tenureSeekBar.setProgress(minTenure);
        } else {
            MinMaxTenure minMaxTenure = dbHelper.getMinMaxTenure(fd.getCompanyCode(), depositType);
            minTenure = minMaxTenure.getMinTenure();
            maxTenure = minMaxTenure.getMaxTenure();
        }

        tenureSeekBar.setMax(maxTenure);
    }

    /**
     * Clears the container and adds one styled chip per tenure type. Each chip's click highlights
     * it, stores its text as selectedTenureType, and recomputes the bounds and rate. The first
     * chip is auto-clicked, so every rebuild selects the first entry, and an empty list leaves the
     * previous selection in place.
     */
    private void setTenureTypesLayout(ArrayList<String> tenureList) {
        tenureTypesContainer.removeAllViews();
        for (int i = 0; i < tenureList.size(); i++) {
            final TextView tenureTypeView = new TextView(getActivity());
            tenureTypeView.setText(tenureList.get(i));
            tenureTypeView.setPadding(20, 20, 20, 20);
            tenureTypeView.setTextColor(getResources().getColor(R.color.textcolor));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            tenureTypeView.setLayoutParams(layoutParams);
            tenureTypeView.setLayoutParams(layoutParams);
            tenureTypeView.setBackgroundResource(R.drawable.rounded_tenure_type_grey_bg);
            tenureTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTenureTypes();
                    tenureTypeView.setBackgroundResource(R.drawable.rounded_tenure_type_blue_bg);
                    tenureTypeView.setTextColor(getResources().getColor(R.color.white));
                    selectedTenureType = ((TextView) v).getText().toString();
                    setMinMaxTenure();
                    updateInterestRate();
                }
            });
            tenureTypesContainer.addView(tenureTypeView);
            if (i == 0) {
                // Assigned before performClick, whose handler runs synchronously and sets the same
                // value again from the chip text.
                selectedTenureType = tenureList.get(i);
                tenureTypeView.performClick();
            }
        }
    }

    /**
     * Builds the same deposit-type and senior-citizen codes used elsewhere and reads the rate for
     * the current type and tenure from the database. When seniorCitizen is set,
     * fd.getSeniorCitizenAddition() is added; for example, a stored rate of 7.25 with an addition
     * of 0.25 gives 7.5 before formatting. An empty tenure type or a tenure of 0 leaves the label
     * unchanged.
     */
    void updateInterestRate() {
        String depositType = "";
        if (depositOption.equalsIgnoreCase(Common.CUMULATIVE_DEPOSIT_TYPE)) {
            depositType = "C";
        } else {
            depositType = "N";
        }
        String tenureType = selectedTenureType;
        // An empty tenure field is read as the minimum tenure.
        String tenureText = tenureInput.getText().toString();
        int tenure = tenureText.isEmpty() ? minTenure : Integer.parseInt(tenureText);
        String scType_Puc = "";
        if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            scType_Puc = seniorCitizen ? "SR" : "PU";
            depositType = depositType.equalsIgnoreCase("N") ? "NC" : depositType;
        } else {
            scType_Puc = "NR";
        }
        if (!tenureType.isEmpty() && tenure != 0) {
            float interestRate = dbHelper.getInterestRate(fd.getCompanyCode(), depositType, tenureType, tenure, scType_Puc);
            if (seniorCitizen) {
                interestRate = interestRate + fd.getSeniorCitizenAddition();
            }
            String rate = Common.decimal_format_amount.format(interestRate);
            interestRateText.setText(rate + "%");
        }

    }

    /**
     * Needs a connection and a non-empty client code from selectedClient. The client code, token,
     * IMEI and UCC are each encrypted, and the call runs asynchronously behind a progress dialog.
     * Without a connection, a message dialog is shown and the fragment navigates back.
     */
    void fetchFdrNumbers() {
        if (NetworkUtils.isNetworkConnectionAvailable(context)) {
            String clientCode = "";
            if (selectedClient != null && selectedClient.getClientCode() != null) {
                clientCode = selectedClient.getClientCode();
            }
            if (!clientCode.isEmpty()) {
                String ucc = "";
                if (selectedClient != null && selectedClient.getUCC() != null) {
                    ucc = selectedClient.getUCC();
                }
                progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                Map<String, String> params = new HashMap<String, String>();
                EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                final UserPreference userPreference = new UserPreference(getActivity());
                params.put("ClientCode", encryptDecrypt.encryptAsBase64(clientCode));
                params.put("TokenID", encryptDecrypt.encryptAsBase64(userPreference.getToken()));
                params.put("IMEI", encryptDecrypt.encryptAsBase64(userPreference.getImei()));
                params.put("ucc", encryptDecrypt.encryptAsBase64(ucc));

                NetworkConstants.logtimber("/api/Clientapp/GetFDRNumbers", "FDRenewalFragment");
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                Interface_methods.LoadFDRNo fdrNoRequest = retrofit.create(Interface_methods.LoadFDRNo.class);
                Call<MyRetro> call = fdrNoRequest.getFDRData(params);

                // Every callback path dismisses the progress dialog; only the success branches
                // change the FDR field.
                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        String status;
                        if (response.isSuccessful()) {
                            if (progressHud != null && progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                            Log.e("STATUS", "=>Success");
                            MyRetro fdObject = (MyRetro) response.body();
                            // Status "S" replaces fdrNumbers with the server list in server order
                            // and prefills the field and amount tag from its first entry; an empty
                            // list clears the field.
                            if (fdObject.getMyStatus().equalsIgnoreCase("S")) {
                                fdrNumbers = fdObject.getData().getFDRNumbers();
                                if (fdrNumbers.size() > 0) {
                                    fdrNoInput.setTag(R.string.tag_fd_renewal_amount, "" + fdrNumbers.get(0).getAmount());
                                    fdrNoInput.setText(fdrNumbers.get(0).getFDRNo().trim());
                                } else {
                                    fdrNoInput.setText("");
                                }

                            } else {
                                status = "" + fdObject.getMessage();
                                Common.showDialog(status, getActivity());
                            }
                        } else {
                            if (progressHud != null && progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                            status = "" + String.valueOf(response.body());
                            Common.showDialog(status, getActivity());
                        }

                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }
                });

            } else {
                // With no client code there is nothing to query, so only a toast is shown and
                // fdrNumbers keeps its current contents.
                Toast.makeText(context, "Please select client.", Toast.LENGTH_SHORT).show();
            }
        } else {
            showDiyaDialog(getResources().getString(R.string.no_internetconnection));
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the ascending list from setMinMaxTenure and returns the first entry at least as large
     * as value. With 12, 24 and 36, an input of 25 gives 36 and an input of 12 gives 12. It
     * returns 0 when the list is null or value exceeds the last entry.
     */
    int nearestValidTenure(int value) {
        if (mahindraTenures != null) {
            for (int i = 0; i < mahindraTenures.size(); i++) {
                if (value <= mahindraTenures.get(i)) {
                    return mahindraTenures.get(i);
                }
            }
        }
        return 0; // No available tenure is at least the given value
    }

    /**
     * The host must implement FDGuidanceListener, since the cast throws a ClassCastException
     * otherwise. If the host is not an Activity, context and guidanceListener stay null.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.context = activity;
            guidanceListener = (FDGuidanceListener) activity;
        }
    }

    /**
     * Both arguments are Serializable. "fdrObj" may be absent, which leaves selectedFdr null and
     * makes setListeners fetch from the server.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            fd = (FD) bundle.getSerializable("fdObj");
            selectedFdr = (FDRNumber) bundle.getSerializable("fdrObj");
        }
    }

    /**
     * initializeViews has to come before setListeners, because the listeners and the starting
     * state use the fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fdrenewal, container, false);
        initializeViews();
        setListeners();
        return rootView;
    }

    /**
     * Showcase views are attached to the window, not to rootView, so they are removed here
     * explicitly or they would outlive the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null) {
            if (mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
                for (MaterialShowcaseView showcaseView : mSequenceItemsList) {
                    showcaseView.removeFromWindow();
                }
            }
        }
    }

    /**
     * Undoes what this fragment set on the host: clears the static refresh hook, hands guidance
     * back to the host, shows the client name again and restores the "FD" top-bar count.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MainActivity.refreshReportListener = null;
        guidanceListener.activateFDGuidance();
        Common.displayTopBarClientName = true;
        MainActivity.updateTopBarCount(context, "FD");
    }

    /**
     * The host's help button is shared, so it is rebound on each resume to restart this fragment's
     * guide with a reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Common.txnType.equals("FD")) {
            MainActivity.updateTopBarCount(getActivity(), "FDRenew");
        }
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);
            }
        });
    }

    /**
     * Posting to the main looper defers the first guide until the current main-thread work
     * finishes, after the view has been attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Labels are built in the same order as fdrNumbers, so the clicked position selects the
     * matching record for both the trimmed number and the amount tag.
     */
    public void openFDRNoList() {
        ArrayList<String> fdrStrings = new ArrayList<String>();
        for (int i = 0; i < fdrNumbers.size(); i++) {
            fdrStrings.add(fdrNumbers.get(i).getFDRNo());
        }
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), R.layout.fd_list_item, fdrStrings);
        // Set an Adapter to provide data to the popup menu
        popupWindow.setAdapter(adapter);
        // Specify an anchor view to which the popup window is positioned according to
        popupWindow.setAnchorView(fdrNoInput);
        popupWindow.setModal(true);
        // Set the item click listener for menu items
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fdrNoInput.setText(fdrNumbers.get(position).getFDRNo().trim());
                fdrNoInput.setTag(R.string.tag_fd_renewal_amount, "" + fdrNumbers.get(position).getAmount());
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /**
     * Strips newline characters from the JSON text before sending. The scalars converter is added
     * first so the String body goes out as raw text, while Gson parses the MyRetro response. The
     * call is asynchronous.
     */
    void sendData(String jsonObject) {
        try {
            jsonObject = jsonObject.replaceAll("\\n", "");
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/FDRenewal", "FDRenewalFragment");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.renewFD loadFDRenewRequest = retrofit.create(Interface_methods.renewFD.class);
            final String finalJsonParams = jsonObject;
            Call<MyRetro> call = loadFDRenewRequest.sendRenewFDData(finalJsonParams);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    String status;
                    // The progress dialog is dismissed before the response is inspected, whatever
                    // the outcome. Once the user has left, there is no screen to show the result on.
                    progressHud.dismiss();
                    if (getActivity() == null)
                        return;
                    if (response.isSuccessful()) {
                        MyRetro fdObject = (MyRetro) response.body();
                        // On status "s", the server message is shown in a dialog whose done action
                        // closes it and navigates back; any other status shows the message in a
                        // plain dialog.
                        if (fdObject.getMyStatus().equalsIgnoreCase("s")) {
                            alertDialog = MessageDialogDiyaFragment.newInstance(fdObject.getMessage(), new Interface_methods.messageDialog() {
                                @Override
                                public void onDone() {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            alertDialog.show(getFragmentManager(), "alert");
                        } else {
                            status = "" + fdObject.getMessage();
                            Common.showDialog(status, getActivity());
                        }
                    } else {
                        status = "" + String.valueOf(response.body());
                        Common.showDialog(status, getActivity());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    progressHud.dismiss();
                    if (getActivity() == null)
                        return;
                    Common.showDialog("Response Failed." + t.getMessage(), getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message dialog whose done action does nothing, using the host activity's support
     * fragment manager; this needs the fragment to still be attached.
     */
    public void showDiyaDialog(String message) {
        alertDialog = MessageDialogDiyaFragment.newInstance(message, new Interface_methods.messageDialog() {
            @Override
            public void onDone() {
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "alert");

    }
}
