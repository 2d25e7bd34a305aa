/*
 * Runs a two-page pager for a logged-in user, with the StoryComposeFragment camera at page 0 and
 * MainFragment at page 1. onCreate checks login first and may open people discovery and the
 * what's-new screen. It then tags crash reports with the user, builds the pager and shows a splash
 * either for 5 s or not at all. Other screens move the pager through the public show methods. Back
 * presses, new intents and activity results are routed to the page fragment that the fragment
 * manager holds under MainAdapter's tag.
 */
package com.garverex.kewe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.MainAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.event.PostPublishedEvent;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.MainFragment;
import com.garverex.kewe.fragment.story.StoryComposeFragment;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.MainViewPager;

import javax.inject.Inject;

public class MainActivity extends BaseActivity {

    /**
     * Request code for DiscoverNewPeopleActivity. Its result is passed to the current page through
     * onActivityResult.
     */
    public static final int REQUEST_FIND_FRIENDS = 20;

    /**
     * Serializable Post extra. When onNewIntent finds a non-null value, it posts it on the bus as
     * a PostPublishedEvent.
     */
    public static final String EXTRA_POST = "post";
    public static final String EXTRA_FIND_FRIENDS = "find_friends";
    public static final String EXTRA_TAB = "tab";
    /**
     * Defaults to true, and a null intent also counts as true, so only an explicit false skips the
     * 5 s splash.
     */
    public static final String EXTRA_SPLASH = "splash";

    public static class UpdateTutorialVisibility {
    }

    private static final int POSITION_STORY = 0;
    private static final int POSITION_MAIN = 1;

    @Inject
    AuthHelper mAuthHelper;

    @Inject
    Bus mEventBus;

