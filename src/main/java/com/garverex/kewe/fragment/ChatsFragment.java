/*
 * Shows the user's chat conversations as a list read from the local ORMLite database, keeps each
 * row's online and typing flags current, and lets the user open, delete or archive conversations.
 * Query results go into mData, are copied into mFilteredData, and the adapter displays
 * mFilteredData; searches rebuild mFilteredData from mData without touching the database. onStart
 * binds ChatService to get the chat manager and roster, and onStop removes the chat-state listener
 * and unbinds, so those two calls must stay paired. Otto bus events for new messages and for
 * archive loading trigger a full requery, while presence and search events update the lists
 * already held. Subclasses pick which conversations are listed by overriding inRoster and
 * isArchived.
 */
package com.garverex.kewe.fragment;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ArchivedChatsActivity;
import com.garverex.kewe.activity.ChatRequestsActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.adapter.ChatContactsAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.chat.chatstates.ChatState;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.request.ArchiveChatsBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;
import com.garverex.kewe.view.chats.ChatsHeaderView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Left non-final so subclasses can reuse the list, selection and header handling while changing
 * the query flags.
 */
public class ChatsFragment extends BaseFragment implements TopScrollable {
    private static final String TRACKING_NAME = "Chats";

    @Inject DatabaseHelper mDatabaseHelper;
    @Inject Bus mEventBus;
    @Inject AuthHelper mAuthHelper;
    /**
     * The "new" qualifier selects which ApiService binding is injected; it is used only for the
     * archive request.
     */
    @Inject @Named("new") ApiService mApi;

    /**
     * Holds the last query result. It is locked while the roster and chat-state callbacks update
     * it, because those callbacks hand their UI refresh to runOnUiThread instead of touching the
     * adapter directly.
     */
    List<ChatContact> mData = new ArrayList<>();
    /**
     * The adapter is built on this same list instance, so it must be cleared and refilled, never
     * reassigned, or the adapter keeps showing the old list.
     */
    List<ChatContact> mFilteredData = new ArrayList<>();
    ChatContactsAdapter mAdapter;

    @BindView(R.id.empty) View mEmptyView;
    @BindView(R.id.empty_text) TextView mEmptyText;
    @BindView(R.id.empty_circle) View mEmptyCircle;
    @BindView(R.id.list) ListView mListView;
    @BindView(R.id.loading) LoadingView mLoadingView;

    @BindView(R.id.context_buttons) ViewGroup mContextButtons;
    @BindView(R.id.button_delete) Button mDelete;
    @BindView(R.id.button_archive) Button mArchive;


    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; the delete and archive
     * buttons finish it.
     */
    ActionMode mActionMode;
    ServiceConnection mServiceConnection;
    KeweChatManager mChatManager;
    KeweChatManager.KeweChatStateListener mChatStateListener;

    ChatsHeaderView mArchivedChatsView;
    ChatsHeaderView mChatRequestsView;
    /**
     * Stays null until the chat manager delivers the roster; until then, queries leave the
     * availability flags as loaded.
     */
    Roster mRoster;

    @Override protected String getTrackingName() {
        return TRACKING_NAME;
    }

    @Override protected void inject() {
        getAppComponent().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole life, not its view's, so handlers can run
        // while the bound views are null.
        mEventBus.register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    @Subscribe
    public void onMessageReceived(KeweChatManager.ChatMessageReceivedEvent e) {
        Log.d("ChatsFragment", "BUS onMessageReceived");
        // A full requery re-sorts by newest message timestamp, so the contact that received the
        // message moves to the top.
        queryChatConversations();
    }

    @Subscribe
    public void onArchiveLoaded(KeweChatManager.ChatArchiveLoadedEvent e) {
        Log.d("ChatsFragment", "BUS onArchiveLoaded");
        queryChatConversations();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In the main screen, the top padding leaves room for the tab strip.
        if (getActivity() instanceof MainActivity) {
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.tab_padding_top);
            view.setPadding(0, paddingTop, 0, 0);
        }

        // Lifts the selection buttons above the navigation bar.
        int bottomPadding = Utils.getNavigationBarHeight(getContext());
        ViewGroup.MarginLayoutParams contextButtonsParams = (ViewGroup.MarginLayoutParams) mContextButtons.getLayoutParams();
        contextButtonsParams.bottomMargin = bottomPadding;
        mContextButtons.setLayoutParams(contextButtonsParams);

        // Header rows appear only on the main screen and not in OtherChatsFragment. They shift
        // list positions, which is why item clicks and checks subtract getHeaderViewsCount.
        if (getActivity() instanceof MainActivity && !(this instanceof OtherChatsFragment)) {
            addHeaderViews();
        }

        // When the view is rebuilt while this fragment instance survives, the existing adapter is
        // attached to the new ListView and the loading state is skipped.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }
        mListView.setEmptyView(mEmptyView);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
        lp.bottomMargin = Utils.getNavigationBarHeight(getContext());
        mEmptyView.setLayoutParams(lp);

        updateEmptyView();

        // Multi-select is enabled only in MainActivity; elsewhere the listener below is set but
        // never triggered.
        if (getActivity() instanceof MainActivity) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the checked count, for example "2 Selected". The adapter index
                // excludes header rows, so list position 3 with 2 headers toggles adapter item 1.
                mode.setTitle(mListView.getCheckedItemCount() + " Selected");
                mAdapter.toggleSelection(position - mListView.getHeaderViewsCount());
            }


            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The buttons start transparent and shifted down by their own height, then fade
                // and slide into place over 200 ms.
                mContextButtons.setVisibility(View.VISIBLE);
                mContextButtons.setAlpha(0);

