/*
 * Lets a user turn pro membership on or off with a switch, sending each change to the server
 * through ApiService and keeping the outcome in the "pro_member" AuthHelper preference. That
 * preference decides what the screen shows: updateState sets the switch and the note text from it.
 * Both callbacks of each request call updateState whenever a context is available, so a failed
 * request puts the switch back where it was. The change listener compares the switch with the
 * preference, and that check keeps these resets from sending another request.
 */
package com.garverex.kewe.fragment.pro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

public class ProMembershipActivationFragment extends BaseFragment {

    @Inject
    AuthHelper mAuthHelper;

    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.pro_state)
    SwitchCompat mStateSwitch;

    @BindView(R.id.note)
    TextView mStateNote;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_membership_activation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The state is applied before the listener is attached, so the initial setChecked cannot
        // trigger a request.
        updateState();

        mStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle calls the API right away. When the call ends, the switch is reset
                // from the stored preference; that reset matches the preference and sends nothing.
                if (isChecked == isProMember()) {
                    return;
                }
                if (isChecked) {
                	activateMembership();
                } else {
                	deactivateMembership();
                }
            }
        });
    }

    /**
     * The preference is read on each call, so the fragment keeps no cached copy that could go
     * stale.
     */
    private boolean isProMember() {
    	return mAuthHelper.getBooleanPreference("pro_member");
    }

    private void updateState() {
        // setChecked notifies the listener only when the value actually changes, and the listener
        // then returns because the switch now equals the preference.
        mStateSwitch.setChecked(isProMember());
        mStateNote.setText(isProMember() ? R.string.membership_deactivation_note : R.string.membership_activation_note);
    }

    private void showDeactivateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Deactivate");
        builder.setMessage("Do you want to deactivate Kewe Pro membership? You will stop receiving money by your followers.");
        builder.setPositiveButton("Deactivate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deactivateMembership();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStateSwitch.setChecked(false);
            }
        });
        builder.show();
    }

    private void showActivateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Activate");
        builder.setMessage("Do you want to activate Kewe Pro membership? Only Kewe Pro subscribers will be able to follow you.");
        builder.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activateMembership();
            }
        });
        
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStateSwitch.setChecked(false);
            }
        });
        builder.show();
    }

    /**
     * Sends the deactivation request with no body; only a successful response clears the stored
     * flag.
     */
    private void deactivateMembership() {
        mApi.deactivateMembership(new Callback<MessageResponse>() {
            @Override
            public void success(Result<MessageResponse> result) {
                // The flag is stored before the context check, so the preference follows the
                // server's answer even if the fragment was detached while the request ran.
                mAuthHelper.setPreference("pro_member", false);

                // Without a context the fragment is no longer attached, so the toast and the view
                // update are skipped; onViewCreated sets the switch from the preference the next
                // time the view is built.
                if (getContext() == null) return;

                Toast.makeText(getContext(), "Membership deactivated", Toast.LENGTH_SHORT).show();
                updateState();
            }

            @Override
            public void failure(TwitterException e) {
                if (getContext() == null) return;

                Toast.makeText(getContext(), "Membership deactivation failed", Toast.LENGTH_SHORT).show();
                // Resetting from the unchanged preference turns the switch back to its state
                // before the toggle; for example, it goes back on after a failed attempt to turn
                // it off.
                updateState();
            }
        });
    }

    private void activateMembership() {
        // Activation posts an empty JSON object; its success and failure paths mirror
        // deactivateMembership, with the flag set to true.
        mApi.activateMembership(new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(Result<MessageResponse> result) {
                mAuthHelper.setPreference("pro_member", true);

                if (getContext() == null) return;

                Toast.makeText(getContext(), "Membership activated", Toast.LENGTH_SHORT).show();
                updateState();
            }

            @Override
            public void failure(TwitterException e) {
                if (getContext() == null) return;

                Toast.makeText(getContext(), "Membership activation failed", Toast.LENGTH_SHORT).show();
                updateState();
            }
        });
    }
}
