/*
 * Hosts PaymentDetailsFragment and passes it the BuyFD object that arrives in the starting intent
 * under the key "buyFdObj". onCreate reads that extra, copies it into a fresh argument bundle for
 * the fragment, and places the fragment in fragment_frame. If the intent carries no extras, buyFd
 * stays null and the fragment receives null under the same key.
 */
package com.milevik.clienttradeapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Fragments.InvestNow.PaymentDetailsFragment;
import com.milevik.clienttradeapp.Models.BuyFD;
import com.milevik.clienttradeapp.R;

public class BajajPaymentDetailsActivity extends AppCompatActivity {

    BuyFD buyFd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bajaj_payment_details);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            buyFd = (BuyFD) bundle.getSerializable("buyFdObj");
        }

        Fragment enterDetailsFragment = new PaymentDetailsFragment();
        Bundle bundleNew = new Bundle();
        bundleNew.putSerializable("buyFdObj", buyFd);
        enterDetailsFragment.setArguments(bundleNew);

        // The transaction goes onto the back stack, so the first back press pops the fragment and
        // leaves this activity showing an empty frame.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_frame, enterDetailsFragment, PaymentDetailsFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }
}
