/*
 * Collects the payment details for a fixed-deposit purchase described by a BuyFD passed in the
 * launching intent, then submits it to the server. onCreate reads the BuyFD, initializeViews binds
 * the widgets, and setListeners must run after both, because it reads the BuyFD and prefills bank,
 * account and type fields from the locally stored accounts of the first selected client's UCC.
 * Cheque payments show extra fields for the drawing bank, cheque and CMS branch, while NEFT needs
 * only a repayment bank. Submit checks the terms boxes, validates the fields, encrypts every value
 * into a JSON request and posts it with Retrofit. On success a cheque order shows a confirmation
 * dialog, and an NEFT order opens FDPaymentActivity with the URL the server returns.
 */
package com.milevik.clienttradeapp.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.BuyFD;
import com.milevik.clienttradeapp.Models.CMSBranch;
import com.milevik.clienttradeapp.Models.FDAccountDetails;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OtherBanks;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Screen for the payment step of an FD order. Several EditTexts carry data in their tags as well
 * as their text, and createBuyJson reads those tags later: the drawn and repayment banks hold a
 * bank number, the CMS field holds a branch code, and the other-banks field holds the whole
 * OtherBanks object.
 */
public class MahindraPaymentDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout offlineLayout;
    ImageView backImage;
    /**
     * The three term boxes must all be ticked before submit validates anything; otherBanksCheckBox
     * switches the cheque form between a saved account and a manually entered bank.
     */
    CheckBox term1CheckBox, term2CheckBox, term3CheckBox, otherBanksCheckBox;
    Button submitButton;
    /**
     * Most of these fields are filled from popups or child screens rather than typed; chequeNoEdit
     * and rbiAccountNoEdit are the ones the user types into.
     */
    EditText accountNoEdit, accountTypeEdit, repaymentBankEdit, drawnBankEdit, chequeNoEdit, chequeDateEdit, cmsBankEdit, otherBanksEdit, rbiAccountNoEdit;
    /**
     * Order being paid for, taken from the "buyFdObj" extra; setListeners, the submit path and the
     * response callbacks all dereference it, so the activity needs that extra.
     */
    BuyFD buyFd;
    MessageDialogFragment messageDialog;
    public UserPreference userPreference;
    /**
     * Start empty and are replaced by the first selected group member in setListeners; with no
     * selection the DB lookup and the request both use empty strings.
     */
    String ucc = "", clientName = "";
    /**
     * Saved accounts for the UCC; the bank and account popups build their lists from it and map a
     * tapped position back into it.
     */
    ArrayList<FDAccountDetails> fdAccounts;
    TextView term3View, term2View, term1View;
    ProgressHUD progressDialog;

    TextInputLayout accountNoLayout, drawnBankLayout, accountTypeLayout, chequeNoLayout, chequeDateLayout, cmsBanksLayout, otherBanksLayout, rbiAccountNoLayout, repaymentBankLayout;
    LinearLayout otherBanksContainer;
    ClientAppDbHelper dbHelper;
    /**
     * Shared by the order-confirmation dialog and the no-connection dialog, so it holds whichever
     * was shown last.
     */
    private MessageDialogDiyaFragment mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The BuyFD extra is read before the views are bound, so setListeners can use it at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahindra_payment_details);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            buyFd = (BuyFD) bundle.getSerializable("buyFdObj");
        }
        userPreference = new UserPreference(this);
        // Views must be bound before setListeners touches them; the two calls cannot swap order.
        initializeViews();
        setListeners();
    }

    /**
     * Only binds widgets to fields; no data or listeners are set here.
     */
    private void initializeViews() {
        offlineLayout = (LinearLayout) findViewById(R.id.llOffline);
        term1CheckBox = findViewById(R.id.chkTerm1);
        term2CheckBox = findViewById(R.id.chkTerm2);
        term3CheckBox = findViewById(R.id.chkTerm3);
        term3View = findViewById(R.id.txtTerm3);
        term2View = findViewById(R.id.txtTerm2);
        term1View = findViewById(R.id.txtTerm1);

        backImage = findViewById(R.id.imgBack);
        otherBanksCheckBox = (findViewById(R.id.chkOtherBanks));
        otherBanksContainer = (findViewById(R.id.llOtherBanks));
        submitButton = (findViewById(R.id.btnSubmit));

        cmsBankEdit = (findViewById(R.id.edtCMSBank));
        accountNoEdit = (findViewById(R.id.edtAccountNo));
        accountTypeEdit = (findViewById(R.id.edtAccountType));
        drawnBankEdit = (findViewById(R.id.edtDrawnBank));
        repaymentBankEdit = (findViewById(R.id.edtRepaymentBank));
        chequeNoEdit = (findViewById(R.id.edtChequeNo));
        chequeDateEdit = (findViewById(R.id.edtChequeDate));
        otherBanksEdit = (findViewById(R.id.edtOtherBanks));
        rbiAccountNoEdit = (findViewById(R.id.edtRBIAccNo));

        drawnBankLayout = (findViewById(R.id.tilDrawnBank));
        accountTypeLayout = (findViewById(R.id.tilAccountType));
        accountNoLayout = (findViewById(R.id.tilAccountNo));
        chequeNoLayout = (findViewById(R.id.tilChequeNo));
        chequeDateLayout = (findViewById(R.id.tilChequeDate));
        cmsBanksLayout = (findViewById(R.id.tilCMSBanks));
        repaymentBankLayout = (findViewById(R.id.tilRepaymentBank));
        rbiAccountNoLayout = (findViewById(R.id.tilRBIAccNo));
        otherBanksLayout = (findViewById(R.id.tilOtherBanks));
    }

    /**
     * Opens a date picker that starts on today and writes the chosen day into the given field in
     * Common.dateFormat_ddMMyyyy_FD. The picker allows from 30 days before today to 5 days after.
     */
    public static void selectDate(Context context, EditText chequeDateEdit) {
        Calendar today = Calendar.getInstance();
        int year, month, day;
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added; day 7 in the month with index 2
                // becomes "7/3/" plus the year, and SimpleDateFormat accepts single-digit day and
                // month even with the "dd/MM" pattern.
                String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    date = sdf.parse(selectedDate);
                    // The parse-then-format round trip only exists to re-render the picked date in
                    // the FD format used elsewhere on this screen.
                    SimpleDateFormat sdf2 = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
                    String strDate = sdf2.format(date);
                    chequeDateEdit.setText(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // The start year, month and day were already copied into ints for the dialog, so shifting
        // the calendar here only sets the limits.
        today.add(Calendar.DAY_OF_MONTH, 5);
        datePicker.getDatePicker().setMaxDate(today.getTimeInMillis());
        // The calendar is already at today plus 5, so stepping back 35 days puts the minimum at
        // today minus 30.
        today.add(Calendar.DAY_OF_MONTH, -35);
        datePicker.getDatePicker().setMinDate(today.getTimeInMillis());
        datePicker.show();
    }

    /**
     * Loads state and wires the widgets; it depends on buyFd and on initializeViews having run.
     */
    private void setListeners() {

        dbHelper = ClientAppDbHelper.getInstance(this);


        // Cheque-only inputs live in offlineLayout, so NEFT orders never see them.
        if (buyFd.isPaymentByCheque()) {
            offlineLayout.setVisibility(View.VISIBLE);
        } else {
            offlineLayout.setVisibility(View.GONE);
        }

        // Only the first selected client is used; its UCC drives the local account lookup and goes
        // into the request.
        ArrayList<GroupMemberUCCAccess> groupMemberUCCAccessList = MainActivity.getFDSelectedClient();
        if (groupMemberUCCAccessList != null && groupMemberUCCAccessList.size() > 0) {
            GroupMemberUCCAccess groupMemberUCCAccess = groupMemberUCCAccessList.get(0);
            ucc = groupMemberUCCAccess.getUCC();
            clientName = groupMemberUCCAccess.getClientName();
        }

        fdAccounts = dbHelper.getFDAccountDetails(ucc);

        // Prefills every bank field from the first saved account; the bank number goes into the
        // tags that createBuyJson later sends as BankId and RepaymentBankId.
        if (fdAccounts != null && fdAccounts.size() > 0) {
            accountNoEdit.setText(fdAccounts.get(0).getAccountNo());
            accountTypeEdit.setText(fdAccounts.get(0).getAccountType());
            drawnBankEdit.setText(fdAccounts.get(0).getBankName());
            drawnBankEdit.setTag(fdAccounts.get(0).getBankNo());
            repaymentBankEdit.setText(fdAccounts.get(0).getBankName());
            repaymentBankEdit.setTag(fdAccounts.get(0).getBankNo());
        }

        term1View.setPaintFlags(term1View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        term2View.setPaintFlags(term2View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        term3View.setPaintFlags(term3View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Starts in the unchecked layout to match the checkbox's initial state.
        setOtherBanksVisibility(false);

        otherBanksCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOtherBanksVisibility(isChecked);
            }
        });

        // Defaults the cheque date to today, in the same format selectDate writes.
        Date c = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD);
            String date = sdf.format(c);
            chequeDateEdit.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cmsBankEdit.setOnClickListener(this);
        accountNoEdit.setOnClickListener(this);
        accountTypeEdit.setOnClickListener(this);
        drawnBankEdit.setOnClickListener(this);
        repaymentBankEdit.setOnClickListener(this);
        chequeDateEdit.setOnClickListener(this);
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otherBanksEdit.setOnClickListener(this);
        term1View.setOnClickListener(this);
        // term2View gets two clickable spans, one for the terms and one for the disclaimer,
        // instead of the click listener the other term labels get.
        singleTextView(term2View, getResources().getString(R.string.term2), getResources().getString(R.string.termDesclaimer));
        term3View.setOnClickListener(this);
    }

    /**
     * When checked, the drawn bank picker is disabled and the saved account number field is
     * swapped for the manually typed RBI account number; unchecking restores the saved-account
     * layout.
     */
    private void setOtherBanksVisibility(boolean isChecked) {
        if (isChecked) {
            otherBanksContainer.setVisibility(View.VISIBLE);
            drawnBankEdit.setEnabled(false);
            accountNoLayout.setVisibility(View.GONE);
            rbiAccountNoLayout.setVisibility(View.VISIBLE);
        } else {
            otherBanksContainer.setVisibility(View.GONE);
            drawnBankEdit.setEnabled(true);
            accountNoLayout.setVisibility(View.VISIBLE);
            rbiAccountNoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one label from two texts, each its own link. A span covers the stretch just appended:
     * with text1 of length 10 and text2 of length 5, the first span is 0 to 10 and the second 10
     * to 15.
     */
    private void singleTextView(TextView single_textview, String text1, String text2) {
        SpannableStringBuilder ssb2 = new SpannableStringBuilder();
        ssb2.append(text1);
        ssb2.setSpan(new ClickableSpan() {

            // Opens the stored terms document in whatever app handles ACTION_VIEW; a null or empty
            // preference does nothing.
            public void onClick(View view) {
                UserPreference userPreference = new UserPreference(MahindraPaymentDetailsActivity.this);
                if (userPreference.getMahindraTerms() != null && !userPreference.getMahindraTerms().isEmpty()) {
                    String filePath = userPreference.getMahindraTerms();
                    // With a base URL containing "test" the stored value is prefixed with
                    // IMAGE_PATH2GET; otherwise it is used as the complete URL.
                    if (NetworkConstants.BaseUrl.contains("test")) {
                        filePath = NetworkConstants.IMAGE_PATH2GET + userPreference.getMahindraTerms();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                    startActivity(intent);
                }
            }

            // Renders the link white and underlined.
            public void updateDrawState(@NonNull TextPaint ds) {// override updateDrawState
                ds.setColor(getResources().getColor(R.color.white)); // set text color
                ds.setUnderlineText(true); // set to false to remove underline
            }
        }, ssb2.length() - text1.length(), ssb2.length(), 0);
        ssb2.append(text2);
        ssb2.setSpan(new ClickableSpan() {

            // Same as the first span, but opens the stored declaration document.
            public void onClick(View view) {
                UserPreference userPreference = new UserPreference(MahindraPaymentDetailsActivity.this);
                if (userPreference.getMahindraDeclaration() != null && !userPreference.getMahindraDeclaration().isEmpty()) {
                    String filePath = userPreference.getMahindraDeclaration();
                    if (NetworkConstants.BaseUrl.contains("test")) {
                        filePath = NetworkConstants.IMAGE_PATH2GET + userPreference.getMahindraDeclaration();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                    startActivity(intent);
                }
            }

            public void updateDrawState(@NonNull TextPaint ds) {// override updateDrawState
                ds.setColor(getResources().getColor(R.color.white)); // set text color
                ds.setUnderlineText(true); // set to false to remove underline
            }
        }, ssb2.length() - text2.length(), ssb2.length(), 0);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the text would
        // show but not respond.
        single_textview.setMovementMethod(LinkMovementMethod.getInstance());
        single_textview.setText(ssb2, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.edtCMSBank) {
            intent = new Intent(this, CMSBankSearchActivity.class);
            startActivityForResult(intent, 1003);
        } else if (v.getId() == R.id.edtOtherBanks) {
            intent = new Intent(this, OtherBanksSearchActivity.class);
            startActivityForResult(intent, 1004);
        } else if (v.getId() == R.id.txtTerm1) {
            // the first term has no document to open
        } else if (v.getId() == R.id.txtTerm2) {
            UserPreference userPreference = new UserPreference(MahindraPaymentDetailsActivity.this);
            if (userPreference.getMahindraTerms() != null && !userPreference.getMahindraTerms().isEmpty()) {
                String filePath = userPreference.getMahindraTerms();
                if (NetworkConstants.BaseUrl.contains("test")) {
                    filePath = NetworkConstants.IMAGE_PATH2GET + userPreference.getMahindraTerms();
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.txtTerm3) {
            UserPreference userPreference = new UserPreference(MahindraPaymentDetailsActivity.this);
            if (userPreference.getJMTerms() != null && !userPreference.getJMTerms().isEmpty()) {
                String filePath = userPreference.getJMTerms();
                if (NetworkConstants.BaseUrl.contains("test")) {
                    filePath = NetworkConstants.IMAGE_PATH2GET + userPreference.getJMTerms();
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.edtAccountNo) {
            // With another bank checked the saved account number field is hidden and the RBI
            // number is typed, so the chooser is skipped.
            if (otherBanksCheckBox.isChecked()) {
                return;
            }
            setAccNo(false);
        } else if (v.getId() == R.id.edtAccountType) {
            // Another bank has no saved accounts, so the fixed Saving/Current list is offered;
            // otherwise types come from saved accounts of the chosen drawn bank.
            if (otherBanksCheckBox.isChecked()) {
                setAccountType(true);
            } else {
                setAccountType(false);
            }
        } else if (v.getId() == R.id.edtDrawnBank) {
            // Choosing a drawn bank also fills the account number and type; choosing a repayment
            // bank changes only the repayment field and its tag.
            setBankName(drawnBankEdit, false);
        } else if (v.getId() == R.id.edtRepaymentBank) {
            setBankName(repaymentBankEdit, true);
        } else if (v.getId() == R.id.edtChequeDate) {
            selectDate(this, chequeDateEdit);
        } else if (v.getId() == R.id.imgBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSubmit) {
            // Submit needs all three term boxes ticked; otherwise only the terms dialog is shown
            // and nothing is validated.
            if (term1CheckBox.isChecked() && term2CheckBox.isChecked() && term3CheckBox.isChecked()) {
                // Every check runs even after one fails, so all invalid fields show an error
                // together; focus ends on the last failing field. A valid field clears its earlier
                // error.
                boolean isValid = true;
                String paymentMode = "";
                if (buyFd.isPaymentByCheque() == true) {
                    paymentMode = "Cheque";

                    // The required bank fields depend on the checkbox: other bank name and typed
                    // RBI number, or saved drawn bank and account number.
                    if (otherBanksCheckBox.isChecked()) {
                        if (otherBanksEdit.getText() == null || otherBanksEdit.getText().toString().isEmpty()) {
                            otherBanksLayout.setError("Please select other bank name.");
                            otherBanksEdit.requestFocus();
                            isValid = false;
                        } else {
                            otherBanksLayout.setError(null);
                        }

                        if (rbiAccountNoEdit.getText() == null || rbiAccountNoEdit.getText().toString().isEmpty()) {
                            rbiAccountNoLayout.setError("Please select account no.");
                            rbiAccountNoEdit.requestFocus();
                            isValid = false;
                        } else {
                            rbiAccountNoLayout.setError(null);
                        }
                    } else {
                        if (drawnBankEdit.getText() == null || drawnBankEdit.getText().toString().isEmpty()) {
                            drawnBankLayout.setError("Please select bank name.");
                            drawnBankEdit.requestFocus();
                            isValid = false;
                        } else {
                            drawnBankLayout.setError(null);
                        }

                        if (accountNoEdit.getText() == null || accountNoEdit.getText().toString().isEmpty()) {
                            accountNoLayout.setError("Please select account no.");
                            accountNoEdit.requestFocus();
                            isValid = false;
                        } else {
                            accountNoLayout.setError(null);
                        }
                    }

                    if (accountTypeEdit.getText() == null || accountTypeEdit.getText().toString().isEmpty()) {
                        accountTypeLayout.setError("Please select cheque type.");
                        accountTypeEdit.requestFocus();
                        isValid = false;
                    } else {
                        accountTypeLayout.setError(null);
                    }

                    if (chequeNoEdit.getText() == null || chequeNoEdit.getText().toString().isEmpty()) {
                        chequeNoLayout.setError("Please enter cheque no.");
                        chequeNoEdit.requestFocus();
                        isValid = false;
                    } else {
                        chequeNoLayout.setError(null);
                    }

                    // The cheque number must be exactly 6 or 8 characters. This check runs after
                    // the emptiness check and replaces its message, so an empty field (length 0)
                    // ends up showing "Please enter valid cheque no.".
                    if (chequeNoEdit.getText().length() != 6 && chequeNoEdit.getText().length() != 8) {
                        chequeNoLayout.setError("Please enter valid cheque no.");
                        chequeNoEdit.requestFocus();
                        isValid = false;
                    } else {
                        chequeNoLayout.setError(null);
                    }

                    if (chequeDateEdit.getText() == null || chequeDateEdit.getText().toString().isEmpty()) {
                        chequeDateLayout.setError("Please enter cheque date.");
                        chequeDateEdit.requestFocus();
                        isValid = false;
                    } else {
                        chequeDateLayout.setError(null);
                    }

                    if (cmsBankEdit.getText() == null || cmsBankEdit.getText().toString().isEmpty()) {
                        cmsBanksLayout.setError("Please enter CMS Bank.");
                        cmsBankEdit.requestFocus();
                        isValid = false;
                    } else {
                        cmsBanksLayout.setError(null);
                    }

                    if (repaymentBankEdit.getText() != null && !repaymentBankEdit.getText().toString().isEmpty()) {
                        repaymentBankLayout.setError(null);
                    } else {
                        repaymentBankLayout.setError("Please select Repayment Bank.");
                        repaymentBankEdit.requestFocus();
                        isValid = false;
                    }

                } else {
                    // NEFT needs only a repayment bank; the cheque fields are not checked.
                    paymentMode = "NEFT";

                    if (repaymentBankEdit.getText() != null && !repaymentBankEdit.getText().toString().isEmpty()) {
                        repaymentBankLayout.setError(null);
                    } else {
                        repaymentBankLayout.setError("Please select Repayment Bank.");
                        repaymentBankEdit.requestFocus();
                        isValid = false;
                    }
                }

                // Called whatever the outcome; createBuyJson does nothing when isValid is false,
                // so the errors set above are the only result.
                createBuyJson(isValid, paymentMode);
            } else {
                messageDialog = MessageDialogFragment.newInstance("Please Accept Terms & Conditions.", "OK", "",
                        true, false,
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
                messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
            }
        }
    }

    /**
     * Builds the order request from buyFd and the form, encrypting every value with
     * encryptAsBase64. One order record goes in the "Data" array next to the user id, token and
     * IMEI, and it is sent only when a network connection is reported.
     */
    private void createBuyJson(boolean isValid, String paymentMode) {
        boolean isOtherBank = false;
        if (isValid) {
            String depositOption = buyFd.getDepositType();
            String frequency = buyFd.getTenureType();
            // Only the half-yearly code is rewritten to "Half-Yearly"; any other tenure type is
            // sent as stored.
            frequency = frequency.equalsIgnoreCase(Common.HALFYEARLY_TENURE_TYPE) ? "Half-Yearly" : frequency;
            String amount = "" + buyFd.getPrincipalAmount();
            // Tenure is sent in whole months, truncated: 1.5 years gives 18, and 2.25 years gives
            // 27.
            String months = String.valueOf((int) (12 * buyFd.getTenureInYears()));
            String interest = "" + buyFd.getInterestRate();
            String chequeNo = chequeNoEdit.getText().toString();
            String chequeDate = chequeDateEdit.getText().toString();
            String companyName = buyFd.getCompanyCode();
            double maturityAmt = buyFd.getMaturityValue();
            String maturityDate = buyFd.getMaturityDate();
            double totalInterestAmt = buyFd.getTotalInterestAmount();
            String mCompanyName = "";
            String mBankNameId = "";
            String mBankAccountType = "";
            String mAutoRenewal = buyFd.isRenewal() ? "Yes" : "No";
            String mCmsCode = "";
            // The repayment bank number is read from the tag for both payment modes; it comes from
            // the prefill or from setBankName.
            String mRepaymentBankId = repaymentBankEdit.getTag().toString();

            String rbiBank = "";
            String rbiBranch = "";
            String rbiIFSC = "";
            String rbiMicrCode = "";
            String rbiAccountNo = "";
            String rbiAdditionalBankDetails = "";


            // Cheque-only values. For NEFT these and all RBI fields stay empty strings, and empty
            // strings are still encrypted and sent.
            if (!paymentMode.equalsIgnoreCase("NEFT")) {
                mBankNameId = drawnBankEdit.getTag() != null ? drawnBankEdit.getTag().toString() : "";
                mBankAccountType = accountTypeEdit.getText().toString();
                mCmsCode = cmsBankEdit.getTag().toString();

                // The RBI fields come from the OtherBanks object stored as the tag in
                // onActivityResult. The extra detail joins MICR, IFSC and branch with hyphens, as
                // in "MICR-IFSC-Branch".
                if (otherBanksCheckBox.isChecked()) {
                    isOtherBank = true;
                    OtherBanks otherBanks = (OtherBanks) otherBanksEdit.getTag();
                    rbiBank = otherBanks.getBANK_NAME();
                    rbiMicrCode = otherBanks.getMICR_CODE();
                    rbiIFSC = otherBanks.getNEFT_CODE();
                    rbiBranch = otherBanks.getBANK_BRANCH();
                    rbiAccountNo = rbiAccountNoEdit.getText().toString();
                    rbiAdditionalBankDetails = rbiMicrCode + "-" + rbiIFSC + "-" + rbiBranch;
                } else {
                    // For a saved bank the drawn bank name goes out as MaturityBankName, and its
                    // account number travels in the RBIAccountNo slot.
                    mCompanyName = drawnBankEdit.getText().toString();
                    rbiAccountNo = accountNoEdit.getText().toString();
                }
            }
            String citizen = buyFd.getCustomerCategory();

            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            UserPreference userPreference = new UserPreference(this);

            JSONObject jsonObject = new JSONObject();
            try {

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonList = new JSONObject();

                jsonList.put("depositOption", encryptionDecryption.encryptAsBase64(depositOption));
                jsonList.put("ucc", encryptionDecryption.encryptAsBase64(ucc));
                jsonList.put("interestPayoutFreq", encryptionDecryption.encryptAsBase64(frequency));
                jsonList.put("fdAmount", encryptionDecryption.encryptAsBase64(amount));
                // Tenure is always given in months here; the days value is sent empty.
                jsonList.put("tenorDays", encryptionDecryption.encryptAsBase64(""));
                jsonList.put("tenorMonth", encryptionDecryption.encryptAsBase64(months));
                jsonList.put("interest", encryptionDecryption.encryptAsBase64(interest));
                jsonList.put("chequeNo", encryptionDecryption.encryptAsBase64(chequeNo));
                jsonList.put("chequeDate", encryptionDecryption.encryptAsBase64(chequeDate));
                jsonList.put("Companyname", encryptionDecryption.encryptAsBase64(companyName));
                jsonList.put("paymentMode", encryptionDecryption.encryptAsBase64(paymentMode));
                jsonList.put("Source", encryptionDecryption.encryptAsBase64("ANDROID"));
                jsonList.put("MaturityAmount", encryptionDecryption.encryptAsBase64("" + maturityAmt));
                jsonList.put("MaturityDate", encryptionDecryption.encryptAsBase64(maturityDate));
                jsonList.put("ToatlInterestAmount", encryptionDecryption.encryptAsBase64("" + totalInterestAmt));
                jsonList.put("MaturityBankName", encryptionDecryption.encryptAsBase64(mCompanyName));
                jsonList.put("BankId", encryptionDecryption.encryptAsBase64(mBankNameId));
                jsonList.put("AccountType", encryptionDecryption.encryptAsBase64(mBankAccountType));
                jsonList.put("CmsCode", encryptionDecryption.encryptAsBase64(mCmsCode));
                jsonList.put("AutoRenewal", encryptionDecryption.encryptAsBase64(mAutoRenewal));
                jsonList.put("Citizen", encryptionDecryption.encryptAsBase64(citizen));
                jsonList.put("RepaymentBankId", encryptionDecryption.encryptAsBase64(mRepaymentBankId));
                // Fixed flags for this request: IsClient is always "1" and RecUniqueKey is always
                // "0".
                jsonList.put("IsClient", encryptionDecryption.encryptAsBase64("1"));

                jsonList.put("OtherBankSelected", encryptionDecryption.encryptAsBase64((isOtherBank ? "1" : "0")));
                jsonList.put("RBIBank", encryptionDecryption.encryptAsBase64(rbiBank));
                jsonList.put("RBIBRANCH", encryptionDecryption.encryptAsBase64(rbiBranch));
                jsonList.put("RBIBankIFSC", encryptionDecryption.encryptAsBase64(rbiIFSC));
                jsonList.put("RBIMICR", encryptionDecryption.encryptAsBase64(rbiMicrCode));
                jsonList.put("RBIAccountNo", encryptionDecryption.encryptAsBase64(rbiAccountNo));
                jsonList.put("RBIBankDetail", encryptionDecryption.encryptAsBase64(rbiAdditionalBankDetails));
                // Sent as client name and UCC joined with a hyphen, as in "Name-UCC".
                jsonList.put("ClientNameWithUCC", encryptionDecryption.encryptAsBase64((clientName + "-" + ucc)));
                jsonList.put("RecUniqueKey", encryptionDecryption.encryptAsBase64("0"));

                jsonArray.put(jsonList);

                // The session identity from UserPreference goes at the top level, outside the
                // order array.
                jsonObject.put("RequestedBy", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
                jsonObject.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
                jsonObject.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
                jsonObject.put("Data", jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without a connection the no-internet message is shown and nothing is sent.
            if (NetworkUtils.isNetworkConnectionAvailable(this)) {
                submitMahindraFd(jsonObject.toString());
            } else {
                String message = getResources().getString(R.string.no_internetconnection);
                showDiyaDialog(message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            CMSBranch branch = (CMSBranch) data.getSerializableExtra("cmsBranch");
            // The short branch name is displayed; the branch code is kept in the tag and sent as
            // CmsCode.
            cmsBankEdit.setText(branch.getCms_Branch_Short_Name());
            cmsBankEdit.setTag(branch.getCms_Branch_Code());
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            OtherBanks otherBanks = (OtherBanks) data.getSerializableExtra("otherBank");
            otherBanksEdit.setText(otherBanks.getBANK_NAME());
            // The whole OtherBanks object is kept as the tag so createBuyJson can read its name,
            // MICR, IFSC and branch.
            otherBanksEdit.setTag(otherBanks);
        }
    }

    /**
     * Sends the request body asynchronously; the progress HUD shown first is dismissed in both
     * callbacks.
     */
    void submitMahindraFd(String jsonInputString) {
        try {
            // The pattern "\\n" matches newline characters and removes them before sending.
            String jsonString = jsonInputString.replaceAll("\\n", "");
            progressDialog = ProgressHUD.show(MahindraPaymentDetailsActivity.this, "Connecting", true, false, null);
            String endUrl = "/api/Clientapp/FDMahindraAdd";
            NetworkConstants.logtimber(endUrl, "MahindraPaymentDetailsActivity");
            // A new Retrofit client is built per call. The scalars converter is added before Gson
            // so the String body is sent as plain text, while Gson parses the MyRetro response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.sendMahindraFD api = retrofit.create(Interface_methods.sendMahindraFD.class);
            Call<MyRetro> call = api.sendMahindraFDData(jsonString);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The result is assigned to ResponseAPI, so MyRetro is used through that type
                    // here; status "s", in any case, means the order was accepted.
                    progressDialog.dismiss();
                    String dialogMessage = "";
                    if (response.isSuccessful()) {

                        ResponseAPI responseAPI = response.body();
                        if (responseAPI.getMyStatus().equalsIgnoreCase("s")) {

                            // Cheque orders are complete on the server, so only a confirmation is
                            // shown. Its onDone returns RESULT_OK, closes the screen and logs
                            // FD_ORDER_PLACED with company code, months and mode.
                            if (buyFd.isPaymentByCheque()) {
                                mAlertDialog = MessageDialogDiyaFragment.newInstance(responseAPI.getMessage(),
                                        new Interface_methods.messageDialog() {
                                            @Override
                                            public void onDone() {
                                                mAlertDialog.dismiss();
                                                setResult(RESULT_OK);
                                                onBackPressed();

                                                String months = String.valueOf((int) (12 * buyFd.getTenureInYears()));
                                                Bundle bundleFirebase = new Bundle();
                                                bundleFirebase.putString("FD_Company_Code", buyFd.getCompanyCode());
                                                bundleFirebase.putString("FD_Tenure_Months", months);
                                                bundleFirebase.putString("FD_Payment_Mode", "cheque");
                                                AnalyticsFirebase.setFirebaseEvents("FD_ORDER_PLACED", AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundleFirebase, userPreference));
                                            }
                                        });
                                mAlertDialog.show(getSupportFragmentManager(), "alert");
                            } else {
                                // NEFT orders go on to payment: FDPaymentActivity receives the
                                // server's file URL and the company code, and this screen closes
                                // at once with RESULT_OK.
                                String fileUrl = responseAPI.getFileUrl();
                                Intent intent = new Intent(MahindraPaymentDetailsActivity.this, FDPaymentActivity.class);
                                intent.putExtra("fdPaymentUrl", fileUrl);
                                intent.putExtra("fdPaymentCompany", buyFd.getCompanyCode());
                                startActivityForResult(intent, 1002);
                                setResult(RESULT_OK);
                                onBackPressed();
                            }
                        } else {
                            // A non-"s" status shows the server's message; the form stays open so
                            // the user can try again.
                            dialogMessage = "" + responseAPI.getMessage();
                            Common.showDialog(dialogMessage, MahindraPaymentDetailsActivity.this);
                        }
                    } else {
                        // An HTTP failure shows String.valueOf of the response body as the
                        // message.
                        dialogMessage = "" + String.valueOf(response.body());
                        Common.showDialog(dialogMessage, MahindraPaymentDetailsActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Common.showDialog("Response Failed." + t.getMessage(), MahindraPaymentDetailsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // set current User Activity
        ((AppController) this.getApplicationContext()).onActivityResumed(this);
    }

    /**
     * Offers the account numbers whose bank name and account type both match, ignoring case, the
     * current drawn bank and type fields. onClick passes false, so a pick writes only the number.
     */
    public void setAccNo(final boolean isAccountTypeSet) {
        final ArrayList<String> accounts = new ArrayList<>();
        // With no match the list is empty and the popup opens with no entries.
        for (int i = 0; i < fdAccounts.size(); i++) {
            if (drawnBankEdit.getText() != null && drawnBankEdit.getText().toString().equalsIgnoreCase(fdAccounts.get(i).getBankName())) {
                if (accountTypeEdit.getText() != null && accountTypeEdit.getText().toString().equalsIgnoreCase(fdAccounts.get(i).getAccountType())) {
                    accounts.add(fdAccounts.get(i).getAccountNo());
                }
            }
        }
        final ListPopupWindow popup;
        popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, R.layout.fd_list_item, accounts));
        popup.setAnchorView(accountNoEdit);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                accountNoEdit.setText(accounts.get(i));
                if (isAccountTypeSet) {
                    accountTypeEdit.setText(fdAccounts.get(i).getAccountType());
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Offers the account types to choose from and writes the picked one into accountTypeEdit.
     */
    public void setAccountType(final boolean isStatic) {
        final ArrayList<String> accounts = new ArrayList<>();
        if (isStatic) {
            accounts.add("Saving Bank");
            accounts.add("Current Bank");
        } else {
            // One entry per saved account of the current drawn bank, so two accounts of the same
            // type show that type twice.
            for (int i = 0; i < fdAccounts.size(); i++) {
                if (drawnBankEdit.getText() != null && drawnBankEdit.getText().toString().equalsIgnoreCase(fdAccounts.get(i).getBankName())) {
                    accounts.add(fdAccounts.get(i).getAccountType());
                }
            }
        }
        // popup menu
        final ListPopupWindow popup;
        popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, R.layout.fd_list_item, accounts));
        popup.setAnchorView(accountTypeEdit);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both branches write the picked entry from the same list.
                if (isStatic) {
                    accountTypeEdit.setText(accounts.get(i));
                } else {
                    accountTypeEdit.setText(accounts.get(i));
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Lists one bank name per saved account, unfiltered, so position i in the popup is fdAccounts
     * entry i, and a bank with two accounts appears twice.
     */
    public void setBankName(final EditText textView, final boolean isRepayment) {
        ArrayList<String> accounts = new ArrayList<>();
        for (int i = 0; i < fdAccounts.size(); i++) {
            accounts.add(fdAccounts.get(i).getBankName());
        }
        final ListPopupWindow popup;
        popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, R.layout.fd_list_item, accounts));
        popup.setAnchorView(textView);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The repayment pick sets only the repayment name and bank number. The drawn pick
                // fills account number, bank name, account type and bank-number tag from that same
                // account, so the four stay consistent.
                if (isRepayment) {
                    repaymentBankEdit.setText(fdAccounts.get(i).getBankName());
                    repaymentBankEdit.setTag(fdAccounts.get(i).getBankNo());
                } else {
                    accountNoEdit.setText(fdAccounts.get(i).getAccountNo());
                    drawnBankEdit.setText(fdAccounts.get(i).getBankName());
                    accountTypeEdit.setText(fdAccounts.get(i).getAccountType());
                    drawnBankEdit.setTag(fdAccounts.get(i).getBankNo());
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Shows a message in the same dialog style as the cheque confirmation; its onDone callback
     * takes no action.
     */
    public void showDiyaDialog(String msg) {
        mAlertDialog = MessageDialogDiyaFragment.newInstance(msg,
                new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                    }
                });
        mAlertDialog.show(getSupportFragmentManager(), "alert");
    }
}
