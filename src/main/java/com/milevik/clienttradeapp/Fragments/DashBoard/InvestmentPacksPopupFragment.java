/*
 * Shows one model-portfolio basket as a frameless popup: its name as the title, plus an image and
 * a description picked by keywords in that name, a close area and an invest button. The basket is
 * passed to the constructor and also stored in the arguments, so onCreate can read it back
 * whichever constructor created the fragment. onCreateView binds the views and loads the selected
 * client and preferences, then wires the listeners and fills the values. The invest button runs
 * Utils.checkAccessAndCaptureLogs first, and only when that returns true does it open MainActivity
 * for either the IFD flow or a basket flow that carries the basket id.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Utils;

public class InvestmentPacksPopupFragment extends DialogFragment {

    private RelativeLayout mDismissPopup;
    private ClientAppDbHelper mDbHelper;
    private TextView title;
    private TextView bucketDesc;
    private BucketList objBucket;
    private ImageView iv_inv_pack;
    private Button investNowBtn;
    /**
     * Starts as an empty object so the field is never null before onCreateView replaces it with
     * the client read from UserPreference.
     */
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    /**
     * Used only to build the analytics bundle when a non-IFD basket order starts.
     */
    private UserPreference userpref;
    /**
     * The system re-creates the popup after a restore through this constructor; onCreate then
     * takes the basket back from the arguments.
     */
    public InvestmentPacksPopupFragment() {
    }

    /**
     * The basket is kept in this field and in the arguments. setValues and the invest click both
     * dereference it, so it must not be null.
     */
    public InvestmentPacksPopupFragment(BucketList objBucket) {
        this.objBucket = objBucket;
        Bundle args = new Bundle();
        // Storing the basket in the arguments lets onCreate restore it after the system re-creates
        // the fragment through the empty constructor.
        args.putSerializable("basket", objBucket);
        setArguments(args);
    }


    private void setListeners() {
        mDismissPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvestmentPacksPopupFragment.this.dismiss();
            }
        });

        investNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // The access check gets the selected client, an amount of 0.00, the code "8", the
            // fragment manager and the tag "MFInvestNow". A false result leaves the popup open and
            // starts nothing.
            if(Utils.checkAccessAndCaptureLogs(getActivity(),selectedClient,0.00,"8",
                        getFragmentManager(),"MFInvestNow")) {
                // Only a name equal to "IFD Basket" (ignoring case) takes the IFD route, and that
                // route passes no basket id. Every other name sends "basket" together with the
                // portfolio id and logs an analytics event.
                if (objBucket.getMFBSEModelPortfolioName()
                        .equalsIgnoreCase("IFD Basket")) {
                    Intent i = new Intent(getActivity(), MainActivity.class).putExtra("for", "ifdbasket");
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), MainActivity.class).putExtra("for", "basket").putExtra("basketID", objBucket.getInMFBSEModelPortfolioId());
                    startActivity(i);
                    AnalyticsFirebase.setFirebaseEvents("Basket_Order_From_Dashboard", AnalyticsFirebase.getfirebasebundle(userpref));
                }
            }
            }
        });
    }

    private void setValues() {
        title.setText(objBucket.getMFBSEModelPortfolioName());
        // The lowercased name is tested against the keywords in a fixed order, and the first match
        // wins. For example, a name such as "ELSS Hybrid" gets the ELSS image and text, because
        // the "elss" test comes before the "hybrid" test.
        if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("elss")) {
            iv_inv_pack.setImageResource(R.drawable.elss_basket);
            bucketDesc.setText(getResources().getString(R.string.elss));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("focus")) {
            iv_inv_pack.setImageResource(R.drawable.focus);
            bucketDesc.setText(getResources().getString(R.string.focused));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("large and mid")) {
            iv_inv_pack.setImageResource(R.drawable.large_cap);
            bucketDesc.setText(getResources().getString(R.string.largemidcap));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("mid and")) {
            iv_inv_pack.setImageResource(R.drawable.midcap);
            bucketDesc.setText(getResources().getString(R.string.midsmallcap));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("multi")) {
            iv_inv_pack.setImageResource(R.drawable.multicap);
            bucketDesc.setText(getResources().getString(R.string.multicap));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("hybrid")) {
            iv_inv_pack.setImageResource(R.drawable.hybrid_basket);
            bucketDesc.setText(getResources().getString(R.string.hybrid));
        } else if (objBucket.getMFBSEModelPortfolioName().toLowerCase().contains("ifd")) {
            iv_inv_pack.setImageResource(R.drawable.basket);
            bucketDesc.setText(getResources().getString(R.string.ifdbasket));
        } else {
            // A name with none of the keywords gets the generic basket image and an empty
            // description.
            iv_inv_pack.setImageResource(R.drawable.basket);
            bucketDesc.setText("");
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the frameless style
        // to take effect.
        setStyle(STYLE_NO_FRAME, R.style.dialogFragmentStyle);
        // Reading the basket from the arguments makes both constructor paths end with the same
        // basket in the field.
        objBucket = (BucketList) getArguments().getSerializable("basket");
    }


    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_investment_packs_popup, container);

        bucketDesc = (TextView) mView.findViewById(R.id.bucketDesc);
        mDismissPopup = (RelativeLayout) mView.findViewById(R.id.vw_close);
        title = (TextView) mView.findViewById(R.id.title);
        iv_inv_pack = (ImageView) mView.findViewById(R.id.iv_inv_pack);
        investNowBtn = (Button) mView.findViewById(R.id.investNowBtn);
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        selectedClient = new UserPreference(getActivity()).getSelectedClient();
        userpref = new UserPreference(getActivity());
        // Both calls need the views bound above. setValues also needs the basket that onCreate
        // loaded.
        setListeners();
        setValues();

        return mView;
    }


}