    private MainViewPager mViewPager;
    private View mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens here, after the base onCreate, because the login check below reads
        // mAuthHelper.
        super.onCreate(savedInstanceState);
        ((KeweApplication) getApplication()).getComponent()
                .inject(this);
        // A logged-out user is sent to WelcomeActivity and this activity finishes at once. None of
        // the views below are set up, so mViewPager and mSplash stay null.
        if (!mAuthHelper.isLoggedIn()) {
            Log.e("MainActivity", "not logged in");
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        boolean findFriends = getIntent().getBooleanExtra(EXTRA_FIND_FRIENDS, false);
        // Runs on first creation only. When the activity is recreated with saved state, discovery
        // is not launched a second time.
        if (findFriends && savedInstanceState == null) {
            startActivityForResult(new Intent(this, DiscoverNewPeopleActivity.class),
                    REQUEST_FIND_FRIENDS);
        }

        if (mAuthHelper.shouldShowWhatsNew()) {
            startActivity(new Intent(this, WhatsNewActivity.class));
        }

        Crashlytics crashlytics = Crashlytics.getInstance();
        // Crash reports are tagged with the stored user id and username only when a Crashlytics
        // instance exists.
        if (crashlytics != null) {
            CrashlyticsCore core = crashlytics.core;
            core.setUserIdentifier(mAuthHelper.getUserData("user_id"));
            core.setUserName(mAuthHelper.getUserData("username"));
        }

        setContentView(R.layout.activity_main);
        mViewPager = (MainViewPager) findViewById(R.id.pager);
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Index 1 is POSITION_MAIN, so the activity opens on MainFragment rather than on the
        // camera page.
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each flag is cleared before its opposite is added, so the window never holds
                // both. The story page at 0 goes fullscreen, and every other page forces
                // non-fullscreen.
                if (position == 0) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        });

        mSplash = findViewById(R.id.splash);
        Intent intent = getIntent();

        // For example, LandingActivity passes splash=false, so hideSplash runs immediately. A
        // launch without the extra keeps the splash visible for 5000 ms.
        boolean hasSplash = intent == null || intent.getBooleanExtra(EXTRA_SPLASH, true);
        if (hasSplash) {
            mSplash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSplash();
                }
            }, 5000);
        } else {
            hideSplash();
        }

        Log.d("MainActivity", "getNavigationBarHeight 1:"+ Utils.getNavigationBarHeight(getResources()));
        Log.d("MainActivity", "getNavigationBarHeight 2:"+ Utils.getNavigationBarHeight(this));
        Log.d("MainActivity", "getNavigationBarSize:"+ Utils.getNavigationBarSize(this));
        Log.d("MainActivity", "isTranslucentNavigationBar:"+ Utils.isTranslucentNavigationBar(this));
        Log.d("MainActivity", "hasNavigationBar:"+ Utils.hasNavigationBar(getResources()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A post that arrives through a new intent is rebroadcast on the bus rather than handled
        // here.
        Post post = (Post) intent.getSerializableExtra(EXTRA_POST);
        if (post != null) {
            mEventBus.post(new PostPublishedEvent(post));
        }

        // The default of -1 means no tab change. Any value from 0 up shows the main page and selects
        // that tab inside MainFragment, if the fragment has been created. On a fresh start
        // MainFragment reads the extra itself.
        int tab = intent.getIntExtra(EXTRA_TAB, -1);
        if (tab >= 0) {
            showMain();
            String tag = MainAdapter.getFragmentTag(mViewPager.getId(), POSITION_MAIN);
            MainFragment fragment =
                    (MainFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.setCurrentItem(tab);
            }
        }
    }

    private Fragment getCurrentFragment() {
        // Returns the fragment the manager holds under the current page's tag, or null if that
        // page has not been created yet.
        String tag = MainAdapter.getFragmentTag(mViewPager.getId(), mViewPager.getCurrentItem());
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onBackPressed() {
        Log.d("MainActivity", "onBackPressed");
        // The current page gets the first chance: if it is BackPressable and returns true, Back is
        // consumed. Otherwise Back on page 0 moves to page 1 instead of leaving. The default Back
        // runs only on page 1.
        Fragment current = getCurrentFragment();
        if (current != null && current instanceof BackPressable
                && ((BackPressable) current).onBackPressed()) {
            return;
        }

        if (mViewPager.getCurrentItem() == POSITION_STORY) {
            mViewPager.setCurrentItem(POSITION_MAIN);
            return;
        }

        super.onBackPressed();
    }

    /**
     * This method and setToolbarUpdateListener act only when the current page is MainFragment; on
     * the camera page they do nothing.
     */
    public void showNewContentTypePicker() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof MainFragment) {
            ((MainFragment) fragment).showNewContentTypePicker();
        }
    }

    public void setToolbarUpdateListener(MainFragment.ToolbarUpdateListener listener) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof MainFragment) {
            ((MainFragment) fragment).setToolbarUpdateListener(listener);
        }
    }

    /**
     * Switches to page 0, then looks up that page's fragment by tag and sets it to STORY mode. The
     * cast expects page 0's fragment to be a StoryComposeFragment already present in the fragment
     * manager.
     */
    public void showStoryCamera() {
        mViewPager.setCurrentItem(POSITION_STORY);
        String tag = MainAdapter.getFragmentTag(mViewPager.getId(), POSITION_STORY);
        FragmentManager fm = getSupportFragmentManager();
        StoryComposeFragment fragment = (StoryComposeFragment) fm.findFragmentByTag(tag);
        fragment.setCameraMode(StoryComposePresenter.CameraMode.STORY);
    }

    /**
     * Works like showStoryCamera but uses CAMERA mode, and also passes postingToPro on to the
     * fragment.
     */
    public void showCamera(boolean postingToPro) {
        mViewPager.setCurrentItem(POSITION_STORY);
        String tag = MainAdapter.getFragmentTag(mViewPager.getId(), POSITION_STORY);
        FragmentManager fm = getSupportFragmentManager();
        StoryComposeFragment fragment = (StoryComposeFragment) fm.findFragmentByTag(tag);
        fragment.setCameraMode(StoryComposePresenter.CameraMode.CAMERA);
        fragment.setPostingToPro(postingToPro);
    }

    public void showMain() {
        mViewPager.setCurrentItem(POSITION_MAIN);
    }

    /**
     * Moves to page 1 without the scroll animation.
     */
    public void showMainWithoutScroll() {
        mViewPager.setCurrentItem(POSITION_MAIN, false);
    }

    public void setPagingEnabled(boolean enabled) {
        mViewPager.setPagingEnabled(enabled);
    }

    public void hideSplash() {
        // mSplash stays null when onCreate returned early for a logged-out user, in which case
        // this call does nothing.
        if (mSplash != null) {
            mSplash.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, including REQUEST_FIND_FRIENDS, go only to the page showing now; the fragment
        // on the other page does not receive them.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
