/*
 * Collects the sign-up form, checks it on the device, and posts it to the register endpoint
 * together with an optional avatar file, the push registration id and any social token. On success
 * the user is logged in and the main screen replaces the task. Social state is held in two fields,
 * the Facebook token and the Google account. They are read from the arguments in onCreate and
 * refilled when a social sign-in started from this screen finds no linked account. While either is
 * set, the password field is hidden and the password goes as null, and both the login listener and
 * the register callback check getActivity() before navigating or showing errors.
 */
package com.garverex.kewe.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.KeweLoginManager;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.FileUtils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Sign-up with username, name, e-mail, password and an optional avatar from the gallery. Started
 * after a social sign-in found no account, it carries that provider's token (arguments
 * fb_access_token, google_account) and needs no password.
 */
public class RegisterFragment extends BaseFragment {

    public static final String ARG_FACEBOOK_ACCESS_TOKEN = "fb_access_token";
    public static final String ARG_GOOGLE_ACCOUNT = "google_account";

    private static final String TRACKING_NAME = "Register";

    @BindView(R.id.avatar) ImageView mAvatarImageView;
    @BindView(R.id.avatar_placeholder) View mAvatarPlaceholder;
    @BindView(R.id.username) EditText mUsernameView;
    @BindView(R.id.name) EditText mNameView;
    @BindView(R.id.email) EditText mEmailView;
    @BindView(R.id.password) EditText mPasswordView;
    @BindView(R.id.sign_up_button) Button mSignUpButton;
    @BindView(R.id.progress) ProgressBar mProgress;
    @BindView(R.id.scroll_view) ScrollView mScrollView;
    @BindView(R.id.btn_facebook) View mFacebookButton;
    @BindView(R.id.btn_google) View mGoogleButton;
    @BindView(R.id.terms) View mTerms;

    @Inject @Named("new") ApiService mApi;
    @Inject AuthHelper mAuthHelper;
    @Inject ImageChooserHelper mImageChooserHelper;
    @Inject Picasso mPicasso;
    @Inject Context mContext;
    @Inject GcmRegistrationHelper mGcmRegistrationHelper;
    @Inject KeweLoginManager mLoginManager;

    private Uri mAvatarUri;
    private AccessToken mFacebookAccessToken;
    private GoogleSignInAccount mGoogleSignInAccount;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle even for plain e-mail sign-up; a missing key leaves its field null.
        mFacebookAccessToken = getArguments().getParcelable(ARG_FACEBOOK_ACCESS_TOKEN);
        mGoogleSignInAccount = getArguments().getParcelable(ARG_GOOGLE_ACCOUNT);

        // showAvatar tolerates an unbound image view, and onViewCreated calls it again, so a URI
        // chosen while no view is bound still appears once one is.
        mImageChooserHelper.setOnChooseListener(uri -> {
            mAvatarUri = uri;
            showAvatar();
        });

