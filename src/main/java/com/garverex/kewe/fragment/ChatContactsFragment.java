/*
 * Lists the signed-in user's chat contacts whose subscription type is "to" or "both", reading them
 * from the local database once the bound chat service hands over a roster, and marks each one
 * available or not from that roster's presence. The service is bound in onStart and unbound in
 * onStop, while the event bus registration spans onCreate to onDestroy so presence changes and
 * search queries arrive outside the visible period too. mData holds the full name-sorted list and
 * mFilteredData the subset the adapter shows, rebuilt in place by each search. A tap opens a
 * conversation, and a long press offers removal, which asks the server first and then deletes the
 * contact and its messages locally.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.adapter.ChatContactsAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;

public class ChatContactsFragment extends BaseFragment implements TopScrollable {

    private static final String TRACKING_NAME = "Contacts";

    @Inject
    AuthHelper mAuthHelper;
    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    Bus mEventBus;
    @BindView(R.id.empty)
    View mEmptyView;
    @BindView(R.id.loading)
    LoadingView mLoadingView;
    @BindView(R.id.list)
    ListView mListView;

    /**
     * Full contact list from the last load, replaced wholesale by showContacts; presence events
     * and searches read from it.
     */
    private List<ChatContact> mData = new ArrayList<>();
    /**
     * This same list object is given to the adapter, so it is cleared and refilled in place rather
     * than reassigned; list positions from clicks index into it.
     */
    private List<ChatContact> mFilteredData = new ArrayList<>();

    /**
     * Set when the service connects and cleared on disconnect; removeContact calls through it.
     */
    private KeweChatManager mChatManager;
    private ChatContactsAdapter mAdapter;
    private ServiceConnection mServiceConnection;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onStart so presence and search events still update the
        // lists while the fragment is stopped; onDestroy undoes it.
        mEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTabClipping(view, mListView);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                mEmptyView.getLayoutParams();
        // Bottom margin equals the navigation bar height so the empty view sits above that bar
        // instead of under it.
        layoutParams.bottomMargin = Utils.getNavigationBarHeight(getContext());
        mEmptyView.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent service = new Intent(getActivity(), ChatService.class);
        // A fresh connection is built on each start, because onStop drops the previous one after
        // unbinding.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast works only because the service returns its LocalBinder, which gives
                // direct access to the in-process chat manager.
                mChatManager = ((ChatService.LocalBinder) service).getChatManager();

                mChatManager.getRoster(new KeweChatManager.RosterCallback() {
                    @Override
                    public void onRosterAvailable(final Roster roster) {
                        // The roster may arrive after the fragment has been detached; with no
                        // activity, nothing is loaded or shown.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        try {
                            // The query runs on whatever thread delivers the roster; only the list
                            // update below is posted to the UI thread because it touches views.
                            // Contacts with any other subscription type are left out.
                            final List<ChatContact> contacts =
                                    mDatabaseHelper.getChatContactDao().queryBuilder()
                                            .where()
                                            .eq("subscriptionType", RosterPacket.ItemType.to)
                                            .or().eq("subscriptionType", RosterPacket.ItemType.both)
                                            .query();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updatePresenceFromRoster(contacts, roster);
                                    showContacts(contacts);
                                }
                            });
                        } catch (SQLException e) {
                            // A failed query is only logged, so the loading view keeps its current
                            // state and no list appears.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mChatManager = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running; onServiceConnected
        // fires later, asynchronously.
        getActivity().bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check and reset keep a second onStop from unbinding a connection that is
        // already gone.
        if (mServiceConnection != null) {
            getActivity().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    /**
     * Sorts the loaded contacts by name with String.compareTo, which is case-sensitive, so "Zoe"
     * comes before "adam". A new adapter and new listeners are installed on every load, and the
     * filtered list starts out as a full copy.
     */
    private void showContacts(List<ChatContact> result) {
        mData = result;
        Collections.sort(mData, new Comparator<ChatContact>() {
            @Override
            public int compare(ChatContact c1, ChatContact c2) {
                return c1.getName().compareTo(c2.getName());
            }
        });
        mFilteredData.clear();
        mFilteredData.addAll(mData);
        mAdapter = new ChatContactsAdapter(getActivity(), mAuthHelper, mFilteredData, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is a position in the adapter's list, which is mFilteredData, so during a
                // search it picks from the filtered contacts.
                ChatContact selected = mFilteredData.get(i);
                startConversationActivity(selected);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showOptionsMenu(i);
                return true;
            }
        });
        mLoadingView.setState(LoadingView.State.LOADED);
        // The empty view is attached only after loading ends, so it is not shown while contacts
        // are still being fetched.
        mListView.setEmptyView(mEmptyView);
    }

    private void updatePresenceFromRoster(List<ChatContact> contacts, Roster roster) {
        for (ChatContact contact : contacts) {
            // Writes presence straight onto the contact objects, which the adapter later reads
            // when drawing rows.
            contact.available = roster.getPresence(contact.jid).isAvailable();
        }
    }

    /**
     * The dialog has a single "Remove" entry, so item index 0 is the only choice handled.
     */
    private void showOptionsMenu(final int position) {
        String[] buttons = {"Remove"};
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(buttons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {
                        if (item == 0) {
                            // position was captured at the long press and is looked up again only
                            // once the user picks "Remove".
                            ChatContact selected = mFilteredData.get(position);
                            removeContact(selected);
                        }
                    }
                }).create();
        dialog.show();
    }

    private void removeContact(final ChatContact contact) {
        // Removal goes to the server first; the local rows and both lists change only in onRemove,
        // once that succeeds.
        mChatManager.removeContact(contact.jid, new KeweChatManager.RemoveContactListener() {
            @Override
            public void onRemove() {
                // Remove from local database as well
                removeContactAndMessages(contact.jid);

                // Dropped from both lists so the contact does not come back when a search later
                // rebuilds mFilteredData from mData.
                mData.remove(contact);
                mFilteredData.remove(contact);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // On failure the contact stays in the lists and the database; the error is only
                // logged.
                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    private void removeContactAndMessages(final String jid) {
        // Runs the deletes on a new thread so database work stays off the caller's thread: first
        // the contact row keyed by jid, then every message whose participant is that jid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabaseHelper.getChatContactDao().deleteById(jid);
                    DeleteBuilder<ChatMessage, String> deleteBuilder =
                            mDatabaseHelper.getChatMessageDao().deleteBuilder();
                    deleteBuilder.where().eq("participant", jid);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    private void startConversationActivity(ChatContact contact) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        // The conversation screen receives the contact under the extras keys "name" and "jid".
        intent.putExtra("name", contact.name);
        intent.putExtra("jid", contact.jid);
        startActivity(intent);
    }

    @Subscribe
    public void onPresenceChange(KeweChatManager.PresenceChangedEvent event) {
        Presence presence = event.presence;
        for (ChatContact contact : mData) {
            // Prefix matching lets a full address with a resource match the bare contact jid, for
            // example "alice@host/phone" matches "alice@host".
            if (event.presence.getFrom().startsWith(contact.jid)) {
                contact.available = presence.isAvailable();
            }
        }
        // The adapter is null until the first load finishes, and events can arrive before then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSearch(ChatsFragment.SearchChatsEvent event) {
        String query = event.getQuery();
        mFilteredData.clear();
        // An empty or null query restores every contact.
        if (TextUtils.isEmpty(query)) {
            // Show all contacts
            mFilteredData.addAll(mData);
        } else {
            // Filter by name and username
            query = query.toLowerCase();
            // Case-insensitive substring match on name or username, for example query "Al" becomes
            // "al" and matches the name "Sally".
            for (ChatContact contact : mData) {
                if (contact.getName().toLowerCase().contains(query) ||
                        contact.getUsername().toLowerCase().contains(query)) {
                    mFilteredData.add(contact);
                }
            }
        }
        // The adapter only exists once the contacts have been loaded
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mListView != null) {
            // The empty view is used only when there is no query, so a search that matches nothing
            // shows a blank list instead of the empty view.
            mListView.setEmptyView(TextUtils.isEmpty(query) ? mEmptyView : null);
        }
    }

    @Override
    public void scrollTop() {
        // Brings the list back to its first row with an animated scroll.
        mListView.smoothScrollToPosition(0);
    }

    @Override
    protected String getTrackingName() {
        // Reports this screen under the name "Contacts".
        return TRACKING_NAME;
    }
}
