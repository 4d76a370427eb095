/*
 * Hosts either an FD calculator or an FD purchase fragment, chosen by the callFragment extra,
 * under a shared header with a back button, a title and a client name. Views and the fragment
 * manager are stored in static fields so fragments can call the static addFragment, setTitle and
 * setClientName; initializaViews must run before any of them. Every fragment is pushed onto the
 * back stack, and back pops one entry until only one remains, then closes the activity.
 */
package com.milevik.clienttradeapp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Fragments.InvestNow.BuyFDFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.FDCalculator;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AppController;

public class FDBuyCalculatorActivity extends AppCompatActivity {
    public static ImageView mImgBack;
    public static TextView mTitleLbl;
    public static TextView mTxtClientName;
    public static FragmentManager fm;
    String callFragment;
    String clientNameText = "";
    FD fdDetails;

    /**
     * Tags each fragment with the back-stack depth before the push, e.g. "0" for the first and "1"
     * for the next, and names the entry after its class.
     */
    public static void addFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.containerMain, fragment, Integer.toString(getBackStackSize()));
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    protected static int getBackStackSize() {
        return fm.getBackStackEntryCount();
    }

    private void onBackClick() {
        // Even the first fragment has a back-stack entry, so a single entry means the initial
        // screen is showing; the activity then finishes instead of popping to an empty container.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    public static void setClientName(String text) {
        mTxtClientName.setText(text);
    }

    public static void setTitle(String text) {
        mTitleLbl.setText(text);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdbuy_calculator);
        fdDetails = (FD) getIntent().getSerializableExtra("fdObj");
        callFragment = getIntent().getStringExtra("callFragment");
        clientNameText = getIntent().getStringExtra("txtName");
        initializaViews();
        setListeners();
    }

    public void initializaViews() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mTitleLbl = (TextView) findViewById(R.id.titleLbl);
        mTxtClientName = (TextView) findViewById(R.id.clientName);
        fm = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AppController) getApplicationContext()).onActivityResumed(this);
    }

    public void setListeners() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        Fragment fragment = null;
        // Any value other than "calculator" opens the purchase fragment; the extra must be present
        // because equals is called on it.
        if (callFragment.equals("calculator"))
            fragment = new FDCalculator();
        else
            fragment = new BuyFDFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fdObj", fdDetails);
        bundle.putString("txtName", clientNameText);
        fragment.setArguments(bundle);
        // After recreation the fragment manager restores the previous fragment, so a new one is
        // added only when the container is empty.
        if (fm.findFragmentById(R.id.containerMain) == null)
            addFragment(fragment);

    }
}
