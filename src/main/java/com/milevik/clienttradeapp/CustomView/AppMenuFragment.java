/*
 * Shows a frameless dialog that serves only as a backdrop for a popup menu of round buttons at its
 * bottom right, plus an investment submenu that replaces it. onCreateView reads the selected
 * client and the wealth flag from UserPreference, then opens the main popup after 100 ms. The
 * Invest Online row swaps to the submenu, and the submenu's last row swaps back. Other rows start
 * DashboardNewActivity or MainActivity with a "for" extra and a cleared task, then dismiss the
 * dialog; onDismiss closes any popup still showing. The MF and FD rows pass access checks first.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

/**
 * The dialog's own view is only the backdrop and anchor. The buttons the user sees live in
 * PopupWindows, which are separate windows.
 */
public class AppMenuFragment extends DialogFragment {

    /**
     * This field is static, so every instance shares the listener passed to the most recent
     * newInstance call. If no listener has been set, the click handler skips calling it.
     */
    private static OnClickBack callBackListener;
    /**
     * This is the activity's fragment manager, not this fragment's child manager, so dialogs shown
     * through it outlive this dialog's dismissal.
     */
    private FragmentManager fragmentManager;
    private ClientAppDbHelper mDbHelper;
    /**
     * Replaced in onCreateView by the stored selection, then passed to the access checks of the
     * invest rows.
     */
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    private OtherProductDialogFragment alertDialog;
    private UserPreference pref;
    private ArrayList<IfdDetail> ifdDetailsList = new ArrayList<>();
    View menuView;
    LinearLayout menuLayout;
    Animation rotateAnimation;
    /**
     * When true, the main menu hides its Transactions and Packs rows.
     */
    boolean isFromWealth;

    /**
     * Normally only one of these is on screen, because each switching row dismisses the current
     * popup before opening the other.
     */
    private PopupWindow menuPopup, investNowPopup;

