/*
 * Runs the checkout screen that places, modifies or cancels an XSIP order for one scheme and one
 * client. It starts from either a scheme with an amount (fresh order) or a stored AMO order, and
 * the setup runs as a chain of callbacks. The EUIN fetch leads, for a stored order, to a scheme
 * fetch and then to mandates; for a fresh order it goes straight to mandates. Mandates lead to
 * setData, which requests frequencies, and choosing a frequency fetches the allowed SIP dates.
 * Picking a date and a tenure derives the end date, and submit validates before setOrderData posts
 * an encrypted field map and routes to payment or home.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.FrequecyListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.OrderSummary;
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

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

public class XSIPOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Tracks whether the terms text is currently expanded; it starts false, so the first tap on
     * the arrow expands it.
     */
    private boolean isExpand;
    private ProgressHUD mProgressHUD;
    private RecyclerView frequencyView;
    private TextView checkOutLbl;
    private TextView settlementType;
    /**
     * Stays null until getFrequency's callback fills it. setData uses that null to decide whether
     * to request frequencies, which is what stops the setData and getFrequency pair from
     * repeating.
     */
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    /**
     * Set only by the debit-date picker, already converted to display text. setEndDate and
     * validateDate parse it back with Common.dateFormat_ddMMyyyy; the stored-order path never
     * assigns it.
     */
    private String selectedStartDate;
    private FrequecyListAdapter mFrequencyAdapter;
    private MessageDialogFragment alertDialog;
    private TextView clientName, clientCode, maxVal, cuttoff, lblMinAmount, minVal, minAmount;
    private ArrayList<Mandate> mandateList;
    private SchemeDetails objScheme;
    private GroupMemberUCCAccess selectedClient;
    private TextView schemeNav, termsConditions;
    private EditText mEdtamount, tenureVal;
    private SeekBar tenureView;
    /**
     * Null until frequencies load or the user taps one in the list. Date picking, end-date
     * calculation, the amount and tenure range checks and the request all read from it, so most
     * handlers check it first.
     */
    private SchemeFrequencyDetails selectedSchemeFrequency;
    private Button submitOrder, deleteOrder;
    private ImageView expandScheme, termsExpand, imgBack,mHelp;
    private View mRootView;
    private TextView option, schemeName, isin, euin;
    private TextView folioLbl;
    private TextView schemeCode;
    private EUINDetail euinDetailObj;
    private SimpleDraweeView typeImg;
    private AMOOrder objAmoOrder;
    private EditText folioNo;
    /**
     * Read from the arguments and written into the amount field by every setData call. It is 0
     * when the screen opens from a stored order, because that factory does not put "Amount" in the
     * bundle.
     */
    private long amount;
    private LinearLayout date_tenure_layout, schemeDetailLayout, transationDetail;
    private EditText mEdtDebtDt, mEndDate, mandateID;
    private CheckBox mGenerateToday, chk_box_subscribe;
    /**
     * Holds the raw value the date picker last returned through setDtObject. It is passed back
     * when the picker reopens, so the previous choice is preselected.
     */
    private String selectedDtVal;
    private SipDatePickerDialogFragment sipDtFragment;
    /**
     * Starts empty and is replaced whole by each successful getSIPdates callback; the picker is
     * given whatever list is current at tap time.
     */
    private ArrayList<SIPDates> lstSchemeDates = new ArrayList<>();
    /**
     * First space-separated token of selectedStartDate, sent as SIPDate for fresh orders. It is
     * cleared when the generate-today box changes, because the allowed dates change with it.
     */
    private String sipDate;
    /**
     * Characters rejected by the folio input filter set up in setListenerstToViews.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";
    private NestedScrollView mNestedScrollView;
    /**
     * Rebuilt on each setGuide call. It is kept in a field so onDestroyView can tell whether a
     * guide was ever started.
     */
    private MaterialShowcaseSequence mSequence;
    /**
     * Collects every showcase view built by setGuide so onDestroyView can detach them. Each call
     * appends a fresh set, so the list grows when help is tapped again.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    public XSIPOrderFragment() {
    }

    /**
     * Builds a fresh-order screen. setData dereferences the "Scheme" entry before anything else,
     * so it must not be null.
     */
    public static XSIPOrderFragment newInstance(SchemeDetails objScheme, long amount, GroupMemberUCCAccess objClient) {
        XSIPOrderFragment fragment = new XSIPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("Scheme", objScheme);
        args.putLong("Amount", amount);
        args.putSerializable("client", objClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a screen for an existing order. No "Scheme" is stored, so the scheme is fetched later
     * by the order's token in setDataFromISIN.
     */
    public static XSIPOrderFragment newInstance(AMOOrder objAmoOrder, boolean isModify, GroupMemberUCCAccess client) {
        XSIPOrderFragment fragment = new XSIPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("AMOOrder", objAmoOrder);
        args.putSerializable("client", client);
        args.putBoolean("isModify", isModify);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for the debit dates allowed for the current scheme and frequency, flagged "Y" or "N"
     * from the generate-today box. It needs objScheme and selectedSchemeFrequency to be set. It is
     * called when a frequency is chosen and when the box is toggled.
     */
    private void getSIPdates() {
        String today = "";
        if (mGenerateToday.isChecked())
            today = "Y";
        else
            today = "N";

        Common.getSIPdates(getActivity(), objScheme.getAMCCode(), objScheme.getSchemeCode(),
                selectedSchemeFrequency.getSIPFrequency(), new Interface_methods.SchemeDateListener() {
                    @Override
                    public void setSchemeDateDetail(ArrayList<SIPDates> lstSchemeDetailsArrayList) {
                        // A null or empty reply leaves the previous lstSchemeDates in place and
                        // shows a dialog whose OK leaves the screen.
                        if (lstSchemeDetailsArrayList != null && lstSchemeDetailsArrayList.size() > 0) {
                            lstSchemeDates = lstSchemeDetailsArrayList;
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
                }, "XSIP", today);
    }

    /**
     * Looks up every view this fragment uses and sets the starting state that depends on whether a
     * stored order is present.
     */
    private void initializaViews() {
        transationDetail = mRootView.findViewById(R.id.transationDetail);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The XSIP-specific layout is added inside the shared checkout layout before the lookups,
        // so views from either layout are found through mRootView.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_xsip, null, false);
        transationDetail.addView(view);

        mEdtDebtDt = mRootView.findViewById(R.id.sipDate);
        frequencyView = mRootView.findViewById(R.id.frequencyView);
        submitOrder = mRootView.findViewById(R.id.btnSubmit);
        mEdtamount = mRootView.findViewById(R.id.edtAmount);
        chk_box_subscribe = mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = mRootView.findViewById(R.id.folioNo);
        schemeName = mRootView.findViewById(R.id.schemeName);
        clientName = mRootView.findViewById(R.id.clientName);
        clientCode = mRootView.findViewById(R.id.clientCode);
        schemeNav = mRootView.findViewById(R.id.schemeNav);
        mEndDate = mRootView.findViewById(R.id.endDate);
        mandateID = mRootView.findViewById(R.id.mandateID);
        mGenerateToday = mRootView.findViewById(R.id.generateToday);
        date_tenure_layout = mRootView.findViewById(R.id.date_tenure_layout);
        folioLbl = mRootView.findViewById(R.id.folio);
        minAmount = mRootView.findViewById(R.id.minAmount);
        cuttoff = mRootView.findViewById(R.id.cuttoffTime);
        settlementType = mRootView.findViewById(R.id.settlementType);
        schemeCode = mRootView.findViewById(R.id.schemeCode);
        euin = mRootView.findViewById(R.id.euin);
        isin = mRootView.findViewById(R.id.isin);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);

        imgBack = mRootView.findViewById(R.id.imgBack);
        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        schemeDetailLayout = mRootView.findViewById(R.id.schemeDetailLayout);
        minVal = mRootView.findViewById(R.id.minVal);
        maxVal = mRootView.findViewById(R.id.maxVal);
        tenureView = mRootView.findViewById(R.id.tenureSeekbar);
        tenureVal = mRootView.findViewById(R.id.tenureVal);
        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        deleteOrder = mRootView.findViewById(R.id.btnDelete);
        option = mRootView.findViewById(R.id.option);
        typeImg = mRootView.findViewById(R.id.typeImg);

        // The header text is fixed here because the shared checkout layout is also used by other
        // order types.
        checkOutLbl.setText("CHECKOUT - XSIP");

        folioNo.setVisibility(View.GONE);
        folioLbl.setVisibility(View.GONE);
        // The debit-date field cannot take focus, so a tap reaches onClick and opens the picker
        // instead of a keyboard.
        mEdtDebtDt.setFocusable(false);
        // The seek bar stays disabled until a frequency is tapped; the adapter callback in
        // setFrequencyAdapter enables it.
        tenureView.setEnabled(false);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
        // A stored order shows only the delete button, with the date and tenure row visible at
        // once. A fresh order keeps that row hidden until a frequency is tapped. The submit label
        // is still set to "Modify Order", and setOrderData reads that label when it picks the
        // order type.
        if (objAmoOrder != null) {
            submitOrder.setText("Modify Order");
            submitOrder.setVisibility(View.GONE);
            folioNo.setEnabled(false);
            deleteOrder.setVisibility(View.VISIBLE);
            date_tenure_layout.setVisibility(View.VISIBLE);
        } else {
            date_tenure_layout.setVisibility(View.GONE);
        }
        // Toggling the box changes which debit dates are allowed, so the dates are fetched again
        // and every value derived from the old start date is cleared.
        mGenerateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A locked box is only set from a stored order, which already holds its dates.
                if (!buttonView.isEnabled()) {
                    return;
                }
                getSIPdates();
                mEdtDebtDt.setText("");
                mEndDate.setText("");
                sipDate = "";
            }
        });
    }

    /**
     * Routes every button and field tap to onClick, and links the tenure text and seek bar so that
     * each one updates the other.
     */
    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        mandateID.setOnClickListener(this);

        mEdtDebtDt.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        mHelp.setOnClickListener(this);

        deleteOrder.setOnClickListener(this);
        tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Positions below the frequency's minimum instalment count are ignored, so the
                // text keeps its last valid value. With a minimum of 6, sliding to 3 leaves
                // tenureVal unchanged and does not recompute the end date.
                if (selectedSchemeFrequency != null && i >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()) {
                    tenureVal.setText(String.valueOf(i));
                    // Keeps the cursor at the end, because setText would otherwise move it to the
                    // start while the user is typing.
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
                // A typed tenure moves the seek bar, whose callback writes the same number back.
                // SeekBar does not call back when the progress is unchanged, so the round trip
                // stops after one pass. A value above the bar's max is clamped to that max, and
                // the callback then rewrites the text to it.
                if (!tenureVal.getText().toString().isEmpty()) {
                    tenureView.setProgress(Integer.parseInt(tenureVal.getText().toString()));
                    tenureVal.setSelection(tenureVal.getText().length());
                }
            }
        });

        // Rejects an inserted chunk when the whole chunk is a substring of blockCharacterSet, by
        // returning "" instead of null (null keeps the input). Typing "#" is dropped, but pasting
        // "ab#" passes, because "ab#" is not a substring of the set.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source != null && blockCharacterSet.contains("" + source)) {
                    return "";
                }
                return null;
            }
        };

        // The folio field also gets a 20-character cap, although initializaViews hides it on this
        // screen.
        folioNo.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
    }

    /**
     * Reads whichever factory's arguments are present. Missing keys leave objScheme, objAmoOrder
     * and selectedClient null and amount 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            amount = getArguments().getLong("Amount");
            selectedClient = (GroupMemberUCCAccess) getArguments().getSerializable("client");
            if (getArguments().getSerializable("AMOOrder") != null) {
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_checkoutpage, container, false);
        initializaViews();
        setListenerstToViews();
        // The EUIN request starts the chain of network calls; its callback decides whether to
        // fetch the stored order's scheme or go straight to mandates.
        getEUINNumber();

        // A fresh order already has its scheme, so the fields are filled at once. For a stored
        // order, setData runs later from getMandateID, after setDataFromISIN has set objScheme.
        if (objAmoOrder == null) {
            setData();
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_XSIP_Order_Screen", getClass().getSimpleName());
        }
    }

    /**
     * Starts the showcase guide without resetting its shown-once state, so it only appears for a
     * user who has not dismissed it before.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting the call defers the guide until after the current main-thread work, so the
        // fragment's views are attached before their targets are measured.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Fetches the placed batch and chooses the next screen from its first summary. If that
     * summary's status is not "AMO" and its generate-today flag is "Y", it opens payment;
     * otherwise it opens home with the task cleared. An empty or null list leaves the screen as it
     * is.
     */
    public void CallGetBatchDetails(String batchId, final ArrayList<OrderFailureSummary> orderFailureList) {
        Common.getBatchDetails(getActivity(), batchId, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object obj) {
                // The error branch shows the returned object's text in a plain dialog.
                String message = obj.toString();
                showMessageDialog(message);
            }

            @Override
            public void setObject(Object obj) {
                // The failure list is attached to the payment screen only when it has entries; the
                // second branch opens payment with the summaries alone.
                ArrayList<OrderSummary> lstOrderSummary = (ArrayList<OrderSummary>) obj;
                if (lstOrderSummary != null && lstOrderSummary.size() > 0) {
                    if (orderFailureList != null && orderFailureList.size() > 0 && lstOrderSummary != null && lstOrderSummary.size() > 0
                            && !lstOrderSummary.get(0).getStatus().equalsIgnoreCase("AMO") && lstOrderSummary.get(0).getGenrateToday().equalsIgnoreCase("Y")) {
                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("orderSummary", lstOrderSummary)
                                .putExtra("orderFailureSummary", orderFailureList)
                        );
                    } else if (lstOrderSummary != null && lstOrderSummary.size() > 0
                            && !lstOrderSummary.get(0).getStatus().equalsIgnoreCase("AMO") &&
                            lstOrderSummary.get(0).getGenrateToday().equalsIgnoreCase("Y")) {
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", lstOrderSummary));
                    } else {
                        // Clearing the task with "for" set to "xsip_reg" returns to a fresh
                        // MainActivity instead of stacking a new copy on top.
                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "xsip_reg"));
                    }
                    // The host activity is finished after any of the three navigations, so back
                    // does not return to this checkout.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Loads the EUIN shown in the scheme details and then continues setup. A stored order needs
     * its scheme fetched first; a fresh order goes straight to mandates unless they are already
     * loaded.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail objEUINDetail) {
                euinDetailObj = objEUINDetail;
                // A null EUIN leaves the field empty but still lets setup continue.
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }
                if (objAmoOrder != null) {
                    setDataFromISIN();
                } else {
                    if (mandateList == null || mandateList.size() <= 0) {
                        getMandateID();
                    }
                }
            }

            @Override
            public void setFalseEUINResponse(String msg) {
                // On failure only a dialog is shown, so neither mandates nor frequencies are
                // requested for this screen.
                Common.showDialog(msg, getActivity());
            }
        });
    }

    /**
     * Requests the XSIP frequencies for the current scheme; objScheme must already be set.
     */
    public void getFrequency() {
        Common.getSchemeFrequencyDetailsV1(getActivity(), objScheme.getAMCCode(), objScheme.getSchemeCode(),
                objScheme.getISIN(), new Interface_methods.SchemeFrequencyListener() {
                    @Override
                    public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> lstSchemeFrequencyArrayList) {
                        lstSchemeFrequency = lstSchemeFrequencyArrayList;
                        if (lstSchemeFrequency != null && lstSchemeFrequency.size() > 0) {
                            // The first frequency becomes the default selection, so date and
                            // amount checks have limits before the user taps anything.
                            lstSchemeFrequency.get(0).setSelected(true);
                            selectedSchemeFrequency = lstSchemeFrequency.get(0);
                            setFrequencyAdapter();

                            // Calling setData again refreshes the fields now that frequencies
                            // exist. Because lstSchemeFrequency is no longer null, that call does
                            // not request frequencies again.
                            setData();
                            minAmount.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentAmount()));
                        } else {
                            // Without frequencies no order can be built, so the dialog's OK leaves
                            // the screen.
                            alertDialog=MessageDialogFragment.newInstance("Frequency Detail not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                }, "XSIP");
    }

    /**
     * Loads the client's mandates by UCC. A null reply ends the screen through a dialog; any list,
     * even an empty one, moves on to setData.
     */
    public void getMandateID() {
        Common.getMandateIDList(getActivity(), selectedClient.getUCC(), new Interface_methods.getMandate() {
            @Override
            public void setMandateList(ArrayList<Mandate> lstMandate) {
                mandateList = lstMandate;

                if (mandateList == null) {
                    alertDialog=MessageDialogFragment.newInstance("Mandate list not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                } else
                    setData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The mandate popup opens only when there is at least one mandate; with none, tapping the
        // field does nothing.
        if (view.getId() == R.id.mandateID) {
            if (mandateList != null && mandateList.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (Mandate mandate : mandateList) {
                    list.add(String.valueOf(mandate.getMandateId()));
                }
                // A modal popup anchored to the field lists the IDs in mandateList order, so a
                // tapped position maps to the same index in that list.
                final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
                popupWindow.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item, list));
                popupWindow.setAnchorView(mandateID);
                popupWindow.setModal(true);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mandateID.setText(mandateList.get(i).getMandateId());
                        popupWindow.dismiss();
                    }
                });
                popupWindow.show();
            }
        } else if (view.getId() == R.id.sipDate) {
            // Opens the date picker only after a frequency exists, because the allowed dates
            // depend on it.
            if (selectedSchemeFrequency != null) {
                sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, lstSchemeDates, null, new Interface_methods.setClickObject() {
                    @Override
                    public void setDtObject(Object obj) {
                        selectedDtVal = (String) obj;
                    }

                    @Override
                    public void setObject(Object object) {

                        Log.e("=>", "=>" + object.toString());
                        // The picked value is converted to display text, and both the field and
                        // the request read from that text.
                        selectedStartDate = Common.convertDate(object.toString(), Common.dateFormat_ddMMyyyy_FD);

                        // The first token of the display text becomes sipDate; for example, a
                        // value of "05 01 2024" would give "05".
                        sipDate = selectedStartDate.split(" ")[0];
                        mEdtDebtDt.setText(selectedStartDate);

                        // The end date is recomputed right away, so it always follows the latest
                        // start date.
                        setEndDate();
                    }
                });
                sipDtFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            } else {
                showMessageDialog("Kindly select frequency to proceed");
            }
        } else if (view.getId() == R.id.btnSubmit) {
            // Submit checks run in a fixed order and stop at the first failure: terms, mandate,
            // debit date, tenure presence, amount presence, then the frequency's limits.
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please check terms and conditions.");
            } else if (mandateID.getText().toString().isEmpty()) {
                showMessageDialog("Please select mandateID");
            } else if (mEdtDebtDt.getText().toString().length() <= 0) {
                showMessageDialog("Debit date should not be blank");
            } else if (tenureVal.getText().toString().length() <= 0) {
                showMessageDialog("tenure should be greater than 0.");
            } else if (mEdtamount.getText().toString().trim().equalsIgnoreCase("")) {
                showMessageDialog("amount should be greater than 0.");
            } else if (selectedSchemeFrequency != null) {
                // The amount must lie within the frequency's minimum and maximum, both inclusive:
                // with limits of 500 and 100000, 499 is rejected and 500 passes. A button labelled
                // "Cancel Order" skips this range check.
                if (mEdtamount.getText().toString().trim().equalsIgnoreCase("") || selectedSchemeFrequency == null || ((Double.parseDouble(mEdtamount.getText().toString().trim()) >= selectedSchemeFrequency.getSIPMinimumInstallmentAmount()
                        && Double.parseDouble(mEdtamount.getText().toString().trim()) <= selectedSchemeFrequency.getSIPMaximumInstallmentAmount()) || (submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")))) {
                    // validateDate shows its own message, so a failure here just stops.
                    if (!validateDate()) {
                        return;
                    }

                    // A "Cancel Order" label asks for confirmation and then sends the order with
                    // an empty status.
                    if ((submitOrder.getText().toString().equalsIgnoreCase("Cancel Order"))) {
                        String message = getResources().getString(R.string.cancel_order);

                        Interface_methods.messageDialogButton callback = new Interface_methods.messageDialogButton() {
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

                        alertDialog = MessageDialogFragment.newInstance(message, "Ok", "Cancel", true, true, callback);
                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    } else if (!tenureVal.getText().toString().trim().equalsIgnoreCase("") && selectedSchemeFrequency != null && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order") && Double.parseDouble(tenureVal.getText().toString().trim()) >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() &&
                            Double.parseDouble(tenureVal.getText().toString().trim()) <= selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()) {
                        // Tenure must lie within the frequency's instalment limits, both
                        // inclusive: with limits of 6 and 120, "5" or "121" gets the range message
                        // below.
                        setOrderData("");
                    } else {
                        showMessageDialog("Tenure should be between " + selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() + " and " + selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                    }
                } else {
                    showMessageDialog("Amount should be between " + selectedSchemeFrequency.getSIPMinimumInstallmentAmount() + " and " + selectedSchemeFrequency.getSIPMaximumInstallmentAmount() + " and in multiple of " + selectedSchemeFrequency.getSIPMultiplierAmount() + ".");
                }
            } else {
                showMessageDialog("Kindly select frequency to proceed");
            }
        } else if (view.getId() == R.id.btnDelete) {
            // Delete also requires the terms box, then asks for confirmation. setOrderData turns
            // "delete" into a Cancel order type.
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please accept terms and conditions.");
            } else {
                String message = getResources().getString(R.string.cancel_order);
                Interface_methods.messageDialogButton callback = new Interface_methods.messageDialogButton() {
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

                alertDialog = MessageDialogFragment.newInstance(message, "Ok", "Cancel", true, true, callback);
                alertDialog.setCancelable(false);
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        } else if (view.getId() == R.id.expandTerms) {
            // Expanded shows up to 25 lines with the arrow at 90 degrees; collapsed shows 2 lines
            // with the arrow at 270.
            if (isExpand) {
                termsExpand.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand = false;
            } else {
                termsExpand.setRotation(90);
                termsConditions.setMaxLines(25);
                isExpand = true;
            }
        } else if (view.getId() == R.id.expandScheme) {
            // The current visibility of the details layout decides the direction, so repeated taps
            // alternate between collapse and expand.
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

        } else if (view.getId() == R.id.help_checkout) {
            // Passing true clears the guide's shown-once state so the full sequence plays again.
            setGuide(true);
        }
    }

    /**
     * Fills the scheme, client and amount fields from objScheme, selectedClient and amount, and
     * locks the stored order's values. It requests frequencies on the first call. It needs
     * objScheme to be non-null and runs several times during setup.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName() + "-" + objScheme.getSchemeType());

        // A positive NAV gets grouping separators: DecimalFormat uses the last group size of the
        // pattern, so 1234567.5 shows as "1,234,567.500". Zero or less uses "0.000", so 0 shows as
        // "0.000".
        if (objScheme.getNAVValue() > 0)
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue()));
        else
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(objScheme.getNAVValue()));

        // Each call resets the amount field to the launch amount; for a stored order this is later
        // replaced with the order's amount below.
        mEdtamount.setText(String.valueOf(amount));
        lblMinAmount.setText("Min. Purchase");
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());

        if (euinDetailObj != null)
            euin.setText(euinDetailObj.getEUIN());

        isin.setText(objScheme.getISIN());
        if (selectedClient != null) {
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(selectedClient.getClientName());
        }

        // The AMC logo file name is the AMC code with spaces turned into hyphens, so a code "X Y
        // Z" loads base URL + "X-Y-Z.png".
        Uri uri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImg.setImageURI(uri);

        option.setText(objScheme.getIsDividen());

        // A stored order fills the fields from its saved values and locks them, so only delete is
        // possible.
        if (objAmoOrder != null) {
            // The tenure is stored as a double; it is truncated to an int for display, so 12.0
            // shows as "12".
            tenureVal.setText(String.valueOf(new Double(objAmoOrder.getTenure()).intValue()));
            mEndDate.setText(Common.convertDate(objAmoOrder.getEndDate(), "MM/dd/yyyy"));
            mEdtDebtDt.setText(Common.convertDate(objAmoOrder.getStartDate(), "MM/dd/yyyy"));
            mandateID.setText(objAmoOrder.getMandateID());
            mEdtamount.setText(String.valueOf(objAmoOrder.getAmount()));

            tenureVal.setEnabled(false);
            // The box is disabled before setChecked. The change listener returns early for a
            // disabled box, so loading a stored order does not fetch dates again or clear the
            // dates just filled.
            mGenerateToday.setEnabled(false);
            if (objAmoOrder.getGenrateToday().equalsIgnoreCase("y")) {
                mGenerateToday.setChecked(true);
            }
            mEdtDebtDt.setEnabled(false);
            mEndDate.setEnabled(false);
            mandateID.setEnabled(false);
            mEdtamount.setEnabled(false);
        }

        // Frequencies are requested only while none are loaded; getFrequency's callback calls
        // setData again once they arrive.
        if (lstSchemeFrequency == null) {
            getFrequency();
        }
    }

    /**
     * Fetches the stored order's scheme by its token for the selected client and takes the first
     * result. Mandates are then requested, and their callback calls setData to fill the screen.
     */
    public void setDataFromISIN() {
        String token = "";
        if (objAmoOrder != null) {
            token = objAmoOrder.getToken();
        }
        Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "R", token, new Interface_methods.setSchemeListener() {
            @Override
            public void setSchemeList(ArrayList<SchemeDetails> lstSchemes) {
                if (lstSchemes != null && lstSchemes.size() > 0) {
                    objScheme = lstSchemes.get(0);

                    if (mandateList == null || mandateList.size() <= 0) {
                        getMandateID();
                    }
                } else {
                    // The "No Records found" text makes showMessageDialog leave the screen when OK
                    // is tapped.
                    showMessageDialog("No Records found");
                }
            }
        });
    }

    /**
     * Derives the end date from the start date, the tenure (N instalments) and a per-frequency
     * step T taken from Common. When the tenure is empty or no frequency is selected, the end date
     * is cleared. When no start date was picked, the field is left as it was.
     */
    public void setEndDate() {
        if (!tenureVal.getText().toString().equalsIgnoreCase("") && selectedSchemeFrequency != null) {
            try {
                if (selectedStartDate != null) {
                    DateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                    Date parsedDate = formatter.parse(selectedStartDate);

                    Calendar c = Calendar.getInstance();
                    c.setTime(parsedDate);
                    // The step defaults to 1 for a frequency string that matches none of the
                    // Common names.
                    int tenure = 1;

                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        tenure = Common.tenure_monthly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        tenure = Common.tenure_quaterly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                        tenure = Common.tenure_half_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        tenure = Common.tenure_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        tenure = Common.tenure_weekly;
                    } else {
                        tenure = 1;
                    }

                    // Weekly adds N - 1 + T weeks in either of its two branches; the first branch
                    // is the same formula with T equal to 1.
                    if (tenure == 1 && selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        c.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(tenureVal.getText().toString()) + tenure - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        c.add(Calendar.WEEK_OF_YEAR, (Integer.parseInt(tenureVal.getText().toString()) - 1) + tenure);
                    } else if (tenure == 1 && !selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // A step of 1 on any frequency except monthly, including an unmatched one,
                        // counts instalments as days: N = 10 adds 9 days.
                        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(tenureVal.getText().toString()) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        // Quarterly adds N * T months, so N = 4 adds 4T months before the day is
                        // removed below.
                        c.add(Calendar.MONTH, Integer.parseInt(tenureVal.getText().toString()) * tenure);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        // Yearly adds instalments - 1 years and has no day removed.
                        c.add(Calendar.YEAR, Integer.parseInt(tenureVal.getText().toString()) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Monthly adds N - 1 + T months, so N = 12 adds 11 + T months before the
                        // day is removed below.
                        c.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString()) - 1) + tenure);
                    } else {
                        // Half-yearly, and any frequency that falls through with a step other than
                        // 1, adds (N - 1) * T months with no day removed.
                        c.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString()) - 1) * tenure);
                    }

                    // Only weekly, quarterly and monthly end dates are pulled back by one day.
                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly) ||
                            selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly) ||
                            selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        //Decrease EndDate by one day
                        c.add(Calendar.DATE, -1);
                    }

                    Date dt = c.getTime();

                    // The end date is written with the same pattern used to parse the start date,
                    // and setOrderData converts both back for the API with that same pattern.
                    mEndDate.setText("" + formatter.format(dt));
                }
            } catch (Exception e) {
                // An unparsable start date or tenure is only logged, and the end-date field keeps
                // its previous text.
                e.printStackTrace();
            }
        } else {
            // No tenure or no frequency means no end date, so validation cannot pass a stale one.
            mEndDate.setText("");
        }
    }

    /**
     * Builds the horizontal frequency list. A tap selects a frequency and resets everything that
     * depends on it. For a stored order, the list preselects the order's frequency and stays
     * read-only.
     */
    public void setFrequencyAdapter() {
        mFrequencyAdapter = new FrequecyListAdapter(lstSchemeFrequency, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object obj) {

            }

            @Override
            public void setObject(Object object) {
                // A tapped frequency sets the seek bar's max and the min and max labels to its
                // instalment limits, and shows its minimum amount.
                selectedSchemeFrequency = (SchemeFrequencyDetails) object;
                date_tenure_layout.setVisibility(View.VISIBLE);
                tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                tenureView.setEnabled(true);
                minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
                maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
                // The old debit date may not be allowed for the new frequency, so it is cleared
                // and the dates are fetched again.
                mEdtDebtDt.setText("");
                minAmount.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentAmount()));

                getSIPdates();
            }
        });
        frequencyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // -1 is passed when nothing matches. For a fresh order the search is skipped, so the
        // adapter always gets -1 even though getFrequency marked the first item selected.
        int selectedPosition = -1;
        // The order's frequency is matched by name, ignoring case, and the first match wins; with
        // no match, selectedSchemeFrequency keeps its earlier value.
        if (objAmoOrder != null) {
            for (int i = 0; i < lstSchemeFrequency.size(); i++) {
                if (lstSchemeFrequency.get(i).getSIPFrequency().equalsIgnoreCase(objAmoOrder.getSIPFrequency())) {
                    selectedSchemeFrequency = lstSchemeFrequency.get(i);
                    selectedPosition = i;
                    break;
                }
            }
        }
        mFrequencyAdapter.setSelectedPosition(selectedPosition);
        if (objAmoOrder != null) {
            // "modify" mode is passed to the adapter, and the seek bar is set up with the order's
            // limits but left disabled, matching the locked fields.
            mFrequencyAdapter.setFrom("modify");
            if (selectedSchemeFrequency != null) {
                tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                tenureView.setEnabled(false);
                minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
                maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
                minAmount.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentAmount()));
            }
        }

        frequencyView.setAdapter(mFrequencyAdapter);
    }

    /**
     * Builds and starts the step-by-step help overlay for the checkout fields, persisted under the
     * "XSIPSingleOrderGuidance" key.
     */
    public void setGuide(boolean resetShowcase) {
        // Scrolling to the top first puts the early targets on screen before their highlights are
        // measured.
        mNestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);

        // Resetting the stored state under the same key as the sequence lets a help tap replay a
        // guide that was already dismissed.
        if (resetShowcase)
            new PrefsManager(getActivity(), "XSIPSingleOrderGuidance").resetShowcase();

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);

        mSequence = new MaterialShowcaseSequence(getActivity(), "XSIPSingleOrderGuidance");
        mSequence.setConfig(config);

        // Without an attached activity no items are built and the sequence is never started.
        if (getActivity() != null) {
            MaterialShowcaseView mScVwSchemeDetailsExpand = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.expandScheme), "Click on the slider to see complete details of the selected scheme").withCircleShape().build();
            mSequence.addSequenceItem(mScVwSchemeDetailsExpand);
            mSequenceItemsList.add(mScVwSchemeDetailsExpand);

            mScVwSchemeDetailsExpand.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // Dismissing the first step expands the scheme details for one second and then
                    // collapses them, which shows what the arrow does.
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

            MaterialShowcaseView mScVwMandateIDLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.layoutMandateID), "Mandate Id mapped to XSIP for future instalment debit").build();
            mSequence.addSequenceItem(mScVwMandateIDLay);
            mSequenceItemsList.add(mScVwMandateIDLay);

            MaterialShowcaseView mScVwAmountLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.layoutAmount), "Enter SIP instalment Amount").build();
            mSequence.addSequenceItem(mScVwAmountLay);
            mSequenceItemsList.add(mScVwAmountLay);

            MaterialShowcaseView mScVwFreqLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.frequencyView), "Choose frequency of SIP investment").build();
            mSequence.addSequenceItem(mScVwFreqLay);
            mSequenceItemsList.add(mScVwFreqLay);

            // After the frequency step the view scrolls down to the bottom of the terms block, so
            // the later targets are on screen.
            mScVwFreqLay.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.termsLayout).getBottom());
                }
            });

            MaterialShowcaseView mScVwGeneratetodaySw = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.startToday), "Start your Investment today itself").build();
            mSequence.addSequenceItem(mScVwGeneratetodaySw);
            mSequenceItemsList.add(mScVwGeneratetodaySw);

            MaterialShowcaseView mScVwDebitdateLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.layoutsipDate), "Choose your debit date").build();
            mSequence.addSequenceItem(mScVwDebitdateLay);
            mSequenceItemsList.add(mScVwDebitdateLay);

            MaterialShowcaseView mScVwTenureManualLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.manualTenureEntry), "Enter the tenure of Investment manually").build();
            mSequence.addSequenceItem(mScVwTenureManualLay);
            mSequenceItemsList.add(mScVwTenureManualLay);

            MaterialShowcaseView mScVwTenureSliderLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.sliderTenureEntry), "Or enter the tenure using slider").build();
            mSequence.addSequenceItem(mScVwTenureSliderLay);
            mSequenceItemsList.add(mScVwTenureSliderLay);

            MaterialShowcaseView mScVwEndDateLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.layoutEndDate), "End date auto calculated").build();
            mSequence.addSequenceItem(mScVwEndDateLay);
            mSequenceItemsList.add(mScVwEndDateLay);

            MaterialShowcaseView mScVwTermsCondnLay = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
            mSequence.addSequenceItem(mScVwTermsCondnLay);
            mSequenceItemsList.add(mScVwTermsCondnLay);

            MaterialShowcaseView mScVwSubSpinner = Utils.commonHelpShowcaseView(getActivity(),
                    mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
            mSequence.addSequenceItem(mScVwSubSpinner);
            mSequenceItemsList.add(mScVwSubSpinner);

            // Items are shown in the order they were added, from the scheme arrow to the submit
            // button.
            mSequence.start();
        }
    }

    /**
     * Detaches every showcase view built by setGuide, so none stays on the window after this view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView view : mSequenceItemsList) {
                view.removeFromWindow();
            }
        }
    }


    /**
     * Sends the order through PlaceOrderNormal. The empty status comes from submit and cancel, and
     * "delete" comes from the delete button. Each added field is encrypted as Base64, and the
     * reply decides which dialog and which next screen follow.
     */
    public void setOrderData(String btnStatus) {
        // The progress dialog stays up until the response or failure callback dismisses it.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        String today = "";
        final EncryptionDecryption encDec = new EncryptionDecryption();
        String orderType;
        // The order type comes from the status and the submit label: an empty status with "Submit
        // Order" gives Fresh, an empty status with "Modify Order" gives Modify, and anything else,
        // including "delete", gives Cancel.
        if (btnStatus.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Submit Order"))
            orderType = "Fresh";
        else if (btnStatus.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Modify Order"))
            orderType = "Modify";
        else
            orderType = "Cancel";

        // Common builds the base trade map from the scheme, client and EUIN; the entries below add
        // the XSIP-specific fields.
        HashMap<String, String> map = Common.getTradeMap(getActivity(), orderType, objScheme, selectedClient, "XSIP",
                euinDetailObj);
        map.put("Amount", encDec.encryptAsBase64(mEdtamount.getText().toString()));

        // Both dates are sent from the displayed field text, converted with the same pattern
        // setEndDate used to write them.
        map.put("StartDate", encDec.encryptAsBase64(Common.convertDateForAPI(mEdtDebtDt.getText().toString(), Common.dateFormat_ddMMyyyy)));
        map.put("Tenure", encDec.encryptAsBase64(tenureVal.getText().toString()));
        map.put("SIPFrequency", encDec.encryptAsBase64(selectedSchemeFrequency.getSIPFrequency()));
        // A stored order has no sipDate, because it never passes through the picker, so the first
        // token of its displayed start date is used instead.
        map.put("SIPDate", encDec.encryptAsBase64(objAmoOrder != null ? mEdtDebtDt.getText().toString().split(" ")[0] : sipDate));
        map.put("EndDate", encDec.encryptAsBase64(Common.convertDateForAPI(mEndDate.getText().toString(), Common.dateFormat_ddMMyyyy)));
        map.put("MandateID", encDec.encryptAsBase64(mandateID.getText().toString()));

        Log.e("StartDate", "=>" + Common.convertDateForAPI(selectedStartDate, Common.dateFormat_ddMMyyyy));
        Log.e("EndDate", "=>" + Common.convertDateForAPI(mEndDate.getText().toString(), Common.dateFormat_ddMMyyyy));

        if (mGenerateToday.isChecked())
            today = "Y";
        else
            today = "N";

        map.put("GenerateToday", encDec.encryptAsBase64(String.valueOf(today)));

        Log.e("GenerateToday", today);

        // Only an existing order adds its transaction ID and the AMO marker to the request.
        if (objAmoOrder != null) {
            map.put("TransactionID", encDec.encryptAsBase64(String.valueOf(objAmoOrder.getTxnID())));
            map.put("AMO", encDec.encryptAsBase64("AMO"));
        }

        // The endpoint path is relative to NetworkConstants.BaseUrl, which the Retrofit builder
        // below supplies.
        String placeSIPRegUrl = "/api/Clientapp/PlaceOrderNormal";
        NetworkConstants.logtimber(placeSIPRegUrl, "XSIPOrderFragment");

        // A new Retrofit instance is built for each order, with Common's header client and Gson
        // conversion of the reply into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.PlaceOrderNormal services = retrofit.create(Interface_methods.PlaceOrderNormal.class);
        Call<MyRetro> call = services.setPlaceOrderNormal(map);
        // The status is copied into a final local so the response callbacks can read it.
        final String finalBtnStatus = btnStatus;
        Log.e("=>XSIP", map.toString());
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The progress dialog is dismissed before any branch, so every reply, including an
                // HTTP error, clears it.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }

                if (response.isSuccessful()) {
                    final MyRetro retroObj = response.body();
                    // A status of "s", in any case, is success; any other status shows the server
                    // message and keeps the user on the screen.
                    if (retroObj.getMyStatus().equalsIgnoreCase("s")) {

                        String message = retroObj.getMessage();
                        // For a stored order, the first failure summary's message replaces the
                        // general message when one exists.
                        if (objAmoOrder != null && retroObj.getData() != null && retroObj.getData().getOrderFailureSummary() != null
                                && retroObj.getData().getOrderFailureSummary().size() > 0) {
                            message = retroObj.getData().getOrderFailureSummary().get(0).getMessage();
                        }

                        // A delete does the same replacement whenever the reply carries data with
                        // failure entries.
                        if (!finalBtnStatus.isEmpty() && retroObj.getData() != null && retroObj.getData().getOrderFailureSummary().size() > 0) {
                            message = retroObj.getData().getOrderFailureSummary().get(0).getMessage();
                        }

                        // The success dialog cannot be cancelled, so the user must tap OK, which
                        // navigates and finishes the activity.
                        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                // A submit or cancel with an empty status may need batch details;
                                // a delete goes straight home.
                                if (finalBtnStatus.isEmpty()) {
                                    ArrayList<OrderFailureSummary> lstFailureOrder = null;
                                    if (retroObj.getData() != null && retroObj.getData().getOrderFailureSummary() != null
                                            && retroObj.getData().getOrderFailureSummary().size() > 0) {
                                        lstFailureOrder = retroObj.getData().getOrderFailureSummary();
                                    }
                                    // A batch is looked up only for a fresh order whose ID is not
                                    // empty, "null" or "0"; any other reply goes straight home.
                                    if (retroObj.getId() != null && !retroObj.getId().isEmpty() && !retroObj.getId().equalsIgnoreCase("null")
                                            && !retroObj.getId().equalsIgnoreCase("0") && objAmoOrder == null) {
                                        CallGetBatchDetails(retroObj.getId(), lstFailureOrder);
                                        // Returning skips finish here, because CallGetBatchDetails
                                        // finishes the activity after it navigates.
                                        return;
                                    } else {
                                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "xsip_reg"));
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "xsip_reg"));
                                }

                                getActivity().finish();
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                        // The analytics event is logged when the dialog is shown, before OK is
                        // tapped. Delete logs a cancel event; every other success logs a placed
                        // event with the scheme code.
                        if (finalBtnStatus.equalsIgnoreCase("delete")) {
                            Bundle bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(new Bundle(), new UserPreference(getActivity()));
                            AnalyticsFirebase.setFirebaseEvents("MF_XSIP_Order_Cancelled", bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("MF_Single_XSIP_Scheme_Code",objScheme.getSchemeCode());
                            bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                            AnalyticsFirebase.setFirebaseEvents("MF_XSIP_Order_Placed", bundle);
                        }

                    } else {
                        alertDialog = MessageDialogFragment.newInstance(retroObj.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    // A non-2xx HTTP reply is only logged; the user sees no dialog and stays on
                    // the screen.
                    Log.e("onResponse", "FAILURE" + response.body());
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                // A transport failure shows the throwable's message; dismissing it keeps the
                // screen open so the order can be sent again.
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

    /**
     * Shows a one-button dialog and stores it in alertDialog so its callbacks can dismiss it. A
     * message containing "No Record", such as the one from setDataFromISIN, also leaves the screen
     * on OK.
     */
    public void showMessageDialog(final String message) {
        alertDialog=MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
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

    /**
     * Checks that the picked start date is not too early and shows its own message on failure. It
     * returns true when the date passes or when parsing throws, so a missing or unreadable start
     * date is not blocked here.
     */
    public boolean validateDate() {
        boolean status = false;
        try {
            // With generate-today ticked, the start date may be today or any later day.
            if (mGenerateToday.isChecked()) {
                DateFormat parserSDF = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);

                // Formatting today and parsing it back drops the time of day, so comparisons run
                // midnight to midnight.
                Date dt2 = parserSDF.parse(parserSDF.format(new Date()));
                Date dt1 = parserSDF.parse(selectedStartDate);

                if (dt1.before(dt2)) {
                    showMessageDialog("SIP Start Date should not be previous date");
                } else {
                    status = true;
                }
            } else {
                // Without generate-today, the start date must be at least Common.generate_today_no
                // days after today; a date on that boundary day passes.
                DateFormat parserSDF = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                Date dt = parserSDF.parse(selectedStartDate);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy);
                Date dateObj = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateObj);
                calendar.add(Calendar.DAY_OF_YEAR, Common.generate_today_no);

                if (dt.before(calendar.getTime())) {
                    showMessageDialog("SIP Start Date should be after 9days from today");
                } else {
                    status = true;
                }
            }
        } catch (Exception ex) {
            // Any exception, including a null selectedStartDate, is treated as valid, so
            // submission continues to the tenure check.
            status = true;
        }

        return status;
    }
}
