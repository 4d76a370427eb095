/*
 * Shows a full-screen loading screen that cycles promotional text and images while sixteen API
 * calls run in parallel and save their responses into the local database. Each call method builds
 * an encrypted request map, attaches its own subscriber that writes to ClientAppDbHelper when the
 * call completes, and returns an Observable that callAllAPIs merges. When the merged run
 * completes, startDashBoardActivity either opens the next screen or, if the access-rights call
 * found no dashboard access, sends a logout record and resets the database through ClearDBTask.
 * The text and image timers run on java.util.Timer threads independently of the network work, and
 * touch views only through runOnUiThread. The fields count, mDisposable, mAlertDialog and
 * isClientAccessEmpty are shared across these paths.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ActiveIPO;
import com.milevik.clienttradeapp.Models.ClientAccess;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.Models.ClientMFSector;
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Models.DistinctAccounts;
import com.milevik.clienttradeapp.Models.DistinctDPID;
import com.milevik.clienttradeapp.Models.FDPDFDetail;
import com.milevik.clienttradeapp.Models.FamilyAccess;
import com.milevik.clienttradeapp.Models.FamilyDetail;
import com.milevik.clienttradeapp.Models.IFDData;
import com.milevik.clienttradeapp.Models.IPOBids;
import com.milevik.clienttradeapp.Models.IPOCategory;
import com.milevik.clienttradeapp.Models.IPOValues;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.NotificationFCM;
import com.milevik.clienttradeapp.Models.RMDetail;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Receiver.ConnectivityCheckReceiver;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the connectivity listener so that a lost connection shows a message, cancels the
 * pending calls held in mDisposable and closes the screen.
 */
public class DataInitializationParallelActivity extends AppCompatActivity implements ConnectivityCheckReceiver.ConnectivityReceiverListener {
    /**
     * Timer periods in milliseconds: IMG_DURATION for the image timers and TXT_DURATION for the
     * text timers. They are static and not final, and each timer reads them when it is scheduled.
     */
    public static int IMG_DURATION = 4000, TXT_DURATION = 2000;
    /**
     * Index shared by all four text timers. Each chain reads entries 0 to 2 and resets this to 0
     * before starting the next chain, so only one text timer should advance it at a time.
     */
    private int count = 0;
    /**
     * Written only in callFHAccessRights and read in startDashBoardActivity. It defaults to false,
     * so the dashboard route is taken unless that call succeeds and reports no dashboard access.
     */
    private boolean isClientAccessEmpty;
    private TextView mDataText;
    ImageView mImgData;
    private ClientAppDbHelper mDbHelper;
    /**
     * Shared by every dialog path. Each new dialog replaces the reference, and each onDone
     * callback dismisses whatever mAlertDialog points to when the button is pressed.
     */
    private MessageDialogDiyaFragment mAlertDialog;
    Animation mDataOpenAnime, mDataCloseAnime;
    /**
     * Target screen name from the launching Intent. It is forwarded unchanged to the next screen
     * and stays "" when no extra was given.
     */
    String goToScreen = "";
    UserPreference userPreference;

    /**
     * Each list holds exactly three captions, matching the count == 3 reset in the text timers.
     */
    private ArrayList<String> mMFDataSet, mFDDataSet, mIPODataSet, mDashBoardDataSet;

