/*
 * Shows a filter screen for AMO orders with one checkbox per fixed transaction type, pre-checking
 * the types passed in the "TransactionType" extra as a comma-separated list. Each checkbox change
 * updates the selected flag on its MultiSelectData and refreshes the summary text through
 * setTransactionType. The back button, the system back key and the header's back icon all go
 * through ApplyFilter, which returns the checked values joined by commas under the same extra.
 * Views are looked up in onCreate, and the option rows are built on the first onResume only, so a
 * later resume keeps the user's current checks.
 */
package com.milevik.clienttradeapp.Fragments.AMO;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.Models.MultiSelectData;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.ArrayList;
import java.util.List;

public class AmoOrderFilterActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout transactionTypeLayout, transactionTypeHeader;
    ArrayList<MultiSelectData> transactionTypeOptions;
    TextView transactionTypeText, titleText;
    ImageView filterImage;
    ImageView backButton;
    FrameLayout filterLayout;
    /**
     * Passed to setResult; the calling fragment matches on its request code, not on this value.
     */
    int resultCode = 100;
    String transactionType;
    /**
     * Set on the first onResume so the rows and the pre-selection from the intent are built once
     * per activity instance.
     */
    boolean filterInitialized;

    @Override
    public void onBackPressed() {
        // ApplyFilter sets the result and finishes first, so leaving with back still returns the
        // current selection.
        ApplyFilter();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_amo_order);

        transactionTypeLayout = findViewById(R.id.layout_transaction_type);
        transactionTypeHeader = findViewById(R.id.layout_transaction_type_header);
        transactionTypeText = findViewById(R.id.txt_transaction_type);
        filterLayout = findViewById(R.id.filter);
        filterImage = findViewById(R.id.imgFilter);
        filterImage.setImageResource(R.drawable.ic_clear_filter);
        filterImage.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.backBtn);
        backButton.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        transactionTypeLayout.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.title);


        backButton.setOnClickListener(this);
        transactionTypeHeader.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(!filterInitialized) {
            filterInitialized = true;

            titleText.setText("Filter");
            List<String> items = new ArrayList<>();

            // Splits the incoming list, trims each part and drops blanks; for example "Redeem,
            // ,Switch" gives [Redeem, Switch]. Matching against the option values is
            // case-sensitive.
            if (getIntent().getStringExtra("TransactionType") != null) {
                transactionType = getIntent().getStringExtra("TransactionType");
                for (int i = 0; i < transactionType.split(",").length; i++) {
                    if (!transactionType.split(",")[i].trim().equalsIgnoreCase("")) {
                        items.add(transactionType.split(",")[i].trim());
                    }
                }
            }


            // The display text of each option is also the value returned to the caller and
            // compared with order transaction types there.
            transactionTypeOptions = new ArrayList<>();

            transactionTypeOptions.add(new MultiSelectData(1, "Fresh Purchase"));
            transactionTypeOptions.add(new MultiSelectData(2, "Add. Purchase"));
            transactionTypeOptions.add(new MultiSelectData(3, "Redeem"));
            transactionTypeOptions.add(new MultiSelectData(4, "Switch"));
            transactionTypeOptions.add(new MultiSelectData(5, "XSIP"));

            AddTransactionTypeView(items);
        }
        ((AppController)getApplicationContext()).onActivityResumed(AmoOrderFilterActivity.this);
    }
    /**
     * Rebuilds every row from transactionTypeOptions. It pre-checks rows whose value is in items,
     * and a null items means no pre-selection. Because the listener is attached before
     * setChecked(true), pre-checking also fires onCheckedChanged for that row.
     */
    public void AddTransactionTypeView(List<String> items){
        transactionTypeLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < transactionTypeOptions.size(); i++) {
            View rowView = inflater.inflate(R.layout.row_multiselection, null);
            CheckBox checkBox = rowView.findViewById(R.id.checkBox1);
            // The tag is the row's index into transactionTypeOptions, and the listener reads it
            // back. Rows are always rebuilt in list order, so the index stays valid.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    int index = Integer.parseInt(checkBox.getTag().toString());
                    transactionTypeOptions.get(index).setSelected(isChecked);
                    setTransactionType();
                }
            });
            checkBox.setText(transactionTypeOptions.get(i).getValue());
            if (items != null) {
                if (items.contains(transactionTypeOptions.get(i).getValue())) {
                    transactionTypeOptions.get(i).setSelected(true);
                    checkBox.setChecked(true);
                }
            }

            transactionTypeLayout.addView(rowView);
        }

        // items is null only when called from ClearFiler, which has already blanked the summary.
        // Otherwise the summary is recomputed from the restored selection.
        if(items != null)
        {
            setTransactionType();
            items.clear();
        }
    }
    /**
     * Recomputes transactionType from the checked options. With nothing checked it is "", which
     * the fragment treats as no filter.
     */
    public void ApplyFilter(){
        setTransactionType();

        Intent intent = new Intent();
        intent.putExtra("TransactionType", transactionType);

        setResult(resultCode, intent);
        finish();
    }
    /**
     * Unselects every option and rebuilds the rows unchecked, so no old checkbox listener fires.
     * The returned string becomes "" only when ApplyFilter recomputes it.
     */
    public void ClearFiler(){
        transactionTypeText.setText("");
        transactionTypeText.setVisibility(View.GONE);

        if(transactionTypeOptions != null && transactionTypeOptions.size() > 0) {
            for (int i = 0; i < transactionTypeOptions.size(); i++) {
                if (transactionTypeOptions.get(i).getSelected())
                    transactionTypeOptions.get(i).setSelected(false);
            }
        }

        AddTransactionTypeView(null);
        Common.collapse(transactionTypeLayout);
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backBtn)
        {
            ApplyFilter();
        }else if(view.getId() == R.id.filter) {
            ClearFiler();
        }
        else if(view.getId() == R.id.layout_transaction_type_header)
        {
            // Toggles the options list open or closed according to its current visibility.
            if(transactionTypeLayout.getVisibility() == View.VISIBLE)
                Common.collapse(transactionTypeLayout);
            else
                Common.expand(transactionTypeLayout);
        }
    }
    /**
     * Joins selected values in list order with commas and drops the trailing comma. For example,
     * Redeem and XSIP give "Redeem,XSIP" with the text "2 Type Selected", and Switch alone shows
     * "Switch". With none selected the value is "" and the text is hidden.
     */
    public void setTransactionType()
    {
        // Before the options exist, transactionType keeps whatever value it already had.
        if(transactionTypeOptions != null && transactionTypeOptions.size() > 0) {
            transactionType = "";
            int count = 0;
            for (int i = 0; i < transactionTypeOptions.size(); i++) {
                if (transactionTypeOptions.get(i).getSelected()) {
                    transactionType = transactionType + transactionTypeOptions.get(i).getValue() + ",";
                    count++;
                }
            }

            if (transactionType.length() >= 1) {
                // remove last comma
                transactionType = transactionType.substring(0, transactionType.length() - 1);
                if(count > 1)
                    transactionTypeText.setText(count + " Type Selected");
                else
                    transactionTypeText.setText(transactionType);
                transactionTypeText.setVisibility(View.VISIBLE);
            } else {
                transactionTypeText.setText("");
                transactionTypeText.setVisibility(View.GONE);
            }
        }
    }
}
