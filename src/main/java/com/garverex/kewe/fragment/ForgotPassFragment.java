/*
 * Asks the server to reset the password for a username or e-mail typed by the user. A button tap
 * checks the field, shows progress and sends the request. On success a toast is shown and the
 * activity closes; on failure the server's error message is shown. mLoading records a request in
 * flight, and because the instance is retained, a recreated view shows the progress indicator
 * again.
 */
package com.garverex.kewe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.request.ResetPasswordBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.ProgressView;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPassFragment extends BaseFragment {

    /**
     * Toasts use this injected context rather than the activity, which may be gone when a callback
     * arrives.
     */
    @Inject Context mContext;
    @Inject @Named("new") ApiService mApi;

    /**
     * Set when a request is sent and cleared in both callbacks.
     */
    private boolean mLoading;

    @BindView(R.id.username_or_email) EditText mUserhandleView;
    @BindView(R.id.forgot_pass_button) Button mButton;
    @BindView(R.id.progress) ProgressView mProgress;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveAccount();
            }
        });

        // Restores the progress indicator when the view is recreated while a request is still in
        // flight.
        if (mLoading) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void retrieveAccount() {
        String username = mUserhandleView.getText().toString();
        // An empty field shows an inline error and returns before any request is made.
        if (TextUtils.isEmpty(username)) {
            mUserhandleView.setError(getString(R.string.error_field_required));
            mUserhandleView.requestFocus();
            return;
        }
        ResetPasswordBody body = new ResetPasswordBody();
        body.userhandle = username;
        mProgress.setVisibility(View.VISIBLE);
        mLoading = true;
        mApi.resetPassword(body, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                mLoading = false;
                // The view may have been destroyed while the request ran, which leaves the bound
                // field null.
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                Toast.makeText(mContext,
                        "An e-mail has been sent to your address", Toast.LENGTH_LONG).show();
                // Closes the host activity after success; this is skipped if the fragment is
                // already detached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mLoading = false;
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                // Reads the error body as an ApiError; when that yields null, for example with no
                // HTTP response, the failure only hides the progress indicator.
                ApiError apiError = (ApiError) error.getBodyAs(ApiError.class);
                if (apiError != null) {
                    Toast.makeText(mContext, apiError.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected String getTrackingName() {
        return "Restore Password";
    }
}
