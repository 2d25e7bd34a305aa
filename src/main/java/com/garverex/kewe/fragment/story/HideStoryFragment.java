/*
 * Lets the signed-in user choose which followers cannot see their stories. When started with an
 * empty list, it fetches the follower list and the hidden-story list together, merges them into
 * HiddenStoriesUser rows with hidden rows first, and shows them through CheckableUsersAdapter.
 * Each checkbox change is sent to the server at once and is reverted locally if that call fails.
 * The search box narrows mFilteredUsers, which holds the same row objects as mUsers, so a change
 * to a row in one list shows in the other.
 */
package com.garverex.kewe.fragment.story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.CheckableUsersAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.HiddenStoriesUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.HideStoriesBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Fragment for hiding stories from specific users
 */
public class HideStoryFragment extends BaseFragment {
    /**
     * Filled through inject(); the qualifier picks the ApiService bound under the name "new".
     */
    @Inject @Named("new") ApiService mApi;
    @Inject AuthHelper mAuthHelper;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.loading) LoadingView mLoadingView;

    private CheckableUsersAdapter mAdapter;

    /**
     * mUsers is the full merged list from the last successful fetch and is replaced as a whole on
     * each fetch. mFilteredUsers is only cleared and refilled, never reassigned, so it stays the
     * same list object that onNext hands to the adapter.
     */
    private List<HiddenStoriesUser> mUsers      = new ArrayList<>();
    private List<HiddenStoriesUser> mFilteredUsers = new ArrayList<>();

    /**
     * Held so that onDestroyView can cancel a fetch that is still running; update requests from
     * updateHiddenUser are not stored here.
     */
    private Subscription mFetchSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the search
        // action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hide_story, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CheckableUsersAdapter();
        mAdapter.setOnUserCheckedChangedListener(new CheckableUsersAdapter.OnUserCheckedChangedListener() {
            @Override
            public void onCheck(User user, boolean hidden) {
                // The adapter reports each checkbox change, and the change goes to the server
                // straight away, one user per request.
                updateHiddenUser(Integer.valueOf(user.userId), hidden);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // The retry button in the error state reruns the whole paired fetch.
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                fetchFollowers();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hide_stories, menu);

        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submitting and typing filter the list, so it narrows on every keystroke.
                filterUsers(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterUsers(newText);
                return true;
            }
        });

        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores the full list, whatever the last query was.
                cancelFilter();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only an empty list triggers a fetch, so returning to the fragment keeps the loaded rows
        // and their local state. If the server returns no followers, mUsers stays empty and a new
        // fetch runs at every onStart.
        if (mUsers.size() == 0) {
            fetchFollowers();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops onNext and onError from reaching the loading view and the adapter
        // after the view is gone.
        if (mFetchSubscription != null) {
            mFetchSubscription.unsubscribe();
            mFetchSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetch user list from server
     */
    private void fetchFollowers() {
        // Shows the loading state; onNext switches it to loaded, and onError switches it to the
        // error state with its retry button.
        mLoadingView.setLoading();
        String uid = mAuthHelper.getUserData("user_id");

        // zipWith waits for one response from each call and combines them into one list. An error
        // from either call goes to onError, and no rows are shown.
        mFetchSubscription = mApi.getFollowerList(uid, 10000, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .zipWith(mApi.getHiddenStories(), new Func2<UsersResponse, UsersResponse, List<HiddenStoriesUser>>() {
                    @Override
                    public List<HiddenStoriesUser> call(UsersResponse followersResponse, UsersResponse hiddenResponse) {
                        // Index of the ids whose stories are hidden, so each follower is checked
                        // with one lookup.
                        SparseBooleanArray hiddenUsers = new SparseBooleanArray();
                        for (User user : hiddenResponse.records) {
                            hiddenUsers.put(Integer.valueOf(user.userId), true);
                        }

                        List<HiddenStoriesUser> hiddenStoryUsers = new ArrayList<HiddenStoriesUser>();
                        for (User user : followersResponse.records) {
                            HiddenStoriesUser hiddenStoriesUser = new HiddenStoriesUser();
                            hiddenStoriesUser.user   = user;
                            hiddenStoriesUser.userId = Integer.valueOf(user.userId);
                            // SparseBooleanArray.get returns false for an id that was never put,
                            // so a follower missing from the hidden list gets hidden=false. Hidden
                            // users who are not followers produce no row.
                            hiddenStoriesUser.hidden = hiddenUsers.get(Integer.valueOf(user.userId).intValue());
                            hiddenStoryUsers.add(hiddenStoriesUser);
                        }

                        // Collections.sort is stable, so hidden rows move to the front and keep
                        // server order within each group: A, B(hidden), C, D(hidden) become B, D,
                        // A, C.
                        Collections.sort(hiddenStoryUsers, new Comparator<HiddenStoriesUser>() {
                            @Override
                            public int compare(HiddenStoriesUser u1, HiddenStoriesUser u2) {
                                if (u1.hidden && !u2.hidden) {
                                    return -1;
                                } else if (!u1.hidden && u2.hidden) {
                                    return 1;
                                }
                                return 0;
                            }
                        });

                        return hiddenStoryUsers;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HiddenStoriesUser>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        mLoadingView.setError();
                    }

                    @Override
                    public void onNext(List<HiddenStoriesUser> hiddenStoriesUsers) {
                        // mFilteredUsers is refilled with every row, so a filter typed before the
                        // fetch finished no longer applies.
                        mUsers = hiddenStoriesUsers;
                        mFilteredUsers.clear();
                        mFilteredUsers.addAll(hiddenStoriesUsers);
                        mAdapter.setUsers(mFilteredUsers);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setLoaded();
                    }
                });
    }

    /**
     * Add or remove user from "Hide story from" list
     * @param userId User id
     * @param hide True to add to "Hide story from" list, False otherwise
     */
    private void updateHiddenUser(final int userId, final boolean hide) {
        // The body always carries a single entry. hidden=false removes the user from the list.
        // A failure turns the row back and shows an error, with no retry.
        HideStoriesBody body = new HideStoriesBody();
        List<HiddenStoriesUser> hiddenStoriesUsers = new ArrayList<>();

        HiddenStoriesUser hiddenStoriesUser = new HiddenStoriesUser();
        hiddenStoriesUser.userId = userId;
        hiddenStoriesUser.hidden = hide;
        hiddenStoriesUsers.add(hiddenStoriesUser);

        body.userList = hiddenStoriesUsers;

        mApi.hideStories(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        // The row is found by id in mUsers. Because mFilteredUsers holds the same
                        // objects, setting hidden to !hide here also changes the row in the
                        // filtered list before the notify.
                        for (HiddenStoriesUser user : mUsers) {
                            if (user.userId == userId) {
                                user.hidden = !hide;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The request can fail after the fragment is detached, when there is no
                        // context for the toast.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(MessageResponse success) {
                    }
                });
    }

    /**
     * Filter out user list
     * @param filter Filters
     */
    private void filterUsers(String filter) {
        // Matches a case-insensitive substring against name or username: "an" keeps a user named
        // "Daniel", and an empty query keeps every row. Expects user.user, name and username to be
        // non-null.
        mFilteredUsers.clear();
        for (HiddenStoriesUser user : mUsers) {
            if (user.user.name.toLowerCase().contains(filter.toLowerCase())
                    || user.user.username.toLowerCase().contains(filter.toLowerCase())) {
                mFilteredUsers.add(user);
            }
        }
        // mFilteredUsers is the same list object passed to setUsers in onNext, so only a notify
        // follows the refill.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * User has cleared filters, so show all users
     */
    private void cancelFilter() {
        // Refills instead of reassigning, so the list object passed to the adapter stays the same.
        mFilteredUsers.clear();
        mFilteredUsers.addAll(mUsers);
        mAdapter.notifyDataSetChanged();
    }

}
