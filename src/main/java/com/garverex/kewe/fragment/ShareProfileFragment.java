/*
 * Lets the user pick a profile image in a pager and share it to up to three networks chosen by
 * switches, then closes the activity. The toolbar share button calls shareInBackgroundAndFinish,
 * which on a worker thread writes the selected image to a file, runs the two SharingHelper uploads
 * in turn and posts UI work back through mUiHandler. The worker and UI threads share mFile,
 * mShareFailed and mWaitingForInstagram. finish deletes the file, shows a success toast only if no
 * step failed, and ends the activity. When the third switch is on, finishing waits for onResume
 * after the external share screen returns.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.ShareProfileAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.view.PageIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

public class ShareProfileFragment extends BaseFragment {

    /**
     * Required argument key; onCreate reads the arguments without a null check.
     */
    public static final String ARG_AVATAR_URL = "avatar_url";

    private static final String TRACKING_NAME = "Share Profile";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    @Inject SharingHelper mSharingHelper;
    @Inject AuthHelper mAuthHelper;

    @BindView(R.id.progress) ProgressBar mProgress;
    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.indicator) PageIndicatorView mIndicator;
    @BindView(R.id.item_facebook) View mFacebookItem;
    @BindView(R.id.item_twitter) View mTwitterItem;
    @BindView(R.id.item_instagram) View mInstagramItem;
    @BindView(R.id.switch_facebook) SwitchCompat mFacebookSwitch;
    @BindView(R.id.switch_twitter) SwitchCompat mTwitterSwitch;
    @BindView(R.id.switch_instagram) SwitchCompat mInstagramSwitch;

    private String mAvatarUrl;
    private ShareProfileAdapter mAdapter;
    private File mFile;
    /**
     * Created in onCreate on the main thread, so the runnables the worker posts through it run on
     * the UI thread.
     */
    private Handler mUiHandler;
    /**
     * Set by the worker thread and read in onResume to finish once the external share screen
     * returns.
     */
    private boolean mWaitingForInstagram;
    /**
     * Volatile because the worker thread writes it and finish reads it on the UI thread.
     */
    private volatile boolean mShareFailed;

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

        setHasOptionsMenu(true);

        mAvatarUrl = getArguments().getString(ARG_AVATAR_URL);
        // The avatar URL goes to the pager adapter and is also used later to draw the custom
        // profile image.
        mAdapter = new ShareProfileAdapter(getChildFragmentManager(), mAvatarUrl);
        mUiHandler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Installed in onStart so the toolbar share item is set up again each time the fragment
        // starts.
        initShareButton();
    }

    private void initShareButton() {
        // Requires the host to be an AppCompatActivity; any other host fails this cast.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_item_share);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            View customView = actionBar.getCustomView();
            // Place the share item at the right edge of the toolbar.
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Gravity.RIGHT);
            customView.setLayoutParams(lp);
            customView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareInBackgroundAndFinish();
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Let's make view pager as big as user's screen width.
        ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
        // A square pager: its height equals the screen width, so a 1080 px wide screen gives a
        // 1080 px tall pager.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        mPager.setLayoutParams(layoutParams);

        mIndicator.setPageCount(mAdapter.getCount());
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(1);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
            }
        });

        // Tapping anywhere on a row flips its switch, which then runs that switch's check
        // listener.
        mFacebookItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFacebookSwitch.setChecked(!mFacebookSwitch.isChecked());
            }
        });

        mTwitterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterSwitch.setChecked(!mTwitterSwitch.isChecked());
            }
        });

        mInstagramItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstagramSwitch.setChecked(!mInstagramSwitch.isChecked());
            }
        });

        mFacebookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on is checked. Without a stored token it shows a toast
                // and forces the switch off.
                if (isChecked && mAuthHelper.getUserData("fb_access_token") == null) {
                    Toast.makeText(getActivity(), R.string.facebook_not_connected,
                            Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        mTwitterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mAuthHelper.getUserData("tw_auth_token") == null) {
                    Toast.makeText(getActivity(), R.string.twitter_not_connected,
                            Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        mInstagramSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other two, this check runs on every change. If the package has no
                // launch intent, the switch is forced off.
                if (getActivity().getPackageManager().getLaunchIntentForPackage(INSTAGRAM_PACKAGE) == null) {
                    Toast.makeText(getActivity(), R.string.instagram_not_installed,
                            Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so only the first resume after the share screen
        // ends the activity.
        if (mWaitingForInstagram) {
            mWaitingForInstagram = false;
            finish();
        }
    }

    /**
     * Writes the selected page's image to the fixed file "kewe" in the app's external pictures
     * directory, replacing the previous one. Returns null when writing fails. It is called from
     * the worker thread.
     */
    private File getImageFile() {
        File directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(directory, "kewe");
        // A resource id of 0 marks the page that is drawn from the user's own avatar and names,
        // not from a raw resource.
        int resId = mAdapter.getResource(mPager.getCurrentItem());
        if (resId == 0) {
            String username = mAuthHelper.getUserData("username");
            String name = mAuthHelper.getUserData("name");
            Bitmap bitmap = ShareProfileItemFragment.getCustomProfileBitmap(getActivity(), mAvatarUrl, username, name);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // The custom bitmap is saved as a JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other page is copied byte for byte from its raw resource.
            InputStream in = getResources().openRawResource(resId);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                copyFile(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other be closed.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    private void shareInBackgroundAndFinish() {
        mProgress.setVisibility(View.VISIBLE);
        // Reset for each share attempt, because the upload helpers set it only on failure.
        mShareFailed = false;

        // The switch states are read on the UI thread before the worker starts, so the worker does
        // not touch views.
        final boolean shareFacebook = mFacebookSwitch.isChecked();
        final boolean shareTwitter = mTwitterSwitch.isChecked();
        final boolean shareInstagram = mInstagramSwitch.isChecked();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String caption = getResources().getString(R.string.share_profile_message,
                        mAuthHelper.getUserData("username"));
                mFile = getImageFile();
                if (mFile == null) {
                    mShareFailed = true;
                    // Failing to write the image ends the flow at once; mShareFailed is true, so
                    // finish shows no success toast.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.sharing_failed, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }

                // The uploads run one after another on this worker. A failure in one only marks
                // mShareFailed and does not stop the next.
                if (shareFacebook) {
                    shareToFacebook(mFile, caption);
                }

                if (shareTwitter) {
                    String twitterCaption = getTwitterShareCaption();
                    shareToTwitter(mFile, twitterCaption);
                }

                if (shareInstagram) {
                    // The flag is set before the share intent is posted, so onResume can finish
                    // after the user comes back.
                    mWaitingForInstagram = true;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shareToInstagram(mFile, caption);
                        }
                    });
                    // see onResume
                } else {
                    // finish is posted because it shows a toast and ends the activity, which must
                    // happen on the UI thread.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies through a 1 KB buffer until read returns -1, writing only the bytes each read
        // returned.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void shareToFacebook(File file, String caption) {
        // Each catch marks the share as failed and posts a toast to the UI thread instead of
        // throwing, so the caller carries on.
        final String userId = mAuthHelper.getUserData("fb_id");
        try {
            mSharingHelper.shareToFacebook(userId, file, caption);
        } catch (SharingHelper.NotLoggedInException e) {
            mShareFailed = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.facebook_not_connected, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e) {
            mShareFailed = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sharing_facebook_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void shareToTwitter(File file, String caption) {
        try {
            mSharingHelper.shareToTwitter(file, caption);
        } catch (SharingHelper.NotLoggedInException e) {
            mShareFailed = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.twitter_not_connected, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e) {
            mShareFailed = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sharing_twitter_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private void shareToInstagram(File file, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The FileProvider authority is the package name plus ".provider" and must match the
        // provider declared for the app.
        Uri uri = FileProvider.getUriForFile(getContext(),
                getContext().getApplicationContext().getPackageName() + ".provider", file);
        // The read grant lets the receiving app open the content URI; setPackage then limits the
        // intent to INSTAGRAM_PACKAGE.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);
        share.setPackage(INSTAGRAM_PACKAGE);
        startActivity(share);
    }
    private String getTwitterShareCaption() {
        // The stored id is read and then incremented, so later shares can get different texts. Ids
        // 1 to 5 pick a numbered message; any other value falls back to the default one. For
        // example, id 3 picks share_profile_message_3.
        int id = mAuthHelper.getTwitterShareCaptionId();
        mAuthHelper.incrementTwitterShareCaptionId();
        int stringResId;
        switch (id) {
            case 1:
                stringResId = R.string.share_profile_message_1;
                break;
            case 2:
                stringResId = R.string.share_profile_message_2;
                break;
            case 3:
                stringResId = R.string.share_profile_message_3;
                break;
            case 4:
                stringResId = R.string.share_profile_message_4;
                break;
            case 5:
                stringResId = R.string.share_profile_message_5;
                break;
            default:
                stringResId = R.string.share_profile_message;
                break;
        }
        String username = mAuthHelper.getUserData("username");
        return getResources().getString(stringResId, username);
    }

    /**
     * Reached from a posted runnable or from onResume, both on the UI thread. The shared image
     * file is deleted before the activity ends.
     */
    private void finish() {
        if (mFile != null) {
            mFile.delete();
            mFile = null;
        }
        if (!mShareFailed) {
            Toast.makeText(getActivity().getApplicationContext(), "Successfully shared.",
                    Toast.LENGTH_SHORT).show();
        }
        getActivity().finish();
    }
}
