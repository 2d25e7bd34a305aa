/*
 * Shows a list of the linked social accounts passed in through the arguments and opens the chosen
 * profile in MinimalBrowserActivity. onCreate reads the two ids and adds a label to mItems for
 * each one that is not empty, Facebook before Twitter. onViewCreated marks the loading view as
 * loaded and attaches an ArrayAdapter over that list. onItemClick maps the tapped label back to
 * its profile method, so the list and the click handler must use identical strings.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ConnectedAccountsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String ARG_FACEBOOK_ID = "facebook_id";
    public static final String ARG_TWITTER_ID = "twitter_id";

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    private String mFacebookId;
    private String mTwitterId;
    private ArrayAdapter mAdapter;
    private List<String> mItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here; an absent key yields null, which TextUtils.isEmpty
        // treats like an empty id, so that account is left out.
        mFacebookId = getArguments().getString(ARG_FACEBOOK_ID);
        mTwitterId = getArguments().getString(ARG_TWITTER_ID);

        // With only a Twitter id, mItems is just Twitter, so position 0 opens the Twitter profile.
        if (!TextUtils.isEmpty(mFacebookId)) {
            mItems.add("Facebook");
        }

        if (!TextUtils.isEmpty(mTwitterId)) {
            mItems.add("Twitter");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView.setState(LoadingView.State.LOADED);

        // The adapter outlives the view, so a recreated view reuses the same adapter over the same
        // mItems instead of building a new one.
        if (mAdapter == null) {
            mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mItems);
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Matches on label text rather than position, because positions shift depending on which
        // ids were present.
        if (mItems.get(position).equals("Facebook")) {
            showFacebookProfile();
        } else if (mItems.get(position).equals("Twitter")) {
            showTwitterProfile();
        }
    }

    private void showFacebookProfile() {
        Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
        // The profile address and a display title travel as the extras named url and title.
        intent.putExtra("url", "http://facebook.com/" + mFacebookId);
        intent.putExtra("title", "facebook.com");
        startActivity(intent);
    }

    private void showTwitterProfile() {
        Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
        // Twitter is addressed through the user_id query parameter instead of a profile path.
        intent.putExtra("url", "https://twitter.com/intent/user?user_id=" + mTwitterId);
        intent.putExtra("title", "twitter.com");
        startActivity(intent);
    }
}
