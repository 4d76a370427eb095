/*
 * Shows a checkout form for a systematic withdrawal (SWP) order on one scheme and sends it as an
 * encrypted form to the PlaceOrderNormal endpoint. onCreate reads the scheme, client, existing
 * order or portfolio holding from the arguments. onCreateView builds the views, then starts three
 * requests: the EUIN, the scheme details and the bank accounts. Picking a frequency enables the
 * tenure controls and fetches the allowed debit dates. Picking a date or tenure recomputes the end
 * date. Submit runs the checks in onClick, then setOrderData sends the order, and the reply either
 * restarts MainActivity or shows the server's message.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.FrequecyListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SegmentedGroup;
import com.milevik.clienttradeapp.CustomView.SegmentedTab;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.AccountDetail;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.SIPDates;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SWPOrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Scheme being withdrawn from. It comes from the "Scheme" argument, or is replaced by the
     * first result of the token or ISIN lookup in setDataFromISIN. setData, getFrequency,
     * getSIPdates and the submit checks all dereference it, so it must be set before they run.
     */
    private SchemeDetails objScheme;
    private UserPreference userPreference;
    private MessageDialogFragment alertDialog;
    /**
     * Client read from the "client" argument. Its UCC and client code key the folio, bank account,
     * scheme and order requests.
     */
    private GroupMemberUCCAccess selectedClient;
    /**
     * Allowed debit dates handed to the date picker. The list starts empty and is replaced only
     * when getSIPdates returns a non-empty list, so an empty reply keeps the previous list.
     */
    private ArrayList<SIPDates> lstSchemeDates = new ArrayList<>();
    private SipDatePickerDialogFragment sipDtFragment;
    /**
     * Raw value last reported by the picker's setDtObject. It is passed back in when the picker
     * reopens, so the earlier choice stays preselected.
     */
    private String selectedDtVal;
    /**
     * selectedStartDate is the picked date after Common.convertDate. setEndDate and validateDate
     * parse it. sipDate is the part of that text before the first space, and it is sent as SIPDate
     * for new orders.
     */
    private String selectedStartDate, sipDate;

    /**
     * Text of the selected segment tab, starting as "amount". Validation and setOrderData compare
     * it case-insensitively with "amount" and "units" to decide which minimum applies and which
     * field carries the number.
     */
    private String redeemType = "amount";
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    /**
     * Existing order, set only through the AMOOrder factory. When it is non-null the form enters
     * modify mode: fields are prefilled and locked, the delete button shows, and the transaction
     * id is sent.
     */
    private AMOOrder objAmoOrder;
    /**
     * Portfolio holding. When it is set, the folio is prefilled and locked, and the scheme is
     * looked up by the holding's ISIN.
     */
    private ComprehensivePortFolio objComFolio;
    private TextView schemeCode;
    private TextView euin;

    private LinearLayout date_tenure_swp_layout;
    private EUINDetail euinDetailObj;
    private EditText mEdtDebtDt;
    private Spinner bankaccountnospinner;
    private EditText mEdtAmountorunit;
    private LinearLayout transationDetail, schemeDetailLayout;
    private TextView isin;
    private ImageView termsExpand, expandScheme;
    private TextView minVal, maxVal;
    private TextView option;
    private SimpleDraweeView typeImg;
    private Button deleteOrder;
    private TextView lblMinAmount;
    private EditText tenureVal;
    private TextView checkOutLbl;
    private TextInputLayout layoutAmountUnits;
    private SegmentedTab element_one, element_two;
    /**
     * Folios the client holds in this scheme. It stays null until getFolioNo returns, and
     * openFolioList does nothing while it is null or empty.
     */
    private ArrayList<FolioUnits> folioInvestmentList;

    // UI Reference
    private View mRootView;
    private EditText folioNo, mEndDate;
    private CheckBox chk_box_subscribe, mGenerateToday;
    private TextView schemeName;
    private TextView clientName;
    private TextView clientCode;
    private SegmentedGroup mEdtSellType;
    private TextView schemeNav;
    private TextView minAmount;
    private TextView cuttoff;
    private TextView settlementType;
    private ImageView imgBack;
    private SeekBar tenureView;
    private RecyclerView frequencyView;
    /**
     * Whether the terms text is currently expanded. The expandTerms click toggles it.
     */
    private boolean isExpand;
    private Button submitOrder;
    private TextView termsConditions;
    private FrequecyListAdapter mFrequencyAdapter;
    /**
     * Chosen frequency, set by the adapter callback or matched from the existing order. While it
     * is null, the date picker refuses to open and submit shows "Please select frequency".
     */
    private SchemeFrequencyDetails selectedSchemeFrequency;
    private ProgressHUD mProgressHUD;
    private MaterialShowcaseSequence mSequence;
    /**
     * Showcase views kept so onDestroyView can remove them from the window. setGuide appends to
     * this list on every run.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private ImageView mHelp;
    private NestedScrollView mNestedScrollView;
    /**
     * Characters rejected by the folio filter. A single typed character is blocked when it appears
     * here. A longer inserted run is blocked only if it occurs verbatim inside this string.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";
    /**
     * Spinner labels. Index 0 is the "Select Bank Account" placeholder, followed by one
     * "bank-account" label per account, in the order of the account list.
     */
    private ArrayList<String> bankaccountno_arraylist = new ArrayList<String>();
    /**
     * selected_account_no starts as the placeholder text, and submit refuses while it still equals
     * that text. bankname and bankifsc stay empty until a real account is chosen.
     */
    private String selected_account_no = "Select Bank Account", bankname = "", bankifsc = "";

    /**
     * Replaces every filter on the amount field with a single 9-character length limit. This also
     * drops the decimal-format check that unitFilter installs, so "123456789" is accepted and a
     * tenth character is rejected.
     */
    private void amountFilter() {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(9);
        mEdtAmountorunit.setFilters(fArray);
    }

    /**
     * Fetches the allowed debit dates for the scheme's AMC, the scheme code and the selected
     * frequency, together with "SWP" and a Y/N flag taken from the generate-today checkbox. It
     * dereferences selectedSchemeFrequency, so it must run after a frequency is chosen.
     */
    private void getSIPdates() {
        String genrateToday = "N";
        if (mGenerateToday.isChecked()) {
            genrateToday = "Y";
        }

        // The listener argument comes before the "SWP" type and the flag in this helper's
        // parameter list.
        Common.getSIPdates(getActivity(), objScheme.getAMCCode(), objScheme.getSchemeCode(), selectedSchemeFrequency.getSIPFrequency(), new Interface_methods.SchemeDateListener() {
            @Override
            public void setSchemeDateDetail(ArrayList<SIPDates> lstDateDetail) {

                if (lstDateDetail != null && lstDateDetail.size() > 0) {
                    lstSchemeDates = lstDateDetail;
                } else {
                    // With no dates the order can't continue, so OK on this dialog also leaves the
                    // screen.
                    alertDialog = MessageDialogFragment.newInstance("Dates are not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                            // getActivity() returns null once the fragment is detached. The
                            // resulting exception is caught here instead of crashing the dialog
                            // callback.
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "date_alert_msg");
                }

            }
        }, "SWP", genrateToday);
    }

    /**
     * Inflates the SWP-specific layout into the transationDetail container, then looks up every
     * view through mRootView. The lookups find views inside that layout only because it was added
     * to the container first. This method must run before setListenerstToViews and setData, which
     * use these fields.
     */
    private void initializaViews() {
        transationDetail = mRootView.findViewById(R.id.transationDetail);
        // The layout is inflated with no parent and added by hand on the next line.
        LinearLayout includeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_swp, null, false);
        transationDetail.addView(includeLayout);
        userPreference = new UserPreference(getActivity());
        layoutAmountUnits = mRootView.findViewById(R.id.layoutAmountUnit);
        bankaccountnospinner = mRootView.findViewById(R.id.swp_account_no);
        mEdtDebtDt = (EditText) mRootView.findViewById(R.id.sipDate);
        date_tenure_swp_layout = mRootView.findViewById(R.id.date_tenure_swp_layout);
        frequencyView = (RecyclerView) mRootView.findViewById(R.id.frequencyView);
        submitOrder = (Button) mRootView.findViewById(R.id.btnSubmit);
        chk_box_subscribe = (CheckBox) mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = (EditText) mRootView.findViewById(R.id.folioNo);
        schemeName = (TextView) mRootView.findViewById(R.id.schemeName);
        clientName = (TextView) mRootView.findViewById(R.id.clientName);
        clientCode = (TextView) mRootView.findViewById(R.id.clientCode);
        schemeNav = (TextView) mRootView.findViewById(R.id.schemeNav);
        mEndDate = (EditText) mRootView.findViewById(R.id.endDate);
        mGenerateToday = (CheckBox) mRootView.findViewById(R.id.generateToday);
        minAmount = (TextView) mRootView.findViewById(R.id.minAmount);
        cuttoff = (TextView) mRootView.findViewById(R.id.cuttoffTime);
        settlementType = (TextView) mRootView.findViewById(R.id.settlementType);
        schemeCode = (TextView) mRootView.findViewById(R.id.schemeCode);
        euin = (TextView) mRootView.findViewById(R.id.euin);
        isin = (TextView) mRootView.findViewById(R.id.isin);
        expandScheme = (ImageView) mRootView.findViewById(R.id.expandScheme);
        termsExpand = (ImageView) mRootView.findViewById(R.id.expandTerms);
        termsConditions = (TextView) mRootView.findViewById(R.id.termsConditions);
        expandScheme = (ImageView) mRootView.findViewById(R.id.expandScheme);
        termsExpand = (ImageView) mRootView.findViewById(R.id.expandTerms);
        imgBack = mRootView.findViewById(R.id.imgBack);
        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        schemeDetailLayout = mRootView.findViewById(R.id.schemeDetailLayout);
        minVal = (TextView) mRootView.findViewById(R.id.minVal);
        maxVal = (TextView) mRootView.findViewById(R.id.maxVal);
        tenureView = (SeekBar) mRootView.findViewById(R.id.tenureSeekbar);
        tenureVal = (EditText) mRootView.findViewById(R.id.tenureVal);
        checkOutLbl = (TextView) mRootView.findViewById(R.id.checkOutLbl);
        mEdtSellType = (SegmentedGroup) mRootView.findViewById(R.id.sellType);
        element_one = (SegmentedTab) mRootView.findViewById(R.id.element_one);
        element_two = (SegmentedTab) mRootView.findViewById(R.id.element_two);
        mEdtAmountorunit = (EditText) mRootView.findViewById(R.id.amountorunit);
        option = (TextView) mRootView.findViewById(R.id.option);
        deleteOrder = mRootView.findViewById(R.id.btnDelete);
        typeImg = mRootView.findViewById(R.id.typeImg);

        checkOutLbl.setText("CHECKOUT - " + "SWP");
        // With focus disabled the field can't be typed into, and a tap reaches the click listener
        // that opens the date picker instead.
        mEdtDebtDt.setFocusable(false);
        folioNo.setText("");

        // The slider stays disabled until the frequency callback in setFrequencyAdapter enables
        // it.
        tenureView.setEnabled(false);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);

        // In modify mode the submit button is relabelled "Modify Order", which setOrderData maps
        // to the Modify order type, but it is also hidden, so only the delete button can act. For
        // a new order the date and tenure section stays hidden until a frequency is picked.
        if (objAmoOrder != null) {
            submitOrder.setText("Modify Order");
            submitOrder.setVisibility(View.GONE);
            folioNo.setEnabled(false);
            deleteOrder.setVisibility(View.VISIBLE);
        } else {
            date_tenure_swp_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the form for an existing order. No "Scheme" is stored, so objScheme starts null and is
     * loaded by setDataFromISIN from the order's token after the EUIN reply.
     */
    public static SWPOrderFragment newInstance(AMOOrder objAMOOrder, boolean isModify, GroupMemberUCCAccess selectedClient) {
        SWPOrderFragment fragment = new SWPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("AMOOrder", objAMOOrder);
        args.putSerializable("client", selectedClient);
        args.putBoolean("isModify", isModify);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the form for a portfolio holding. The scheme is again absent and is loaded by the
     * holding's ISIN.
     */
    public static SWPOrderFragment newInstance(ComprehensivePortFolio objComFol, GroupMemberUCCAccess selectedClient) {
        SWPOrderFragment fragment = new SWPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("compFolio", objComFol);
        args.putSerializable("client", selectedClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the client under "client".
     */
    public static SWPOrderFragment newInstance(OrderBook objAMOOrder, boolean isModify, GroupMemberUCCAccess objGroupAccess) {
        SWPOrderFragment fragment = new SWPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("client", objGroupAccess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the scheme, the amount and the client. Because the scheme is present, onCreateView
     * can call setData straight away.
     */
    public static SWPOrderFragment newInstance(SchemeDetails schemeDetails, long amount, GroupMemberUCCAccess objGroupAccess) {
        SWPOrderFragment fragment = new SWPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("Scheme", schemeDetails);
        args.putLong("Amount", amount);
        args.putSerializable("client", objGroupAccess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Routes the button clicks to onClick and attaches the per-view listeners. It needs the fields
     * that initializaViews set.
     */
    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        mEdtDebtDt.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);

        mEdtSellType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab _segmentedTab, int index) {
                // The tab's visible text becomes redeemType, so the tab labels must read "Amount"
                // and "Units" for the later comparisons to match.
                redeemType = _segmentedTab.getText().toString();

                if (_segmentedTab.getText().toString().equalsIgnoreCase("Units")) {
                    layoutAmountUnits.setHint("Units");
                    // The value is reset to "0" on every switch, so a number typed as an amount
                    // isn't reused as units, or the other way round.
                    mEdtAmountorunit.setText("0");
                    unitFilter();
                } else {
                    layoutAmountUnits.setHint("Amount");
                    mEdtAmountorunit.setText("0");
                    amountFilter();
                }
            }
        });

        tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions below the frequency's minimum leave the tenure text unchanged. With a
                // minimum of 6, dragging to 3 keeps the previous text. Each accepted move also
                // recomputes the end date.
                if (selectedSchemeFrequency != null && progress >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()) {
                    tenureVal.setText(String.valueOf(progress));
                    // Keeps the cursor at the end of the new tenure text.
                    tenureVal.setSelection(tenureVal.getText().toString().length());
                    setEndDate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tenureVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed tenure moves the slider. Clearing the field is skipped, so the slider
                // keeps its last position.
                if (!tenureVal.getText().toString().isEmpty())
                    tenureView.setProgress(Integer.parseInt(tenureVal.getText().toString()));
            }
        });

        // Same tab handling as above, but this version also swaps the minimum label and value and
        // keeps the prefilled number in modify mode.
        mEdtSellType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab _segmentedTab, int index) {
                redeemType = _segmentedTab.getText().toString();
                if (_segmentedTab.getText().toString().equalsIgnoreCase("Units")) {
                    layoutAmountUnits.setHint("Units");
                    if (objAmoOrder == null) {
                        mEdtAmountorunit.setText("0");
                    }
                    lblMinAmount.setText("Min Redemption Qty");
                    // The minimum shown here is the same value the submit check compares against:
                    // getMinRedQty for units, getRedemptionAmountMinimum for amount.
                    minAmount.setText(String.valueOf(objScheme.getMinRedQty()));
                    unitFilter();
                } else {
                    layoutAmountUnits.setHint("Amount");
                    if (objAmoOrder == null) {
                        mEdtAmountorunit.setText("0");
                    }
                    lblMinAmount.setText("Min Redemption");
                    minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
                    amountFilter();
                }
            }
        });

        // Only a tap on the field's right drawable opens the folio popup. Returning true consumes
        // that touch.
        folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        });

        mHelp.setOnClickListener(SWPOrderFragment.this);

        // Toggling the flag refetches the dates with the new Y/N value. It also clears the debit
        // date, the end date and sipDate, so a date from the old list isn't carried over.
        mGenerateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSIPdates();
                mEdtDebtDt.setText("");
                mEndDate.setText("");
                sipDate = "";
            }
        });

        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the inserted text, and returning null accepts it unchanged.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };
        // The folio field gets the character filter plus a 20-character limit.
        folioNo.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
    }

    /**
     * Rebuilds the spinner labels with the placeholder first, and keeps accountList in the
     * selection callback so positions can be mapped back to accounts.
     */
    private void setaccountlisspinner(final ArrayList<AccountDetail> accountList) {
        try {
            bankaccountno_arraylist.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bankaccountno_arraylist.add("Select Bank Account");

        for (int i = 0; i < accountList.size(); i++) {
            bankaccountno_arraylist.add(accountList.get(i).getVcBankName() + "-" + accountList.get(i).getVcAccountNo());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.bank_account_spinner, bankaccountno_arraylist);
        bankaccountnospinner.setAdapter(adapter);

        // Selecting the placeholder resets selected_account_no to the placeholder text, which
        // blocks submit. bankname and bankifsc keep whatever the last real choice set.
        bankaccountnospinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    selected_account_no = bankaccountno_arraylist.get(position);
                } else {
                    // position 0 is the placeholder entry, so accounts are shifted by one
                    selected_account_no = accountList.get(position - 1).getVcAccountNo();
                    bankname = accountList.get(position - 1).getVcBankName();
                    bankifsc = accountList.get(position - 1).getVcNeftCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Unit entry gets two filters: a pattern check on the text the edit would produce, and the
     * same 9-character limit. The pattern needs a leading digit, up to ten digits in all, and an
     * optional point with at most three decimals. So "12.345" and "12." pass, while "12.3456" and
     * ".5" are rejected.
     */
    private void unitFilter() {
        InputFilter[] fArray2 = new InputFilter[2];
        fArray2[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions, where the source range is empty, skip the pattern check.
                if (end > start) {
                    String destTxt = dest.toString();
                    // Splices the inserted text into the current text between dstart and dend,
                    // giving the text as it would read after the edit.
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("([0-9]{1})([0-9]{0,9})?(\\.[0-9]{0,3})?")) {
                        return "";
                    }
                }

                return null;
            }

        };

        // Length limit example: "12345.678" is exactly nine characters and fits.
        fArray2[1] = new InputFilter.LengthFilter(9);

        mEdtAmountorunit.setFilters(fArray2);
    }

    /**
     * Without a bank account the order can't be placed, so OK leaves the screen.
     */
    public void error_in_get_bank_details() {

        alertDialog = MessageDialogFragment.newInstance("Bank account details not found!", "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Requests the EUIN, and its success callback drives the rest of the loading. For an existing
     * order or holding the scheme is still unknown, so setDataFromISIN fetches it. Otherwise the
     * scheme came from the arguments, and the frequencies are requested directly. A failure only
     * shows the message.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail euinObj) {
                euinDetailObj = euinObj;

                // setData also writes the EUIN when it is already known, so the field is filled
                // whichever of the two finishes first.
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }

                if (objAmoOrder != null || objComFolio != null) {
                    setDataFromISIN();
                } else {
                    getFrequency();
                }
            }

            @Override
            public void setFalseEUINResponse(String message) {
                Common.showDialog(message, getActivity());
            }
        });
    }

    /**
     * Requests the client's folios in this scheme, keyed by client code, UCC and the scheme's
     * ISIN, and keeps them for the folio popup.
     */
    public void getFolioNo() {
        Common.getFolioList(getActivity(), selectedClient.getClientCode(), selectedClient.getUCC(), objScheme.getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> folioList) {
                folioInvestmentList = folioList;
                Log.e("Folio List=>", "=>" + folioInvestmentList.size());
            }
        });
    }

    /**
     * Loads the scheme's frequencies. A non-empty list builds the selector and, the first time
     * only, requests the folios. An empty or null list shows a dialog whose OK leaves the screen.
     */
    public void getFrequency() {
        Common.getSchemeFrequencyDetails(getActivity(), objScheme.getAMCCode(), objScheme.getSchemeCode(), objScheme.getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> _lstGetFrequency) {
                lstSchemeFrequency = _lstGetFrequency;

                if (lstSchemeFrequency != null && lstSchemeFrequency.size() > 0) {
                    setFrequencyAdapter();

                    // The null check means the folio request is made once, even if getFrequency
                    // runs again.
                    if (folioInvestmentList == null) {
                        getFolioNo();
                    }
                } else {
                    alertDialog = MessageDialogFragment.newInstance("Frequency Detail not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
            }
        });
    }

    /**
     * Loads the client's bank accounts by UCC. A null or empty list, or any exception while
     * filling the spinner, leads to the same error dialog.
     */
    public void getbankaccountlist() {

        Common.getBankaccountListDetails(getActivity(), selectedClient.getUCC(), new Interface_methods.GetBankAccountListener() {
            @Override
            public void setBankAccountDetail(ArrayList<AccountDetail> bankAcctList) {

                try {
                    if (bankAcctList != null) {
                        if (bankAcctList.size() > 0) {
                            setaccountlisspinner(bankAcctList);
                        } else {
                            error_in_get_bank_details();
                        }

                    } else {
                        error_in_get_bank_details();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error_in_get_bank_details();
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id for the date field, submit, both expanders, delete, back and
     * help.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sipDate) {
            // The allowed dates depend on the frequency, so the picker is refused until one is
            // selected.
            if (selectedSchemeFrequency != null) {
                sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, lstSchemeDates, null, new Interface_methods.setClickObject() {
                    @Override
                    public void setDtObject(Object dtVal) {
                        selectedDtVal = (String) dtVal;
                    }

                    @Override
                    public void setObject(Object calendar) {
                        Log.e("=>", "=>" + calendar.toString());
                        // The chosen date is converted, its part before the first space becomes
                        // sipDate, and the end date is recomputed from it.
                        selectedStartDate = Common.convertDate(calendar.toString(), Common.dateFormat_ddMMyyyy_FD);
                        sipDate = selectedStartDate.split(" ")[0];
                        mEdtDebtDt.setText(selectedStartDate);
                        setEndDate();
                    }
                });
                sipDtFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            } else {
                showMessageDialog("Kindly select frequency to proceed");
            }
        } else if (v.getId() == R.id.btnSubmit) {
            // The submit checks run in a fixed order, and the first failure shows its message and
            // stops. The order is: terms, tenure present, debit date present, value present,
            // minimum for amount or units, frequency, folio, start date not in the past, bank
            // account, then tenure range.
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please check terms and conditions.");
            } else {
                if (tenureVal.getText().toString().length() <= 0) {
                    showMessageDialog("tenure should be greater than 0.");
                } else if (mEdtDebtDt.getText().toString().length() <= 0) {
                    showMessageDialog("Debit date should not be blank");
                } else if (mEdtAmountorunit.getText().toString().trim().equalsIgnoreCase("")) {
                    showMessageDialog("amount should be greater than 0.");
                } else if (redeemType.equalsIgnoreCase("amount") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) < objScheme.getRedemptionAmountMinimum()) {
                    showMessageDialog("Amount should be greater than equal to " + objScheme.getRedemptionAmountMinimum());
                } else if (redeemType.equalsIgnoreCase("units") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) < objScheme.getMinRedQty()) {
                    showMessageDialog("Units should be greater than equal to " + objScheme.getMinRedQty());
                } else if (selectedSchemeFrequency == null) {
                    showMessageDialog("Please select frequency");
                } else if (folioNo.getText().toString().trim().length() <= 0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                    showMessageDialog("Please enter folio number.");
                } else if (validateDate()) {
                    if (selected_account_no.equalsIgnoreCase("Select Bank Account")) {
                        showMessageDialog("Please select bank account.");
                    } else {
                        // A "Cancel Order" label asks for confirmation first. setOrderData with an
                        // empty type and that label falls through to the Cancel order type.
                        if (submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                            String message = getResources().getString(R.string.cancel_order);

                            Interface_methods.messageDialogButton listener = new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    setOrderData("");
                                }
                            };

                            alertDialog = MessageDialogFragment.newInstance(message, "Ok", "Cancel", true, true, listener);
                            alertDialog.setCancelable(false);
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        } else if (tenureVal.getText().toString().trim().equalsIgnoreCase("") || selectedSchemeFrequency == null || submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")
                                || !(Double.parseDouble(tenureVal.getText().toString().trim()) >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() && Double.parseDouble(tenureVal.getText().toString().trim()) <= selectedSchemeFrequency.getSIPMaximumInstallmentNumbers())) {
                            showMessageDialog("Tenure should be between " + selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() + " and " + selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                        } else {
                            // With an empty type, setOrderData picks Fresh or Modify from the
                            // button label.
                            setOrderData("");
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.expandTerms) {
            // Toggles the terms between 2 and 25 visible lines, and the arrow between 270 and 90
            // degrees.
            if (isExpand) {
                termsExpand.setRotation(270f);
                termsConditions.setMaxLines(2);
                isExpand = false;
            } else {
                termsExpand.setRotation(90f);
                isExpand = true;
                termsConditions.setMaxLines(25);
            }
        } else if (v.getId() == R.id.expandScheme) {
            // The current visibility decides whether the scheme details collapse or expand.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandScheme.setRotation(270f);
            } else {
                Common.expand(schemeDetailLayout);
                expandScheme.setRotation(90f);
            }
        } else if (v.getId() == R.id.btnDelete) {
            // Deleting also requires the terms checkbox. After confirmation, the "delete" type
            // makes setOrderData send a Cancel order.
            if (chk_box_subscribe.isChecked()) {
                String message = getResources().getString(R.string.cancel_order);
                Interface_methods.messageDialogButton listener = new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                        setOrderData("delete");
                    }
                };

                alertDialog = MessageDialogFragment.newInstance(message, "Ok", "Cancel", true, true, listener);
                alertDialog.setCancelable(false);
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            } else {
                showMessageDialog("Please accept terms and conditions.");
            }
        } else if (v.getId() == R.id.imgBack) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.help_checkout) {
            // true resets the stored guide state, so the tour replays even if it was already seen.
            setGuide(true);
        }
    }

    /**
     * Reads the arguments. "Scheme" is absent for the order and portfolio factories, so objScheme
     * can be null here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            selectedClient = (GroupMemberUCCAccess) getArguments().getSerializable("client");
            if (getArguments().getSerializable("AMOOrder") != null)
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            if (getArguments().getSerializable("compFolio") != null)
                objComFolio = (ComprehensivePortFolio) getArguments().getSerializable("compFolio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once. When the view is recreated, the cached view is
        // returned without reinitialising or refetching anything.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_checkoutpage, container, false);
            initializaViews();
            setListenerstToViews();

            // The EUIN request starts the scheme and frequency loading. setData runs at once only
            // when the scheme was passed in. The bank account request runs in every case.
            getEUINNumber();
            if (objScheme != null) {
                setData();
            }
            getbankaccountlist();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any showcase overlays that were added, so none stay on screen after the view is
        // gone.
        if (mSequence != null && (mSequenceItemsList != null && !mSequenceItemsList.isEmpty())) {
            for (MaterialShowcaseView showcaseView : mSequenceItemsList) {
                showcaseView.removeFromWindow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Reports this screen to Firebase analytics, but only while an activity is attached.
            AnalyticsFirebase.setFirebaseScreens("MF_SWP_Order_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting defers the guide until after onViewCreated returns, instead of building it
        // inside this call.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // false keeps the stored state, so the sequence with this id shows only if it
                // hasn't been completed before.
                setGuide(false);
            }
        });
    }

    /**
     * Shows the folio numbers in a popup anchored to the folio field. Labels are built in list
     * order, so a clicked index maps straight back to folioInvestmentList.
     */
    public void openFolioList() {
        if (folioInvestmentList != null && folioInvestmentList.size() > 0) {
            ArrayList<String> folioList = new ArrayList<>();

            for (int i = 0; i < folioInvestmentList.size(); i++) {
                folioList.add(folioInvestmentList.get(i).getFolioNo());
            }

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item, folioList));
            popup.setAnchorView(folioNo);
            popup.setModal(true);

            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> showAlertAdapter, View view, int i, long l) {
                    // The chosen folio number is trimmed before it is placed in the field.
                    folioNo.setText(folioInvestmentList.get(i).getFolioNo().trim());
                    popup.dismiss();
                }
            });

            int width = getResources().getDimensionPixelSize(R.dimen._110sdp);
            popup.setWidth(width);
            popup.show();
        }
    }

    /**
     * Fills the scheme, client and logo fields from objScheme, which must be non-null. The minimum
     * starts as the redemption amount, matching the default amount tab. In modify or portfolio
     * mode it also prefills, locks and requests the frequencies.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName() + "-" + objScheme.getSchemeType());
        schemeNav.setText(String.valueOf(objScheme.getNAVValue()));
        lblMinAmount.setText("Min Redemption");
        minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());

        if (euinDetailObj != null) {
            euin.setText(euinDetailObj.getEUIN());
        }

        isin.setText(objScheme.getISIN());
        if (selectedClient != null) {
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(selectedClient.getClientName());
        }

        // Shows "NA" when the scheme has no dividend option value.
        option.setText(objScheme.getIsDividen() != null ? objScheme.getIsDividen() : "NA");

        // The logo URL is the base URL plus the AMC code with spaces turned into hyphens and
        // ".png" added. A code "X Y" gives ".../X-Y.png".
        Uri logoUriPath = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImg.setImageURI(logoUriPath);

        if (objAmoOrder != null) {
            // The order's tenure is truncated to an integer, so 12.0 becomes "12". Setting this
            // text also moves the slider through the tenure watcher.
            tenureVal.setText(String.valueOf(new Double(objAmoOrder.getTenure()).intValue()));
            mEndDate.setText(Common.convertDate(objAmoOrder.getEndDate(), "MM/dd/yyyy"));
            mEdtDebtDt.setText(Common.convertDate(objAmoOrder.getStartDate(), "MM/dd/yyyy"));
            folioNo.setText(objAmoOrder.getFolioNo());
            folioNo.setEnabled(false);
            mEndDate.setEnabled(false);
            mEdtDebtDt.setEnabled(false);
            folioNo.setText(objAmoOrder.getFolioNo());
            // The amount is truncated to a whole number, so 1500.75 shows as "1500".
            mEdtAmountorunit.setText(String.valueOf(new Double(objAmoOrder.getAmount()).longValue()));
            // The listener is detached before checking the box, so prefilling doesn't trigger
            // getSIPdates or clear the prefilled dates.
            if (objAmoOrder.getGenrateToday().equalsIgnoreCase("y")) {
                mGenerateToday.setOnCheckedChangeListener(null);
                mGenerateToday.setChecked(true);
            }

            // A positive amount selects the amount tab. Otherwise the order is shown in units. In
            // modify mode, the tab listener's objAmoOrder check leaves this prefilled value in
            // place.
            if (objAmoOrder.getAmount() > 0) {
                amountFilter();
                mEdtAmountorunit.setText(String.valueOf(new Double(objAmoOrder.getAmount()).longValue()));
                mEdtSellType.setCurrentTab(element_one);
            } else {
                unitFilter();
                mEdtAmountorunit.setText(String.valueOf(objAmoOrder.getUnits()));
                mEdtSellType.setCurrentTab(element_two);
            }

            mGenerateToday.setEnabled(false);
            mEdtAmountorunit.setEnabled(false);
            // Frequencies are requested here once for the modify path, where getEUINNumber calls
            // setDataFromISIN instead of getFrequency.
            if (lstSchemeFrequency == null) {
                getFrequency();
            }
            tenureVal.setEnabled(false);
            element_one.setEnabled(false);
            element_two.setEnabled(false);
        }
        // A holding fixes the folio, and the frequencies are loaded if they haven't been yet.
        if (objComFolio != null) {
            folioNo.setText(objComFolio.getFolioNo());
            folioNo.setEnabled(false);

            if (lstSchemeFrequency == null) {
                getFrequency();
            }
        }
    }

    /**
     * Looks up the scheme that objScheme is still missing. An existing order uses its token
     * through Common with transaction type "R". A holding sends its UCC, "R" and its ISIN to
     * GetSchemeByISIN. Both paths take the first scheme returned and call setData.
     */
    public void setDataFromISIN() {
        if (objAmoOrder != null) {
            String isin = objAmoOrder.getToken();

            Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "R", isin, new Interface_methods.setSchemeListener() {
                @Override
                public void setSchemeList(ArrayList<SchemeDetails> lstSchemes) {
                    if (lstSchemes != null) {
                        objScheme = lstSchemes.get(0);
                        setData();
                    } else {
                        showMessageDialog("No Reocrds found");
                    }
                }
            });
        } else {
            // The progress overlay is dismissed in both the failure and the response callbacks.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            Map<String, String> hashMap = new HashMap<>();

            EncryptionDecryption objEncyptDecrypt = new EncryptionDecryption();

            // Each form value is encrypted with encryptAsBase64 before it is sent.
            hashMap.put("RequestedBy", objEncyptDecrypt.encryptAsBase64(objComFolio.getUCC()));
            hashMap.put("TransactionType", objEncyptDecrypt.encryptAsBase64("R"));
            hashMap.put("SearchString", objEncyptDecrypt.encryptAsBase64(objComFolio.getISIN()));

            NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISIN", "SWPOrderFragment");
            // A Retrofit instance is built for this single call, with the header-bearing client
            // from Common and the Gson converter.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.SchemeByISIN listener = retrofit.create(Interface_methods.SchemeByISIN.class);
            Call<MyRetro> call = listener.getAllData(hashMap);

            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    mProgressHUD.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro retro = response.body();

                        // A status of "s" (any case) means success. Any other status shows the
                        // server's message in a dialog that can't be cancelled, and its OK leaves
                        // the screen.
                        if (retro.getMyStatus().equalsIgnoreCase("s")) {

                            if (retro.getData().getSCHEMEISIN() != null && retro.getData().getSCHEMEISIN().size() > 0) {
                                ArrayList<SchemeDetails> objSchemeList = retro.getData().getSCHEMEISIN();
                                objScheme = objSchemeList.get(0);
                                setData();
                            } else {
                                showMessageDialog("No records found");
                            }
                        } else {
                            alertDialog = MessageDialogFragment.newInstance(retro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            alertDialog.setCancelable(false);
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    } else {
                        // An unsuccessful HTTP response is only logged, so the form stays without
                        // scheme data.
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                }
            });
        }
    }

    /**
     * Computes the end date from selectedStartDate, the tenure and the frequency. An empty tenure
     * or no frequency clears the end date. If no start date was picked, the end date is left as it
     * is, and parse errors are swallowed.
     */
    public void setEndDate() {
        if (!tenureVal.getText().toString().equalsIgnoreCase("") && selectedSchemeFrequency != null) {
            try {
                if (selectedStartDate != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                    Date fromDate = formatter.parse(selectedStartDate);
                    // tenure_type starts at 1 and is replaced by the Common constant for whichever
                    // frequency name matches. The branches below then use it as a step count.
                    int tenure_type = 1;
                    Calendar c = Calendar.getInstance();
                    c.setTime(fromDate);

                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        tenure_type = Common.tenure_monthly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        tenure_type = Common.tenure_quaterly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                        tenure_type = Common.tenure_half_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        tenure_type = Common.tenure_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        tenure_type = Common.tenure_weekly;
                    }
                    // Weekly adds (tenure + tenure_type − 1) weeks, and both weekly branches do
                    // the same thing.
                    if (tenure_type == 1 && selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        c.add(Calendar.WEEK_OF_YEAR, (Integer.parseInt(tenureVal.getText().toString()) + tenure_type) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        c.add(Calendar.WEEK_OF_YEAR, (Integer.parseInt(tenureVal.getText().toString()) + tenure_type) - 1);
                    }
                    else if (tenure_type == 1 && !selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // A frequency that matches none of the five names keeps tenure_type 1 and
                        // lands here. This branch adds tenure − 1 days.
                        c.add(Calendar.DATE, Integer.parseInt(tenureVal.getText().toString()) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        // Quarterly adds tenure × tenure_type months.
                        c.add(Calendar.MONTH, Integer.parseInt(tenureVal.getText().toString()) * tenure_type);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        // Yearly adds tenure - 1 years.
                        c.add(Calendar.YEAR, Integer.parseInt(tenureVal.getText().toString()) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Monthly adds (tenure + tenure_type − 1) months.
                        c.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString())+ tenure_type)-1);
                    } else {
                        // The remaining case, including half-yearly, adds (tenure − 1) ×
                        // tenure_type months.
                        c.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString()) - 1) * tenure_type);
                    }

                    // One day is taken off only for weekly, quarterly and monthly. Yearly, for
                    // example, keeps the same calendar day: a tenure of 3 ends two years after the
                    // start.
                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly) || selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly) ||
                            selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        c.add(Calendar.DATE, -1);
                    }



                    Date toDate = c.getTime();
                    // The date is formatted with dateFormat_ddMMyyyy and passed through
                    // Common.convertDate with that same pattern before being shown.
                    mEndDate.setText("" + Common.convertDate(formatter.format(toDate), Common.dateFormat_ddMMyyyy));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mEndDate.setText("");
        }
    }

    /**
     * Builds the horizontal frequency selector. Picking an item stores it as
     * selectedSchemeFrequency, reveals the date and tenure section, sets the slider's maximum and
     * the min/max labels, clears the debit date and refetches the allowed dates for the new
     * frequency.
     */
    public void setFrequencyAdapter() {
        mFrequencyAdapter = new FrequecyListAdapter(lstSchemeFrequency, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object dtVal) {

            }

            @Override
            public void setObject(Object obj) {
                selectedSchemeFrequency = (SchemeFrequencyDetails) obj;
                date_tenure_swp_layout.setVisibility(View.VISIBLE);
                // The SeekBar only gets a maximum. The minimum is enforced in onProgressChanged.
                tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                tenureView.setEnabled(true);
                minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
                maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
                mEdtDebtDt.setText("");
                getSIPdates();
            }
        });

        frequencyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // An index of -1 leaves nothing preselected for a new order. In modify mode, the order's
        // frequency is matched case-insensitively and preselected.
        int index = -1;
        if (objAmoOrder != null) {
            for (int i = 0; i < lstSchemeFrequency.size(); i++) {
                if (lstSchemeFrequency.get(i).getSIPFrequency().equalsIgnoreCase(objAmoOrder.getSIPFrequency())) {
                    selectedSchemeFrequency = lstSchemeFrequency.get(i);
                    index = i;
                    break;
                }
            }
        }
        mFrequencyAdapter.setSelectedPosition(index);

        if (objAmoOrder != null) {
            // Modify mode passes "modify" to the adapter, keeps the slider locked and replaces the
            // shown minimum with the frequency's minimum installment amount.
            mFrequencyAdapter.setFrom("modify");
            tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
            tenureView.setEnabled(false);
            minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
            maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
            minAmount.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentAmount()));
        }
        frequencyView.setAdapter(mFrequencyAdapter);
    }

    /**
     * Builds a twelve-step showcase tour stored under the id "SWPOrderGuidance", after first
     * scrolling to the top. isForce clears the stored progress so the help button can replay it.
     */
    public void setGuide(boolean isForce) {
        mNestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        if (isForce) {
            new PrefsManager(getActivity(), "SWPOrderGuidance").resetShowcase();
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "SWPOrderGuidance");
        mSequence.setConfig(config);
        if (getActivity() != null) {
            mNestedScrollView.smoothScrollTo(0, 0);
            MaterialShowcaseView view1 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme),
                    "Click on the drawer to see complete details of the selected scheme").withCircleShape().build();
            mSequence.addSequenceItem(view1);
            mSequenceItemsList.add(view1);
            // After the first step is dismissed, the scheme details open and then close again
            // after 1000 ms.
            view1.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    Common.expand(schemeDetailLayout);
                    expandScheme.setRotation(90f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Common.collapse(schemeDetailLayout);
                            expandScheme.setRotation(270f);
                        }
                    }, 1000);
                }

                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                }
            });

            MaterialShowcaseView view2 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.folioNo),
                    "Select an existing folio or enter folio").setTitleText("Folio No.").build();
            mSequence.addSequenceItem(view2);
            mSequenceItemsList.add(view2);


            MaterialShowcaseView view3 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.sellType),
                    "Consider Amount or Units while selling").build();
            mSequence.addSequenceItem(view3);
            mSequenceItemsList.add(view3);
            // After the amount/units step, the page scrolls down to the bottom of the terms
            // layout. The later steps point at views lower on the page.
            view3.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    mNestedScrollView.scrollTo(0, getActivity().findViewById(R.id.termsLayout).getBottom());
                }

                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                }
            });


            MaterialShowcaseView view4 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutAmountUnit),
                    "Enter transfer Amount or Units as per the type chosen").build();
            mSequence.addSequenceItem(view4);
            mSequenceItemsList.add(view4);

            MaterialShowcaseView view5 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.frequencyView),
                    "Choose frequency of SWP").build();
            mSequence.addSequenceItem(view5);
            mSequenceItemsList.add(view5);

            MaterialShowcaseView view6 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.startToday),
                    "Start your Investment today itself").build();
            mSequence.addSequenceItem(view6);
            mSequenceItemsList.add(view6);


            MaterialShowcaseView view7 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutsipDate),
                    "Choose your debit date").build();
            mSequence.addSequenceItem(view7);
            mSequenceItemsList.add(view7);


            MaterialShowcaseView view8 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.manualTenureEntry),
                    "Enter the tenure of Investment manually").build();
            mSequence.addSequenceItem(view8);
            mSequenceItemsList.add(view8);


            MaterialShowcaseView view9 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.sliderTenureEntry),
                    "Or enter the tenure using slider").build();
            mSequence.addSequenceItem(view9);
            mSequenceItemsList.add(view9);


            MaterialShowcaseView view10 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutEndDate),
                    "End date auto calculated").build();
            mSequence.addSequenceItem(view10);
            mSequenceItemsList.add(view10);


            MaterialShowcaseView view11 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout),
                    "Need to accept Terms & Conditions").build();
            mSequence.addSequenceItem(view11);
            mSequenceItemsList.add(view11);


            MaterialShowcaseView view12 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit),
                    "Finalise and submit your order").build();
            mSequence.addSequenceItem(view12);
            mSequenceItemsList.add(view12);

            // Starts the sequence. With the stored id, steps already completed are not shown
            // again.
            mSequence.start();
        }
    }

    /**
     * Sends the SWP order. An empty type with the "Submit Order" label gives Fresh. An empty type
     * with "Modify Order" gives Modify. Any other case, including "delete", gives Cancel. The base
     * fields come from Common.getTradeMap, and the SWP fields below are added with each value
     * encrypted.
     */
    public void setOrderData(String type) {
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        EncryptionDecryption objEncyptDecrypt = new EncryptionDecryption();

        String tranType = "SWP";
        String orderType;

        if (type.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Submit Order")) {
            orderType = "Fresh";
        } else if (type.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Modify Order")) {
            orderType = "Modify";
        } else {
            orderType = "Cancel";
        }

        HashMap<String, String> hashMap = Common.getTradeMap(getActivity(), orderType, objScheme, selectedClient, tranType, euinDetailObj);
        AMOOrder objAmo = objAmoOrder;

        // The start and end dates are taken from the field text and converted for the API with the
        // dateFormat_ddMMyyyy pattern.
        hashMap.put("StartDate", objEncyptDecrypt.encryptAsBase64(Common.convertDateForAPI(mEdtDebtDt.getText().toString(), Common.dateFormat_ddMMyyyy)));
        hashMap.put("Tenure", objEncyptDecrypt.encryptAsBase64(tenureVal.getText().toString()));
        hashMap.put("SIPFrequency", objEncyptDecrypt.encryptAsBase64(selectedSchemeFrequency.getSIPFrequency()));
        // In modify mode, SIPDate is the part of the prefilled debit date text before the first
        // space. For a new order it is the sipDate the picker set.
        hashMap.put("SIPDate", objEncyptDecrypt.encryptAsBase64(objAmoOrder != null ? mEdtDebtDt.getText().toString().split(" ")[0] : sipDate));
        hashMap.put("EndDate", objEncyptDecrypt.encryptAsBase64(Common.convertDateForAPI(mEndDate.getText().toString(), Common.dateFormat_ddMMyyyy)));
        hashMap.put("FolioNo", objEncyptDecrypt.encryptAsBase64(folioNo.getText().toString()));
        // Sends the chosen account number with the bank name and IFSC recorded by the spinner
        // callback.
        hashMap.put("BankAccNo", objEncyptDecrypt.encryptAsBase64(selected_account_no));
        hashMap.put("BankIFSC", objEncyptDecrypt.encryptAsBase64(bankifsc));
        hashMap.put("BankName", objEncyptDecrypt.encryptAsBase64(bankname));
        hashMap.put("GenerateToday", objEncyptDecrypt.encryptAsBase64(mGenerateToday.isChecked() ? "Y" : "N"));

        // Only one of Units and Amount carries the typed value, and the other is sent as "0".
        if (redeemType.toString().equalsIgnoreCase("units")) {
            hashMap.put("Units", objEncyptDecrypt.encryptAsBase64(mEdtAmountorunit.getText().toString()));
            hashMap.put("Amount", objEncyptDecrypt.encryptAsBase64("0"));
        } else {
            hashMap.put("Units", objEncyptDecrypt.encryptAsBase64("0"));
            hashMap.put("Amount", objEncyptDecrypt.encryptAsBase64(mEdtAmountorunit.getText().toString()));
        }

        // Existing orders also send their transaction id, plus an "AMO" marker when the order's
        // status is AMO.
        if (objAmoOrder != null) {
            hashMap.put("TransactionID", objEncyptDecrypt.encryptAsBase64(String.valueOf(objAmo.getTxnID())));
            if (objAmo.getStatus().equalsIgnoreCase("AMO")) {
                hashMap.put("AMO", objEncyptDecrypt.encryptAsBase64("AMO"));
            }
        }

        NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormal", "SWPOrderFragment");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();

        Interface_methods.PlaceOrderNormal listener = retrofit.create(Interface_methods.PlaceOrderNormal.class);
        Call<MyRetro> call = listener.setPlaceOrderNormal(hashMap);

        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));

                // A network failure shows the throwable's message and leaves the form in place.
                alertDialog = MessageDialogFragment.newInstance(t.getMessage(), "OK", "",
                        true, false, new Interface_methods.messageDialogButton() {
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
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }

            }

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }

                if (response.isSuccessful()) {
                    MyRetro retro = response.body();

                    // On success the server's message is shown. For a non-empty type, the first
                    // order-failure summary's message replaces it when one is present.
                    if (retro.getMyStatus().equalsIgnoreCase("s")) {
                        String message = retro.getMessage();
                        if (!type.isEmpty()) {
                            if (retro.getData() != null && retro.getData().getOrderFailureSummary().size() > 0) {
                                message = ((OrderFailureSummary) retro.getData().getOrderFailureSummary().get(0)).getMessage();
                            }
                        }

                        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                // OK restarts MainActivity with the task cleared and "for" set to
                                // "stp_swp".
                                startActivity(new Intent(getActivity(), MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "stp_swp"));
                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                        Bundle bundle = new Bundle();
                        String actionName;
                        // Any type other than "delete", including a Cancel sent through the
                        // "Cancel Order" label, is logged as "MF_SWP_Order_Placed" with the scheme
                        // code.
                        if (!type.equalsIgnoreCase("delete")) {
                            bundle.putString("MF_SWP_Scheme_Code", objScheme.getSchemeCode());
                            bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                            actionName = "MF_SWP_Order_Placed";
                        } else {
                            bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                            actionName = "MF_SWP_Order_Cancelled";
                        }
                        AnalyticsFirebase.setFirebaseEvents(actionName, bundle);

                    } else {
                        // A non-success status shows the server message, and the user stays on the
                        // form.
                        alertDialog = MessageDialogFragment.newInstance(retro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                } else {
                    // An unsuccessful HTTP response is only logged. The progress overlay was
                    // already dismissed above.
                    Log.e("onResponse", "FAILURE" + response.body());
                }
            }
        });
    }

    /**
     * Shows a one-button dialog. Its OK also leaves the screen when the message contains "No
     * Record", matched case-sensitively.
     */
    public void showMessageDialog(final String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
                if (message.contains("No Record")) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    // Checks that the selected start date is not before today.
    public boolean validateDate() {
        // Today's date is formatted and parsed again with the same pattern, which drops its time
        // so the two dates compare by day. A start date before today fails. Any exception,
        // including a null selectedStartDate, is swallowed and the check passes.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
            Date startdate = formatter.parse(selectedStartDate);
            Date todayDate = formatter.parse(formatter.format(new Date()));

            if (startdate.before(todayDate)) {
                showMessageDialog("Start Date should not be previous date");
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
