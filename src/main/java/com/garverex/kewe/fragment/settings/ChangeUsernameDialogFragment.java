/*
 * Shows a dialog for changing the username, prefilled with the name stored in AuthHelper. While
 * the user types, a watcher checks the text against the allowed pattern and asks the server
 * whether the name is valid, showing a yes or no icon at the end of the field. Tapping OK repeats
 * the local checks: empty text, pattern, minimum and maximum length from integer resources, and
 * whether the name has changed. A name that passes all of them is sent with updateProfile, and on
 * success the new name is written back to AuthHelper. Because the OK listener is set on the
 * builder, the dialog closes on every tap, and problems are reported as toasts.
 */
package com.garverex.kewe.fragment.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garverex.kewe.data.response.ValidateResponse;
import com.garverex.kewe.fragment.BaseDialogFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeUsernameDialogFragment extends BaseDialogFragment {

    @BindView(R.id.username)
    EditText mUsernameEditText;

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
        builder.setTitle("Change Username");
        // AlertDialog dismisses after this listener returns whatever the outcome, so a rejected
        // name only produces a toast and the user must reopen the dialog.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Read from AuthHelper so an unchanged name sends no request.
                String username = mAuthHelper.getUserData("username");
                String newUsername = mUsernameEditText.getText().toString();

                // The pattern accepts only letters, digits and underscores; "bob-1" fails it and
                // gets the invalid-name toast, while "john_doe" passes on to the length bounds
                // read from resources.
                if (TextUtils.isEmpty(newUsername)) {
                    // ensure username is not empty
                    Toast.makeText(getActivity(), R.string.error_username_required, Toast.LENGTH_SHORT).show();
                } else if (!newUsername.matches("^[a-zA-Z0-9_]*$")) {
                    // username must be alphanumeric, underscore included
                    Toast.makeText(getActivity(), R.string.error_invalid_username, Toast.LENGTH_SHORT).show();
                } else if (newUsername.length() < getResources().getInteger(R.integer.username_min_length)) {
                    // username must be of a minimum length
                    Toast.makeText(getActivity(), R.string.error_short_username, Toast.LENGTH_SHORT).show();
                } else if (newUsername.length() > getResources().getInteger(R.integer.username_max_length)) {
                    // username must not be too long
                    Toast.makeText(getActivity(), R.string.error_long_username, Toast.LENGTH_SHORT).show();
                } else if (username.equals(newUsername)) {
                    // username hasn't changed
                } else {
                    // update the username
                    updateUsername(newUsername);
                }
            }
        });
        // The listener does nothing, so Cancel only closes the dialog.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // createView must run before create(), because the OK listener reads mUsernameEditText,
        // which is bound there.
        builder.setView(createView());

        return builder.create();
    }

    private View createView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_username_dialog, null, false);
        ButterKnife.bind(this, v);

        // The prefill is set before the watcher is added, so it fires no validation or network
        // call.
        mUsernameEditText.setText(mAuthHelper.getUserData("username"));
        mUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs on every keystroke, so each change that passes the local checks issues its
                // own validateUsername request.
                validateUsername();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return v;
    }

    /**
     * Empty text or the current name clears all compound drawables; text that fails the pattern
     * gets an inline error with no request; any other text goes to the server, and its reply sets
     * the icon.
     */
    private void validateUsername() {
        String username = mAuthHelper.getUserData("username");
        String u = mUsernameEditText.getText().toString();

        if (TextUtils.isEmpty(u) || username.equals(u)) {
            // using existing username or none at all, don't validate
            mUsernameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (!u.matches("^[a-zA-Z0-9_]*$")) {
            // username must be alphanumeric
            mUsernameEditText.setError(getString(R.string.error_invalid_username));
        } else {
            // check if this username is valid
            mApi.validateUsername(mUsernameEditText.getText().toString(), new Callback<ValidateResponse>() {
                @Override
                public void success(ValidateResponse validateResponse, Response response) {
                    // The reply can arrive after the fragment has detached, and getResources would
                    // then throw, so a null activity ends the callback.
                    if (getActivity() == null) return;
                    
                    // A valid name gets ic_validate_yes and an invalid one ic_validate_no, placed
                    // in the right-hand drawable slot.
                    int drawableId = validateResponse.valid ? R.drawable.ic_validate_yes : R.drawable.ic_validate_no;
                    Drawable icon = getResources().getDrawable(drawableId);

                    mUsernameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged, so the icon from the last successful check stays
                    // in place.
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * The dialog has already closed when this reply arrives, so the toasts use the injected
     * Context rather than the fragment's activity.
     */
    private void updateUsername(final String username) {
        UserDetails data = new UserDetails();
        data.username = username;

        mApi.updateProfile(data, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                // Stored only on success, so the next time the dialog opens it is prefilled with
                // the new name and compares against it.
                mAuthHelper.setUserData("username", username);

                Toast.makeText(mContext, "Username successfully updated", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mContext, "Username could not be updated", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
