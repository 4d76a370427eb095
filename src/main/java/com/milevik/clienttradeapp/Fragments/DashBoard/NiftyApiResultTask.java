/*
 * Applies a finished Nifty response to the dashboard on the UI thread, reading the item
 * NiftyApiObserver left in slot 0. It takes the last company entry, shows its current price and
 * works out the change and percentage against the previous close, colouring each by sign. A
 * missing response or empty company list sets the labels to zero values. When the fragment is not
 * visible, only the progress bar changes.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milevik.clienttradeapp.Models.SensexNifty;
import com.milevik.clienttradeapp.Models.SensexNiftyAPI;
import com.milevik.clienttradeapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

class NiftyApiResultTask implements Runnable {
    final NiftyApiObserver observer;

    NiftyApiResultTask(NiftyApiObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        // Hidden before the visibility check, so the spinner stops even when the labels are left
        // alone.
        observer.fragment.pbNifty.setVisibility(View.GONE);
        SensexNiftyAPI model = observer.results[0];
        if (observer.fragment.isVisible()) {
            if (model != null) {
                if (model.getResponse() != null && model.getResponse().data.getCompanylist() != null
                        && !model.getResponse().data.getCompanylist().getCompany().isEmpty()) {
                    ArrayList<SensexNifty> company = model.getResponse().data.getCompanylist().getCompany();
                    // Only the last entry of the company list is shown.
                    int lastIndex = company.size() - 1;
                    // A price string that is not numeric throws NumberFormatException out of run.
                    double currentPrice = Double.parseDouble(company.get(lastIndex).getCurrprice());
                    double prevClose = Double.parseDouble(company.get(lastIndex).getPrevclose());
                    observer.fragment.mTxtNifty.setText(String.valueOf(currentPrice));
                    double diff = currentPrice - prevClose;
                    // Example: a current price of 22000 and previous close of 21780 give diff 220
                    // and 220 / 21780 * 100 ≈ 1.0101, which "##.##" formats as 1.01, so the labels
                    // read "  220" and " (1.01%)".
                    double changePercent = ((diff / prevClose) * 100);
                    // Zero counts as a gain and is coloured green; only a negative value uses
                    // donut_1.
                    if (changePercent < 0.0) {
                        observer.fragment.mTxtNiftyPerc.setTextColor(observer.fragment.getResources().getColor(R.color.donut_1));
                    } else {
                        observer.fragment.mTxtNiftyPerc.setTextColor(observer.fragment.getResources().getColor(R.color.green));
                    }
                    observer.fragment.mTxtNiftyPerc.setText(" (" + new DecimalFormat("##.##").format(changePercent) + "%)");
                    observer.fragment.mTxtNiftyChg.setText("  " + new DecimalFormat("##.##").format(diff));
                    if (diff < 0.0) {
                        observer.fragment.mTxtNiftyChg.setTextColor(observer.fragment.getResources().getColor(R.color.donut_1));
                    } else {
                        observer.fragment.mTxtNiftyChg.setTextColor(observer.fragment.getResources().getColor(R.color.green));
                    }
                } else {
                    // A response came back without companies, so a short "Failed." toast shows and
                    // the labels are zeroed.
                    Toast.makeText(observer.fragment.getActivity(), "Failed.", Toast.LENGTH_SHORT).show();
                    observer.fragment.mTxtNifty.setText("0.0");
                    observer.fragment.mTxtNiftyChg.setText("  0.0");
                    observer.fragment.mTxtNiftyPerc.setText(" (0.0%)");
                }
            } else {
                // No item arrived before completion; the labels are zeroed without a toast.
                Log.e("onResponse", "Nifty Api Failure");
                observer.fragment.mTxtNifty.setText("0.0");
                observer.fragment.mTxtNiftyChg.setText("  0.0");
                observer.fragment.mTxtNiftyPerc.setText(" (0.0%)");
            }
        }
    }
}
