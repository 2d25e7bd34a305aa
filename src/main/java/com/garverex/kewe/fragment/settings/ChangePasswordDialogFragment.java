/*
 * Shows a dialog with three password fields and sends a password change to the server once the
 * fields pass local checks. onCreateDialog inflates and binds the layout through createView, so
 * the EditText fields are filled before any click can read them. onStart then attaches the real OK
 * handler, which validates the input and calls updatePassword. A tap on OK closes the dialog only
 * after a successful reply. The injected ApiService and Context are supplied when inject() runs
 * through the app component.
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
import android.widget.Button;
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

public class ChangePasswordDialogFragment extends BaseDialogFragment {

    @BindView(R.id.old_password)
    EditText mOldPassword;
    @BindView(R.id.new_password)
    EditText mNewPassword;
    @BindView(R.id.new_password_again)
    EditText mNewPasswordAgain;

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
        builder.setTitle("Change Password");
        // The null listener is deliberate: a listener given to the builder makes AlertDialog
        // dismiss after every tap, even a failed check, so the real handler is attached in onStart
        // instead.
        builder.setPositiveButton(getString(android.R.string.ok), null);
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setView(createView());

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons only exist once the dialog has been shown, which DialogFragment does in
        // super.onStart, so this lookup must come after that call.
        AlertDialog d = (AlertDialog) getDialog();

        Button b = d.getButton(Dialog.BUTTON_POSITIVE);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = mOldPassword.getText().toString();
                String password = mNewPassword.getText().toString();
                String passwordAgain = mNewPasswordAgain.getText().toString();

                // Checks run in order and stop at the first failure, so each tap marks at most one
                // field; e.g. old "a", new "b", repeat "c" passes the empty checks and sets "New
                // passwords do not match" on the third field.
                if (TextUtils.isEmpty(oldPassword)) {
                    mOldPassword.setError("This field is required");
                } else if (TextUtils.isEmpty(password)) {
                    mNewPassword.setError("This field is required");
                } else if (TextUtils.isEmpty(passwordAgain)) {
                    mNewPasswordAgain.setError("This field is required");
                } else if (!TextUtils.equals(password, passwordAgain)) {
                    mNewPasswordAgain.setError("New passwords do not match");
                } else {
                    updatePassword(oldPassword, password);
                }
            }
        });
    }

    /**
     * The layout is inflated with no parent because a dialog view has no container yet;
     * ButterKnife.bind then assigns the three EditText fields through the generated binding.
     */
    private View createView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_password_dialog, null, false);
        ButterKnife.bind(this, v);

        return v;
    }

    /**
     * Sends a UserDetails carrying only the old and new password, with null as the second argument
     * of updateProfile.
     */
    private void updatePassword(String oldPassword, String password) {
        UserDetails data = new UserDetails();
        data.oldPassword = oldPassword;
        data.password = password;

        mApi.updateProfile(data, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                Toast.makeText(mContext, "Password successfully updated", Toast.LENGTH_SHORT).show();
                // Qualified with the outer class because a bare this would refer to the Callback,
                // not the fragment.
                ChangePasswordDialogFragment.this.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // The error text comes from the server's message field; if no body can be read, no
                // toast appears and the dialog stays open so the user can try again.
                MessageResponse r = (MessageResponse) error.getBodyAs(MessageResponse.class);
                // network errors carry no body
                if (r != null) {
                    Toast.makeText(mContext, r.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
