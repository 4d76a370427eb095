/*
 * Drives a RecyclerView of fund basket rows built from IFDBasketInfo models, where each row can
 * expand into either an SIP form or a lumpsum form. A tap on a row restores its saved values
 * through setData. Choosing a tab triggers server lookups through Common: frequencies, then SIP
 * dates, or folios. The results are written back into the row's model. On submit, the entered
 * values are validated and copied into the model, the item is marked selected, and the caller is
 * told through setDtObject followed by setObject. The adapter shares txnTypeList with its caller,
 * and one frequency list and one dialog field serve every row.
 */
package com.milevik.clienttradeapp.Adapter.Basket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.BrowserView;
import com.milevik.clienttradeapp.Adapter.InvestNow.FrequecyListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SegmentedGroup;
import com.milevik.clienttradeapp.CustomView.SegmentedTab;
import com.milevik.clienttradeapp.Fragments.InvestNow.SipDatePickerDialogFragment;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.IFDBasketInfo;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MorningStar;
import com.milevik.clienttradeapp.Models.SIPDates;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every model change is made directly on txnTypeList entries, and views are filled from them on
 * bind, so a model is the source of truth once a row scrolls off and is rebound.
 */
public class IFDBasketListAdapter  extends RecyclerView.Adapter<IFDBasketListAdapter.MyViewHolder> {

    /**
     * Backing list supplied by the caller and mutated in place, including removal in Review mode,
     * so the caller observes every change made here.
     */
    List<IFDBasketInfo> txnTypeList;
    private ProgressHUD mProgressHUD;
    /**
     * Most recent frequency response from getFrequency, held once for the whole adapter rather
     * than per row; setFrequencyAdapter builds its list from whatever was fetched last.
     */
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    private Interface_methods.setClickObject clickListener;
    /**
     * One dialog reference reused by every alert; the button callbacks dismiss whichever dialog
     * was assigned most recently.
     */
    MessageDialogFragment messageDialog;
    private ArrayList<Mandate> mandateList;
    /**
     * Last raw value reported by the SIP date picker through setDtObject, passed back in on the
     * next opening so the picker can preselect it; it is shared across rows.
     */
    String selectedDtVal;
    SipDatePickerDialogFragment sipDtFragment;
    private String from, clientUcc;
    private String clientCode;
    Context mContext;
    /**
     * Adapter position of the last row whose header was tapped, or -1 before any tap; the collapse
     * branch uses it to clear that item's selection.
     */
    private int selectedPosition = -1;
    /**
     * Keeps swipe state per scheme code across view recycling; setOpenOnlyOne closes any other
     * open row when one is swiped open.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();


    /**
     * The from value decides the mode: "Review" (case-insensitive) shows the stored transaction
     * type and deletes items outright, and any other value shows selection ticks and deletes by
     * resetting the model. from must not be null because it is compared on every bind.
     */
    public IFDBasketListAdapter(String from, List<IFDBasketInfo> txnTypeList, Context mContext, ArrayList<Mandate> mandateList, String clientUcc, String clientCode, Interface_methods.setClickObject clickListener) {
        this.txnTypeList = txnTypeList;
        this.mContext = mContext;
        this.mandateList = mandateList;
        this.clientUcc = clientUcc;
        this.from = from;
        this.clickListener = clickListener;
        this.clientCode = clientCode;
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * Caches every view of one row layout so binding does not repeat findViewById; two segmented
     * tabs switch between sipLayout and buyLayout inside expandaLayout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView schemeName, txtMinAmount, nav, minVal, maxVal, minAmount, txnType;
        public EditText tenureVal, mEdtDebtDt, mEndDate, mandateID, folioNo, mEdtamount, lumpsumAmount;
        public RecyclerView frequencyView;
        public Button submitBasket, deleteBasket;
        public SeekBar tenureView;
        public LinearLayout schemeLayout, sipLayout, buyLayout, startToday, tenureTxtContainer,sipDtLayout;
        public RelativeLayout expandaLayout;
        public SegmentedGroup basketType;
        public SegmentedTab lumpsumTab, sipTab;
        public CheckBox generateToday;
        public TextInputLayout layoutStartDt, layoutEndDt, layoutFolioNo, layoutamount, layoutMandateID;
        SimpleDraweeView amcIcon;
        ImageView checkIcon,starImage;
        SwipeRevealLayout swipeLayout;
        LinearLayout  blueLayout;

        public MyViewHolder(View view) {
            super(view);
            schemeName = (TextView) view.findViewById(R.id.schemeName);
            nav = (TextView) view.findViewById(R.id.nav);
            amcIcon = (SimpleDraweeView) view.findViewById(R.id.amcIcon);
            checkIcon = (ImageView) view.findViewById(R.id.chkIcon);
            schemeLayout = (LinearLayout) view.findViewById(R.id.schemeLayout);
            expandaLayout = (RelativeLayout) view.findViewById(R.id.expandaLayout);
            sipTab = (SegmentedTab) view.findViewById(R.id.element_one);
            lumpsumTab = (SegmentedTab) view.findViewById(R.id.element_two);
            basketType = (SegmentedGroup) view.findViewById(R.id.basketType);
            buyLayout = (LinearLayout) view.findViewById(R.id.buyLayout);
            sipLayout = (LinearLayout) view.findViewById(R.id.sipLayout);
            frequencyView = (RecyclerView) view.findViewById(R.id.frequencyView);
            tenureView = (SeekBar) view.findViewById(R.id.tenureView);
            tenureVal = (EditText) view.findViewById(R.id.tenureVal);
            mEdtDebtDt = (EditText) view.findViewById(R.id.sipDate);
            mEndDate = (EditText) view.findViewById(R.id.endDate);
            minVal = (TextView) view.findViewById(R.id.minVal);
            maxVal = (TextView) view.findViewById(R.id.maxVal);
            generateToday = (CheckBox) view.findViewById(R.id.generateToday);
            layoutStartDt = (TextInputLayout) view.findViewById(R.id.layoutsipDate);
            layoutEndDt = (TextInputLayout) view.findViewById(R.id.layoutEndDate);
            layoutFolioNo = (TextInputLayout) view.findViewById(R.id.folioLayout);
            minAmount = (TextView) view.findViewById(R.id.minAmount);
            txtMinAmount = (TextView) view.findViewById(R.id.txtMinAmount);
            mandateID = (EditText) view.findViewById(R.id.mandateID);
            submitBasket = (Button) view.findViewById(R.id.submitBasket);
            mEdtamount = (EditText) view.findViewById(R.id.edtAmount);
            folioNo = (EditText) view.findViewById(R.id.folioNo);
            lumpsumAmount = (EditText) view.findViewById(R.id.amountBuy);
            deleteBasket = (Button) view.findViewById(R.id.btnCancel);
            txnType = (TextView) view.findViewById(R.id.txnType);
            layoutamount = (TextInputLayout) view.findViewById(R.id.layoutamount);
            layoutMandateID = (TextInputLayout) view.findViewById(R.id.layoutMandateID);
            startToday = (LinearLayout) view.findViewById(R.id.startToday);
            tenureTxtContainer = (LinearLayout) view.findViewById(R.id.tenure_txt_container);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
            blueLayout = (LinearLayout)view.findViewById(R.id.layoutBlue);
            starImage=(ImageView)view.findViewById(R.id.imgStar);
            sipDtLayout=(LinearLayout)view.findViewById(R.id.sipDtLayout);
        }

    }

