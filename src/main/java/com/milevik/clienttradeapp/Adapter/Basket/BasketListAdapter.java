/*
 * Drives a RecyclerView of basket schemes in which each row shows a summary and can expand into a
 * form for either a lumpsum purchase or a SIP. Binding wires each row's widgets to the BasketInfo
 * at that adapter position. User input is written back into that shared list, and helper calls
 * fetch folios, SIP frequencies and SIP dates through Common and store them on the item. A SIP
 * form depends on a chain of steps: a frequency is picked (getFrequency, then
 * setFrequencyAdapter), then its dates load (getSIPdates), then a start date and a tenure give the
 * end date (setEndDate). Submitting validates the visible form and hands the updated item to the
 * click listener, while delete either removes the item in Review mode or clears its order fields.
 * The fields lstSchemeFrequency, selectedDtVal, messageDialog and mProgressHUD are single values
 * shared by every row.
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
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.FolioUnits;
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

public class BasketListAdapter extends RecyclerView.Adapter<BasketListAdapter.MyViewHolder> {

    /**
     * Backing list, held by reference and changed in place. Form input, fetched folios,
     * frequencies and dates are written straight into these items, so the caller that owns the
     * list sees every change without a separate callback.
     */
    List<BasketInfo> txnTypeList;
    Context mContext;
    /**
     * Screen mode. The value "Review" (any case) hides the check icon, shows the transaction type
     * label, removes items on delete and refuses to delete when only one item is selected.
     */
    private String from;
    private String clientCode,clientUcc;
    /**
     * Receives results from the rows. After a successful submit, setDtObject gets the row's scheme
     * layout and then setObject gets the submitted item. After a confirmed delete, setObject gets
     * null.
     */
    private Interface_methods.setClickObject clickListener;
    /**
     * Most recently created message dialog. Every dialog's button callbacks dismiss through this
     * field, and each method reassigns it just before showing a dialog.
     */
    MessageDialogFragment messageDialog;
    /**
     * Mandates offered in the popup of every row. When it is null or empty, tapping the mandate
     * drawable shows nothing.
     */
    private ArrayList<Mandate> mandateList;
    /**
     * Frequencies from the most recent getFrequency response, one list shared by all rows.
     * setFrequencyAdapter builds its chip list from whatever this holds at the time it is called.
     */
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;

    /**
     * Adapter position of the last tapped row, or -1 until a row is tapped. Collapsing a row
     * clears the selected flag of the item at this position.
     */
    private int selectedPosition;
    /**
     * Progress indicator shown while the rating link request runs. Both the response path and the
     * failure path dismiss it.
     */
    private ProgressHUD mProgressHUD;
    SipDatePickerDialogFragment sipDtFragment;
    /**
     * Last date picked in the SIP date picker. It is one value shared by all rows and is handed
     * back to the picker as its initial selection.
     */
    String selectedDtVal;

    /**
     * Keeps each row's swipe-open state by an id, so the state follows the item rather than the
     * recycled view.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * Stores the collaborators as given and copies no list. selectedPosition starts at -1, meaning
     * no row has been tapped yet.
     */
    public BasketListAdapter(String from, List<BasketInfo> txnTypeList, Context mContext, ArrayList<Mandate> mandateList, String clientUcc,String clientCode, Interface_methods.setClickObject clickListener) {
        this.txnTypeList = txnTypeList;
        this.mContext = mContext;
        this.mandateList =mandateList;
        this.clientUcc =clientUcc;
        selectedPosition = -1;
        this.from =from;
        this.clickListener =clickListener;
        this.clientCode =clientCode;

        // Opening one row's swipe menu closes any other row that is open.
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * Requests SIP dates for the item's AMC, scheme and selected frequency. The flag is "Y" or "N"
     * from the generate-today box. Precondition: the item already has a selected frequency,
     * because its SIP frequency is read before the request is made. A non-empty result replaces
     * the item's date list. A null or empty result keeps the old list and shows a dialog saying no
     * dates were found.
     */
    private void getSIPdates(String generateTodayFlag,final int position) {
        Common.getSIPdates(mContext, txnTypeList.get(position).getAMCCode(), txnTypeList.get(position).getSchemeCode(), txnTypeList.get(position).getSelectedFrequency().getSIPFrequency(), new Interface_methods.SchemeDateListener() {
            @Override
            public void setSchemeDateDetail(ArrayList<SIPDates>  list) {
                if(list!=null && list.size()>0){
                    txnTypeList.get(position).setSipDates(list);
                }else{
                    // show Message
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
        },"SIP",generateTodayFlag);
    }

    /**
     * Loads the client's folios for the item's ISIN, but only while the item has no cached list.
     * The result arrives asynchronously and is stored in the item, where openFolioList reads it. A
     * null or empty response leaves the cache null, so the next call requests the folios again.
     */
    public void getFolioNo(int pos){
        // call Api to get Folio number

        if(txnTypeList.get(pos).getLstFolio()==null) {
            final int position = pos;
            Common.getFolioList(mContext, clientCode, clientUcc, txnTypeList.get(position).getISIN(), new Interface_methods.setFolioNumber() {
                @Override
                public void setFolioList(ArrayList<FolioUnits> list) {
                    if (list != null && list.size() > 0) {
                        txnTypeList.get(position).setLstFolio(list);
                    }
                }
            });
        }
    }

    /**
     * Fetches the scheme's SIP frequencies and reconciles them with the item. If the item already
     * has a frequency, the fresh entry with the same name (ignoring case) is marked selected,
     * replaces the stored object, and has its index saved for the chip highlight. If no entry
     * matches, the old selection is kept. If the item had no frequency, the first entry becomes
     * the selection, and the tenure bar, its limits, the minimum amount text and the start date
     * are reset from that entry.
     */
    public void getFrequency(final int pos,final MyViewHolder holder){
        final int position = pos;
        Common.getSchemeFrequencyDetails(mContext, txnTypeList.get(position).getAMCCode(), txnTypeList.get(position).getSchemeCode(), txnTypeList.get(position).getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> list) {
                // Stored in the shared field rather than a local, because setFrequencyAdapter
                // below reads the list from here.
                lstSchemeFrequency =list;
                if(lstSchemeFrequency!=null && lstSchemeFrequency.size()>0) {

                    if (txnTypeList.get(position).getSelectedFrequency() != null) {
                        for (int i = 0; i < lstSchemeFrequency.size(); i++) {
                            if (lstSchemeFrequency.get(i).getSIPFrequency().equalsIgnoreCase(txnTypeList.get(position).getSelectedFrequency().getSIPFrequency())) {
                                lstSchemeFrequency.get(i).setSelected(true);
                                // Swapping in the fresh object means the later range checks on
                                // amount and tenure use the limits from this response rather than
                                // those saved with the item.
                                txnTypeList.get(position).setSelectedFrequency(lstSchemeFrequency.get(i));
                                txnTypeList.get(position).setSelectedPos(i);
                                break;
                            }
                        }
                    }else{
                        txnTypeList.get(position).setSelectedFrequency(lstSchemeFrequency.get(0));
                        // The bar's maximum is the installment limit, e.g. a maximum of 120
                        // installments lets the bar reach 120. The minimum is enforced in the
                        // bar's listener, not by the bar itself.
                        holder.tenureView.setMax(lstSchemeFrequency.get(0).getSIPMaximumInstallmentNumbers());
                        holder.tenureView.setEnabled(true);
                        holder.minVal.setText(String.valueOf(lstSchemeFrequency.get(0).getSIPMinimumInstallmentNumbers()));
                        holder.maxVal.setText(String.valueOf(lstSchemeFrequency.get(0).getSIPMaximumInstallmentNumbers()));
                        holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(lstSchemeFrequency.get(0).getSIPMinimumInstallmentAmount()));
                        holder.mEdtDebtDt.setText("");
                    }
                    if(txnTypeList.get(position).getSelectedFrequency() !=null) {
                        setFrequencyAdapter(holder);
                    }
                }else{
                    // show Message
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
     * Counts the items whose selected flag is set by walking the whole list on each call. Delete
     * uses a count of 1 in Review mode to keep at least one scheme.
     */
    public int getSelectedData(){
        int count=0;
        for(int i=0;i<txnTypeList.size();i++){
            if(txnTypeList.get(i).isSelected()==true){
                count++;
            }
        }

        return count;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it. The parent only supplies the layout
        // parameters, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_basket_info, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Bind the data efficiently with the holder.
        binderHelper.bind(holder.swipeLayout, txnTypeList.get(position).getSchemeCode());

        // Lower-casing before capitalizing each word turns an all-capitals name into title case,
        // e.g. "ABC EQUITY FUND" becomes "Abc Equity Fund".
        holder.schemeName.setText(WordUtils.capitalize(txnTypeList.get(position).getSchemeName().toLowerCase()));

        // The logo URL is the AMC code with spaces replaced by hyphens, plus ".png", appended to
        // the image base URL. For example, the code "Foo Bar" ends in "Foo-Bar.png".
        Uri uri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + txnTypeList.get(position).getAMCCode().replace(" ", "-") + ".png");
        holder.amcLogo.setImageURI(uri);

        // The NAV is stored as text and parsed on every bind. With java.text.DecimalFormat only
        // the last grouping interval counts, so "#,##,###.000" formats 1234567.5 as
        // "1,234,567.500". Values of zero or below take the plain pattern, so zero shows as
        // "0.000".
        if (Double.parseDouble(txnTypeList.get(position).getNAV()) > 0) {
            holder.nav.setText(String.valueOf((new DecimalFormat("#,##,###.000").format(Double.parseDouble(txnTypeList.get(holder.getAdapterPosition()).getNAV())))));
        } else {
            holder.nav.setText(String.valueOf(new DecimalFormat("0.000").format(Double.parseDouble(txnTypeList.get(holder.getAdapterPosition()).getNAV()))));
        }

        // In Review mode the check icon is hidden and the stored transaction type is shown
        // instead. Outside Review mode the icon and the filled background mark the selected items.
        if(from.equalsIgnoreCase("Review")){
            holder.checkIcon.setVisibility(View.GONE);
            holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_shadow_blue_scheme));
            holder.txnType.setVisibility(View.VISIBLE);
            holder.txnType.setText(txnTypeList.get(holder.getAdapterPosition()).getTransactionType());
        }else{
            if(txnTypeList.get(position).isSelected()){
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_border_blue_fill));
            }else{
                holder.checkIcon.setVisibility(View.GONE);
                holder.schemeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_shadow_blue_scheme));
            }
            holder.txnType.setVisibility(View.GONE);
        }

        // Only a touch on the right-hand drawable opens the mandate list. The adapter position is
        // read at touch time, so the pick goes to the item currently shown in this view.
        holder.mandateID.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.mandateID) {
           @Override
           public boolean onDrawableClick() {
               openMandateList(holder.mandateID,mandateList,holder.getAdapterPosition());
               return true;
           }
        });

        // The folio list opens only once folios have been fetched. Before getFolioNo's response
        // arrives, the touch does nothing.
        holder.folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.folioNo) {
            @Override
            public boolean onDrawableClick() {

                openFolioList(holder.folioNo,holder.getAdapterPosition());
                return true;
            }
        });

        txnTypeList.get(position).isSelected();
        // Every bind starts collapsed, so a recycled view never shows the previous item's expanded
        // form.
        holder.expandaLayout.setVisibility(View.GONE);

        // Updates the minimum shown for lumpsum as the folio text changes. With a folio it shows
        // the item's getMaxPurAmtMul value, and with an empty folio it shows getMinPurAmt. The
        // watcher also fires when setData or a popup pick sets the text.
        holder.folioNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!holder.folioNo.getText().toString().isEmpty()) {
                    holder.minAmountBuy.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(txnTypeList.get(holder.getAdapterPosition()).getMaxPurAmtMul()));
                } else {
                    holder.minAmountBuy.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        holder.mandateID.setTag(position);

        // Tapping the summary first fills the form from the item and then toggles the expanded
        // section. On expand, an item whose transaction type is set and is not SIP has its folios
        // fetched if none are cached. On collapse, the item is marked unselected.
        holder.schemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               selectedPosition = holder.getAdapterPosition();
               setData(holder.getAdapterPosition(),holder);

                if(holder.expandaLayout.getVisibility()==View.GONE){
                    holder.expandaLayout.setVisibility(View.VISIBLE);

                    if(txnTypeList.get(holder.getAdapterPosition()).getTransactionType()!=null) {
                        if (!txnTypeList.get(holder.getAdapterPosition()).getTransactionType().equalsIgnoreCase("SIP")) {
                            if (txnTypeList.get(holder.getAdapterPosition()).getLstFolio() == null) {
                                getFolioNo(holder.getAdapterPosition());
                            }
                        }
                    }
                }else{
                    holder.expandaLayout.setVisibility(View.GONE);
                    // selectedPosition was set to this row's adapter position at the top of the
                    // click, so this clears this row's own item.
                    txnTypeList.get(selectedPosition).setSelected(false);
                }
            }
        });



        // The blue summary strip is hidden while the delete swipe is open and shown again once it
        // closes.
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

        // Switching tabs swaps the SIP and lumpsum sections. Picking SIP sends a new frequency
        // request every time, and that request rebuilds the chip list. Picking lumpsum resets the
        // minimum text to the no-folio minimum and fetches folios only if none are cached.
        holder.basketType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab segmentedTab, int tabCount) {

                if (segmentedTab.getText().toString().equalsIgnoreCase("SIP")) {
                    holder.minAmountBuy.setVisibility(View.GONE);
                    holder.buyLayout.setVisibility(View.GONE);
                    holder.sipLayout.setVisibility(View.VISIBLE);

                    getFrequency(holder.getAdapterPosition(),holder);

                } else {
                    holder.minAmountBuy.setVisibility(View.VISIBLE);
                    holder.minAmountBuy.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt()));
                    holder.sipLayout.setVisibility(View.GONE);
                    holder.buyLayout.setVisibility(View.VISIBLE);

                    if (txnTypeList.get(holder.getAdapterPosition()).getLstFolio() == null) {
                        getFolioNo(holder.getAdapterPosition());
                    }

                }
            }
        });

        // The listener is removed before the checked state is restored. Otherwise the listener
        // left over from the view's previous item would fire and write this value through a stale
        // callback.
        holder.generateToday.setOnCheckedChangeListener(null);
        holder.generateToday.setChecked(txnTypeList.get(holder.getAdapterPosition()).getGenerateToday());

        holder.generateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                txnTypeList.get(holder.getAdapterPosition()).setGenerateToday(b);
            }
        });


        // The picker opens only once a frequency exists, because dates are fetched per frequency.
        // It receives the shared selectedDtVal and the item's date list. A picked date is shown
        // and stored after conversion with dateFormat_ddMMyyyy_FD, and the end date is then
        // recomputed from the current tenure.
        holder.mEdtDebtDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (txnTypeList.get(position).getSelectedFrequency() != null) {
                    sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, txnTypeList.get(position).getSipDates(), null, new Interface_methods.setClickObject() {
                        @Override
                        public void setDtObject(Object o) {
                            // Kept in the shared field so the next time the picker opens it starts
                            // on the last chosen date.
                            selectedDtVal=(String)o;
                        }

                        @Override
                        public void setObject(Object o) {

                            Log.e("=>","=>"+o.toString());
                            holder.mEdtDebtDt.setText(Common.convertDate(o.toString(), Common.dateFormat_ddMMyyyy_FD));
                            txnTypeList.get(holder.getAdapterPosition()).setStartDate(Common.convertDate(o.toString(), Common.dateFormat_ddMMyyyy_FD));
                            setEndDate(holder,txnTypeList.get(position).getSelectedFrequency());
                        }
                    });

                    sipDtFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "sipDtFragment");

                } else {
                    showMessageDialog("select frequency to proceed");
                }
            }
        });

        // The bar sets the tenure only at or above the frequency's minimum installment count.
        // Below that, the text and the model keep their last value. Example: with a minimum of 6,
        // dragging to 4 changes nothing, while dragging to 12 sets the tenure to "12" and
        // recomputes the end date.
        holder.tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // check progress and value in sip installments
                if (txnTypeList.get(position).getSelectedFrequency() != null) {
                    if (i >= txnTypeList.get(position).getSelectedFrequency().getSIPMinimumInstallmentNumbers()) {
                        holder.tenureVal.setText(String.valueOf(i));
                        txnTypeList.get(holder.getAdapterPosition()).setTenure(String.valueOf(i));
                        setEndDate(holder, txnTypeList.get(position).getSelectedFrequency());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Typed tenure moves the bar and updates the model. The round trip stops by itself:
        // setProgress fires onProgressChanged, which writes the same number back to the text. That
        // triggers setProgress again with an unchanged value, and SeekBar does not notify when the
        // progress is unchanged. A typed value above the bar's maximum leaves the bar at its
        // maximum while the text keeps the typed number.
        holder.tenureVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!holder.tenureVal.getText().toString().isEmpty()){
                    holder.tenureView.setProgress(Integer.parseInt(holder.tenureVal.getText().toString()));
                    txnTypeList.get(holder.getAdapterPosition()).setTenure(holder.tenureVal.getText().toString());
                    // Moves the cursor to the end, because the setText from the bar callback
                    // resets the selection.
                    holder.tenureVal.setSelection(holder.tenureVal.getText().length());
                }
            }
        });

        // The form that gets validated depends on which section is visible, not on the transaction
        // type stored in the item.
        holder.submitBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SIP checks run in order and stop at the first failure: mandate, debit date,
                // tenure text, amount text, amount range, start date against today, and finally
                // tenure range. Example: with a minimum amount of 500 and a maximum of 10000,
                // entering 250 shows the amount message. With a minimum of 6 installments, a
                // tenure of 3 shows the tenure message.
                if (holder.sipLayout.getVisibility() == View.VISIBLE) {

                    String validationMsg = "";
                    Log.e("SIP","VALIDATE FOR SIP");

                    if (holder.mandateID.getText().toString().isEmpty()) {
                        validationMsg = "Kindly select mandateID";
                        showMessageDialog(validationMsg);

                    } else if (holder.mEdtDebtDt.getText().toString().length() <= 0) {
                        validationMsg = "Debit date should not be blank";
                        showMessageDialog(validationMsg);

                    } else if (holder.tenureVal.getText().toString().length() <= 0) {
                        validationMsg = "Tenure should be greater than 0.";
                        showMessageDialog(validationMsg);

                    } else if (holder.mEdtamount.getText().toString().trim().equalsIgnoreCase("")) {
                        validationMsg = "amount should be greater than 0.";
                        showMessageDialog(validationMsg);

                    }
                    else if(!holder.mEdtamount.getText().toString().trim().equalsIgnoreCase("") && txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() !=null && ((Double.parseDouble(holder.mEdtamount.getText().toString().trim()) < txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentAmount()) || (Double.parseDouble(holder.mEdtamount.getText().toString().trim()) > txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentAmount()))){
                        validationMsg = "Amount should be between " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentAmount() + " and " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentAmount() + " and in multiple of " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMultiplierAmount()+".";
                        showMessageDialog(validationMsg);
                    }else{
                        // validateDebtDate shows its own message before returning false, so this
                        // branch only stops.
                        if(!validateDebtDate(holder.getAdapterPosition())){
                            return;
                        }

                        if (!holder.tenureVal.getText().toString().trim().equalsIgnoreCase("") && txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() !=null && (Double.parseDouble(holder.tenureVal.getText().toString().trim()) >= txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentNumbers()) && (Double.parseDouble(holder.tenureVal.getText().toString().trim()) <= txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentNumbers())) {
                            // On success the form values are copied into the item and the type is
                            // set to "sip". The section is then closed, and the listener receives
                            // the row view first and the item second.
                            BasketInfo item = txnTypeList.get(holder.getAdapterPosition());
                            item.setAmount(Long.parseLong(holder.mEdtamount.getText().toString()));
                            item.setTransactionType("sip");
                            item.setTenure(holder.tenureVal.getText().toString());
                            item.setStartDate(holder.mEdtDebtDt.getText().toString());
                            item.setEndDate(holder.mEndDate.getText().toString());
                            item.setMandateId(holder.mandateID.getText().toString());
                            item.setSelected(true);
                            holder.sipLayout.setVisibility(View.GONE);
                            clickListener.setDtObject(holder.schemeLayout);
                            clickListener.setObject(item);
                        } else if (txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() == null) {
                            validationMsg = "select frequency to proceed";
                            showMessageDialog(validationMsg);
                        } else {
                            validationMsg = "Tenure should be between " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentNumbers() + " and " + txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMaximumInstallmentNumbers();
                            showMessageDialog(validationMsg);
                        }
                    }
                } else {
                    String validationMsg = "";
                    Log.e("LUMPSUM","VALIDATE FOR LUMPSUM");

                    // The lumpsum minimum depends on the folio field. With a folio, the amount is
                    // compared with getAddPurAmtMul; without one, it is compared with
                    // getMinPurAmt. Both minimums are inclusive: with a minimum of 5000, entering
                    // 5000 passes and 4999 shows the message.
                    if (holder.lumpsumAmount.getText().toString().isEmpty()) {
                        validationMsg = "Please enter amount to proceed";
                        showMessageDialog(validationMsg);
                    } else if(!holder.folioNo.getText().toString().isEmpty() && txnTypeList.get(holder.getAdapterPosition()).getAddPurAmtMul() > Long.parseLong(holder.lumpsumAmount.getText().toString())) {
                        validationMsg = "Minimum amount should be greater than equal to " + mContext.getResources().getString(R.string.rupee_symbol) + txnTypeList.get(holder.getAdapterPosition()).getAddPurAmtMul();
                        showMessageDialog(validationMsg);
                    } else if (holder.folioNo.getText().toString().isEmpty() && txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt() > Long.parseLong(holder.lumpsumAmount.getText().toString())) {
                        validationMsg = "Minimum amount should be greater than equal to " + mContext.getResources().getString(R.string.rupee_symbol) + txnTypeList.get(holder.getAdapterPosition()).getMinPurAmt();
                        showMessageDialog(validationMsg);
                    } else {
                        // An empty folio field is stored as null rather than an empty string.
                        txnTypeList.get(holder.getAdapterPosition()).setFolioNumber(holder.folioNo.getText().toString().isEmpty()?null:holder.folioNo.getText().toString());
                        txnTypeList.get(holder.getAdapterPosition()).setAmount(Long.parseLong(holder.lumpsumAmount.getText().toString()));
                        txnTypeList.get(holder.getAdapterPosition()).setTransactionType("Lumpsum");
                        txnTypeList.get(holder.getAdapterPosition()).setSelected(true);
                        holder.buyLayout.setVisibility(View.GONE);
                        clickListener.setDtObject(holder.schemeLayout);
                        clickListener.setObject(txnTypeList.get(holder.getAdapterPosition()));
                    }

                }
            }
        });

        // In Review mode, deleting while only one item is selected is refused, and that dialog's
        // OK rebinds every row. Otherwise a Yes/No confirmation is shown. Yes removes the item in
        // Review mode. In other modes the item stays, but its amount, type, frequency, dates,
        // mandate, folio and selection index are reset so it returns to unselected. Either way the
        // listener then gets null and all rows are rebound.
        holder.deleteBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getSelectedData counts selected items across the whole list, so this compares
                // the number of selected items, not the list size.
                if(getSelectedData()==1 && from.equalsIgnoreCase("Review")){
                    messageDialog = MessageDialogFragment.newInstance("you can't delete. There should be at least one scheme to proceed", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view1) {
                            messageDialog.dismiss();
                            notifyDataSetChanged();
                        }
                    });

                    messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                }else{
                    messageDialog = MessageDialogFragment.newInstance("Are you sure you want to remove?", "Yes", "No", true, true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view1) {
                            messageDialog.dismiss();
                            if(from.equalsIgnoreCase("Review")){
                                // Removing shifts every later item up by one, and the
                                // notifyDataSetChanged below rebinds so the views match the new
                                // positions.
                                txnTypeList.remove(holder.getAdapterPosition());
                            }else{
                                txnTypeList.get(holder.getAdapterPosition()).setAmount(0);
                                txnTypeList.get(holder.getAdapterPosition()).setTransactionType(null);
                                txnTypeList.get(holder.getAdapterPosition()).setFrequency(null);
                                txnTypeList.get(holder.getAdapterPosition()).setTenure(null);
                                txnTypeList.get(holder.getAdapterPosition()).setStartDate(null);
                                txnTypeList.get(holder.getAdapterPosition()).setEndDate(null);
                                txnTypeList.get(holder.getAdapterPosition()).setMandateId(null);
                                txnTypeList.get(holder.getAdapterPosition()).setGenerateToday(false);
                                txnTypeList.get(holder.getAdapterPosition()).setSelected(false);
                                txnTypeList.get(holder.getAdapterPosition()).setSelectedPos(-1);
                                txnTypeList.get(holder.getAdapterPosition()).setFolioNumber(null);
                                txnTypeList.get(holder.getAdapterPosition()).setSelectedFrequency(null);
                            }
                            clickListener.setObject(null);
                            notifyDataSetChanged();
                        }
                    });

                    messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                }

            }
        });


        // Requests a rating page link for the scheme. The ISIN is encrypted to Base64 and sent in
        // the request map, and a Retrofit client with the common headers is built on each tap. A
        // successful response with status "S" opens BrowserView, using the scheme name as the
        // title and the message as the URL. Other statuses, HTTP errors and failures only dismiss
        // the progress indicator.
        holder.starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mProgressHUD = ProgressHUD.show(mContext,"Connecting", true,false, null);

                // Captured before the request, so the response uses the position from the moment
                // of the tap.
                final  int adapterPosition =holder.getAdapterPosition();

                Map<String, String> map = new HashMap<>();
                EncryptionDecryption encrpt = new EncryptionDecryption();
                map.put("ISIN", encrpt.encryptAsBase64(txnTypeList.get(adapterPosition).getISIN()));

                //Logs
                NetworkConstants.logtimber("/api/Clientapp/GetMorningStarLink", "BasketListAdapter");

                Retrofit builder = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create()).build();

                Interface_methods.getMorningStar call = builder.create(Interface_methods.getMorningStar.class);
                call.getData(map).enqueue(new Callback<MorningStar>() {
                    @Override
                    public void onResponse(Call<MorningStar> call, Response<MorningStar> response) {

                        mProgressHUD.dismiss();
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
                        mProgressHUD.dismiss();
                    }
                });
            }
        });


        // Being set last, this is the listener that stays on the box. It stores the flag and, when
        // a frequency exists, refetches SIP dates with "Y" or "N", because the available dates
        // depend on the flag. It also clears the start and end dates so no date from the old list
        // is kept.
        holder.generateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String generateTodayFlag=b?"Y":"N";
                txnTypeList.get(holder.getAdapterPosition()).setGenerateToday(b);
                if (txnTypeList.get(holder.getAdapterPosition()).getSelectedFrequency() != null) {
                    getSIPdates(generateTodayFlag,holder.getAdapterPosition());
                }
                holder.mEdtDebtDt.setText("");
                holder.mEndDate.setText("");
            }
        });
    }

    /**
     * Shows a popup of the item's cached folio numbers under the anchor. It does nothing while the
     * cache is null or empty. Picking an entry writes the trimmed folio number into both the field
     * and the item.
     */
    public void openFolioList(EditText anchor,final int position){
        if(txnTypeList.get(position).getLstFolio() !=null) {
            if (txnTypeList.get(position).getLstFolio().size() > 0) {
                ArrayList<String> folissts = new ArrayList<>();
                for (int i = 0; i < txnTypeList.get(position).getLstFolio().size(); i++) {
                    folissts.add(txnTypeList.get(position).getLstFolio().get(i).getFolioNo());
                }

                final ListPopupWindow popup = new ListPopupWindow(mContext);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.list_item, folissts);
                popup.setAdapter(adapter);
                popup.setAnchorView(anchor);
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        anchor.setText(txnTypeList.get(position).getLstFolio().get(pos).getFolioNo().trim());
                        txnTypeList.get(position).setFolioNumber(txnTypeList.get(position).getLstFolio().get(pos).getFolioNo().trim());
                        popup.dismiss();
                    }
                });
                // The popup width is a fixed dimension resource, not the anchor's width as in the
                // mandate list.
                popup.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen._110sdp));
                popup.show();
            }
        }
    }

    /**
     * Shows a popup of the mandate ids from the given list under the anchor, and does nothing when
     * that list is null or empty. Picking an entry fills the field and stores the id on the item
     * at the given position.
     */
    public void openMandateList(EditText anchor,final ArrayList<Mandate> mandate, final int position){
        if(mandate !=null) {
            if (mandate.size() > 0) {
                ArrayList<String> lsts = new ArrayList<>();
                for (int i = 0; i < mandate.size(); i++) {
                    lsts.add(mandate.get(i).getMandateId());
                }

                final ListPopupWindow popup = new ListPopupWindow(mContext);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.list_item, lsts);
                popup.setAdapter(adapter);
                popup.setAnchorView(anchor);
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        anchor.setText(mandate.get(pos).getMandateId().trim());
                        txnTypeList.get(position).setMandateId(mandate.get(pos).getMandateId());
                        popup.dismiss();
                    }
                });
                // The popup is made as wide as the field it opens from.
                popup.setWidth(anchor.getWidth());
                popup.show();
            }
        }
    }

    /**
     * Refills a row's form from its item when the summary is tapped, and hides the rating star. A
     * lumpsum item restores its tab, folio and amount. A SIP item restores its tab, amount,
     * tenure, dates, generate-today state and mandate, and sets the tenure bar from its selected
     * frequency. Precondition: a SIP item has a selected frequency. An item with no transaction
     * type leaves the form unchanged.
     */
    public void setData(final int position, final MyViewHolder holder){
        BasketInfo info = txnTypeList.get(position);
        holder.starImage.setVisibility(View.GONE);

        if(info.getTransactionType()!=null) {
            if (info.getTransactionType().equalsIgnoreCase("lumpsum")) {
                holder.basketType.setCurrentTab(holder.lumpsumTab);
                if (info.getFolioNumber() != null) {
                    holder.folioNo.setText(info.getFolioNumber());
                }
                holder.lumpsumAmount.setText(String.valueOf(info.getAmount()));
                holder.deleteBasket.setVisibility(View.VISIBLE);

                // A positive amount means the item was submitted before, so the button reads
                // "Update" and delete is offered.
                if (info.getAmount() > 0) {
                    holder.mEdtamount.setText(String.valueOf(info.getAmount()));
                    holder.deleteBasket.setVisibility(View.VISIBLE);
                    holder.submitBasket.setText("Update");
                }

            }else if (info.getTransactionType().equalsIgnoreCase("sip")) {
                holder.basketType.setCurrentTab(holder.sipTab);

                if (info.getAmount() > 0) {
                    holder.mEdtamount.setText(String.valueOf(info.getAmount()));
                    holder.deleteBasket.setVisibility(View.VISIBLE);
                    holder.submitBasket.setText("Update");
                }

                holder.tenureVal.setText(info.getTenure());
                holder.mEdtDebtDt.setText(info.getStartDate());
                holder.mEndDate.setText(info.getEndDate());
                holder.generateToday.setChecked(info.getGenerateToday());
                holder.mandateID.setText(info.getMandateId());

                holder.tenureView.setMax(info.getSelectedFrequency().getSIPMaximumInstallmentNumbers());
                holder.tenureView.setEnabled(true);
                holder.minVal.setText(String.valueOf(info.getSelectedFrequency().getSIPMinimumInstallmentNumbers()));
                holder.maxVal.setText(String.valueOf(info.getSelectedFrequency().getSIPMaximumInstallmentNumbers()));
                holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(info.getSelectedFrequency().getSIPMinimumInstallmentAmount()));
            }
        }
    }

    /**
     * Computes the end date as the start date plus (installments − 1) frequency steps, because the
     * first installment falls on the start date. The start date is read from the debit date field
     * and the count from the tenure text. An empty tenure or a missing frequency clears the end
     * date in both the field and the item. A parse failure is printed, and the end date is left as
     * it was.
     */
    public void setEndDate(final MyViewHolder holder,SchemeFrequencyDetails selectedFrequency){
        if(!holder.tenureVal.getText().toString().equalsIgnoreCase("") && selectedFrequency !=null) {
            try {
                SimpleDateFormat vFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                Date d = vFormat.parse(holder.mEdtDebtDt.getText().toString());
                Calendar c = Calendar.getInstance();
                c.setTime(d);

                // Step multiplier taken from Common for the matching frequency name. It stays 1
                // when the frequency matches none of the four names.
                int tenure = 1;
                if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    tenure = Common.tenure_monthly;
                } else if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                    tenure = Common.tenure_quaterly;
                } else if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                    tenure = Common.tenure_half_yearly;
                } else if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                    tenure = Common.tenure_yearly;
                }

                // For Days
                if (tenure == 1 && !selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    c.add(Calendar.DATE, Integer.parseInt(holder.tenureVal.getText().toString()) - 1);
                }
                // For QUATERLY
                else if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                    // Quarterly: the first installment is the start month, so (tenure - 1)
                    // quarterly steps are added in months.
                    c.add(Calendar.MONTH, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1) * tenure);
                }// For Yearly
                else if (selectedFrequency.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                    // Yearly: the first installment is the start year, so (tenure - 1) years are added.
                    c.add(Calendar.YEAR, Integer.parseInt(holder.tenureVal.getText().toString()) - 1);
                }// For Monthly and Half Yearly
                else {
                    // Monthly and half-yearly both add (installments − 1) times their multiplier
                    // in months.
                    c.add(Calendar.MONTH, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1) * tenure);
                }

                Date date = c.getTime();
                // The computed date is formatted with dateFormat_ddMMyyyy, passed through
                // convertDate, and then both shown and stored on the item.
                holder.mEndDate.setText(Common.convertDate(vFormat.format(date), Common.dateFormat_ddMMyyyy) + "");
                txnTypeList.get(holder.getAdapterPosition()).setEndDate(Common.convertDate(vFormat.format(date), Common.dateFormat_ddMMyyyy));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            holder.mEndDate.setText("");
            txnTypeList.get(holder.getAdapterPosition()).setEndDate("");
        }
    }



    /**
     * Builds the horizontal frequency chips from the shared lstSchemeFrequency. Choosing a chip
     * makes it the item's frequency, resets the tenure bar range and labels and the minimum
     * amount, and clears the start date. It then refetches SIP dates with the current
     * generate-today flag and reveals the date section.
     */
    public void setFrequencyAdapter(final MyViewHolder holder){

        FrequecyListAdapter adapter = new FrequecyListAdapter(lstSchemeFrequency, mContext, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object o) {

            }
            @Override
            public void setObject(Object o) {
                SchemeFrequencyDetails item = (SchemeFrequencyDetails)o;
                txnTypeList.get(holder.getAdapterPosition()).setSelectedFrequency(item);
                holder.tenureView.setMax(item.getSIPMaximumInstallmentNumbers());
                holder.tenureView.setEnabled(true);
                holder.minVal.setText(String.valueOf(item.getSIPMinimumInstallmentNumbers()));
                holder.maxVal.setText(String.valueOf(item.getSIPMaximumInstallmentNumbers()));
                holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(item.getSIPMinimumInstallmentAmount()));
                holder.mEdtDebtDt.setText("");

                String generateTodayFlag=holder.generateToday.isChecked()?"Y":"N";

                getSIPdates(generateTodayFlag,holder.getAdapterPosition());
                holder.sipDtLayout.setVisibility(View.VISIBLE);

            }
        });

        holder.frequencyView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.frequencyView.setAdapter(adapter);
        // The highlight comes from the item's saved index, which getFrequency sets on a name match
        // and delete resets to -1.
        adapter.setSelectedPosition(txnTypeList.get(holder.getAdapterPosition()).getSelectedPos());
    }

    /**
     * Replaces the contents in place, so the caller's list object remains the backing list. It
     * sends no change notice, so rows keep showing old data until the caller notifies the adapter.
     */
    public void setUpdatedData(ArrayList<BasketInfo> list){
        txnTypeList.clear();
        txnTypeList.addAll(list);
    }

    /**
     * Shows a one-button dialog with the given message. If the message contains "No Record", OK
     * also triggers the host activity's back action. The context must be a FragmentActivity,
     * because it is cast to one to reach the fragment manager.
     */
    public void showMessageDialog(final String message){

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
     * Returns whether the item's stored start date is allowed. With generate-today on, the start
     * must be today or later. With it off, the start must not be earlier than the current moment
     * plus Common.generate_today_no days, and that comparison includes the time of day. Any
     * exception, such as a null or unparsable start date, is printed and the method returns true.
     */
    public boolean validateDebtDate(int position){

        try {
            SimpleDateFormat vFormat = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
            Date d = vFormat.parse(txnTypeList.get(position).getStartDate());
            Date myDate = new Date();

            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(myDate);


            if(txnTypeList.get(position).getGenerateToday()){
                // Formatting today and parsing it back drops the time of day, so a start date
                // equal to today passes.
                if(d.before(vFormat.parse(vFormat.format(new Date())))){
                    showMessageDialog("SIP Start Date should not be previous date");
                    return false;
                }
            }else{
                // Adding to DAY_OF_YEAR rolls into the next year when needed, because Calendar.add
                // adjusts the larger fields.
                calendar1.add(Calendar.DAY_OF_YEAR,Common.generate_today_no);
                Date myDate1 = calendar1.getTime();

                if (d.before(myDate1)) {
                    showMessageDialog("SIP Start Date should be after 9days from today");
                    return false;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Holds one row's view lookups so each bind reuses them instead of searching the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView schemeName,nav;
        SimpleDraweeView amcLogo;
        public LinearLayout schemeLayout;
        public RelativeLayout expandaLayout;
        public SegmentedTab sipTab,lumpsumTab;
        public SegmentedGroup basketType;
        public LinearLayout   buyLayout,sipLayout, startToday,tenureTxtContainer;

        public RecyclerView frequencyView;
        public SeekBar tenureView;
        public EditText tenureVal, mandateID, mEdtamount,folioNo, lumpsumAmount,mEdtDebtDt,mEndDate;
        public TextView minVal, maxVal, minAmount;
        public CheckBox generateToday;
        public Button submitBasket, deleteBasket;
        public TextInputLayout layoutamount, layoutStartDt, layoutEndDt, layoutFolioNo, layoutMandateID;

        ImageView checkIcon,starImage;
        SwipeRevealLayout swipeLayout;
        LinearLayout blueLayout;
        public LinearLayout sipDtLayout;
        public TextView txnType, minAmountBuy;



        /**
         * Every lookup is against the inflated row_basket_info layout, so the ids used here must
         * exist in that layout.
         */
        public MyViewHolder(View view) {
            super(view);

            schemeName = view.findViewById(R.id.schemeName);
            nav = view.findViewById(R.id.nav);
            amcLogo = (SimpleDraweeView) view.findViewById(R.id.amcIcon);
            checkIcon = view.findViewById(R.id.chkIcon);
            schemeLayout = view.findViewById(R.id.schemeLayout);
            expandaLayout = view.findViewById(R.id.expandaLayout);


            sipTab = (SegmentedTab) view.findViewById(R.id.element_one);
            lumpsumTab = (SegmentedTab) view.findViewById(R.id.element_two);
            basketType = (SegmentedGroup) view.findViewById(R.id.basketType);

            buyLayout = view.findViewById(R.id.buyLayout);

            sipLayout = view.findViewById(R.id.sipLayout);
            frequencyView = (RecyclerView) view.findViewById(R.id.frequencyView);
            tenureView = (SeekBar) view.findViewById(R.id.tenureView);
            tenureVal = (EditText) view.findViewById(R.id.tenureVal);
            mEdtDebtDt = (EditText) view.findViewById(R.id.sipDate);
            mEndDate = (EditText) view.findViewById(R.id.endDate);

            minVal = view.findViewById(R.id.minVal);
            maxVal = view.findViewById(R.id.maxVal);

            generateToday = (CheckBox) view.findViewById(R.id.generateToday);
            layoutStartDt = (TextInputLayout) view.findViewById(R.id.layoutsipDate);
            layoutEndDt = (TextInputLayout) view.findViewById(R.id.layoutEndDate);
            layoutFolioNo = (TextInputLayout) view.findViewById(R.id.folioLayout);

            minAmount = view.findViewById(R.id.minAmount);
            mandateID = (EditText) view.findViewById(R.id.mandateID);


            submitBasket = (Button) view.findViewById(R.id.submitBasket);
            mEdtamount = (EditText) view.findViewById(R.id.edtAmount);
            folioNo = (EditText) view.findViewById(R.id.folioNo);
            lumpsumAmount = (EditText) view.findViewById(R.id.amountBuy);
            deleteBasket = (Button) view.findViewById(R.id.btnCancel);

            txnType = view.findViewById(R.id.txnType);

            layoutamount = (TextInputLayout) view.findViewById(R.id.layoutamount);
            layoutMandateID = (TextInputLayout) view.findViewById(R.id.layoutMandateID);
            startToday = (LinearLayout) view.findViewById(R.id.startToday);
            tenureTxtContainer = (LinearLayout) view.findViewById(R.id.tenure_txt_container);

            swipeLayout = view.findViewById(R.id.swipe_layout);
            blueLayout = view.findViewById(R.id.layoutBlue);

            starImage = view.findViewById(R.id.imgStar);
            minAmountBuy = view.findViewById(R.id.minAmountBuy);
            sipDtLayout = view.findViewById(R.id.sipDtLayout);

        }
    }
}
