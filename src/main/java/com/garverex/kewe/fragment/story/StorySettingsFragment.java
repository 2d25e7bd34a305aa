/*
 * Lets the user see how many people stories are hidden from, choose who may reply to stories, and
 * set whether story photos are saved. When the view is created, the stored preferences set the
 * three reply radios and the save switch, and only after that are the listeners attached. Picking
 * a reply option writes the local preference first and then sends it to the server through
 * updateMessageReplies, which restores the old choice on failure. The hidden-from count is fetched
 * again on every onStart, and that request is cancelled in onStop.
 */
package com.garverex.kewe.fragment.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.HideStoryActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The view fields are filled from the layout ids named in their annotations and hold null until
 * then, so every listener and callback that touches them depends on the view existing.
 */
public class StorySettingsFragment extends BaseFragment {
    @Inject
    AuthHelper mAuthHelper;
    /**
     * The API instance selected by the "new" qualifier; it serves both the hidden-stories count
     * and the profile update for replies.
     */
    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.btn_hide_from)
    View mHideFromButton;
    @BindView(R.id.hide_from_count)
    TextView mHideFromCount;

    @BindView(R.id.btn_replies_followers)
    View mRepliesFollowersButton;
    @BindView(R.id.btn_replies_following)
    View mRepliesFollowingButton;
    @BindView(R.id.btn_replies_off)
    View mRepliesOffButton;
    @BindView(R.id.radio_replies_followers)
    RadioButton mRepliesFollowersRadio;
    @BindView(R.id.radio_replies_following)
    RadioButton mRepliesFollowingRadio;
    @BindView(R.id.radio_replies_off)
    RadioButton mRepliesOffRadio;

    @BindView(R.id.btn_save_photos)
    View mSavePhotosButton;
    @BindView(R.id.switch_save_photos)
    SwitchCompat mSavePhotosSwitch;

    /**
     * Null before the first onStart and after each onStop; otherwise it holds the current
     * hidden-stories request so it can be cancelled.
     */
    private Subscription mHiddenStoriesSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored reply setting: 0 means followers, 1 following and 2 off, with 0 as the default.
        // The radios are set before their listeners exist, so showing the stored value sends no
        // request; any other stored number leaves all three radios unchecked.
        int replies = mAuthHelper.getIntPreference("story_replies", 0);
        mRepliesFollowersRadio.setChecked(0 == replies);
        mRepliesFollowingRadio.setChecked(1 == replies);
        mRepliesOffRadio.setChecked(2 == replies);

        // Set before the switch listener is attached below, so showing the stored value does not
        // write it back.
        mSavePhotosSwitch.setChecked(mAuthHelper.getBooleanPreference("story_save"));

        // Opens the screen where hidden people are chosen; if this fragment is stopped meanwhile,
        // the next onStart reloads the count.
        mHideFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HideStoryActivity.class);
                startActivity(intent);
            }
        });

        // Each row only checks its radio and the radio's listener does the rest; tapping a row
        // whose radio is already checked reports no change, so nothing is saved or sent.
        mRepliesFollowersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepliesFollowersRadio.setChecked(true);
            }
        });

        mRepliesFollowingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepliesFollowingRadio.setChecked(true);
            }
        });

        mRepliesOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepliesOffRadio.setChecked(true);
            }
        });

        // Only the change to checked acts; the false events caused by the other listeners
        // unchecking this radio are ignored. Example: with 1 stored, choosing this row stores 0
        // and sends "ALLOW_FOLLOWERS" with 1 as the value to fall back to.
        mRepliesFollowersRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRepliesFollowingRadio.setChecked(false);
                    mRepliesOffRadio.setChecked(false);
                    // The local preference is written before the request. If the request fails,
                    // updateMessageReplies puts the previous choice back.
                    int previous = mAuthHelper.getIntPreference("story_replies", 0);
                    setRepliesPreference(0);
                    updateMessageReplies("ALLOW_FOLLOWERS", previous);
                }
            }
        });

        mRepliesFollowingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRepliesFollowersRadio.setChecked(false);
                    mRepliesOffRadio.setChecked(false);
                    int previous = mAuthHelper.getIntPreference("story_replies", 0);
                    setRepliesPreference(1);
                    updateMessageReplies("ALLOW_FOLLOWBACKS", previous);
                }
            }
        });

        mRepliesOffRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRepliesFollowersRadio.setChecked(false);
                    mRepliesFollowingRadio.setChecked(false);
                    int previous = mAuthHelper.getIntPreference("story_replies", 0);
                    setRepliesPreference(2);
                    updateMessageReplies("OFF", previous);
                }
            }
        });

        // Tapping the row flips the switch, which then goes through the switch listener just like
        // a direct tap.
        mSavePhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSavePhotosSwitch.toggle();
            }
        });

        // The save setting is only a local preference; unlike the reply setting, nothing is sent
        // to the server.
        mSavePhotosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSavePreference(isChecked);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // callback can set the count text directly.
        mHiddenStoriesSubscription = mApi.getHiddenStories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UsersResponse>() {
                    @Override
                    public void call(UsersResponse usersResponse) {
                        // The count is the number of returned records; three records give
                        // getString(R.string.x_people, 3). On error the text is left as it was and
                        // the stack trace is only printed.
                        int hiddenCount = usersResponse.records.size();
                        mHideFromCount.setText(getString(R.string.x_people, hiddenCount));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onStop() {
        // Cancelling keeps the callback from setting text or calling getString after the fragment
        // stops; resetting to null lets the next onStart begin a fresh request.
        if (mHiddenStoriesSubscription != null) {
            mHiddenStoriesSubscription.unsubscribe();
            mHiddenStoriesSubscription = null;
        }
        super.onStop();
    }

    /**
     * The key "story_replies" holds 0, 1 or 2 in the same order as the radios, and the failure
     * path in updateMessageReplies relies on that mapping.
     */
    private void setRepliesPreference(int value) {
        mAuthHelper.setPreference("story_replies", value);
    }

    private void setSavePreference(boolean on) {
        mAuthHelper.setPreference("story_save", on);
    }

    /**
     * Sends only allowMessageReplies inside a UserDetails to the profile endpoint; previous is the
     * stored value from before this change and is used only on failure.
     */
    private void updateMessageReplies(String messageReplies, final int previous) {
        UserDetails userDetails = new UserDetails();
        userDetails.allowMessageReplies = messageReplies;
        mApi.updateProfile(userDetails, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse,
                    Response response) {
                // The local preference already holds the new value, so success only writes a log
                // line.
                Log.d("StorySettingsFragment", "allow message replies updated");
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // The previous choice goes back, its preference first: re-checking its radio then
                // resends that same value once, and if that fails too its radio is already checked,
                // so nothing more is sent. Once the screen is gone, only the preference is reset.
                setRepliesPreference(previous);
                if (getView() != null) {
                    mRepliesFollowersRadio.setChecked(0 == previous);
                    mRepliesFollowingRadio.setChecked(1 == previous);
                    mRepliesOffRadio.setChecked(2 == previous);
                    Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
