/*
 * Hosts the music area: a four-page ViewPager (browse, search, charts, my) driven by custom tab
 * views, a header that changes with the page, a search view that lays a search fragment over the
 * content, and a mini player tied to a media session. The media session helper is created in
 * onCreate, given the activity and started in onStart, and stopped in onStop; its callbacks update
 * the mini player and the play tab. Each change to the search text is posted on the Otto bus.
 * Expanding the search adds MusicSearchFragment under a fixed tag and shrinking removes it, and a
 * back press collapses the search before anything else.
 */
package com.garverex.kewe.fragment.music;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Bus;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.MusicPagerAdapter;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.MediaSessionClientHelper;
import com.garverex.kewe.view.DiscoverSearchView;
import com.garverex.kewe.view.music.MiniPlayerView;
import com.garverex.kewe.view.music.MusicPlayTabView;

import javax.inject.Inject;

public class MusicPagerFragment extends BaseFragment implements BackPressable {
    private static final String TAG = "MusicPagerFragment";
    /**
     * One tag is used by the add, the remove and the lookup in onExpand, so all three find the
     * same fragment.
     */
    private static final String TAG_SEARCH_FRAGMENT = "MusicSearchFragment";

    @BindView(R.id.collapse)
    View mCollapse;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.overflow)
    View mOverflow;
    @BindView(R.id.tab_browse)
    View mBrowseTab;
    @BindView(R.id.tab_search)
    View mSearchTab;
    @BindView(R.id.tab_charts)
    View mChartsTab;
    @BindView(R.id.tab_my)
    View mMyTab;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.search_view)
    DiscoverSearchView mSearchView;
    @BindView(R.id.search_container)
    FrameLayout mSearchContainer;
    @BindView(R.id.tab_play)
    MusicPlayTabView mPlayTab;

    /**
     * Filled through inject() by MusicPagerFragment_MembersInjector; search queries are posted on
     * it.
     */
    @Inject
    Bus mEventBus;

    /**
     * Created in onCreate, so it lasts as long as the fragment rather than as long as its view.
     */
    private MediaSessionClientHelper mMediaSessionClient;
    @BindView(R.id.mini_player)
    MiniPlayerView mMiniPlayer;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaSessionClient = new MediaSessionClientHelper(getContext());
        mMediaSessionClient.setMediaSessionListener(new MediaSessionClientHelper.MediaSessionListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                mMiniPlayer.setMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                mMiniPlayer.setPlaybackState(state);
                // The play tab shows playing only for STATE_PLAYING; paused, buffering and other
                // states show it as not playing.
                mPlayTab.setPlaying(state.getState() == PlaybackStateCompat.STATE_PLAYING);
            }
        });
        mMediaSessionClient.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MusicPagerAdapter adapter = new MusicPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive: from page 0, pages 1 to 3 are all
        // held offscreen, so switching tabs never destroys a page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 1 is search: the search view takes the place of the collapse button, the
                // title and the overflow.
                if (position == 1) {
                    mSearchView.setVisibility(View.VISIBLE);

                    mCollapse.setVisibility(View.GONE);
                    mTitle.setVisibility(View.GONE);
                    mOverflow.setVisibility(View.GONE);
                } else {
                    mSearchView.setVisibility(View.GONE);

                    mCollapse.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.VISIBLE);
                    mOverflow.setVisibility(View.VISIBLE);
                }

                // Page 1 needs no title because the title is hidden there.
                switch (position) {
                    case 0:
                        mTitle.setText(R.string.music_browse);
                        break;
                    case 2:
                        mTitle.setText(R.string.music_charts);
                        break;
                    case 3:
                        mTitle.setText(R.string.music_my);
                        break;
                }

                setSelectedTab(position);
            }
        });


        mCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMusic();
            }
        });

        mBrowseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tabs map to page indexes 0 to 3, the same indexes used by the title switch
                // and by setSelectedTab.
                mViewPager.setCurrentItem(0, true);
            }
        });

        mSearchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1, true);
            }
        });

        mChartsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2, true);
            }
        });

        mMyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(3, true);
            }
        });

        mSearchView.setSearchListener(new DiscoverSearchView.SearchListener() {
            @Override
            public void onTextChanged(String query) {
                Log.d(TAG, "onTextChanged " + query);
                // A new event is posted for every change to the text.
                mEventBus.post(new MusicSearchFragment.MusicSearchQueryEvent(query));
            }

            @Override
            public void onExpand() {
                Log.d(TAG, "onFocus");
                // A fragment added by showSearchContent already has the query. The commit there
                // runs later, so the lookup below finds only a fragment that was added earlier,
                // and that one receives the current query.
                showSearchContent(mSearchView.getQuery());
                MusicSearchFragment fragment = (MusicSearchFragment)
                        getChildFragmentManager().findFragmentByTag(TAG_SEARCH_FRAGMENT);
                if (fragment != null) {
                    fragment.setQuery(mSearchView.getQuery());
                }
            }

            @Override
            public void onShrink() {
                Log.d(TAG, "onBlur");
                // Removes the search fragment so the pager content shows again.
                hideSearchContent();
            }
        });

        mSearchView.setHint("Search Music");
        mSearchView.setTextColor(getResources().getColor(R.color.white));
        mSearchView.setHintTextColor(getResources().getColor(R.color.music_search_hint));

        mMiniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the mini player and the play tab open the player screen through the media
                // session.
                startPlayerActivity();
            }
        });

        mMiniPlayer.setOnActionListener(new MiniPlayerView.OnActionListener() {
            @Override
            public void onPlayPauseClick() {
                mMediaSessionClient.onPlayPauseClick();
            }
        });

        mPlayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayerActivity();
            }
        });

        // ViewPager does not call onPageSelected for its first page, so the tab highlight for page
        // 0 is set by hand.
        setSelectedTab(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is handed over before starting the helper, and again on each start, so the
        // helper always works with the current activity.
        mMediaSessionClient.setActivity(getActivity());
        mMediaSessionClient.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaSessionClient.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true (back consumed) only while search is expanded; otherwise false lets the
        // host handle the back press.
        if (mSearchView.isExpanded()) {
            mSearchView.cancel();
            return true;
        }
        return false;
    }

    public void searchQuery(String query) {
        // The query is set before expanding, so anything that reads getQuery during expansion sees
        // the new text.
        mSearchView.setQuery(query);
        mSearchView.expand();
    }

    private void closeMusic() {
        getActivity().finish();
    }

    /**
     * Add the search fragment if it isn't added yet
     */
    private void showSearchContent(String query) {
        FragmentManager fm = getChildFragmentManager();
        MusicSearchFragment fragment = (MusicSearchFragment) fm.findFragmentByTag(TAG_SEARCH_FRAGMENT);
        // The fragment is added only when it is missing, so repeated expands never stack several
        // search fragments.
        if (fragment == null) {
            fragment = new MusicSearchFragment();
            fragment.setQuery(query);
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.add(R.id.search_container, fragment, TAG_SEARCH_FRAGMENT);
            ft.commit();
        }
    }

    private void hideSearchContent() {
        FragmentManager fm = getChildFragmentManager();
        MusicSearchFragment fragment = (MusicSearchFragment) fm.findFragmentByTag(TAG_SEARCH_FRAGMENT);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.remove(fragment);
            // Unlike commit, this does not throw if state has already been saved, for example when
            // search shrinks during a stop; the removal may then be missing from the restored
            // state.
            ft.commitAllowingStateLoss();
        }
    }

    private void startPlayerActivity() {
        // The player screen is the session's activity intent; if the session provides none,
        // nothing happens.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        PendingIntent pendingIntent = controller.getSessionActivity();
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled intent is only logged, and the player does not open.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * For positions 0 to 3 exactly one tab is selected; any other value selects none.
     */
    private void setSelectedTab(int position) {
        mBrowseTab.setSelected(position == 0);
        mSearchTab.setSelected(1 == position);
        mChartsTab.setSelected(2 == position);
        mMyTab.setSelected(3 == position);
    }
}
