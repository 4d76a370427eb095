package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.CustomView.OtherProductDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.NotificationFCM;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    boolean cartAnimationShown;
    Context context;
    private FragmentManager fragmentManager;
    private ClientAppDbHelper mDbHelper;
    private FrameLayout mFlNotification;
    private OnFragmentInteractionListener mListener;
    private ProgressHUD mProgressHUD;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTxtTransCategory;
    private View rootView;
    private TextView txtNotificationCnt;
    private String from = "";
    private String notificationId = "";
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    final Handler mHandler = new Handler();
    long lastClickTime = 0L;
    long lastRefreshTime = 0L;
    double amount = 0;
    OtherProductDialogFragment otherProductDialog;
    ArrayList<IfdDetail> ifdDetails = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        initView();
        initValues();
        initListner();


        String startDate = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        /*************** Get Current Date ****************************/
        Calendar cal1 = Calendar.getInstance();
        Date date = new Date();
        cal1.setTime(date);
        // endDate is today and startDate is one day earlier, both as yyyy-MM-dd. The English
        // locale keeps the digits in ASCII form.
        String endDate = String.valueOf(dateFormat.format(date));
        // ******************Calculate one day before Date
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DATE, -1);
        startDate = String.valueOf(dateFormat.format(cal2.getTime()));

        // Both branches depend on initValues() having set "from" and "notificationId". "from"
        // starts as "", so a plain open skips the popup. The cast below requires the host context
        // to be an Activity.
        if (from.equalsIgnoreCase("Notification")) {
            final NotificationFCM notification = mDbHelper.getFCMNotificationById(Utils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss"), notificationId);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Runs 500 ms after onCreateView returns, so the popup is shown and clicked only after
            // the root view has been handed back to the fragment manager.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showNotificationDetailsPopup(notification, getActivity(), mFlNotification, mDbHelper);
                    mFlNotification.performClick();
                }
            }, 500L);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismiss only while showing, so a HUD that was never shown or was already closed is left
        // alone.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume hides this shared activity button and onPause shows it again, so the two calls
        // must stay paired.
        DashboardNewActivity.ivAppFabMenu.setVisibility(View.VISIBLE);
        clearMfBuySellXsipLists();
    }

    private String mDownloadUrl = "";
    private String[] mBannerPermissionsRequired;

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // The category label is reset to "Total" before the data reloads.
            mTxtTransCategory.setText("Total");
            callMFSipTransactionsApi();
            setSensexData();
            // The cart animation check repeats on every refresh and resume until
            // cartAnimationShown is true.
            if (!cartAnimationShown) {
                callToDetermineCartAnimation();
            }
            // The spinner is cleared as soon as these calls return, not when their results arrive.
            mSwipeRefresh.setRefreshing(false);
        } else {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage permission request
        if (requestCode == 2002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A download starts only when a non-empty URL was stored before the request.
                if (mDownloadUrl != null && !mDownloadUrl.isEmpty()) {
                    Utils.downloadFile(mDownloadUrl, getActivity(), false);
                }
            } else {
                // This branch reads grantResults[1] and mBannerPermissionsRequired[0]. The request
                // must have used that array and asked for at least two permissions. The dialog
                // appears only when a rationale should be shown; otherwise a toast reports the
                // denial.
                if (shouldShowRequestPermissionRationale(mBannerPermissionsRequired[0])
                        && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Need Storage Access Permissions");
                        builder.setMessage("You cannot download without required permissions If you click do not ask again , you will have to manually provide storage permissions from Settings in the future.");
                        builder.setPositiveButton("Grant", (dialog, which) -> cancelAndRequestPermissions(dialog, which));
                        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                        builder.show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(">>>>>>", ">>>>>>>inside onResume");
        // Marks when the screen became visible. onStop logs the span from here to lastRefreshTime.
        lastClickTime = System.currentTimeMillis();
        setSensexData();
        DashboardNewActivity.ivAppFabMenu.setVisibility(View.GONE);

        ArrayList<NotificationFCM> notificationFCMList = mDbHelper.getAllFCMNotification(Utils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss"));
        // The count is concatenated into a String so setText(CharSequence) is used. Passing a bare
        // int would select setText(int), which treats it as a string resource id.
        txtNotificationCnt.setText("" + Utils.getNotificationCount(notificationFCMList));

        if (!cartAnimationShown) {
            callToDetermineCartAnimation();
        }

    }


    @Override
    public void onStop() {
        // The end time is stamped before super.onStop(). requireActivity() throws if the fragment
        // is already detached.
        lastRefreshTime = System.currentTimeMillis();
        Common.insertScreenViewLog(mDbHelper, "Dashboard", lastClickTime, lastRefreshTime, requireActivity());
        super.onStop();
    }

    public void open_fd() {
        // The FD screen opens only when the access check returns true. The check is given "9" and
        // "FDInvestNow".
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDInvestNow");
        if (isGuestTradingAccess) {
            openNewActivity("FD", "");
        }
    }


    /**
     * IPO opens with no access check.
     */
    public void open_ipo() {
        openNewActivity("IPO", "");
    }

    public void open_mf_buy() {
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_buy", "");
        }
    }

    public void open_mf_sip() {
        // Uses the same check arguments as MF buy.
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_xsip", "");
        }
    }

    public void open_mf_swp() {
        // Uses the same check arguments as MF buy.
        boolean isGuestTradingAccess = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow");

        if (isGuestTradingAccess) {
            openNewActivity("mf_swp", "");
        }
    }

    public void open_otherproducts() {
        String uccFlag = Utils.checkAccess(selectedClient);
        IfdDetail ifdData = new IfdDetail();

        // Only the first IfdDetail is used. Without one, a fresh IfdDetail is used so the message
        // can still be built.
        if (ifdDetails != null && ifdDetails.size() > 0 && ifdDetails.get(0) != null) {
            ifdData = ifdDetails.get(0);
        }

        // Without a UCC the dialog is shown instead of the screen. Both of its buttons only
        // dismiss it.
        if (uccFlag.equalsIgnoreCase("NO_UCC")) {
            otherProductDialog = OtherProductDialogFragment.
                    newInstance(
                            "Currently, You do not have UCC. Kindly contact your " + ifdData.getIFDNAME() + " ( " + ifdData.getEMAIL() + " & " + ifdData.getMOBILE() + ") " + " to open your online account.",
                            "OK",
                            "",
                            true,
                            false,
                            true,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View v) {
                                    otherProductDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View v) {
                                    otherProductDialog.dismiss();
                                }
                            });
            otherProductDialog.show(fragmentManager, "fragment_alert_msg");
        } else {
            addFragment(new OtherProductFragment());
        }


    }

    public void openwealth() {
        // The first package is tried before the second, and whichever is installed first is
        // launched.
        String packageName1 = "com.milevik.wealthtracker";
        String packageName2 = "com.milevik.wealthtracker.uat";
        PackageManager pm = getActivity().getPackageManager();

        if (isPackageInstalled(packageName1, pm)) {
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName1);
            startActivity(i);
        } else if (isPackageInstalled(packageName2, pm)) {
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName2);
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), "Wealth app is not available", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * getItem only builds pages for positions 0 and 1 and returns null otherwise. NumOfTabs passed
     * in must therefore be at most 2.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        int count;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.count = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new QuickLinksFragment();
                    return fragment;

                case 1:
                    fragment = new ExternalLinksFragment();
                    return fragment;

                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
