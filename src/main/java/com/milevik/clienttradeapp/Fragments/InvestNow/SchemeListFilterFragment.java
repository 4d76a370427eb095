/*
 * Dialog that lets the user choose up to four scheme-list filters (AMC, fund option, fund category
 * and amount) and returns them through a callback. Starting values arrive in the arguments. Once
 * the views are found, getData reads those values and setData paints each chip as set or unset.
 * Tapping a chip swaps the adapter on the shared filterRecView, or shows the snapping amount
 * carousel instead. Each adapter's callback writes straight into the objAMC, objOptions,
 * objCategory and amount fields. A cross icon clears one field, and the apply button packs all
 * four fields into a map, passes it on and dismisses.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.InvestNow.AMCNamesListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.AmountAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.FundCategoryListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.OptionsListAdapter;
import com.milevik.clienttradeapp.CustomView.SnappingRecyclerView;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.Models.FundCategory;
import com.milevik.clienttradeapp.Models.Options;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SchemeListFilterFragment extends DialogFragment implements View.OnClickListener {
    //view for initialization<<<<
    private View mRootView;
    /**
     * Each cross icon clears a single filter; setData or an adapter pick shows it once that filter
     * has a value.
     */
    private ImageView applyFilter,crossAmount, crossCategory, crossAMC, crossOption;
    //text view>>
    private TextView txtCategory, txtOption, txtAMC, txtAmount;
    private TextView filterTitle;
    private LinearLayout AMCLayout,  AmountLayout,categoryLayout, OptionLayout;
    //adapter initializing
    private OptionsListAdapter mOptionAdapter; //model
    /**
     * Current selections, where null means that filter is not set; these are exactly what the
     * apply button sends.
     */
    private AMCReportTable objAMC;
    private FundCategory objCategory;
    private Options objOptions;
    /**
     * Every AMC passed in; the search dialog works over this full list.
     */
    private ArrayList<AMCReportTable> AmcFullListingData;
    /**
     * Short list shown in the AMC row. It is null until the first AMC tap, then holds at most the
     * first four full-list entries and is reordered by search picks.
     */
    private ArrayList<AMCReportTable> AmcListingData;
    /**
     * Selected amount; 0 means no amount filter, because setData only marks the chip when the
     * value is above 0.
     */
    private long amount;
    private HashMap<String, Object> lstFilterData;
    /**
     * Carousel labels; the position reported by the carousel indexes this list to recover the
     * amount.
     */
    ArrayList<String> amountValues;
    //SnappingRecyclerView>>
    RecyclerView filterRecView;
    private AmountAdapter mAmountAdapter;
    SnappingRecyclerView amountRecyclerView;
    //one time initialization of obj
    Interface_methods.setClickObject selectionCallback;

    /**
     * Source of the category and option lists, which are queried again each time those chips are
     * tapped.
     */
    private ClientAppDbHelper dbHelper;
    private AMCNamesListAdapter mAMCAdapter;
    private FundCategoryListAdapter mCategoryAdapter;
    /**
     * Kept in a field so that its own pick callback can dismiss it.
     */
    private AMCSearchDialogFragment amcSearchFragment;

    /**
     * Values travel as Serializable arguments. The listener goes into a field instead, so a dialog
     * the system recreates has none.
     */
    public static SchemeListFilterFragment newInstance(
            ArrayList<AMCReportTable> mAMCList, long amount,
            AMCReportTable amc, Options  option, FundCategory category, Interface_methods.setClickObject listener) {
        // The argument keys written here must match the keys read back in getData.
        SchemeListFilterFragment schemeListFilterFragment=new SchemeListFilterFragment();
        Bundle args=new Bundle();
        args.putSerializable("AMCList", mAMCList);
        args.putSerializable("AMC", amc);
        args.putSerializable("Option", option);
        args.putSerializable("Category", category);
        args.putLong("Amount", amount);

        schemeListFilterFragment.setArguments(args);
        schemeListFilterFragment.selectionCallback=listener;
        return schemeListFilterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_scheme_listfilter, container);
        // The helper must be set before any chip tap, because the category and option adapters
        // query it.
        dbHelper = ClientAppDbHelper.getInstance(getActivity());
        initializingView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    //get and set intent data
    private void getData() {
        // Unchecked casts: each key must hold the type written by newInstance. A missing key gives
        // null, and a missing Amount gives 0.
        AmcFullListingData = (ArrayList<AMCReportTable>) getArguments().getSerializable("AMCList");
        objAMC = (AMCReportTable) getArguments().getSerializable("AMC");
        objOptions = (Options) getArguments().getSerializable("Option");
        objCategory = (FundCategory) getArguments().getSerializable("Category");
        amount = getArguments().getLong("Amount");
        // setData touches views, so getData only runs from setListeners, after initializingView
        // has found them.
        setData();
    }

    //set active label
    private void setData() {
        // A set filter shows its label, a blue outline and a gray cross; an unset one keeps its
        // current label and gets a gray outline.
        if (objAMC!=null) {
            txtAMC.setText(objAMC.getAmcName());
            crossAMC.setVisibility(View.VISIBLE);
            AMCLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option);
            crossAMC.setBackgroundResource(R.drawable.ic_cross_gray);
        } else {
            txtAMC.setSelected(false);
            AMCLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }if (objOptions!=null){
            txtOption.setText(objOptions.getDescription());
            crossOption.setVisibility(View.VISIBLE);
            OptionLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option);
            crossOption.setBackgroundResource(R.drawable.ic_cross_gray);
        } else {
            txtOption.setSelected(false);
            OptionLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }if (objCategory!=null) {
            txtCategory.setText(objCategory.getCategoryName());
            crossCategory.setVisibility(View.VISIBLE);
            categoryLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option);
            crossCategory.setBackgroundResource(R.drawable.ic_cross_gray);
        } else {
            categoryLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }crossAmount.setVisibility(View.GONE);
        if (amount > 0) {
            txtAmount.setText(String.valueOf(amount));
            AmountLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option);
            crossAmount.setVisibility(View.VISIBLE);
            crossAmount.setBackgroundResource(R.drawable.ic_cross_gray);
        } else {
            AmountLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }
    }

    /**
     * Must run after setData: setData resets every chip to an outline, then this method fills only
     * the tapped chip and swaps its cross to the plain icon. Clearing the selected state on all
     * four chips leaves only one active.
     */
    private void setAllunSelected(LinearLayout layout, ImageView imageView) {
        AMCLayout.setSelected(false);
        AmountLayout.setSelected(false);
        OptionLayout.setSelected(false);
        categoryLayout.setSelected(false);
        layout.setSelected(true);
        layout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option_fill);
        imageView.setBackgroundResource(R.drawable.ic_cross);
    }

    private void setListeners() {
        AMCLayout.setOnClickListener(this);
        AmountLayout.setOnClickListener(this);
        OptionLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        crossAmount.setOnClickListener(this);
        crossAMC.setOnClickListener(this);
        crossOption.setOnClickListener(this);
        crossCategory.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        // Reading the arguments last means the labels are painted only after every view and
        // listener exists.
        getData();
    }

    public void initializingView() {
        filterTitle = (TextView) mRootView.findViewById(R.id.filterTitle);
        /*filterRecView*/
        filterRecView = (RecyclerView) mRootView.findViewById(R.id.filterRecView);
        //views for initializing>>
        AMCLayout = (LinearLayout) mRootView.findViewById(R.id.AMCLayout);
        AmountLayout = (LinearLayout) mRootView.findViewById(R.id.amountLayout);
        OptionLayout = (LinearLayout) mRootView.findViewById(R.id.optionLayout);
        categoryLayout = (LinearLayout) mRootView.findViewById(R.id.categoryLayout);
        //cross?
        crossAmount = (ImageView) mRootView.findViewById(R.id.crossAmount);
        crossAMC = (ImageView) mRootView.findViewById(R.id.crossAmc);
        crossOption = (ImageView) mRootView.findViewById(R.id.crossOption);
        crossCategory = (ImageView) mRootView.findViewById(R.id.crossCategory);
        //TextView
        txtAMC = (TextView) mRootView.findViewById(R.id.AMCName);
        txtOption = (TextView) mRootView.findViewById(R.id.option);
        txtCategory = (TextView) mRootView.findViewById(R.id.funType);
        txtAmount = (TextView) mRootView.findViewById(R.id.Amount);
        applyFilter = (ImageView) mRootView.findViewById(R.id.applyFilter);
        /*amountView*/
        amountRecyclerView = (SnappingRecyclerView) mRootView.findViewById(R.id.amountView);
        amountRecyclerView.enableViewScaling(true);
        // The amount chip and carousel apply only to BUY and XSIP, compared case-insensitively.
        // For other types the chip is hidden, but apply still sends whatever amount came in the
        // arguments.
        if (Common.txnType.equalsIgnoreCase("BUY")
                || Common.txnType.equalsIgnoreCase("XSIP"))
        {
            setAmountAdapter();
            AmountLayout.setVisibility(View.VISIBLE);
        }else
        {AmountLayout.setVisibility(View.GONE);}
        setListeners();
    }

    @Override
    public void onClick(View view) {
        // Default for every tap: show the list recycler and hide the carousel. Only the amount
        // branch reverses this.
        filterRecView.setVisibility(View.VISIBLE);
        amountRecyclerView.setVisibility(View.GONE);
        //on amc selected?
        if (view.getId()==R.id.AMCLayout) {
            // setData repaints all chips first, so a previously tapped chip loses its fill before
            // this one gains it.
            setData();
            setAllunSelected(AMCLayout, crossAMC);
            setAmcAdapter();
        }
        //on amount selected?
        else if (view.getId()==R.id.amountLayout) {
            setData();
            setAllunSelected(AmountLayout, crossAmount);
            amountRecyclerView.setVisibility(View.VISIBLE);
            filterRecView.setVisibility(View.GONE);
            setAmountAdapter();
        }
        //on cross amc pressed ?
        else if (view.getId()==R.id.crossAmc) {
            // Clearing resets both the field and the placeholder label, so apply then sends null
            // for AMC.
            objAMC = null;
            txtAMC.setText("AMC");
            crossAMC.setVisibility(View.GONE);
            AMCLayout.setSelected(false);
            AMCLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }
        //on option selected?
        else if (view.getId()==R.id.optionLayout) {
            setData();
            setAllunSelected(OptionLayout, crossOption);
            setOptionAdapter();
        }
        //cross option?
        else if (view.getId()==R.id.crossOption) {
            objOptions = null;
            txtOption.setText("Fund Option");
            crossOption.setVisibility(View.GONE);
            OptionLayout.setSelected(false);
            OptionLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }
        //on category layout selected?
        else if (view.getId()==R.id.categoryLayout) {
            setData();
            setAllunSelected(categoryLayout, crossCategory);
            setFundCategoryAdapter();
        }
        //on  cross category pressed
        else if (view.getId()==R.id.crossCategory) {
            objCategory = null;
            txtCategory.setText("Fund Type");
            crossCategory.setVisibility(View.GONE);
            categoryLayout.setSelected(false);
            categoryLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }
        //cross amount pressed?
        else if (view.getId()==R.id.crossAmount) {
            // 0 is the unset value that both setData and apply rely on.
            amount = 0;
            txtAmount.setText("Amount");
            crossAmount.setVisibility(View.GONE);
            AmountLayout.setSelected(false);
            AmountLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);
        }
        //apply filter pressed?
        else if (view.getId()==R.id.applyFilter) {
            // A new map is built on each apply, with keys Option, Category, AMC and Amount.
            // Cleared filters give null values, and amount is boxed as a Long.
            lstFilterData = new HashMap<>();
            lstFilterData.put("Option", objOptions);
            lstFilterData.put("Category", objCategory);
            lstFilterData.put("AMC", objAMC);
            lstFilterData.put("Amount", amount);
            if (selectionCallback != null)
                selectionCallback.setObject(lstFilterData);
            // Dismisses whether or not a callback is present.
            dismiss();
        }
    }



    /*
     * updating filterRecView for filter selection
     */
    private void setFundCategoryAdapter() {
        // The category list is reloaded from the database on every tap. A pick updates only
        // objCategory, the label and the cross, not the chip background.
        filterTitle.setText("Fund Category");
        ArrayList<FundCategory> categoryArrayList = dbHelper.getCategory();
        mCategoryAdapter = new FundCategoryListAdapter(categoryArrayList, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object o) {

            }

            @Override
            public void setObject(Object o) {
                objCategory = (FundCategory) o;
                // The label changes only for a non-null pick, but the cross is shown either way.
                if (objCategory != null) {
                    txtCategory.setText(objCategory.getCategoryName());
                }
                crossCategory.setVisibility(View.VISIBLE);
            }
        });
        LinearLayoutManager mLayoutmanager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        filterRecView.setLayoutManager(mLayoutmanager);
        filterRecView.setAdapter(mCategoryAdapter);
    }




    /**
     * Same flow as the category list, using the database option list; a pick stores objOptions and
     * shows its description.
     */
    private void setOptionAdapter() {
        filterTitle.setText("Fund Option");
        ArrayList<Options> optionlist =
                dbHelper.getOptions();
        mOptionAdapter = new OptionsListAdapter(optionlist, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object o) {
            }
            @Override
            public void setObject(Object o) {
                objOptions = (Options) o;
                txtOption.setText(objOptions.getDescription());
                crossOption.setVisibility(View.VISIBLE);
            }
        });
        LinearLayoutManager mLayoutmanager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        filterRecView.setLayoutManager(mLayoutmanager);
        filterRecView.setAdapter(mOptionAdapter);
    }

    /**
     * Shows the short AMC row. The adapter reports either an AMCReportTable, which becomes the
     * pick directly, or any other object, which opens the search dialog over the full list.
     */
    public void setAmcAdapter() {
        filterTitle.setText("AMC");
        // Built only once, so later taps keep the order set by search picks. For example, 10 AMCs
        // give the first 4, 3 give all 3, and a null full list gives an empty row.
        if(AmcListingData==null){
            int size = 0;

            //show at most the first four AMCs
            AmcListingData = new ArrayList<>();
            if (AmcFullListingData != null && AmcFullListingData.size() > 4)
                size = 4;
            else if (AmcFullListingData != null) {
                size = AmcFullListingData.size();
            }
            for (int i = 0; i < size; i++) {
                AmcListingData.add(AmcFullListingData.get(i));
            }
        }
        mAMCAdapter = new AMCNamesListAdapter(AmcListingData, getActivity(),
                new Interface_methods.setClickObject() {
                    @Override
                    public void setDtObject(Object o) {

                    }
                    @Override
                    public void setObject(Object o) {
                        if(o instanceof AMCReportTable) {
                            objAMC = (AMCReportTable) o;
                            txtAMC.setText(objAMC.getAmcName());
                            crossAMC.setVisibility(View.VISIBLE);
                        } else {
                            amcSearchFragment = AMCSearchDialogFragment.newInstance(AmcFullListingData, new Interface_methods.setClickObject() {
                                @Override
                                public void setDtObject(Object o) {

                                }

                                @Override
                                public void setObject(Object o) {
                                    objAMC = (AMCReportTable) o;
                                    txtAMC.setText(objAMC.getAmcName());
                                    crossAMC.setVisibility(View.VISIBLE);
                                    amcSearchFragment.dismiss();
                                    // Keeps the row length fixed and puts the pick first. If the
                                    // pick is already present (by AMCReportTable equality), it
                                    // moves to position 0. Otherwise it is inserted at 0 and the
                                    // last entry is dropped, so 4 entries stay 4.
                                    if (AmcListingData.contains(objAMC)) {
                                        AmcListingData.remove(objAMC);
                                        // Position 0 is marked selected because the pick always
                                        // ends up at the front.
                                        mAMCAdapter.setSelectedPosition(0);
                                        AmcListingData.add(0, objAMC);
                                    } else {
                                        mAMCAdapter.setSelectedPosition(0);
                                        AmcListingData.add(0, objAMC);
                                        AmcListingData.remove(AmcListingData.size() - 1);
                                    }
                                    mAMCAdapter.notifyDataSetChanged();
                                }
                            });
                            amcSearchFragment.show(getActivity().getSupportFragmentManager(), "departmentFragment");
                        }
                    }
                }, "AMC");
        LinearLayoutManager mLayoutmanager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        filterRecView.setLayoutManager(mLayoutmanager);
        filterRecView.setAdapter(mAMCAdapter);
    }

    /**
     * Builds 11 carousel labels on every amount tap: "500", then 1000 up to 10000 in steps of
     * 1000, each passed through Utils.formattedAmount.
     */
    public void setAmountAdapter() {
        filterTitle.setText("Amount");
        amountValues = new ArrayList<>();
        int value = 1000;
        amountValues.add("500");
       for (int i = 0; i < 10; i++) {
            amountValues.add(Utils.formattedAmount(value));
            value += 1000;
        }
        mAmountAdapter = new AmountAdapter(amountValues, getActivity());
        amountRecyclerView.setAdapter(mAmountAdapter);
        amountRecyclerView.setOnViewSelectedListener(new SnappingRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                // Commas are removed before parsing, so a label of 3,000 at position 3 yields
                // amount 3000, and position 0 yields 500.
                amount = Long.parseLong(amountValues.get(position).replace(",", ""));
                txtAmount.setText(String.valueOf(amount));
                crossAmount.setVisibility(View.VISIBLE);
            }
        });
    }
}
