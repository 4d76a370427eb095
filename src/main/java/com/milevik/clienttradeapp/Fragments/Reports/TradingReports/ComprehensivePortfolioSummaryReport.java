/*
 * Loads and lists portfolio summaries for the clients selected in MainActivity, covering the fixed
 * start date up to a chosen end date, and lets the user search, change the end date or open one
 * client's detail report. onCreateView binds the views, then initValues sets the end date to today
 * and starts the request, and only then initListner wires the search box and the date filter, so
 * the first load runs before any listener exists. Each request result either installs a fresh
 * adapter or swaps the list for the no-data text and a message dialog. Visibility and stop
 * callbacks record how long the screen was shown.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.ComprehensivePortFolioSummaryAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ComprehensivePortfolioSummary;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ComprehensivePortfolioSummaryReport extends Fragment implements ComprehensivePortFolioSummaryAdapter.OnSummaryClickListener {

	StickyListHeadersListView listView;
	TextView noDataText;
	ArrayList<ComprehensivePortfolioSummary> portfolioSummaries;
	EditText searchEdit;
	ComprehensivePortFolioSummaryAdapter adapter;
	ProgressHUD progressHud;
	private View mRootView;
	/**
	 * Static, so it holds the filter layout of whichever instance last ran initViews, not
	 * necessarily this one.
	 */
	public static LinearLayout dummyFilterLayout;
	MessageDialogFragment messageDialog;
	/**
	 * screenStartTime stays 0 until setUserVisibleHint reports the fragment visible, and onStop
	 * logs nothing while it is 0.
	 */
	long screenStartTime = 0, screenEndTime = 0;

	/**
	 * Both dates use the "MMM dd yyyy" pattern; toDate stays empty until initValues or the filter
	 * dialog sets it.
	 */
	String fromDate="Apr 01 1990",toDate="";

	public ComprehensivePortfolioSummaryReport() {
		// Required empty public constructor
	}

	private void initListner() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Filtering only runs once an adapter exists, which happens after a successful,
				// non-empty response.
				if (s.toString() != null && adapter != null) {
					adapter.filter(s.toString());
				}
			}
		});
		if(dummyFilterLayout!=null){
			dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						HashMap<String,String> paramsMap=new HashMap<>();
						// The current end date is handed to the dialog in "MMM dd yyyy" form.
						paramsMap.put("toDate", toDate);
						CompFolioFilterFragment compFolioFilterFragment = CompFolioFilterFragment.newInstance(paramsMap, new Interface_methods.setClickObject() {
							@Override
							public void setDtObject(Object object) {

							}

							@Override
							public void setObject(Object object) {

								@SuppressWarnings("unchecked")

								HashMap<String,String> paramsMap=(HashMap<String,String>) object;

								// The dialog returns dates as "dd/MM/yyyy", converted here to the
								// "MMM dd yyyy" form the server request uses; if conversion
								// throws, toDate keeps its previous value, and without the key it
								// becomes empty, yet the request is still sent in both cases.
								if(paramsMap.containsKey("toDate")){
									try {
										toDate =Utils.formatDateFromOnetoAnother(paramsMap.get("toDate"), "dd/MM/yyyy", "MMM dd yyyy");

									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									toDate ="";
								}

								callComprehensivePortFolioSummaryApi();
							}
						});
						compFolioFilterFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}


	}

	private void initValues() {
		// Connectivity is checked only on this first load; refetches from the filter dialog skip
		// the check.
		if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {

			//Cur Date
			SimpleDateFormat formatter =
					new SimpleDateFormat("MMM dd yyyy",
							Locale.US);
			Date newDate = new Date();
			toDate =formatter.format(newDate);
			callComprehensivePortFolioSummaryApi();
		} else {
			messageDialog = MessageDialogFragment.newInstance(
					getResources().getString(R.string.no_internetconnection), "OK", "",
					true, false, new Interface_methods.messageDialogButton() {
						@Override
						public void onClickNegativeButton(View v) {
							messageDialog.dismiss();
						}

						@Override
						public void onClickPositiveButton(View v) {
							messageDialog.dismiss();
							try {
								// With no connection nothing can load, so confirming the dialog
								// leaves the report.
								getActivity().onBackPressed();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
		}
	}

	private void initViews() {
		listView = mRootView.findViewById(R.id.lstHolldingView);
		noDataText = mRootView.findViewById(R.id.noData);
		searchEdit = mRootView.findViewById(R.id.etSearch);
		dummyFilterLayout = mRootView.findViewById(R.id.dummyFilterLayout);
	}

	public void callComprehensivePortFolioSummaryApi() {

		// Clearing the search keeps an old filter from carrying over; the watcher, if attached,
		// filters the current adapter with an empty string before it is replaced.
		searchEdit.setText("");
		ArrayList<GroupMemberUCCAccess> clients= MainActivity.getReportSelectedClient();

		String CltID="";
		// Joins the selected ids with commas, e.g. ids 101 and 205 give "101,205," and the
		// trailing comma is cut below; an empty selection sends an empty string.
		for(int i=0; i<clients.size(); i++){
			CltID=CltID+clients.get(i).getClientID()+",";
		}
		if(!CltID.isEmpty()){
			CltID=CltID.substring(0,CltID.length()-1);
		}
		// The progress HUD is dismissed in both callbacks and again in onDestroy if the fragment
		// goes away mid-request.
		progressHud=ProgressHUD.show(getActivity(), "Connecting",true,false,null);
		Map<String, String> mMap = new HashMap<>();
		UserPreference userPreference = new UserPreference(getActivity());
		// Each of the four parameters is encrypted and Base64-encoded on its own before being
		// sent.
		EncryptionDecryption encryptionDecryption=new EncryptionDecryption();
		mMap.put("IFACode", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
		mMap.put("CltID",encryptionDecryption.encryptAsBase64(CltID));
		mMap.put("FrDt",encryptionDecryption.encryptAsBase64(fromDate));
		mMap.put("ToDt",encryptionDecryption.encryptAsBase64(toDate));

		Log.e("Params","=>"+mMap.toString());

		NetworkConstants.logtimber("/api/Clientapp/GetComprehensivePortfolioSummary","ComprehensivePortfolioSummaryReport");
		// A new Retrofit instance is built for every request, using the shared base URL and header
		// client.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(NetworkConstants.BaseUrl)
				.client(Common.getRequestHeader())
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		Interface_methods.GetComprehensivePFSummary service = retrofit.create(Interface_methods.GetComprehensivePFSummary.class);
		Call<MyRetro> call = service.getPortfolioSummaryData(mMap);
		call.enqueue(new Callback<MyRetro>() {
			@Override
			public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
				// Dismissed first so the spinner closes on every path below, including error
				// dialogs.
				if (progressHud != null && progressHud.isShowing()) {
					progressHud.dismiss();
				}
				if(response.isSuccessful()){
					MyRetro myRetro = response.body();
					String myStatus=myRetro.getMyStatus();
					// Only the status "s" (any case) counts as success; any other status shows the
					// server's message.
					if(myStatus.equalsIgnoreCase("s")){

						portfolioSummaries = myRetro.getData().getPortfolioSummary();
						if(portfolioSummaries!=null&&portfolioSummaries.size()>0){
							// Rows are ordered by ascending client id using the model's comparator
							// before the adapter is built.
							Collections.sort(portfolioSummaries, ComprehensivePortfolioSummary.clientIdComparatorAsc);
							// A detached fragment has no context for the adapter, so only the
							// no-data text is shown.
							if(getActivity()!=null){
								adapter = new ComprehensivePortFolioSummaryAdapter(getActivity(), portfolioSummaries,ComprehensivePortfolioSummaryReport.this);
								listView.setAdapter(adapter);
								listView.setVisibility(View.VISIBLE);
								noDataText.setVisibility(View.GONE);
							}else{
								noDataText.setVisibility(View.VISIBLE);
							}
						}else{
							listView.setVisibility(View.GONE);
							noDataText.setVisibility(View.VISIBLE);
						}
						// Returning here skips the shared dialog display at the end of the
						// callback.
						return;
					}else{
					    listView.setVisibility(View.GONE);
					    noDataText.setVisibility(View.VISIBLE);
						// When detached, the list is already hidden and no dialog is created or
						// shown.
						if(getActivity()==null){
							return;
						}
						getActivity().getSupportFragmentManager();
						messageDialog = MessageDialogFragment.newInstance(myRetro.getMessage(), "OK", "", true,
								false, new Interface_methods.messageDialogButton() {
									@Override
									public void onClickNegativeButton(View v) {
										messageDialog.dismiss();

									}

									@Override
									public void onClickPositiveButton(View v) {
										messageDialog.dismiss();
									}
								});
					}
				}else{
					// On an HTTP error, confirming the dialog also leaves the report.
					messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true,
							false, new Interface_methods.messageDialogButton() {
								@Override
								public void onClickNegativeButton(View v) {
									messageDialog.dismiss();

								}

								@Override
								public void onClickPositiveButton(View v) {
									messageDialog.dismiss();
									try {
										getActivity().onBackPressed();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
				// Shared display step for both the non-success status and the HTTP error paths.
				if(getActivity()==null){
					return;
				}
				messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
			}

			@Override
			public void onFailure(Call<MyRetro> call, Throwable t) {
				// Wrapped because getActivity can be null after detach; the HUD is dismissed in a
				// separate try so it closes even if showing the dialog throws.
				try {
					messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true,
							false, new Interface_methods.messageDialogButton() {
								@Override
								public void onClickNegativeButton(View v) {
									messageDialog.dismiss();

								}

								@Override
								public void onClickPositiveButton(View v) {
									messageDialog.dismiss();
									try {
										getActivity().onBackPressed();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

					Log.e("Failure", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (progressHud != null && progressHud.isShowing()) {
						progressHud.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.fragment_comprehensive_portfolio_summary_report,
				container, false);
		initViews();
		initValues();
		initListner();

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressHud != null && progressHud.isShowing()) {
			progressHud.dismiss();
		}
	}

	@Override
	public void onItemClick(int position, ComprehensivePortfolioSummary clientItem) {

		// Opens the detail report in place of rlMain and adds it to the back stack, so Back
		// returns here; it receives the client id and the current toDate in "MMM dd yyyy" form.
		Fragment nextFragment = new ComprehensivePortfolioReport();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Animations are given as enter, exit, pop enter and pop exit.
		transaction.setCustomAnimations(R.anim.enter_from_left,
				R.anim.exit_to_right, R.anim.enter_from_right,
				R.anim.exit_to_left);
		Bundle bundle = new Bundle();
		bundle.putLong("CLIENT_ID",clientItem.getClientID());
		bundle.putString("TO_DT", toDate);
		nextFragment.setArguments(bundle);
		transaction.replace(R.id.rlMain, nextFragment, nextFragment.toString());
		transaction.addToBackStack(nextFragment.toString()).commit();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the activity's sort icon that onResume hides while this report is on screen.
		getActivity().findViewById(R.id.img_sort).setVisibility(View.VISIBLE);
	}

	    @Override
	    public void onResume() {
		    super.onResume();
		    if(getActivity() != null) {
			    AnalyticsFirebase.setFirebaseScreens("Comprehensive_Portfolio_Report",getClass().getSimpleName());
			}
		    getActivity().findViewById(R.id.img_sort).setVisibility(View.GONE);
	    }

	@Override
	public void onStop() {
		super.onStop();

		// Writes a screen view log from the last time the fragment became visible until now;
		// requireActivity throws if the fragment is no longer attached.
		if (screenStartTime > 0) {
			screenEndTime = System.currentTimeMillis();
			ClientAppDbHelper db = new ClientAppDbHelper(requireActivity());
			Common.insertScreenViewLog(db, "Comprehensive Portfolio Summary Report", screenStartTime, screenEndTime, requireActivity());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// Reset on every visible transition and never cleared on hide, so onStop measures from
			// the most recent time the fragment was shown.
			screenStartTime = System.currentTimeMillis();
		}
	}

}
