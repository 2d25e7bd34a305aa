/*
 * Lets the signed-in user edit name, website, biography, gender and avatar, then uploads the
 * changes. onStart fetches the profile once and updateViews copies it into the bound views;
 * because the instance is retained, the loaded User survives activity recreation. onStart also
 * binds the chat service so that a successful save can push the new name to chat. An avatar change
 * runs through a picker dialog, the image chooser helper, a photo editor activity and
 * onActivityResult, which stores the edited Uri. saveProfile is reached from the action bar Done
 * item or from the unsaved-changes dialog on back press; it validates, uploads, updates local
 * caches and finishes the activity.
 */
package com.garverex.kewe.fragment.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.GenderSlider;
import com.garverex.kewe.view.LoadingView;

import java.io.File;
import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class EditProfileFragment extends BaseFragment implements BackPressable {

    /**
     * Posted on mEventBus after each successful save; it carries no data.
     */
    public class ProfileInfoChangedEvent {}

    private static final String TAG = "EditProfileFragment";

    private static final String TRACKING_NAME = "Edit Profile";

    @Inject Context mContext;
    @Inject @Named("new") ApiService mApi;
    @Inject ImageChooserHelper mImageChooserHelper;
    @Inject Picasso mPicasso;
    @Inject AuthHelper mAuthHelper;
    @Inject Bus mEventBus;
    @Inject DatabaseHelper mDatabaseHelper;

    @BindView(R.id.container)   View mContainer;
    @BindView(R.id.user_avatar) ImageView mAvatarView;
    @BindView(R.id.user_name)   EditText mNameView;
    @BindView(R.id.web)         EditText mWebView;
    @BindView(R.id.user_about)  EditText mAboutView;
    @BindView(R.id.user_gender) GenderSlider mGenderSlider;
    @BindView(R.id.loading)     LoadingView mLoadingView;

    /**
     * Profile as last fetched from the server, updated in place after a save. It is null until the
     * fetch succeeds, and that blocks avatar editing and saving and makes isChanged report a
     * change.
     */
    private User mUser;
    /**
     * Set when an upload begins and cleared only on failure, so repeated Done taps cannot send a
     * second request; after a success the activity finishes.
     */
    private boolean mSaveStarted;
    /**
     * True while a fetch is running or after one succeeded, so onStart does not start a second
     * fetch; it is reset on failure.
     */
    private boolean mFetchStarted;
    /**
     * Tells updateViews to copy mUser into the text fields once per successful fetch, so later
     * refreshes, such as after an avatar edit, keep what the user typed.
     */
    private boolean mFillFields;
    private static final int REQUEST_CODE_EDITOR = 10;
    /**
     * Uri of the edited avatar returned by the photo editor; non-null means there is a new avatar
     * to show and upload.
     */
    private Uri mAvatarUri;
    /**
     * Last biography text that passed validation, used to roll back edits that exceed the limits.
     */
    private String mAboutMe;
    /**
     * Set only while the chat service is connected; it is null before connection or after
     * disconnection.
     */
    private KeweChatManager mChatManager;
    private ServiceConnection mServiceConnection;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mUser, mAvatarUri and the flags across activity recreation,
        // so onStart can redraw instead of fetching again.
        setRetainInstance(true);
        // The chooser delivers the picked gallery or camera image here, and it goes through the
        // photo editor before it becomes the avatar.
        mImageChooserHelper.setOnChooseListener(new ImageChooserHelper.OnChooseListener() {
            @Override
            public void onChoose(Uri uri) {
                startPhotoEditorActivity(uri);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        initDoneButton();
        // Either the data is already here, or a request is in flight whose callback will call
        // updateViews itself; updateViews returns early while mUser is null.
        if (mUser != null || mFetchStarted) {
            updateViews();
        } else {
            fetchProfile();
            mFetchStarted = true;
        }
        startChatService();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mServiceConnection != null) {
            // Paired with the bindService call in startChatService; a new connection is created on
            // every onStart.
            getActivity().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    private void startChatService() {
        Intent intent = new Intent(getActivity(), ChatService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mChatManager = ((ChatService.LocalBinder) service).getChatManager();
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mChatManager = null;
            }
        };

        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps are ignored until the profile has loaded.
                if (mUser != null) {
                    showAvatarSourcePicker();
                }
            }
        });

        mAboutView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts a valid edit; otherwise it rolls the field back to the last accepted
                // text. setText re-enters this listener with valid text, which only records it
                // again.
                if (validateAboutMe(s.toString())) {
                    mAboutMe = s.toString();
                } else if (validateAboutMe(mAboutMe)) {
                    mAboutView.setText(mAboutMe);
                    mAboutView.setSelection(start);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Reads both limits from resources and delegates to the three-argument check.
     */
    private boolean validateAboutMe(CharSequence text) {
        int maxChars = getResources().getInteger(R.integer.about_me_max_length);
        int maxLines = getResources().getInteger(R.integer.about_me_max_lines);
        return validateAboutMe(text, maxChars, maxLines);
    }

    /**
     * Null counts as valid. Lines are counted as newline characters, so with a maxLines of 5, a
     * text with four newlines (five lines) passes and one with five newlines fails.
     */
    public boolean validateAboutMe(CharSequence text, int maxChars, int maxLines) {
        return text == null || (text.length() <= maxChars && countNewLines(text) < maxLines);
    }

    /**
     * Empty means no website; otherwise the only requirement is a dot, so example.com passes and
     * localhost fails.
     */
    private boolean validateWeb(String web) {
        return TextUtils.isEmpty(web) || web.contains(".");
    }

    private String ensureHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            return "http://" + url;
        }
        return url;
    }

    private int countNewLines(CharSequence text) {
        int newLines = 0;
        for(int i = 0; i < text.length(); i++) {
            if(text.charAt(i) == '\n') {
                newLines++;
            }
        }
        return newLines;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code belongs to the gallery or camera flow started by
        // mImageChooserHelper, which reports back through the OnChooseListener set in onCreate.
        if (requestCode != REQUEST_CODE_EDITOR) {
            mImageChooserHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled editor leaves any earlier mAvatarUri in place.
                mAvatarUri = data.getData();
                updateViews();
            }
        }
    }

    public void saveProfile() {
        // There is nothing to save before the profile loads, and a save already in flight must not
        // be repeated.
        if (mSaveStarted || mUser == null) {
            return;
        }
        if (!validateAboutMe(mAboutView.getText())) {
            Toast.makeText(getContext(), R.string.error_biography_too_long,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!validateWeb(mWebView.getText().toString())) {
            Toast.makeText(getContext(), R.string.error_web_invalid,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after validation, so a rejected attempt can be tried again.
        mSaveStarted = true;
        final UserDetails userDetails = new UserDetails();
        userDetails.name = mNameView.getText().toString();
        userDetails.website = ensureHttpPrefix(mWebView.getText().toString());
        // The biography is escaped before sending, and the escaped form is also what gets stored
        // in the auth helper and mUser below.
        userDetails.aboutMe = Utils.escapeText(mAboutView.getText().toString());
        userDetails.gender = User.Gender.valueOf(mGenderSlider.getValue());

        mLoadingView.setState(LoadingView.State.LOADING);
        TypedFile avatar = null;
        if (mAvatarUri != null) {
            // The edited image is uploaded as a JPEG file read from the Uri's path, so the Uri
            // must point to a local file.
            avatar = new TypedFile("image/jpeg", new File(mAvatarUri.getPath()));
        }
        mApi.updateProfile(userDetails, avatar, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                // Toasts use the injected mContext, which stays set even if the fragment has
                // detached by the time the callback runs.
                Toast.makeText(mContext, R.string.message_profile_saved, Toast.LENGTH_SHORT).show();
                mAuthHelper.setUserData("name", userDetails.name);
                mAuthHelper.setUserData("about", userDetails.aboutMe);
                mEventBus.post(new ProfileInfoChangedEvent());
                // The chat vCard is updated only while the service connection is up; otherwise
                // this step is skipped.
                if (mChatManager != null) {
                    String jabberName = User.getJid(
                            mAuthHelper.getUserData("jabber_username"));
                    mChatManager.updateVCard(jabberName, userDetails.name);
                }
                if (mUser != null) {
                    mUser.name = userDetails.name;
                    mUser.website = userDetails.website;
                    mUser.aboutMe = userDetails.aboutMe;
                    mUser.gender = userDetails.gender;
                    // Persists the edited copy so that the locally cached user matches what was
                    // sent.
                    cacheUser(mUser);
                }
                // The activity may already be gone when the response arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Re-enables saving so the user can retry.
                mSaveStarted = false;
                Toast.makeText(mContext, R.string.error_profile_update, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void cacheUser(final User user) {
        // Writes on a separate thread to keep database work off the main thread; a failure is only
        // printed, so the cache can fall behind the server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabaseHelper.getUserDao().createOrUpdate(user);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void fetchProfile() {
        mLoadingView.setState(LoadingView.State.LOADING);
        mApi.getUserProfile(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                mUser = user;
                // Seeds the rollback value used by the biography watcher.
                mAboutMe = user.getAboutMe();
                mFillFields = true;
                // mLoadingView is null when no view is bound; in that case onStart calls
                // updateViews later, because mUser is now set.
                if (mLoadingView != null) {
                    updateViews();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Lets the next onStart fetch again; the retry button calls fetchProfile directly.
                mFetchStarted = false;
                if (mLoadingView != null) {
                    mLoadingView.setState(LoadingView.State.ERROR);
                    mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            fetchProfile();
                        }
                    });
                }
            }
        });

    }

    private void updateViews() {
        if (mUser == null) {
            return;
        }
        // The text fields are filled only on the first refresh after a fetch, while the loading
        // state, avatar and gender slider are refreshed every time.
        if (mFillFields) {
            mFillFields = false;
            mNameView.setText(mUser.name);
            mWebView.setText(mUser.website);
            mAboutView.setText(mUser.getAboutMe());
        }
        mLoadingView.setState(LoadingView.State.LOADED);
        mContainer.setVisibility(View.VISIBLE);
        // A freshly edited avatar takes priority over the server avatar.
        if (mAvatarUri == null) {
            if (mUser.hasAvatar()) {
                // The remote avatar is decoded at the fixed profile size, circle-cropped and
                // cached on disk; the local edited image is only circle-cropped.
                int size = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
                Glide.with(getContext())
                        .load(mUser.avatar)
                        .override(size, size)
                        .transform(new GlideCircleTransform(getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mAvatarView);
            } else {
                mAvatarView.setImageResource(mUser.getDefaultAvatar(getResources()));
            }
        } else {
            Glide.with(getContext())
                    .load(mAvatarUri)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(mAvatarView);
        }
        mGenderSlider.setValue(getGenderAsProgress(mUser.gender));
    }

    /**
     * Maps gender to slider positions: Male is 0, Female is 2, and any other value or null is the
     * middle position 1.
     */
    private int getGenderAsProgress(User.Gender gender) {
        if (gender == null) {
            return 1;
        }
        switch (gender) {
            case Male:
                return 0;
            case Female:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Requires a host that is an AppCompatActivity with a support action bar; it replaces the
     * bar's custom view with a Done label that calls saveProfile.
     */
    private void initDoneButton() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_item);
        TextView actionBarText = (TextView) actionBar.getCustomView();
        actionBarText.setText(getResources().getString(R.string.action_done));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * Compares the form with the loaded profile; it returns true when nothing has loaded, so a
     * back press asks before leaving.
     */
    private boolean isChanged() {
        if (mUser == null) {
            return true;
        }
        boolean isChanged;
        User.Gender gender = User.Gender.valueOf(mGenderSlider.getValue());
        String web = mWebView.getText().toString();
        // A null and an empty website count as equal. With mUser.website null and an empty field,
        // noWebAndWebWasEmpty is true, so the website is not treated as changed.
        boolean noWebAndWebWasEmpty = TextUtils.isEmpty(mUser.website) && TextUtils.isEmpty(web);
        boolean webWasSet = web.equals(mUser.website);
        // Any new avatar counts as a change, even if the same picture was picked.
        isChanged = !mNameView.getText().toString().equals(mUser.name)
                || !mAboutView.getText().toString().equals(mUser.getAboutMe())
                || !(noWebAndWebWasEmpty || webWasSet)
                || gender != mUser.gender
                || mAvatarUri != null;
        return isChanged;
    }

    @Override
    public boolean onBackPressed() {
        // When there are edits, the press is consumed and the dialog decides what happens;
        // otherwise false leaves the press to the caller.
        if (isChanged()) {
            showSaveChangesDialog();
            return true;
        }
        return false;
    }

    private void showSaveChangesDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Save finishes the activity only if the upload succeeds; the negative button finishes it
        // at once without saving.
        dialog.setPositiveButton(R.string.save_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveProfile();
            }
        });
        dialog.setNegativeButton(R.string.save_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        dialog.setTitle(R.string.save_dialog_title);
        dialog.setMessage(R.string.save_dialog_msg);
        dialog.show();
    }

    private void showAvatarSourcePicker() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setItems(R.array.avatar_change_dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the gallery and item 1 the camera; any other index does nothing,
                // and results come back through onActivityResult.
                switch (which) {
                case 0:
                    mImageChooserHelper.startGallery(EditProfileFragment.this);
                    break;
                case 1:
                    mImageChooserHelper.startCamera(EditProfileFragment.this);
                    break;
                }
            }
        });
        dialog.show();
    }

    private void startPhotoEditorActivity(Uri data) {
        Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
        // The editor gets the chosen image plus flags for choose mode and a circular crop; its
        // result returns under REQUEST_CODE_EDITOR.
        intent.putExtra("uri", data);
        intent.putExtra("choose", true);
        intent.putExtra("circle_crop", true);
        startActivityForResult(intent, REQUEST_CODE_EDITOR);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
