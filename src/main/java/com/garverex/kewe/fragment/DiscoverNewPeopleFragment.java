/*
 * Shows a list of suggested people and connect entries. Row actions go to an injected presenter,
 * which reports back through the DiscoverNewPeopleView methods to refresh the list, open popups or
 * show messages. A connect entry starts a Facebook or Twitter sign-in through a helper object, or
 * a contacts permission request. On success the presenter is told that source is connected, and
 * FindFriendsActivity opens with a matching selected_tab extra. mPresenter is used from onCreate
 * on, and the view stays attached to it until onDestroy. Every activity result is forwarded to
 * both connect helpers.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.FindFriendsActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.adapter.DiscoverNewPeopleAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.DiscoverConnectItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.di.DaggerDiscoverNewPeopleFragmentComponent;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.DiscoverNewPeoplePresenter;
import com.garverex.kewe.mvp.discover.DiscoverNewPeopleView;
import com.garverex.kewe.util.Utils;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class DiscoverNewPeopleFragment extends BaseFragment implements DiscoverNewPeopleView {
    /**
     * Ties the contacts permission result in onRequestPermissionsResult back to the request made
     * in requestContactsPermission.
     */
    private static final int REQUEST_CODE_PERMISSION_CONTACTS = 10;
    @Inject
    DiscoverNewPeoplePresenter mPresenter;
    @Inject
    FacebookConnectHelper mFacebookConnectHelper;
    @Inject
    TwitterConnectHelper mTwitterConnectHelper;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * Created together with the fragment, so the listener set once in onCreate survives any later
     * view recreation.
     */
    private DiscoverNewPeopleAdapter mAdapter = new DiscoverNewPeopleAdapter();

    @Override
    protected void inject() {
        DaggerDiscoverNewPeopleFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached here and detached only in onDestroy, so the presenter stays
        // attached across every view recreation in between.
        mPresenter.attachView(this);
        mAdapter.setOnActionListener(new DiscoverNewPeopleAdapter.OnActionListener() {
            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }

            @Override
            public void onSubscribeClick(User user) {
                mPresenter.subscribe(user);
            }

            @Override
            public void onUnsubscribeClick(User user) {
                mPresenter.unsubscribe(user);
            }

            @Override
            public void onFollowClick(User user) {
                mPresenter.follow(user);
            }

            @Override
            public void onUnfollowClick(User user) {
                mPresenter.unfollow(user);
            }

            @Override
            public void onConnectClick(DiscoverConnectItem.Type type) {
                Log.d("Discover", "onConnectClick:  " + type);
                // Each connect type leads to its own flow; a type not listed here is only logged.
                switch (type) {
                    case FACEBOOK:
                        handleFacebookConnect();
                        break;
                    case TWITTER:
                        handleTwitterConnect();
                        break;
                    case CONTACTS:
                        requestContactsPermission();
                        break;
                    default:
                }
            }

            @Override
            public void onHideClick(User user) {
                mPresenter.hide(user);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_new_people, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        initDoneButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate, so the presenter stops reaching this view once the
        // fragment is destroyed.
        mPresenter.detachView(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DiscoverFragment", "onActivityResult:" + requestCode + "|" + resultCode);
        // Both helpers receive every result whatever the requestCode; any filtering by code
        // happens inside them.
        mFacebookConnectHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        mTwitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("DiscoverFragment", "onRequestPermissionsResult:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the contacts request is handled here, and only the first result is checked, since
        // exactly one permission was asked for.
        if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS) {
            // results are empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onContactsConnected();
            }
        }
    }

    @Override
    public void showItems(List<Item> items) {
        // Replaces the whole list and redraws every row. showItemsDiff instead calls no notify
        // method here and leaves updates to setItemsDiff.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
        // The progress bar is hidden once any list arrives, whether full or diffed.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showItemsDiff(List<Item> items) {
        mAdapter.setItemsDiff(items);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSubscribePopup(User user) {
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void showUpgradePopup(User user) {
        // Opens the same screen as showSubscribePopup, adding the upgrade extra set to true.
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("upgrade", true);
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(int messageId) {
        Snackbar.make(getView(), messageId, Snackbar.LENGTH_LONG).show();
    }

    private void initDoneButton() {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without an action bar no done item is shown, and the screen has no done control.
        if (bar != null) {
            bar.setCustomView(R.layout.actionbar_item);
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
            TextView done = (TextView) bar.getCustomView();
            // Right gravity places the done label at the end of the toolbar.
            done.setLayoutParams(new Toolbar.LayoutParams(Gravity.RIGHT));
            done.setText(R.string.action_done);
            // Done closes the host activity outright; nothing is saved or returned here.
            done.setOnClickListener(v -> getActivity().finish());
        }
    }


    private void handleFacebookConnect() {
        // The listener is set before connect is called, and it is set again on each tap. On
        // success the presenter is updated and the Facebook friends screen opens; a disconnect
        // does nothing.
        mFacebookConnectHelper.setOnConnectListener(new FacebookConnectHelper.OnConnectListener() {
            @Override
            public void onConnect(String token, String userId, String email) {
                mPresenter.setFacebookConnected();
                startFacebookFriendsActivity();
            }

            @Override
            public void onDisconnect() {

            }
        });
        // Only the user_friends permission is requested; the third argument is passed as null.
        mFacebookConnectHelper.connect(getActivity(), Arrays.asList("user_friends"), null);
    }

    private void handleTwitterConnect() {
        mTwitterConnectHelper.setOnConnectListener(new TwitterConnectHelper.OnConnectListener() {
            @Override
            public void onConnect(String authToken, String authTokenSecret, String twitterId) {
                mPresenter.setTwitterConnected();
                startTwitterFriendsActivity();
            }

            @Override
            public void onDisconnect() {

            }
        });
        // Same pattern as Facebook: the listener is set first, then connect starts the sign-in
        // from the host activity.
        mTwitterConnectHelper.connect(getActivity());
    }

    private void requestContactsPermission() {
        // If the permission is already held, the flow continues at once with no dialog. Otherwise
        // onRequestPermissionsResult resumes it after the user answers.
        if (!Utils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                    .READ_CONTACTS}, REQUEST_CODE_PERMISSION_CONTACTS);
        } else {
            onContactsConnected();
        }
    }

    /**
     * Shared end point for both paths of the contacts flow: an existing grant or a new one.
     */
    private void onContactsConnected() {
        mPresenter.setContactsConnected();
        startContactsFriendsActivity();
    }

    private void startFacebookFriendsActivity() {
        Intent intent = new Intent(getContext(), FindFriendsActivity.class);
        // selected_tab is 1 for the Facebook flow, 2 for Twitter and 3 for contacts.
        intent.putExtra("selected_tab", 1);
        startActivity(intent);
    }

    private void startTwitterFriendsActivity() {
        Intent intent = new Intent(getContext(), FindFriendsActivity.class);
        intent.putExtra("selected_tab", 2);
        startActivity(intent);
    }

    private void startContactsFriendsActivity() {
        Intent intent = new Intent(getContext(), FindFriendsActivity.class);
        intent.putExtra("selected_tab", 3);
        startActivity(intent);
    }

}
