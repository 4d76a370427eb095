/*
 * Hosts the dashboard screen. onCreate copies the launch intent's "for", "FROM" and
 * "NOTIFICATION_ID" extras into the arguments of a DashboardNewFragment placed in the container.
 * It then looks up the floating menu button, loads the client list and attaches the listeners. The
 * button can be dragged inside its parent and moves toward the nearest edge when released, while a
 * tap or confirmed single tap opens an AppMenuFragment dialog. Static fields share the button, the
 * selected report clients and a menu-closing callback with other classes, and a back press closes
 * the fragment's circular menu before it leaves the screen.
 */
package com.milevik.clienttradeapp.Activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.CustomView.AppMenuFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.DashBoard.DashboardNewFragment;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;

public class DashboardNewActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, DashboardNewFragment.OnFragmentInteractionListener {

    /**
     * Difference between the button's position and the raw touch point at ACTION_DOWN, added to
     * later raw points so the button keeps the same spot under the finger; e.g. a view at x 200
     * touched at raw x 250 gives -50, so a move to raw x 400 places it at 350.
     */
    float dragOffsetX, dragOffsetY;
    private static final float CLICK_DRAG_TOLERANCE = 10f; // Often, there will be a slight, unintentional, drag when the user taps the FAB, so we need to account for this.
    /**
     * Raw touch point of the last ACTION_DOWN, compared at ACTION_UP against CLICK_DRAG_TOLERANCE
     * to tell a tap from a drag.
     */
    private float downRawX, downRawY;
    /**
     * Static so other classes can reach the floating menu button; it is assigned only in
     * initViews.
     */
    public static ImageView ivAppFabMenu;
    /**
     * Set from outside through setCloseMenuListener; onBackPressed calls it whenever the dashboard
     * fragment reports its circular menu open, so it must be registered by then.
     */
    private static Interface_methods.CloseCircularMenu closeMenuListener;
    /**
     * Shared client list for reports; getReportSelectedClient creates it lazily, while getUCC
     * replaces it with a fresh one-entry list.
     */
    public static ArrayList<GroupMemberUCCAccess> reportSelectedClients;

    String forExtra = "";
    String fromExtra = "";
    String notificationIdExtra="";
    private ArrayList<Group> groups;
    private ClientAppDbHelper dbHelper;
    private GestureDetector gestureDetector;

    /**
     * Never returns null: an empty list is created on first access if getUCC has not run yet.
     */
    public static ArrayList<GroupMemberUCCAccess> getReportSelectedClient() {
        if (reportSelectedClients == null) {
            reportSelectedClients = new ArrayList<>();
        }
        return reportSelectedClients;
    }

    /**
     * Builds a one-entry list in order of priority. First comes the user's group-member access
     * record, when the database has groups and such a record. Next comes the stored UCC row,
     * combined with client code, ID and PAN from preferences. Last comes an entry built only from
     * preferences, with first and last name joined by a space. dbHelper must already be set, which
     * initValues does before calling this.
     */
    private ArrayList<GroupMemberUCCAccess> getUCC() {
        UserPreference Prefs = new UserPreference(DashboardNewActivity.this);
        reportSelectedClients = new ArrayList<>();
        GroupMemberUCCAccess groupMemberUCC = dbHelper.getGroupMemberUCCAccess(Prefs.getUserID());
        groups = dbHelper.getGroupCount();
        if (groups != null && groups.size() > 0 && groupMemberUCC != null) {
            reportSelectedClients.add(groupMemberUCC);
        } else {
            if (dbHelper.getUCC() != null) {
                UCC ucc = dbHelper.getUCC();
                GroupMemberUCCAccess groupMember_UCC = new GroupMemberUCCAccess();
                if (ucc != null) {
                    groupMember_UCC.setClientName(ucc.getName());
                    groupMember_UCC.setClientCode(Prefs.getClientCode());
                    groupMember_UCC.setUCC(ucc.getUCC());
                    groupMember_UCC.setClientID(Prefs.getClientID());
                    groupMember_UCC.setPAN(Prefs.getPan());
                }
                reportSelectedClients.add(groupMember_UCC);
                groupMember_UCC.setSelected(true);
            } else {
                groupMemberUCC = new GroupMemberUCCAccess();
                groupMemberUCC.setClientName(Prefs.getFirstName() + " " + Prefs.getLastName());
                groupMemberUCC.setClientCode(Prefs.getClientCode());
                groupMemberUCC.setUCC(Prefs.getUCC());
                groupMemberUCC.setPAN(Prefs.getPan());
                groupMemberUCC.setClientID(Prefs.getClientID());
                groupMemberUCC.setSelected(true);
                reportSelectedClients.add(groupMemberUCC);
            }

        }
        return reportSelectedClients;
    }

