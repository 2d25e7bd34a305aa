/*
 * Builds the main settings screen from the preferences XML and wires each entry to its behaviour:
 * profile header, pro entry, privacy and nearby-timeout changes sent to the server, storage
 * permission for saving original photos, links, tutorial and prompt resets, and logout. onCreate
 * injects dependencies, loads the XML, attaches listeners and starts an asynchronous fetch that
 * copies server settings into AuthHelper preferences. onResume refreshes the header and pro entry
 * and reports a screen view. Profile edits go out through updateProfile as partial UserDetails,
 * and logout tears down server registration, account, chat service, job queue, social sessions and
 * the local database.
 */
package com.garverex.kewe.fragment.settings;

import android.Manifest;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AboutActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.ProPagerActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.event.PrivateProfileChangeEvent;
import com.garverex.kewe.data.request.LogoutBody;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.ProfileSettings;
import com.garverex.kewe.fragment.PreferenceFragment;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.HeaderPreference;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Screen name reported to the analytics tracker on every resume.
     */
    private static final String TRACKING_NAME = "Settings";

    /**
     * Request code that links the storage permission request in initSaveOriginalPhotos to its
     * branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 40;

    @Inject
    AuthHelper mAuthHelper;

    @Inject
    DatabaseHelper mDatabaseHelper;

    @Inject
    GcmRegistrationHelper mGcmRegistrationHelper;

    @Inject
    FacebookConnectHelper mFacebookConnectHelper;

    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    Bus mEventBus;

    /**
     * Not injected: assigned from the application at the end of onCreate and used in onResume,
     * which always runs after onCreate.
     */
    private Tracker mTracker;

    @Inject
    PromptManager mPromptManager;

    @Inject
    JobManager mJobManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeweApplication app = (KeweApplication) getActivity().getApplication();
        // Injection must come before the init calls below, since initPrivacyPreference, initHeader
        // and initPro read mAuthHelper straight away.
        app.getComponent().inject(this);

        setHasOptionsMenu(true);

        // The XML must be loaded first, because every init method looks up its entry by key. All
        // of them except initPromptsShow cast and use the result without a null check.
        addPreferencesFromResource(R.xml.preferences);
        initNearbyPreference();
        initPrivacyPreference();
        initReportProblem();
        initLinkPreferences();
        initTutorialsReset();
        initHeader();
        initPro();
        initSaveOriginalPhotos();
        initPromptsShow();

        // Asynchronous; its callback later overwrites the stored notification flags and the nearby
        // timeout with server values.
        fetchSettings();

        mTracker = app.getDefaultTracker();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the custom logout view is set on the action bar again each time
        // the fragment becomes visible.
        initLogoutButton();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume, so a name, verification or pro status changed elsewhere shows up
        // without recreating the fragment.
        initHeader();
        initPro();

        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Replaces the action bar's custom view with the logout layout while keeping the title shown.
     * With no support action bar, nothing is installed.
     */
    private void initLogoutButton() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setCustomView(R.layout.actionbar_item_logout);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowCustomEnabled(true);
            View view = ab.getCustomView();
            // Toolbar.LayoutParams with Gravity.RIGHT places the custom view at the toolbar's
            // right end.
            view.setLayoutParams(new Toolbar.LayoutParams(Gravity.RIGHT));
            View logoutButton = view.findViewById(R.id.item_logout);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutAlert();
                }
            });
            Toolbar parent = (Toolbar) view.getParent();
        }
    }

    /**
     * Asks for confirmation. Only the positive button proceeds; cancel just closes the dialog.
     */
    private void showLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.action_logout);
        builder.setMessage(R.string.logout_alert);
        builder.setPositiveButton(R.string.action_logout, (dialog, which) -> {
            // Disables the pref_find_invite entry before the teardown in handleLogout begins.
            Preference preference = findPreference("pref_find_invite");
            preference.setEnabled(false);
            handleLogout();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Starts every logout step at once without waiting for the server. A non-cancelable progress
     * dialog stays up until the account-removal callback dismisses it and opens the login screen.
     * The other steps run one after another on the calling thread, except the job-queue clear,
     * which runs on an AsyncTask worker.
     */
    private void handleLogout() {
        android.app.AlertDialog.Builder alertDialog =
                new android.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage("Logging out...");
        alertDialog.setCancelable(false);
        final android.app.AlertDialog dialog = alertDialog.show();

        LogoutBody requestBody = new LogoutBody();
        // The registration ID is read here, before unregisterInBackground is called below, so the
        // server request carries the current value.
        requestBody.registrationIds = new String[]{ mGcmRegistrationHelper.getRegistrationId() };

        // Fire and forget: success is ignored and failure is only logged, so logout continues
        // whatever the server answers.
        mApi.logout(requestBody, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });


        // This callback is the only place the progress dialog is dismissed. Afterwards AuthHelper
        // opens the login activity.
        mAuthHelper.logout(new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                dialog.dismiss();
                mAuthHelper.startLoginActivity(getActivity(), true);
            }
        });
        mGcmRegistrationHelper.unregisterInBackground();

        getContext().stopService(new Intent(getContext(), ChatService.class));

        // Clearing the job queue runs off the calling thread on AsyncTask's background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mJobManager.clear();
            }
        });

        // Ends the Facebook and Twitter SDK sessions as well as the app account.
        LoginManager.getInstance().logOut();
        TwitterCore.getInstance().logOut();


        // Clears the database now and once more 100 ms later, through a Handler bound to the
        // calling thread's Looper.
        mDatabaseHelper.clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatabaseHelper.clear();
            }
        }, 100);
    }

    /**
     * Fills the header from AuthHelper data: user ID, name and status flags. Verified is true only
     * when usertype equals "Verified" exactly. The literal comes first, so a null value gives
     * false instead of throwing.
     */
    private void initHeader() {
        HeaderPreference preference = (HeaderPreference) findPreference("header");
        preference.setUserId(mAuthHelper.getUserData("user_id"));
        preference.setName(mAuthHelper.getUserData("name"));
        preference.setVerified("Verified".equals(mAuthHelper.getStringPreference("usertype")));
        String fb_id = mAuthHelper.getUserData("fb_id");
        String tw_id = mAuthHelper.getUserData("tw_id");
        // Connected when either social ID is non-empty. TextUtils.isEmpty treats null as empty, so
        // two missing IDs give false.
        preference.setConnected(!TextUtils.isEmpty(fb_id) || !TextUtils.isEmpty(tw_id));
        preference.setPro(mAuthHelper.getBooleanPreference("pro_member"));
    }

    private void initPro() {
        // The row layout follows eligibility and is chosen again on each resume.
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("pro");
        if (mAuthHelper.shouldShowEligibleIndicator()) {
            preferenceScreen.setLayoutResource(R.layout.preference_bold_indicator);
        } else {
            preferenceScreen.setLayoutResource(R.layout.preference_bold);
        }

        // Clicks are resolved in order. A member who is not a subscriber goes to ProPagerActivity.
        // A non-member who is not eligible goes to SubscriptionActivity. Any other case, for
        // example member and subscriber, or non-member but eligible, returns false and leaves the
        // click to the PreferenceScreen's default handling.
        preferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mAuthHelper.getBooleanPreference("pro_member") && !mAuthHelper.getBooleanPreference("pro_subscriber")) {
                    Intent intent = new Intent(getContext(), ProPagerActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (!mAuthHelper.getBooleanPreference("pro_member") && !mAuthHelper.getBooleanPreference("pro_eligible")) {
                    Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });
    }

    private void initSaveOriginalPhotos() {
        SwitchPreference preference = (SwitchPreference) findPreference("save_original_photos");
        // Switching on without storage write permission is rejected: returning false keeps the
        // switch off, and the permission is requested instead. Switching off, or switching on with
        // the permission already held, is accepted as is.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean newVal = (boolean) newValue;
                if (newVal && !Utils.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(
                            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            REQUEST_CODE_PERMISSION_STORAGE);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Handles only the storage request here; any other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                // Only the first result is checked, because exactly one permission was requested.
                // An empty array leaves the switch off. setChecked does not call the change
                // listener, so the permission is not requested again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SwitchPreference preference = (SwitchPreference) findPreference("save_original_photos");
                    preference.setChecked(true);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each new timeout is sent at once as a UserDetails with only aroundMeTimeout set. Returning
     * true keeps the choice locally, whatever the server reply.
     */
    private void initNearbyPreference() {
        ListPreference aroundMeTimeout = (ListPreference) findPreference("around_me_timeout");
        aroundMeTimeout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UserDetails userDetails = new UserDetails();
                userDetails.aroundMeTimeout = (String) newValue;
                updateProfile(userDetails);
                return true;
            }
        });
    }

    private void initPrivacyPreference() {
        final SwitchPreference preference = (SwitchPreference) findPreference("private_profile");
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                // Enabling is deferred to a confirmation dialog; disabling is accepted and sent
                // immediately.
                boolean isEnabling = (boolean) newValue;

                if (isEnabling) {
                    showPrivacyDialog();
                    // Returning false keeps the switch off for now. The dialog's OK button turns
                    // it on and sends the change.
                    return false;
                }

                updatePrivacy(false);
                return true;
            }
        });

        // Removes the switch from the general category for pro members whose stored
        // private_profile flag is off. Example: pro_member true and private_profile false means
        // removed. Non-members, and members who are already private, keep it.
        if (mAuthHelper.getBooleanPreference("pro_member") && !mAuthHelper.getBooleanPreference("private_profile")) {
            PreferenceCategory category = (PreferenceCategory) findPreference("category_general");
            category.removePreference(preference);
        }
    }

    /**
     * OK sets the switch in code, which bypasses the change listener, and then sends the private
     * setting. Cancel leaves the switch off.
     */
    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.private_profile_on_title);
        builder.setMessage(R.string.private_profile_on_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SwitchPreference) findPreference("private_profile")).setChecked(true);
                updatePrivacy(true);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Maps true to PRIVATE and false to PUBLIC and sends that as the only UserDetails field. The
     * PrivateProfileChangeEvent is posted right away, without waiting for the server result.
     */
    private void updatePrivacy(boolean newValue) {
        UserDetails userDetails = new UserDetails();
        userDetails.privacy = newValue ? User.Privacy.PRIVATE : User.Privacy.PUBLIC;
        updateProfile(userDetails);

        mEventBus.post(new PrivateProfileChangeEvent(newValue));
    }

    private void initReportProblem() {
        Preference ideaPreference = findPreference("report");
        ideaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Hands the activity to Utils.reportProblem and marks the click handled.
                Utils.reportProblem(getActivity());
                return true;
            }
        });
    }

    /**
     * Help and privacy open the in-app browser with url and title extras; about opens
     * AboutActivity. Each listener returns true to mark the click handled.
     */
    private void initLinkPreferences() {
        Preference helpPreference = findPreference("help");
        Preference privacyPreference = findPreference("privacy");
        Preference aboutPreference = findPreference("about");

        helpPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
                intent.putExtra("url", "http://app.example/faq");
                intent.putExtra("title", "Help");
                startActivity(intent);
                return true;
            }
        });

        privacyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
                intent.putExtra("url", "http://app.example/legal");
                intent.putExtra("title", "Terms & Privacy Policy");
                startActivity(intent);
                return true;
            }
        });

        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return true;
            }
        });
    }

    private void initTutorialsReset() {
        Preference preference = findPreference("tutorials_reset");
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // One tap resets tutorials through TutorialHelper, clears PromptManager state and
                // calls its debug method, and stores 0 under last_version in AuthHelper
                // preferences.
                TutorialHelper tutorialHelper = new TutorialHelper(getActivity());
                tutorialHelper.resetTutorials();
                Toast.makeText(getActivity(), "Tutorials reset.", Toast.LENGTH_SHORT).show();

                mPromptManager.clear();
                mPromptManager.debug();
                mAuthHelper.setPreference("last_version", 0);
                return true;
            }
        });
    }

    private void initPromptsShow() {
        Preference preference = findPreference("prompts_show");
        // The entry may be absent from the loaded XML. Then findPreference returns null and no
        // listener is attached.
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Simulate 10 more launches and push launch/dismiss dates 7 days back so prompts become due
                    for (int i = 0; i < 10; i++) {
                        mPromptManager.incrementLaunchCount();
                    }
                    // Example: a launch 3 days ago gives newDaysSinceLaunch 10, so the launch date
                    // becomes now minus 10 × 86,400,000 ms = 864,000,000 ms. The day count is a
                    // long, so the product is computed in long arithmetic and cannot overflow int.
                    long oldDaysSinceLaunch = mPromptManager.getDaysSinceLaunch();
                    long newDaysSinceLaunch = oldDaysSinceLaunch + 7;
                    long launchTime = new Date().getTime() - (newDaysSinceLaunch * 24 * 60 * 60 * 1000);
                    mPromptManager.resetLaunchDate(new Date(launchTime));

                    // Each prompt type's dismiss date moves back by seven extra days, measured
                    // from that type's own current age.
                    for (PromptManager.PromptType type : PromptManager.PromptType.values()) {
                        long oldDaysSinceDismiss = mPromptManager.getDaysSinceDismiss(type);
                        long newDaysSinceDismiss = oldDaysSinceDismiss + 7;

                        long dismissTime = new Date().getTime() - (newDaysSinceDismiss * 24 * 60 * 60 * 1000);
                        mPromptManager.resetDismissedDate(type, new Date(dismissTime));
                    }

                    mPromptManager.debug();
                    Toast.makeText(getActivity(), "Added 7 days and 10 app launches", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }

    /**
     * Sends a partial profile update holding only the fields the caller set. Success is ignored.
     * Failure is logged and shown as a toast, but the preference that triggered the call keeps its
     * new value.
     */
    private void updateProfile(final UserDetails userDetails) {
        mApi.updateProfile(userDetails, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.settings_update_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchSettings() {
        // Copies six notification flags and the nearby timeout from the server into AuthHelper
        // preferences. On failure the stored values are left unchanged and the error is only
        // logged.
        mApi.getSettings(new Callback<ProfileSettings>() {
            @Override
            public void success(ProfileSettings profileSettings, Response response) {
                mAuthHelper.setPreference("notifications_likes", profileSettings.likesNotification);
                mAuthHelper.setPreference("notifications_comments", profileSettings.commentsNotification);
                mAuthHelper.setPreference("notifications_rekes", profileSettings.rekesNotification);
                mAuthHelper.setPreference("notifications_new_connections", profileSettings.connectionsNotification);
                mAuthHelper.setPreference("notifications_followers", profileSettings.followersNotification);
                mAuthHelper.setPreference("notifications_requests", profileSettings.followRequestsNotification);

                // The timeout list's visible selection is synced as well. ListPreference.setValue
                // does not call the change listener, so the server value is not sent back.
                mAuthHelper.setPreference("around_me_timeout", profileSettings.aroundMeTimeout);
                ((ListPreference)findPreference("around_me_timeout")).setValue(profileSettings.aroundMeTimeout);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }
}