        // The listener set below is cleared in onDestroy before the manager's own onDestroy,
        // mirroring this setup order.
        mLoginManager.onCreate();
        mLoginManager.setLoginManagerListener(new KeweLoginManager.LoginManagerListener() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(User user) {
                // startMainActivity builds its intent from getActivity(), so navigation is skipped
                // once the fragment is detached.
                if (getActivity() != null) {
                    startMainActivity();
                }
            }

            @Override
            public void onError(ApiError e) {
                if (getActivity() == null) {
                    return;
                }
                showProgress(false);
                // The cases are tried in order: no error body gives the generic message, an e-mail
                // already taken by an account opens the link-account screen, and a provider
                // account with no linked account falls to the branch below.
                if (e == null) {
                    Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                } else if (KeweLoginManager.ERR_FB_EMAIL_TAKEN.equals(e.code)
                        || KeweLoginManager.ERR_GOOG_EMAIL_TAKEN.equals(e.code)) {
                    startActivity(mLoginManager.getLinkAccountIntent(e));
                } else if (KeweLoginManager.ERR_FB_ACCOUNT_NOT_CONNECTED.equals(e.code)
                        || KeweLoginManager.ERR_GOOG_ACCOUNT_NOT_CONNECTED.equals(e.code)) {
                    // No account yet: this screen signs up with the provider's token.
                    mFacebookAccessToken = mLoginManager.getFacebookAccessToken();
                    // Both fields are overwritten, so whatever the manager now holds replaces any
                    // token from an earlier provider, possibly with null.
                    mGoogleSignInAccount = mLoginManager.getGoogleSignInAccount();
                    showSocialAccount();
                } else {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mLoginManager.setLoginManagerListener(null);
        mLoginManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started when the view appears, before the user can press sign up; attemptSignUp sends
        // whatever getRegistrationId returns at the moment of the tap.
        mGcmRegistrationHelper.initRegistrationId();

        // Both the image and its placeholder open the gallery, because the placeholder is what
        // shows until showAvatar hides it.
        mAvatarImageView.setOnClickListener(v -> mImageChooserHelper.startGallery(this));
        mAvatarPlaceholder.setOnClickListener(v -> mImageChooserHelper.startGallery(this));
        mSignUpButton.setOnClickListener(v -> attemptSignUp());
        mFacebookButton.setOnClickListener(v -> mLoginManager.signInWithFacebook(this));
        mGoogleButton.setOnClickListener(v -> mLoginManager.signInWithGoogle(this));
        // The terms open in the in-app browser activity, which gets the page address and a title
        // as extras.
        mTerms.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
            intent.putExtra("url", "http://app.example/legal");
            intent.putExtra("title", getString(R.string.register_terms_title));
            startActivity(intent);
        });

        // Both redraw from fields that may have been set before this view existed: the avatar URI
        // and the social token or account.
        showAvatar();
        showSocialAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, so the gallery pick and a social sign-in started from
        // this fragment both get their results here.
        mImageChooserHelper.onActivityResult(requestCode, resultCode, data);
        mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showAvatar() {
        if (mAvatarUri != null && mAvatarImageView != null) {
            mAvatarPlaceholder.setVisibility(View.GONE);
            mPicasso.load(mAvatarUri).fit().centerCrop().into(mAvatarImageView);
        }
    }

    /**
     * With a provider's account the password is not needed, and Google's e-mail and name are
     * filled in.
     */
    private void showSocialAccount() {
        boolean social = mFacebookAccessToken != null || mGoogleSignInAccount != null;
        mPasswordView.setVisibility(social ? View.GONE : View.VISIBLE);
        if (mGoogleSignInAccount != null) {
            // Only empty fields are filled, so a name the user has already typed is kept when a
            // Google sign-in completes afterwards.
            if (TextUtils.isEmpty(mEmailView.getText())) {
                mEmailView.setText(mGoogleSignInAccount.getEmail());
            }
            if (TextUtils.isEmpty(mNameView.getText())) {
                mNameView.setText(mGoogleSignInAccount.getDisplayName());
            }
        }
    }

    private void attemptSignUp() {
        // Username, name and e-mail are trimmed, but the password is taken exactly as typed,
        // spaces included.
        String username = mUsernameView.getText().toString().trim();
        String name = mNameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        boolean social = mFacebookAccessToken != null || mGoogleSignInAccount != null;

        // The first failing field gets the error and the focus, and nothing is sent.
        if (TextUtils.isEmpty(username)) {
            showError(mUsernameView, getString(R.string.error_username_required));
            return;
        } else if (!username.matches("^[a-zA-Z0-9_]*$")) {
            showError(mUsernameView, getString(R.string.error_invalid_username));
            return;
        } else if (username.length() < getResources().getInteger(R.integer.username_min_length)) {
            showError(mUsernameView, getString(R.string.error_short_username));
            return;
        } else if (username.length() > getResources().getInteger(R.integer.username_max_length)) {
            showError(mUsernameView, getString(R.string.error_long_username));
            return;
        } else if (TextUtils.isEmpty(email)) {
            showError(mEmailView, getString(R.string.error_field_required));
            return;
        } else if (!social && TextUtils.isEmpty(password)) {
            showError(mPasswordView, getString(R.string.error_field_required));
            return;
        }

        TypedFile avatar = null;
        // The avatar is uploaded from a file path resolved from its URI; when no path comes back,
        // sign-up goes ahead without an avatar, and the part is always labelled image/jpeg.
        String path = mAvatarUri != null ? FileUtils.getRealPathFromURI(mContext, mAvatarUri) : null;
        if (path != null) {
            avatar = new TypedFile("image/jpeg", new File(path));
        }

        // The button stays disabled until a failure re-enables it; on success the task is replaced
        // instead.
        showProgress(true);
        // Each provider token goes as null when its field is null; Facebook contributes its access
        // token string and Google its ID token.
        mApi.register(username, name, email, social ? null : password, avatar,
                mGcmRegistrationHelper.getRegistrationId(),
                mFacebookAccessToken != null ? mFacebookAccessToken.getToken() : null,
                mGoogleSignInAccount != null ? mGoogleSignInAccount.getIdToken() : null,
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        // The login is stored even if the fragment has been detached, so the new
                        // account is kept locally; only the navigation depends on getActivity().
                        mAuthHelper.login(user);
                        if (getActivity() != null) {
                            startMainActivity();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        showProgress(false);
                        // getBodyAs parses the error body as ApiError and gives null when there
                        // was no response, which is reported as a network error.
                        ApiError e = (ApiError) error.getBodyAs(ApiError.class);
                        if (e == null) {
                            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                        } else if ("username".equals(e.fieldname)) {
                            showError(mUsernameView, e.message);
                        } else if ("email".equals(e.fieldname)) {
                            showError(mEmailView, e.message);
                        } else if ("password".equals(e.fieldname)) {
                            showError(mPasswordView, e.message);
                        } else {
                            Toast.makeText(mContext, e.message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showError(EditText view, String message) {
        view.setError(message);
        view.requestFocus();
    }

    private void showProgress(boolean show) {
        // The null check covers calls made while no view is bound, such as a login callback
        // arriving after the view is gone.
        if (mProgress != null) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            mSignUpButton.setEnabled(!show);
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops the login screens from the back stack, so Back from the
        // main screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A new account starts with people discovery, as after a social sign-in.
        intent.putExtra(MainActivity.EXTRA_FIND_FRIENDS, true);
        intent.putExtra(MainActivity.EXTRA_SPLASH, false);
        startActivity(intent);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
