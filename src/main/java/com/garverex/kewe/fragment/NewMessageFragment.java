/*
 * Lists contacts the user can message and opens a conversation with the tapped one. On first view
 * creation it loads users with followState 1 from the local database and adds roster chat contacts
 * not already present by jabber username. It sorts the combined list by lowercase username and
 * shows it through a UsersAdapter backed by mFilteredUsers. Each change to the query text rebuilds
 * mFilteredUsers from mUsers in place, and list taps index into that same list.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.adapter.UsersAdapter;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class NewMessageFragment extends BaseFragment {

    private static final String TRACKING_NAME = "New Message";

    @Inject
    DatabaseHelper mDatabaseHelper;

    @BindView(R.id.query)
    EditText mQueryView;

    @BindView(R.id.list)
    ListView mList;

    private UsersAdapter mAdapter;
    /**
     * Full loaded contact list; it is never shown directly, only filtered into mFilteredUsers.
     */
    private List<User> mUsers = new ArrayList<>();
    /**
     * The adapter holds this exact list, so filtering clears and refills it in place instead of
     * replacing it.
     */
    private List<User> mFilteredUsers = new ArrayList<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQueryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContacts();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When the view is recreated on the same fragment instance, the existing adapter and lists
        // are reused; calling loadContacts again would append duplicates to mUsers.
        if (mAdapter == null) {
            loadContacts();
        } else {
            mList.setAdapter(mAdapter);
        }

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered list, which is the list the adapter
                // displays.
                startConversation(mFilteredUsers.get(position));
            }
        });
    }

    private void startConversation(User user) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("name", user.getName());
        intent.putExtra("jid", user.getJid());
        startActivity(intent);
    }

    private void loadContacts() {
        try {
            QueryBuilder<User, String> qb = mDatabaseHelper.getUserDao().queryBuilder();

            // The database ordering is later overridden by the sort below, once roster contacts
            // are appended.
            qb.where().eq("followState", 1);
            qb.orderByRaw("username COLLATE NOCASE");

            mUsers.addAll(qb.query());

            // Each roster contact is compared by jabber username against every loaded user, which
            // costs contacts times users comparisons.
            for (ChatContact contact : mDatabaseHelper.getChatContactDao().queryForEq("inRoster", true)) {
                boolean found = false;
                for (User user : mUsers) {
                    if (user.jabberUsername.equals(contact.getJabberUsername())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // An unmatched contact becomes a minimal User that holds only name, jabber
                    // username and thumbnail URL.
                    User user = new User();
                    user.name = contact.getName();
                    user.jabberUsername = contact.getJabberUsername();
                    user.userThumbUrl = contact.userThumbUrl;
                    mUsers.add(user);
                }
            }

            // The sort is case-insensitive so that appended contacts fall into place; for example
            // "bob" sorts before "Carl".
            Collections.sort(mUsers, new Comparator<User>() {
                @Override
                public int compare(User lhs, User rhs) {
                    return lhs.getUsername().toLowerCase().compareTo(rhs.getUsername().toLowerCase());
                }
            });
            mFilteredUsers.addAll(mUsers);
            setAdapter();
        } catch (SQLException e) {
            e.printStackTrace();
            // On a database error the adapter is still set, showing whatever was loaded before the
            // failure, possibly nothing.
            setAdapter();
        }
    }

    private void setAdapter() {
        mAdapter = new UsersAdapter(getActivity().getBaseContext(), mFilteredUsers);
        mAdapter.setInitials(true);
        mList.setAdapter(mAdapter);
    }

    private void filterContacts() {
        // Matches a lowercase substring against name or username; an empty query matches every
        // user.
        final String query = mQueryView.getText().toString().toLowerCase();
        mFilteredUsers.clear();
        for (User user : mUsers) {
            if (user.name.toLowerCase().contains(query) || user.getUsername().toLowerCase().contains(query)) {
                mFilteredUsers.add(user);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