    /**
     * The Bundle stays empty: the listener is kept only in the static field, not in the arguments.
     */
    public static AppMenuFragment newInstance(OnClickBack listener) {
        AppMenuFragment fragment = new AppMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        callBackListener = listener;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called from the main menu's row click with the label "Report" and the clicked adapter
     * position.
     */
    public interface OnClickBack {
        void getBackData(Object object, int pos);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // STYLE_NO_FRAME removes the standard dialog frame and title, so the dialog's look comes
        // only from MenuFragmentStyle and menu_layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MenuFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so layout parameters on the root of menu_layout are not
        // applied. This view is also the anchor whose window both popups attach to.
        menuView = inflater.inflate(R.layout.menu_layout, null);
        menuLayout = menuView.findViewById(R.id.layout1);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        fragmentManager = getActivity().getSupportFragmentManager();
        pref = new UserPreference(getActivity());
        selectedClient = pref.getSelectedClient();
        isFromWealth = pref.getIsFromWealth();
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        // An empty listener still makes layout1 clickable, so taps on it are consumed here instead
        // of reaching views beneath it.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The popup opens after a 100 ms delay instead of at once because showAtLocation needs
        // menuView attached to the dialog's window, and that has not happened while onCreateView
        // is still running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFabMenu();
            }
        }, 100);

        return menuView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The popups are separate windows that the dialog does not own, so without these checks
        // they would stay on screen after the dialog closes.
        super.onDismiss(dialog);
        // hide popup window, if shown
        if (menuPopup != null && menuPopup.isShowing()) {
            //  dismiss the menu
            menuPopup.dismiss();
        }
        if (investNowPopup != null && investNowPopup.isShowing()) {
            //  dismiss the menu
            investNowPopup.dismiss();
        }
    }

    /**
     * Builds the six-row invest submenu. Its adapter maps positions 0 to 5 to lumpsum, SIP, FD,
     * IPO, other products, and a close-icon row that returns to the main menu. Each call creates a
     * new PopupWindow and stores it in investNowPopup.
     */
    private void showInvestNowFabMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_menu, null);

        investNowPopup = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.recView);
        ArrayList<String> data = new ArrayList<>();
        data.add("MF (Lumpsum)");
        data.add("MF SIP");
        data.add("FDs");
        data.add("IPOs");
        data.add("Other Products");
        data.add("Invest Online");

        PopupRecyclerViewReportAdapter1 recyclerViewAdapter = new PopupRecyclerViewReportAdapter1(getActivity(), data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);

        investNowPopup.setAnimationStyle(R.style.menu_popup_open_close);
        // BOTTOM|RIGHT gravity with zero offsets pins the popup to the bottom-right corner of
        // menuView's window.
        investNowPopup.showAtLocation(menuView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds the seven-row main menu. It is called first from the delayed runnable and again when
     * the submenu's last row is tapped, and each call puts a fresh PopupWindow in menuPopup.
     */
    private void showFabMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_menu, null);

        menuPopup = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.recView);
        ArrayList<String> data = new ArrayList<>();

        data.add("Invest Online");
        data.add("Transactions");
        data.add("Reports");
        data.add("Ideas");
        data.add("Packs");
        data.add("Dashboard");
        // Empty label for the last row, which the adapter gives the close icon and which only
        // dismisses the dialog.
        data.add("");

        PopupRecyclerViewReportAdapter recyclerViewAdapter = new PopupRecyclerViewReportAdapter(getActivity(), data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);

        menuPopup.setAnimationStyle(R.style.menu_popup_open_close);
        menuPopup.showAtLocation(menuView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter for the invest submenu. A row's meaning comes from its position, so the label order
     * in showInvestNowFabMenu must match the icon chain and the click chain here.
     */
    public class PopupRecyclerViewReportAdapter1 extends RecyclerView.Adapter<PopupRecyclerViewReportAdapter1.MyViewHolder> {

        private ArrayList<String> data;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public LinearLayout mRootView;
            public FloatingActionButton btnMenu;

            public MyViewHolder(View v) {
                super(v);
                mTextView = (TextView) v.findViewById(R.id.txtLbl);
                mRootView = (LinearLayout) v.findViewById(R.id.rootMenu);
                btnMenu = (FloatingActionButton) v.findViewById(R.id.btnMenu);
            }
        }

        public PopupRecyclerViewReportAdapter1(Context myActivity, ArrayList<String> myDataset) {
            mContext = myActivity;
            data = myDataset;
        }

        @NonNull
        @Override
        public PopupRecyclerViewReportAdapter1.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.row_menu_popup, parent, false);
            return new PopupRecyclerViewReportAdapter1.MyViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.mTextView.setText(data.get(position));
            // Icons follow the label order: 0 lumpsum, 1 SIP, 2 FD, 3 IPO, 4 other products, 5
            // close.
            if (position == 0)
                holder.btnMenu.setImageResource(R.drawable.vc_mf_lumsum);
            else if (position == 1)
                holder.btnMenu.setImageResource(R.drawable.vc_mf_sip);
            else if (position == 2)
                holder.btnMenu.setImageResource(R.drawable.vc_fds);
            else if (position == 3)
                holder.btnMenu.setImageResource(R.drawable.vc_mf_ipo);
            else if (position == 4)
                holder.btnMenu.setImageResource(R.drawable.vc_other_products);
            else if (position == 5)
                holder.btnMenu.setImageResource(R.drawable.ic_close_white);

            // SRC_IN tinting keeps only each icon's shape and fills it with white_two.
            holder.btnMenu.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_two), PorterDuff.Mode.SRC_IN);
            holder.btnMenu.startAnimation(rotateAnimation);
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition rather than
                    // taken from the bound position, so the branch follows the row's current place
                    // in the list.
                    if (holder.getAdapterPosition() == 0) {
                        // Rows 0 and 1 pass "8" and "MFInvestNow", and row 2 passes "9" and
                        // "FDInvestNow". openActivity runs only when checkAccessAndCaptureLogs
                        // returns true, and it then checks access again through Utils.checkAccess.
                        if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, 0.0, "8", fragmentManager, "MFInvestNow"))
                            openActivity("mf_buy");
                    } else if (holder.getAdapterPosition() == 1) {
                        if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, 0.0, "8", fragmentManager, "MFInvestNow"))
                            openActivity("mf_xsip");
                    } else if (holder.getAdapterPosition() == 2) {
                        if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, 0.0, "9", fragmentManager, "FDInvestNow"))
                            openActivity("FD");
                    } else if (holder.getAdapterPosition() == 3)
                        startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "IPO"));
                    else if (holder.getAdapterPosition() == 4)
                        openActivity("other_products");
                    else if (holder.getAdapterPosition() == 5) {
                        // The close-icon row swaps back to the main popup and leaves the dialog
                        // open.
                        investNowPopup.dismiss();
                        showFabMenu();
                    }

                    // Every other row dismisses the dialog, even when an access check returned
                    // false and nothing was launched. For rows that launch an activity, dismiss
                    // runs after startActivity.
                    if (holder.getAdapterPosition() != 5)
                        dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Reads the IFD details from the database on every call and uses the first entry. It falls
         * back to a new empty IfdDetail when the list is null or empty or its first item is null.
         * If Utils.checkAccess returns "NO_UCC" (in any case), it shows a message built from those
         * details instead of launching. Otherwise it starts DashboardNewActivity with the flag as
         * the "for" extra and a cleared task.
         */
        private void openActivity(String flag) {
            String access = Utils.checkAccess(selectedClient);
            ifdDetailsList = mDbHelper.getIFDDetails();
            IfdDetail ifdDetail = new IfdDetail();
            if (ifdDetailsList != null && ifdDetailsList.size() > 0 && ifdDetailsList.get(0) != null)
                ifdDetail = ifdDetailsList.get(0);

            if (access.equalsIgnoreCase("NO_UCC")) {
                String msg = "Currently, You do not have UCC. Kindly contact your " + ifdDetail.getIFDNAME() + " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ")  to open your online account.";
                alertDialog = OtherProductDialogFragment.newInstance(msg, "OK", "", true, false, true, new Interface_methods.messageDialogButton() {
                    // Both button callbacks only close the message dialog.
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }
                });
                // Shown through the activity's fragment manager, so the message stays up when the
                // caller dismisses this dialog right afterwards.
                alertDialog.show(fragmentManager, "fragment_alert_msg");
            } else {
                startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", flag));
            }
        }
    }

    /**
     * Adapter for the main menu, mapping positions the same way as the submenu: 0 invest submenu,
     * 1 transactions, 2 reports, 3 ideas, 4 packs, 5 dashboard, 6 close.
     */
    public class PopupRecyclerViewReportAdapter extends RecyclerView.Adapter<PopupRecyclerViewReportAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public LinearLayout mRootView;
            public FloatingActionButton btnMenu;

            public MyViewHolder(View v) {
                super(v);
                mTextView = v.findViewById(R.id.txtLbl);
                mRootView = v.findViewById(R.id.rootMenu);
                btnMenu = v.findViewById(R.id.btnMenu);
            }
        }

        private ArrayList<String> data;
        private Context mContext;

        public PopupRecyclerViewReportAdapter(Context myActivity, ArrayList<String> myDataset) {
            mContext = myActivity;
            data = myDataset;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.row_menu_popup, parent, false);
            return new MyViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.mTextView.setText(data.get(position));

            // Rows 1 and 2 use the same transactions icon.
            if (position == 0)
                holder.btnMenu.setImageResource(R.drawable.ic_invest_now_plus);
            else if (position == 1 || position == 2)
                holder.btnMenu.setImageResource(R.drawable.vc_transactions);
            else if (position == 3)
                holder.btnMenu.setImageResource(R.drawable.vc_ideas);
            else if (position == 4)
                holder.btnMenu.setImageResource(R.drawable.vc_packs);
            else if (position == 5)
                holder.btnMenu.setImageResource(R.drawable.ic_dashboard);
            else if (position == 6)
                holder.btnMenu.setImageResource(R.drawable.ic_close_white);

            holder.btnMenu.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_two), PorterDuff.Mode.SRC_IN);
            holder.btnMenu.startAnimation(rotateAnimation);

            ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
            // For wealth users, rows 1 and 4 (Transactions and Packs) are hidden. Setting their
            // layout size to zero as well as GONE keeps them from leaving a gap in the list.
            if (isFromWealth && (position == 1 || position == 4)) {
                holder.mRootView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
                holder.mRootView.setLayoutParams(params);
            }

            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the submenu closes only the main popup. The dialog stays, so
                    // onDismiss can later close the submenu.
                    if (holder.getAdapterPosition() == 0) {
                        menuPopup.dismiss();
                        showInvestNowFabMenu();
                    } else if (holder.getAdapterPosition() == 1) {
                        dismiss();
                        startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "transactions"));
                    } else if (holder.getAdapterPosition() == 2) {
                        dismiss();
                        // Reports goes to MainActivity with "for" set to "report", while the other
                        // launching rows go to DashboardNewActivity.
                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "report"));
                    } else if (holder.getAdapterPosition() == 3) {
                        dismiss();
                        startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "ideas"));
                    } else if (holder.getAdapterPosition() == 4) {
                        dismiss();
                        startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "packs"));
                    } else if (holder.getAdapterPosition() == 5) {
                        dismiss();
                        // The Dashboard row sends the "for" extra with an empty value, so
                        // DashboardNewActivity gets the key but no target name.
                        startActivity(new Intent(getActivity(), DashboardNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", ""));
                    } else if (holder.getAdapterPosition() == 6)
                        dismiss();

                    // When a listener is set, runs for every row, including the submenu and close
                    // rows, always with "Report" and the clicked position, after any dismiss or
                    // startActivity above.
                    if (callBackListener != null)
                        callBackListener.getBackData("Report", holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // All seven rows are counted, even when rows 1 and 4 are hidden for wealth users.
            return data.size();
        }
    }
}
