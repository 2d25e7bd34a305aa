/*
 * Shows the signed-out entry screen with a pulsing logo and four buttons. Sign-in and sign-up open
 * their own activities, while Facebook and Google go through the injected KeweLoginManager. The
 * manager's callbacks open and dismiss a progress dialog, then either replace the task with
 * MainActivity or handle the error.
 */
package com.garverex.kewe.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.helper.KeweLoginManager;

import javax.inject.Inject;

public class LandingActivity extends BaseActivity {

    @Inject KeweLoginManager mLoginManager;
    /**
     * Created in onStart of a sign-in and dismissed on success, on error or in onDestroy. It is
     * null until the first sign-in starts.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is started and given its listener before any button is wired, so a sign-in
        // can never begin before a listener exists.
        mLoginManager.onCreate();
        mLoginManager.setLoginManagerListener(new KeweLoginManager.LoginManagerListener() {
            @Override
            public void onStart() {
                mProgressDialog = ProgressDialog.show(LandingActivity.this, null, "Signing in");
            }

            @Override
            public void onSuccess(User user) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                handleLoginSuccess();
            }

            @Override
            public void onError(ApiError e) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                handleLoginError(e);
            }
        });

        setContentView(R.layout.activity_landing);

        ImageView logo = (ImageView) findViewById(R.id.logo);
        View button = findViewById(R.id.sign_in);
        View signUp = findViewById(R.id.sign_up);
        View facebook = findViewById(R.id.btn_facebook);
        View google = findViewById(R.id.btn_google);

        // Scales from 100% to 105% around the view's centre. With REVERSE and INFINITE, each 2000
        // ms leg either grows or shrinks, so one full pulse takes 4 s.
        Animation zoom = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF,
               0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setRepeatCount(Animation.INFINITE);
        zoom.setDuration(2000L);
        zoom.setRepeatMode(Animation.REVERSE);
        zoom.setInterpolator(new AccelerateDecelerateInterpolator());
        logo.setAnimation(zoom);

        button.setOnClickListener(v -> {
            startActivity(new Intent(LandingActivity.this, LoginActivity.class));
        });
        signUp.setOnClickListener(v -> {
            startActivity(new Intent(LandingActivity.this, RegisterActivity.class));
        });
        facebook.setOnClickListener(v -> {
            mLoginManager.signInWithFacebook(LandingActivity.this);
        });
        google.setOnClickListener(v -> {
            mLoginManager.signInWithGoogle(LandingActivity.this);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the manager is torn down, so no later callback reaches
        // this destroyed activity or opens a dialog on it.
        mLoginManager.setLoginManagerListener(null);
        mLoginManager.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the manager after the base class
        // has seen it.
        mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleLoginSuccess() {
        // If Play Services is missing or unusable, only a system notification is raised;
        // MainActivity is started either way.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int googlePlayServiceCheck = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (googlePlayServiceCheck != ConnectionResult.SUCCESS) {
            googleApiAvailability.showErrorNotification(this, googlePlayServiceCheck);
        }
        startMainActivity();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
        // Back from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With find_friends set to true, MainActivity opens DiscoverNewPeopleActivity on its first
        // creation. With splash set to false, it hides its splash at once.
        intent.putExtra(MainActivity.EXTRA_FIND_FRIENDS, true);
        intent.putExtra(MainActivity.EXTRA_SPLASH, false);
        startActivity(intent);
    }

    private void handleLoginError(ApiError e) {
        // Email-taken codes open the link-account intent and not-connected codes open
        // registration. Any other code shows the server message in a toast, and a null error shows
        // the generic error string.
        if (e != null) {
            if ("ERR_FB_EMAIL_TAKEN".equals(e.code)
                    || "ERR_GOOG_EMAIL_TAKEN".equals(e.code)) {
                startActivity(mLoginManager.getLinkAccountIntent(e));
            } else if ("ERR_FB_ACCOUNT_NOT_CONNECTED".equals(e.code)
                    || "ERR_GOOG_ACCOUNT_NOT_CONNECTED".equals(e.code)) {
                startActivity(mLoginManager.getRegisterIntent());
            } else {
                Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }
}
