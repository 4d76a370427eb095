/*
 * Renders one expandable, swipeable row per client for setting up a SIP across several clients,
 * and writes each edit back into that client's GroupMemberUCCAccess entry in clientlist.
 * onBindViewHolder fills a row from its entry and attaches watchers and click handlers, which
 * mostly look up their entry through holder.getAdapterPosition() at the time they fire. Picking a
 * frequency in the nested horizontal list stores it, sets the tenure seek bar range and loads the
 * allowed SIP dates through getSIPdates. The start-date picker needs that frequency and uses those
 * dates, and setEndDate derives the end date from start date, tenure and frequency. One expanded
 * row is tracked by prevPos, and the swipe helper keeps one row open at a time.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SipDatePickerDialogFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.SIPDates;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class XsipMultipleClientListAdapter extends RecyclerView.Adapter<XsipMultipleClientListAdapter.MyViewHolder> {
    /**
     * The caller's list is kept as given: entries are updated in place by the row handlers, and
     * delete removes from it directly.
     */
    List<GroupMemberUCCAccess> clientlist;
    Context mContext;

    /**
     * Holds the most recently created dialog; button handlers dismiss through this field, so each
     * new dialog replaces the reference to the previous one.
     */
    MessageDialogFragment mAlertDialog;
    SipDatePickerDialogFragment sipDtFragment;
    /**
     * Keyed by client UCC in onBindViewHolder, so closeLayout calls elsewhere must pass the same
     * UCC.
     */
    final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private ArrayList<SchemeFrequencyDetails> freqList;
    /**
     * Mandates per client, keyed by UCC; openMandateList gets the list for the tapped row's UCC,
     * which may be null.
     */
    private HashMap<String, ArrayList<Mandate>> mandateList;
    /**
     * Index of the expanded row, or -1 when every row is collapsed.
     */
    private int prevPos = -1;
    /**
     * Last value reported by a date picker's setDtObject; one field is shared by all rows and is
     * handed to the next picker that opens.
     */
    String selectedDtVal;

    public XsipMultipleClientListAdapter(Context context, List<GroupMemberUCCAccess> clientlist, ArrayList<SchemeFrequencyDetails> freqList, HashMap<String, ArrayList<Mandate>> mandateList) {
        this.clientlist = clientlist;
        this.mContext = context;
        this.mandateList = mandateList;
        this.freqList = freqList;
        // Opening the swipe layout of one row closes any other open row.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_multiple_clients_xsip, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Caps the amount field at 9 characters; the holder constructor applies it once per holder.
     */
    private void amountFilter(EditText amount) {
        amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binding by UCC ties the open or closed swipe state to the client rather than to the
        // recycled view.
        binderHelper.bind(holder.swipeRevealLayout, clientlist.get(position).getUCC());

        holder.clientName.setText(clientlist.get(position).getClientName());
        holder.clientCode.setText(clientlist.get(position).getUCC());
        // Tapping the field's right-hand drawable opens the mandate popup for the row's current
        // adapter position, not the position captured at bind time.
        holder.mandateID.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.mandateID) {
            @Override
            public boolean onDrawableClick() {
                openMandateList(holder.mandateID, mandateList.get(clientlist.get(holder.getAdapterPosition()).getUCC()), holder.getAdapterPosition());
                return true;
            }
        });

        // MeuTextWatcher reads this tag to find which list entry to update, so the tag is set
        // before any setText on the field.
        holder.mandateID.setTag(position);
        holder.mandateID.addTextChangedListener(new MeuTextWatcher(holder.mandateID));
        String mandate = clientlist.get(position).getMandateID();
        holder.mandateID.setText(mandate);
        // setText above runs the mandate watchers, and MeuTextWatcher writes "" for an empty
        // field; storing the value again keeps the entry as it was, so a null ID stays null.
        clientlist.get(position).setMandateID(mandate);
        holder.mEdtDebtDt.setText(clientlist.get(position).getStartDate());
        holder.mEndDate.setText(clientlist.get(position).getEndDate());
        int tenure = clientlist.get(position).getTenure();
        // A tenure of zero or less shows an empty field, which also keeps the tenure watcher from
        // parsing it.
        holder.tenureVal.setText(tenure > 0 ? String.valueOf(tenure) : "");
        holder.amount.setText(clientlist.get(holder.getAdapterPosition()).getAmount());
        holder.amountVal.setText(clientlist.get(holder.getAdapterPosition()).getAmount());
        holder.amount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke stores the amount in the entry at the current adapter position.
                clientlist.get(holder.getAdapterPosition()).setAmount(s.toString());
                // The error is only cleared here; it is raised again by the Required check further
                // down when the row is bound with an empty amount.
                if (!holder.amount.getText().toString().isEmpty()) {
                    holder.layoutamount.setError(null);
                    holder.layoutamount.setErrorEnabled(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // A recycled holder may still show an earlier row's expanded state, so the only row
        // expanded is the one whose position equals prevPos, and every other row is collapsed.
        if (prevPos == position) {
            if (holder.mainLayout.getVisibility() == View.GONE) {
                prevPos = holder.getAdapterPosition();
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.expandClient.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mainLayout.setVisibility(View.GONE);
            holder.expandClient.setVisibility(View.GONE);
        }
        // Tapping the header toggles this row and rebinds every row, so the expanded-state check
        // above collapses the row that was open before; for example, with row 0 open (prevPos 0),
        // tapping row 2 sets prevPos to 2 and the rebind hides row 0.
        holder.clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mainLayout.getVisibility() == View.GONE) {
                    prevPos = holder.getAdapterPosition();
                    holder.mainLayout.setVisibility(View.VISIBLE);
                    holder.expandClient.setVisibility(View.VISIBLE);
                } else {
                    prevPos = -1;
                    holder.mainLayout.setVisibility(View.GONE);
                    holder.expandClient.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        });
        // The collapse icon closes the row and clears prevPos before rebinding.
        holder.expandClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mainLayout.setVisibility(View.GONE);
                holder.expandClient.setVisibility(View.GONE);
                prevPos = -1;
                notifyDataSetChanged();
            }
        });
        // Clears the mandate error as soon as the field has text.
        holder.mandateID.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!holder.mandateID.getText().toString().isEmpty()) {
                    holder.layoutMandateID.setError(null);
                    holder.layoutMandateID.setErrorEnabled(false);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Clears the end-date error when an end date is shown, such as after setEndDate fills it.
        holder.mEndDate.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!holder.mEndDate.getText().toString().isEmpty()) {
                    holder.layoutEndDt.setError(null);
                    holder.layoutEndDt.setErrorEnabled(false);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Clears the start-date error when a start date is picked.
        holder.mEdtDebtDt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!holder.mEdtDebtDt.getText().toString().isEmpty()) {
                    holder.layoutStartDt.setError(null);
                    holder.layoutStartDt.setErrorEnabled(false);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Required is shown only for a value that is non-null and empty: an entry whose amount was
        // never set (null) shows no error, while one cleared to "" does; the mandate, start-date
        // and end-date checks below follow the same rule.
        if (clientlist.get(position).getAmount() != null) {
            if (clientlist.get(position).getAmount().isEmpty()) {
                holder.layoutamount.setError("Required");
                holder.layoutamount.setErrorEnabled(true);
            }
        }
        if (clientlist.get(position).getMandateID() != null) {
            if (clientlist.get(position).getMandateID().isEmpty()) {
                holder.layoutMandateID.setError("Required");
                holder.layoutMandateID.setErrorEnabled(true);
            }
        }
        if (clientlist.get(position).getStartDate() != null) {
            if (clientlist.get(position).getStartDate().isEmpty()) {
                holder.layoutStartDt.setError("Required");
                holder.layoutStartDt.setErrorEnabled(true);
            }
        }
        if (clientlist.get(position).getEndDate() != null) {
            if (clientlist.get(position).getEndDate().isEmpty()) {
                holder.layoutEndDt.setError("Required");
                holder.layoutEndDt.setErrorEnabled(true);
            }
        }
        // A new frequency adapter is built on each bind, with the row's stored frequency marked as
        // selected.
        setFrequencyAdapter(holder.frequencyView, holder);

        // Progress below the selected frequency's minimum installment count is ignored; for
        // example, with a minimum of 6, dragging to 4 leaves the tenure text, end date and stored
        // tenure unchanged.
        holder.tenureView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (clientlist.get(position).getSelectedFrequency() != null) {
                    if (progress >= clientlist.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPMinimumInstallmentNumbers()) {
                        holder.tenureVal.setText(String.valueOf(progress));
                        // setEndDate reads the tenure from tenureVal, so the text is set before
                        // the end date is computed.
                        setEndDate(holder, clientlist.get(holder.getAdapterPosition()).getSelectedFrequency());
                        clientlist.get(holder.getAdapterPosition()).setTenure(progress);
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
        // A typed tenure is pushed to the seek bar, whose listener then recomputes the end date
        // when it is at least the minimum; when the seek bar itself set the text, setProgress
        // receives the value it already has, so onProgressChanged is not called again.
        holder.tenureVal.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!holder.tenureVal.getText().toString().isEmpty()) {
                    holder.tenureView.setProgress(Integer.parseInt(holder.tenureVal.getText().toString()));
                    clientlist.get(holder.getAdapterPosition()).setTenure(Integer.parseInt(holder.tenureVal.getText().toString()));
                    // Moves the cursor to the end, since the text may have been replaced from the
                    // seek bar.
                    holder.tenureVal.setSelection(holder.tenureVal.getText().length());
                }
            }
        });
        // The picker opens only once a frequency is chosen, and it is handed the client's loaded
        // SIP dates and the value last picked in any row.
        holder.mEdtDebtDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clientlist.get(holder.getAdapterPosition()).getSelectedFrequency() != null) {
                    sipDtFragment = SipDatePickerDialogFragment.newInstance(selectedDtVal, clientlist.get(holder.getAdapterPosition()).getSipDates(), null, new Interface_methods.setClickObject() {
                        @Override
                        public void setDtObject(Object object) {
                            selectedDtVal = (String) object;
                        }

                        @Override
                        public void setObject(Object object) {
                            Log.e("=>", "=>" + object.toString());
                            String selectedDate = object.toString();
                            // Only the text before the first '/' of the picked value is stored as
                            // the SIP date.
                            clientlist.get(holder.getAdapterPosition()).setSipDate(selectedDate.split("/")[0]);
                            // The start date is shown and stored in the
                            // Common.dateFormat_ddMMyyyy_FD form.
                            holder.mEdtDebtDt.setText(Common.convertDate(object.toString(), Common.dateFormat_ddMMyyyy_FD));
                            clientlist.get(holder.getAdapterPosition()).setStartDate(Common.convertDate(object.toString(), Common.dateFormat_ddMMyyyy_FD));

                            // A new start date moves the end date, which is recomputed with the
                            // current tenure.
                            setEndDate(holder, clientlist.get(holder.getAdapterPosition()).getSelectedFrequency());
                        }
                    });
                    sipDtFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "sipDtFragment");
                } else {
                    // Without a frequency, a prompt is shown instead; its positive button also
                    // closes this row's swipe layout.
                    mAlertDialog = MessageDialogFragment.newInstance("select frequency to proceed", "Yes", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            mAlertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            mAlertDialog.dismiss();
                            binderHelper.closeLayout(clientlist.get(holder.getAdapterPosition()).getUCC());
                        }
                    });
                    mAlertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                }


            }
        });
        // Delete is refused while only one client remains; otherwise a confirmation removes the
        // entry at the current adapter position and rebinds every row.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clientlist.size() == 1) {
                    mAlertDialog = MessageDialogFragment.newInstance("you can't delete. There should be at least one client to proceed", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            mAlertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            mAlertDialog.dismiss();
                            binderHelper.closeLayout(clientlist.get(holder.getAdapterPosition()).getUCC());

                        }
                    });

                } else {
                    mAlertDialog = MessageDialogFragment.newInstance("Are you sure you want to remove?", "Yes", "No", true, true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            binderHelper.closeLayout(clientlist.get(holder.getAdapterPosition()).getUCC());
                            mAlertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            mAlertDialog.dismiss();
                            clientlist.remove(holder.getAdapterPosition());
                            notifyDataSetChanged();

                        }
                    });

                }
                mAlertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
            }
        });
        // Detaching the listener first means restoring the stored flag on a recycled row does not
        // run the previous binding's handler, which would reload dates and clear both date fields.
        holder.generateToday.setOnCheckedChangeListener(null);
        holder.generateToday.setChecked(clientlist.get(holder.getAdapterPosition()).isGenerateToday());
        holder.generateToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clientlist.get(holder.getAdapterPosition()).setGenerateToday(isChecked);
                String generateTodayFlag = "N";
                if (isChecked) {
                    generateTodayFlag = "Y";
                }
                // The allowed dates depend on the flag, so they are reloaded and both dates
                // cleared, since a date chosen before may not be in the new list. getSIPdates
                // reads the selected frequency, so without one the dates load when it is chosen.
                if (clientlist.get(holder.getAdapterPosition()).getSelectedFrequency() != null)
                    getSIPdates(generateTodayFlag, holder.getAdapterPosition());
                holder.mEdtDebtDt.setText("");
                holder.mEndDate.setText("");
            }
        });

    }

    @Override
    public int getItemCount() {
        return clientlist.size();
    }

    /**
     * Shows nothing when the client has no mandates; otherwise lists the mandate IDs in order in a
     * modal popup anchored to the field and matching its width. position is the adapter position
     * at tap time. The chosen ID is trimmed for display, and the entry is then given the untrimmed
     * ID, after the text watchers have run.
     */
    public void openMandateList(final EditText mandateID, final ArrayList<Mandate> mandates, final int position) {
        if (mandates != null && mandates.size() > 0) {
            ArrayList<String> mandateIds = new ArrayList<>();
            for (int i = 0; i < mandates.size(); i++) {
                mandateIds.add(mandates.get(i).getMandateId());
            }
            final ListPopupWindow popup = new ListPopupWindow(mContext);
            popup.setAdapter(new ArrayAdapter<String>(mContext, R.layout.list_item, mandateIds));
            popup.setAnchorView(mandateID);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    mandateID.setText(mandates.get(i).getMandateId().trim());
                    clientlist.get(position).setMandateID(mandates.get(i).getMandateId());
                    popup.dismiss();
                }

            });
            popup.setWidth(mandateID.getWidth());
            popup.show();
        }
    }

    /**
     * Needs a tenure in the field and a frequency; otherwise the end date is cleared on screen and
     * in the entry. The end date is the start date moved by tenure minus one periods, since the
     * first installment falls on the start date.
     */
    public void setEndDate(final MyViewHolder holder, final SchemeFrequencyDetails selectedFreq) {
        if (!holder.tenureVal.getText().toString().equalsIgnoreCase("") && selectedFreq != null) {
            try {
                SimpleDateFormat s1 = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);
                // The start date must parse with Common.dateFormat_ddMMyyyy; an empty or
                // unparsable start date throws, and the catch leaves the end date as it was.
                Date d1 = s1.parse(holder.mEdtDebtDt.getText().toString());

                Calendar c1 = Calendar.getInstance();

                c1.setTime(d1);

                // val is the number of months per period for each named frequency and stays 1 for
                // a frequency matching none of the four names.
                int val = 1;
                if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    val = Common.tenure_monthly;
                } else if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                    val = Common.tenure_quaterly;
                } else if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_halfyearly)) {
                    val = Common.tenure_half_yearly;
                } else if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                    val = Common.tenure_yearly;
                }

                // When val is 1 and the frequency is not monthly, tenure minus one days are added;
                // for example, a tenure of 30 moves the end 29 days past the start.
                if (val == 1 && !selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_monthly)) {
                    c1.add(Calendar.DATE, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                } else {
                    if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_quaterly)) {
                        // Quarterly and the remaining named frequencies add (tenure - 1) * val
                        // months; yearly adds tenure minus one years, so a yearly tenure of 5
                        // moves the end 4 years on.
                        c1.add(Calendar.MONTH, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1) * val);
                    } else if (selectedFreq.getSIPFrequency().equalsIgnoreCase(Common.str_tenure_yearly)) {
                        c1.add(Calendar.YEAR, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1));
                    } else {
                        c1.add(Calendar.MONTH, (Integer.parseInt(holder.tenureVal.getText().toString()) - 1) * val);
                    }
                }
                Date d4 = c1.getTime();
                // The end date is formatted with the start date's pattern and passed through
                // Common.convertDate with that same pattern before being shown and stored.
                holder.mEndDate.setText("" + Common.convertDate(s1.format(d4), Common.dateFormat_ddMMyyyy));
                clientlist.get(holder.getAdapterPosition()).setEndDate(Common.convertDate(s1.format(d4), Common.dateFormat_ddMMyyyy));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mEndDate.setText("");
            clientlist.get(holder.getAdapterPosition()).setEndDate("");
        }
    }

    /**
     * Picking a frequency stores it on the entry, sets the seek bar maximum, enables it, shows the
     * installment limits and minimum amount, clears the start date, reveals the SIP section and
     * loads dates using the current checkbox flag. On bind, the first freqList entry whose
     * frequency name matches the stored one (ignoring case) is marked selected and its index
     * passed on, or -1 when none matches.
     */
    public void setFrequencyAdapter(RecyclerView frequencyView, final MyViewHolder holder) {
        final FrequecyListAdapter frequencyAdapter = new FrequecyListAdapter(freqList, mContext, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object object) {

            }

            @Override
            public void setObject(Object object) {
                SchemeFrequencyDetails selectedFreq = (SchemeFrequencyDetails) object;
                clientlist.get(holder.getAdapterPosition()).setSelectedFrequency(selectedFreq);
                holder.tenureView.setMax(selectedFreq.getSIPMaximumInstallmentNumbers());
                holder.tenureView.setEnabled(true);
                holder.minVal.setText(String.valueOf(selectedFreq.getSIPMinimumInstallmentNumbers()));
                holder.maxVal.setText(String.valueOf(selectedFreq.getSIPMaximumInstallmentNumbers()));
                holder.minAmount.setText("Minimum Purchase : " + mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(selectedFreq.getSIPMinimumInstallmentAmount()));
                holder.mEdtDebtDt.setText("");
                holder.sipLayout.setVisibility(View.VISIBLE);
                String generateTodayFlag = "N";
                if (holder.generateToday.isChecked()) {
                    generateTodayFlag = "Y";
                }
                getSIPdates(generateTodayFlag, holder.getAdapterPosition());
            }

        });
        frequencyView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        int selectedPos = -1;
        if (clientlist.get(holder.getAdapterPosition()).getSelectedFrequency() != null) {
            for (int i = 0; i < freqList.size(); i++) {
                if (clientlist.get(holder.getAdapterPosition()).getSelectedFrequency() != null) {
                    if (freqList.get(i).getSIPFrequency().equalsIgnoreCase(clientlist.get(holder.getAdapterPosition()).getSelectedFrequency().getSIPFrequency())) {
                        freqList.get(i).setSelected(true);
                        selectedPos = i;
                        break;
                    }
                }
            }
        }
        frequencyAdapter.setSelectedPosition(selectedPos);
        frequencyView.setAdapter(frequencyAdapter);
    }

    /**
     * Requires a selected frequency, since its name is read for the request. The dates come back
     * through the listener for the position captured at call time; a non-empty list replaces the
     * entry's dates, while an empty or null result shows a dialog and keeps the earlier dates.
     */
    private void getSIPdates(String generateToday, final int position) {
        Common.getSIPdates(mContext, clientlist.get(position).getSchemeObj().getAMCCode(), clientlist.get(position).getSchemeObj().getSchemeCode(),
                clientlist.get(position).getSelectedFrequency().getSIPFrequency(), new Interface_methods.SchemeDateListener() {
                    @Override
                    public void setSchemeDateDetail(ArrayList<SIPDates> sipDates) {
                        if (sipDates != null && sipDates.size() > 0) {
                            clientlist.get(position).setSipDates(sipDates);
                        } else {
                            mAlertDialog = MessageDialogFragment.newInstance("Dates are not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    mAlertDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
                                    mAlertDialog.dismiss();
                                }
                            });
                            mAlertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "date_alert_msg");
                        }
                    }
                }, "SIP", generateToday);
    }

    /**
     * Looks up each row view once per holder and applies the amount length limit, so binds only
     * fill and wire these views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName, clientCode, minVal, maxVal, minAmount, amountVal;
        public EditText mandateID, amount, tenureVal, mEdtDebtDt, mEndDate;
        public SwipeRevealLayout swipeRevealLayout;
        public RecyclerView frequencyView;
        public SeekBar tenureView;
        public LinearLayout manualTenureLayout, mainLayout, clientLayout, startTodayLayout, sipLayout;
        public CheckBox generateToday;
        public ImageView imgDelete, expandClient;
        public TextInputLayout layoutMandateID, layoutamount, layoutEndDt, layoutStartDt;


        public MyViewHolder(View view) {
            super(view);
            clientName = view.findViewById(R.id.clientName);
            clientCode = view.findViewById(R.id.clientCode);
            amount = view.findViewById(R.id.amount);
            mandateID = view.findViewById(R.id.mandateID);
            layoutamount = view.findViewById(R.id.layoutAmount);
            layoutMandateID = view.findViewById(R.id.layoutMandateID);
            frequencyView = view.findViewById(R.id.frequencyView);
            tenureView = view.findViewById(R.id.tenureView);
            tenureVal = view.findViewById(R.id.tenureVal);
            mEdtDebtDt = view.findViewById(R.id.sipDate);
            mEndDate = view.findViewById(R.id.endDate);
            minVal = view.findViewById(R.id.minVal);
            maxVal = view.findViewById(R.id.maxVal);
            mainLayout = view.findViewById(R.id.mainLayout);
            swipeRevealLayout = view.findViewById(R.id.swipe_layout);
            clientLayout = view.findViewById(R.id.clientLayout);
            imgDelete = view.findViewById(R.id.imgDelete);
            generateToday = view.findViewById(R.id.generateToday);
            layoutStartDt = view.findViewById(R.id.layoutsipDate);
            layoutEndDt = view.findViewById(R.id.layoutEndDate);
            minAmount = view.findViewById(R.id.minAmount);

            expandClient = view.findViewById(R.id.expandClient);
            amountVal = view.findViewById(R.id.amountVal);
            startTodayLayout = view.findViewById(R.id.layoutStartToday);
            manualTenureLayout = view.findViewById(R.id.tenure_manual);
            sipLayout = view.findViewById(R.id.sipLayout);
            amountFilter(amount);
        }
    }

    // Stores the field's text as the mandate ID of the client at the position held in the view's tag
    private class MeuTextWatcher implements TextWatcher {

        /**
         * The mandate field whose tag holds the bound position.
         */
        private View v;

        public MeuTextWatcher(View v) {
            this.v = v;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The tag is set in onBindViewHolder before this watcher is added, so it always holds
            // a position. Text of only spaces is stored as "".
            int pos = Integer.parseInt(v.getTag().toString());

            if (s != null && s.toString().trim().length() > 0)
                clientlist.get(pos).setMandateID(s.toString());
            else
                clientlist.get(pos).setMandateID("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
