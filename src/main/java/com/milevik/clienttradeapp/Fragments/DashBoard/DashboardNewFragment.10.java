package com.milevik.clienttradeapp.Fragments.DashBoard;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milevik.clienttradeapp.Activities.ProfileActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.OtherProductDialogFragment;
import com.milevik.clienttradeapp.Fragments.Miscellaneous.InvestmentIdeasFragment;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.DashboardBanner;
import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;
import java.util.ArrayList;

/**
 * Dashboard screen: routes every click on its views through one switch keyed by view id, and also
 * serves as the swipe-to-refresh listener.
 */
public class DashboardNewFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * These are static, so the floating action buttons are shared by every instance of this
     * fragment.
     */
    public static FloatingActionButton fab1, fab2, fab3, fab4, fab5;
    /**
     * Static open/closed state of the circular FAB menu. Nav-tab and FAB branches read it to
     * choose between closing the menu and resetting tab colours.
     */
    public static boolean isCircularMenuOn;
    boolean cartAnimationShown;
    Context context;
    OtherProductDialogFragment otherProductDialog;
    private boolean isBonds, isFD, isIPO, isMF, isPMS, isSecDebt;
    private TextView txtLast5Transactions;
    private LinearLayout fdLayout, mfLayout, fiLayout, llBonds, llIPO, llFD, llLAS, llEquityTrading, llTransactions,
            llMLD, llPMS, llSecDebt, llMF;
    private FragmentManager fragmentManager;

    private DashboardData objDashboardData;
    ArrayList<TotalAllTrnView> allTransactionList = new ArrayList<>();
    ArrayList<Top5Transaction> top5TransactionList = new ArrayList<>();
    ArrayList<InpreogressAllTrnView> inProgressAllTransactions = new ArrayList<>();
    private TextView mTxtIdeas, mTxtPacks, mTxtTrans;
    private ImageView mIvIdeas, mIvPacks, mIvTrans;
    double amount = 0;
    private CardView card1, card2, card3, card4, card5, card6;
    private TextView mTxtTransCategory;
    private UserPreference mUserPref;
    private FrameLayout mFlNotification;
    private ArrayList<DashboardBanner> mBannerList;
    private String mDownloadUrl = "";
    private String[] mBannerPermissionsRequired;
    private String mCallScreen = "";
    private String from = "" , notificationId="" ;
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    ArrayList<IfdDetail> ifdDetails = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "firstCall" defaults to false and "for" to an empty string, so a fragment created
        // without these keys keeps its initial values.
        if(getArguments() != null) {
            cartAnimationShown = getArguments().getBoolean("firstCall",false);
            mCallScreen = getArguments().getString("for", "");
        }

        // "NOTIFICATION_ID" is read only when "FROM" is present. Otherwise both fields stay as
        // empty strings.
        if(getArguments()!=null) if (getArguments().getString("FROM") != null) {
            from = getArguments().getString("FROM");
            notificationId= getArguments().getString("NOTIFICATION_ID");
        }
    }


    @Override
    public void onClick(View view) {
        // There is no default branch, so clicks from any unlisted view id are ignored.
        switch (view.getId()) {
            case R.id.btnInvestNow:
                showFABMenu();
                break;
            case R.id.card1:
                open_mf_buy();
                break;

            case R.id.card2:
                open_mf_sip();
                break;
            case R.id.card3:
                open_mf_swp();
                break;
            case R.id.card4:
                open_fd();
                break;
            case R.id.card5:
                open_ipo();
                break;
            case R.id.card6:
                open_otherproducts();
                break;

            case R.id.wealthhome:
                openwealth();
                break;

            case R.id.llPlus:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Investonline", "Investonline", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    showFABMenu();
                }
                break;

            // If the menu is open, it is closed instead of the tabs being reset. The report screen
            // opens in either case.
            case R.id.llReport:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Reports", "Reports", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                openNewActivity("report", "");
                break;
            case R.id.llIdeas:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Ideas", "Ideas", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                // The tab highlight is applied after the reset in the else branch, so that reset
                // cannot clear it.
                mTxtIdeas.setTextColor(getResources().getColor(R.color.red));
                mIvIdeas.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                Fragment fragment = new InvestmentIdeasFragment(new InvestmentIdeasFragment.OnDownloadListener() {
                    @Override
                    public void onDownloadClick(DashboardBanner objBanner) {
                        // Only banners whose flag equals "true" (case-insensitive) lead anywhere.
                        // Any other banner click does nothing here.
                        if (objBanner.getIsPDF().equalsIgnoreCase("true")) {
                            String filePath = objBanner.getPDFFilePath();
                            if (filePath != null && !filePath.isEmpty()) {
                                // Built from three parts: the image host, the banner base path and
                                // the banner's own file path.
                                String downloadBannerUrl = NetworkConstants.IMAGE_PATH2GET + NetworkConstants.DashBoardBannerImageBasePath + filePath;
                                // Both read and write storage permissions must already be granted
                                // before the download starts and the URL is kept in mDownloadUrl.
                                // Otherwise permissions are requested under code 2002 and the URL
                                // is not stored.
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Utils.downloadFile(downloadBannerUrl, getActivity(), Boolean.FALSE);
                                    mDownloadUrl = downloadBannerUrl;
                                } else {
                                    requestPermissions(mBannerPermissionsRequired, 2002);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Unable to find download link.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("bannerList", mBannerList);
                bundle.putBoolean("fromDashBoard", false);

                // The ideas screen gets the current banner list, with "fromDashBoard" set to
                // false.
                fragment.setArguments(bundle);
                addFragment(fragment);
                break;
            case R.id.llPacks:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Packs", "Packs", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                mTxtPacks.setTextColor(getResources().getColor(R.color.red));
                mIvPacks.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                Fragment InverstmentPacksFragment = new InverstmentPacksFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("from", "dashboard");
                InverstmentPacksFragment.setArguments(bundle1);
                addFragment(InverstmentPacksFragment);
                break;
            case R.id.llTrans:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Transactions", "Transactions", mUserPref);
                if (isCircularMenuOn) {
                    closeFABMenu();
                } else {
                    resetTabColors();
                }
                mTxtTrans.setTextColor(getResources().getColor(R.color.red));
                mIvTrans.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));
                // Both lists must hold at least one entry at this point, because get(0) on an
                // empty ArrayList throws IndexOutOfBoundsException.
                Fragment transactionsFragment = TransactionsFragment.newInstance(top5TransactionList, allTransactionList.get(0), inProgressAllTransactions.get(0));
                addFragment(transactionsFragment);
                break;
            case R.id.ivMFBuySell:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Cart", "Cart", mUserPref);
                // The client list is loaded before the UCC choice is made for the selected client.
                getClients();
                showUCCSelectionAsPerSelectedClientAndRecordAvailability();
                break;
            case R.id.ivProfile:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Profile", "Profile", mUserPref);
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.fab1:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Mf-Buy", "Mf-Buy", mUserPref);
                // The screen opens only if the access check for the selected client passes. The
                // menu is closed whether or not it does.
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
                    openNewActivity("mf_buy", "");
                    closeFABMenu();
                } else
                    closeFABMenu();
                break;
            case R.id.fab2:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Mf_Sip", "Mf_Sip", mUserPref);
                // This uses the same product code and log tag as the buy button. Only the
                // destination screen differs.
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "8", fragmentManager, "MFInvestNow")) {
                    openNewActivity("mf_xsip", "");
                    closeFABMenu();
                } else
                    closeFABMenu();

                break;
            case R.id.fab3:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_FD", "FD", mUserPref);
                if (Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDInvestNow")) {
                    openNewActivity("FD", "");
                }
                closeFABMenu();
                break;
            case R.id.fab4:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Ipo", "Ipo", mUserPref);
                // Unlike the MF and FD buttons, IPO opens without an access check.
                openNewActivity("IPO", "");
                closeFABMenu();
                break;
            case R.id.fab5:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Other_Product", "Other_Product", mUserPref);
                // The menu is closed before the branch, so it is shut whether the dialog or the
                // fragment follows.
                closeFABMenu();
                String clientType = Utils.checkAccess(selectedClient);
                // An empty IfdDetail is used when the list is null, empty, or starts with null.
                // The message below then takes whatever its getters return.
                IfdDetail ifdDetail = new IfdDetail();
                if (ifdDetails != null && ifdDetails.size() > 0) {
                    if (ifdDetails.get(0) != null)
                        ifdDetail = ifdDetails.get(0);
                }
                // Clients without a UCC get a dialog with their contact's name, email and mobile.
                // Everyone else opens the other-products fragment.
                if ((clientType.equalsIgnoreCase("NO_UCC"))) {
                    otherProductDialog = OtherProductDialogFragment.newInstance("Currently, You do not have UCC. Kindly contact your " + ifdDetail.getIFDNAME() + " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ")  to open your online account.",
                            "OK", "", true, false, true,
                            new Interface_methods.messageDialogButton() {
                                // Both buttons simply dismiss the dialog.
                                @Override
                                public void onClickPositiveButton(View view) {
                                    otherProductDialog.dismiss();
                                }

                                @Override
                                public void onClickNegativeButton(View view) {
                                    otherProductDialog.dismiss();
                                }
                            });
                    otherProductDialog.show(fragmentManager, "fragment_alert_msg");
                } else {
                    Fragment deals = new OtherProductFragment();
                    addFragment(deals);
                }
                break;
            case R.id.ivProfileSel:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Notifications", "Notifications", mUserPref);
                showFamilySelectionWindow();
                break;
            case R.id.fdLayout:
                // The investment value must be a numeric string. Double.parseDouble throws
                // NumberFormatException on non-numeric text and NullPointerException on null. A
                // value above zero opens holdings; zero, negative or no data falls back to the FD
                // access check.
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getFDInv()) > 0) {
                    openNewActivity("FDHolding", "");
                } else {
                    boolean proceed = Utils.checkAccessAndCaptureLogs(getActivity(), selectedClient, amount, "9", fragmentManager, "FDTab");
                    if (proceed) {
                        openNewActivity("FD", "");
                    }
                }
                break;
            case R.id.fiLayout:
                // Unlike FD, a client with no FI holding only gets a log call and no screen opens.
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getFIInv()) > 0) {
                    openNewActivity("FIHolding", "");
                } else {
                    Utils.callLogCaptureAPI(getActivity(), "1", fragmentManager, "FITab");
                }
                break;
            case R.id.mfLayout:
                // With a positive MF value, the container fragment receives the whole dashboard
                // data object.
                if (objDashboardData != null && Double.parseDouble(objDashboardData.getMFInv()) > 0) {
                    Fragment mfsipContainerFragment = MFSIPContainerFragment.newInstance(objDashboardData);
                    addFragment(mfsipContainerFragment);
                } else {
                    Utils.callLogCaptureAPI(getActivity(), "8", fragmentManager, "MFTab");
                }
                break;
            case R.id.llBonds:
                // Each product row follows one pattern. When its flag is set, transactions open
                // filtered by product key. Otherwise an unavailable-product log is sent with that
                // row's code.
                if (isBonds) {
                    openNewActivity("myTransaction", "FI");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "1", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llIPO:
                if (isIPO) {
                    openNewActivity("myTransaction", "IPO");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llFD:
                if (isFD) {
                    openNewActivity("myTransaction", "FD");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "9", fragmentManager, "AllTrxnTotal");
                }
                break;
            // LAS, equity trading (below) and MLD never open a screen from this switch. They only
            // log.
            case R.id.llLAS:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "5", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llEquityTrading:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "7", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llMF:
                // The destination depends on the category label's current text, which the popup
                // below sets. "Total" opens transactions; any other label opens the order book.
                if (mTxtTransCategory.getText().toString().equalsIgnoreCase("Total")) {
                    if (isMF) {
                        openNewActivity("myTransaction", "MF");
                    } else {
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                    }
                } else {
                    if (isMF) {
                        openNewActivity("orderbook_h", "MF");
                    } else {
                        Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "8", fragmentManager, "AllTrxnTotal");
                    }
                }
                break;
            case R.id.llMLD:
                Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "3", fragmentManager, "AllTrxnTotal");
                break;
            case R.id.llPMS:
                if (isPMS) {
                    openNewActivity("myTransaction", "PMS");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "4", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.llSecDebt:
                if (isSecDebt) {
                    openNewActivity("myTransaction", "SD");
                } else {
                    Utils.callLogCaptureForUnavailableProductAPI(getActivity(), "2", fragmentManager, "AllTrxnTotal");
                }
                break;
            case R.id.txtLast5Transactions:
                // The arrow switches to point the way the next tap will go: down after collapsing,
                // up after expanding.
                if (llTransactions.getVisibility() == View.VISIBLE) {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    Common.collapse(llTransactions);
                } else {
                    txtLast5Transactions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    Common.expand(llTransactions);
                }
                break;
            case R.id.txtTransCategory:
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.getMenu().add("Total");
                popup.getMenu().add("In Progress");
                // The listener is attached after show(). It is still in place before any item can
                // be tapped.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The label changes even if the matching list is empty. In that case the
                        // figure views keep their previous values.
                        mTxtTransCategory.setText(item.getTitle());
                        if (item.getTitle().equals("Total")) {
                            if (allTransactionList.size() > 0) {
                                setTotalTransactionViews(allTransactionList.get(0));
                            }
                        } else if (item.getTitle().equals("In Progress")) {
                            if (inProgressAllTransactions.size() > 0) {
                                setInprogressTransactionViews(inProgressAllTransactions.get(0));
                            }
                        }
                        // Returning false means the click is reported as not consumed.
                        return false;
                    }
                });

                break;
            case R.id.flNotification:
                AnalyticsFirebase.setFirebaseMenuClickEvents("Menu_Click", "Menu_Btn", "Menu_Notifications", "Notifications", mUserPref);
                // This cast requires the stored context to be an Activity; any other Context
                // throws ClassCastException.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int swidth = metrics.widthPixels;
                // The popup is given the full display width in pixels.
                Utils.showNotificationPopup(context, mFlNotification, swidth);
                break;
        }
    }

}
