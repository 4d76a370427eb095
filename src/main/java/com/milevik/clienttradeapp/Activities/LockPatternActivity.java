/*
 * Gates entry to the app behind a drawn lock pattern and, depending on the "from" intent extra,
 * sets up a new pattern by entering and confirming it, checks a draw against the stored pattern,
 * or changes the pattern from settings. The pattern listener set in setListeners is the hub: a
 * match leads to setSuccessCall, which picks the next screen from the forgot flag, the launch
 * source, the last sync time and the server version, while a mismatch goes through
 * allAttemptsFailed, which logs out on the third counted failure. New or changed patterns are
 * posted encrypted to the server by sendPatternToServer, and all methods share their state through
 * UserPreference. Each onResume also asks whether a linked wealth app session has ended; a logout
 * there, or that app no longer being installed, can end in ClearDBTask, which wipes local tables
 * and user flags and closes the app.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MaterialLockView;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.Logout;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.Models.ScreenViewLogs;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
import com.milevik.clienttradeapp.Services.AppAccessLogIntentService;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LockPatternActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
	/**
	 * Screen target received in the launching intent; it is passed on unchanged to every activity
	 * this screen starts.
	 */
	String goToScreen = "";
	private TextToSpeech mTxtToSpeech;
	private MaterialLockView mMaterialLockView;
	private TextView mTxtAttempts, mTxtMPattern, mTxtForgotPin, mTxtVersion;
	private Context mContext;
	private UserPreference mUserPreference;
	/**
	 * mFrom starts as the "from" extra but is rewritten during setup ("login" becomes "confirm"
	 * after the first draw); mPinStr holds the latest drawn pattern and mTempStr the new pattern
	 * awaiting confirmation in the settings flow.
	 */
	private String mPinStr, mConfirmPinStr, mFrom, mTempStr;
	private MessageDialogFragment alertDialog, mAlertdialog;
	/**
	 * mConfirmPinCount counts failures handled by allAttemptsFailed; serverVersionCode and
	 * appVersionCode are compared to choose between the forced update screen and the dashboard.
	 */
	private int serverVersionCode, appVersionCode, mConfirmPinCount;
	private String versionname;
	private ProgressHUD mProgressHUD;
	/**
	 * Copy of the "from" extra that is never rewritten, read by onBackPressed because mFrom
	 * changes as the setup flow moves on.
	 */
	private String from = "";
	/**
	 * Pattern kept after a successful confirm or controller match so setSuccessCall can send it to
	 * the server with flag "1".
	 */
	private String simplePattern;

	private Disposable mDisposable;

	/**
	 * Overwritten from the first entry of the wealth session check response.
	 */
	boolean shouldLogout = true;;

	/**
	 * Counts one failed draw and logs the user out on the third. With the counter at 0 a failure
	 * sets it to 1 and shows "Attempts Remaining : 2"; the next sets it to 2 and shows 1; a
	 * failure with the counter already at 2 opens LoginActivity in a cleared task and drops the
	 * login, MPIN, auth-choice and wealth login flags.
	 */
	private void allAttemptsFailed() {
		whenPatternWrong();
		if (mConfirmPinCount == 2) {
			// The clear-task flags remove this screen and everything below it, so back cannot
			// return to the lock.
			startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
			mUserPreference.setIsLoggedIn(false);
			mUserPreference.setIsMpin(false);
			mUserPreference.setIsAuthTypeChosen(false);
			mUserPreference.setIsWealthUserLoggedIn(false);
		} else {
			setErrorPin();
			whenPatternWrong();
			mConfirmPinCount = mConfirmPinCount + 1;
			mTxtAttempts.setText("Attempts Remaining : " + String.valueOf(3 - mConfirmPinCount));
		}
	}

	/**
	 * Sends a logout record with encrypted user, device and app version fields, then clears local
	 * data once the call ends. Both onError and onComplete dispose the subscription and start
	 * ClearDBTask, so the database reset happens whether or not the server accepted the record.
	 * The request starts here when the method subscribes; logoutprocess ignores the returned
	 * Observable.
	 */
	private Observable<MyRetro> callLogApi(){
		String versionName = "", deviceSDKVersion = "", deviceName = "";
		Map<String, String> mapValues = new HashMap<>();
		EncryptionDecryption mEncryption = new EncryptionDecryption();

		// If the package lookup throws, the three values stay empty strings and are still
		// encrypted and sent.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
			deviceSDKVersion = String.valueOf(Build.VERSION.SDK_INT);
			deviceName = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapValues.put("UserID", mEncryption.encryptAsBase64(new UserPreference(this).getUserID()));
		mapValues.put("DeviceType", mEncryption.encryptAsBase64("ANDROID"));
		mapValues.put("App_Version", mEncryption.encryptAsBase64(versionName));
		mapValues.put("OSVersion", mEncryption.encryptAsBase64(deviceSDKVersion));
		mapValues.put("Device", mEncryption.encryptAsBase64(deviceName));
		mapValues.put("Activity", mEncryption.encryptAsBase64("Logout"));

		Observable<MyRetro> observable = getRetrofitInstance().create(InterfaceMethodsParallel.CaptureLog.class)
				.setLogoutData(mapValues);

		// One-element array so the anonymous observer can hand the emitted value from onNext to
		// onComplete; it starts as an empty MyRetro.
		final MyRetro[] responseAPI = {new MyRetro()};

		// Network work runs on the io scheduler and callbacks on the main thread, which is where
		// ClearDBTask.execute has to be called.
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<MyRetro>() {
					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(MyRetro value) {
						responseAPI[0] = value;
					}

					@Override
					public void onError(Throwable e) {
						Log.e("Error", "GetAlLData Api");

						if (mDisposable != null && !mDisposable.isDisposed()) {
							mDisposable.dispose();
						}

						new ClearDBTask().execute();
					}

					@Override
					public void onComplete() {
						Log.e("Completed", "GetAlLData Api");

						ResponseAPI mResponse = responseAPI[0];
						if (mResponse.getMyStatus().equalsIgnoreCase("s")) {
							Log.e("Api after success", mResponse.getMyStatus());
							Log.e("=>", ":" + mResponse.getMessageOfFixes());
						} else {
							Log.e("GetAlLData Api", "Failed");
						}

						if (mDisposable != null && !mDisposable.isDisposed()) {
							mDisposable.dispose();
						}

						new ClearDBTask().execute();
					}
				});

		return observable;

	}

	/**
	 * Acts only for users who arrived from the wealth app. If either of the two package names is
	 * installed, the server session check runs; otherwise a dialog explains the logout and its OK
	 * button starts logoutprocess.
	 */
	private void chcek_that_welathapp_isavailable_or_not() {
		try {
			if (mUserPreference == null) {
				mUserPreference = new UserPreference(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUserPreference = new UserPreference(mContext);
		}

		if (mUserPreference.getIsFromWealth()) {
			final PackageManager pm = getPackageManager();
			boolean appInstalled = isPackageInstalled("com.milevik.wealthtracker", pm);
			boolean appInstalledUAT = isPackageInstalled("com.milevik.wealthtracker.uat", pm);
			if (appInstalled || appInstalledUAT) {
				if (mUserPreference.getIsFromWealth()) {
					checkWealthUseSession();
				}
			} else {
				showMessageDialog(getResources().getString(R.string.wealthapp_logout));
			}
		}
	}

	/**
	 * Builder with the RxJava2 call adapter, which the CaptureLog interface needs because it
	 * returns an Observable; the other requests in this class build their own Retrofit without it
	 * and use Call.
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
	 * Shows the offline alert and clears the drawing. A mFrom of "confirm" keeps the confirm
	 * prompt; null, empty, "controller" or "otp" reset it to "Enter Pattern"; any other value
	 * returns early, leaving the label and the failure count as they were. In the two reset cases
	 * the count goes back to 0 and the attempts text is cleared.
	 */
	private void handleNoInternet() {
		showAlert(getResources().getString(R.string.no_internetconnection)+" Please check the connection and try again");
		mMaterialLockView.clearPattern();
		if (mFrom != null && !mFrom.equals("") && !mFrom.equals("controller") && !mFrom.equals("otp")) {
			if (mFrom.equals("confirm")) {
				mTxtMPattern.setText("Confirm Pattern");
			} else {
				return;
			}
		} else {
			mTxtMPattern.setText("Enter Pattern");
		}
		mConfirmPinCount = 0;
		mTxtAttempts.setText("");
	}

	/**
	 * Loads preferences, version info and views, then sets the prompt and the forgot link from the
	 * "from" extra. For "setting" with MPIN enabled, the MPIN screen opens first with request code
	 * 5555, and onActivityResult changes the prompt once it returns verified. Without a "from"
	 * extra mFrom stays null and the listener checks each draw against the stored pattern.
	 */
	private void init() {
		mContext = LockPatternActivity.this;
		mUserPreference = new UserPreference(LockPatternActivity.this);
		versionname = Common.getAppVersion(LockPatternActivity.this);
		appVersionCode = Common.getAppVersionCode(LockPatternActivity.this);
		mMaterialLockView = findViewById(R.id.pattern);
		mTxtAttempts = findViewById(R.id.attemptCounterText);
		mTxtMPattern = findViewById(R.id.txtconfirm);
		mTxtForgotPin = findViewById(R.id.txtforgot);
		mTxtVersion = findViewById(R.id.txtversion);
		mTxtVersion.setText("v" + versionname);

		if (getIntent() != null && getIntent().getStringExtra("from") != null) {
			mFrom = getIntent().getStringExtra("from");
			from = getIntent().getStringExtra("from");
			if (mFrom.equals("setting")) {
				if (mUserPreference.getIsMPin()) {
					Intent intent = new Intent(LockPatternActivity.this, MPinActivity.class);
					intent.putExtra("from", "lockPatternSettings").putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen);
					startActivityForResult(intent, 5555);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					mTxtMPattern.setText("Enter Existing Pattern");
				}
			} else if (mFrom.equals("lockMpinSettings")) {
				mTxtMPattern.setText("Enter Existing Pattern");
			} else {
				mTxtMPattern.setText("Enter Lock Pattern");
			}

			// Runs after the chain above, so "controller" and "otp" end with "Enter Pattern"
			// whatever the chain set, and only these two show the forgot link.
			if (mFrom.equals("controller") || mFrom.equals("otp")) {
				mTxtMPattern.setText("Enter Pattern");
				mTxtForgotPin.setVisibility(View.VISIBLE);
			} else {
				mTxtForgotPin.setVisibility(View.GONE);
			}
		}

		// This activity is the TextToSpeech init listener; onInit sets the language once the
		// engine reports success.
		mTxtToSpeech = new TextToSpeech(mContext, LockPatternActivity.this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Reports whether the package manager knows the package; a NameNotFoundException is the
	 * not-installed case.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager pm) {
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Posts the pattern with encrypted client code, IMEI and flag behind a progress overlay. On a
	 * success status both flag "1" and flag "2" store the returned access type and passcode and
	 * turn MPIN off, and when the access type is "2" they save that passcode as the lock pattern
	 * and clear the forgot flag; flag "1" then also resets the data check, opens data
	 * initialization and clears the first-time flag. Any other status, HTTP error, exception or
	 * failure shows the message in a dialog; offline it only shows an alert.
	 */
	private void sendPatternToServer(final String passcode, String Flag) {
		try {
			if (NetworkUtils.isNetworkConnectionAvailable(LockPatternActivity.this)) {
				mProgressHUD = ProgressHUD.show(LockPatternActivity.this, "Connecting", true, false, null);

				EncryptionDecryption mEncryption = new EncryptionDecryption();
				Map<String, String> mapValues = new HashMap<>();

				mapValues.put("ClientCode", mEncryption.encryptAsBase64(mUserPreference.getUserID()));
				mapValues.put("PassCode", mEncryption.encryptAsBase64(passcode));
				mapValues.put("ToDo", mEncryption.encryptAsBase64("2"));
				mapValues.put("Flag", mEncryption.encryptAsBase64(Flag));
				mapValues.put("IMEI", mEncryption.encryptAsBase64(mUserPreference.getImei()));

				Log.e("ClientCode", mEncryption.encryptAsBase64(mUserPreference.getUserID()));
				Log.e("ToDo", mEncryption.encryptAsBase64("2"));
				Log.e("Flag", mEncryption.encryptAsBase64(Flag));
				Log.e("IMEI", mEncryption.encryptAsBase64(mUserPreference.getImei()));

				NetworkConstants.logtimber(
						"/api/Clientapp/EasyAccess","LockPatternActivity");

				Retrofit mRetrofit = new Retrofit.Builder()
						.baseUrl(NetworkConstants.BaseUrl)
						.client(Common.getRequestHeader())
						.addConverterFactory(GsonConverterFactory.create())
						.build();

				Interface_methods.SavePin interfaceAPI = mRetrofit.create(Interface_methods.SavePin.class);

				Call<MyRetro> call = interfaceAPI.getAllData(mapValues);

				call.enqueue(new Callback<MyRetro>() {
					@Override
					public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
						if (response.isSuccessful()) {
							if (mProgressHUD != null && mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
							try {
								MyRetro mResponse = response.body();
								// The mapped-pattern list is read at index 0; an empty or missing
								// list throws into the catch below, which shows the exception
								// message and hides the overlay.
								if (mResponse.getMyStatus().equalsIgnoreCase("s")) {
									if (Flag.equals("1")) {
										mUserPreference.setAccessType(mResponse.getData().getPatternMapped().get(0).getAccessType());
										mUserPreference.setIsMpin(false);
										mUserPreference.setPassCode(mResponse.getData().getPatternMapped().get(0).getPassCode());
										if (mResponse.getData().getPatternMapped().get(0).getAccessType().equals(String.valueOf(2))) {
											mUserPreference.setLockPattern(mResponse.getData().getPatternMapped().get(0).getPassCode());
											mUserPreference.setIsForgot(false);
										}

										mUserPreference.setIntializeDataCheck(false);
										// The start is skipped once the activity is finishing, as
										// it is when the first-time path in setSuccessCall calls
										// finish right after this request.
										if (!isFinishing()) {
											startActivity(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
											overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
										}
										mUserPreference.setIsFirstTime(false);
									} else if (Flag.equals("2")) {
										mUserPreference.setAccessType(mResponse.getData().getPatternMapped().get(0).getAccessType());
										mUserPreference.setIsMpin(false);
										mUserPreference.setPassCode(mResponse.getData().getPatternMapped().get(0).getPassCode());
										if (mResponse.getData().getPatternMapped().get(0).getAccessType().equals(String.valueOf(2))) {
											mUserPreference.setLockPattern(mResponse.getData().getPatternMapped().get(0).getPassCode());
											mUserPreference.setIsForgot(false);
										}
									}
								} else {
									Common.showDiyaMessage("" + mResponse.getMessage(), getSupportFragmentManager());
								}
							} catch (Exception e) {
								Common.showDiyaMessage("" + e.getMessage(), getSupportFragmentManager());
								if (mProgressHUD != null && mProgressHUD.isShowing()) {
									mProgressHUD.dismiss();
								}
								e.printStackTrace();
							}
						} else {
							Common.showDiyaMessage("" + String.valueOf(response.body()), getSupportFragmentManager());
							if (mProgressHUD != null && mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
							Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
						}
					}

					@Override
					public void onFailure(Call<MyRetro> call, Throwable t) {
						Log.e("Failure", String.valueOf(t.getMessage()));
						Common.showDiyaMessage("Response Failed." + t.getMessage(), getSupportFragmentManager());
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
					}
				});
			} else {
				showAlert(getResources().getString(R.string.no_internetconnection));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the wrong-pattern state without the delayed clear that whenPatternWrong adds.
	 */
	private void setErrorPin() {
		mMaterialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
	}

	/**
	 * Wires the pattern listener and the forgot link. The listener branches on mFrom: "login"
	 * keeps the first draw and moves to "confirm"; "confirm" compares against that draw;
	 * "controller", "otp", "lockMpinSettings" and null compare against the stored lock pattern;
	 * "setting" runs a change flow whose current step is read from the prompt text.
	 */
	private void setListeners() {
		mMaterialLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
			@Override
			public void onPatternDetected(List<MaterialLockView.Cell> cells, String pattern) {
				// A pattern string shorter than three characters counts as a failed attempt.
				if (pattern.length() >= 3) {
					if (mFrom != null) {
						// login
						if (mFrom.equals("login")) {
							mTxtMPattern.setText("Confirm Pattern");
							mPinStr = pattern;
							// Used here only to clear the board after a short delay so the confirm
							// draw starts empty.
							whenPatternWrong();
							// From now on the next draw goes to the confirm branch.
							mFrom = "confirm";
						} else if (mFrom.equals("confirm")) { // confirm
							mConfirmPinStr = pattern;
							if (mPinStr.equals(mConfirmPinStr)) {
								mTxtMPattern.setText("Enter Pattern");
								mUserPreference.setIsMpin(false);
								simplePattern = pattern;
								// The pattern reaches the server only where setSuccessCall sends
								// it with flag "1": after a forgot reset, or on a first-time
								// unlock from the splash route.
								if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {
									startAppAccessLogService();
									setSuccessCall();
								} else {
									handleNoInternet();
								}
							} else {
								allAttemptsFailed();
							}
						} else if (mFrom.equals("controller")) { // controller
							mPinStr = pattern;
							if (mPinStr.equals(mUserPreference.getLockPattern())) {
								simplePattern = pattern;
								if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {
									startAppAccessLogService();
									setSuccessCall();
								} else {
									handleNoInternet();
								}
							} else {
								allAttemptsFailed();
							}
						} else if (mFrom.equals("otp")) { // otp
							// Unlike the controller branch, a match here skips setSuccessCall and
							// goes straight to data initialization.
							mPinStr = pattern;
							if (mPinStr.equals(mUserPreference.getLockPattern())) {
								if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {
									startAppAccessLogService();
									mUserPreference.setIntializeDataCheck(false);
									startActivity(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
									overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
									mUserPreference.setIsFirstTime(false);
								} else {
									handleNoInternet();
								}
							} else {
								allAttemptsFailed();
							}
						} else if (mFrom.equals("lockMpinSettings")) { // lock pattern settings
							mPinStr = pattern;
							if (mPinStr.equals(mUserPreference.getLockPattern())) {
								Intent in = new Intent();
								in.putExtra("verified", "yes");
								setResult(RESULT_OK, in);
								finish();
							} else {
								allAttemptsFailed();
							}
						} else if (mFrom.equals("setting")) { // setting
							mPinStr = pattern;
							// Step one: drawing the stored pattern unlocks the change and moves
							// the prompt to "Enter New Pattern".
							if (mPinStr.equals(mUserPreference.getLockPattern())) {
								mTxtMPattern.setText("Enter New Pattern");
								whenPatternWrong();
							} else {
								// Steps two and three are told apart only by the prompt text, so
								// changing these strings, or the labels set in init and
								// onActivityResult, changes this flow.
								if (mTxtMPattern.getText().equals("Enter New Pattern")) {
									mTempStr = pattern;
									mTxtMPattern.setText("Confirm New Pattern");
									whenPatternWrong();
								} else {
									if (mTxtMPattern.getText().equals("Confirm New Pattern")) {
										// The failure count resets on reaching the confirm step,
										// so a mismatch here starts counting from 0.
										mConfirmPinCount = 0;
										mConfirmPinStr = pattern;
										if (mTempStr.equals(mConfirmPinStr)) {
											// Flag "2" only stores the returned values; this
											// screen then closes without waiting for the reply.
											sendPatternToServer(mConfirmPinStr, "2");
											Log.e("Pattern to server", "Will SendNow");
											finish();
										} else {
											allAttemptsFailed();
										}
									} else {
										allAttemptsFailed();
									}
								}
							}
						}
					} else {
						// No "from" extra: each draw is checked against the stored pattern.
						mPinStr = pattern;
						if (!mPinStr.equals(mUserPreference.getLockPattern())) {
							allAttemptsFailed();
						} else {
							if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {
								startAppAccessLogService();
								setSuccessCall();
							} else {
								handleNoInternet();
							}
						}
					}
				} else {
					allAttemptsFailed();
				}
				super.onPatternDetected(cells, pattern);
			}
		});

		mTxtForgotPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a Yes, deletes the database file, resets login, MPIN and pattern values
				// and sets the forgot flag, which makes setSuccessCall send the next confirmed
				// pattern with flag "1".
				mAlertdialog = MessageDialogFragment.newInstance("You will be logged out from application, Do you want to continue?", "Yes", "No", true, true,
						new Interface_methods.messageDialogButton() {
							@Override
							public void onClickPositiveButton(View dialog) {
								mAlertdialog.dismiss();
								deleteDatabase("MFONLINE.db");
								// The token is read first and written back after the other resets,
								// so it keeps its value through them.
								String token = mUserPreference.getToken();
								Common.setGuidanceStatusForLogOut(mContext);
								mUserPreference.setIsForgot(true);
								mUserPreference.setIsLoggedIn(false);
								mUserPreference.setIsMpin(false);
								mUserPreference.setIsAuthTypeChosen(false);
								mUserPreference.setMpin(null);
								mUserPreference.setLockPattern(null);
								mUserPreference.setToken(token);
								mUserPreference.setIsWealthUserLoggedIn(false);
								startActivity(new Intent(LockPatternActivity.this, LoginActivity.class).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
								finish();
								AnalyticsFirebase.setFirebaseEvents("Forgot_Password", AnalyticsFirebase.getfirebasebundle(mUserPreference));
								AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
								AnalyticsFirebase.setFirebaseUserID(null);
								AnalyticsFirebase.setFirebaseUserProperty("client_code", null);
							}

							@Override
							public void onClickNegativeButton(View dialog) {
								mAlertdialog.dismiss();
							}
						});
				mAlertdialog.setCancelable(false);
				mAlertdialog.show(getSupportFragmentManager(), "alert");
			}
		});
	}

	/**
	 * Decides where to go after a correct pattern. The last sync time is parsed, and a sync prompt
	 * is shown unless it falls on the current calendar day or the hour is 8 or earlier; for
	 * example, data synced yesterday passes at 07:30 (hour 7) but gets the dialog at 10:00. The
	 * route then depends on the forgot flag, the original "from" extra, the first-time flag and
	 * whether data was initialised, and the forced update screen replaces the dashboard when the
	 * app version code is below the server's.
	 */
	private void setSuccessCall(){
		AppController.IS_APP_IN_BACKGROUND = false;
		ScreenReceiver.wasScreenOn = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		serverVersionCode = 0;
		if (mUserPreference.getServerAPPVersion() != null) {
			// Stays 0 when no server version is stored, so appVersionCode < serverVersionCode is
			// then false and the dashboard is chosen.
			serverVersionCode = Integer.parseInt(mUserPreference.getServerAPPVersion());
		}

		// get date from settings/preference
		String updated_date = mUserPreference.getUpdatedTime();
		Log.e("Updated Date", "=>" + updated_date);

		long diff = 0;
		// current date
		Date currentDate = new Date();
		Log.e("Current Date", currentDate.toString());
		Date firstDate = null;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy");
			// Formatting and parsing back drops the milliseconds from the current time.
			currentDate = sdf.parse(sdf.format(currentDate.getTime()));
			Log.e("Formatted current date", currentDate.toString());
			// Parsing the String
			firstDate = sdf1.parse(mUserPreference.getUpdatedTime());
			Log.e("Formatted updated date", firstDate.toString());
			long difference = (currentDate.getTime() - firstDate.getTime());
			// diff is only logged; the decision below uses the calendar day and the hour instead.
			diff = difference;
			Log.e("TimeDiff", String.valueOf(diff));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// an unparsable update time counts as updated today
		if (firstDate == null) {
			firstDate = new Date();
		}
		Log.e("TimeDifferencetoupdate", "=>" + TimeUnit.MILLISECONDS.toHours(diff));

		// current time
		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		Log.e("Current Hour", String.valueOf(currentHour));

		if (mUserPreference.getIsForgot()) {
			sendPatternToServer(simplePattern, "1");
		} else {
			// The original intent extra is read rather than mFrom, which the listener may have
			// changed from "login" to "confirm".
			if (getIntent().getStringExtra("from") != null && (getIntent().getStringExtra("from").equalsIgnoreCase("controller1") || getIntent().getStringExtra("from").equalsIgnoreCase("controller"))) {
				Log.e("From", "=>Controller");
				if (DateUtils.isSameDay(firstDate, currentDate) || (currentHour <= 8)) {
					mUserPreference.setisUnlock(true);
					// If data is already initialised this screen just closes, leaving whatever
					// lies beneath it.
					if (!mUserPreference.getIntializeDataCheck()) {
						startActivity(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
					} else {
						finish();
					}
				} else {
					showUpdateDataDialog(updated_date);
				}
			} else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("setting")) {
				// From settings no navigation is needed; the screen closes.
				finish();
				mUserPreference.setIsMpin(false);
			} else {
				Log.e("From", "=>SPLASH SCREEN");
				if (DateUtils.isSameDay(firstDate, currentDate) || (currentHour <= 8)) {
					mUserPreference.setIsMpin(false);
					// Returning users go to the dashboard or forced update screen if data was
					// initialised, or to data initialization if not; first-time users send the
					// pattern with flag "1" first.
					if (!mUserPreference.getIsFirstTime()) {
						if (mUserPreference.getIntializeDataCheck()) {
							startActivity(new Intent(LockPatternActivity.this, appVersionCode < serverVersionCode ? ForcedVersioningActivity.class : DashboardNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();
						} else {
							startActivity(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();
						}
					} else {
						// This request runs while the screen is finishing, so its success branch
						// does not start a second data initialization screen, because isFinishing
						// is then true.
						sendPatternToServer(simplePattern, "1");
						Log.e("Pattern to server", "Will SendNow");
						mUserPreference.setIntializeDataCheck(false);
						startActivity(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
						finish();
					}
				} else {
					showUpdateDataDialog(updated_date);
				}
			}
		}
		AppController.IS_APP_IN_BACKGROUND = false;
	}

	/**
	 * On Android O and later the work is enqueued as a job instead of being started as a service,
	 * because background service starts are limited there.
	 */
	private void startAppAccessLogService() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppAccessLogIntentService.enqueueWork(LockPatternActivity.this, new Intent(mContext, AppAccessLogIntentService.class));
		} else {
			mContext.startService(new Intent(mContext, AppAccessLogIntentService.class));
		}
	}

	/**
	 * Asks the server whether this user was logged out of the wealth app, sending the encrypted
	 * primary id and wealth device id. When the first logout entry says so, local data is cleared
	 * and an alert is shown; an empty list, a non-success status, an HTTP error or a failure shows
	 * a dialog whose OK button runs logoutprocess. A first entry saying false leaves the session
	 * as it is.
	 */
	public void checkWealthUseSession() {
		try {
			if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {
				Map<String, String> mapValues = new HashMap<>();
				EncryptionDecryption mEncryption = new EncryptionDecryption();
				mapValues.put("UserId", mEncryption.encryptAsBase64(mUserPreference.getPrimaryId()));
				mapValues.put("Source", mEncryption.encryptAsBase64("Android"));
				mapValues.put("DeviceID", mEncryption.encryptAsBase64(mUserPreference.getWealthDeviceId()));
				NetworkConstants.logtimber(
						"/api/Clientapp/IsLogoutFromWealth","SplashScreen-CheckWealthUser");
				Retrofit mRetrofit = new Retrofit.Builder()
						.baseUrl(NetworkConstants.BaseUrl)
						.client(Common.getRequestHeader())
						.addConverterFactory(GsonConverterFactory.create())
						.build();
				Interface_methods.IsLogoutFromWealth interfaceAPI = mRetrofit.create(Interface_methods.IsLogoutFromWealth.class);
				Call<MyRetro> call = interfaceAPI.isLogoutFromWealth(mapValues);
				call.enqueue(new Callback<MyRetro>() {
					@Override
					public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
						if (response.isSuccessful()) {
							if (mProgressHUD != null && mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
							MyRetro mResponse = response.body();
							if (mResponse.getMyStatus().equalsIgnoreCase("s")) {
								ArrayList<Logout> logoutArrayList = new ArrayList<>();
								logoutArrayList = mResponse.getData().getLogoutL();
								if (logoutArrayList.size() > 0) {
									shouldLogout = logoutArrayList.get(0).isLogout();
									if (shouldLogout) {
										// ClearDBTask finishes later on the main thread and
										// dismisses alertDialog, which by then holds the alert
										// shown on the next line.
										new ClearDBTask().execute();
										showAlert(getResources().getString(R.string.wealthapp_logout));
									}
								} else {
									showMessageDialog("Something went wrong.");
								}
							} else {
								showMessageDialog("This user dont have an access to InvestPal app");
							}
						} else {
							Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
							if (mProgressHUD != null && mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
							showMessageDialog("Something went wrong");
						}
					}

					@Override
					public void onFailure(Call<MyRetro> call, Throwable t) {
						Log.e("Failure", String.valueOf(t.getMessage()));
						showMessageDialog("Something went wrong");
					}
				});
			} else {
				showAlert(getResources().getString(R.string.no_internetconnection));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the version info and checks the wealth app session.
	 */
	public void check_app_update() {
		mUserPreference = new UserPreference(this);
		versionname = Common.getAppVersion(LockPatternActivity.this);  // get app version name
		appVersionCode = Common.getAppVersionCode(LockPatternActivity.this); //get actual version code of app
		if (mUserPreference.getServerAPPVersion() != null) {
			serverVersionCode = Integer.parseInt(mUserPreference.getServerAPPVersion());
		}

		// Runs on every resume, so the wealth app install and session check repeats whenever the
		// user returns to this screen.
		chcek_that_welathapp_isavailable_or_not();
	}

	/**
	 * Finishes app and remove from recent list.
	 */
	public void finishapp_remove_from_recent() {
		// The closing screen starts in a new task that replaces the old one and is kept out of the
		// recents list.
		Intent anExitIntent = new Intent(this, AppCloseActivity.class);
		anExitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(anExitIntent);
	}

	/**
	 * Process of logout from app.
	 */
	public void logoutprocess() {
		// Online, the logout record is sent first and callLogApi clears data when it ends;
		// offline, data is cleared at once.
		if (NetworkUtils.isNetworkConnectionAvailable(LockPatternActivity.this)) {
			callLogApi();
		} else {
			new ClearDBTask().execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5555 is the MPIN check started by init for the settings flow; any result other than OK
		// closes this screen.
		if (requestCode == 5555) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getStringExtra("verified").equals("yes")) {
					mTxtMPattern.setText("Enter New Pattern");
				}
			} else {
				finish();
			}
		} else if(requestCode == 1111){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back works only in the two settings flows; for every other launch the override ignores
		// it, so back cannot leave the lock.
		if(from.equalsIgnoreCase("setting")){
            finish();
		}
        else if(from.equalsIgnoreCase("lockMpinSettings")) {
			// Returns result code 1111 instead of RESULT_OK, so no "verified" extra reaches the
			// caller.
			setResult(1111);
            finish();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.white));
		AnalyticsFirebase.setFirebaseScreens("Lock_Pattern_Screen", this.getClass().getSimpleName());
		setContentView(R.layout.activity_lock_pattern);
		Intent mintent = getIntent();
		// Read before init, which forwards goToScreen to the MPIN screen it may start.
		if (mintent.getStringExtra(Common.INTENT_GO_TO_SCREEN)!=null)
			goToScreen = mintent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
		init();
		setListeners();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Pending screen view logs for the current user are uploaded when any are stored.
		ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(getApplicationContext());
		ArrayList<ScreenViewLogs> arrayList = clientAppDbHelper.getScreenViewLogs(mUserPreference.getUserID());

		if(arrayList.size() > 0){
			Common.callScreenLogAPI(this, arrayList,clientAppDbHelper);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops speech and releases the engine created in init.
		if (mTxtToSpeech != null) {
			mTxtToSpeech.stop();
			mTxtToSpeech.shutdown();
		}
		if (mProgressHUD != null) {
			// Cancels any progress overlay left by a request that is still running.
			mProgressHUD.cancel();
		}
	}

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTxtToSpeech.setLanguage(Locale.US);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		check_app_update();
	}

	/**
	 * Shows alert.
	 *
	 * @param msg the msg
	 */
	public void showAlert(String msg) {
		// Single OK button that only dismisses; setCancelable(false) keeps back and outside
		// touches from closing it.
		alertDialog = MessageDialogFragment.newInstance(msg, "Ok", "", true, false,
				new Interface_methods.messageDialogButton() {
					@Override
					public void onClickPositiveButton(View dialog) {
						alertDialog.dismiss();
					}

					@Override
					public void onClickNegativeButton(View dialog) {
					}
				});
		alertDialog.setCancelable(false);
		alertDialog.show(getSupportFragmentManager(), "alert");
	}

	/**
	 * Shows message dialog.
	 *
	 * @param msg the msg
	 */
	public void showMessageDialog(String msg) {
		alertDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false,
				new Interface_methods.messageDialogButton() {
					@Override
					public void onClickPositiveButton(View dialog) {
						alertDialog.dismiss();
						// Every dialog shown through this method ends in logout when OK is
						// pressed, whatever the message.
						logoutprocess();
					}

					@Override
					public void onClickNegativeButton(View dialog) {
						alertDialog.dismiss();

					}
				});
		alertDialog.setCancelable(false);
		alertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
	}

	/**
	 * Shows session alert.
	 *
	 * @param msg the msg
	 */
	public void showSessionAlert(String msg) {
		alertDialog = MessageDialogFragment.newInstance(msg, "Ok", "", true, false,
				new Interface_methods.messageDialogButton() {
					@Override
					public void onClickPositiveButton(View dialog) {
						alertDialog.dismiss();
						// Closes the screen and then ends the whole process.
						LockPatternActivity.this.finish();
						System.exit(0);
					}

					@Override
					public void onClickNegativeButton(View dialog) {

					}
				});
		alertDialog.setCancelable(false);
		alertDialog.show(getSupportFragmentManager(), "alert");
	}

	/**
	 * Show dialog to update data.
	 *
	 * @param updated_date
	 */
	public void showUpdateDataDialog(String updated_date) {
		// Resets the data check so a later controller unlock opens data initialization instead of
		// just closing.
		mUserPreference.setIntializeDataCheck(false);
		String updatedDateFormats = Common.convertDate(updated_date, Common.dateFormat_yyyyMMdd);
		boolean isCancelable = false;

		String msg = "Your data has not been synced since " + updatedDateFormats + ". Kindly sync data to remain updated.";
		boolean showNegativeButton = false;
		String positiveStr = "Update";
		String negativeStr = "";
		// The Ignore button appears only offline, when a sync could not run; online, Update is the
		// only choice.
		if (!NetworkUtils.isNetworkConnectionAvailable(LockPatternActivity.this)) {
			negativeStr = "Ignore";
			showNegativeButton = true;
		}
		mAlertdialog = MessageDialogFragment.newInstance(msg, positiveStr, negativeStr, true, showNegativeButton,
				new Interface_methods.messageDialogButton() {
					@Override
					public void onClickPositiveButton(View dialog) {
						mAlertdialog.dismiss();
						// Opened with "from" set to "refresh" and request code 1040, which
						// onActivityResult does not handle.
						startActivityForResult(new Intent(LockPatternActivity.this, DataInitializationParallelActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("from", "refresh").putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen), 1040);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}

					@Override
					public void onClickNegativeButton(View dialog) {
						mAlertdialog.dismiss();
						// Ignoring the sync goes on to the dashboard, or to the forced update
						// screen if the app version code is below the server's.
						startActivity(new Intent(LockPatternActivity.this, appVersionCode < serverVersionCode ? ForcedVersioningActivity.class : DashboardNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
				});
		mAlertdialog.setCancelable(isCancelable);
		mAlertdialog.show(getSupportFragmentManager(), "updatedata_alert");
	}

	/**
	 * When pattern wrong -> this will execute
	 */
	public void whenPatternWrong() {
		mMaterialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
		// The board shows the wrong state for one second and then clears; callers also use this
		// just to clear the board between steps.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mMaterialLockView.clearPattern();
			}
		}, 1000);  // 1000 = 1 sec
	}

	/**
	 * Task to clear all the table data from DB
	 */
	private class ClearDBTask extends AsyncTask<String, String, String> {
		private String resp;

		/**
		 * Drops and recreates all tables off the main thread; returns the exception message on
		 * failure, or null.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				ClientAppDbHelper.getInstance(LockPatternActivity.this).dropAndCreateTables();
			} catch (Exception e) {
				resp = e.getMessage();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			// The token is kept through the reset as in the forgot flow.
			String token = mUserPreference.getToken();
			Common.setGuidanceStatusForLogOut(mContext);
			ScreenReceiver.wasScreenOn = true;
			mUserPreference.setToken(token);
			// The first-time flag is set so the first-time branch of setSuccessCall runs on the
			// next unlock from the splash route.
			mUserPreference.setIsFirstTime(true);
			mUserPreference.setIsLoggedIn(false);
			mUserPreference.setIsWealthUserLoggedIn(false);
			mUserPreference.setIsFromWealth(false);
			mUserPreference.setIntializeDataCheck(false);
			// Dismisses whichever dialog was last stored in alertDialog.
			alertDialog.dismiss();
			AnalyticsFirebase.setFirebaseEvents("Logged_Out", AnalyticsFirebase.getfirebasebundle(mUserPreference));
			AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
			AnalyticsFirebase.setFirebaseUserID(null);
			AnalyticsFirebase.setFirebaseUserProperty("client_code", null);
			// Ends by closing the app and removing it from recents.
			finishapp_remove_from_recent();
		}
	}
}
