/*
 * Shows the logged-in user's profile and lets the user change the profile picture or log out.
 * Name, client code and email come from UserPreference. Family members, broker and
 * relationship-manager contacts come from ClientAppDbHelper, and their phone and email views are
 * wired to the helpers in Common. The floating button checks permissions, then offers camera or
 * file picking; results return through onActivityResult with request codes 52 and 2, and the
 * chosen path is saved in preferences. Logout asks for confirmation and, when online, first posts
 * an encrypted log record; every logout path ends in ClearDBTask, which rebuilds the tables,
 * resets login flags while keeping the token, and opens LoginActivity in a fresh task.
 */
package com.milevik.clienttradeapp.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milevik.clienttradeapp.Adapter.FamilyMembersAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.BottomDialogFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Settings.SettingsFragment;
import com.milevik.clienttradeapp.Interfaces.BottomSheetDialogChooserInterface;
import com.milevik.clienttradeapp.Models.FamilyDetail;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.RMDetail;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileActivity extends AppCompatActivity {
    private Button mBtnSettings;
    private TextView mTxtRegisteredName, mTxtRegisteredCode, mTxtRegisteredEmail;
    private RecyclerView mRvFamilyMembers;
    private View mVwIFDBroker, mVwJMRelManager, mVwJMHelpline;
    private Context mContext;
    private UserPreference mUserPref;
    private ClientAppDbHelper mDbHelper;
    private BottomDialogFragment mBottomDialogFragment;
    private FloatingActionButton mFab;
    private SimpleDraweeView mImgProfile;
    /**
     * The order is storage write, storage read, then camera, and onRequestPermissionsResult reads
     * grantResults[0..2] in that same order, so the two must be changed together.
     */
    private String[] mPermissionsRequired;
    /**
     * Holds only the camera permission; it is re-requested from the rationale dialog of the
     * request-code 2030 branch.
     */
    private String[] permissiomn_cam;
    private RelativeLayout mToolbarLogOut;
    private ImageButton mBackBtn;
    private TextView mToolbarTitle;
    private ImageView mImgHelp;
    private Toolbar mToolbar;
    /**
     * Kept as a field so that its own button callbacks and ClearDBTask.onPostExecute can dismiss
     * it.
     */
    MessageDialogFragment logoutDialog;
    /**
     * Empty until setDataForIFDBroker finds a customer-care number; setDataForJMHelpline then
     * shows it as the helpline phone.
     */
    private String mCustomerCare = "";
    /**
     * Set in onSubscribe of the logout log call and disposed in both onError and onComplete.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        init();
        setListeners();

    }

    private void init() {
        mContext = this;
        mUserPref = new UserPreference(this);
        mDbHelper = ClientAppDbHelper.getInstance(this);

        mBtnSettings = findViewById(R.id.btnSettings);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = mToolbar.findViewById(R.id.title);
        mToolbarTitle.setText("PROFILE");
        mBackBtn = mToolbar.findViewById(R.id.backBtn);
        mBackBtn.setVisibility(View.VISIBLE);
        mImgHelp = mToolbar.findViewById(R.id.help);
        mImgHelp.setVisibility(View.GONE);

        // place the toolbar title right of the back button, vertically centred
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.RIGHT_OF, mBackBtn.getId());
        // -1 is the value of RelativeLayout.TRUE, which turns the vertical-centre rule on.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mToolbarTitle.setLayoutParams(layoutParams);

        mToolbarTitle.setTextSize(getResources().getDimension(R.dimen._5sdp));

        mToolbarLogOut = mToolbar.findViewById(R.id.rl_logout);
        mToolbarLogOut.setVisibility(View.VISIBLE);

        mTxtRegisteredName = findViewById(R.id.regname);
        mTxtRegisteredCode = findViewById(R.id.regcode);
        mTxtRegisteredEmail = findViewById(R.id.regemail);
        mFab = findViewById(R.id.fab);
        mImgProfile = findViewById(R.id.profile_pic);

        // Builds the display name. For example, first " Ann " and last "Lee" give "Ann Lee". A
        // null first name gives just "Lee". A first name of only spaces trims to empty, which also
        // leaves just the last name. The last name is never trimmed.
        String nameToDisplay = "";

        if (mUserPref.getFirstName() != null)
            nameToDisplay = mUserPref.getFirstName().trim();

        if (mUserPref.getLastName() != null) {
            if (!nameToDisplay.isEmpty()) {
                nameToDisplay = nameToDisplay + " " + mUserPref.getLastName();
            } else
                nameToDisplay = mUserPref.getLastName();
        }
        mTxtRegisteredName.setText(nameToDisplay);

        // Shown as, for example, "A123 (Client Code)". When the code is null, the layout's own
        // text stays.
        if (mUserPref.getClientCode() != null)
            mTxtRegisteredCode.setText(mUserPref.getClientCode() + " (Client Code)");

        if (mUserPref.getEmailId() != null) {
            mTxtRegisteredEmail.setText(mUserPref.getEmailId());
        }

        if (mUserPref.getEmailId() != null) {
            mTxtRegisteredEmail.setText(mUserPref.getEmailId());

            String[] emails = null;
            if(mTxtRegisteredEmail.getText().toString().contains(",")){
                emails = mTxtRegisteredEmail.getText().toString().split(",");
            } else {
                emails = new String[]{mTxtRegisteredEmail.getText().toString()};
            }

            // An effectively final copy is needed so the anonymous click listener can capture the
            // array.
            String[] finalEmails = emails;

            mTxtRegisteredEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.getEmailIntent(mContext, finalEmails);
                }
            });
        }

        // The image is only replaced when a stored path exists, so a fresh install keeps the
        // layout's default picture.
        if (mUserPref.getProfileImgPath() != null && !mUserPref.getProfileImgPath().isEmpty()) {
            Uri imageUri = Uri.fromFile(new File(mUserPref.getProfileImgPath()));
            if (imageUri != null)
                mImgProfile.setImageURI(imageUri);
        }

        mPermissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        permissiomn_cam = new String[]{Manifest.permission.CAMERA};

        // Order matters: the broker section must run before the helpline section, because it fills
        // mCustomerCare, which the helpline reads.
        setDataForFamilyMembers();
        setDataForIFDBroker();
        setDataForJMRelManager();
        setDataForJMHelpline();
    }

    /**
     * Lists every stored family member in a vertical RecyclerView. A null or empty list hides the
     * whole card, so the RecyclerView is never set up in that case.
     */
    private void setDataForFamilyMembers() {
        ArrayList<FamilyDetail> list = mDbHelper.getFamilyDetails();

        if (list == null || list.isEmpty()) {
            // hide the family members card when there is nothing to show
            findViewById(R.id.cv_family_members).setVisibility(View.GONE);
        } else {
            mRvFamilyMembers = findViewById(R.id.rv_family_members);
            mRvFamilyMembers.setLayoutManager(new LinearLayoutManager(this));
            FamilyMembersAdapter adapter = new FamilyMembersAdapter(this, list);
            mRvFamilyMembers.setAdapter(adapter);
        }
    }

    /**
     * Only the first stored broker row is shown. A null list, an empty list or a null first entry
     * hides both the heading and the card.
     */
    private void setDataForIFDBroker() {
        mVwIFDBroker = findViewById(R.id.vw_ifd);

        TextView tvName = (TextView) mVwIFDBroker.findViewById(R.id.tv_name);
        TextView tvClientCode = (TextView) mVwIFDBroker.findViewById(R.id.tv_client_code);
        TextView tvPhone = (TextView) mVwIFDBroker.findViewById(R.id.tv_phone);
        TextView tvMail = (TextView) mVwIFDBroker.findViewById(R.id.tv_mail);

        String phoneNoToCall = "";

        ArrayList<IfdDetail> list = mDbHelper.getIFDDetails();
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            findViewById(R.id.tv_ifd_heading).setVisibility(View.GONE);
            mVwIFDBroker.setVisibility(View.GONE);
        } else {
            IfdDetail ifd = list.get(0);
            if (ifd.getIFDNAME() != null && !ifd.getIFDNAME().isEmpty())
                tvName.setText(ifd.getIFDNAME());
            if (ifd.getIFDCODE() != null && !ifd.getIFDCODE().isEmpty())
                tvClientCode.setText(ifd.getIFDCODE());
            // This is a side effect on shared state: the helpline phone set later in init depends
            // on it.
            if (ifd.getCUSTOMERCARE() != null && !ifd.getCUSTOMERCARE().isEmpty())
                mCustomerCare = ifd.getCUSTOMERCARE();
            // The phone stays "" when no mobile number is stored, but the click listener is still
            // attached and passes that empty string to the dialer helper.
            if (ifd.getMOBILE() != null && !ifd.getMOBILE().isEmpty())
                phoneNoToCall = ifd.getMOBILE();
            tvPhone.setText(phoneNoToCall);

            String finalPhoneNoToCall = phoneNoToCall;
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.getPhoneDialerIntent(mContext, finalPhoneNoToCall);
                }
            });

            // A blank email clears the text and attaches no listener, so tapping it does nothing.
            if (ifd.getEMAIL() != null && !ifd.getEMAIL().isEmpty()) {
                tvMail.setText(ifd.getEMAIL());
                String[] emails = null;
                if(tvMail.getText().toString().contains(",")){
                    emails = tvMail.getText().toString().split(",");
                } else {
                    emails = new String[]{tvMail.getText().toString()};
                }

                String[] finalEmails = emails;
                tvMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.getEmailIntent(mContext, finalEmails);
                    }
                });
            } else
                tvMail.setText("");
        }
    }

    /**
     * Reuses the same contact card layout but hides the name and code rows. The phone shows
     * mCustomerCare, which is empty when no broker row or customer-care value was found.
     */
    private void setDataForJMHelpline() {
        mVwJMHelpline = findViewById(R.id.vw_jm_helpline);

        TextView tvName = (TextView) mVwJMHelpline.findViewById(R.id.tv_name);
        LinearLayout llClientCode = (LinearLayout) mVwJMHelpline.findViewById(R.id.ll_client_code);
        TextView tvPhone = (TextView) mVwJMHelpline.findViewById(R.id.tv_phone);
        TextView tvMail = (TextView) mVwJMHelpline.findViewById(R.id.tv_mail);

        tvName.setVisibility(View.GONE);
        llClientCode.setVisibility(View.GONE);
        tvPhone.setText(mCustomerCare);
        tvMail.setText("help@support.example");

        String[] emails = null;
        // A fixed single address yields one entry; the comma split keeps the same handling as the
        // other sections.
        if(tvMail.getText().toString().contains(",")){
            emails = tvMail.getText().toString().split(",");
        } else {
            emails = new String[]{tvMail.getText().toString()};
        }
        String[] finalEmails = emails;
        tvMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getEmailIntent(mContext, finalEmails);
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other sections, this reads the number from the view at click time
                // rather than capturing a copy.
                Common.getPhoneDialerIntent(mContext, tvPhone.getText().toString());
            }
        });
    }

    /**
     * Mirrors setDataForIFDBroker for the first relationship-manager row, without any
     * customer-care value; empty or missing data hides both the heading and the card.
     */
    private void setDataForJMRelManager() {
        mVwJMRelManager = findViewById(R.id.vw_jm_rel_manager);

        TextView tvName = (TextView) mVwJMRelManager.findViewById(R.id.tv_name);
        TextView tvClientCode = (TextView) mVwJMRelManager.findViewById(R.id.tv_client_code);
        TextView tvPhone = (TextView) mVwJMRelManager.findViewById(R.id.tv_phone);
        TextView tvMail = (TextView) mVwJMRelManager.findViewById(R.id.tv_mail);

        String phoneNoToCall = "";

        ArrayList<RMDetail> list = mDbHelper.getRMDetails();
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            findViewById(R.id.tv_jm_rel).setVisibility(View.GONE);
            mVwJMRelManager.setVisibility(View.GONE);
        } else {
            RMDetail rm = list.get(0);
            if (rm.getRMNAME() != null && !rm.getRMNAME().isEmpty())
                tvName.setText(rm.getRMNAME());
            if (rm.getRMCODE() != null && !rm.getRMCODE().isEmpty())
                tvClientCode.setText(rm.getRMCODE());
            // Falls back to "" when no contact number exists; the dialer listener is attached
            // regardless.
            if (rm.getRMCONTACTNO() != null && !rm.getRMCONTACTNO().isEmpty())
                phoneNoToCall = rm.getRMCONTACTNO();
            tvPhone.setText(phoneNoToCall);

            String finalPhoneNoToCall = phoneNoToCall;
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.getPhoneDialerIntent(mContext, finalPhoneNoToCall);
                }
            });

            if (rm.getRMEMAILID() != null && !rm.getRMEMAILID().isEmpty()) {
                tvMail.setText(rm.getRMEMAILID());

                String[] emails = null;
                if(tvMail.getText().toString().contains(",")){
                    emails = tvMail.getText().toString().split(",");
                } else {
                    emails = new String[]{tvMail.getText().toString()};
                }

                String[] finalEmails = emails;

                tvMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.getEmailIntent(mContext, finalEmails);
                    }
                });
            } else
                tvMail.setText("");
        }
    }

    /**
     * Wires the settings button, back arrow, toolbar logout and profile-picture button; every
     * handler relies on fields set in init.
     */
    private void setListeners() {
        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SettingsFragment is created on every tap, and each tap adds one back-stack
                // entry.
                SettingsFragment settingsFragment= new SettingsFragment();
                addFragment(settingsFragment);

            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mToolbarLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutAlert();
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            // Activity.requestPermissions exists from API 23, hence the annotation on this
            // handler.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                // If any of the three permissions is missing, the user gets a toast and a request
                // with code 52. The chooser then opens from onRequestPermissionsResult only when
                // all three are granted; otherwise it opens right away.
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(mContext, "Please provide camera & storage access permissions", Toast.LENGTH_LONG).show();

                    requestPermissions(mPermissionsRequired, 52);

                } else {
                    singleFileSelection();
                }
            }
        });

    }

    /**
     * Replaces whatever is in frameLayout. The tag is the back-stack size before the commit, so
     * the first fragment is tagged "0" and the next "1". The back-stack name is the fragment
     * class, so back pops to the previous state.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frameLayout, fragment, Integer.toString(getSupportFragmentManager().getBackStackEntryCount()));
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Shows a bottom sheet. Camera starts CameraActivity with request code 52, and the gallery
     * option starts the file chooser with code 2. Each choice dismisses the sheet after launching
     * its activity.
     */
    public void singleFileSelection() {
        mBottomDialogFragment = BottomDialogFragment.newImgInstance(new BottomSheetDialogChooserInterface() {
            @Override
            public void onCamera(View view) {
                Intent intent = new Intent(ProfileActivity.this, CameraActivity.class);
                // Code 52 here is an activity-result code. It travels a separate channel from the
                // permission request that also uses 52, so the two do not collide.
                startActivityForResult(intent, 52);
                mBottomDialogFragment.dismiss();
            }

            @Override
            public void onGallery(View view) {
                galleryIntent();
                mBottomDialogFragment.dismiss();
            }
        });
        mBottomDialogFragment.show(getSupportFragmentManager(), "imgOptions");
    }

    /**
     * Asks for any openable content, narrowed through EXTRA_MIME_TYPES on KitKat and later to
     * images and PDFs. The chooser's result arrives in onActivityResult under code 2.
     */
    private void galleryIntent() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getFileIntent.setType("*/*");
            getFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (int i = 0; i < 2; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
        }
        startActivityForResult(Intent.createChooser(getFileIntent, "Select a file to Upload"), 2);
    }

    @Override
    public void onActivityResult(int requestcode, int resultCode, Intent data) {
        super.onActivityResult(requestcode, resultCode, data);
        switch (requestcode) {
            // picture taken by CameraActivity
            case 52:
                if (resultCode == RESULT_OK) {
                    // CameraActivity is expected to return the saved file's path in the "path"
                    // extra; the image is shown from that file and the path is stored for the next
                    // init.
                    String path = data.getExtras().getString("path");
                    Uri imageUri = Uri.fromFile(new File(path));
                    try {
                        mImgProfile.setImageURI(imageUri);
                        mUserPref.setProfileImgPath(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // file picked from the gallery chooser
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Common.getPickImageResultUri(data, mContext);
                    String path = null;
                    try {
                        // The path is resolved before the view or preference is touched. If
                        // resolving throws, the exception is logged and both the picture and the
                        // saved path stay as they were.
                        path = Common.getFilePathProfile(ProfileActivity.this, imageUri);
                        mImgProfile.setImageURI(imageUri);
                        mUserPref.setProfileImgPath(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int r = Build.VERSION.SDK_INT;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 52:
                // When request is cancelled, the results array are empty
                if (grantResults.length == 0)
                    break;
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission is granted
                    singleFileSelection();
                } else {
                    //To Check Permission is denied or denied permanently
                    if (r < 23)
                        return;
                    // A true value for any permission means the user denied it without choosing
                    // never to ask again; a dialog then explains why and can re-request.
                    // Otherwise, only a toast is shown.
                    if (shouldShowRequestPermissionRationale(permissions[0])
                            || shouldShowRequestPermissionRationale(permissions[1])
                            || shouldShowRequestPermissionRationale(permissions[2])) {

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
                        alertBuilder.setTitle("Need Storage Access & Camera Permissions");
                        alertBuilder.setMessage("You cannot attach your pics without required permissions " +
                                "If you click do not ask again , you will have to manually provide Storage permissions from Settings in the future.");
                        alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                requestPermissions(mPermissionsRequired, 52);
                            }
                        });
                        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertBuilder.show();
                    } else
                        Toast.makeText(mContext, "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
            case 2030:
                if (grantResults.length == 0)
                    break;
                // A granted camera permission opens the same camera or file chooser as the code-52
                // path.
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission is granted
                    singleFileSelection();
                } else {
                    //To Check Permission is denied or denied permanently
                    if (r < 23)
                        return;
                    // The Grant button re-requests camera alone, but under request code 52, so
                    // that answer is handled by the branch above.
                    if (shouldShowRequestPermissionRationale(permissions[0])) {

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
                        alertBuilder.setTitle("Need Camera Permission");
                        alertBuilder.setMessage("You cannot attach your pics without required permissions " +
                                "If you click do not ask again , you will have to manually provide camera permissions from Settings in the future.");
                        alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                requestPermissions(permissiomn_cam, 52);
                            }
                        });
                        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertBuilder.show();
                    } else
                        Toast.makeText(mContext, "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reports this activity to AppController and records "Profile_Screen" as the current
        // analytics screen each time it becomes visible.
        super.onResume();
        ((AppController) getApplicationContext()).onActivityResumed(this);
        AnalyticsFirebase.setFirebaseScreens("Profile_Screen", this.getClass().getSimpleName());
    }

    /**
     * Builds a confirm dialog that cannot be cancelled, so the user must press Ok or Cancel. Ok
     * dismisses it, then sends the logout log when a network is available; offline it goes
     * straight to ClearDBTask.
     */
    public void showLogoutAlert() {

        logoutDialog = MessageDialogFragment.newInstance("Do you want to logout ?", "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                logoutDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {

                logoutDialog.dismiss();

                if (NetworkUtils.isNetworkConnectionAvailable(ProfileActivity.this)) {
                    callLogApi();
                } else {
                    new ClearDBTask().execute();
                }
            }
        });
        logoutDialog.setCancelable(false);
        logoutDialog.show(getSupportFragmentManager(), "alert");
    }

    /**
     * Sends a logout record and then always clears local data, whether the server answers or
     * fails. Each field is encrypted with encryptAsBase64 before sending. The request starts at
     * the subscribe call here; the caller ignores the returned Observable.
     */
    private Observable<MyRetro> callLogApi() {

        Map<String, String> map = new HashMap<>();
        EncryptionDecryption decryption = new EncryptionDecryption();

        String version = "";
        String os_version = "";
        String brand = "";
        // If package info can't be read, version, OS version and brand stay "" and are still
        // encrypted and sent.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            os_version = String.valueOf(android.os.Build.VERSION.SDK_INT);
            brand = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("UserID", decryption.encryptAsBase64(new UserPreference(this).getUserID()));
        map.put("DeviceType", decryption.encryptAsBase64("ANDROID"));
        map.put("App_Version", decryption.encryptAsBase64(version));
        map.put("OSVersion", decryption.encryptAsBase64(os_version));
        map.put("Device", decryption.encryptAsBase64(brand));
        map.put("Activity", decryption.encryptAsBase64("Logout"));

        Observable<MyRetro> callLog = getRetrofitInstance().create(InterfaceMethodsParallel.CaptureLog.class).setLogoutData(map);
        // A one-element array lets the anonymous Observer store the emitted value, since it cannot
        // reassign a local variable.
        final MyRetro[] myRetroHolder = {new MyRetro()};
        // Network work runs on the IO scheduler, and the callbacks run on the main thread, where
        // ClearDBTask must be started and views touched.
        callLog.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(MyRetro value) {
                myRetroHolder[0] = value;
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
                String TAG = "Completed", TAGGER = "GetAlLData Api";
                Log.e(TAG, TAGGER);
                ResponseAPI responseAPI = myRetroHolder[0];
                // MyRetro is read through its ResponseAPI type. A status of "s", in any case,
                // counts as success; the outcome is only logged, and logout continues either way.
                if (responseAPI.getMyStatus().equalsIgnoreCase("s")) {
                    Log.e("Api after success", responseAPI.getMyStatus());
                    Log.e("=>", ":" + responseAPI.getMessageOfFixes());
                } else {
                    Log.e(TAGGER, "Failed");
                }

                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                // Logout proceeds after success or failure, so the user is never left logged in
                // because the log call failed.
                new ClearDBTask().execute();

            }
        });
        return callLog;
    }

    /**
     * Builds a new Retrofit client on every call, using the shared base URL, a Gson converter, the
     * RxJava2 call adapter that lets the service return an Observable, and the HTTP client from
     * Common.getRequestHeader.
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
     * Clears local data during logout. The table rebuild runs off the main thread in
     * doInBackground, and the preference resets and navigation run on the main thread afterwards.
     * It is an inner class, so it holds this activity until it finishes.
     */
    private class ClearDBTask extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            try {
                ClientAppDbHelper dbHelper = ClientAppDbHelper.getInstance(ProfileActivity.this);
                dbHelper.dropAndCreateTables();
            } catch (Exception e) {
                // resp stays null on success and carries the exception message on failure;
                // onPostExecute ignores the result either way, so logout completes even if the
                // rebuild fails.
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // keep the token across logout
            String token = mUserPref.getToken();

            // The token is read before this call and written back after it, so it survives
            // whatever this call changes in preferences.
            Common.setGuidanceStatusForLogOut(mContext);

            // This static flag on ScreenReceiver is set before leaving, together with the login
            // flags below.
            ScreenReceiver.wasScreenOn = true;
            mUserPref.setToken(token);
            mUserPref.setIsFirstTime(true);
            mUserPref.setIsLoggedIn(false);
            // With these flags the next launch treats the user as logged out and first-time, and
            // reloads data on the next login.
            mUserPref.setIntializeDataCheck(false);
            // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
            // back cannot return to the profile after logout.
            startActivity(new Intent(mContext, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // The dialog was already dismissed in the Ok handler; this second call runs once the
            // task is done.
            logoutDialog.dismiss();

            // The logout event bundle is built from preferences after the flags above are reset;
            // the user id and client code properties are then cleared.
            AnalyticsFirebase.setFirebaseEvents("Logged_Out", AnalyticsFirebase.getfirebasebundle(mUserPref));
            AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
            AnalyticsFirebase.setFirebaseUserID(null);
            AnalyticsFirebase.setFirebaseUserProperty("client_code", null);
        }
    }
}