    /**
     * Fetches the allowed debit dates for the row's currently selected frequency and stores them
     * on the model for the date picker. The caller must ensure getSelectedFrequency() is non-null,
     * since its SIP frequency is read before the request. generateToday is passed through as "Y"
     * or "N".
     */
    private void getSIPdates(String generateToday, final int position) {

        Common.getSIPdates(mContext, txnTypeList.get(position).getAMCCode(), txnTypeList.get(position).getSchemeCode(), txnTypeList.get(position).getSelectedFrequency().getSIPFrequency(), new Interface_methods.SchemeDateListener() {
            @Override
            public void setSchemeDateDetail(ArrayList<SIPDates> sipDates) {
                // An empty or null answer leaves any earlier dates on the model untouched and only
                // shows an alert; mContext must be a FragmentActivity for the dialog cast to work.
                if (sipDates != null && sipDates.size() > 0) {
                    txnTypeList.get(position).setSipDates(sipDates);
                } else {
                    messageDialog = MessageDialogFragment.newInstance("Dates are not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "date_alert_msg");
                }
            }
        }, "SIP", generateToday);
    }

    /**
     * Loads the client's folios for this scheme's ISIN into the model. An empty or null result is
     * not stored, so getLstFolio stays null and the next expand or lumpsum tab selection asks
     * again.
     */
    public void getFolioNo(final int position) {
        Common.getFolioList(mContext, clientCode, clientUcc, txnTypeList.get(position).getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> lstFolio) {
                if (lstFolio != null && lstFolio.size() > 0) {
                    txnTypeList.get(position).setLstFolio(lstFolio);
                }
            }
        });
    }

    /**
     * Requests the frequencies the scheme supports, keeps them in lstSchemeFrequency, and
     * reconciles them with the row's saved choice before showing the frequency strip.
     */
    public void getFrequency(final int position, final MyViewHolder holder) {
        Common.getSchemeFrequencyDetails(mContext, txnTypeList.get(position).getAMCCode(), txnTypeList.get(position).getSchemeCode(), txnTypeList.get(position).getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> schemeFrequencyDetails) {
                lstSchemeFrequency = schemeFrequencyDetails;
                if (lstSchemeFrequency != null && lstSchemeFrequency.size() > 0) {

                    // With a saved choice, the fresh entry whose SIPFrequency matches
                    // case-insensitively is flagged selected, replaces the saved object, and its
                    // index is recorded so setFrequencyAdapter can highlight it. If nothing
                    // matches, the old object and index stay as they were.
                    if (txnTypeList.get(position).getSelectedFrequency() != null) {
                        for (int i = 0; i < lstSchemeFrequency.size(); i++) {
                            if (lstSchemeFrequency.get(i).getSIPFrequency().equalsIgnoreCase(txnTypeList.get(position).getSelectedFrequency().getSIPFrequency())) {
                                lstSchemeFrequency.get(i).setSelected(true);
                                txnTypeList.get(position).setSelectedFrequency(lstSchemeFrequency.get(i));
                                txnTypeList.get(position).setSelectedPos(i);
                                break;
                            }
                        }
                    } else {
                        // Without a saved choice the first entry becomes the default, and the
                        // tenure bar, the min and max labels and the minimum amount come from it.
                        // The debit date is cleared because dates depend on frequency.
                        txnTypeList.get(position).setSelectedFrequency(lstSchemeFrequency.get(0));

                        holder.tenureView.setMax(lstSchemeFrequency.get(0).getSIPMaximumInstallmentNumbers());
                        holder.tenureView.setEnabled(true);
                        holder.minVal.setText(String.valueOf(lstSchemeFrequency.get(0).getSIPMinimumInstallmentNumbers()));
                        holder.maxVal.setText(String.valueOf(lstSchemeFrequency.get(0).getSIPMaximumInstallmentNumbers()));
                        holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(lstSchemeFrequency.get(0).getSIPMinimumInstallmentAmount()));
                        holder.mEdtDebtDt.setText("");
                    }
                    // The frequency strip is only attached once a frequency is set on the model,
                    // because setFrequencyAdapter reads the selected index from it.
                    if(txnTypeList.get(position).getSelectedFrequency()!=null){
                        setFrequencyAdapter(holder);
                    }

                } else {
                    messageDialog = MessageDialogFragment.newInstance("Frequency Detail not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return txnTypeList.size();
    }

    /**
     * Counts the items flagged selected, not the list size; for example, three items with two
     * selected return 2. Delete uses this count to refuse removing the last selected scheme in
     * Review mode.
     */
    public int getSelectedData() {
        int selectedPos = 0;
        for (int i = 0; i < txnTypeList.size(); i++) {
            if (txnTypeList.get(i).isSelected()) {
                selectedPos++;
            }
        }
        return selectedPos;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Keyed by scheme code so the swipe state follows the item, not the recycled view.
        binderHelper.bind(holder.swipeLayout, txnTypeList.get(position).getSchemeCode());
        holder.schemeName.setText(WordUtils.capitalize(txnTypeList.get(position).getSchemeName().toLowerCase()));
        holder.txtMinAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(txnTypeList.get(position).getMinPurAmt()));

        //set amc image
        Uri uri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + txnTypeList.get(position).getAMCCode().replace(" ", "-") + ".png");
        holder.amcIcon.setImageURI(uri);
        // A null NAV shows blank text. A positive value uses "#,##,###.000"; DecimalFormat applies
        // the last grouping interval of 3, so 1234567.5 becomes "1,234,567.500". A zero or
        // negative value uses "0.000", so 0 becomes "0.000". The string must parse as a double.
        holder.nav.setText(txnTypeList.get(position).getNAVValue() != null ?
                String.valueOf(Double.parseDouble(txnTypeList.get(position).getNAVValue()) > 0 ?
                        new DecimalFormat("#,##,###.000").format(Double.parseDouble
                                ((txnTypeList.get(holder.getAdapterPosition()).getNAVValue()))) :
                        new DecimalFormat("0.000").format(Double.parseDouble(txnTypeList.get(holder.getAdapterPosition()).getNAVValue()))) : "");

        // Outside Review mode the tick and the filled background mirror isSelected. Review mode
        // always shows the plain background and the stored transaction type label instead.
        if (!from.equalsIgnoreCase("Review")) {
            if (txnTypeList.get(position).isSelected()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_border_blue_fill));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_shadow_blue_scheme));
            }
            holder.txnType.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_shadow_blue_scheme));
            holder.txnType.setVisibility(View.VISIBLE);
            holder.txnType.setText(txnTypeList.get(holder.getAdapterPosition()).getTxnType());
        }

        // Only a tap on the right-hand drawable opens the mandate picker, which keeps the field's
        // own touch handling for other areas.
        holder.mandateID.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.mandateID) {
            @Override
            public boolean onDrawableClick() {
                openMandateList(holder.mandateID, mandateList, holder.getAdapterPosition());
                return true;
            }
        });

        holder.folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList(holder.folioNo, holder.getAdapterPosition());
                return true;
            }
        });


        // Both branches collapse the detail area, so every bind starts a row closed whatever its
        // selection.
        if (txnTypeList.get(position).isSelected()) {
            holder.expandaLayout.setVisibility(View.GONE);
        } else {
            holder.expandaLayout.setVisibility(View.GONE);
        }
        holder.mandateID.setTag(position);
        // Prefills the form from the model before toggling. Expanding fetches folios only when the
        // transaction type is set, is not SIP, and no folio list is cached. Collapsing clears the
        // selection of the item stored in selectedPosition.
        holder.schemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                setData(holder.getAdapterPosition(), holder);
                if (holder.expandaLayout.getVisibility() == View.GONE) {
                    holder.expandaLayout.setVisibility(View.VISIBLE);
                    if (txnTypeList.get(holder.getAdapterPosition()).getTxnType() != null && !txnTypeList.get(holder.getAdapterPosition()).getTxnType().equalsIgnoreCase("SIP")) {
                        if (txnTypeList.get(holder.getAdapterPosition()).getLstFolio() == null) {
                            getFolioNo(holder.getAdapterPosition());
                        }
                    }
                } else {
                    holder.expandaLayout.setVisibility(View.GONE);
                    txnTypeList.get(selectedPosition).setSelected(false);
                }
            }
        });
        // The SIP tab refetches frequencies on every selection, so limits stay current. Any other
        // tab is treated as lumpsum and fetches folios only when none are cached.
        holder.basketType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab tab, int groupIndex) {
                if (tab.getText().toString().equalsIgnoreCase("SIP")) {
                    holder.buyLayout.setVisibility(View.GONE);
                    holder.sipLayout.setVisibility(View.VISIBLE);
                    getFrequency(holder.getAdapterPosition(), holder);
                } else {
                    holder.sipLayout.setVisibility(View.GONE);
                    holder.buyLayout.setVisibility(View.VISIBLE);
                    if (txnTypeList.get(holder.getAdapterPosition()).getLstFolio() == null) {
                        getFolioNo(holder.getAdapterPosition());
                    }
                }
            }
        });

        // The old listener is detached before restoring the saved state, so setChecked cannot fire
        // a listener left over from the row this holder showed previously.
        holder.generateToday.setOnCheckedChangeListener(null);
        holder.generateToday.setChecked(txnTypeList.get(holder.getAdapterPosition()).isGenerateToday());

        holder.generateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txnTypeList.get(holder.getAdapterPosition()).setGenerateToday(isChecked);
            }
        });

        // The picker needs a selected frequency, because its dates come from getSIPdates for that
        // frequency. The chosen value is reformatted to dateFormat_ddMMyyyy_FD, stored as the
        // start date, and the end date is then recomputed from it and the current tenure.
        holder.mEdtDebtDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txnTypeList.get(position).getSelectedFrequency() != null) {
                    sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, txnTypeList.get(position).getSipDates(), null, new Interface_methods.setClickObject() {
                        @Override
                        public void setObject(Object object) {
                            Log.e("=>", "=>" + object.toString());
                            holder.mEdtDebtDt.setText(Common.convertDate(object.toString(), Common.dateFormat_ddMMyyyy_FD));
                            txnTypeList.get(holder.getAdapterPosition()).setStartDate(Common.convertDate(object.toString(), Common.dateFormat_ddMMyyyy_FD));
                            setEndDate(holder, txnTypeList.get(position).getSelectedFrequency());
                        }

                        @Override
                        public void setDtObject(Object object) {
                            selectedDtVal = (String) object;
                        }

                    });
                    sipDtFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "sipDtFragment");
                } else {
                    showMessageDialog("select frequency to proceed");
                }
            }
        });


        // Progress below the frequency's minimum installment count is ignored, so the text and
        // model keep the last valid tenure. Valid progress is mirrored into the text field and the
        // model, and the end date is recalculated.
        holder.tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (txnTypeList.get(position).getSelectedFrequency() != null && progress >= txnTypeList.get(position).getSelectedFrequency().getSIPMinimumInstallmentNumbers()) {
                    holder.tenureVal.setText(String.valueOf(progress));
                    setEndDate(holder, txnTypeList.get(position).getSelectedFrequency());
                    txnTypeList.get(holder.getAdapterPosition()).setTenure(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holder.tenureVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed tenure drives the seek bar, which clamps the value to its max. The cursor
                // is moved to the end because setText from the seek bar would otherwise reset it.
                // An empty field changes nothing.
                if (!holder.tenureVal.getText().toString().isEmpty()) {
                    holder.tenureView.setProgress(Integer.parseInt(holder.tenureVal.getText().toString()));
                    txnTypeList.get(holder.getAdapterPosition()).setTenure(holder.tenureVal.getText().toString());
                    holder.tenureVal.setSelection(holder.tenureVal.getText().length());
                }
            }
        });

        // Which form is validated is decided by sipLayout visibility, not by the model's
        // transaction type.
        holder.submitBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.sipLayout.getVisibility() == View.VISIBLE) {
                    Log.e("SIP", "VALIDATE FOR SIP");
                    // SIP checks run in a fixed order: mandate, debit date, tenure present, amount
                    // present, amount range, debit date rule, tenure range. Only the first failure
                    // is reported. For example, with a 500 to 100000 amount range, 400 stops at
                    // the range check.
                    if (holder.mandateID.getText().toString().isEmpty()) {
                        showMessageDialog("Kindly select mandateID");
                    } else if (holder.mEdtDebtDt.getText().toString().length() <= 0) {
                        showMessageDialog("Debit date should not be blank");
                    } else if (holder.tenureVal.getText().toString().length() <= 0) {
                        showMessageDialog("Tenure should be greater than 0.");
                    } else if (holder.mEdtamount.getText().toString().trim().equalsIgnoreCase("")) {
                        showMessageDialog("amount should be greater than 0.");
                    } else if (!holder.mEdtamount.getText().toString().trim().equalsIgnoreCase("") && txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() != null && (Double.parseDouble(holder.mEdtamount.getText().toString().trim()) < txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentAmount() || Double.parseDouble(holder.mEdtamount.getText().toString().trim()) > txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentAmount())) {
                        showMessageDialog("Amount should be between " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentAmount() + " and " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentAmount() + " and in multiple of " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMultiplierAmount() + ".");
                    } else if (!validateDebtDate(holder.getAdapterPosition()))
                        return;
                    else if (!holder.tenureVal.getText().toString().trim().equalsIgnoreCase("") && txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() != null && Double.parseDouble(holder.tenureVal.getText().toString().trim()) >= txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentNumbers() && Double.parseDouble(holder.tenureVal.getText().toString().trim()) <= txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentNumbers()) {
                        int pos = holder.getAdapterPosition();
                        IFDBasketInfo schemeFrequencyDetails = txnTypeList.get(holder.getAdapterPosition());
                        schemeFrequencyDetails.setAmount(Long.parseLong(holder.mEdtamount.getText().toString()));
                        schemeFrequencyDetails.setTxnType("SIP");
                        schemeFrequencyDetails.setTenure(holder.tenureVal.getText().toString());
                        schemeFrequencyDetails.setStartDate(holder.mEdtDebtDt.getText().toString());
                        schemeFrequencyDetails.setEndDate(holder.mEndDate.getText().toString());
                        schemeFrequencyDetails.setMandateId(holder.mandateID.getText().toString());
                        schemeFrequencyDetails.setSelected(true);
                        // Previously selected items stay selected and the submitted one is added,
                        // so the basket grows rather than switching to a single choice.
                        for (int i = 0; i < txnTypeList.size(); i++) {
                            IFDBasketInfo frequencyDetails = txnTypeList.get(i);
                            if (i == pos || frequencyDetails.isSelected()) {
                                frequencyDetails.setSelected(true);
                            } else {
                                frequencyDetails.setSelected(false);
                            }
                            txnTypeList.set(i, frequencyDetails);
                        }
                        holder.sipLayout.setVisibility(View.GONE);
                        // The caller receives the row view through setDtObject first, then the
                        // updated model through setObject.
                        clickListener.setDtObject(holder.schemeLayout);
                        clickListener.setObject(schemeFrequencyDetails);
                    } else if (txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() == null) {
                        showMessageDialog("select frequency to proceed");
                    } else {
                        showMessageDialog("Tenure should be between " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentNumbers() + " and " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentNumbers());
                    }
                } else {
                    Log.e("LUMPSUM", "VALIDATE FOR LUMPSUM");
                    if (holder.lumpsumAmount.getText().toString().isEmpty()) {
                        showMessageDialog("Please enter amount to proceed");
                    } else if (!holder.folioNo.getText().toString().isEmpty() && txnTypeList.get(holder.getAdapterPosition()).getAddPurAmtMul() > Long.parseLong(holder.lumpsumAmount.getText().toString())) {
                        showMessageDialog("Minimum amount should be greater than equal to " + mContext.getResources().getString(R.string.rupee_symbol) + txnTypeList.get(holder.getAdapterPosition()).getAddPurAmtMul());
                    } else if (holder.folioNo.getText().toString().isEmpty() && txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt() > Long.parseLong(holder.lumpsumAmount.getText().toString())) {
                        showMessageDialog("Minimum amount should be greater than equal to " + mContext.getResources().getString(R.string.rupee_symbol) + txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt());
                    } else {
                        // An empty folio field is stored as null, not as an empty string.
                        txnTypeList.get(holder.getAdapterPosition()).setFolioNumber(!holder.folioNo.getText().toString().isEmpty() ? holder.folioNo.getText().toString() : null);
                        int pos = holder.getAdapterPosition();
                        txnTypeList.get(holder.getAdapterPosition()).setAmount(Long.parseLong(holder.lumpsumAmount.getText().toString()));
                        txnTypeList.get(holder.getAdapterPosition()).setTxnType("Lumpsum");
                        for (int i = 0; i < txnTypeList.size(); i++) {
                            IFDBasketInfo frequencyDetails = txnTypeList.get(i);
                            if (i == pos || frequencyDetails.isSelected()) {
                                frequencyDetails.setSelected(true);
                            } else {
                                frequencyDetails.setSelected(false);
                            }
                            txnTypeList.set(i, frequencyDetails);
                        }
                        holder.buyLayout.setVisibility(View.GONE);
                        clickListener.setDtObject(holder.schemeLayout);
                        clickListener.setObject(txnTypeList.get(holder.getAdapterPosition()));
                    }
                }
            }
        });

        holder.deleteBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In Review mode the last remaining selected scheme cannot be removed; after OK
                // the list is redrawn so the swiped row resets.
                if (getSelectedData() == 1 && from.equalsIgnoreCase("Review")) {
                    messageDialog = MessageDialogFragment.newInstance("you can't delete. There should be at least one scheme to proceed", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    messageDialog = MessageDialogFragment.newInstance("Are you sure you want to remove?", "Yes", "No", true, true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                            // Review mode removes the item from the shared list. Otherwise the
                            // item stays but every entered field is reset, including selectedPos
                            // -1 so no frequency is highlighted later.
                            if (from.equalsIgnoreCase("Review")) {
                                txnTypeList.remove(holder.getAdapterPosition());
                            } else {
                                IFDBasketInfo schemeFrequencyDetails1 = txnTypeList.get(holder.getAdapterPosition());
                                schemeFrequencyDetails1.setAmount(0);
                                schemeFrequencyDetails1.setTxnType(null);
                                schemeFrequencyDetails1.setFrequency(null);
                                schemeFrequencyDetails1.setTenure(null);
                                schemeFrequencyDetails1.setStartDate(null);
                                schemeFrequencyDetails1.setEndDate(null);
                                schemeFrequencyDetails1.setMandateId(null);
                                schemeFrequencyDetails1.setGenerateToday(false);
                                schemeFrequencyDetails1.setSelected(false);
                                schemeFrequencyDetails1.setSelectedPos(-1);
                                schemeFrequencyDetails1.setFolioNumber(null);
                                schemeFrequencyDetails1.setSelectedFrequency(null);
                            }
                            // A null object tells the caller that the basket changed through
                            // deletion, not submission.
                            clickListener.setObject(null);
                            notifyDataSetChanged();
                        }
                    });
                }
                messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
            }
        });

        // The blue strip is hidden while the row is swiped open and shown again when it closes.
        holder.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                holder.blueLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                holder.blueLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {

            }
        });

        // This listener replaces the one attached above, since a CompoundButton holds a single
        // change listener. Toggling stores the flag, refetches the allowed dates for "Y" or "N"
        // when a frequency is chosen, and clears both dates because they may no longer be allowed.
        holder.generateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String isToday = isChecked ? "Y" : "N";
                txnTypeList.get(holder.getAdapterPosition()).setGenerateToday(isChecked);
                if (txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() != null) {
                    getSIPdates(isToday, holder.getAdapterPosition());
                }
                holder.mEdtDebtDt.setText("");
                holder.mEndDate.setText("");
            }
        });

        // Sends the encrypted ISIN to the rating link service and opens the returned URL in
        // BrowserView when the status is "S". The progress HUD is dismissed on both response and
        // failure.
        holder.starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressHUD = ProgressHUD.show(mContext, "Connecting", true, false, null);

                Map<String, String> postData = new HashMap<String, String>();
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                // The position is captured at tap time, so the callback reads the same item even
                // if the holder is rebound before the response arrives.
                final int adapterPosition = holder.getAdapterPosition();

                postData.put("ISIN", encryptionDecryption.encryptAsBase64(txnTypeList.get(adapterPosition).getISIN()));
                NetworkConstants.logtimber("/api/Clientapp/GetMorningStarLink","IFDBasketstAdapter");
                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
                Interface_methods.getMorningStar morningStar = retrofit.create(Interface_methods.getMorningStar.class);
                Call<MorningStar> call = morningStar.getData(postData);

                call.enqueue(new Callback<MorningStar>() {
                    @Override
                    public void onResponse(Call<MorningStar> call, Response<MorningStar> response) {
                        mProgressHUD.dismiss();
                        // An unsuccessful response or a status other than "S" only dismisses the
                        // HUD and shows nothing.
                        if (response.isSuccessful()) {
                            MorningStar data = response.body();
                            if (data.getStatus().equalsIgnoreCase("S")) {
                                Intent intent = new Intent(mContext, BrowserView.class);
                                intent.putExtra("Title", txnTypeList.get(adapterPosition).getSchemeName());
                                intent.putExtra("URL", data.getMessage());
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MorningStar> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        // Log error here since request failed
                        mProgressHUD.dismiss();
                    }
                });

            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ifdbasket_info, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Lists the cached folio numbers of the item in a modal popup under the field. Picking one
     * writes the trimmed number to both the field and the model. With no cached folios the tap
     * does nothing.
     */
    public void openFolioList(final EditText anchor, final int position) {
        if (txnTypeList.get(position).getLstFolio() != null && txnTypeList.get(position).getLstFolio().size() > 0) {
            ArrayList<String> folioArray = new ArrayList<>();
            for (int i = 0; i < txnTypeList.get(position).getLstFolio().size(); i++) {
                folioArray.add(txnTypeList.get(position).getLstFolio().get(i).getFolioNo());
            }

            final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
            listPopupWindow.setAdapter(new ArrayAdapter(mContext, R.layout.list_item, folioArray));
            listPopupWindow.setAnchorView(anchor);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                    anchor.setText(txnTypeList.get(position).getLstFolio().get(mPosition).getFolioNo().trim());
                    txnTypeList.get(position).setFolioNumber(txnTypeList.get(position).getLstFolio().get(mPosition).getFolioNo().trim());
                    listPopupWindow.dismiss();
                }
            });
            listPopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen._110sdp));
            listPopupWindow.show();
        }
    }

    /**
     * Same popup pattern for mandates, sized to the field's width. The field shows the trimmed ID
     * while the model gets the ID as returned.
     */
    public void openMandateList(final EditText anchor, final ArrayList<Mandate> mandateList, final int position) {
        if (mandateList != null && mandateList.size() > 0) {
            ArrayList<String> folioArray = new ArrayList<>();
            for (int i = 0; i < mandateList.size(); i++) {
                folioArray.add(mandateList.get(i).getMandateId());
            }
            final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
            listPopupWindow.setAdapter(new ArrayAdapter(mContext, R.layout.list_item, folioArray));
            listPopupWindow.setAnchorView(anchor);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    anchor.setText(mandateList.get(position1).getMandateId().trim());
                    txnTypeList.get(position).setMandateId(mandateList.get(position1).getMandateId());
                    listPopupWindow.dismiss();
                }
            });
            listPopupWindow.setWidth(anchor.getWidth());
            listPopupWindow.show();
        }
    }

    /**
     * Restores a row's form from its model when the row header is tapped. Nothing is restored when
     * the transaction type is null. The SIP branch requires a selected frequency on the model,
     * because it reads the tenure limits and minimum amount from it.
     */
    public void setData(int position, final MyViewHolder holder) {
        IFDBasketInfo schemeFrequencyDetails = txnTypeList.get(position);
        if (schemeFrequencyDetails.getTxnType() != null) {
            if (schemeFrequencyDetails.getTxnType().equalsIgnoreCase("lumpsum")) {
                holder.basketType.setCurrentTab(holder.lumpsumTab);
                if (schemeFrequencyDetails.getFolioNumber() != null) {
                    holder.folioNo.setText(schemeFrequencyDetails.getFolioNumber());
                }
                holder.lumpsumAmount.setText(String.valueOf(schemeFrequencyDetails.getAmount()));
                holder.deleteBasket.setVisibility(View.VISIBLE);
                // An amount above zero marks an already-submitted item, so the button turns into
                // "Update"; a reset item has amount 0 and keeps its original label.
                if (schemeFrequencyDetails.getAmount() > 0) {
                    holder.mEdtamount.setText(String.valueOf(schemeFrequencyDetails.getAmount()));
                    holder.deleteBasket.setVisibility(View.VISIBLE);
                    holder.submitBasket.setText("Update");
                }
            } else if (schemeFrequencyDetails.getTxnType().equalsIgnoreCase("sip")) {
                holder.basketType.setCurrentTab(holder.sipTab);
                if (schemeFrequencyDetails.getAmount() > 0) {
                    holder.mEdtamount.setText(String.valueOf(schemeFrequencyDetails.getAmount()));
                    holder.deleteBasket.setVisibility(View.VISIBLE);
                    holder.submitBasket.setText("Update");
                }
                holder.tenureVal.setText(schemeFrequencyDetails.getTenure());
                holder.mEdtDebtDt.setText(schemeFrequencyDetails.getStartDate());
                holder.mEndDate.setText(schemeFrequencyDetails.getEndDate());
                holder.generateToday.setChecked(schemeFrequencyDetails.isGenerateToday());
                holder.mandateID.setText(schemeFrequencyDetails.getMandateId());
                holder.tenureView.setMax(schemeFrequencyDetails.getSelectedFrequency().getSIPMaximumInstallmentNumbers());
                holder.tenureView.setEnabled(true);
                holder.minVal.setText(String.valueOf(schemeFrequencyDetails.getSelectedFrequency().getSIPMinimumInstallmentNumbers()));
                holder.maxVal.setText(String.valueOf(schemeFrequencyDetails.getSelectedFrequency().getSIPMaximumInstallmentNumbers()));
                holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(schemeFrequencyDetails.getSelectedFrequency().getSIPMinimumInstallmentAmount()));
            }
        }
    }

    /**
     * Derives the last debit date from the start date, the tenure count n and the frequency's step
     * mntTo taken from Common. The result is shown and stored on the model in dateFormat_ddMMyyyy.
     * An empty tenure or a null frequency clears the end date instead.
     */
    public void setEndDate(final MyViewHolder holder, SchemeFrequencyDetails schemeFrequencyDetails) {
        if (!holder.tenureVal.getText().toString().equalsIgnoreCase("") && schemeFrequencyDetails != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                Date dt = sdf.parse(holder.mEdtDebtDt.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(dt);

                // 1 stays the step when the frequency matches none of the named ones.
                int mntTo = 1;

                if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    mntTo = Common.tenure_monthly;
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                    mntTo = Common.tenure_quaterly;
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                    mntTo = Common.tenure_half_yearly;
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                    mntTo = Common.tenure_yearly;
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                    mntTo = Common.tenure_weekly;
                }

                // Both weekly branches add mntTo + n - 1 weeks; a day is subtracted later.
                if (mntTo == 1 && schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                    c.add(Calendar.WEEK_OF_YEAR, (mntTo + Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly)) {
                    c.add(Calendar.WEEK_OF_YEAR, (mntTo + Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                } else if (mntTo == 1 && !schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    c.add(Calendar.DATE, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                    c.add(Calendar.MONTH, Integer.parseInt(holder.tenureVal.getText().toString()) * mntTo);
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                    c.add(Calendar.YEAR, Integer.parseInt(holder.tenureVal.getText().toString()));
                } else if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    c.add(Calendar.MONTH, (mntTo + Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                } else {
                    c.add(Calendar.MONTH, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1) * mntTo);
                }
                if (schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_weekly) ||
                        schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly) ||
                        schemeFrequencyDetails.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    c.add(Calendar.DATE, -1);
                }
                Date resultdate = c.getTime();
                holder.mEndDate.setText("" + Common.convertDate(sdf.format(resultdate), Common.dateFormat_ddMMyyyy));
                txnTypeList.get(holder.getAdapterPosition()).setEndDate(Common.convertDate(sdf.format(resultdate), Common.dateFormat_ddMMyyyy));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mEndDate.setText("");
            txnTypeList.get(holder.getAdapterPosition()).setEndDate("");
        }
    }

    /**
     * Builds a horizontal strip from the shared lstSchemeFrequency. Choosing an entry stores it on
     * the row's model, applies its installment and amount limits, clears the debit date, and
     * fetches the allowed dates for the current "generate today" state.
     */
    public void setFrequencyAdapter(final MyViewHolder holder) {
        FrequecyListAdapter frequecyListAdapter = new FrequecyListAdapter(lstSchemeFrequency, mContext, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object frequency) {
                SchemeFrequencyDetails schemeFrequencyDetails = (SchemeFrequencyDetails) frequency;
                txnTypeList.get(holder.getAdapterPosition()).setSelectedFrequency(schemeFrequencyDetails);
                holder.tenureView.setMax(schemeFrequencyDetails.getSIPMaximumInstallmentNumbers());
                holder.tenureView.setEnabled(true);
                holder.minVal.setText(String.valueOf(schemeFrequencyDetails.getSIPMinimumInstallmentNumbers()));
                holder.maxVal.setText(String.valueOf(schemeFrequencyDetails.getSIPMaximumInstallmentNumbers()));
                holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(schemeFrequencyDetails.getSIPMinimumInstallmentAmount()));
                holder.mEdtDebtDt.setText("");
                String isToday = holder.generateToday.isChecked() ? "Y" : "N";
                getSIPdates(isToday, holder.getAdapterPosition());
                // The date field becomes visible only after a frequency is picked, because dates
                // cannot be fetched without one.
                holder.sipDtLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setDtObject(Object object) {

            }


        });

        holder.frequencyView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.frequencyView.setAdapter(frequecyListAdapter);
        // Highlights the index recorded by getFrequency; -1 after a delete reset highlights
        // nothing.
        frequecyListAdapter.setSelectedPosition(txnTypeList.get(holder.getAdapterPosition()).getSelectedPos());
    }

    /**
     * Replaces the contents of the shared list in place, so the caller's reference stays valid. No
     * notify call is made here, so the caller must trigger a refresh.
     */
    public void setUpdatedData(ArrayList<IFDBasketInfo> schemeFrequencyDetails) {
        txnTypeList.clear();
        txnTypeList.addAll(schemeFrequencyDetails);

    }

    /**
     * Single-button alert used by every validation. A message containing "No Record" also
     * navigates back when OK is pressed.
     */
    public void showMessageDialog(final String message) {
        messageDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialog.dismiss();
                if (message.contains("No Record")) {
                    ((FragmentActivity) mContext).onBackPressed();
                }
            }
        });
        messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Checks the stored start date against the "generate today" rule, showing a message and
     * returning false on failure. A parse failure is only printed and the date is accepted.
     */
    public boolean validateDebtDate(int pos) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
            Date startDate = sdf.parse(txnTypeList.get(pos).getStartDate());

            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            if (txnTypeList.get(pos).isGenerateToday()) {
                // Formatting and reparsing now drops the time of day, so a start date equal to
                // today passes and only earlier days fail.
                if (startDate.before(sdf.parse(sdf.format(new Date())))) {
                    showMessageDialog("SIP Start Date should not be previous date");
                    return false;
                }
            } else {
                // Without "generate today" the start must not be before the current time plus
                // Common.generate_today_no days.
                cal.add(Calendar.DAY_OF_YEAR, Common.generate_today_no);
                Date dtNow = cal.getTime();
                if (startDate.before(dtNow)) {
                    showMessageDialog("SIP Start Date should be after 9days from today");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}
