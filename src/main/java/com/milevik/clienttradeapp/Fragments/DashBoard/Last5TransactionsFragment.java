/*
 * Shows a "last 5 transactions" section whose body can be collapsed under a tappable header.
 * onCreateView inflates the layout, binds the header and the container in initView, and only then
 * attaches the click toggle, because the listener uses both fields.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;

public class Last5TransactionsFragment extends Fragment {

    private View rootView;
    private LinearLayout llTransactions;
    private TextView txtLast5Transactions;

    private void initListner() {

        txtLast5Transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's current visibility decides the action. A visible body is
                // collapsed and the header arrow points down. Otherwise the body is expanded and
                // the arrow points up.
                if (llTransactions.getVisibility() == View.VISIBLE) {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    Common.collapse(llTransactions);
                } else {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    Common.expand(llTransactions);
                }
            }
        });
    }

    private void initView() {

        txtLast5Transactions = rootView.findViewById(R.id.txtLast5Transactions);
        llTransactions = rootView.findViewById(R.id.llTransactions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_last_5transactions, container, false);

        initView();
        initListner();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
