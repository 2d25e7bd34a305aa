/*
 * Shows the blocked chat contacts and lets the user unblock them. onStart binds to ChatService
 * and, once connected, asks its chat manager for the blocked list. The result builds an adapter
 * whose unblock action calls the manager and removes the contact from the list on success. onStop
 * unbinds the service, so the list is fetched again on every start, and onViewCreated reattaches
 * an adapter that survived view recreation.
 */
package com.garverex.kewe.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.BlockedChatContactsAdapter;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.view.LoadingView;

import java.util.List;

public class BlockedChatUsersFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Blocked Users";

    @BindView(R.id.list)
    ListView mList;
    @BindView(R.id.loading)
    LoadingView mLoading;
    @BindView(R.id.empty)
    View mEmpty;

    private KeweChatManager mChatManager;
    private ServiceConnection mServiceConnection;
    private List<ChatContact> mBlockedUsers;
    private BlockedChatContactsAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is null on first creation because the list arrives asynchronously;
        // onBlockedUsersFetched attaches it then.
        if (mAdapter != null) {
            setAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new connection is made on each start and cleared in onStop, so each bind is matched by
        // one unbind.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // A null binder gives no manager to query, so nothing is fetched and the loading
                // view stays as it is.
                if (service == null) {
                    return;
                }

                mChatManager = ((ChatService.LocalBinder) service).getChatManager();
                mChatManager.getBlockedUsers(new KeweChatManager.BlockedUsersListener() {
                    @Override
                    public void onResult(final List<ChatContact> users) {
                        // getActivity is null once the fragment is detached, and
                        // onBlockedUsersFetched needs the activity for the adapter's context.
                        if (getActivity() != null) {
                            onBlockedUsersFetched(users);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // mLoading is set to null when the view is unbound, so the error is only
                        // shown while a view exists.
                        if (mLoading != null) {
                            mLoading.setError();
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Only the manager reference is dropped here; the connection object is released in
                // onStop.
                mChatManager = null;
            }
        };

        Intent intent = new Intent(getActivity(), ChatService.class);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void onBlockedUsersFetched(List<ChatContact> users) {
        mBlockedUsers = users;
        mAdapter = new BlockedChatContactsAdapter(getActivity().getBaseContext(), mBlockedUsers);
        mAdapter.setOnActionListener(new BlockedChatContactsAdapter.OnActionListener() {
            @Override
            public void onUnblock(ChatContact contact) {
                unblock(contact);
            }
        });
        // The view may already be unbound; onViewCreated shows the adapter when it is recreated.
        if (mLoading != null) {
            mLoading.setLoaded();

            setAdapter();
        }
    }

    /**
     * The contact's jid identifies the user to the chat manager; the list only changes after the
     * manager reports success, and a failure just prints the stack trace.
     */
    private void unblock(final ChatContact contact) {
        mChatManager.unblockUser(contact.jid, new KeweChatManager.UnblockUserListener() {
            @Override
            public void onUnblock() {
                // Removes the contact from the local list and tells the adapter to redraw.
                mBlockedUsers.remove(contact);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setAdapter() {
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmpty);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mServiceConnection != null) {
            // Nulling the field after unbinding keeps a repeated onStop from unbinding the same
            // connection twice.
            getActivity().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
