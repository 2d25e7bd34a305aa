/*
 * Shows the username and email that AuthHelper stores locally, and keeps them in step with the
 * server. onViewCreated finds the two value views and makes the three rows open their dialogs.
 * onResume redraws from local data at once, then asks the server for the profile; on success it
 * writes both values back through AuthHelper and redraws. The dialogs and this screen share that
 * user data, so whatever a dialog stores appears the next time showAccount runs.
 */
package com.garverex.kewe.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The account's username, e-mail and password; each row opens the dialog that changes it.
 */
public class AccountFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Settings - Account";

    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;

    private TextView mUsernameView;
    private TextView mEmailView;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUsernameView = (TextView) view.findViewById(R.id.account_username_value);
        mEmailView = (TextView) view.findViewById(R.id.account_email_value);
        // Each tap builds a new dialog instance; the rows themselves hold no state.
        view.findViewById(R.id.account_username).setOnClickListener(v -> show(new ChangeUsernameDialogFragment()));
        view.findViewById(R.id.account_email).setOnClickListener(v -> show(new ChangeEmailDialogFragment()));
        view.findViewById(R.id.account_password).setOnClickListener(v -> show(new ChangePasswordDialogFragment()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local values are shown first so the rows are filled before the network answers; a failed
        // request leaves them as they are and only prints the stack trace.
        showAccount();
        // The server's copy wins, so a change made on another device shows here too.
        mApi.getUserProfile(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                mAuthHelper.setUserData("username", user.username);
                mAuthHelper.setUserData("email", user.email);
                if (mUsernameView != null) {
                    showAccount();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    private void showAccount() {
        mUsernameView.setText(mAuthHelper.getUserData("username"));
        mEmailView.setText(mAuthHelper.getUserData("email"));
    }

    /**
     * Dialogs go to the child fragment manager, so they belong to this fragment rather than to the
     * activity.
     */
    private void show(DialogFragment dialog) {
        dialog.show(getChildFragmentManager(), "account_dialog");
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
