/*
 * Builds the sharing settings screen, where the user links or unlinks Facebook and Twitter
 * accounts. onCreate injects the helpers, loads the preferences and wires each SharingPreference:
 * a click starts the helper's connect flow, remove calls disconnect, and the summary shows the
 * stored account name. After a Facebook connect, an asynchronous Graph request fetches the pages
 * the user manages. A dialog then lists the user followed by those pages and stores the token of
 * the entry picked. Activity results are passed to both helpers so their login flows can finish.
 */
package com.garverex.kewe.fragment.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FacebookAccountsAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.FacebookPage;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.view.SharingPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharingSettingsFragment extends PreferenceFragment {
    private static final String TAG = "SharingSettingsFragment";
    private static final String TRACKING_NAME = "Settings - Sharing";

    @Inject AuthHelper mAuthHelper;
    @Inject FacebookConnectHelper mFacebookConnectHelper;
    @Inject TwitterConnectHelper mTwitterConnectHelper;

    private SharingPreference mFacebookPreference;
    private SharingPreference mTwitterPreference;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation, so its
        // fields and the listeners it registers outlive the recreated activity.
        setRetainInstance(true);
        KeweApplication application = (KeweApplication) getActivity().getApplication();
        // Injection must run before the init methods below, because they use mAuthHelper and both
        // connect helpers.
        application.getComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_sharing);
        // Both keys must exist in preferences_sharing and name SharingPreference entries, or the
        // cast or the init methods below fail.
        mFacebookPreference = (SharingPreference) findPreference("sharing_facebook");
        mTwitterPreference = (SharingPreference) findPreference("sharing_twitter");
        initFacebookPreference();
        initTwitterPreference();
        // The tracker is only read in onResume, which runs after onCreate.
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Google Analytics
        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initFacebookPreference() {
        mFacebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes two permission lists to the helper, the basic profile ones and the page
                // ones; the outcome comes back through the OnConnectListener set below.
                mFacebookConnectHelper.connect(getActivity(),
                        Arrays.asList("public_profile", "email", "user_friends"),
                        Arrays.asList("manage_pages", "publish_pages"));
                // Returning true marks the click as handled.
                return true;
            }
        });
        mFacebookPreference.setOnRemoveListener(new SharingPreference.OnRemoveListener() {
            @Override
            public void onRemove() {
                mFacebookConnectHelper.disconnect();
            }
        });
        // Shows the name stored under fb_name, so an account linked earlier is visible when the
        // screen opens.
        String summary = mAuthHelper.getUserData("fb_name");
        mFacebookPreference.setSummary(summary);
        // On connect the summary is not set here; it changes only once the user picks an entry in
        // the chooser.
        mFacebookConnectHelper.setOnConnectListener(new FacebookConnectHelper.OnConnectListener() {
            @Override
            public void onConnect(String accessToken, String id, String name) {
                // Wraps the personal account as a FacebookPage with the page flag false, so it can
                // be listed and stored the same way as pages.
                final FacebookPage user = new FacebookPage(id, name, accessToken, false);
                fetchFacebookPages(user);
            }

            @Override
            public void onDisconnect() {
                mFacebookPreference.setSummary(null);
            }
        });
    }

    /**
     * Fetch the list of Facebook page to select preferred page
     * @param user Facebook information of current logged user
     */
    private void fetchFacebookPages(final FacebookPage user) {
        // Uses the helper's current access token rather than the one passed to onConnect; the
        // callback runs once the request completes.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                mFacebookConnectHelper.getAccessToken(), "/me/accounts",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, "accounts:" + response.toString());
                        // On error the result is only logged: no chooser appears, nothing is
                        // stored and the summary keeps its old value.
                        if (response.getError() == null) {
                            try {
                                // Each entry needs id, name and access_token; if any is missing
                                // getString throws, the whole list is dropped and no chooser is
                                // shown.
                                JSONArray data = response.getJSONObject().getJSONArray("data");
                                List<FacebookPage> pages = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject baseObject = data.getJSONObject(i);
                                    String id = baseObject.getString("id");
                                    String name = baseObject.getString("name");
                                    String accessToken = baseObject.getString("access_token");
                                    // Each page keeps its own access token and is flagged as a
                                    // page.
                                    pages.add(new FacebookPage(id, name, accessToken, true));
                                }
                                // With an empty data array the chooser still opens, offering only
                                // the user.
                                showFacebookAccountChooser(pages, user);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, response.getError().toString());
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Display Facebook account chooser
     * @param pages List of managed Facebook pages
     * @param user Facebook information of logged user
     */
    private void showFacebookAccountChooser(List<FacebookPage> pages, final FacebookPage user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The user sits at index 0 and the pages follow in response order, so with two pages which
        // = 2 picks the second page.
        final List<FacebookPage> data = new ArrayList<>();
        data.add(user);
        data.addAll(pages);
        FacebookAccountsAdapter adapter = new FacebookAccountsAdapter(getActivity(), data);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FacebookPage page = data.get(which);
                // Saves the chosen entry's token, id, name and page flag; the summary is updated
                // only after this.
                mFacebookConnectHelper.storeFacebookToken(page.getAccessToken(), page.getId(),
                        page.getName(), page.isPage());
                mFacebookPreference.setSummary(page.getName());
            }
        });
        // Dismissing the dialog without a choice stores nothing, and the previous summary stays.
        builder.show();
    }

    private void initTwitterPreference() {
        mTwitterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mTwitterConnectHelper.connect(getActivity());
                return true;
            }
        });
        mTwitterPreference.setOnRemoveListener(new SharingPreference.OnRemoveListener() {
            @Override
            public void onRemove() {
                mTwitterConnectHelper.disconnect();
            }
        });
        // The same pattern as Facebook, with the stored name read from tw_name.
        String summary = mAuthHelper.getUserData("tw_name");
        mTwitterPreference.setSummary(summary);
        mTwitterConnectHelper.setOnConnectListener(new TwitterConnectHelper.OnConnectListener() {
            @Override
            public void onConnect(String accessToken, String id, String name) {
                // Twitter has no chooser, so the connected account's name goes straight into the
                // summary.
                mTwitterPreference.setSummary(name);
            }

            @Override
            public void onDisconnect() {
                mTwitterPreference.setSummary(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers; only the Facebook helper also gets the activity.
        mFacebookConnectHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        mTwitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    }

}