                int translateY = getResources().getDimensionPixelSize(R.dimen.chats_context_buttons_height);
                mContextButtons.setTranslationY(translateY);
                mContextButtons.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(200)
                        .alpha(1)
                        .translationY(0)
                        .setListener(null);

                // Reserves a bottom margin on the list so its last rows are not hidden behind the
                // buttons.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.context_buttons_height);
                mListView.setLayoutParams(params);

                mActionMode = mode;
                mAdapter.animate(true);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // No menu items are handled here; every action comes from the delete and archive
                // buttons.
                switch (item.getItemId()) {
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection, then reverses the entry animation. Visibility
                // becomes GONE only when the animation ends, so the fade stays visible.
                mAdapter.removeSelection();

                int translateY = getResources().getDimensionPixelSize(R.dimen.chats_context_buttons_height);
                mContextButtons.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(200)
                        .alpha(0)
                        .translationY(translateY)
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mContextButtons.setVisibility(View.GONE);
                            }
                        });

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
                params.bottomMargin = 0;
                mListView.setLayoutParams(params);

                mActionMode = null;
                mAdapter.animate(true);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read before finish(), because finishing the mode runs
                // onDestroyActionMode, which clears the adapter's selection.
                List<ChatContact> selectedItems = mAdapter.getSelectedItems();
                confirmDeleteConversations(selectedItems);
                mActionMode.finish();
            }
        });

        mArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ChatContact> selectedItems = mAdapter.getSelectedItems();
                archiveConversations(selectedItems);
                // The archive flag is written to the database before the network call returns, so
                // this requery already drops the archived rows.
                queryChatConversations();
                mActionMode.finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mListView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        return insets;
                    }
                    // inset the list to avoid the nav bar
                    mListView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                    // Turning off clipping lets rows scroll under the bottom inset while the last
                    // row can still scroll clear of the navigation bar.
                    mListView.setClipToPadding(false);
                    return insets;
                }
            });
            // Requests insets now so the listener runs for the current window.
            mListView.requestApplyInsets();
        }
    }

    /**
     * Adds two tappable header rows, archived chats with a gray count badge and then chat
     * requests, each opening its own activity. Their order of addition sets their order on screen.
     */
    private void addHeaderViews() {
        mArchivedChatsView = new ChatsHeaderView(getContext());
        mArchivedChatsView.setTitle("Archived Chats");
        mArchivedChatsView.setCountBackgroundResource(R.drawable.chat_unread_count_gray);
        mArchivedChatsView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ArchivedChatsActivity.class)));
        mListView.addHeaderView(mArchivedChatsView);

        mChatRequestsView = new ChatsHeaderView(getContext());
        mChatRequestsView.setTitle("New Chat Requests");
        mChatRequestsView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ChatRequestsActivity.class)));
        mListView.addHeaderView(mChatRequestsView);

        updateHeaderViewsCount();
    }

    /**
     * The archived count uses in-roster archived chats (true, true). The request count uses
     * contacts not in the roster, with no subscription status and not archived (false, false).
     * Each count costs a database query.
     */
    private void updateHeaderViewsCount() {
        if (mArchivedChatsView != null) {
            int count = queryChatContacts(true, true).size();
            mArchivedChatsView.setCount(count);
        }
        if (mChatRequestsView != null) {
            int count = queryChatContacts(false, false).size();
            mChatRequestsView.setCount(count);
        }
    }

    private void updateEmptyView() {
        // Bus events also arrive while a pager has detached this page and its views are unbound.
        if (mEmptyText == null) {
            return;
        }
        // When the archive has loaded, a roster list shows no_chats and other lists show the
        // generic empty text; while it is still loading, the circle is hidden and a loading
        // message is shown.
        if (mAuthHelper.isChatArchiveLoaded()) {
            mEmptyCircle.setVisibility(View.VISIBLE);
            mEmptyText.setText(inRoster() ? R.string.no_chats : R.string.loading_view_empty);
        } else {
            mEmptyCircle.setVisibility(View.GONE);
            mEmptyText.setText("Loading messages history…");
        }
    }

    @Override public void onStart() {
        super.onStart();

        Intent intent = new Intent(getActivity(), ChatService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // A null binder is ignored, so mChatManager stays unset.
                if (service == null) return;
                ChatService.LocalBinder binder = (ChatService.LocalBinder) service;
                mChatManager = binder.getChatManager();
                mChatManager.getRoster(new KeweChatManager.RosterCallback() {
                    @Override
                    public void onRosterAvailable(Roster roster) {
                        mRoster = roster;
                        // The roster may arrive off the UI thread: the flags are updated under the
                        // lock, and the refresh is posted.
                        synchronized (mData) {
                            for (ChatContact contact : mData) {
                                contact.available = mRoster.getPresence(contact.jid).isAvailable();
                                Log.d("ChatsFragment", "contact " + contact.jid + " " + contact.name);
                            }
                        }
                        notifyDataSetChangedOnUiThread();
                    }
                });
                // Marks the first contact whose jid matches as composing for composing or
                // composing_paint, and clears the flag for any other state.
                mChatStateListener = (jid, state) -> {
                    Log.d("ChatsFragment", "chat state changed: " + jid + " -> " + String.valueOf(state));
                    synchronized (mData) {
                        for (ChatContact contact : mData) {
                            if (contact.jid.equals(jid)) {
                                contact.composing = (state == ChatState.composing || state == ChatState.composing_paint);
                                break;
                            }
                        }
                    }
                    notifyDataSetChangedOnUiThread();
                };
                mChatManager.setChatStateListener(mChatStateListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mChatManager = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Requerying on every start picks up messages stored while the fragment was stopped. This
        // is also the first point where the adapter is created.
        queryChatConversations();
    }

    private void notifyDataSetChangedOnUiThread() {
        // Skipped when the fragment is detached. The adapter check covers callbacks that arrive
        // before the first query builds it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override public void onStop() {
        super.onStop();
        // The listener is removed before unbinding; mChatManager is null if the service
        // disconnected or never connected.
        if (mChatManager != null) {
            mChatManager.removeChatStateListener(mChatStateListener);
        }
        if (mServiceConnection != null) {
            getActivity().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // onStart has already run queryChatConversations, which creates the adapter, so it is set
        // by the time this runs.
        mAdapter.notifyDataSetChanged();
    }

    protected void queryChatConversations() {
        queryChatConversations(inRoster(), isArchived());
        updateHeaderViewsCount();
    }

    /**
     * Orders newest message first. With inRoster, it matches contacts in the roster or with a
     * pending subscribe; otherwise it matches contacts outside the roster with no subscription
     * status. Either way, the archived flag must match and the contact needs a message timestamp,
     * so contacts without any message never appear. On SQLException, it logs and returns an empty
     * list.
     */
    private List<ChatContact> queryChatContacts(boolean inRoster, boolean archived) {
        List<ChatContact> data = new ArrayList<>();

        try {
            Dao<ChatContact, String> dao = mDatabaseHelper.getDao(ChatContact.class);
            QueryBuilder<ChatContact, String> chatsBuilder = dao.queryBuilder();
            chatsBuilder.orderBy("mostRecentMessageTimestamp", false);
            Where<ChatContact, String> where = chatsBuilder.where();

            where.and(inRoster
                    ? where.or(
                            where.eq("inRoster", true),
                            where.eq("subscriptionStatus", RosterPacket.ItemStatus.subscribe))
                    : where.and(
                            where.eq("inRoster", false),
                            where.isNull("subscriptionStatus")),
                    where.eq("archived", archived),
                    where.isNotNull("mostRecentMessageTimestamp"));

            // ORMLite's and/or combine the clauses created inside their arguments, so these
            // clauses must be built inline in this call.
            PreparedQuery<ChatContact> query = where.prepare();
            data = dao.query(query);
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
        return data;
    }

    private void queryChatConversations(boolean inRoster, boolean archived) {
        List<ChatContact> data = queryChatContacts(inRoster, archived);
        // Availability is filled in before the list is published, so rows never appear without it
        // once the roster is known.
        if (mRoster != null) {
            for (ChatContact contact : data) {
                contact.available = mRoster.getPresence(contact.jid).isAvailable();
            }
        }

        synchronized (mData) {
            mData.clear();
            mData.addAll(data);
        }

        // Resetting to the full list drops any active search filter on each requery.
        mFilteredData.clear();
        mFilteredData.addAll(mData);

        if (mAdapter == null) {
            // The adapter is created on the first query and bound to mFilteredData, the list every
            // later change is written into.
            mAdapter = new ChatContactsAdapter(getActivity(), mAuthHelper, mFilteredData, true);
            mListView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        } else mAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @OnItemClick(R.id.list)
    void handleItemClick(int position) {
        // Converts the list position to an index in mFilteredData, which is what the adapter
        // shows.
        position -= mListView.getHeaderViewsCount();
        ChatContact contact = mFilteredData.get(position);

        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("name", contact.getName());
        intent.putExtra("jid", contact.jid);
        startActivity(intent);
    }

    /**
     * Offers delete, archive or cancel. Both actions requery afterwards so the affected rows leave
     * the list.
     */
    private void confirmDeleteConversations(List<ChatContact> contacts) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Conversation")
                .setMessage("Would you like to delete conversation?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteConversations(contacts);
                        queryChatConversations();
                    }
                })
                .setNeutralButton("Archive", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        archiveConversations(contacts);
                        queryChatConversations();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
    
    /**
     * Marks each contact archived in the database, then sends all their jids to the server; the
     * response is only logged. If an update throws, the remaining contacts are skipped, but the
     * request still carries the jids gathered so far.
     */
    private void archiveConversations(List<ChatContact> contacts) {
        ArchiveChatsBody body = new ArchiveChatsBody();
        body.jids = new ArrayList<>();
        try {
            Dao<ChatContact, String> chatDao = mDatabaseHelper.getDao(ChatContact.class);
            for (ChatContact contact: contacts) {
                contact.archived = true;
                chatDao.update(contact);
                body.jids.add(contact.jid);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mApi.archiveChat(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse response) {
                        Log.d("ChatsFragment", "Chats archived");
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Clearing the latest message fields makes the contact fail the non-null timestamp filter and
     * drop out of the list. Its stored messages are deleted by participant jid, and the chat
     * manager, if bound, is asked to remove the conversations' archive.
     */
    private void deleteConversations(List<ChatContact> contacts) {
        try {
            Dao<ChatContact, String> chatDao = mDatabaseHelper.getDao(ChatContact.class);
            Dao<ChatMessage, String> chatMessageDao = mDatabaseHelper.getDao(ChatMessage.class);
            for (ChatContact contact: contacts) {
                contact.mostRecentMessageBody = null;
                contact.mostRecentMessageTimestamp = null;
                chatDao.update(contact);

                DeleteBuilder<ChatMessage, String> deleteBuilder = chatMessageDao.deleteBuilder();
                deleteBuilder.where().eq("participant", contact.jid);
                deleteBuilder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mChatManager != null) {
            mChatManager.removeConversationsArchive(contacts);
        }
    }

    @Subscribe
    public void onPresenceChange(KeweChatManager.PresenceChangedEvent e) {
        Presence presence = e.presence;
        for (ChatContact contact: mData) {
            // startsWith lets a sender address that carries a resource after the bare jid still
            // match the contact.
            if (e.presence.getFrom().startsWith(contact.jid)) {
                contact.available = presence.isAvailable();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posted on the bus to filter this list by name or username.
     */
    public static class SearchChatsEvent {
        private String query;

        public SearchChatsEvent(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    @Subscribe
    public void onSearch(SearchChatsEvent e) {
        handleSearch(e.getQuery());
    }

    /**
     * Case-insensitive substring match on name or username; an empty or null query restores the
     * full list. While a query is active, the empty view is detached so the no-chats message does
     * not appear for an empty result.
     */
    protected void handleSearch(String query) {
        mFilteredData.clear();
        if (TextUtils.isEmpty(query)) {
            mFilteredData.addAll(mData);
        } else {
            query = query.toLowerCase();
            for (ChatContact contact: mData) {
                if (contact.getName().toLowerCase().contains(query)
                        || contact.getUsername().toLowerCase().contains(query)) {
                    mFilteredData.add(contact);
                }
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            mListView.setEmptyView(TextUtils.isEmpty(query) ? mEmptyView : null);
        }
    }

    @Override
    public void scrollTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Defaults for the main list: contacts in the roster and not archived. Subclasses override
     * these to list other groups.
     */
    protected boolean inRoster() {
        return true;
    }

    protected boolean isArchived() {
        return false;
    }
}
