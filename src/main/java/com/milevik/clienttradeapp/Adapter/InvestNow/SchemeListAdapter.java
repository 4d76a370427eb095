/*
 * Shows a searchable list of schemes whose rows give the scheme name, settlement type, NAV, and a
 * minimum amount or quantity that depends on the transaction type passed in. Each row can be
 * swiped open, with only one row open at a time. Tapping the row or the scheme name hands that
 * SchemeDetails to the caller's listener. Tapping the star icon requests a link for the scheme's
 * ISIN from the server and opens it in BrowserView. filter narrows the caller's own list in place,
 * using a copy taken at construction as the full data set, while schemeList holds what is
 * displayed.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.milevik.clienttradeapp.Activities.BrowserView;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.RoundedBackgroundSpan;
import com.milevik.clienttradeapp.Models.MorningStar;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SchemeListAdapter extends RecyclerView.Adapter<SchemeListAdapter.MyViewHolder> {



    /**
     * schemeList is the caller's list and is what rows display; mDatasetFilter is a private copy
     * of its contents at construction, used to rebuild it when filtering.
     */
    private List<SchemeDetails> schemeList,mDatasetFilter;
    private Context mContext;
    /**
     * Tracks which swipe row is open so that state survives view recycling.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private Interface_methods.setClickObject clickListener;

    /**
     * Decides whether a purchase amount or a redemption quantity is shown, and hides the minimum
     * block for STP.
     */
    private String txnType;
    /**
     * A single progress dialog shared by all rows and replaced on each star click.
     */
    private ProgressHUD mProgressHUD;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView schemeName,settletype,minAmount,nav,lblamt_unit;
        SwipeRevealLayout swipeLayout;
        public LinearLayout mainLayout;
        LinearLayout blueLayout,parentLayout,minimumPriceLayout;
        ImageView starIcon;
        public MyViewHolder(View view) {
            super(view);
            schemeName = view.findViewById(R.id.schemeName);
            settletype = view.findViewById(R.id.settleType);
            minAmount = view.findViewById(R.id.minAmount);
            nav = view.findViewById(R.id.nav);
            starIcon = view.findViewById(R.id.imgStar);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            mainLayout = view.findViewById(R.id.mainLayout);
            parentLayout = view.findViewById(R.id.parentLayout);
            lblamt_unit = view.findViewById(R.id.lblamt_unit);
            blueLayout = view.findViewById(R.id.layoutBlue);
            minimumPriceLayout = view.findViewById(R.id.minimum_price_layout);

        }
    }

    public SchemeListAdapter(List<SchemeDetails> schemeList, Context context, String txnType, Interface_methods.setClickObject listener) {
        this.schemeList = schemeList;
        mContext = context;
        clickListener = listener;
        // Opening one row's swipe layout closes any other open row.
        binderHelper.setOpenOnlyOne(true);
        mDatasetFilter = new ArrayList<>();
        // The copy is taken once, so items added to the caller's list later are not among those
        // filter can restore.
        mDatasetFilter.addAll(schemeList);
        this.txnType  =txnType;
    }

    /**
     * Matching is a case-insensitive substring test on scheme name or ISIN. For example, "GROWTH"
     * is lowered to "growth" and keeps "Alpha Growth Fund". An empty string restores every item
     * from the copy.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        // Clears the shared list in place, so the caller's list holds the filtered contents too.
        schemeList.clear();
        if (text.length() == 0) {
            schemeList.addAll(mDatasetFilter);
        } else {
            for (SchemeDetails wp : mDatasetFilter) {
                if (String.valueOf(wp.getSchemeName()).toLowerCase(Locale.getDefault()).contains(text) || (wp.getSchemeName()!=null && wp.getSchemeName().toLowerCase(Locale.getDefault()).contains(text))||(wp.getISIN()!=null && wp.getISIN().toLowerCase(Locale.getDefault()).contains(text))) {
                    schemeList.add(wp);
                }
            }
        }
        // Rebinds all rows for the new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return schemeList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Swipe state is keyed by scheme code, so rows with the same code share their open or
        // closed state.
        final String id = schemeList.get(holder.getAdapterPosition()).getSchemeCode();
        binderHelper.bind(holder.swipeLayout, id);


        if(schemeList.get(holder.getAdapterPosition()).getSchemeName() != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(schemeList.get(holder.getAdapterPosition()).getSchemeName() + "  ");
            String text = " "+"5*"+"   ";

            ssb.append(" "+"5"+"*"+"   ");
            ssb.setSpan(new RoundedBackgroundSpan(mContext,mContext.getResources().getColor(R.color.orange),mContext.getResources().getDisplayMetrics().scaledDensity * 12.0f), ssb.length()-text.length(), ssb.length()-(text.length()-text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.schemeName.setText(schemeList.get(holder.getAdapterPosition()).getSchemeName());
        }

        holder.settletype.setText(schemeList.get(holder.getAdapterPosition()).getSettlementType());
        // A positive minimum purchase amount chooses between an amount and a quantity display; for
        // BUY, XSIP, Switch and switchIN the amount is shown with a rupee sign.
        if(schemeList.get(position).getMinPurAmt() > 0)
        {
            if(txnType.equalsIgnoreCase("BUY") || txnType.equalsIgnoreCase("XSIP") || txnType.equalsIgnoreCase("Switch") || txnType.equalsIgnoreCase("switchIN"))
            {
                // Grouping follows the last group of three digits, e.g. 5000 formats as
                // "5,000.000".
                DecimalFormat df = new DecimalFormat("#,##,###.000");
                holder.minAmount.setText(mContext.getResources().getString(R.string.rupee_symbol)+String.valueOf(df.format(schemeList.get(holder.getAdapterPosition()).getMinPurAmt())));
            }
            else
            {
                // Other transaction types relabel the field and show the minimum redemption
                // quantity instead.
                holder.lblamt_unit.setText("Min QTY");
                holder.minAmount.setText(String.valueOf(schemeList.get(holder.getAdapterPosition()).getMinRedQty()));
            }
        }
        else
        {
            // A zero or negative amount is shown with three decimals and no rupee sign, e.g. 0
            // gives "0.000", and the label keeps whatever text it held.
            DecimalFormat df = new DecimalFormat("0.000");
            holder.minAmount.setText(String.valueOf(df.format(schemeList.get(holder.getAdapterPosition()).getMinPurAmt())));
        }


        // STP rows hide the minimum block entirely.
        if(txnType.equalsIgnoreCase("STP"))
        holder.minimumPriceLayout.setVisibility(View.GONE);
        else
        holder.minimumPriceLayout.setVisibility(View.VISIBLE);
        // Positive NAVs get group separators, otherwise three plain decimals; both forms carry a
        // rupee sign.
        if(schemeList.get(position).getNAVValue() > 0) {
            DecimalFormat df = new DecimalFormat("#,##,###.000");
            holder.nav.setText(mContext.getResources().getString(R.string.rupee_symbol)+String.valueOf(df.format(schemeList.get(holder.getAdapterPosition()).getNAVValue())));
        }
        else
        {
            DecimalFormat df = new DecimalFormat("0.000");
            holder.nav.setText(mContext.getResources().getString(R.string.rupee_symbol) + String.valueOf(df.format(schemeList.get(holder.getAdapterPosition()).getNAVValue())));
        }

        // The blue layout is hidden while the row is swiped open and shown again when it closes.
        holder.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
                holder.blueLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                holder.blueLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {

            }
        });



       holder.starIcon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The dialog is dismissed in both onResponse and onFailure, so each request ends
               // with it closed.
               mProgressHUD = ProgressHUD.show(mContext, "Connecting", true, false, null);

               Map<String, String> mData = new HashMap<>();
               EncryptionDecryption mEncryptionDecryp = new EncryptionDecryption();

               // The position is read once at click time and reused in the callback for the
               // browser title.
               final int pos = holder.getAdapterPosition();
               // The ISIN is sent encrypted and Base64 encoded under the key "ISIN"; the endpoint
               // path is logged before the call.
               mData.put("ISIN", mEncryptionDecryp.encryptAsBase64(schemeList.get(pos).getISIN()));

               NetworkConstants.logtimber("/api/Clientapp/GetMorningStarLink", "SchemeListAdapter");

               // A Retrofit client is built on each click, using the common request headers and
               // Gson to parse the MorningStar response.
               Retrofit retrofit = new Retrofit.Builder()
                       .baseUrl(NetworkConstants.BaseUrl)
                                 .client(Common.getRequestHeader())
                       .addConverterFactory(GsonConverterFactory.create())
                       .build();

               Interface_methods.getMorningStar mService = retrofit.create(Interface_methods.getMorningStar.class);

               Call<MorningStar> mCall = mService.getData(mData);

               mCall.enqueue(new Callback<MorningStar>() {
                   @Override
                   public void onResponse(Call<MorningStar> call, Response<MorningStar> response) {
                       mProgressHUD.dismiss();

                       if (response.isSuccessful()) {
                           MorningStar mResponse = response.body();

                           // Only status "S" opens the browser, with the message field as the URL
                           // and the scheme name as the title. Any other status, or an
                           // unsuccessful HTTP response, only closes the dialog.
                           if (mResponse.getStatus().equalsIgnoreCase("S")) {

                               Intent intent = new Intent(mContext , BrowserView.class);
                               intent.putExtra("Title",schemeList.get(pos).getSchemeName());
                               intent.putExtra("URL",mResponse.getMessage());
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

       // Tapping the row or the scheme name passes the scheme at the current adapter position,
       // read at click time, to the listener.
       holder.parentLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               clickListener.setObject(schemeList.get(holder.getAdapterPosition()));
           }
       });

       holder.schemeName.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               clickListener.setObject(schemeList.get(holder.getAdapterPosition()));
           }
       });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scheme, parent, false);
        return new MyViewHolder(itemView);
    }

}
