package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.ClientFamilyAccessRightsAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.ClientListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.DashBoardPopup;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;
import java.util.ArrayList;

public class DashboardNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout
        .OnRefreshListener {

    public static boolean isCircularMenuOn = false;
    Context context;
    ArrayList<ClientFamilySelection> clientFamilyList = new ArrayList<>();
    private ImageView mIvPlus;
    private TextView mTxtInvestNow;
    private ImageView mIvMfBuySell;
    private ImageView mIvProfileSel;
    private RelativeLayout mRlFab1, mRlFab4, mRlFab5, mRlFab2;
    private UserPreference mUserPref;
    private LinearLayout mBlurWhiteLayout;
    private PopupWindow mPopupWindow;
    private String mDownloadUrl = "";
    private ClientFamilySelection selectedClient = new ClientFamilySelection();

    private DashBoardPopup mDashBoardPopup;
    private ClientListAdapter clientAdapter;
    private RelativeLayout mRlFab3;
    private ArrayList<OrderBook> orderListForBuySIP = new ArrayList<>();
    private ArrayList<OrderBook> orderListForSellSwitch = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> lstClient = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClients = new ArrayList<>();
    private ArrayList<GroupMemberUCCAccess> selectedClientUCCList = new ArrayList<>();
    private ArrayList<XSIPRegReport> xsipListForBuy = new ArrayList<>();
    private String[] mBannerPermissionsRequired;

    /**
     * Fans the five buttons out above the plus icon in mirrored pairs: Fab1/Fab5 at ±125
     * horizontally and 65 up, Fab2/Fab4 at ±60 and 100 up, and Fab3 straight up 120.
     * View.animate() returns the same animator for a view, so each view's X and Y calls run as one
     * animation.
     */
    private void showFABMenu() {
        mIvPlus.setImageResource(R.drawable.ic_invest_now);
        // Tab colours are reset before Invest Now is tinted red, so it ends up the only
        // highlighted item.
        resetTabColors();
        mBlurWhiteLayout.setVisibility(View.VISIBLE);
        mTxtInvestNow.setTextColor(getResources().getColor(R.color.red));
        mIvPlus.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red));


        // This is a static flag, so it is shared by every instance of this fragment.
        isCircularMenuOn = true;
        mRlFab1.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        mRlFab1.animate().translationX(-getResources().getDimension(R.dimen.standard_125));

        mRlFab3.animate().translationY(-getResources().getDimension(R.dimen.standard_120));

        mRlFab2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        mRlFab2.animate().translationX(-getResources().getDimension(R.dimen.standard_60));

        mRlFab4.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        mRlFab4.animate().translationX(getResources().getDimension(R.dimen.standard_60));

        mRlFab5.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        mRlFab5.animate().translationX(getResources().getDimension(R.dimen.standard_125));
    }

    /**
     * The popup is 300 px narrower than the display, for example 780 px on a 1080 px wide screen.
     * Its top edge sits just below the profile icon, at rect.top plus the icon height.
     */
    private void showFamilySelectionWindow() {
        Rect rect = MainActivity.locateView(mIvProfileSel);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 300;

        LayoutInflater inflater = getLayoutInflater();
        View clientAccessView = inflater.inflate(R.layout.popup_client_access, null);


        mPopupWindow = new PopupWindow(clientAccessView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.showAtLocation(clientAccessView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                rect.width(), rect.top + mIvProfileSel.getHeight());

        RecyclerView clientRv = (RecyclerView) clientAccessView.findViewById(R.id.clientLst);

        ClientFamilyAccessRightsAdapter mFamilyClientAdapter = new ClientFamilyAccessRightsAdapter(getActivity(),
                clientFamilyList, new ClientFamilyAccessRightsAdapter.OnClientFamilyInterface() {
            @Override
            public void onClientFamilySelected(ClientFamilySelection clientFamilySelection) {

                Log.e("Client selected", clientFamilySelection.getClientName());

                // The choice is written to preferences before the list flags are updated and
                // before onRefresh runs, so both happen after the new client is stored.
                clientFamilySelection.setSelected(true);
                selectedClient = clientFamilySelection;
                mUserPref.setDashboardSelectedClientCode(selectedClient.getClientCode());
                mUserPref.setDashboardSelectedClientCoID(selectedClient.getOLYMPUSID());

                mUserPref.setSelectedClient(selectedClient);

                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }
                // mark only the chosen family member as selected
                for (int i = 0; i < clientFamilyList.size(); i++) {
                    ClientFamilySelection client =
                            clientFamilyList.get(i);


                    // OLYMPUSID is compared ignoring case. Every entry with a matching ID is
                    // marked selected and all others are cleared.
                    if (clientFamilySelection.getOLYMPUSID().equalsIgnoreCase(client.getOLYMPUSID())) {
                        client.setSelected(true);
                    } else {

                        client.setSelected(false);
                    }
                    clientFamilyList.set(i, client);

                }

                // Runs last, after the popup has closed and the selection state has been updated.
                onRefresh();
            }
        });

        clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        clientRv.setAdapter(mFamilyClientAdapter);

        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * With all three lists empty there is nothing to pay for, so a toast is shown and the cart
     * icon goes back to its normal state. Otherwise the loading animation starts, and the dialog
     * is built only when testUCCHolder is true.
     */
    private void showPaymentDialog(final String clientCode, boolean testUCCHolder) {
        if (orderListForBuySIP.isEmpty() && xsipListForBuy.isEmpty() && orderListForSellSwitch.isEmpty()) {
            Toast.makeText(getActivity(), "No data to act upon", Toast.LENGTH_LONG).show();
            stopCartAnimation();

        } else {
            startCartAnimation();

            if (testUCCHolder) {

                View dialogView = View.inflate(getActivity(), R.layout.popup_payment, null);
                final Dialog paymentDialog = new Dialog(getActivity());
                paymentDialog.setContentView(dialogView);
                final TextView txtBuy = (TextView) dialogView.findViewById(R.id.txt_mf_buy);
                final TextView txtSell = (TextView) dialogView.findViewById(R.id.txt_mf_sell);
                final View divider = (View) dialogView.findViewById(R.id.divider);
                ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

                // The buy link depends on both buy orders and XSIP records. The divider is hidden
                // as soon as either link is hidden, so it only appears between two visible links.
                if (orderListForBuySIP.isEmpty() && xsipListForBuy.isEmpty()) {
                    txtBuy.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    txtBuy.setVisibility(View.VISIBLE);
                }
                if (orderListForSellSwitch != null && orderListForSellSwitch.isEmpty()) {
                    txtSell.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    txtSell.setVisibility(View.VISIBLE);
                }

                txtBuy.setOnClickListener(v -> onBuyLinkClicked(paymentDialog, clientCode, v));
                txtSell.setOnClickListener(v -> {
                    onSellLinkClicked(paymentDialog, clientCode, v);
                });
                ivClose.setOnClickListener(v -> dismissDialogWithReveal(paymentDialog, dialogView, v));

                paymentDialog.setOnShowListener(dialog -> onDialogDismissed(dialogView, dialog));
                paymentDialog.setOnKeyListener((dialog, keyCode, event) -> onKeyDialog(dialogView, paymentDialog,
                        dialog, keyCode, event));

                // The window fills the screen with a transparent background, so only dialogView's
                // own layout shows.
                paymentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                paymentDialog.show();
            }
        }
    }

    /**
     * Both order lists are emptied before the picker opens, so records from an earlier selection
     * are not carried into the next one.
     */
    private void showUCCSelection() {

        if (orderListForBuySIP != null && !orderListForBuySIP.isEmpty()) {
            orderListForBuySIP.clear();
        }
        if (orderListForSellSwitch != null && !orderListForSellSwitch.isEmpty()) {
            orderListForSellSwitch.clear();
        }

        int selectedPosition = -1;

        LayoutInflater inflater = getLayoutInflater();
        View clientView = inflater.inflate(R.layout.popup_client, null);

        mPopupWindow = new PopupWindow(clientView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        Rect rect = MainActivity.locateView(mIvMfBuySell);
        mPopupWindow.showAtLocation(clientView, Gravity.TOP | Gravity.RIGHT, rect.right,
                rect.top + mIvMfBuySell.getHeight());

        RecyclerView clientRv = (RecyclerView) clientView.findViewById(R.id.clientLst);
        ImageView imgCheck = (ImageView) clientView.findViewById(R.id.imgCheck);

        clientAdapter = new ClientListAdapter(lstClient, getActivity(), true);
        // Pre-selects the first entry whose client ID matches the stored dashboard client
        // (case-insensitive) and that has trading access. If nothing matches, selectedPosition
        // stays -1 and is passed to the adapter as is.
        String selectedClient = mUserPref.getDashboardSelectedClientID();
        if (selectedClient != null) {

            for (int cnt = 0; cnt < lstClient.size(); cnt++) {
                if (lstClient.get(cnt).getClientID().equalsIgnoreCase(selectedClient) &&
                        lstClient.get(cnt).isTradingAccess()) {
                    lstClient.get(cnt).setSelected(true);
                    selectedPosition = cnt;
                    break;
                }
            }
            clientAdapter.setSelectedPosition(selectedPosition);
        }

        imgCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedClients = new ArrayList<>();
                // This pass only finds out whether anything is selected; an empty result shows the
                // "select at least one client" message instead of closing the popup.
                for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                    if (clientAdapter.getClients(i).isSelected()) {
                        selectedClients.add(clientAdapter.getClients(i));
                    }
                }
                if (selectedClients.size() != 0) {

                    // Only the first selected entry's UCC is passed on, because the loop breaks
                    // after it.
                    for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                        if (clientAdapter.getClients(i).isSelected()) {
                            selectedClients.add(clientAdapter.getClients(i));
                            setOrderBookData(clientAdapter.getClients(i).getUCC(), true);

                            break;
                        }
                    }
                    mPopupWindow.dismiss();
                } else {
                    MessageDialogDiyaFragment messageDialog = MessageDialogDiyaFragment.newInstance(
                            "Select at least one client to proceed.", new Interface_methods.messageDialog() {
                                @Override
                                public void onDone() {
                                }
                            });
                    messageDialog.show(getFragmentManager(), "alert");
                }

            }
        });


        clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        clientRv.setAdapter(clientAdapter);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Shows the picker only for selected UCCs that have at least one pending record. With no match
     * a toast is shown, with exactly one the payment dialog opens directly, and with more than one
     * the user chooses from a popup.
     */
    private void showUCCSelectionAsPerSelectedClientAndRecordAvailability() {
        ArrayList<GroupMemberUCCAccess> selectedUCCwithRequestedRecordsList = new ArrayList<>();

        for (GroupMemberUCCAccess groupMemberUCCAccess : selectedClientUCCList) {
            // Buy orders take precedence: the XSIP list is checked only when the buy order list is
            // empty, while sell/switch records are always checked as well.
            if (orderListForBuySIP != null && !orderListForBuySIP.isEmpty()) {
                for (OrderBook orderBookData :
                        orderListForBuySIP) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        // The contains check keeps each UCC in the list once, even when it owns
                        // several records across the lists.
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }
            } else if (xsipListForBuy != null && !xsipListForBuy.isEmpty()) {
                for (XSIPRegReport orderBookData :
                        xsipListForBuy) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }

            }

            if (orderListForSellSwitch != null && !orderListForSellSwitch.isEmpty()) {
                for (OrderBook orderBookData :
                        orderListForSellSwitch) {
                    if (orderBookData.getClientCode().equals(groupMemberUCCAccess.getUCC())) {
                        if (!selectedUCCwithRequestedRecordsList.contains(groupMemberUCCAccess)) {
                            selectedUCCwithRequestedRecordsList.add(groupMemberUCCAccess);
                        }
                    }
                }
            }

        }
        if (!selectedUCCwithRequestedRecordsList.isEmpty()) {
            if (selectedUCCwithRequestedRecordsList.size() > 1) {

                int selectedPosition = -1;
                LayoutInflater inflater = getLayoutInflater();
                View clientView = inflater.inflate(R.layout.popup_client, null);

                mPopupWindow = new PopupWindow(clientView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                Rect rect = MainActivity.locateView(mIvMfBuySell);
                mPopupWindow.showAtLocation(clientView, Gravity.TOP | Gravity.RIGHT, rect.right,
                        rect.top + mIvMfBuySell.getHeight());

                RecyclerView clientRv = (RecyclerView) clientView.findViewById(R.id.clientLst);
                ImageView imgCheck = (ImageView) clientView.findViewById(R.id.imgCheck);

                clientAdapter = new ClientListAdapter(selectedUCCwithRequestedRecordsList, getActivity(), true);
                String selectedClient = mUserPref.getDashboardSelectedClientID();
                if (selectedClient != null) {

                    for (int cnt = 0; cnt < selectedUCCwithRequestedRecordsList.size(); cnt++) {
                        if (selectedUCCwithRequestedRecordsList.get(cnt).getClientID().equalsIgnoreCase(selectedClient)
                        && selectedUCCwithRequestedRecordsList.get(cnt).isTradingAccess()) {
                            selectedUCCwithRequestedRecordsList.get(cnt).setSelected(true);
                            selectedPosition = cnt;
                            break;
                        }
                    }
                    clientAdapter.setSelectedPosition(selectedPosition);
                }

                imgCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedClients = new ArrayList<>();
                        for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                            if (clientAdapter.getClients(i).isSelected()) {
                                selectedClients.add(clientAdapter.getClients(i));
                            }
                        }
                        if (selectedClients.size() != 0) {

                            for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                                if (clientAdapter.getClients(i).isSelected()) {
                                    selectedClients.add(clientAdapter.getClients(i));
                                    setOrderBookData(clientAdapter.getClients(i).getUCC(), true);

                                    break;
                                }
                            }
                            mPopupWindow.dismiss();
                        } else {
                            MessageDialogDiyaFragment messageDialog = MessageDialogDiyaFragment.newInstance(
                                    "Select at least one client to proceed.", new Interface_methods.messageDialog() {
                                        @Override
                                        public void onDone() {
                                        }
                                    });
                            messageDialog.show(getFragmentManager(), "alert");
                        }

                    }
                });


                clientRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                clientRv.setAdapter(clientAdapter);
                mPopupWindow.setOutsideTouchable(false);
            } else {

                // A single matching UCC needs no choice, so the picker is skipped.
                showPaymentDialog(selectedUCCwithRequestedRecordsList.get(0).getUCC(), true);
            }
        } else {
            Toast.makeText(context, getActivity().getResources().getString(R.string.no_pending_transactions), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Grows the icon from 75 to 100 px and pulls it up 20 px with a negative top margin while the
     * loading animation plays. stopCartAnimation restores exactly 75 px and zero margins, so sizes
     * changed here must be mirrored there. The cast needs the icon to sit inside a FrameLayout.
     * All values are raw pixels.
     */
    private void startCartAnimation() {
        mIvMfBuySell.getLayoutParams().height = 100;
        mIvMfBuySell.getLayoutParams().width = 100;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvMfBuySell.getLayoutParams();
        layoutParams.setMargins(0, -20, 0, 0);
        mIvMfBuySell.setLayoutParams(layoutParams);
        mIvMfBuySell.requestLayout();
        Glide.with(this).load(R.drawable.loading).into(mIvMfBuySell);
    }

    private void stopCartAnimation() {
        mIvMfBuySell.getLayoutParams().height = 75;
        mIvMfBuySell.getLayoutParams().width = 75;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvMfBuySell.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mIvMfBuySell.setLayoutParams(layoutParams);
        mIvMfBuySell.requestLayout();
        // Putting the static cart drawable back replaces the loading animation loaded by
        // startCartAnimation.
        mIvMfBuySell.setImageResource(R.drawable.cart);
    }

    /**
     * The URL is the dashboard popup PDF base address followed by the second PDF's file name. If
     * permission has not been granted yet, permissions are requested with code 2002 and nothing is
     * downloaded in this call.
     */
    private void downloadPdf(View view) {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                mDownloadUrl = NetworkConstants.DashBoardPopupPDFUrl + mDashBoardPopup.getPdfFile2Name();
                Utils.downloadFile(mDownloadUrl, getActivity(), false);
            } else {
                requestPermissions(mBannerPermissionsRequired, 2002);
            }
        }
    }

    private void showPdfUnavailableMessage(View view) {
        Toast.makeText(getActivity(), "PDF download option unavailable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless a popup is currently showing, so a repeated tap after dismissal is
     * ignored. Only the first banner (fileCase 1) can lead on to the second, and only when the
     * second has an image name and is flagged visible; every other case goes straight to the cart
     * animation check.
     */
    private void onBannerPopupDismissed(int fileCase, View v) {
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            return;
        }

        mPopupWindow.dismiss();
        if (fileCase != 1 || mDashBoardPopup.getFileName2_960_720().isEmpty() || !mDashBoardPopup.isPopUp2Visible()) {
            callToDetermineCartAnimation();
        } else {
            // The second banner is opened only with a network connection; otherwise the
            // no-connection message is shown and nothing else follows.
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                showBannerPopup(2);
            } else {
                Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getFragmentManager());
            }
        }
    }
}
