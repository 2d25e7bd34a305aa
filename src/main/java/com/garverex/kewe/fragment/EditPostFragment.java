/*
 * Edits an existing post's text and location and sends the change to the server. The post arrives
 * as a Serializable argument. Text-only posts are edited inside the image view, and posts with an
 * image use the description field. The location button either clears the location or, after a
 * permission check, connects a GoogleApiClient, reads the last known location and opens
 * VenuesActivity. The picked venue is written back into the post and the coordinate fields. Saving
 * escapes the text, sends a PostBody through ApiService and, on success, returns the edited post
 * as the activity result.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.math.NumberUtils;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.request.PostBody;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.EditablePostImageView;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditPostFragment extends BaseFragment implements BackPressable {
    private static final String TRACKING_NAME = "Edit post";

    public static final String ARG_POST = "post";
    /**
     * Request codes tell apart the venue picker, the Play services error resolution and the
     * location permission request when their results come back.
     */
    private static final int REQUEST_PICK_LOCATION = 20;

    private static final int REQUEST_RESOLVE_ERROR = 10;

    @Inject @Named("new")
    ApiService mApi;

    @BindView(R.id.post_image) EditablePostImageView mPostImageView;
    @BindView(R.id.post_description) EditText mPostDescription;
    @BindView(R.id.button_location) View mLocationButton;
    @BindView(R.id.button_location_text) TextView mLocationButtonText;
    @BindView(R.id.button_location_icon_add) ImageView mLocationButtonIconAdd;
    @BindView(R.id.button_location_icon_remove) ImageView mLocationButtonIconRemove;
    @BindView(R.id.scroll_view) ScrollView mScrollView;
    @BindView(R.id.buttons_bar_border) View mButtonsBarBorder;

    private Post mPost;
    /**
     * Last description text that was accepted. The text watcher restores it when an edit is
     * rejected; it stays null for text-only posts.
     */
    private String mText;

    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while an error resolution or error dialog is pending. Further connection failures are
     * ignored until onActivityResult clears it.
     */
    private boolean mResolvingError = false;
    /**
     * These coordinates are what savePost sends, not the post's string fields. 0 is used for "no
     * location".
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Tracks whether the layout listener last saw the keyboard as open, so layout rules change
     * only on transitions.
     */
    private boolean mKeyboardOpen;
    private final static int REQUEST_PERMISSION_LOCATION = 30;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves mPost, mText and the API
        // client rather than rebuilding them from the arguments.
        setRetainInstance(true);
        mPost = (Post) getArguments().getSerializable(ARG_POST);
        // An edit keeps the post's place until the picker changes or clears it.
        mLatitude = NumberUtils.toDouble(mPost.latitude);
        mLongitude = NumberUtils.toDouble(mPost.longitude);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the standard title with a custom cancel/save bar. The host must be an
        // AppCompatActivity or this cast fails.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(R.layout.actionbar_edit_post);
            ab.setDisplayShowCustomEnabled(true);
            View customView = ab.getCustomView();
            initActionBar(customView);
            ((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);
        }

        mPostImageView.setPost(mPost);
        mPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Only posts with an image keep the description field visible. For text-only posts mText
        // stays null and the text is read from the image view on save.
        if (!TextUtils.isEmpty(mPost.imageUrl)) {
            mPostDescription.setText(mPost.getUnescapedText());
            mText = mPost.getUnescapedText();
        } else {
            mPostDescription.setVisibility(View.GONE);
        }

        mPostDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String newText = charSequence.toString();

                // Accepts the new text if it is valid, or if the last accepted text was already
                // invalid, so a post that started with three newlines can still be edited.
                // Otherwise it reverts to mText with the cursor at the end. Example: mText
                // "a\n\nb" plus one more newline gives "a\n\n\nb", which is reverted. The setText
                // call runs this listener again with the valid old text, which is accepted
                // unchanged, so the recursion stops.
                if (validateDescription(newText) || (mText != null && !validateDescription(mText))) {
                    mText = newText;
                } else {
                    mPostDescription.setText(mText);
                    mPostDescription.setSelection(mText != null ? mText.length() : 0);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty location name means the button adds a location; otherwise a click
                // removes it. Removal stores 0 coordinates, and "0.0" in the post's strings, and
                // clears the name.
                if (TextUtils.isEmpty(mPost.locationText)) {
                    if (Utils.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        handleLocationClick();
                    } else {
                        // The answer arrives in onRequestPermissionsResult under
                        // REQUEST_PERMISSION_LOCATION, which continues the add flow only if it is
                        // granted.
                        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                    }
                } else {
                    mPost.locationText = null;
                    mLatitude = 0f;
                    mLongitude = 0f;
                    mPost.latitude = String.valueOf(mLatitude);
                    mPost.longitude = String.valueOf(mLongitude);
                    updateLocationButton();
                }
            }
        });

        updateLocationButton();
        updateTagsButton();

        setListenerToRootView();
    }

    /**
     * Returns true when the text has no run of three newlines. For example, "a\n\nb" passes and
     * "a\n\n\nb" fails.
     */
    private boolean validateDescription(String text) {
        // 2 new lines are allowed
        return !text.contains("\n\n\n");
    }

    /**
     * Treats the gap between the window's root height and the content height as the soft keyboard.
     * For example, 1920 minus 1200 gives 720, which is over 500, so the keyboard counts as open.
     * On opening, the BELOW rule is cleared (anchor 0), so the description is no longer placed
     * under the scroll view. On closing, the rule is restored. mKeyboardOpen makes both happen
     * once per transition.
     */
    public void setListenerToRootView(){
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout(){
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 500) { // if more than 500 pixels, its probably a keyboard...
                            if (!mKeyboardOpen) {
                                RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) mPostDescription.getLayoutParams();
                                descriptionLayoutParams.addRule(RelativeLayout.BELOW, 0);
                                mPostDescription.setLayoutParams(descriptionLayoutParams);
                            }
                            mKeyboardOpen = true;
                        } else if (mKeyboardOpen) {
                            RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) mPostDescription.getLayoutParams();
                            descriptionLayoutParams.addRule(RelativeLayout.BELOW, mScrollView.getId());
                            mPostDescription.setLayoutParams(descriptionLayoutParams);
                            mKeyboardOpen = false;
                        }
                    }
                });
    }

    /**
     * Wires the custom action bar. Cancel finishes without saving, and save runs the same savePost
     * used by the back dialog.
     */
    private void initActionBar(View view) {
        View cancel = view.findViewById(R.id.action_cancel);
        View save = view.findViewById(R.id.action_save);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePost();
            }
        });
    }

    /**
     * For a text-only post an empty text stops the save with a toast; an image post may save an
     * empty description. The escaped text is written into mPost before the request, so mPost holds
     * the new text even if the request fails. On success the local mPost, not the response, is
     * returned under ARG_POST. The getActivity and getContext checks skip UI work when the
     * callback arrives after the fragment has detached.
     */
    private void savePost() {
        PostBody body = new PostBody();
        String text;
        if (TextUtils.isEmpty(mPost.imageUrl)) {
            text = mPostImageView.getText();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), R.string.error_empty_post, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            text = mPostDescription.getText().toString();
        }
        mPost.setText(Utils.escapeText(text));
        body.text = mPost.text;

        body.lat = mLatitude;
        body.lon = mLongitude;
        body.locationtext = mPost.locationText;

        mApi.updatePost(mPost.activityId, body, new Callback<PostsResponse>() {
            @Override
            public void success(PostsResponse postsResponse, Response response) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(ARG_POST, mPost);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the venue name with the remove icon, or the "add location" label with the add icon
     * when the name is empty. Call it after each change to locationText.
     */
    private void updateLocationButton() {
        mLocationButtonText.setText(
                TextUtils.isEmpty(mPost.locationText) ? getString(R.string.add_location) : mPost.locationText
        );
        mLocationButtonIconAdd.setVisibility(TextUtils.isEmpty(mPost.locationText) ? View.VISIBLE : View.GONE);
        mLocationButtonIconRemove.setVisibility(TextUtils.isEmpty(mPost.locationText) ? View.GONE : View.VISIBLE);
    }

    private void updateTagsButton() {
    }

    /**
     * The first click only builds and connects the client, and onConnected opens the venue screen.
     * Later clicks reuse the client and the location cached from the earlier connection, even
     * after onStop has disconnected it.
     */
    private void handleLocationClick() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        } else {
            startVenuesActivity();
        }
    }

    /**
     * With no last known location, for example when the device has no fix yet, this shows a toast
     * and opens nothing. Otherwise it passes the coordinates as "latitude"/"longitude" extras.
     */
    private void startVenuesActivity() {
        if (mLastLocation == null) {
            Toast.makeText(getContext(), "Can not determine your location", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), VenuesActivity.class);
        intent.putExtra("latitude", mLastLocation.getLatitude());
        intent.putExtra("longitude", mLastLocation.getLongitude());
        startActivityForResult(intent, REQUEST_PICK_LOCATION);
    }

    /**
     * Connects to the fused location service. On failure with a resolution, it starts the
     * resolution flow with REQUEST_RESOLVE_ERROR and retries connect() if the intent cannot be
     * sent. Without a resolution, it shows the Play services error dialog. Either way
     * mResolvingError is set so repeated failures do nothing until onActivityResult clears it.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        startVenuesActivity();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (mResolvingError) {
                    // Already attempting to resolve an error.
                    return;
                } else if (result.hasResolution()) {
                    try {
                        mResolvingError = true;
                        result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // There was an error with the resolution intent. Try again.
                        mGoogleApiClient.connect();
                    }
                } else {
                    GooglePlayServicesUtil.showErrorDialogFragment(result.getErrorCode(), getActivity(),
                            REQUEST_RESOLVE_ERROR);
                    mResolvingError = true;
                }
            }
        }).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when the first result is a grant. An empty result array, as from a
        // cancelled request, or a denial does nothing.
        if (requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleLocationClick();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resolution result clears the pending flag and reconnects only on RESULT_OK, and only
        // if the client is neither connecting nor connected. A picked venue replaces both
        // coordinate fields, defaulting to 0, plus the post's strings and name. A cancelled picker
        // leaves the location as it was. Other codes go to the superclass.
        switch (requestCode) {
            case REQUEST_RESOLVE_ERROR:
                mResolvingError = false;
                if (Activity.RESULT_OK == resultCode) {
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                }
                break;
            case REQUEST_PICK_LOCATION:
                if (Activity.RESULT_OK == resultCode) {
                    mLatitude = data.getDoubleExtra("latitude", 0f);
                    mLongitude = data.getDoubleExtra("longitude", 0f);
                    mPost.latitude = String.valueOf(mLatitude);
                    mPost.longitude = String.valueOf(mLongitude);
                    mPost.locationText = data.getStringExtra("location_name");
                    updateLocationButton();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view window token, so this needs the view to still exist.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        // Disconnects but keeps the client, so handleLocationClick later goes straight to the
        // venue screen instead of reconnecting.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back. The dialog's Save finishes the activity only after a successful
        // request, while Discard finishes it at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Discard Changes");
        builder.setMessage("Are you sure you want to leave the edit without saving the changes?");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                savePost();
            }
        });
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        });
        builder.show();
        // Consume backpress
        return true;
    }
}
