/*
 * Shared base for the find-friends pages: it shows either a connect placeholder or a loading view,
 * asks the subclass for friends, and lists the resulting users with follow and unfollow actions.
 * Subclasses answer isConnected, supply the placeholder resources, and override initConnection,
 * fetchFriendsFromProvider and findFriendsOnKewe. The chain is: fetch from the provider, send to
 * the server, then call setUsersList with the answer. The adapter outlives view recreation, so
 * returning to the page reattaches the earlier list without fetching again. Follow changes show at
 * once and are undone if the request fails.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FollowersAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class FindFriendsListFragment extends BaseFragment {

    /**
     * Views bound from the layout and cleared on unbind, so a late callback can find them null.
     */
    @BindView(R.id.list) ListView mListView;
    @BindView(R.id.loading) LoadingView mLoadingView;
    @BindView(R.id.placeholder) View mPlaceholder;
    @BindView(R.id.placeholder_icon) ImageView mPlaceholderIcon;
    @BindView(R.id.placeholder_text) TextView mPlaceholderText;
    @BindView(R.id.empty) View mEmptyView;
    @Inject AuthHelper mAuthHelper;
    /**
     * mApi is also declared in the Facebook subclass, and calls in this class use this field.
     * mUsersAdapter stays null until the first setUsersList and decides whether onViewCreated
     * fetches again.
     */
    @Inject @Named("new") ApiService mApi;   private FollowersAdapter mUsersAdapter;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_friends_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placeholder content is set in both branches; the text string is parsed as HTML, so
        // markup in it renders as styled text.
        mPlaceholderIcon.setImageResource(getPlaceholderIcon());
        mPlaceholderText.setText(Html.fromHtml(getString(getPlaceholderText())));
        if (isConnected()) {
            mPlaceholder.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            // An existing adapter means this fragment instance already loaded a list, so it is
            // reattached to the new ListView instead of fetched again.
            if (mUsersAdapter == null) {
                fetchFriendsFromProvider();
            } else {
                mLoadingView.setState(LoadingView.State.LOADED);
                setAdapter();
            }
        } else {
            mPlaceholder.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            // Only a click starts a connection; the subclass decides what connecting does.
            mPlaceholder.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    initConnection();
                }
            });
        }
    }

    abstract boolean isConnected();

    void initConnection() {
        // Override if needed
    }

    void fetchFriendsFromProvider() {
        // Override if needed
    }

    void findFriendsOnKewe() {
        // Override if needed
    }

    /**
     * Skipped when getActivity returns null, so a server answer that arrives after the fragment is
     * detached changes nothing.
     */
    protected void setUsersList(List<User> usersList) {
        if (getActivity() != null) {
            // Each call builds a new adapter that replaces any earlier one.
            mUsersAdapter = new FollowersAdapter(getActivity(), usersList, null);
            mLoadingView.setState(LoadingView.State.LOADED);
            mPlaceholder.setVisibility(View.GONE);
            setAdapter();
        }
    }

    private void setAdapter() {
        // The empty view shows when the server returns no users.
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mUsersAdapter);
        mUsersAdapter.setOnActionListener(new FollowersAdapter.OnActionListener() {
            @Override public void onUserClick(User user) {
                startUserProfileActivity(user);
            }

            // The row state changes and the list redraws before the server answers. A failed
            // request is logged and the row goes back to its earlier state.
            @Override public void onFollow(final User user, boolean isFollowing) {
                // Kept so that a failed request restores exactly the earlier state, whatever it
                // was.
                final int previousState = user.followState;
                if (isFollowing) {
                    // Private accounts go to pending (2), public ones to following (1)
                    user.followState = (user.isPrivate() ? 2 : 1);
                    mUsersAdapter.notifyDataSetChanged();
                    mApi.follow(user.userId, new JSONObject(),
                            new Callback<FollowResponse>() {
                                @Override public void success(FollowResponse followResponse,
                                                              Response response) { }

                                @Override public void failure(RetrofitError error) {
                                    error.printStackTrace();
                                    user.followState = previousState;
                                    mUsersAdapter.notifyDataSetChanged();
                                }
                            });
                } else {
                    // Unfollow sets 0 at once, for a pending request too; a failure restores
                    // previousState.
                    user.followState = 0;
                    mUsersAdapter.notifyDataSetChanged();
                    mApi.unfollow(user.userId, new JSONObject(),
                            new Callback<UnfollowResponse>() {
                                @Override public void success(UnfollowResponse unfollowResponse,
                                                              Response response) { }

                                @Override public void failure(RetrofitError error) {
                                    error.printStackTrace();
                                    user.followState = previousState;
                                    mUsersAdapter.notifyDataSetChanged();
                                }
                            });
                }
            }
        });

        // Row taps call startUserProfileActivity with the id and username, while the adapter's
        // onUserClick passes the whole user.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                              long id) {
                User user = (User) mUsersAdapter.getItem(position);
                startUserProfileActivity(user.userId, user.username);
            }
        });
    }

    /**
     * Drawable and string resource ids for the placeholder; the string is rendered as HTML.
     */
    abstract int getPlaceholderIcon();

    abstract int getPlaceholderText();
}