    /**
     * Holds the most recent subscription from callMasterApi, the merge in callAllAPIs or
     * callLogApi, whichever subscribed last. Disposing it cancels only that subscription.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView. Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_parallel_data_initialization);
        Intent intent = getIntent();
        userPreference = new UserPreference(this);
        // Writes "Y" into this preference every time the screen is created, before any data is
        // loaded.
        userPreference.setisdbfieldscleared_for_cipherissue("Y");
        // The extra is copied only when present, so goToScreen keeps its "" default otherwise.
        if (null != intent.getStringExtra(Common.INTENT_GO_TO_SCREEN)) {
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        }
        // All view lookups, data lists, timers and network calls start from init, after the layout
        // is set.
        init();
    }

    private void init() {
        AnalyticsFirebase.setFirebaseScreens("Data_Init_Screen", getClass().getSimpleName());
        // Shared database helper built with the application context. Every call method's
        // subscriber writes through this instance.
        mDbHelper = ClientAppDbHelper.getInstance(getApplicationContext());
        // Replaces the UserPreference created in onCreate with one bound to the application
        // context. All later reads in this class use this instance.
        userPreference = new UserPreference(getApplicationContext());
        mDataText = findViewById(R.id.data_txt);
        mImgData = findViewById(R.id.data_img);

        mDataOpenAnime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        mDataCloseAnime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        // Both loaded animations are forced to 1000 ms, so a swap takes one second out of each
        // 4000 ms image period.
        mDataOpenAnime.setDuration(1000);
        mDataCloseAnime.setDuration(1000);

        mMFDataSet = new ArrayList<>();
        mFDDataSet = new ArrayList<>();
        mIPODataSet = new ArrayList<>();
        mDashBoardDataSet = new ArrayList<>();
        mMFDataSet.add("Invest in various mutual funds schemes ");
        mMFDataSet.add("Choose AMC of your choice");
        mMFDataSet.add("Buy/Sell/Transfer your MF units");

        mFDDataSet.add("Select from multiple FD schemes");
        mFDDataSet.add("FD schemes from best of institutions");
        mFDDataSet.add("Get higher interest rate than banks");

        mIPODataSet.add("Get all IPO updates");
        mIPODataSet.add("Bid for IPO in just few clicks");
        mIPODataSet.add("Multiple bids for IPO now possible");

        mDashBoardDataSet.add("Getting MF Summary Data");
        mDashBoardDataSet.add("Getting Product Summary Data");
        mDashBoardDataSet.add("Getting Remaining Data");

        // The calls start before the timers. In the offline branch the timers still run behind the
        // "Please Check Internet Connection." dialog until the user dismisses it and the activity
        // finishes.
        callAllAPIs();
        // Starts the text chain MF, then FD, then IPO, then dashboard. Each timer cancels itself
        // and starts the next after three captions.
        getTxtTimerMF();
        // Starts the image chain. Its first swap comes 1000 ms after this call.
        getImgTimerMF();
    }

    /**
     * Shows the MF image on the first run, then hands off to the FD image timer on the fifth run.
     * The timer itself keeps firing every IMG_DURATION ms afterwards.
     */
    private void getImgTimerMF() {
        // Single-element array so the anonymous classes can change the counter, because captured
        // locals must be effectively final.
        final int[] ticks = {0};
        Timer timer = new Timer();
        // Timer callbacks run on the Timer's own thread, so every view change is posted through
        // runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tick 0 falls at 1000 ms after scheduling. Tick 4 falls at 1000 + 4 *
                        // 4000 = 17000 ms.
                        if (ticks[0] == 0) {
                            // The image is swapped between the close and open animations so the
                            // new drawable appears as the view animates back in.
                            mImgData.startAnimation(mDataCloseAnime);
                            mImgData.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.data_mf));
                            mImgData.startAnimation(mDataOpenAnime);
                        } else if (ticks[0] == 4) {
                            getImgTimerFD();
                        }
                        ticks[0]++;
                    }
                });
            }
        }, 1000, IMG_DURATION);
    }

    /**
     * Swaps to the IPO image on every run, 1000 ms after scheduling and then every IMG_DURATION
     * ms. It has no counter and is never cancelled, so it runs until the process stops it.
     */
    final void getImgTimerIPO() {
        Timer ipoTimer = new Timer();
        ipoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImgData.startAnimation(mDataCloseAnime);
                        mImgData.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.data_ipo));
                        mImgData.startAnimation(mDataOpenAnime);
                    }
                });
            }
        }, 1000, IMG_DURATION);
    }

    /**
     * Schedules the FD image timer on the same 1000 ms delay and IMG_DURATION period as the MF
     * one.
     */
    final void getImgTimerFD() {
        final int[] ticks = {0};
        Timer fdTimer = new Timer();
        fdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ticks[0] == 0) {
                            mImgData.startAnimation(mDataCloseAnime);
                            mImgData.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.data_fd));
                            mImgData.startAnimation(mDataOpenAnime);
                        } else if (ticks[0] == 4) {
                            getImgTimerIPO();
                        }
                    }
                });
            }
        }, 1000, IMG_DURATION);
        // The IPO image timer is also started here directly, right after the FD timer is
        // scheduled, so both run side by side from this point.
        getImgTimerIPO();
    }

    /**
     * Third text chain. A delay of 0 shows the first IPO caption right away when FD hands over,
     * then one caption every TXT_DURATION ms.
     */
    private void getTxtTimerIPO() {
        Timer ipoTimer = new Timer();
        ipoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // count is 0, 1 or 2 here, because the previous chain reset it to 0 and
                        // this chain resets it once it reaches 3.
                        mDataText.setText(mIPODataSet.get(count));
                        count++;
                        // After the third caption the counter is reset before the next chain
                        // starts, so the dashboard timer begins at index 0.
                        if (count == 3) {
                            count = 0;
                            ipoTimer.cancel();
                            getTxtTimerDashBo();
                        }
                    }
                });
            }
        }, 0, TXT_DURATION);
    }

    /**
     * Last text chain. It shows the three loading captions and then cancels itself without
     * starting anything else, so the last caption stays on screen.
     */
    private void getTxtTimerDashBo() {
        Timer dashTimer = new Timer();
        dashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataText.setText(mDashBoardDataSet.get(count));
                        count++;
                        // Reset to 0 so a later chain using count would start from the first
                        // entry.
                        if (count == 3) {
                            count = 0;
                            dashTimer.cancel();
                        }
                    }
                });
            }
        }, 0, TXT_DURATION);
    }

    /**
     * Second text chain, started by the MF chain with no delay.
     */
    private void getTxtTimerFD() {
        Timer fdTimer = new Timer();
        fdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataText.setText(mFDDataSet.get(count));
                        count++;
                        // Hands over to the IPO text timer after the third FD caption.
                        if (count == 3) {
                            count = 0;
                            fdTimer.cancel();
                            getTxtTimerIPO();
                        }
                    }
                });
            }
        }, 0, TXT_DURATION);
    }

    /**
     * First text chain, starting 2000 ms after init. Worked timing: MF captions appear at about 2,
     * 4 and 6 s, FD at about 6, 8 and 10 s, IPO at about 10, 12 and 14 s, and dashboard at about
     * 14, 16 and 18 s. Each hand-off shows the next chain's first caption almost immediately.
     */
    private void getTxtTimerMF() {
        Timer mfTimer = new Timer();
        mfTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataText.setText(mMFDataSet.get(count));
                        count++;
                        // On the third MF caption, count goes 0, then 1, then 2, then 3. It is set
                        // back to 0 here, this timer is cancelled, and FD takes over.
                        if (count == 3) {
                            count = 0;
                            mfTimer.cancel();
                            getTxtTimerFD();
                        }
                    }
                });
            }
        }, 2000, TXT_DURATION);
    }

    /**
     * Checks the network once and then either starts all calls or shows a dialog that closes the
     * activity. Later connection changes are handled by onNetworkConnectionChanged.
     */
    private void callAllAPIs() {
        if (NetworkUtils.isNetworkConnectionAvailable(this)) {
            // Calling each method here already starts that call's own storing subscription, before
            // the merge below subscribes to the returned Observables.
            ArrayList<Observable<MyRetro>> manyParallelCalls = new ArrayList<>();
            // callMasterApi goes first, so its onSubscribe sets mDisposable before the merge's
            // onSubscribe replaces it with the merged subscription.
            manyParallelCalls.add(callMasterApi());
            manyParallelCalls.add(getFDData());
            manyParallelCalls.add(callGetIPODetailsAPI());
            manyParallelCalls.add(getDashboardData());
            manyParallelCalls.add(callClientAllTXNViewAPI());
            manyParallelCalls.add(callMFSipTransactionsApi());
            manyParallelCalls.add(callMFCalendarApi());
            manyParallelCalls.add(callMF_AMC_Api());
            manyParallelCalls.add(callMF_AssetClass_Api());
            manyParallelCalls.add(callMF_AssetCat_Api());
            manyParallelCalls.add(callMF_Rating_Api());
            manyParallelCalls.add(callMF_Sector_Api());
            manyParallelCalls.add(callMF_Security_Api());
            manyParallelCalls.add(callProfileApi());
            // Of the sixteen entries, only this one returns a chain with its database writes built
            // in through doOnEach. Because of that, those writes happen inside the merged
            // subscription, before the merge completes.
            manyParallelCalls.add(callFHAccessRights());
            manyParallelCalls.add(callGetNotificationAPI());

            // Runs all calls in parallel and moves on once every one has completed
            Observable
                    .merge(manyParallelCalls)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<MyRetro>() {
                        // From here on, mDisposable refers to the merged subscription. Disposing
                        // it stops every call still pending in the merge.
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(MyRetro data) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("Error", "Universal observer");
                            // This observer already runs on the main thread, so runOnUiThread runs
                            // the block at once rather than queueing it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both branches show the error message. When the device is
                                    // offline, a toast is added as well.
                                    if (NetworkUtils.isNetworkConnectionAvailable(DataInitializationParallelActivity.this)) {
                                        mAlertDialog = MessageDialogDiyaFragment.newInstance(e.getMessage(), new Interface_methods.messageDialog() {
                                            @Override
                                            public void onDone() {
                                                mAlertDialog.dismiss();
                                            }
                                        });
                                        mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                                        if (null != mDisposable && !mDisposable.isDisposed()) {
                                            mDisposable.dispose();
                                        }
                                    } else {
                                        mAlertDialog = MessageDialogDiyaFragment.newInstance(e.getMessage(), new Interface_methods.messageDialog() {
                                            @Override
                                            public void onDone() {
                                                mAlertDialog.dismiss();
                                            }
                                        });
                                        mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                                        Toast.makeText(DataInitializationParallelActivity.this, "Your internet connection lost.", Toast.LENGTH_SHORT).show();
                                        Log.e(">>>", ">>Dis Connected");
                                        if (null != mDisposable && !mDisposable.isDisposed()) {
                                            // cancel current API calls
                                            mDisposable.dispose();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            Log.e("Completed", "Universal observer");
                            startDashBoardActivity();
                        }
                    });
        } else {
            // With no connection at start, nothing is requested. Pressing the dialog button closes
            // this activity.
            mAlertDialog = MessageDialogDiyaFragment.newInstance("Please Check Internet Connection.", new Interface_methods.messageDialog() {
                @Override
                public void onDone() {
                    mAlertDialog.dismiss();
                    finish();
                }
            });
            mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    /**
     * Requests the default dashboard. ClientID, Flag and Source are each encrypted and
     * Base64-encoded by EncryptionDecryption before they are put in the map.
     */
    private Observable<MyRetro> getDashboardData() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Flag", encDec.encryptAsBase64(""));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));

        // Logs the encrypted forms of the Flag and Source values only.
        Utils.showLog("Flag", encDec.encryptAsBase64(""));
        Utils.showLog("Source", encDec.encryptAsBase64("Mobile"));

        // Each call builds its own Retrofit instance through getRetrofitInstance, so the interface
        // returns an Observable through the RxJava2 adapter.
        InterfaceMethodsParallel.getDefaultDashboard reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.getDefaultDashboard.class);
        Observable<MyRetro> allData = reqInterface.getDefaultDashboardData(reqObj);
        // The holder starts as a fresh MyRetro rather than null, so the null check in onComplete
        // passes even if onNext never ran. Any exception from reading its fields lands in the
        // catch block.
        MyRetro[] responseHolder = {new MyRetro()};
        // The database writes happen in this subscriber. The same Observable is returned and
        // subscribed again by the merge in callAllAPIs, which uses it only to know when every call
        // has finished. onNext keeps the response and onComplete writes it, so nothing is stored
        // when the call ends in an error. Most of the other call methods below follow this same pattern.
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Dashboard Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Dashboard Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                // The server's status field is compared case-insensitively with
                                // "s". Any other value is logged as a failure and nothing is
                                // written.
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    // Each of the three sections is stored only when present. A
                                    // missing section is skipped without affecting the others.
                                    if (data.getData().getOtherProduct() != null) {
                                        mDbHelper.addOtherProduct(data.getData().getOtherProduct());
                                    }
                                    if (data.getData().getDefaultDashboardList() != null) {
                                        mDbHelper.insertDefaultDashboard(data.getData().getDefaultDashboardList());
                                    }
                                    if (data.getData().getDashboardDataList() != null) {
                                        mDbHelper.insertDashboardData(data.getData().getDashboardDataList());
                                    }
                                } else {
                                    Log.e("Dashboard Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Dashboard Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Requests the SIP calendar. The client id goes under the key CLIENTID here, while most other
     * calls use ClientID.
     */
    private Observable<MyRetro> callMFCalendarApi() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();

        reqObj.put("CLIENTID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        InterfaceMethodsParallel.GetMFSIPCalendar reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSIPCalendar.class);
        Observable<MyRetro> allData = reqInterface.getMFSipCalendarData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_CALENDAR Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_CALENDAR Api");

                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFCalendar> clientMFCalendarView = data.getData().getClientMFCalendarView();
                                    // An empty calendar list is treated like a missing one, so the
                                    // insert is called only with at least one entry.
                                    if (clientMFCalendarView != null && !clientMFCalendarView.isEmpty()) {
                                        mDbHelper.insert_MF_Calendar(clientMFCalendarView);
                                    }
                                } else {
                                    Log.e("MF_CALENDAR Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_CALENDAR Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                })
        ;

        return allData;
    }

    /**
     * Requests SIP transactions with the same CLIENTID and Source request shape as the calendar
     * call.
     */
    private Observable<MyRetro> callMFSipTransactionsApi() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();

        reqObj.put("CLIENTID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        InterfaceMethodsParallel.GetMFSIPTrans reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSIPTrans.class);
        Observable<MyRetro> allData = reqInterface.getMFSipTrans(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_SIP Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_SIP Api");

                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFSipTxn> clientMFSipTxnView = data.getData().getClientMFSipTxnView();
                                    // The insert runs only for a non-null list with at least one
                                    // element.
                                    if (clientMFSipTxnView != null && clientMFSipTxnView.size() > 0) {
                                        mDbHelper.insert_MF_Sip_Transaction(clientMFSipTxnView);
                                    }
                                } else {
                                    Log.e("MF_SIP Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_SIP Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests IPO details. The ClientID key carries the user id from getUserID, together with the
     * stored token and IMEI, each encrypted.
     */
    private Observable<MyRetro> callGetIPODetailsAPI() {
        String imeiNo = userPreference.getImei();
        String token = userPreference.getToken();
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getUserID()));
        reqObj.put("TokenID", encDec.encryptAsBase64(token));
        reqObj.put("IMEI", encDec.encryptAsBase64(imeiNo));

        InterfaceMethodsParallel.getIPOData reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.getIPOData.class);
        Observable<MyRetro> allData = reqInterface.getIPODetails(reqObj);
        // Logs only the key names of the request, not the encrypted values.
        Log.e("IPo Detail", "=>" + reqObj.keySet());
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "IPO_Details Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "IPO_Details Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                // Six IPO-related lists are read from one response. Each one goes
                                // to its own insert method and only when non-null and non-empty,
                                // so one empty list does not stop the others.
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ActiveIPO> activeIPOList = data.getData().getActiveIPOList();
                                    if (activeIPOList != null && activeIPOList.size() > 0)
                                        mDbHelper.insertDataInActiveIPO(activeIPOList);
                                    ArrayList<IPOCategory> ipoCategoryList = data.getData().getIpoCategoryList();
                                    if (ipoCategoryList != null && ipoCategoryList.size() > 0)
                                        mDbHelper.insertDataInIPOCategory(ipoCategoryList);
                                    ArrayList<IPOValues> ipoValuesList = data.getData().getIpoValuesList();
                                    if (ipoValuesList != null && ipoValuesList.size() > 0)
                                        mDbHelper.insertDataInIPOValues(ipoValuesList);
                                    ArrayList<IPOBids> ipoBidList = data.getData().getIpoBidList();
                                    if (ipoBidList != null && ipoBidList.size() > 0)
                                        mDbHelper.insertDataInIPOBids(ipoBidList);
                                    ArrayList<DistinctDPID> dpIdList = data.getData().getDpIdList();
                                    if (dpIdList != null && dpIdList.size() > 0)
                                        mDbHelper.insertDataInDistinctDPId(dpIdList);
                                    ArrayList<DistinctAccounts> accountList = data.getData().getAccountList();
                                    if (accountList != null && accountList.size() > 0)
                                        mDbHelper.insertDataInDistinctAccount(accountList);
                                } else {
                                    Log.e("IPO_Details Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("IPO_Details Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Requests FD data with client id, token and IMEI. On success it stores the active FD records
     * and the FD rates when each is present.
     */
    private Observable<MyRetro> getFDData() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("TokenID", encDec.encryptAsBase64(userPreference.getToken()));
        reqObj.put("IMEI", encDec.encryptAsBase64(userPreference.getImei()));
        InterfaceMethodsParallel.getFDDetails reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.getFDDetails.class);
        Observable<MyRetro> allData = reqInterface.getFDData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "FD Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "FD Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                // Active FDs and FD rates are checked separately, so either can be
                                // stored without the other.
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    if (data.getData().getActiveFD() != null) {
                                        mDbHelper.addActiveFD(data.getData().getActiveFD());
                                    }
                                    if (data.getData().getFDRates() != null) {
                                        mDbHelper.addFDRates(data.getData().getFDRates());
                                    }
                                } else {
                                    Log.e("FD Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("FD Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Requests the MF AMC list with Flag "OTHERS". The same Flag value is used by the asset class,
     * asset category, rating, sector and security calls.
     */
    private Observable<MyRetro> callMF_AMC_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        // Logs the encrypted Flag and Source values.
        Utils.showLog("Flag", encDec.encryptAsBase64("OTHERS"));
        Utils.showLog("Source", encDec.encryptAsBase64("Mobile"));
        InterfaceMethodsParallel.GetMFAMCReport reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFAMCReport.class);
        Observable<MyRetro> allData = reqInterface.getMfAmcData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_AMC Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_AMC Api");

                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAMC> clientMFAMC = data.getData().getClientMFAMC();
                                    // Only a non-null, non-empty AMC list is written.
                                    if (clientMFAMC != null && !clientMFAMC.isEmpty()) {
                                        mDbHelper.insert_MF_AMC_Details(clientMFAMC);
                                    }
                                } else {
                                    Log.e("MF_AMC Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests MF asset categories with AssetClass "0" added to the usual ClientID, Flag and
     * Source fields.
     */
    private Observable<MyRetro> callMF_AssetCat_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(String.valueOf(userPreference.getClientID())));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        reqObj.put("AssetClass", encDec.encryptAsBase64("0"));
        // Logs the whole request map, whose values are already encrypted at this point.
        Utils.showLog("callMF_AssetCat_Api", reqObj.toString());
        InterfaceMethodsParallel.GetMFSipAssetCategoryData reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSipAssetCategoryData.class);

        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_ASSET_CAT Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_ASSET_CAT Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAssetCategory> clientMFAssetCategory = data.getData().getClientMFAssetCategory();
                                    // Only a non-null, non-empty category list is written.
                                    if (clientMFAssetCategory != null && !clientMFAssetCategory.isEmpty()) {
                                        mDbHelper.insert_MF_AssetCat_Details(clientMFAssetCategory);
                                    }
                                } else {
                                    Log.e("MF_ASSET_CAT Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_ASSET_CAT Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Requests MF asset classes. It has no AssetClass field, unlike the category, sector and
     * security calls.
     */
    private Observable<MyRetro> callMF_AssetClass_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));

        InterfaceMethodsParallel.GetMFAssetClassData reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFAssetClassData.class);
        Observable<MyRetro> allData = reqInterface.getAssetClassData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_ASSET_CLASS Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_ASSET_CLASS Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFAssetClass> clientMFAssetClass = data.getData().getClientMFAssetClass();
                                    // Only a non-null, non-empty asset class list is written.
                                    if (clientMFAssetClass != null && !clientMFAssetClass.isEmpty()) {
                                        mDbHelper.insert_MF_AssetClass_Details(clientMFAssetClass);
                                    }
                                } else {
                                    Log.e("MF_ASSET_CLASS Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_ASSET_CLASS Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests MF scheme ratings with Rating "0", built from the int 0 through String.valueOf.
     */
    private Observable<MyRetro> callMF_Rating_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        reqObj.put("Rating", encDec.encryptAsBase64(String.valueOf(0)));
        Utils.showLog("callMF_Rating_Api", reqObj.toString());
        InterfaceMethodsParallel.GetMFRatingData reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFRatingData.class);

        Observable<MyRetro> allData = reqInterface.getRatingData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_RATING Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_RATING Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFRating> clientMFSchemeRating = data.getData().getClientMFSchemeRating();
                                    // The rating list is written only when it has at least one
                                    // entry.
                                    if (clientMFSchemeRating != null && clientMFSchemeRating.size() > 0) {
                                        mDbHelper.insert_MF_Rating_Details(clientMFSchemeRating);
                                    }
                                } else {
                                    Log.e("MF_RATING Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_RATING Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                })
        ;
        return allData;
    }

    /**
     * Requests MF sector data with the same four fields as the asset category call, and sends it
     * through a different interface.
     */
    private Observable<MyRetro> callMF_Sector_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(String.valueOf(userPreference.getClientID())));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        reqObj.put("AssetClass", encDec.encryptAsBase64("0"));
        Utils.showLog("callMF_Sector_Api", reqObj.toString());

        InterfaceMethodsParallel.GetMFSectorData reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetMFSectorData.class);
        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_SECTOR Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_SECTOR Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFSector> clientMFSector = data.getData().getClientMFSector();
                                    // The sector list is written only when it has at least one
                                    // entry.
                                    if (clientMFSector != null && clientMFSector.size() > 0) {
                                        mDbHelper.insert_MF_Sector(clientMFSector);
                                    }
                                } else {
                                    Log.e("MF_SECTOR Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_SECTOR Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests MF security data with the same four request fields as the sector call.
     */
    private Observable<MyRetro> callMF_Security_Api() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(String.valueOf(userPreference.getClientID())));
        reqObj.put("Flag", encDec.encryptAsBase64("OTHERS"));
        reqObj.put("Source", encDec.encryptAsBase64("Mobile"));
        reqObj.put("AssetClass", encDec.encryptAsBase64("0"));
        Utils.showLog("callMF_Security_Api", reqObj.toString());
        // Same InterfaceMethodsParallel nested type as the other calls, written here with its
        // fully qualified name.
        com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel.GetMFSecurityData reqInterface = getRetrofitInstance().create(com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel.GetMFSecurityData.class);

        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);

        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "MF_SECURITY Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "MF_SECURITY Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientMFSecurity> clientMFSecurity = data.getData().getClientMFSecurity();
                                    // The security list is written only when it has at least one
                                    // entry.
                                    if (clientMFSecurity != null && clientMFSecurity.size() > 0) {
                                        mDbHelper.insert_MF_Security(clientMFSecurity);
                                    }
                                } else {
                                    Log.e("MF_SECURITY Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MF_SECURITY Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests the client's transaction views. The ClientID key carries the user id, and Source is
     * "Android" rather than the "Mobile" sent by most other calls.
     */
    private Observable<MyRetro> callClientAllTXNViewAPI() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getUserID()));
        reqObj.put("Flag", encDec.encryptAsBase64(""));
        reqObj.put("Source", encDec.encryptAsBase64("Android"));
        InterfaceMethodsParallel.getClientAllTXNView reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.getClientAllTXNView.class);

        Observable<MyRetro> allData = reqInterface.getClientAllTXNViewData(reqObj);

        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Client Transx Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Client Transx Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<TotalAllTrnView> totalAllTrnViewList = data.getData().getTotalAllTrnViewList();
                                    // The three transaction lists are checked only for null, so an
                                    // empty list is still passed to its insert method.
                                    if (totalAllTrnViewList != null) {
                                        mDbHelper.insertTotalAllTransactions(totalAllTrnViewList);
                                    }

                                    ArrayList<Top5Transaction> top5TransactionList = data.getData().getTop5TransactionList();
                                    if (top5TransactionList != null) {
                                        mDbHelper.insertTop5Transactions(top5TransactionList);
                                    }

                                    ArrayList<InpreogressAllTrnView> inpreogressAllTrnViewList = data.getData().getInpreogressAllTrnViewList();
                                    if (inpreogressAllTrnViewList != null) {
                                        mDbHelper.insertInProgressAllTransactions(inpreogressAllTrnViewList);
                                    }
                                } else {
                                    Log.e("Client Transx Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Client Transx Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return allData;
    }

    /**
     * Requests family and client access rights. The merged run depends on this call to decide
     * whether the dashboard may open.
     */
    private Observable<MyRetro> callFHAccessRights() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        Log.e("ClientID", userPreference.getClientID());
        // Puts the same key again with the same value, so the map still holds one ClientID entry.
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));

        InterfaceMethodsParallel.FHAccessDetailsInterface reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.FHAccessDetailsInterface.class);
        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        // Unlike the other call methods, the observer is attached with doOnEach and the resulting
        // chain is returned. The merge therefore runs these callbacks, and onComplete below sets
        // isClientAccessEmpty before the merged onComplete calls startDashBoardActivity. doOnEach
        // forwards only onNext, onError and onComplete to this observer, so its onSubscribe is not
        // called.
        Observable<MyRetro> accessData = allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .doOnEach(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "FHAccess Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "FHAccess Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<ClientAccess> clientAccesList = data.getData().getClientAcces();
                                    ArrayList<FamilyAccess> familyAccessList = data.getData().getFamilyAccess();
                                    // Access is granted only when the list has a non-null first
                                    // entry whose SHOW_DASHBAORD is 1. For example, a first entry
                                    // with 0 sets isClientAccessEmpty to true and leads to the
                                    // logout path. A status other than "s" leaves the flag false.
                                    if (clientAccesList != null && !clientAccesList.isEmpty()
                                            && clientAccesList.get(0) != null
                                            && clientAccesList.get(0).getSHOW_DASHBAORD() == 1) {
                                        mDbHelper.insertClientAccessDetails(clientAccesList);
                                        isClientAccessEmpty = false;
                                    } else {
                                        isClientAccessEmpty = true;
                                    }
                                    // Family access rows are stored whether or not client access
                                    // was granted.
                                    if (familyAccessList != null) {
                                        mDbHelper.insertFamilyAccessDetails(familyAccessList);
                                    }
                                } else {
                                    Log.e("FHAccess Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("FHAccess Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });
        return accessData;
    }

    /**
     * Requests profile details: IFD, RM and family entries. Each is stored when its list is
     * non-null.
     */
    private Observable<MyRetro> callProfileApi() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();

        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));
        InterfaceMethodsParallel.ProfileDetailsInterface reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.ProfileDetailsInterface.class);
        // Logs the encrypted client id.
        Log.e("ClientID", encDec.encryptAsBase64(userPreference.getClientID()));

        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);

        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Profile Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Profile Api");
                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    ArrayList<IfdDetail> ifdResultList = data.getData().getIfdDetail();
                                    ArrayList<RMDetail> rmResultList = data.getData().getRMDetail();
                                    ArrayList<FamilyDetail> familyFHResultList = data.getData().getFamilyDetail();
                                    if (ifdResultList != null) {
                                        mDbHelper.insertIFDDetails(ifdResultList);
                                    }
                                    if (rmResultList != null) {
                                        mDbHelper.insertRMDetails(rmResultList);
                                    }
                                    if (familyFHResultList != null) {
                                        mDbHelper.insertFamilyDetails(familyFHResultList);
                                    }
                                } else {
                                    Log.e("Profile Api", "Failed");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Profile Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                })
        ;
        return allData;
    }

    /**
     * Sends the device and app details along with user id, token and IMEI. On success it fills
     * many master tables and copies terms, IFD code and server version data into UserPreference.
     */
    private Observable<MyRetro> callMasterApi() {
        String appVersion = "";
        String osVer = "";
        String device = "";
        // If getPackageInfo throws, all three values stay "" because it is the first call in the
        // block, and the request is still sent with empty strings.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            osVer = String.valueOf(android.os.Build.VERSION.SDK_INT);
            device = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("UserID", encDec.encryptAsBase64(userPreference.getUserID()));
        reqObj.put("TokenID", encDec.encryptAsBase64(userPreference.getToken()));
        reqObj.put("IMEI", encDec.encryptAsBase64(userPreference.getImei()));
        reqObj.put("DeviceType", encDec.encryptAsBase64("ANDROID"));
        reqObj.put("App_Version", encDec.encryptAsBase64(appVersion));
        reqObj.put("OSVersion", encDec.encryptAsBase64(osVer));
        reqObj.put("Device", encDec.encryptAsBase64(device));
        InterfaceMethodsParallel.APIInterface reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.APIInterface.class);
        Observable<MyRetro> allData = reqInterface.getAllData(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        // This chain has no map step and sets mDisposable in its own onSubscribe. That happens
        // before callAllAPIs subscribes the merge, which then replaces the value.
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Master Api");
                        if (null != mDisposable && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (NetworkUtils.isNetworkConnectionAvailable(DataInitializationParallelActivity.this)) {
                                    mAlertDialog = MessageDialogDiyaFragment.newInstance(e.getMessage(), new Interface_methods.messageDialog() {
                                        @Override
                                        public void onDone() {
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                    mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                                } else {
                                    mAlertDialog = MessageDialogDiyaFragment.newInstance(e.getMessage(), new Interface_methods.messageDialog() {
                                        @Override
                                        public void onDone() {
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                    mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                                    Toast.makeText(DataInitializationParallelActivity.this, "Your internet connection lost.", Toast.LENGTH_SHORT).show();
                                    Log.e(">>>", ">>Dis Connected");
                                    if (null != mDisposable && !mDisposable.isDisposed()) {
                                        // cancel current API calls
                                        mDisposable.dispose();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Master Api");
                        try {
                            // The holder is read without a null check. Any exception from reading
                            // it is caught by the outer catch and logged as a failure.
                            MyRetro data = responseHolder[0];
                            if (data.getMyStatus().equalsIgnoreCase("s")) {
                                Log.e("Api after success", data.getMyStatus());
                                // Each master section is written only when present, in this order.
                                // An exception in one insert skips all later ones through the
                                // outer catch.
                                if (data.getData().getAMC() != null) {
                                    mDbHelper.addAMC(data.getData().getAMC());
                                }
                                if (data.getData().getCategory() != null) {
                                    mDbHelper.addCategory(data.getData().getCategory());
                                }
                                if (data.getData().getOptions() != null) {
                                    mDbHelper.addOption(data.getData().getOptions());
                                }
                                if (data.getData().getUCC() != null) {
                                    mDbHelper.addUCC(data.getData().getUCC());
                                }
                                if (data.getData().getGroup() != null) {
                                    mDbHelper.addGroup(data.getData().getGroup());
                                }
                                if (data.getData().getGroupMembers() != null) {
                                    mDbHelper.addGroupMembers(data.getData().getGroupMembers());
                                }
                                if (data.getData().getGroupMemberUCCAccess() != null) {
                                    mDbHelper.addGroupMembersUCC(data.getData().getGroupMemberUCCAccess());
                                }
                                // FD and FI maturity rows go through the same addReportData
                                // method, told apart by the tag passed as the second argument.
                                if (data.getData().getFDMaturity() != null) {
                                    mDbHelper.addReportData(data.getData().getFDMaturity(), "FD_MATURITY");
                                }
                                if (data.getData().getFIMaturity() != null) {
                                    mDbHelper.addReportData(data.getData().getFIMaturity(), "FI_MATURITY");
                                }
                                if (data.getData().getFDAccountDetails() != null) {
                                    mDbHelper.addFDAccountDetails(data.getData().getFDAccountDetails());
                                }

                                // Only the first FDPDFDetail entry is used. Its terms and
                                // declaration texts are copied into UserPreference.
                                if (data.getData().getFDPDFDetail() != null && data.getData().getFDPDFDetail().size() > 0) {
                                    FDPDFDetail fdPDFDetail = data.getData().getFDPDFDetail().get(0);
                                    userPreference.setJMTerms(fdPDFDetail.getJMTnC());
                                    userPreference.setMahindraTerms(fdPDFDetail.getMnMTnC());
                                    userPreference.setMahindraDeclaration(fdPDFDetail.getMahindraDeclaration());
                                    userPreference.setBajajJMTerms(fdPDFDetail.getBajaJMTnC());
                                    userPreference.setBajajTerms(fdPDFDetail.getBajajTnC());
                                    userPreference.setBajajDeclaration(fdPDFDetail.getBajajDeclaration());
                                }
                                // Only the first IFDData entry is used, and only its IFD code is
                                // kept.
                                if (data.getData().getIFDData() != null && data.getData().getIFDData().size() > 0) {
                                    IFDData ifdData = data.getData().getIFDData().get(0);
                                    userPreference.setIFDCode(ifdData.getIFDCode());
                                }
                                // Wrapped separately so a failure while storing version data does
                                // not affect the table writes that came before it.
                                try {
                                    // startDashBoardActivity later reads this value and compares
                                    // it with the installed version code to choose the next
                                    // screen.
                                    userPreference.setServerAPPVersion(data.getAndroidversion());
                                    userPreference.setAPPVerExpDate(data.getVersionExpDate());
                                    userPreference.setMSGofFixes(data.getMessageOfFixes());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e("Master Api", "Failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Master Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Requests stored notifications with the user id under ClientID, and adds them one at a time
     * on success.
     */
    public Observable<MyRetro> callGetNotificationAPI() {
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        reqObj.put("ClientID", encDec.encryptAsBase64(userPreference.getUserID()));

        InterfaceMethodsParallel.GetNotificationsInterface reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.GetNotificationsInterface.class);
        Observable<MyRetro> allData = reqInterface.getAllNotifications(reqObj);
        MyRetro[] responseHolder = {new MyRetro()};
        allData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(retro -> retro)
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "Notification Api");
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "Notification Api");

                        try {
                            if (responseHolder[0] != null) {
                                MyRetro data = responseHolder[0];

                                // data is already known to be non-null from the check above, so
                                // this test always passes.
                                if (data != null) {
                                    if (data.getMyStatus().equalsIgnoreCase("s")) {
                                        if (data.getData() != null) {
                                            ArrayList<NotificationFCM> notificationFCMList = data.getData().getNotificationFCMList();
                                            // Each notification is added in its own call. A null
                                            // list throws here, and the catch below logs it as a
                                            // failure.
                                            for (int i = 0; i < notificationFCMList.size(); i++) {
                                                mDbHelper.addNotificationFCM(notificationFCMList.get(i));
                                            }
                                        }
                                    } else {
                                        Log.e("Notification Api", "Failed");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Notification Api", "Failed");
                        }
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                });

        return allData;
    }

    /**
     * Builds a new Retrofit instance on every call. It uses the shared base URL, Gson for JSON
     * conversion, the RxJava2 adapter so interface methods can return Observable, and the client
     * from Common.getRequestHeader.
     */
    private Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader())
                .build();
    }

    /**
     * isClientAccessEmpty decides the route. When set and online, a logout record is sent first
     * and the database is cleared afterwards. When set and offline, the database is cleared at
     * once. Otherwise the dashboard opens, through the version screen when the server's version is newer.
     */
    private void startDashBoardActivity() {
        if (isClientAccessEmpty) {
            // The network is checked again here because the connection may have changed while the
            // calls were running.
            if (NetworkUtils.isNetworkConnectionAvailable(this)) {
                callLogApi();
            } else {
                Log.e("From Log APi", "=>");
                ClearDBTask clearDBTask = new ClearDBTask();
                clearDBTask.execute();
            }
        } else {
            String serverVersion = userPreference.getServerAPPVersion();
            // Integer.parseInt needs a numeric server version, and a non-numeric value throws. For
            // example, installed version code 12 with a server value of "13" opens
            // ForcedVersioningActivity, while "12" or a null value opens DashboardNewActivity.
            Intent i = new Intent(DataInitializationParallelActivity.this, serverVersion != null && Common.getAppVersionCode(this) < Integer.parseInt(serverVersion) ? ForcedVersioningActivity.class : DashboardNewActivity.class);
            // Clears the task so that going back from the next screen does not return to this
            // loading screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            // Marks the session as logged in and initialised after the next screen starts.
            // ClearDBTask sets these same flags back for the logout path.
            userPreference.setUpdatedTime(new Date().toString());
            userPreference.setIsFirstTime(false);
            userPreference.setIsLoggedIn(true);
            userPreference.setIntializeDataCheck(true);
            // Closes this screen. Its timers are not cancelled here.
            finish();
        }
    }

    /**
     * Sends a logout activity record with device details. Both success and failure then reset the
     * database through ClearDBTask, so the reset does not depend on the server's answer.
     */
    private Observable<MyRetro> callLogApi() {
        String appVersion = "";
        String osVer = "";
        String device = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            osVer = String.valueOf(Build.VERSION.SDK_INT);
            device = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> reqObj = new HashMap<>();
        EncryptionDecryption encDec = new EncryptionDecryption();
        // Reads the user id through a new UserPreference bound to this activity rather than
        // through the userPreference field.
        reqObj.put("UserID", encDec.encryptAsBase64(new UserPreference(DataInitializationParallelActivity.this).getUserID()));
        reqObj.put("DeviceType", encDec.encryptAsBase64("ANDROID"));
        reqObj.put("App_Version", encDec.encryptAsBase64(appVersion));
        reqObj.put("OSVersion", encDec.encryptAsBase64(osVer));
        reqObj.put("Device", encDec.encryptAsBase64(device));
        reqObj.put("Activity", encDec.encryptAsBase64("Logout"));

        InterfaceMethodsParallel.CaptureLog reqInterface = getRetrofitInstance().create(InterfaceMethodsParallel.CaptureLog.class);

        Observable<MyRetro> observable = reqInterface.setLogoutData(reqObj);

        MyRetro[] responseHolder = {new MyRetro()};
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces mDisposable with this logout call's subscription, so the
                        // disposes below and in onNetworkConnectionChanged target this call.
                        mDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "GetAlLData Api");
                        // Cancels this call's own subscription before resetting the database.
                        if (null != mDisposable && !mDisposable.isDisposed()) {
                            // cancel current API calls
                            mDisposable.dispose();
                        }
                        // A failed logout call still leads to the reset and the message dialog.
                        ClearDBTask clearDBTask = new ClearDBTask();
                        clearDBTask.execute();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "GetAlLData Api");
                        ResponseAPI data = responseHolder[0];
                        // The status only decides what is logged. The reset below runs either way.
                        if (data.getMyStatus().equalsIgnoreCase("s")) {
                            Log.e("Api after success", data.getMyStatus());
                            Log.e("=>", ":" + data.getMessageOfFixes());
                        } else {
                            Log.e("GetCallLog Api", "Failed");
                        }
                        if (null != mDisposable && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        Log.e("From Log APi", "=>");
                        ClearDBTask clearDBTask = new ClearDBTask();
                        clearDBTask.execute();
                    }

                    @Override
                    public void onNext(MyRetro retro) {
                        responseHolder[0] = retro;
                    }
                })
        ;
        return observable;
    }

    /**
     * Overrides the persistable-bundle variant with an empty body and does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Created in ClearDBTask.onPostExecute and read by its button callback and by the Handler post
     * that shows it.
     */
    private MessageDialogFragment messageDialogFragment;

    /**
     * Called with the new connection state. Losing the connection at any point ends this screen
     * after showing a message, while regaining it only logs.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        String message = "";
        if (!isConnected) {
            message = ">>ConnectionLost";
            mAlertDialog = MessageDialogDiyaFragment.newInstance("Your internet connection lost.", new Interface_methods.messageDialog() {
                @Override
                public void onDone() {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
            Toast.makeText(DataInitializationParallelActivity.this, "Your internet connection lost.", Toast.LENGTH_SHORT).show();
            Log.e(">>>", ">>Dis Connected");
            // Cancels whichever subscription mDisposable currently holds, normally the merged
            // calls or the logout call.
            if (null != mDisposable && !mDisposable.isDisposed()) {
                // cancel current API calls
                mDisposable.dispose();
            }
            // The activity finishes right after the dialog and toast are requested.
            finish();
        } else {
            message = ">>Connected";
        }
        Log.e(">>>", message);
    }

    /**
     * Runs dropAndCreateTables off the main thread, then shows a non-cancelable message whose
     * button returns the user to LoginActivity.
     */
    private class ClearDBTask extends AsyncTask<String, String, String> {
        private String resp;

        /**
         * Returns null after a successful reset, or the exception message when the reset throws.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // Gets the same shared helper used for the writes, here with the activity context.
                ClientAppDbHelper clientAppDbHelper = ClientAppDbHelper.getInstance(DataInitializationParallelActivity.this);
                clientAppDbHelper.dropAndCreateTables();
            } catch (Exception e) {
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            String access_token;
            // The token is read and written back, so the reset leaves it in place while the login
            // flags below are cleared.
            access_token = userPreference.getToken();
            ScreenReceiver.wasScreenOn = true;
            userPreference.setToken(access_token);
            // Sets the opposite of what startDashBoardActivity stores, so the next launch treats
            // the user as logged out and uninitialised.
            userPreference.setIsFirstTime(true);
            userPreference.setIsLoggedIn(false);
            userPreference.setIntializeDataCheck(false);
            // Built as non-cancelable through its last flag and setCancelable below, so only the
            // button callbacks can close it.
            messageDialogFragment = MessageDialogFragment.newInstance("You have already been mapped a different segment, Kindly contact your Relationship Manager for the same.", "", "OK", false, true
                    , new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {

                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialogFragment.dismiss();
                            Intent i = new Intent(DataInitializationParallelActivity.this, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            AnalyticsFirebase.setFirebaseEvents("Logged_Out", AnalyticsFirebase.getfirebasebundle(userPreference));
                            // clear user ID in AnalyticsFirebase
                            AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
                            AnalyticsFirebase.setFirebaseUserID(null);

                            // clear client code in AnalyticsFirebase
                            AnalyticsFirebase.setFirebaseUserProperty("client_code", null);

                            userPreference.setIsFromWealth(false);
                            userPreference.setIsWealthUserLoggedIn(false);
                        }
                    });
            // The dialog is shown through a Handler post on the main looper instead of directly.
            // Any exception from show is caught and printed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        messageDialogFragment.setCancelable(false);
                        messageDialogFragment.show(getSupportFragmentManager(), "alert");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    // Step of the RetroInitFunction* chains: passes its response on unchanged.
    static MyRetro passOn(MyRetro retro) { return retro; }
}
