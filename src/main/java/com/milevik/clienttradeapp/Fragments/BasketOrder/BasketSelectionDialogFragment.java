/*
 * Dialog for adding, editing or removing one basket entry as either an SIP or a lumpsum purchase,
 * working on a BasketInfo held in a static field. onCreateView finds the views, wires listeners
 * and fills them from that entry; picking the SIP tab loads mandates and, once they arrive, the
 * scheme's frequencies, while folio numbers load as soon as listeners are set up. Choosing a
 * frequency sets the tenure range, and a picked start date plus the tenure give a computed end
 * date. Submit validates whichever layout is visible, writes the values into the entry and hands
 * it to the static callback, while remove hands back null.
 */
package com.milevik.clienttradeapp.Fragments.BasketOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.InvestNow.FrequecyListAdapter;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SegmentedGroup;
import com.milevik.clienttradeapp.CustomView.SegmentedTab;
import com.milevik.clienttradeapp.Fragments.InvestNow.SipDatePickerDialogFragment;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks itself for the submit, remove, mandate and debit-date views; all other input is
 * handled by listeners added in setListenerToViews.
 */
public class BasketSelectionDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText sipDate, edtAmount, mandateID, folioNo, endDate, tenureVal, lumpsumAmount;
    private SeekBar tenureView;
    private Button submitOrder, deleteOrder;
    private RecyclerView frequencyView;
    /**
     * Static, so shared by every instance; it receives the updated BasketInfo on submit or null on
     * remove, and must be set before a button is pressed.
     */
    static Interface_methods.setClickObject selectionCallback;
    private FrequecyListAdapter mFrequencyAdapter;
    /**
     * Filled asynchronously by getFrequency and also backs the frequency list adapter, so that
     * adapter shows these same objects.
     */
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    /**
     * selectedDtVal keeps the picker's raw choice so the picker can reopen on it, while
     * selectedStartDate is the date text used by setEndDate and validateDate; setData fills only
     * the sipDate view, so both stay null until a date is picked here.
     */
    private String selectedDtVal, selectedStartDate;
    private View mRootView;
    private SipDatePickerDialogFragment sipDtFragment;
    private TextView maxVal, minVal, minAmount;
    private SegmentedGroup basketType;
    private ArrayList<Mandate> mandateList;
    private MessageDialogFragment alertDialog;
    private SegmentedTab sipTab, lumpsumTab;
    private LinearLayout layoutLumpsum, layoutSIP;
    private SchemeFrequencyDetails selectedSchemeFrequency;
    /**
     * Characters rejected by the folio number input filter in setListenerToViews.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";
    private ArrayList<FolioUnits> lstFolio;
    /**
     * Static like basketInfo; must be set before onCreateView, because setListenerToViews starts
     * the folio lookup with its client code and UCC.
     */
    private static GroupMemberUCCAccess selectedClient;
    private CheckBox mGenerateToday;
    /**
     * Index of the frequency matching the saved entry, or -1 when none matched or the entry had no
     * frequency.
     */
    private int selectedPosition = -1;
    /**
     * The entry being edited; setData, setListenerToViews and every fetch read it, so it must be
     * set before the view is created.
     */
    static BasketInfo basketInfo;

    /**
     * Requests the client's folios for this scheme's ISIN; the result only arrives through the
     * callback, so lstFolio stays null until then and openFolioList does nothing meanwhile.
     */
    public void getFolioNo() {
        Common.getFolioList(getActivity(), selectedClient.getClientCode(), selectedClient.getUCC(), basketInfo.getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> lstObject) {

                lstFolio = lstObject;
                Log.e("Folio List=>", "=>" + lstFolio.size());
            }
        });
    }

    /**
     * Loads the scheme's SIP frequencies and preselects the saved one; getMandateID calls it only
     * after a mandate list arrives, so frequencies never load before mandates.
     */
    public void getFrequency() {
        Common.getSchemeFrequencyDetails(getActivity(), basketInfo.getAMCCode(), basketInfo.getSchemeCode(), basketInfo.getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> lstObject) {
                lstSchemeFrequency = lstObject;
                // A null or empty result takes the else branch and shows an alert whose OK leaves
                // the activity.
                if (lstSchemeFrequency != null && lstSchemeFrequency.size() > 0) {

                    // Editing an SIP: the saved frequency name is matched case-insensitively, and
                    // a name with no match leaves selectedSchemeFrequency as it was, so with no
                    // earlier choice no adapter is built.
                    if (basketInfo.getFrequency() != null) {
                        for (int i = 0; i < lstSchemeFrequency.size(); i++) {

                            if (lstSchemeFrequency.get(i).getSIPFrequency().equalsIgnoreCase(basketInfo.getFrequency())) {
                                lstSchemeFrequency.get(i).setSelected(true);
                                selectedSchemeFrequency = lstSchemeFrequency.get(i);
                                selectedPosition = i;
                                break;
                            }
                        }
                    } else {
                        // New entry: the first frequency becomes current, but selectedPosition
                        // stays -1 and that item's selected flag is not set.
                        selectedSchemeFrequency = lstSchemeFrequency.get(0);
                    }

                    // The list is only shown once some frequency is current, so the date picker
                    // and submit checks always have one to read.
                    if (selectedSchemeFrequency != null) {
                        setFrequencyAdapter();
                        // Passes the matched index, or -1 when the first item was chosen by
                        // default.
                        mFrequencyAdapter.setSelectedPosition(selectedPosition);
                    }
                } else {
                    alertDialog = MessageDialogFragment.newInstance("Frequency Detail not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            alertDialog.dismiss();
                            try {
                                // Guarded because the dialog may already be detached when OK is
                                // pressed, in which case getActivity() returns null.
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
     * Fetches mandates for the client's UCC; an empty but non-null list still goes on to load
     * frequencies, and only null is reported.
     */
    public void getMandateID() {
        Common.getMandateIDList(getActivity(), selectedClient.getUCC(), new Interface_methods.getMandate() {

            @Override
            public void setMandateList(ArrayList<Mandate> lstObject) {
                mandateList = lstObject;
                // Without mandates an SIP cannot be placed, so OK on the alert switches the dialog
                // to the lumpsum tab.
                if (mandateList == null) {
                    alertDialog = MessageDialogFragment.newInstance("Mandate list not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            alertDialog.dismiss();
                            basketType.setCurrentTab(lumpsumTab);
                        }
                    });

                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                } else {
                    // Chains the frequency fetch so it runs only after mandates are known.
                    getFrequency();
                }
            }
        });
    }

    /**
     * Only looks up views; it must run before setListenerToViews and setData, both of which use
     * these fields.
     */
    public void initViews() {
        layoutLumpsum = (LinearLayout) mRootView.findViewById(R.id.layoutLumpsum);
        layoutSIP = (LinearLayout) mRootView.findViewById(R.id.layoutSIP);
        basketType = (SegmentedGroup) mRootView.findViewById(R.id.basketType);
        folioNo = (EditText) mRootView.findViewById(R.id.folioNo);
        frequencyView = (RecyclerView) mRootView.findViewById(R.id.frequencyView);
        endDate = (EditText) mRootView.findViewById(R.id.endDate);
        edtAmount = (EditText) mRootView.findViewById(R.id.edtAmount);
        sipDate = (EditText) mRootView.findViewById(R.id.sipDate);
        mandateID = (EditText) mRootView.findViewById(R.id.mandateID);
        mGenerateToday = (CheckBox) mRootView.findViewById(R.id.generateToday);
        tenureView = (SeekBar) mRootView.findViewById(R.id.tenureSeekbar);
        tenureVal = (EditText) mRootView.findViewById(R.id.tenureVal);
        minVal = (TextView) mRootView.findViewById(R.id.minVal);
        maxVal = (TextView) mRootView.findViewById(R.id.maxVal);
        submitOrder = (Button) mRootView.findViewById(R.id.btnSubmit);
        sipTab = (SegmentedTab) mRootView.findViewById(R.id.element_one);
        lumpsumTab = (SegmentedTab) mRootView.findViewById(R.id.element_two);
        lumpsumAmount = (EditText) mRootView.findViewById(R.id.lumpsumAmount);
        deleteOrder = (Button) mRootView.findViewById(R.id.btnCancel);
        minAmount = (TextView) mRootView.findViewById(R.id.minAmount);
    }

    /**
     * Dispatches by view id, and the sipDate branch also needs a current frequency, so a tap on
     * the date before frequencies load does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mandateID) {
            if (mandateList != null && mandateList.size() > 0) {
                // The popup rows are built in mandateList order, so a clicked position indexes
                // mandateList directly.
                List<String> sipDtList = new ArrayList<>();
                for (Mandate mandateDetails : mandateList) {
                    sipDtList.add(String.valueOf(mandateDetails.getMandateId()));
                }

                final ListPopupWindow popup = new ListPopupWindow(getActivity());
                popup.setAdapter(new ArrayAdapter<String>(getActivity(),
                        R.layout.list_item, sipDtList));
                popup.setAnchorView(mandateID);
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Shows the selected mandate's id taken from the list itself rather than
                        // from the row's string.
                        mandateID.setText(mandateList.get(position).getMandateId());
                        popup.dismiss();
                    }
                });
                popup.show();
            }

        } else if (v.getId() == R.id.sipDate && selectedSchemeFrequency != null) {
            // Opens the picker limited to the chosen frequency's SIP dates and preselected with
            // the last raw choice.
            sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, null, selectedSchemeFrequency.getSIPDates(), new Interface_methods.setClickObject() {
                @Override
                public void setDtObject(Object obj) {
                    // Remembers the raw choice only, so reopening the picker starts on it.
                    selectedDtVal = (String) obj;
                }

                @Override
                public void setObject(Object dt) {
                    Log.e("=>", "=>" + dt.toString());
                    // Stores the date used by setEndDate and validateDate, shows it, and refreshes
                    // the minimum label from the frequency's SIP minimum installment.
                    selectedStartDate = dt.toString();
                    sipDate.setText(dt.toString());
                    minAmount.setText("Minimum Purchase " + String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentAmount()));
                    // Recomputed here because the end date depends on the start date as well as
                    // the tenure.
                    setEndDate();
                }
            });

            sipDtFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
        } else if (v.getId() == R.id.btnSubmit) {
            // The visible layout, not the stored transaction type, decides which set of checks
            // runs, so switching tabs changes how the entry is saved.
            String msg = "";
            if (layoutSIP.getVisibility() == View.VISIBLE) {
                Log.e("SIP", "VALIDATE FOR SIP");
                // Checks run in order and stop at the first failure: mandate, debit date, tenure
                // present, amount present, frequency, then the amount range, the start date and
                // the tenure range.
                if (mandateID.getText().toString().isEmpty()) {
                    msg = "Please select mandateID";
                    showMessageDialog(msg);
                } else if (sipDate.getText().toString().length() <= 0) {
                    msg = "Debit date should not be blank";
                    showMessageDialog(msg);
                } else if (tenureVal.getText().toString().length() <= 0) {
                    msg = "tenure should be greater than 0.";
                    showMessageDialog(msg);
                } else if (edtAmount.getText().toString().trim().equalsIgnoreCase("")) {
                    msg = "amount should be greater than 0.";
                    showMessageDialog(msg);
                } else if (selectedSchemeFrequency == null) {
                    msg = "Please select frequency";
                    showMessageDialog(msg);
                } else if (edtAmount.getText().toString().trim().equalsIgnoreCase("") || selectedSchemeFrequency == null || !(Double.parseDouble(edtAmount.getText().toString().trim()) < selectedSchemeFrequency.getSIPMinimumInstallmentAmount() || Double.parseDouble(edtAmount.getText().toString().trim()) > selectedSchemeFrequency.getSIPMaximumInstallmentAmount()) || submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {


                    // Reached when the amount is between the frequency's minimum and maximum
                    // installment amounts inclusive, or when the submit button reads Cancel Order;
                    // for example with a 500 to 100000 range, 1000 gets here and 100 gets the
                    // amount message. The multiplier named in that message is not checked.
                    if (validateDate()) {

                        // The tenure is compared as a number with the frequency's
                        // installment-count limits inclusive, and a button reading Cancel Order
                        // also fails here and shows the tenure message.
                        if (!tenureVal.getText().toString().trim().equalsIgnoreCase("") && selectedSchemeFrequency != null && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order") && Double.parseDouble(tenureVal.getText().toString().trim()) >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() && Double.parseDouble(tenureVal.getText().toString().trim()) <= selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()) {
                            // The amount is stored from the field's text with Long.parseLong, so
                            // it must be a whole number.
                            basketInfo.setAmount(Long.parseLong(edtAmount.getText().toString()));
                            basketInfo.setTransactionType("sip");
                            basketInfo.setFrequency(selectedSchemeFrequency.getSIPFrequency());
                            basketInfo.setTenure(tenureVal.getText().toString());
                            basketInfo.setStartDate(sipDate.getText().toString());
                            basketInfo.setEndDate(endDate.getText().toString());
                            basketInfo.setMandateId(mandateID.getText().toString());
                            basketInfo.setGenerateToday(mGenerateToday.isChecked());
                            // The same static BasketInfo is mutated and passed back, so the caller
                            // sees the object it supplied.
                            selectionCallback.setObject(basketInfo);
                            dismiss();
                        } else {
                            msg = "Tenure should be between " + selectedSchemeFrequency.getSIPMinimumInstallmentNumbers() + " and " + selectedSchemeFrequency.getSIPMaximumInstallmentNumbers();
                            showMessageDialog(msg);
                        }
                    }

                } else {

                    // Shown when the amount is outside the frequency's installment range.
                    msg = "Amount should be between " + selectedSchemeFrequency.getSIPMinimumInstallmentAmount() + " and " + selectedSchemeFrequency.getSIPMaximumInstallmentAmount() + " and in multiple of " + selectedSchemeFrequency.getSIPMultiplierAmount() + ".";
                    showMessageDialog(msg);
                }
            } else {
                Log.e("LUMPSUM", "VALIDATE FOR LUMPSUM");
                // Lumpsum minimum depends on the folio field: with a folio the additional-purchase
                // amount applies, without one the first-purchase minimum; for example a 5000
                // minimum with no folio rejects 1000.
                if (lumpsumAmount.getText().toString().isEmpty()) {
                    msg = "Please enter amount to proceed";
                    showMessageDialog(msg);
                } else if (!folioNo.getText().toString().isEmpty() && basketInfo.getAddPurAmtMul() > Long.parseLong(lumpsumAmount.getText().toString())) {
                    msg = "Minimum amount should be greater than equal to " + getResources().getString(R.string.rupee_symbol) + basketInfo.getAddPurAmtMul();
                    showMessageDialog(msg);
                } else if (folioNo.getText().toString().isEmpty() && basketInfo.getMinPurAmt() > Long.parseLong(lumpsumAmount.getText().toString())) {
                    msg = "Minimum amount should be greater than equal to " + getResources().getString(R.string.rupee_symbol) + basketInfo.getMinPurAmt();
                    showMessageDialog(msg);
                } else {

                    // An empty folio field leaves any folio number already on the entry untouched.
                    if (!folioNo.getText().toString().isEmpty()) {
                        basketInfo.setFolioNumber(folioNo.getText().toString());
                    }

                    // The amount must be a whole number, as it is parsed with Long.parseLong.
                    basketInfo.setAmount(Long.parseLong(lumpsumAmount.getText().toString()));
                    basketInfo.setTransactionType("Lumpsum");
                    selectionCallback.setObject(basketInfo);
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            // Asks for confirmation before removing the entry from the basket.
            alertDialog = MessageDialogFragment.newInstance("Are you sure you want to remove?", "Yes", "No", true, true, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickNegativeButton(View v) {
                    alertDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View v) {
                    alertDialog.dismiss();
                    // Null tells the callback to remove the entry rather than update it.
                    selectionCallback.setObject(null);
                    dismiss();
                }
            });

            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    /**
     * Uses a frameless dialog with the app's dialog style; the window is sized and dimmed later in
     * onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    /**
     * Inflates the layout, then finds views, adds listeners and fills data, in that order;
     * setData's setText calls go through the watchers added just before, so the seekbar and
     * minimum label follow the restored values.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_basketselection, container);

        initViews();
        setListenerToViews();
        setData();

        return mRootView;
    }

    /**
     * Window size and dim are applied in onStart, when the dialog's window exists; getDialog() is
     * checked first because it can be null.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Dims what is behind the dialog to 30%; the flag is needed for dimAmount to take
            // effect.
            wlp.dimAmount = 0.3f;
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            // Width is 90% of the screen, for example 1080 pixels gives 972, while the height
            // wraps the content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens only after getFolioNo has delivered a non-empty list; otherwise tapping the folio icon
     * has no effect.
     */
    public void openFolioList() {
        if (lstFolio != null && lstFolio.size() > 0) {
            List<String> folioList = new ArrayList<>();
            for (int i = 0; i < lstFolio.size(); i++) {
                folioList.add(lstFolio.get(i).getFolioNo());
            }

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAdapter(new ArrayAdapter<String>(getActivity(),
                    R.layout.list_item, folioList));
            popup.setAnchorView(folioNo);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Popup rows follow lstFolio order, so the position picks the same folio,
                    // trimmed before display.
                    folioNo.setText(lstFolio.get(position).getFolioNo().trim());
                    popup.dismiss();
                }
            });
            // Fixed width taken from a dimension resource instead of matching the anchor field.
            popup.setWidth(getResources().getDimensionPixelSize(R.dimen._110sdp));
            popup.show();

        }
    }


    /**
     * Restores the saved entry into the views; it runs after setListenerToViews, so tab changes
     * and text changes here go through those listeners.
     */
    public void setData() {

        // Only a stored type of lumpsum, in any case, selects the lumpsum tab; a null or any other
        // type is shown as SIP.
        if (basketInfo.getTransactionType() != null && basketInfo.getTransactionType().equalsIgnoreCase("lumpsum")) {
            basketType.setCurrentTab(lumpsumTab);
            if (basketInfo.getFolioNumber() != null) {
                folioNo.setText(basketInfo.getFolioNumber());
            }
            lumpsumAmount.setText(String.valueOf(basketInfo.getAmount()));
            deleteOrder.setVisibility(View.VISIBLE);
            submitOrder.setText("Update");
        } else {
            basketType.setCurrentTab(sipTab);
            // A positive saved amount marks an existing SIP, so the remove button is shown and the
            // submit label becomes Update.
            if (basketInfo.getAmount() > 0) {
                edtAmount.setText(String.valueOf(basketInfo.getAmount()));
                deleteOrder.setVisibility(View.VISIBLE);
                submitOrder.setText("Update");
            }

            // Setting the tenure text triggers the tenure watcher, which moves the seekbar to the
            // same value.
            tenureVal.setText(basketInfo.getTenure());
            sipDate.setText(basketInfo.getStartDate());
            endDate.setText(basketInfo.getEndDate());
            mGenerateToday.setChecked(basketInfo.getGenerateToday());
            mandateID.setText(basketInfo.getMandateId());
        }
    }

    /**
     * Computes the last installment date from the picked start date, the tenure and the frequency,
     * and clears the end date when tenure or frequency is missing.
     */
    public void setEndDate() {
        // Any parse failure, including non-numeric tenure or a bad date, is caught below and
        // leaves the end date unchanged.
        if (!tenureVal.getText().toString().equalsIgnoreCase("") && selectedSchemeFrequency != null) {
            try {
                // incr starts at 1 and is replaced by the Common step for a recognised frequency
                // name, so a name that matches none keeps 1.
                int incr = 1;
                // With no date picked in this dialog nothing is computed, even for a restored
                // entry that already shows a start date.
                if (selectedStartDate != null) {
                    DateFormat df = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                    Date bnd = df.parse(selectedStartDate);
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(bnd);


                    // Case-insensitive comparison against the Common names picks the step for each
                    // frequency.
                    if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        incr = Common.tenure_monthly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        incr = Common.tenure_quaterly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                        incr = Common.tenure_half_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        incr = Common.tenure_yearly;
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        incr = Common.tenure_weekly;
                    }

                    // With incr still 1 and a weekly frequency, (1 + tenure) - 1 equals the
                    // tenure, so tenure 4 adds 4 weeks before the day is taken off below.
                    if (incr == 1 && selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        c2.add(Calendar.WEEK_OF_YEAR, (incr + (Integer.parseInt(tenureVal.getText().toString()))) - 1);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                        // Weekly with a different step adds incr + tenure - 1 weeks.
                        c2.add(Calendar.WEEK_OF_YEAR, incr + (Integer.parseInt(tenureVal.getText().toString()) - 1));
                    } else if (incr == 1 && !selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Any other frequency with incr still 1, such as an unrecognised name,
                        // adds tenure - 1 days.
                        c2.add(Calendar.DATE, (Integer.parseInt(tenureVal.getText().toString()) - 1));
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        // Quarterly adds tenure times the step in months, then one day is taken
                        // off below.
                        c2.add(Calendar.MONTH, (Integer.parseInt(tenureVal.getText().toString())) * incr);
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        // Yearly adds tenure - 1 years and keeps the day, so the end date falls on
                        // the last installment's anniversary of the start.
                        c2.add(Calendar.YEAR, (Integer.parseInt(tenureVal.getText().toString()) - 1));
                    } else if (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                        // Monthly adds incr + tenure - 1 months, then one day is taken off below.
                        c2.add(Calendar.MONTH, incr + (Integer.parseInt(tenureVal.getText().toString()) - 1));
                    } else {
                        // Remaining frequencies, such as half-yearly, add (tenure - 1) times the
                        // step in months with no day removed.
                        c2.add(Calendar.MONTH, ((Integer.parseInt(tenureVal.getText().toString()) - 1)) * incr);
                    }

                    // Only weekly, quarterly and monthly end one day before the computed date.
                    if ((selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) || (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) || (selectedSchemeFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly))) {
                        c2.add(Calendar.DATE, -1);
                    }

                    Date endDt = c2.getTime();

                    // The date is formatted with the start date's pattern and passed through
                    // Common.convertDate before display.
                    endDate.setText("" + Common.convertDate(df.format(endDt), Common.dateFormat_ddMMyyyy));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            endDate.setText("");
        }
    }

    /**
     * Builds the horizontal frequency list; choosing an item replaces the current frequency and
     * resets the tenure range for it.
     */
    public void setFrequencyAdapter() {
        mFrequencyAdapter = new FrequecyListAdapter(lstSchemeFrequency, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                // The adapter passes back one of the lstSchemeFrequency objects.
                selectedSchemeFrequency = (SchemeFrequencyDetails) object;
                // The seekbar's maximum becomes the frequency's maximum installment count; the
                // minimum is enforced in onProgressChanged, not by the seekbar.
                tenureView.setMax(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers());
                tenureView.setEnabled(true);
                minVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()));
                maxVal.setText(String.valueOf(selectedSchemeFrequency.getSIPMaximumInstallmentNumbers()));
                // The debit date is cleared because the allowed SIP dates belong to the previous
                // frequency, so a new date must be picked.
                sipDate.setText("");
            }

            @Override
            public void setDtObject(Object dtObject) {

            }

        });

        // Horizontal, not reversed.
        frequencyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        frequencyView.setAdapter(mFrequencyAdapter);
    }

    /**
     * Must run after initViews; it also sets the initial minimum label and starts the folio fetch.
     */
    public void setListenerToViews() {
        submitOrder.setOnClickListener(this);
        mandateID.setOnClickListener(this);
        sipDate.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        // Tabs are told apart by their text, so a tab text other than SIP, in any case, shows the
        // lumpsum layout.
        basketType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab radioTab, int itemPosition) {
                if (radioTab.getText().toString().equalsIgnoreCase("SIP")) {
                    layoutSIP.setVisibility(View.VISIBLE);
                    layoutLumpsum.setVisibility(View.GONE);

                    // Mandates are fetched only while mandateList is null, so a successful fetch
                    // is not repeated on later switches, but a null result is retried.
                    if (mandateList == null) {
                        getMandateID();
                    }

                } else {
                    layoutSIP.setVisibility(View.GONE);
                    layoutLumpsum.setVisibility(View.VISIBLE);
                }
            }
        });

        // Seekbar and tenure field keep each other in step: a move writes the text, and the text
        // watcher writes the progress back.
        tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions below the frequency's minimum installment count are ignored, so with a
                // minimum of 6 dragging to 3 leaves the field as it was.
                if (selectedSchemeFrequency != null && progress >= selectedSchemeFrequency.getSIPMinimumInstallmentNumbers()) {
                    tenureVal.setText(String.valueOf(progress));
                    setEndDate();
                    tenureVal.setSelection(tenureVal.getText().toString().length());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves the seekbar as it is; non-numeric text makes parseInt
                // throw.
                if (!tenureVal.getText().toString().isEmpty()) {
                    tenureView.setProgress(Integer.parseInt(tenureVal.getText().toString()));
                    tenureVal.setSelection(tenureVal.getText().toString().length());
                }
            }
        });

        // Rejects blocked special characters typed into the folio number
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted text is tested as one substring of the blocked set, so a
                // single typed # is dropped while a pasted A# is not.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };

        // The character filter is combined with a 20-character limit.
        folioNo.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});

        // Initial label shows the first-purchase minimum unformatted; the folio watcher reformats
        // it on the first change.
        minAmount.setText("Minimum Purchase " + getResources().getString(R.string.rupee_symbol) + basketInfo.getMinPurAmt());

        // Only a tap on the field's right-hand drawable opens the folio list.
        folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        });

        folioNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a folio the label shows the additional-purchase amount, without one the
                // first-purchase minimum.
                if (folioNo.getText().toString().length() > 0) {
                    if (basketInfo.getMinPurAmt() <= 0) {
                        // A minimum of zero or less gives plain three-decimal output, such as
                        // 0.000.
                        minAmount.setText("Minimum Purchase " + getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(basketInfo.getAddPurAmtMul()));
                    } else {
                        // Positive minimums use grouping from this DecimalFormat pattern with
                        // three decimals; in an English locale 5000 shows as 5,000.000.
                        minAmount.setText("Minimum Purchase " + getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(basketInfo.getAddPurAmtMul()));
                    }

                } else {
                    if (basketInfo.getMinPurAmt() <= 0) {
                        minAmount.setText("Minimum Purchase " + getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(basketInfo.getMinPurAmt()));
                    } else {
                        minAmount.setText("Minimum Purchase " + getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(basketInfo.getMinPurAmt()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Folios are fetched once per instance, when the list has not arrived yet.
        if (lstFolio == null) {
            getFolioNo();
        }
    }

    /**
     * Shows a one-button alert; the message is final so the OK handler can read it.
     */
    public void showMessageDialog(final String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {
                alertDialog.dismiss();
                // Only a message containing No Record also leaves the activity after OK.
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
     * Returns false and shows a message when the picked start date is too early; the lower bound
     * depends on the generate-today checkbox.
     */
    public boolean validateDate() {
        boolean flag = true;
        boolean checked = mGenerateToday.isChecked();
        try {
            // When checked, any date from today on passes; formatting and re-parsing today removes
            // its time of day so today itself is not before the bound.
            if (checked) {
                SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                Date date_selected = sdf.parse(selectedStartDate);
                Date currentDate = sdf.parse(sdf.format(new Date()));

                if (date_selected.before(currentDate)) {
                    showMessageDialog("SIP Start Date should not be previous date");
                    flag = false;
                }
            } else {
                // When unchecked, the start date must be no earlier than today plus
                // Common.generate_today_no days.
                SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                Date date_selected = sdf.parse(selectedStartDate);
                // This formatter uses the default locale, unlike the English one used for the
                // start date.
                SimpleDateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy);
                Date currentDate = formatter.parse(formatter.format(new Date()));
                Calendar c = Calendar.getInstance();
                c.setTime(currentDate);
                // Adds the configured number of days to today's midnight to get the earliest
                // allowed start date.
                c.add(Calendar.DAY_OF_YEAR, Common.generate_today_no);

                if (date_selected.before(c.getTime())) {
                    showMessageDialog("SIP Start Date should be after 9days from today");
                    flag = false;
                }
            }
        } catch (Exception e) {
            // A start date that cannot be parsed is not rejected here
        }
        // True also when parsing failed, including when no start date was picked in this dialog.
        return flag;
    }
}