    public static void setCloseMenuListener(Interface_methods.CloseCircularMenu listener) {
        closeMenuListener = listener;
    }

    @Override
    public void onBackPressed() {
        // While the fragment's circular menu is open, back only closes the menu and the activity
        // stays.
        if (DashboardNewFragment.isCircularMenuOn) {
            closeMenuListener.closeMenu();
        } else
            super.onBackPressed();
    }

    /**
     * Replaces whatever is in R.id.container and tags the fragment with its class name; when
     * addToBackStack is true the entry gets the same name, so back returns to the previous
     * fragment.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left); //animation effect
        if (addToBackStack)
            ft.addToBackStack(fragment.getClass().getName());
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public void initListner() {
        ivAppFabMenu.setOnClickListener(this);
        ivAppFabMenu.setOnTouchListener(this);
        // Every touch on the button passes through this detector in onTouch before any drag
        // handling.
        gestureDetector = new GestureDetector(this, new Common.SingleTapConfirm());

    }

    public void initValues() {
        dbHelper = ClientAppDbHelper.getInstance(this);
        // The returned list is discarded; the call matters because it refills the static
        // reportSelectedClients.
        getUCC();
    }

    public void initViews() {
        ivAppFabMenu = (ImageView) findViewById(R.id.ivAppFabMenu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAppFabMenu:
                // Opens the app menu as a dialog; the callback ignores whatever the menu sends
                // back.
                AppMenuFragment alertDialog = AppMenuFragment.newInstance(new AppMenuFragment.OnClickBack() {
                    @Override
                    public void getBackData(Object object, int index) {
                    }
                });
                alertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A confirmed single tap opens the app menu
        if (gestureDetector.onTouchEvent(event)) {
            AppMenuFragment alertDialog = AppMenuFragment.newInstance(new AppMenuFragment.OnClickBack() {
                @Override
                public void getBackData(Object object, int index) {
                }
            });
            alertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
            return true;
        }
        // Events the detector does not consume drive the drag; DOWN and MOVE break out to return
        // true so the view keeps receiving the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("MovableFAB", "ACTION_DOWN");
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragOffsetX = view.getX() - downRawX;
                dragOffsetY = view.getY() - downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();
                // Each axis is clamped to the range from 0 to parent size minus view size; e.g. a
                // parent 1080 wide and a view 120 wide keep newX between 0 and 960. Zero duration
                // makes the button follow the finger at once.
                float newX = event.getRawX() + dragOffsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent
                float newY = event.getRawY() + dragOffsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;
                // Movement under 10 px on both axes counts as a tap, and performClick routes it to
                // onClick; e.g. 6 px right and 4 px down opens the menu, while 12 px right is
                // handled as a drag.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE && view.performClick()) { // A click
                    return true;
                } else { // A drag
                    View parent = (View) view.getParent();
                    float endX = view.getX();
                    float endY = view.getY();
                    // Snap to edge
                    float leftDistance = view.getX() - parent.getLeft();
                    float topDistance = view.getY() - parent.getTop();
                    float rightDistance = parent.getRight() - view.getX();
                    float bottomDistance = parent.getBottom() - view.getY();
                    float smallestHorizontalDistance = Math.min(leftDistance, rightDistance);
                    float smallestVerticalDistance = Math.min(topDistance, bottomDistance);
                    // Chooses the axis whose nearer edge is closer. The button then moves to that
                    // edge with a 15 px margin, while the other coordinate is only pulled in if it
                    // lies within 15 px of its own edges.
                    boolean verticalIsSmallest = smallestHorizontalDistance > smallestVerticalDistance;
                    if (verticalIsSmallest) {
                        // Whether the button sits in the upper or lower half decides between the
                        // top and bottom edge.
                        if (view.getY() > parent.getHeight() / 2) {
                            endY = parent.getBottom() - view.getHeight();
                            endY = Math.min(parent.getHeight() - view.getHeight(), endY);
                            endY = endY - 15;
                        } else {
                            endY = Math.max(0, parent.getTop());
                            endY = endY + 15;
                        }
                        if (view.getX() + parent.getLeft() < 15) {
                            endX = parent.getLeft() + 15;
                        }
                        if (parent.getRight() - view.getX() - view.getWidth() < 15) {
                            endX = parent.getRight() - view.getWidth() - 15;
                        }
                    } else {
                        // E.g. a parent spanning 0 to 1080 and a view 120 wide at x 700: 700
                        // exceeds 540, so endX becomes 1080 - 120 - 15 = 945.
                        if (view.getX() > parent.getWidth() / 2) {
                            endX = Math.max(0, parent.getRight() - view.getWidth());
                            endX = endX - 15;
                        } else {
                            endX = parent.getLeft();
                            endX = Math.min(parent.getWidth() - view.getWidth(), endX);
                            endX = endX + 15;
                        }
                        if (view.getY() + parent.getTop() < 15)
                            endY = parent.getTop() + 15;
                        if (parent.getBottom() - view.getY() - view.getHeight() < 15)
                            endY = parent.getBottom() - view.getHeight() - 15;
                    }
                    // Slides to the chosen position over 400 ms.
                    view.animate()
                            .x(endX)
                            .y(endY)
                            .setDuration(400)
                            .start();
                }
                Log.d("MovableFAB", "ACTION_UP");
                // After a drag, false is returned, so the UP event is not reported as consumed.
                return false;
            default:
                return false;
        }
        return true;
    }

    public DashboardNewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        UserPreference userPreference = new UserPreference(this);
        userPreference.setisdbfieldscleared_for_cipherissue("Y");
        // Only the "for" assignment depends on this check. The FROM branch tests the intent itself
        // and reads NOTIFICATION_ID only when FROM is present, so otherwise both stay empty.
        if (getIntent() != null)
            forExtra = getIntent().getStringExtra("for");
            if(getIntent()!=null&&getIntent().getStringExtra("FROM")!=null) {
                fromExtra = getIntent().getStringExtra("FROM");
                notificationIdExtra = getIntent().getStringExtra("NOTIFICATION_ID");
            }
        Fragment fragment = new DashboardNewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("firstCall", true);
        bundle.putString("for", forExtra);
        bundle.putString("NOTIFICATION_ID", notificationIdExtra);
        bundle.putString("FROM", fromExtra);
        fragment.setArguments(bundle);
        // Added without a back-stack entry, so a back press from the dashboard finishes the
        // activity instead of leaving an empty container.
        addFragment(fragment, false);
        // initViews must come before initListner, which attaches listeners to the button it looks
        // up; initValues sets dbHelper before getUCC uses it.
        initViews();
        initValues();
        initListner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AppController) getApplicationContext()).onActivityResumed(this);
        // Reports this screen to analytics on every resume, not only on creation.
        AnalyticsFirebase.setFirebaseScreens("DashBoard_Screen", getClass().getSimpleName());
    }

}
