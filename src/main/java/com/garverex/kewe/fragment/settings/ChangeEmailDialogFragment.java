/*
 * Edits the account email in an alert dialog prefilled with the locally stored address.
 * onCreateDialog builds the dialog and binds the field; onStart gives the positive button a
 * handler that trims the input and rejects an empty one; updateEmail sends only the email. The
 * address goes to AuthHelper only after the server accepts it, and then the dialog closes. A
 * rejected change shows the server's message, if any, as a toast.
 */
package com.garverex.kewe.fragment.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.fragment.BaseDialogFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Changes the account's e-mail address. Like ChangePasswordDialogFragment, the dialog stays open
 * until the server accepts the change.
 */
public class ChangeEmailDialogFragment extends BaseDialogFragment {

    @BindView(R.id.email)
    EditText mEmail;

    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    Context mContext;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.change_email);
        // The positive listener is set in onStart, so a failed check keeps the dialog open.
        builder.setPositiveButton(getString(android.R.string.ok), null);
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_email_dialog, null, false);
        // Binding must come before the prefill below, since binding is what sets mEmail.
        ButterKnife.bind(this, v);
        mEmail.setText(mAuthHelper.getUserData("email"));
        builder.setView(v);
        return builder.create();
    }

    /**
     * The dialog's buttons exist only once it is shown, so the button is fetched here; each
     * onStart sets the listener again, replacing the earlier one.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // Whitespace is trimmed first, so input of only spaces counts as empty and gets the
            // required-field error.
            String email = mEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                mEmail.setError(getString(R.string.error_field_required));
            } else {
                updateEmail(email);
            }
        });
    }

    private void updateEmail(final String email) {
        // Only the email field of UserDetails is filled.
        UserDetails data = new UserDetails();
        data.email = email;

        mApi.updateProfile(data, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                // The trimmed address that was sent is what gets stored, not the field's current
                // text.
                mAuthHelper.setUserData("email", email);
                Toast.makeText(mContext, R.string.message_email_updated, Toast.LENGTH_SHORT).show();
                // dismissAllowingStateLoss lets the dismiss go through even if the activity has
                // already saved its state by the time the reply arrives.
                dismissAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog stays open; network errors carry no body.
                MessageResponse r = (MessageResponse) error.getBodyAs(MessageResponse.class);
                if (r != null) {
                    Toast.makeText(mContext, r.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
