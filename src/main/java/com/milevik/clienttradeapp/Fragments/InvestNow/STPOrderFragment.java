/*
 * Runs the checkout screen for an STP order. The screen handles three cases: a fresh order from a
 * scheme, an existing order that can only be cancelled, and an order started from a portfolio
 * folio. onCreateView inflates the shared checkout layout plus the STP sub-layout and then asks
 * for the EUIN. That callback either rebuilds the source and target schemes from the server
 * (existing order or folio) or just loads the client's folios. Choosing a target scheme comes back
 * through onActivityResult and loads frequencies; picking a frequency loads the allowed start
 * dates; the start date and tenure then feed setEndDate. Fields such as objScheme, toSchemeObj,
 * selectedSchemeFrequency and selectedStartDate hold these choices until setOrderData encrypts
 * them into one order request, and a showcase tour explains the form.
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.FrequecyListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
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

/**
 * The fragment is its own click listener: every view registered in setListenerstToViews lands in
 * onClick, which branches on the view ID.
 */
public class STPOrderFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    /**
     * objScheme is the source scheme the money moves out of. toSchemeObj is the target scheme, set
     * either from the selection screen's result or by matching the order's switch scheme code.
     */
    private SchemeDetails objScheme,toSchemeObj;
    /**
     * Filled asynchronously by getEUINNumber, so it can still be null when setData runs or when it
     * is handed to Common.getTradeMap.
     */
    private EUINDetail euinDetailObj;
    private EditText mEdtamount, mEdtDebtDt,minPurAmt,folioNo,tenureVal,mToScheme,mEndDate;
    private TextView schemeName, schemeNav, cuttoff, settlementType, schemeCode,isin, euin,maxVal,minVal,clientCode,clientName,checkOutLbl,minAmount,option,lblMinAmount;
    private TextView termsConditions;
    private CheckBox chk_box_term,mGenerateToday;
    private Button btnsubmit,deleteOrder;
    private LinearLayout transationDetail,amount_minimumpurchase_layout,frequency_layout,date_tenure_layout;
    private SchemeFrequencyDetails selectedSchemeFrequency;
    private ImageView expandScheme, termsExpand,imgBack,mHelp;
    private boolean isExpand;
    private LinearLayout schemeDetailLayout;
    /**
     * selectedStartDate holds the picker's date after conversion and is what setEndDate,
     * validateDate and setOrderData parse. sipDt is its text before the first space. selectedDtVal
     * is the raw value the picker reported, passed back in so a reopened picker shows the same
     * choice.
     */
    private String selectedStartDate, sipDt,selectedDtVal;
    private SeekBar tenureView;
    private SipDatePickerDialogFragment sipDtFragment;
    /**
     * Starts empty so the date picker can be opened before any dates have arrived; getSIPdates
     * replaces it only with a non-empty list.
     */
    private ArrayList<SIPDates> lstSchemeDates = new ArrayList<>();
    /**
     * Frequencies returned for the current target scheme; setFrequencyAdapter binds this list and
     * searches it for an existing order's frequency.
     */
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    private RecyclerView frequencyView;
    private FrequecyListAdapter mFrequencyAdapter;
    /**
     * Every dialog on this screen is stored here, so each new dialog overwrites the field. The
     * button callbacks dismiss whichever dialog the field holds when they run.
     */
    private MessageDialogFragment alertDialog;
    private ProgressHUD mProgressHUD;
    /**
     * objAmoOrder and objComFolio select the screen mode; both stay null for a fresh order started
     * from a scheme.
     */
    private AMOOrder objAmoOrder;
    private ComprehensivePortFolio objComFolio;
    private SimpleDraweeView typeImg;
    /**
     * Characters rejected by the folio number input filter in setListenerstToViews.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";
    private GroupMemberUCCAccess selectedClient;
    /**
     * Stays null until getFolioNo's callback stores a list. Several methods test it for null to
     * avoid fetching folios twice.
     */
    private ArrayList<FolioUnits> folioInvestmentList;
    private NestedScrollView mNestedScrollView;
    private MaterialShowcaseSequence mSequence;
    /**
     * Keeps each showcase view added by setGuide so onDestroyView can take them off the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            selectedClient = (GroupMemberUCCAccess) getArguments().getSerializable("client");
            if(getArguments().getSerializable("AMOOrder") != null)
            {
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            }
            if(getArguments().getSerializable("compFolio") != null)
            {
                objComFolio = (ComprehensivePortFolio) getArguments().getSerializable("compFolio");
            }
        }
    }

    /**
     * Public no-argument constructor, needed because the framework recreates fragments by
     * reflection and restores their state through the arguments bundle.
     */
    public STPOrderFragment() {

    }

    /**
     * Opens the screen on an existing order. The presence of the order alone switches
     * initializaViews and setData into the locked, cancel-only layout.
     */
    public static STPOrderFragment newInstance(AMOOrder order,boolean isModify,GroupMemberUCCAccess clientobj) {
        STPOrderFragment fragment = new STPOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AMOOrder", order);
        bundle.putSerializable("client", clientobj);
        bundle.putBoolean("isModify", isModify);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the screen from a portfolio folio. The folio number is prefilled and locked, and the
     * source scheme is looked up by the folio's ISIN in setDataFromISIN.
     */
    public static STPOrderFragment newInstance(ComprehensivePortFolio folio,GroupMemberUCCAccess clientobj) {
        STPOrderFragment fragment = new STPOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("compFolio", folio);
        bundle.putSerializable("client", clientobj);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts only the client into the arguments.
     */
    public static STPOrderFragment newInstance(OrderBook order, boolean isModify, GroupMemberUCCAccess clientobject) {
        STPOrderFragment fragment = new STPOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("client", clientobject);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens a fresh order on a known scheme, so onCreateView can call setData immediately without
     * any scheme lookup.
     */
    public static STPOrderFragment newInstance(SchemeDetails schemeObj, long invAmount, GroupMemberUCCAccess clientobj) {
        STPOrderFragment fragment = new STPOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Scheme", schemeObj);
        bundle.putLong("Amount", invAmount);
        bundle.putSerializable("client", clientobj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_checkoutpage, container, false);
            initializaViews();
            setListenerstToViews();
            // The EUIN callback decides which lookups follow (scheme rebuild or folio list), so
            // this call starts every asynchronous chain on the screen.
            getEUINNumber();
            // Only a fresh order has objScheme at this point; in the other modes setData is called
            // once the server has returned the scheme.
            if(objScheme != null)
            {
                setData();
            }

        }

        return mRootView;
    }

    private void initializaViews() {
        transationDetail = mRootView.findViewById(R.id.transationDetail);
        // The STP-specific fields live in fragment_stp, which is added inside the shared
        // transationDetail container. The findViewById calls below can only reach those fields
        // because this addView happens first.
        LinearLayout subLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stp, null, false);
        transationDetail.addView(subLayout);
        minPurAmt = mRootView.findViewById(R.id.minPurAmt);
        mToScheme = mRootView.findViewById(R.id.toScheme);
        deleteOrder = (Button) mRootView.findViewById(R.id.btnDelete);
        mEdtDebtDt = (EditText) mRootView.findViewById(R.id.sipDate);
        frequencyView = mRootView.findViewById(R.id.frequencyView);
        btnsubmit = mRootView.findViewById(R.id.btnSubmit);
        mEdtamount = mRootView.findViewById(R.id.edtAmount);
        chk_box_term = mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = mRootView.findViewById(R.id.folioNo);
        schemeName = mRootView.findViewById(R.id.schemeName);
        clientName = mRootView.findViewById(R.id.clientName);
        clientCode = mRootView.findViewById(R.id.clientCode);
        schemeNav = mRootView.findViewById(R.id.schemeNav);
        mEndDate = mRootView.findViewById(R.id.endDate);
        mGenerateToday = mRootView.findViewById(R.id.generateToday);
        minAmount = mRootView.findViewById(R.id.minAmount);
        cuttoff = mRootView.findViewById(R.id.cuttoffTime);
        settlementType = mRootView.findViewById(R.id.settlementType);
        schemeCode = mRootView.findViewById(R.id.schemeCode);
        euin = mRootView.findViewById(R.id.euin);
        isin = mRootView.findViewById(R.id.isin);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        imgBack = mRootView.findViewById(R.id.imgBack);

        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        schemeDetailLayout = mRootView.findViewById(R.id.schemeDetailLayout);
        minVal = mRootView.findViewById(R.id.minVal);
        maxVal = mRootView.findViewById(R.id.maxVal);
        tenureView =  mRootView.findViewById(R.id.tenureSeekbar);
        tenureVal =  mRootView.findViewById(R.id.tenureVal);

        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        option = mRootView.findViewById(R.id.option);
        typeImg = mRootView.findViewById(R.id.typeImg);
        amount_minimumpurchase_layout = mRootView.findViewById(R.id.amount_minimumpurchase_layout);
        frequency_layout = mRootView.findViewById(R.id.frequency_layout);
        date_tenure_layout = mRootView.findViewById(R.id.date_tenure_layout);
        checkOutLbl.setText("CHECKOUT - STP");
        // Made non-focusable so a tap reaches onClick and opens the date picker instead of a
        // keyboard.
        mEdtDebtDt.setFocusable(false);
        folioNo.setText("");
        // The slider stays disabled until a frequency supplies its minimum and maximum installment
        // counts.
        tenureView.setEnabled(false);

        // Read-only: the value is always copied from the target scheme's minimum purchase amount.
        minPurAmt.setFocusable(false);

        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);


        // For an existing order the submit button is relabelled but hidden, so the delete button,
        // which cancels the order, is the only action offered.
        if(objAmoOrder != null)
        {
            btnsubmit.setText("Modify Order");
            btnsubmit.setVisibility(View.GONE);
            folioNo.setEnabled(false);
            deleteOrder.setVisibility(View.VISIBLE);
        }

        // The start dates offered depend on the generate-today flag sent by getSIPdates. Toggling
        // the box therefore refetches the dates once a frequency is chosen, and clears the debit
        // date, end date and sipDt so a new date must be picked.
        mGenerateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (selectedSchemeFrequency != null)
                    getSIPdates();
                mEdtDebtDt.setText("");
                mEndDate.setText("");
                sipDt = "";
            }
        });

    }

    private void setListenerstToViews() {
        btnsubmit.setOnClickListener(this);
        mEdtDebtDt.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mToScheme.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);

        // The slider and the tenure text field mirror each other; each one updates the other and
        // then recalculates the end date.
        tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Without a frequency there is no minimum to enforce and no end date to compute.
                if (selectedSchemeFrequency == null)
                    return;

                // Keep the slider from going below the minimum number of installments
                if (i < selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()) {
                    // Moving the progress to the minimum calls this listener again with that
                    // minimum, and that second call fills the text and the end date. For example,
                    // with a minimum of 6, dragging to 3 snaps the slider to 6 and the text shows
                    // 6.
                    tenureView.setProgress(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers());
                    return;
                } else {
                    // Writing the text fires afterTextChanged, which sets the same progress again;
                    // a ProgressBar ignores an unchanged progress, so the two listeners do not
                    // loop.
                    tenureVal.setText(String.valueOf(i));
                    // Keeps the cursor at the end of the number just written.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A typed value below the minimum puts the slider at the minimum, and SeekBar
                // clamps values above its max. Example with a minimum of 6: typing 4 moves the
                // slider to 6, and the progress callback then rewrites the text to 6, unless the
                // slider was already at 6, in which case no callback fires and 4 stays.
                if (!tenureVal.getText().toString().isEmpty() && selectedSchemeFrequency != null) {
                    tenureView.setProgress(Integer.parseInt(tenureVal.getText().toString()) < selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() ? selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() : Integer.parseInt(tenureVal.getText().toString()));
                }
            }
        });

        // A tap on the folio field's right-hand drawable opens the folio popup instead of placing
        // the cursor.
        DrawableClickListener.RightDrawableClickListener rightDrawableClickListener = new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        };
        folioNo.setOnTouchListener(rightDrawableClickListener);

        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    @Nullable
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The inserted text is rejected when it appears inside blockCharacterSet,
                        // so a single typed character such as '#' is dropped. Returning null keeps
                        // the input unchanged.
                        if (source != null && blockCharacterSet.contains(("" + source))) {
                            return "";
                        }
                        return null;
                    }
                },
                new InputFilter.LengthFilter(20)
        };

        // The character filter and the 20-character limit replace any filters set on the folio
        // field in the layout.
        folioNo.setFilters(filters);

    }

    public void getEUINNumber() {
        // Common.getEUINNumber reports either an error message, shown as a dialog, or the EUIN
        // details, which then decide the next lookup.
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setFalseEUINResponse(String msg) {
                Common.showDialog(msg, getActivity());
            }

            @Override
            public void setTrueEUINResponse(EUINDetail euinDetail) {
                euinDetailObj = euinDetail;
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }
                // An existing order or a folio has to rebuild its schemes from the server; a fresh
                // order only needs the client's folios for the scheme it was opened with.
                if(objAmoOrder != null || objComFolio != null)
                {
                    setDataFromISIN();
                }
                else {
                    if (folioInvestmentList == null)
                        getFolioNo();
                }
            }
        });
    }

    public void getFolioNo() {
        // Uses objScheme's ISIN, so objScheme must already be set. The list is kept only to feed
        // the popup in openFolioList.
        Common.getFolioList(getActivity(), selectedClient.getClientCode(), selectedClient.getUCC(), objScheme.getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> fList) {
                folioInvestmentList = fList;
                Log.e("Folio List=>","=>"+folioInvestmentList.size());
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Opens the target-scheme selection with the source scheme and an STPIN transaction type.
        // The request code 2005 matches the check in onActivityResult. The fragment is swapped
        // with replace and addToBackStack, and on return the cached root view is reused.
        if (view.getId() == R.id.toScheme) {

            Fragment fragment = new Scheme4SwitchiINFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "switch");
            bundle.putString("TxnType", "STPIN");
            bundle.putSerializable("scheme", objScheme);
            fragment.setArguments(bundle);
            fragment.setTargetFragment(this, 2005);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rlMain, fragment, fragment.toString());
            transaction.addToBackStack(STPOrderFragment.class.getName());
            transaction.commit();

        } else if (view.getId() == R.id.sipDate) {
            // Dates are fetched per frequency in getSIPdates, so the picker is refused until a
            // frequency is chosen.
            if (selectedSchemeFrequency != null) {
                sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, lstSchemeDates, null, new Interface_methods.setClickObject() {
                    @Override
                    public void setDtObject(Object o) {
                        selectedDtVal = (String) o;
                    }

                    @Override
                    public void setObject(Object o) {
                        Log.e("=>", "=>" + o.toString());
                        // The selected value is converted with dateFormat_ddMMyyyy_FD. sipDt keeps
                        // only the text before the first space, for the SIPDate request field.
                        selectedStartDate = Common.convertDate(o.toString(),Common.dateFormat_ddMMyyyy_FD);
                        sipDt = selectedStartDate.split(" ")[0];
                        mEdtDebtDt.setText(Common.convertDate(o.toString(),Common.dateFormat_ddMMyyyy_FD));
                        // A new start date moves the end date, so it is recalculated straight
                        // away.
                        setEndDate();
                    }
                });
                sipDtFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            } else {
                showMessageDialog("Kindly select frequency to proceed");
            }

        } else if (view.getId() == R.id.btnSubmit) {
            // The checks run in a fixed order and each failure shows one dialog and stops there.
            // The folio check is skipped while the button reads Cancel Order.
            if (!(folioNo.getText().toString().trim().length() > 0) && !btnsubmit.getText().toString().equalsIgnoreCase("Cancel Order")) {
                showMessageDialog("Please enter folio number.");
            } else if (toSchemeObj == null) {
                showMessageDialog("Please select to scheme");
            } else if (selectedSchemeFrequency == null) {
                showMessageDialog("Please select frequency");
            } else if (!(mEdtDebtDt.getText().toString().length() > 0)) {
                showMessageDialog("Debit date should not be blank");
            } else if (mEdtamount.getText().toString().trim().equalsIgnoreCase("")) {
                showMessageDialog("Amount should be greater than 0.");
            } else if (!mEdtamount.getText().toString().trim().equalsIgnoreCase("") && Double.parseDouble(mEdtamount.getText().toString()) < toSchemeObj.getMinPurAmt()) {
                showMessageDialog("Amount should be greater than equal to " + toSchemeObj.getMinPurAmt());
            } else if (Double.parseDouble(mEdtamount.getText().toString()) % toSchemeObj.getPurAmountMult() != 0) {
                showMessageDialog("Amount should be multiplier of " + toSchemeObj.getPurAmountMult());
            } else if (!(tenureVal.getText().toString().length() > 0)) {
                showMessageDialog("tenure should be greater than 0.");
            } else if (validateDate()==true) {

                if (chk_box_term.isChecked()) {

                    // A button reading Cancel Order asks for confirmation and then sends a cancel
                    // through setOrderData("delete").
                    if (btnsubmit.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        String cancel_order = getResources().getString(R.string.cancel_order);
                        alertDialog = MessageDialogFragment.newInstance(cancel_order, "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                setOrderData("delete");
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    } else {
                        if (!tenureVal.getText().toString().trim().equalsIgnoreCase("") && selectedSchemeFrequency!=null) {

                            if(!btnsubmit .getText().toString().equalsIgnoreCase(
                                    "Cancel Order")) {
                                // The tenure must lie within the frequency's installment range.
                                // With a range of 6 to 120, a tenure of 4 shows "Tenure should be
                                // between 6 and 120".
                                if (Double
                                        .parseDouble(tenureVal.getText()
                                                .toString().trim()) < selectedSchemeFrequency
                                        .getSIPMinimumInstallmentNumbers()  || Double
                                        .parseDouble(tenureVal.getText()
                                                .toString().trim()) > selectedSchemeFrequency
                                        .getSIPMaximumInstallmentNumbers()) {
                                    showMessageDialog("Tenure should be between "
                                            + selectedSchemeFrequency
                                            .getSIPMinimumInstallmentNumbers() + " and "
                                            + selectedSchemeFrequency
                                            .getSIPMaximumInstallmentNumbers());
                                } else {
                                    setOrderData("");
                                }
                            }
                        } else {
                            setOrderData("");
                        }

                    }
                } else {
                    showMessageDialog("Please check terms and conditions.");
                }
            }
        } else if (view.getId() == R.id.btnDelete) {

            // Cancelling an existing order checks only the terms box; none of the field checks
            // from the submit path run before the confirmation dialog.
            if (chk_box_term.isChecked()) {

                    String cancel_order = getResources().getString(R.string.cancel_order);
                    alertDialog = MessageDialogFragment.newInstance(cancel_order, "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                            setOrderData("delete");
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

            } else {
                showMessageDialog("Please accept terms and conditions.");
            }

        } else if (view.getId() == R.id.expandTerms) {
            // isExpand tracks the state: the collapsed terms show 2 lines with the arrow at 270
            // degrees, and the expanded terms show up to 25 lines with the arrow at 90 degrees.
            if (isExpand) {
                termsExpand.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand = false;
            } else {

                termsExpand.setRotation(90);
                isExpand = true;
                termsConditions.setMaxLines(25);
            }

        } else if (view.getId() == R.id.expandScheme) {

            // The layout's current visibility decides the direction, and the arrow rotation
            // follows the same 90/270 convention as the terms.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandScheme.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                expandScheme.setRotation(90);
            }

        } else if (view.getId() == R.id.imgBack) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (view.getId() == R.id.help_checkout) {
            // Passing true clears the stored "already seen" state, so the tour replays on demand.
            setGuide(true);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2005) {
            Log.e("Called", "=>");
            if (data != null) {
                toSchemeObj = (SchemeDetails) data.getExtras().getSerializable("scheme");
                mToScheme.setText(toSchemeObj.getSchemeName());
                getFrequency();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toSchemeObj != null) {
            mToScheme.setText(toSchemeObj.getSchemeName());
            minPurAmt.setText(String.valueOf(toSchemeObj.getMinPurAmt()));
            minPurAmt.setFocusable(false);
        }
        if (getActivity() != null) {
            // Logs the screen view only while the fragment is attached to an activity.
            AnalyticsFirebase.setFirebaseScreens("MF_STP_Order_Screen", getClass().getSimpleName());
        }
    }

    public void openFolioList() {
           // Does nothing until the folio list has arrived and is non-empty. The strings are built
           // in the same order as folioInvestmentList, so the clicked position indexes both lists.
           if (folioInvestmentList != null && folioInvestmentList.size() > 0) {
            final ArrayList<String> fListString = new ArrayList<>();
            for (int f = 0; f < folioInvestmentList.size(); f++) {
                fListString.add(folioInvestmentList.get(f).getFolioNo());
            }

            // ListPopupWindow List
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            // ListPopupWindow Adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item, fListString);
            popup.setAdapter(adapter);
            popup.setAnchorView(folioNo);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    folioNo.setText(folioInvestmentList.get(position).getFolioNo().trim());
                    popup.dismiss();
                }
            });
            popup.setWidth(getResources().getDimensionPixelSize(R.dimen._110sdp));
            popup.show();
        }
    }

    /**
     * Fills the header from objScheme. It is called from onCreateView for fresh orders, after the
     * folio-mode scheme lookup, and after the switch-scheme lookup for existing orders.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName() + "-" + objScheme.getSchemeType());
        schemeNav.setText(String.valueOf(objScheme.getNAVValue()));

        // The amount shown here is the source scheme's minimum redemption, not a purchase minimum.
        lblMinAmount.setText("Min Redemption");
        minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
        cuttoff.setText(objScheme.getRedCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());

        // Falls back to "NA" when the scheme carries no dividend option.
        option.setText(objScheme.getIsDividen() != null ? objScheme.getIsDividen() : "NA");
        if (euinDetailObj != null) {
            euin.setText(euinDetailObj.getEUIN());
        }

        isin.setText(objScheme.getISIN());

        if(selectedClient != null) {
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(selectedClient.getClientName());

        }
        // The AMC logo URL is the base URL plus the AMC code with spaces turned into hyphens, for
        // example "ABC Fund" becomes "ABC-Fund.png".
        Uri uri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImg.setImageURI(uri);

        // For an existing order, the stored tenure, dates, folio, amount and generate-today flag
        // are shown and every editable field is locked.
        if(objAmoOrder != null)
        {
            // intValue drops the fraction, so a stored tenure of 12.0 shows as 12.
            tenureVal.setText(String.valueOf((new Double(objAmoOrder.getTenure()).intValue())));
            mEndDate.setText(Common.convertDate(objAmoOrder.getEndDate(), "MM/dd/yyyy"));
            mEdtDebtDt.setText(Common.convertDate(objAmoOrder.getStartDate(), "MM/dd/yyyy"));
            folioNo.setText(objAmoOrder.getFolioNo());
            mToScheme.setEnabled(false);
            folioNo.setEnabled(false);
            mEndDate.setEnabled(false);
            mEdtDebtDt.setEnabled(false);
            // longValue truncates, so an amount of 2500.75 shows as 2500.
            mEdtamount.setText(String.valueOf(new Double(objAmoOrder.getAmount().doubleValue()).longValue()));
            mEdtamount.setEnabled(false);
            if (objAmoOrder.getGenrateToday().equalsIgnoreCase("y")){
                // The listener is removed before setChecked so that ticking the box does not
                // refetch dates or clear the debit and end dates just filled in.
                mGenerateToday.setOnCheckedChangeListener(null);
                mGenerateToday.setChecked(true);
            }
            mGenerateToday.setEnabled(false);
            // Frequencies can load only once the target scheme is known. getFrequency's callback
            // also fetches the folios, so a null folio list here means that chain has not run yet.
            if(folioInvestmentList == null && toSchemeObj != null) {
                getFrequency();

            }
            tenureVal.setEnabled(false);

        }
        else
        {
            // Outside order mode, the amount, frequency and date sections stay hidden until
            // getFrequency and a frequency click reveal them.
            amount_minimumpurchase_layout.setVisibility(View.GONE);
            frequency_layout.setVisibility(View.GONE);
            date_tenure_layout.setVisibility(View.GONE);
        }

        // Folio mode locks the folio number but still loads the folio list.
        if(objComFolio != null)
        {
            folioNo.setText(objComFolio.getFolioNo());
            folioNo.setEnabled(false);
            if(folioInvestmentList == null) {
                getFolioNo();
            }

        }

    }

    public void setDataFromISIN()
    {
        // The existing order's token is sent as the search string. Only the first scheme returned
        // is used, and the switch-scheme lookup that follows ends in setData.
        if(objAmoOrder != null)
        {
            String sISIN= objAmoOrder.getToken();
            Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "R", sISIN, new Interface_methods.setSchemeListener() {
                @Override
                public void setSchemeList(ArrayList<SchemeDetails> schemeList) {
                    if(schemeList != null)
                    {
                        objScheme = schemeList.get(0);
                        setSwitchDataFromISIN4SwitchIN();

                    }
                    else
                    {
                        showMessageDialog("No Reocrds found");
                    }
                }
            });
        }
        else
        {
            // Folio mode looks up the source scheme by the folio's ISIN. Each header value is
            // encrypted and base64-encoded before sending.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            Map<String, String> headerMap = new HashMap<>();
            EncryptionDecryption encryptionClass = new EncryptionDecryption();
            headerMap.put("RequestedBy", encryptionClass.encryptAsBase64(objComFolio.getUCC()));
            headerMap.put("TransactionType", encryptionClass.encryptAsBase64("R"));
            headerMap.put("SearchString", encryptionClass.encryptAsBase64(objComFolio.getISIN()));

            NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISIN", "STPOrderFragment");

            // A Retrofit client is built for each call, using the shared HTTP client from
            // Common.getRequestHeader.
            Interface_methods.SchemeByISIN schemeByISINCall = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.SchemeByISIN.class);
            Call<MyRetro> call = schemeByISINCall.getAllData(headerMap);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The progress dialog is closed before the response is inspected, so it goes
                    // away on every outcome.
                    mProgressHUD.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro resp = response.body();
                        // Status "s" means success. Only a non-empty SCHEMEISIN list sets
                        // objScheme and fills the screen; an empty list leaves the screen as it
                        // was.
                        if (resp.getMyStatus().equalsIgnoreCase("s")) {
                            if(resp.getData().getSCHEMEISIN() != null && resp.getData().getSCHEMEISIN().size() > 0)
                            {
                                ArrayList<SchemeDetails> schemeList = resp.getData().getSCHEMEISIN();
                                objScheme = schemeList.get(0);
                                setData();
                            }
                        } else {

                            // A non-success status shows the server's message, and OK returns to
                            // the previous screen.
                            alertDialog = MessageDialogFragment.newInstance(resp.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                        // A non-2xx response is only logged; the progress dialog has already been
                        // dismissed above.
                        Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    mProgressHUD.dismiss();

                }
            });
        }

    }



    /**
     * Looks up the target scheme of an existing order by its switch ISIN, sending the logged-in
     * user's ID with an FP transaction type.
     */
    public void setSwitchDataFromISIN4SwitchIN()
    {
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> headerMap = new HashMap<>();
        EncryptionDecryption encryptionClass = new EncryptionDecryption();
        headerMap.put("RequestedBy", encryptionClass.encryptAsBase64(new UserPreference(getActivity()).getUserID()));
        headerMap.put("TransactionType", encryptionClass.encryptAsBase64("FP"));
        headerMap.put("SearchString", encryptionClass.encryptAsBase64(objAmoOrder.getSwitchISIN()));

        NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISIN", "STPOrderFragment");

        Interface_methods.SchemeByISIN schemeByISINCall = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.SchemeByISIN.class);
        Call<MyRetro> call = schemeByISINCall.getAllData(headerMap);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                mProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    MyRetro resp = response.body();
                    if (resp.getMyStatus().equalsIgnoreCase("s")) {

                        if(resp.getData().getSCHEMEISIN() != null && resp.getData().getSCHEMEISIN().size() > 0)
                        {
                            // One ISIN can return several schemes, so rows are matched by the
                            // order's switch scheme code and the first match becomes toSchemeObj.
                            for(int i=0;i<resp.getData().getSCHEMEISIN().size();i++)
                            {
                                if(objAmoOrder.getSwitchSchemeCode().equalsIgnoreCase(resp.getData().getSCHEMEISIN().get(i).getSchemeCode()))
                                {
                                    mToScheme.setText(resp.getData().getSCHEMEISIN().get(i).getSchemeName());
                                    toSchemeObj  = resp.getData().getSCHEMEISIN().get(i);
                                    minPurAmt.setText(String.valueOf(toSchemeObj.getMinPurAmt()));
                                    break;
                                }
                            }
                        }
                        // setData runs even when no row matched. toSchemeObj then stays null, and
                        // setData skips getFrequency.
                        setData();

                    } else {
                        Log.e("STATUS", "=>" + resp.getMyStatus() + resp.getMessage());

                        alertDialog = MessageDialogFragment.newInstance(resp.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    Log.e("STATUS", "=>" + resp.getMyStatus() + resp.getMessage());
                } else {
                    Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                mProgressHUD.dismiss();
            }
        });
    }



    /**
     * Computes the end date from selectedStartDate, the tenure n and the frequency multiplier t,
     * then shows the result in the end-date field.
     */
    public void setEndDate() {

        // An empty tenure or no chosen frequency clears the end date.
        if (!tenureVal.getText().toString().equalsIgnoreCase("") && selectedSchemeFrequency!=null) {
            Date ed;
            try {
                // Without a start date the end date field is left as it was.
                if (selectedStartDate != null) {
                    SimpleDateFormat submittedDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                    Date stardDt = submittedDateFormat.parse(selectedStartDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(stardDt);

                    // The multiplier t stays 1 unless the frequency matches one of the Common
                    // frequency strings; those constants supply the multiplier.
                    int tenure_value = 1;

                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        tenure_value = Common.tenure_monthly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        tenure_value = Common.tenure_quaterly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                        tenure_value = Common.tenure_half_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        tenure_value = Common.tenure_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        tenure_value = Common.tenure_weekly;
                    }

                    // Both weekly branches add n + t - 1 weeks; the first applies when the weekly
                    // multiplier is 1.
                    if (tenure_value == 1 && selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        cal.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(tenureVal.getText().toString()) + tenure_value - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        cal.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(tenureVal.getText().toString()) - 1 + tenure_value);

                    } else if (tenure_value == 1 && !selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Reached when the multiplier is still 1 and the frequency is not monthly,
                        // which includes any unmatched frequency. It adds n - 1 days, so a tenure
                        // of 10 moves 05/01 to 14/01.
                        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(tenureVal.getText().toString()) - 1);

                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        // Quarterly adds n * t months, with no - 1 on the tenure.
                        cal.add(Calendar.MONTH, Integer.parseInt(tenureVal.getText().toString()) * tenure_value);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        // Yearly adds (n - 1) * t months, like half-yearly.
                        cal.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString()) - 1) * tenure_value);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Monthly adds n - 1 + t months.
                        cal.add(Calendar.MONTH, Integer.parseInt(tenureVal.getText().toString()) - 1 + tenure_value);
                    } else {
                        // Any remaining frequency, such as half-yearly, adds (n - 1) * t months.
                        cal.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString()) - 1) * tenure_value);
                    }
                    // Weekly, quarterly and monthly schedules then end one day before the computed
                    // date.
                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly) || selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly) || selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly))
                        cal.add(Calendar.DATE, -1);

                    ed = cal.getTime();
                    // The date is formatted with the same pattern it was parsed with, then passed
                    // through Common.convertDate for display.
                    mEndDate.setText("" + Common.convertDate(submittedDateFormat.format(ed), Common.dateFormat_ddMMyyyy));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            mEndDate.setText("");
        }
    }


    public void getFrequency(){
        // Frequencies are requested for the target scheme with an "STP" type; an empty or null
        // result shows a dialog and leaves the screen.
        Common.getSchemeFrequencyDetailsV1(getActivity(), toSchemeObj.getAMCCode(), toSchemeObj.getSchemeCode(), toSchemeObj.getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> Frequecylist) {
                lstSchemeFrequency = Frequecylist;
                if (lstSchemeFrequency != null && lstSchemeFrequency.size() > 0) {
                    frequency_layout.setVisibility(View.VISIBLE);
                    setFrequencyAdapter();

                    // The folio list is fetched here once, if it is still missing.
                    if(folioInvestmentList == null)
                    getFolioNo();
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
        },"STP");

    }

    /**
     * Binds the frequency chips. A tap stores the chosen frequency and resets everything that
     * depends on it.
     */
    public void setFrequencyAdapter() {
        mFrequencyAdapter = new FrequecyListAdapter(lstSchemeFrequency, getActivity(), new Interface_methods.setClickObject() {
            @Override
            @RequiresApi(api = 26)
            public void setObject(Object responce) {
                // The new frequency sets the slider range, shows the date and amount sections,
                // clears dates that belonged to the old frequency, and fetches the dates valid for
                // the new one.
                selectedSchemeFrequency = (SchemeFrequencyDetails) responce;
                date_tenure_layout.setVisibility(View.VISIBLE);
                amount_minimumpurchase_layout.setVisibility(View.VISIBLE);
                tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                tenureView.setEnabled(true);
                minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
                maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
                minPurAmt.setText(String.valueOf(toSchemeObj.getMinPurAmt()));
                mEdtDebtDt.setText("");
                mEndDate.setText("");
                getSIPdates();
            }

            @Override
            public void setDtObject(Object selectedDt) {

            }
        });
        frequencyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A position of -1 means no chip is preselected, which is the case for fresh and folio
        // orders.
        int pos=-1;
        // For an existing order, the order's frequency is matched case-insensitively and becomes
        // the selection without a tap, so the setObject callback does not run.
        if(objAmoOrder != null) {

            for (int f = 0; f < lstSchemeFrequency.size(); f++) {
                if (lstSchemeFrequency.get(f).getSIPFrequency().equalsIgnoreCase(objAmoOrder.getSIPFrequency())) {
                    pos = f;
                    selectedSchemeFrequency = lstSchemeFrequency.get(f);
                    break;
                }
            }
        }

        mFrequencyAdapter.setSelectedPosition(pos);

        // In modify mode the adapter is told its origin, the slider is locked, and the amount
        // label shows the frequency's minimum installment amount.
        if (objAmoOrder != null) {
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
     * Builds and sends the order. An empty from derives the order type from the button text; any
     * other value, such as "delete", always sends Cancel.
     */
    public void setOrderData(String from) {
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        EncryptionDecryption encryptionClass = new EncryptionDecryption();
        String orderType = "";
        if(from.isEmpty()) {
            if (btnsubmit.getText().toString().equalsIgnoreCase("Submit Order")) {
                orderType = "Fresh";
            } else if (btnsubmit.getText().toString().equalsIgnoreCase("Modify Order")) {
                orderType = "Modify";
            } else {
                orderType = "Cancel";
            }
        }
        else
        {
            orderType = "Cancel";
        }

        // Common.getTradeMap supplies the base fields, and the STP fields are added on top, each
        // one encrypted and base64-encoded.
        HashMap<String, String> tradeMap = Common.getTradeMap(getActivity(),orderType, objScheme, selectedClient, "STP", euinDetailObj);
        tradeMap.put("Amount", encryptionClass.encryptAsBase64(mEdtamount.getText().toString()));
        tradeMap.put("FolioNo", encryptionClass.encryptAsBase64(folioNo.getText().toString()));
        tradeMap.put("StartDate", encryptionClass.encryptAsBase64(Common.convertDateForAPI(selectedStartDate, Common.dateFormat_ddMMyyyy)));
        tradeMap.put("Tenure", encryptionClass.encryptAsBase64(tenureVal.getText().toString()));
        tradeMap.put("SIPFrequency", encryptionClass.encryptAsBase64(selectedSchemeFrequency.getSIPFrequency()));
        tradeMap.put("SIPDate", encryptionClass.encryptAsBase64(sipDt));

        Log.e("StartDate", "=>" + Common.convertDateForAPI(selectedStartDate, Common.dateFormat_ddMMyyyy_FD));
        Log.e("EndDate", "=>" + Common.convertDateForAPI(mEndDate.getText().toString(), Common.dateFormat_ddMMyyyy));
        // The end date is taken from the displayed field, so it carries whatever setEndDate or
        // setData last wrote there.
        tradeMap.put("EndDate", encryptionClass.encryptAsBase64(Common.convertDateForAPI(mEndDate.getText().toString(), Common.dateFormat_ddMMyyyy)));
        tradeMap.put("GenerateToday", encryptionClass.encryptAsBase64(mGenerateToday.isChecked() ? "Y" : "N"));

        // The switch scheme fields are sent only when a target scheme is known.
        if(toSchemeObj != null) {
            tradeMap.put("SwitchSchemeISIN", encryptionClass.encryptAsBase64(toSchemeObj.getISIN()));
            tradeMap.put("SwitchSchemeSchemeCode", encryptionClass.encryptAsBase64(toSchemeObj.getSchemeCode()));
        }

        // An existing order sends its transaction ID, plus an AMO marker when its status is AMO.
        if(objAmoOrder != null)
        {
            tradeMap.put("TransactionID", encryptionClass.encryptAsBase64(String.valueOf(objAmoOrder.getTxnID())));
            if(objAmoOrder.getStatus().equalsIgnoreCase("AMO"))
            {
                tradeMap.put("AMO", encryptionClass.encryptAsBase64("AMO"));
            }
        }

        NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormal", "STPOrderFragment");

        Interface_methods.PlaceOrderNormal placeOrderNormalCall = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build().create(Interface_methods.PlaceOrderNormal.class);
        Call<MyRetro> call = placeOrderNormalCall.setPlaceOrderNormal(tradeMap);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The progress dialog is checked before dismissing because this callback can run
                // after it has already been closed.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro resp = response.body();
                    if (resp.getMyStatus().equalsIgnoreCase("s")) {
                        String message = resp.getMessage();

                        // For a cancel, the first entry of the order failure summary, if any,
                        // replaces the generic success message.
                        if (!from.isEmpty()) {
                            if (resp.getData() != null && resp.getData().getOrderFailureSummary().size() > 0)
                                message = resp.getData().getOrderFailureSummary().get(0).getMessage();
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
                                // "stp_swp", which discards this screen and its back stack.
                                startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for",  "stp_swp"));
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                        Bundle paramBundle = new Bundle();
                        String eventName;
                        // A cancel logs MF_STP_Order_Cancelled with the user bundle. A placed
                        // order first adds the target scheme code to the bundle and logs
                        // MF_STP_Order_Placed.
                        if(from.equalsIgnoreCase("delete")){
                            paramBundle = AnalyticsFirebase.getfirebasebundle(new UserPreference(getActivity()));
                            eventName = "MF_STP_Order_Cancelled";
                        }else {
                            paramBundle.putString("STP_To_MF_Scheme_Code", toSchemeObj.getSchemeCode());
                            paramBundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(paramBundle, new UserPreference(getActivity()));
                            eventName = "MF_STP_Order_Placed";
                        }
                        AnalyticsFirebase.setFirebaseEvents(eventName,paramBundle);
                    } else {
                        // A non-success status shows the server's message and keeps the user on
                        // the form.
                        alertDialog = MessageDialogFragment.newInstance(resp.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                    // For a non-2xx response the message sends the user to the order book instead
                    // of asking them to resubmit.
                    showMessageDialog("Order status could not be confirmed. Please check the order book before trying again.");
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                // A network failure shows the exception's message, and the progress dialog is
                // closed afterwards.
                alertDialog = MessageDialogFragment.newInstance(t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting to the main looper runs setGuide after the current message, once the view
        // returned by onCreateView has been attached.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        };
        handler.post(runnable);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every showcase view created so far so none stays drawn over the window after
        // this view is gone.
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            // Remove all showcase items from the window
            for (MaterialShowcaseView view : mSequenceItemsList) {
                view.removeFromWindow();
            }
        }
    }

    public void setGuide(boolean isClicked){
        // Scrolls to the top first so the earliest targets in the tour are on screen.
        mNestedScrollView.fullScroll(ScrollView.FOCUS_UP);
        if (isClicked){
            // Uses the same ID as the sequence below. Resetting it forgets that the tour was seen,
            // so the help button always replays it.
            PrefsManager prefsManager = new PrefsManager(getActivity(), "STPOrderGuidance");
            prefsManager.resetShowcase();
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);

        // The sequence ID lets the library remember completion, so the automatic call from
        // onViewCreated shows the tour only until it has been seen.
        mSequence = new MaterialShowcaseSequence(getActivity(),"STPOrderGuidance");
        mSequence.setConfig(config);
        if (getActivity() != null) {
            mNestedScrollView.smoothScrollTo(0,0);
            // Scheme Detail
            MaterialShowcaseView schemeSD = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme), "Click on the drawer to see complete details of the selected scheme").withCircleShape().build();
            mSequence.addSequenceItem(schemeSD);
            mSequenceItemsList.add(schemeSD);
            schemeSD.addShowcaseListener(new IShowcaseListener(){
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // After this step, the scheme details are opened and then closed again after
                    // 1000 ms to show what the drawer does.
                    Common.expand(schemeDetailLayout);
                    expandScheme.setRotation(90);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Common.collapse(schemeDetailLayout);
                            expandScheme.setRotation(270);
                        }
                    }, 1000);

                }
            });


            //Folio No
            MaterialShowcaseView fNo= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.folioNo), "Select an existing folio or enter folio").setTitleText("Folio No.").build();
            mSequence.addSequenceItem(fNo);
            mSequenceItemsList.add(fNo);

            //Amount
            MaterialShowcaseView amount= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutAmount), "Enter transfer Amount").build();
            mSequence.addSequenceItem(amount);
            mSequenceItemsList.add(amount);
            //Min purchase Amount
            MaterialShowcaseView mPurAmt= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutMandateID), "Minimum purchase amount for the scheme chosen is auto calculated").build();
            mSequence.addSequenceItem(mPurAmt);
            mSequenceItemsList.add(mPurAmt);

            //To Scheme
            MaterialShowcaseView toSch= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutToScheme), "Select the transfer in schemes for systematic transfer").build();
            mSequence.addSequenceItem(toSch);
            mSequenceItemsList.add(toSch);


            //Frequency
            MaterialShowcaseView freq= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.frequencyView), "Choose frequency of STP ").build();
            mSequence.addSequenceItem(freq);
            mSequenceItemsList.add(freq);
            freq.addShowcaseListener(new IShowcaseListener(){
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // Scrolls down to the bottom of the terms layout so the lower targets that
                    // follow are visible.
                    mNestedScrollView.scrollTo(0, getActivity().findViewById(R.id.termsLayout).getBottom());
                }
            });
            //Transfer Today
            MaterialShowcaseView csType= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.startToday), "Start your Investment today itself").build();
            mSequence.addSequenceItem(csType);
            mSequenceItemsList.add(csType);

            //Date
            MaterialShowcaseView date= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutsipDate), "Choose your debit date").build();
            mSequence.addSequenceItem(date);
            mSequenceItemsList.add(date);

            //Manual tenure
            MaterialShowcaseView tenureManual= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.manualTenureEntry), "Enter the tenure of Investment manually").build();
            mSequence.addSequenceItem(tenureManual);
            mSequenceItemsList.add(tenureManual);
            //Slider Tenure
            MaterialShowcaseView tenureSlider= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.sliderTenureEntry), "Or enter the tenure using slider").build();
            mSequence.addSequenceItem(tenureSlider);
            mSequenceItemsList.add(tenureSlider);


            //End Date
            MaterialShowcaseView endDt= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutEndDate), "End date auto calculated").build();
            mSequence.addSequenceItem(endDt);
            mSequenceItemsList.add(endDt);



            //Terms and Conditions
            MaterialShowcaseView tnc= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
            mSequence.addSequenceItem(tnc);
            mSequenceItemsList.add(tnc);

            //Submit Button
            MaterialShowcaseView submit= Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
            mSequence.addSequenceItem(submit);
            mSequenceItemsList.add(submit);
            // Items are shown in the order they were added.
            mSequence.start();

        }

    }

    /**
     * Shows a one-button message. OK returns to the previous screen only when the text contains
     * "No Record" or "scheme is not allowed".
     */
    public void showMessageDialog(String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {

            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
                if (message.contains("No Record") || message.contains("scheme is not allowed")) {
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

    /**
     * Returns false and shows a dialog only when the start date lies before today. If parsing
     * throws, for example because no date has been picked, the method returns true.
     */
    public boolean validateDate() {
        try {
             SimpleDateFormat currentDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
            Date startDt = currentDateFormat.parse(selectedStartDate);

            currentDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
            // Today is formatted and parsed again to drop the time of day, so the comparison is by
            // date only and a start date of today passes.
            Date currentDate = currentDateFormat.parse(currentDateFormat.format(new Date()));



            if (startDt.before(currentDate)) {
                showMessageDialog("Start Date should not be previous date");
                return false;
            }
        } catch (Exception e) {

            return true;
        }
        return true;
    }


    private void getSIPdates() {
        // The generate-today flag is sent with the request, so the dates returned depend on the
        // checkbox state.
        String genToday = mGenerateToday.isChecked() ? "Y" : "N";
        Common.getSIPdates(getActivity(), toSchemeObj.getAMCCode(), toSchemeObj.getSchemeCode(), selectedSchemeFrequency.getSIPFrequency(), new Interface_methods.SchemeDateListener() {
            @Override
            public void setSchemeDateDetail(ArrayList<SIPDates> SIPDatelist) {

                // A non-empty list replaces the picker's dates. An empty or null list shows "Dates
                // are not found", and OK returns to the previous screen.
                if (SIPDatelist != null && SIPDatelist.size() > 0) {
                    lstSchemeDates = SIPDatelist;
                } else {
                    alertDialog = MessageDialogFragment.newInstance("Dates are not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    alertDialog.show(getActivity().getSupportFragmentManager(), "date_alert_msg");
                }

            }
        },"STP", genToday);
    }
}
