/*
 * Shows a checkout screen that reviews a basket of fund orders for the first selected client and
 * submits the whole basket in one encrypted network request. The static factory packs the basket,
 * client and mandate lists into arguments, and onCreate reads them back. onCreateView binds the
 * views, wires the listeners, requests EUIN detail, builds the list adapter and fills the client
 * header. Submitting requires the terms checkbox; placeOrder then builds one record per item,
 * posts them, and from the reply opens a payment screen, fetches batch details, returns to the
 * order book or shows a message. A showcase guide walks through the first row, the terms and the
 * submit button.
 */
package com.milevik.clienttradeapp.Fragments.BasketOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Adapter.Basket.IFDBasketListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.IFDBasketInfo;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class IFDBasketOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in setBasketInfoAdapterData; its own callback refreshes it through this field.
     */
    IFDBasketListAdapter basketAdapter;
    private RecyclerView schemeList;
    private Button submitOrder;
    /**
     * The three lists come from the arguments in onCreate; only index 0 of selectedClients is ever
     * read, so that list must hold at least one client.
     */
    private ArrayList<IFDBasketInfo> lstBasket;
    private ArrayList<GroupMemberUCCAccess> selectedClients;
    private ArrayList<Mandate> lstMandate;
    private LinearLayoutManager linearLayoutManager;
    private TextView clientName,clientCode;
    /**
     * Shown when placeOrder starts and dismissed at the start of both network callbacks.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Shared by showMessageDialog and the order-success dialog; each new dialog replaces the
     * field, and button handlers dismiss whichever dialog the field holds when clicked.
     */
    private MessageDialogFragment alertDialog;
    private ImageView imgBack;
    private MaterialShowcaseSequence mSequence; // used for guidance
    private CheckBox chk_box_subscribe;
    /**
     * Every showcase view built by setGuide is appended here so onDestroyView can remove them all
     * from the window; the list is never cleared, so each help press adds three more.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private ImageView termsExpand;
    private TextView termsConditions;
    /**
     * False at start, so the terms text begins collapsed; onClick flips it.
     */
    private boolean isExpand;
    /**
     * Set in onCreateView and must exist before initializaViews, setGuide or the terms and submit
     * lookups run.
     */
    private View mRootView;


    /**
     * Fragment views come from mRootView, while the back icon, title and header client name are
     * looked up in the host activity, which must therefore contain those ids; the activity's
     * client name is hidden because this layout shows its own.
     */
    private void initializaViews()
    {
        schemeList=(RecyclerView)mRootView.findViewById(R.id.schemeList);
        submitOrder=(Button)mRootView.findViewById(R.id.btnSubmit);
        chk_box_subscribe=(CheckBox)mRootView.findViewById(R.id.chk_box_subscribe);
        clientName=(TextView)mRootView.findViewById(R.id.clientName);
        clientCode=(TextView)mRootView.findViewById(R.id.clientCode);
        termsExpand=(ImageView)mRootView.findViewById(R.id.expandTerms);
        termsConditions =(TextView)mRootView.findViewById(R.id.termsConditions);
        termsExpand=(ImageView)mRootView.findViewById(R.id.expandTerms);
        // The back icon belongs to the activity, so onDetach hides it again when this screen goes
        // away.
        imgBack=(ImageView)getActivity().findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        ((TextView)getActivity().findViewById(R.id.investLbl)).setText("CHECKOUT - BASKET");
        ((TextView)getActivity().findViewById(R.id.clientName)).setVisibility(View.GONE);
    }

    /**
     * The keys "basketData", "client" and "mandate" must match the ones onCreate reads;
     * putSerializable needs the elements to be serializable for the bundle to be saved.
     */
    public static IFDBasketOrderFragment newInstance(ArrayList<GroupMemberUCCAccess> selectedClients, ArrayList<IFDBasketInfo> lstBasket, ArrayList<Mandate> lstMandate)
    {
        IFDBasketOrderFragment fragment=new IFDBasketOrderFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("basketData",lstBasket);
        bundle.putSerializable("client",selectedClients);
        bundle.putSerializable("mandate",lstMandate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The fragment itself is the one click listener for all three views; onClick tells them apart
     * by view id.
     */
    private void setListenerstToViews(){
        submitOrder.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }
    /**
     * Fetches batch details for the order id returned by placeOrder. An error message is shown in
     * a dialog; a non-empty summary list opens PaymentActivity, and the host activity is finished
     * either way. Both handlers return early once the fragment is detached.
     */
    public void CallGetBatchDetails(String id, ArrayList<OrderFailureSummary> orderFailureList){
        Common.getBatchDetails(getActivity(), id, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object paramString) {
                if (getActivity() == null)
                    return;
                String message=paramString.toString();
                showMessageDialog(message);
            }

            @Override
            public void setObject(Object object) {
                if (getActivity() == null)
                    return;
                // The callback object is assumed to be an ArrayList of OrderSummary; the cast is
                // unchecked.
                ArrayList<OrderSummary> orderSummary=(ArrayList<OrderSummary>)object;
                if(orderSummary!=null && orderSummary.size()>0){
                    getActivity().finish();
                    // The failure list is attached only when it has entries, so PaymentActivity
                    // gets the "orderFailureSummary" extra just for orders that partly failed.
                    if(orderFailureList!=null && orderFailureList.size()>0)
                      startActivity(new Intent(getActivity(),PaymentActivity.class).putExtra("orderSummary",orderSummary).putExtra("orderFailureSummary",orderFailureList));
                    else
                        startActivity(new Intent(getActivity(),PaymentActivity.class).putExtra("orderSummary",orderSummary));
                }
                // Runs even when no summary came back, so the screen closes whenever the batch
                // request succeeds.
                getActivity().finish();
            }
        });


    }

    /**
     * Only a failed EUIN lookup has a visible effect, a dialog with its message; the success
     * handler is empty.
     */
    public void getEUINNumber( ){
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail euinDetail) {
            }
            @Override
            public void setFalseEUINResponse(String message) {
                Common.showDialog(message,getActivity());
            }
        });
        // Runs right after the request is issued, without waiting for its result, so the list
        // appears whatever the lookup returns.
        setBasketInfoAdapterData();
    }




    @Override
    public void onClick(View view) {
        // Submitting is blocked with a prompt until the terms checkbox is ticked.
        if(view.getId()==R.id.btnSubmit){
            if(!chk_box_subscribe.isChecked()){
                showMessageDialog("Please check terms and conditions.");
            }else
                placeOrder();
        }else if(view.getId()==R.id.expandTerms){
            // Collapsed shows two lines with the arrow at 270 degrees; expanded allows up to 25
            // lines with the arrow at 90 degrees.
            if(isExpand) {
                termsExpand.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand=false;
            }else {
                termsExpand.setRotation(90);
                isExpand=true;
                termsConditions.setMaxLines(25);
            }
        }else if(view.getId()==R.id.imgBack){
            try {
                // Back navigation is delegated to the host activity; any exception is only
                // printed.
                getActivity().onBackPressed();
            }catch (Exception ex){
                try {
                    ex.printStackTrace();
                }
                catch (Exception ex2){
                    ex2.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three lists stay null, and the view setup reads them, so the
        // fragment is meant to be created through newInstance.
        if (getArguments() != null) {
            lstBasket= (ArrayList<IFDBasketInfo>)getArguments().getSerializable("basketData");
            selectedClients= (ArrayList<GroupMemberUCCAccess>)getArguments().getSerializable("client");
            lstMandate=(ArrayList<Mandate>)getArguments().getSerializable("mandate");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be inflated before lookup, looked up before listeners are set,
        // and the lists from onCreate must be present before the adapter and header are filled.
        mRootView=inflater.inflate(R.layout.fragment_ifdbasket_order, container, false);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        setData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.e("onStart","=>Fragment");
        // Showcase views attach to the window rather than to this fragment's layout, so each one
        // added by setGuide is removed here so that none stays over the next screen.
        if(mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()){
            for(MaterialShowcaseView sequenceItem : mSequenceItemsList)
                sequenceItem.removeFromWindow();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // imgBack is only set after onCreateView, hence the null check for a fragment detached
        // before its view was built.
        if(imgBack!=null)
            imgBack.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The help button is a static view on MainActivity shared across screens, so each resume
        // re-points its click at this fragment's guide, with a reset so it replays.
        MainActivity.mHelp.setVisibility(View.VISIBLE);
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);
            }
        });
        if (getActivity() != null) {
            // The analytics screen event is logged only while attached to an activity.
            AnalyticsFirebase.setFirebaseScreens("Basket_Order_Screen", getClass().getSimpleName());
        }

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the guide until the current main-thread work, including the first layout
        // pass, has finished, giving the list a chance to have a first row; setGuide does nothing
        // if it still has none.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });

    }

    /**
     * Builds one '~'-separated record per item and joins them with '|'. A non-SIP item with UCC
     * U1, scheme S, ISIN I, token T, amount 500 and no folio gives
     * "U1~S~I~T~500~BUY~PHYSICAL~N~~~~~~~~|": 16 fields, the last seven empty. SIP records also
     * have 16 fields: frequency, start date, tenure, end date, mandate, raw start date and a Y/N
     * flag follow the folio.
     */
    public void placeOrder(){
        Map<String, String> map_placeOrder = new HashMap<>();
        UserPreference mUserPreference=new UserPreference(getActivity());
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        String data="";
        for(int i=0;i<lstBasket.size();i++){
            // SIP items must have a selected frequency and non-null start and end dates; the
            // second-to-last field is the start date up to its first space.
            if(lstBasket.get(i).getTxnType().equalsIgnoreCase("SIP")){
                data=data+selectedClients.get(0).getUCC()+"~"+lstBasket.get(i).getSchemeCode()+"~"+lstBasket.get(i).getISIN()+"~"+lstBasket.get(i).getToken()+"~"+lstBasket.get(i).getAmount()+"~XSIP~PHYSICAL~N~"+ Common.replaceNullWithEmpty(lstBasket.get(i).getFolioNumber())+"~"+lstBasket.get(i).getSelectedFrequency().getSIPFrequency()+"~"+Common.convertDateForAPI(lstBasket.get(i).getStartDate(), Common.dateFormat_ddMMyyyy)+"~"+lstBasket.get(i).getTenure()+"~"+Common.convertDateForAPI(lstBasket.get(i).getEndDate(), Common.dateFormat_ddMMyyyy)+"~"+lstBasket.get(i).getMandateId()+"~"+lstBasket.get(i).getStartDate().split(" ")[0]+"~"+(lstBasket.get(i).isGenerateToday()?"Y":"N")+"|";
            }else {
                data=data+selectedClients.get(0).getUCC()+"~"+lstBasket.get(i).getSchemeCode()+"~"+lstBasket.get(i).getISIN()+"~"+lstBasket.get(i).getToken()+"~"+lstBasket.get(i).getAmount()+"~BUY~PHYSICAL~N~"+ Common.replaceNullWithEmpty(lstBasket.get(i).getFolioNumber())+"~~~~~~~|";
            }
            Log.e("PlaceOrder","=>"+data);
        }
        // Drops the final '|'. The basket must hold at least one item, because substring(0, -1) on
        // an empty string throws StringIndexOutOfBoundsException.
        data=data.substring(0,data.length()-1);
        EncryptionDecryption mEncryptionDecryption=new EncryptionDecryption();
        // Each value is encrypted and Base64-encoded separately; the requester is the first
        // client's UCC and the IFD code comes from the stored user preferences.
        map_placeOrder.put("RequestedBy", mEncryptionDecryption.encryptAsBase64(selectedClients.get(0).getUCC()));
        map_placeOrder.put("data", mEncryptionDecryption.encryptAsBase64(data));
        map_placeOrder.put("Source", mEncryptionDecryption.encryptAsBase64("ANDROID"));
        map_placeOrder.put("IFDCode", mEncryptionDecryption.encryptAsBase64(mUserPreference.getIFDCode()));
        Log.e("Order Review","=>"+data);
        Log.e("=>","=>"+map_placeOrder.toString());
        NetworkConstants.logtimber("/api/Clientapp/PlaceOrderBasket", IFDBasketOrderFragment.class.getSimpleName());
        // A new Retrofit instance is built for each order, with headers supplied by
        // Common.getRequestHeader and Gson parsing the MyRetro reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.setPlaceBasketOrder service = retrofit.create(Interface_methods.setPlaceBasketOrder.class);

        Call<MyRetro> responseCall = service.getAllData(map_placeOrder);
        // On Android, Retrofit runs these callbacks on the main thread, so they can touch views
        // and dialogs directly.
        responseCall.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, final Response<MyRetro> response) {

                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // Once the user has left, there is no activity to show the result on.
                if (getActivity() == null)
                    return;
                // A non-2xx response is only logged; apart from the progress indicator closing,
                // the user sees no change.
                if (response.isSuccessful()) {
                    final MyRetro result = response.body();
                    // A status of "s", case ignored, shows the server message first; the next
                    // screen is chosen only when OK is pressed.
                    if (result.getMyStatus().equalsIgnoreCase("s")) {
                        alertDialog = MessageDialogFragment.newInstance(result.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View v) {
                                alertDialog.dismiss();
                                Log.e("onResponse", "Sucess" + result.getMessage());
                                // Batch details are fetched only if a summary list exists and its
                                // first status is not "AMO"; a first summary of "AMO", or no
                                // summary at all, takes the order-book branch below.
                                if (result.getData() != null && result.getData().getOrderSummary() != null && result.getData().getOrderSummary().size()>0 && !result.getData().getOrderSummary().get(0).getStatus().equalsIgnoreCase("AMO")) {
                                    ArrayList<OrderFailureSummary> orderFailureSummary=null;
                                    if (result.getData() != null && result.getData().getOrderFailureSummary() != null && result.getData().getOrderFailureSummary().size() > 0)
                                        orderFailureSummary=result.getData().getOrderFailureSummary();
                                    CallGetBatchDetails(result.getId(),orderFailureSummary);
                                } else {
                                    Bundle bundle = new Bundle();
                                    if (lstBasket.size() > 0) {
                                        // Scheme codes are comma-joined and the trailing comma
                                        // trimmed, so codes S1 and S2 become "S1,S2".
                                        String scheme_codes = "";
                                        for (IFDBasketInfo ifdBasketInfo : lstBasket) {
                                            scheme_codes = scheme_codes + ifdBasketInfo.getSchemeCode() + ",";
                                        }
                                        bundle.putString("Basket_Order_Scheme_Codes", !scheme_codes.isEmpty() ? scheme_codes.substring(0, scheme_codes.length() - 1) : scheme_codes);
                                    }
                                    AnalyticsFirebase.setFirebaseEvents("Basket_Order_Placed", AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity())));
                                    // Clear-top and clear-task flags make a fresh MainActivity the
                                    // root of the task, opened with the "for" extra set to
                                    // "orderbook".
                                    startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                    else{
                        // A non-success reply that carries failure entries opens PaymentActivity
                        // with only those failures; otherwise the server message is shown. This
                        // screen stays open in both cases.
                        if (result.getData() != null && result.getData().getOrderFailureSummary() != null && result.getData().getOrderFailureSummary().size() > 0) {
                            startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderFailureSummary", result.getData().getOrderFailureSummary()));
                        } else {
                            showMessageDialog(result.getMessage());
                        }
                    }
                } else {
                    Log.e("onResponse", "FAILURE" + response.body());
                }
            }

            // The progress indicator is always dismissed; the error text is shown prefixed with
            // "FAIL".
            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // The user is told the request failed, unless the screen is already gone.
                if (getActivity() != null)
                    showMessageDialog("FAIL" + String.valueOf(t.getMessage()));
            }
        });

    }
    /**
     * The adapter runs in "Review" mode with the basket, the mandates and the first client's UCC
     * and client code; whenever the adapter reports an object, the list redraws.
     */
    public void setBasketInfoAdapterData() {
        Log.e("selected Client", "=>");
        basketAdapter=new IFDBasketListAdapter("Review",lstBasket,getActivity(),lstMandate,selectedClients.get(0).getUCC(),selectedClients.get(0).getClientCode(), new Interface_methods.setClickObject() {
               @Override
               public void setDtObject(Object paramString) {

               }

               @Override
               public void setObject(Object object) {
                   basketAdapter.notifyDataSetChanged();
               }
           });
        linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        // Auto-measure is turned off on the vertical layout manager before it is attached to the
        // list.
        linearLayoutManager.setAutoMeasureEnabled(false);
        schemeList.setLayoutManager(linearLayoutManager);
        schemeList.setAdapter(basketAdapter);


    }
    /**
     * The header shows the first selected client's name and UCC.
     */
    public void setData(){
        clientName.setText(selectedClients.get(0).getClientName());
        clientCode.setText(selectedClients.get(0).getUCC());
    }
    /**
     * Pressing help passes true, which clears the library's saved progress under
     * "IFDOrderGuidance" so the sequence can show again; the automatic call after view creation
     * leaves that saved state in place.
     */
    public void setGuide(boolean isHelpGuidance){
        if (isHelpGuidance){
            PrefsManager manager = new PrefsManager(getActivity(), "IFDOrderGuidance");
            manager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        if (linearLayoutManager != null) {
            // The first visible row is cast to LinearLayout, so the adapter's row root must be
            // one; with no row, or no activity, no sequence items are added or started.
            LinearLayout child = (LinearLayout) linearLayoutManager.getChildAt(0);
            mSequence = new MaterialShowcaseSequence(getActivity(), "IFDOrderGuidance");
            mSequence.setConfig(config);

            if (child != null && getActivity() != null) {
                // The first row's view holder supplies schemeLayout, the first highlight; the
                // terms layout and submit button follow, in that order.
                IFDBasketListAdapter.MyViewHolder holder = (IFDBasketListAdapter.MyViewHolder) schemeList.getChildViewHolder(child);
                MaterialShowcaseView orderSchemeShowcase = Utils.commonHelpShowcaseView(getActivity(), holder.schemeLayout, "Review order details. Option to edit or delete schemes").build();
                mSequence.addSequenceItem(orderSchemeShowcase);
                mSequenceItemsList.add(orderSchemeShowcase);

                MaterialShowcaseView orderTermShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
                mSequence.addSequenceItem(orderTermShowcase);
                mSequenceItemsList.add(orderTermShowcase);

                MaterialShowcaseView orderSubmitBtnShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
                mSequence.addSequenceItem(orderSubmitBtnShowcase);
                mSequenceItemsList.add(orderSubmitBtnShowcase);

                mSequence.start();
            }
        }
    }
    /**
     * After OK, a message containing "No Record" also sends the user back through the activity;
     * the second button has an empty label and only closes the dialog.
     */
    public void showMessageDialog(final String msg) {
        alertDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View v) {
                alertDialog.dismiss();
                if (msg.contains("No Record")) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClickNegativeButton(View v) {
                alertDialog.dismiss();
            }
        });
        // Needs an attached activity for its fragment manager; the network callbacks check
        // getActivity before calling this.
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

    }
}
