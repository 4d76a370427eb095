/*
 * Shows one swipeable row per client for a multi-client purchase. Each row's amount and folio
 * fields write straight back into the GroupMemberUCCAccess objects of the shared list. When the
 * amount field loses focus, the amount, the client code and the client's current scheme ISIN are
 * each encrypted and posted to a scheme lookup endpoint. A match replaces the client's scheme
 * object; otherwise a message dialog is shown. Tapping the folio field's right-hand drawable opens
 * a popup of that client's folio numbers. Swiping reveals a delete icon that removes the client
 * after confirmation, but refuses when only one client is left.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BuyMultipleClientListAdapter extends RecyclerView.Adapter<BuyMultipleClientListAdapter.MyViewHolder> {
    /**
     * Keeps each row's swipe open or closed state, keyed by client code in onBindViewHolder, so a
     * recycled view does not show another row's state. The delete dialogs close a row through this
     * same key.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Held by reference from the constructor, so amount, folio and scheme edits, and row
     * deletions, change the caller's own list.
     */
    private List<GroupMemberUCCAccess> clientlist;
    private Context mContext;
    /**
     * Read from inside its own button callbacks to dismiss itself. Each delete tap replaces it
     * with a new dialog.
     */
    private MessageDialogFragment mAlertDialog;
    /**
     * Shown for the scheme lookup and dismissed in both onResponse and onFailure.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Folio lists keyed by client code. A client with no entry yields null, and openFolioList then
     * shows nothing.
     */
    HashMap<String, ArrayList<FolioUnits>> folioUnitsByUcc;
    /**
     * Read from inside its own button callbacks in showMessageDialog to dismiss itself.
     */
    MessageDialogFragment messageDialog;

    /**
     * Caches the row's views. It keeps the amount watcher so the next bind can detach it before
     * reusing the row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView clientName, clientCode,amountVal;
        public EditText amount,folioNo;
        public SwipeRevealLayout swipeRevealLayout;
        public ImageView expandClient,imgDelete;
        public TextInputLayout layoutamount,layoutfolio;
        public LinearLayout expandaLayout,clientDetail;
        public TextWatcher amountWatcher;
        public MyViewHolder(View view) {
            super(view);
            clientName = (TextView) view.findViewById(R.id.clientName);
            clientCode = (TextView) view.findViewById(R.id.clientCode);
            amount=(EditText)view.findViewById(R.id.amount);
            folioNo=(EditText)view.findViewById(R.id.folioNo);
            layoutamount=(TextInputLayout)view.findViewById(R.id.layoutamount);
            layoutfolio=(TextInputLayout)view.findViewById(R.id.folioLayout);
            swipeRevealLayout = view.findViewById(R.id.swipe_layout);
            imgDelete = view.findViewById(R.id.imgDelete);
            expandClient = view.findViewById(R.id.expandClient);
            expandaLayout = view.findViewById(R.id.expandaLayout);
            clientDetail = view.findViewById(R.id.clientDetail);
            amountVal = (TextView) view.findViewById(R.id.amountVal);

            // Applied once per created holder, so every recycled row keeps the nine-character
            // limit.
            amountFilter(amount);
        }
    }

    /**
     * setFilters replaces the whole filter array with a single LengthFilter. Typed or pasted text
     * beyond nine characters is cut off.
     */
    private void amountFilter(EditText editTextAmount) {
        final int amount_limit = 9;
        editTextAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(amount_limit)});
    }

    /**
     * Stores the context, the list and the folio map as given. The context must be a
     * FragmentActivity, because every dialog show casts it to one.
     */
    public BuyMultipleClientListAdapter(Context context, List<GroupMemberUCCAccess> clientlist, HashMap<String, ArrayList<FolioUnits>> folioUnitsByUcc) {
        this.clientlist = clientlist;
        this.mContext = context;
        this.folioUnitsByUcc=folioUnitsByUcc;
    }

    @Override
    public int getItemCount() {
        return clientlist.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binding by client code restores this row's swipe state. Two clients with the same code
        // would share one state.
        binderHelper.bind(holder.swipeRevealLayout, clientlist.get(position).getUCC());
        holder.clientName.setText(clientlist.get(position).getClientName());
        holder.clientCode.setText(clientlist.get(position).getUCC());
        // The old watcher is detached before setText. Otherwise setText would fire it, and its
        // captured position would store this row's amount into the previously bound client.
        if (holder.amountWatcher != null) {
            holder.amount.removeTextChangedListener(holder.amountWatcher);
        }
        holder.amount.setText(clientlist.get(position).getAmount());
        // The folio list is looked up with getAdapterPosition at tap time, so it follows the row's
        // current place after deletions.
        holder.folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.folioNo) {

            @Override
            public boolean onDrawableClick() {
                openFolioList(holder.folioNo,folioUnitsByUcc.get(clientlist.get(holder.getAdapterPosition()).getUCC()));
                return true;
            }
        });
        holder.folioNo.setTag(position);
        holder.folioNo.addTextChangedListener(new MeuTextWatcher(holder.folioNo));
        holder.folioNo.setText(clientlist.get(position).getFolioNo());

        // Read-only label made of the rupee symbol string followed by the stored amount. For
        // example, an amount of "500" shows as the symbol then 500. It is set only at bind time
        // and does not follow typing.
        holder.amountVal.setText(this.mContext.getResources().getString(R.string.rupee_symbol)+clientlist.get(position).getAmount());

        // Empty text is ignored, so clearing the field leaves the previous amount in the model.
        // Non-empty text clears the Required error and stores the amount at the position captured
        // for this bind.
        holder.amountWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (!holder.amount.getText().toString().isEmpty()) {
                    holder.layoutamount.setError(null);
                    holder.layoutamount.setErrorEnabled(false);
                    clientlist.get(position).setAmount(holder.amount.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.amount.addTextChangedListener(holder.amountWatcher);

        // Toggles the detail area. When it is GONE, it expands and shows the collapse icon.
        // Otherwise it collapses, is forced GONE, hides the icon, and every row is rebound.
        holder.clientDetail.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (holder.expandaLayout.getVisibility() == View.GONE) {
                                                         Common.expand(holder.expandaLayout);
                                                         holder.expandClient.setVisibility(View.VISIBLE);
                                                     } else {
                                                         Common.collapse(holder.expandaLayout);
                                                         holder.expandaLayout.setVisibility(View.GONE);
                                                         holder.expandClient.setVisibility(View.GONE);
                                                         notifyDataSetChanged();
                                                     }
                                                 }
                                             }
        );

        // The icon only collapses the area. It mirrors the collapse branch of the clientDetail
        // click.
        holder.expandClient.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Common.collapse(holder.expandaLayout);
                                                    holder.expandaLayout.setVisibility(View.GONE);
                                                    holder.expandClient.setVisibility(View.GONE);
                                                    notifyDataSetChanged();
                                                }
                                            }
        );

        // Only losing focus with non-empty text triggers a lookup. Each time the field is left, a
        // request goes out, even if the amount is unchanged.
        holder.amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                   @Override
                                                   public void onFocusChange(View v, boolean hasFocus) {
                                                       if (!hasFocus) {
                                                           if (!holder.amount.getText().toString().isEmpty()) {
                                                               clientlist.get(position).setAmount(holder.amount.getText().toString());
                                                               searchSchemeByAmountISIN(holder.amount.getText().toString(),clientlist.get(position));
                                                           }
                                                       }
                                                   }

                                               }
        );

        // Only an empty string marks the field Required. A null amount shows no error.
        if(clientlist.get(position).getAmount() != null &&clientlist.get(position).getAmount().isEmpty())
        {
            holder.layoutamount.setError("Required");
            holder.layoutamount.setErrorEnabled(true);
        }

        // With one client left, an OK dialog refuses the delete and closes the swiped row.
        // Otherwise a Yes/No dialog asks for confirmation. Both dialogs find the row by
        // getAdapterPosition when a button is pressed.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clientlist.size() == 1) {
                    mAlertDialog = MessageDialogFragment.newInstance("you can't delete. There should be at least one client to proceed", "OK", "", true,false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View dialogView) {
                            mAlertDialog.dismiss();
                            binderHelper.closeLayout(clientlist.get(holder.getAdapterPosition()).getUCC());
                        }

                        @Override
                        public void onClickNegativeButton(View dialogView) {
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                } else {
                    mAlertDialog = MessageDialogFragment.newInstance("Are you sure you want to remove?", "Yes", "No", true,true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View dialogView) {
                            mAlertDialog.dismiss();
                            // Removes the client from the caller's list. The full refresh rebinds
                            // every visible row, giving its listeners, tags and swipe keys the
                            // shifted positions.
                            clientlist.remove(holder.getAdapterPosition());
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onClickNegativeButton(View dialogView) {
                            binderHelper.closeLayout(clientlist.get(holder.getAdapterPosition()).getUCC());
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                }
            }
        });
    }

    /**
     * Stores the folio field text into the client whose position is held in the view's tag. Null
     * or whitespace-only text is stored as an empty string. Other text is stored untrimmed, so "
     * 12 " is kept as " 12 ".
     */
    private class MeuTextWatcher implements TextWatcher {

        private View view;
        private MeuTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // get position of the list using setTag
            int position = Integer.parseInt(view.getTag().toString());

            // hold the text in the model variable
            if (s != null && s.toString().trim().length() > 0) {
                clientlist.get(position).setFolioNo(s.toString());
            }else {
                clientlist.get(position).setFolioNo("");
            }

        }

        public void afterTextChanged(Editable s) {
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from row_multiple_clients_buy without attaching them to the parent, as
        // RecyclerView requires.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiple_clients_buy, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Does nothing for a null or empty list. folioNos is built in the same order as folioUnits, so
     * popup index i maps back to folioUnits.get(i). The chosen number is trimmed and set into the
     * field, which fires MeuTextWatcher and stores it in the model.
     */
    public void openFolioList(final EditText anchor, final ArrayList<FolioUnits> folioUnits) {

        if(folioUnits!=null && folioUnits.size()>0)
        {
            final ArrayList<String> folioNos = new ArrayList<>();

            for (int i = 0; i < folioUnits.size(); i++){
                folioNos.add(folioUnits.get(i).getFolioNo());
            }
            final ListPopupWindow popup = new ListPopupWindow(this.mContext);
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this.mContext, R.layout.list_item, folioNos);

            popup.setAdapter(listAdapter);
            popup.setAnchorView(anchor);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    anchor.setText(folioUnits.get(i).getFolioNo().trim());
                    popup.dismiss();
                }
            });

            // The popup is as wide as the folio field, measured when it opens.
            popup.setWidth(anchor.getWidth());
            popup.show();
        }
    }

    /**
     * Reads the ISIN from the client's current scheme object, so that object must be set before
     * the call. Each of the four values is encrypted to Base64 separately before posting.
     */
    public void  searchSchemeByAmountISIN(String amount, final GroupMemberUCCAccess groupMemberUCCAccess){
        if (mProgressHUD != null) {
            mProgressHUD = null;
        }
        // The progress overlay appears before the request is queued and is dismissed in both
        // callbacks.
        mProgressHUD = ProgressHUD.show(this.mContext, "Connecting", true, false, null);
        Map<String, String> jsonParams = null;
        EncryptionDecryption encrypt = new EncryptionDecryption();

        jsonParams = new HashMap<String, String>();
        jsonParams.put("RequestedBy", encrypt.encryptAsBase64(groupMemberUCCAccess.getUCC()));
        jsonParams.put("TransactionType", encrypt.encryptAsBase64("FP"));
        jsonParams.put("SearchString", encrypt.encryptAsBase64(groupMemberUCCAccess.getSchemeObj().getISIN()));
        jsonParams.put("Amount", encrypt.encryptAsBase64(amount));

        NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISINandAmount", "BuyMultipleClientListAdapter");

        // Builds a new Retrofit service on every lookup. It uses the base URL, the header-adding
        // client from Common, and Gson for the MyRetro response.
        Interface_methods.SchemeByISIN_Amount service = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Interface_methods.SchemeByISIN_Amount.class);
        Call<MyRetro> call = service.getAllData(jsonParams);

        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread,
        // which lets them show dialogs.
        call.enqueue(new Callback<MyRetro>() {

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // Any exception from dismissing is printed and swallowed, so the response is still
                // handled.
                try {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    MyRetro myStatus = response.body();
                    // The status is compared with "s" ignoring case. Any other status shows the
                    // server's message.
                    if (myStatus.getMyStatus().equalsIgnoreCase("s")) {

                        // Only the first returned scheme is used. Storing it changes the ISIN sent
                        // by later lookups for this client.
                        if (myStatus.getData().getSCHEMEISINandAmount() != null && myStatus.getData().getSCHEMEISINandAmount().size() > 0) {
                            SchemeDetails scheme = myStatus.getData().getSCHEMEISINandAmount().get(0);
                            groupMemberUCCAccess.setSchemeObj(scheme);

                        } else {
                            Log.e("FAIL", "=>");
                            // With no matching scheme, a client that has a folio number and an
                            // amount below the scheme's getMaxPurAmtMul value gets a
                            // minimum-amount message naming that value. For example, folio "12",
                            // amount "500" and a value of 1000 produce that message. Every other
                            // case shows the server message.
                            if (groupMemberUCCAccess.getFolioNo() != null && groupMemberUCCAccess.getFolioNo().length() > 0 && Double.parseDouble(amount) < groupMemberUCCAccess.getSchemeObj().getMaxPurAmtMul()) {
                                showMessageDialog("Amount should be greater than equal to " + groupMemberUCCAccess.getSchemeObj().getMaxPurAmtMul());
                            } else {
                                showMessageDialog(myStatus.getMessage());
                            }
                        }

                    } else {
                        showMessageDialog(myStatus.getMessage());
                    }
                } else {
                    // A non-successful HTTP response shows a plain "FAIL" dialog.
                    showMessageDialog("FAIL");
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }
    /**
     * Shows a dialog with only an OK button, and both callbacks simply dismiss it. Each call
     * replaces the stored dialog reference.
     */
    public void showMessageDialog(final String str) {
        messageDialog = MessageDialogFragment.newInstance(str, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View dialogView) {
                messageDialog.dismiss();
            }

            @Override
            public void onClickNegativeButton(View dialogView) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
    }
}
