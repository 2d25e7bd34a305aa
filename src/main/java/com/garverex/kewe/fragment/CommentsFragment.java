/*
 * Shows the comment thread of one activity and lets the user post, delete or report comments, with
 * @username completion. onCreate reads the arguments, may seed the list with the post caption and
 * starts the fetch. onViewCreated wires the adapter to the same mComments list, so network
 * callbacks only append or remove items and notify the adapter. Typing runs the mention finder
 * around the cursor and fills mUsers from thread authors and followed users. Picking a hint
 * rewrites the mention in place. Callbacks check getActivity or getView first, so a reply that
 * arrives after the fragment leaves its screen skips the UI work.
 */
package com.garverex.kewe.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.CommentsAdapter;
import com.garverex.kewe.adapter.UsersAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Comment;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.CommentBody;
import com.garverex.kewe.data.response.CommentResponse;
import com.garverex.kewe.data.response.CommentsResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.gcm.GlobalNotificationsState;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentsFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Comments";
    /**
     * Passed to getComments as the number of comments to request.
     */
    private static final int COMMENTS_LIMIT = 1000;

    public static final String ARG_ACTIVITY_ID = "activity_id";
    public static final String ARG_POST = "post";
    public static final String ARG_NOTIFICATION_TYPE = "notification_type";

    @Inject
    AuthHelper mAuthHelper;

    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    DatabaseHelper mDatabaseHelper;

    @BindView(R.id.comment_text)
    EditText mCommentText;

    @BindView(R.id.list_comments)
    RecyclerView mCommentsRecyclerView;

    @BindView(R.id.list_users)
    ListView mUsersListView;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    LinearLayoutManager mLayoutManager;

    /**
     * Shared by reference with CommentsAdapter. When a post caption exists it is element 0, and
     * fetched comments follow it.
     */
    private List<Comment> mComments = new ArrayList<>();

    /**
     * Backing list of the mention hint adapter. It is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private List<User> mUsers = new ArrayList<>();

    /**
     * True while a post request is in flight, so postComment ignores repeated send taps.
     */
    private boolean mPosting;

    private String mActivityId;

    private Post mPost;

    private String mUserId;

    private CommentsAdapter mCommentsAdapter;

    private UsersAdapter mUsersAdapter;

    /**
     * Set by both fetch callbacks. It lets onViewCreated hide the progress bar when the fetch
     * finished before the view existed.
     */
    private boolean mCommentsLoaded;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compared with comment and post authors to choose between delete and report.
        mUserId = mAuthHelper.getUserData("user_id");
        mActivityId = getArguments().getString(ARG_ACTIVITY_ID);
        mPost = (Post) getArguments().getSerializable(ARG_POST);
        // The caption is shown as a comment marked caption = true, with the post author's details.
        // Posts without text add nothing.
        if (mPost != null && mPost.text != null) {
            Comment comment = new Comment();
            comment.name = mPost.user.name;
            comment.username = mPost.user.username;
            comment.avatar = mPost.user.avatar;
            comment.usertype = mPost.user.usertype;
            comment.date = mPost.dateTime;
            comment.comment = mPost.text;
            comment.caption = true;
            comment.userId = mPost.userId;
            mComments.add(comment);
        }
        // The fetch starts before any view exists, so its callbacks must cope with views that are
        // not bound yet.
        fetchComments(mActivityId, null);
        int notificationType = getArguments().getInt(ARG_NOTIFICATION_TYPE);
        Log.d("CommentsFragment", "activityId " + mActivityId);
        Log.d("CommentsFragment", "clear notifications for type " + notificationType);
        // getInt returns 0 when the argument is missing, so notifications are cleared only for a
        // positive type.
        if (notificationType > 0) {
            GlobalNotificationsState.getInstance().clearNotifications(notificationType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getContext());
        mCommentsRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets mComments itself, so changes to that list show up after a notify call.
        mCommentsAdapter = new CommentsAdapter(getActivity().getApplicationContext(), mComments);
        mCommentsRecyclerView.setAdapter(mCommentsAdapter);
        mCommentsAdapter.setOnActionListener(new CommentsAdapter.OnActionListener() {
            @Override
            public void reply(Comment comment) {
                String text = mCommentText.getText().toString();
                // The mention is appended only if it is not already in the text. For example, "hi
                // " with user bob becomes "hi @bob: ", and the cursor moves to the end.
                String mention = "@" + comment.username;
                if (!text.contains(mention)) {
                    String newText = text + mention + ": ";
                    mCommentText.setText(newText);
                    mCommentText.setSelection(newText.length());
                }
            }

            @Override
            public void onUserClick(String userId, String username) {
                startUserProfileActivity(userId, username);
            }

            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }

            @Override
            public boolean onLongClick(final Comment comment, final int position) {
                showLongClickDialog(comment, position);
                return true;
            }
        });
        // Scroll to the last comment whenever the list's bottom edge changes
        mCommentsRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The bottom edge changes, for example, when the keyboard shrinks the list. The
                // scroll is posted so it runs after this layout pass.
                if (oldBottom != bottom && mComments.size() > 0) {
                    mCommentsRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutManager.scrollToPosition(mComments.size() - 1);
                        }
                    });
                }
            }
        });
        mCommentText.requestFocus();
        // If the fetch completed earlier, for example when the view is recreated, no callback will
        // hide the progress bar, so it is hidden here.
        if (mCommentsLoaded) {
            mCommentsRecyclerView.setAdapter(mCommentsAdapter);
            mProgressBar.setVisibility(View.GONE);
        }
        mCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    hideUsersHints();
                } else {
                    // The cursor position, not the changed range, decides which word is checked
                    // for a mention.
                    int selectionStart = mCommentText.getSelectionStart();
                    Log.d("CommentsFragment", "onTextChanged: " + s + "|" + start + "|" + before + "|" + count + "|" + selectionStart);
                    String mention = getUsernameMention(s, selectionStart);
                    Log.d("CommentsFragment", "mention: " + mention);
                    if (!TextUtils.isEmpty(mention)) {
                        showUsersHints(mention);
                    } else {
                        hideUsersHints();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clicked position indexes mUsers, the list the hint adapter displays.
        mUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                completeUsername(mUsers.get(position));
            }
        });
    }

    private Pair<Integer, Integer> getUsernameMentionRange(CharSequence text, int selectionStart) {
        // Walks back from the cursor to just after the previous space, and forward to the next
        // space or the end. A range after the '@' is returned only if the word starts with '@'.
        // For "hi @bo x" with the cursor at 6, s becomes 3 and e stays 6, giving (4, 6). With the
        // cursor at 0, both stay 0 and null is returned.
        int s = selectionStart;
        while (s > 0 && text.charAt(s - 1) != ' ') s--;
        int e = selectionStart;
        // The e > 0 check keeps e at 0 when the cursor is at the start, which makes the word
        // empty.
        while (e > 0 &&
                e < text.length() &&
                e < text.length() &&
                text.charAt(e) != ' ')
            e++;
        Log.d("CommentsFragment", "getUsernameMention: " + selectionStart + "|" + s + ":" + e);
        if (e - s > 0) {
            if (text.charAt(s) == '@') {
                return new Pair<>(s + 1, e);
            }
        }
        return null;
    }

    /**
     * Returns the text after '@' up to the cursor word's end, or null. For "@" with the cursor at
     * 1, the range is (1, 1) and the result is empty, which hides the hints.
     */
    private String getUsernameMention(CharSequence text, int selectionStart) {
        Pair<Integer, Integer> mentionRange = getUsernameMentionRange(text, selectionStart);
        if (mentionRange != null)
            return text.subSequence(mentionRange.first, mentionRange.second).toString();
        else
            return null;
    }

    /**
     * Finds stored users with followState 1 whose username or name contains the query, using LIKE
     * with '%' on both sides. On SQLException the list is returned empty, because addAll runs only
     * after the query succeeds.
     */
    private List<User> searchFollowingUsers(String query) {
        List<User> users = new ArrayList<>();
        try {
            QueryBuilder<User, String> queryBuilder = mDatabaseHelper.getUserDao().queryBuilder();
            Where<User, String> where = queryBuilder.where();
            query = '%' + query + '%';
            where.and(where.eq("followState", 1), where.or(where.like("username", query), where.like("name", query)));
            users.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Matches thread authors, including the caption author, by case-insensitive substring on
     * username or name. One User is built per matching comment, so an author with several comments
     * appears several times.
     */
    private List<User> searchConversationUsers(String query) {
        List<User> users = new ArrayList<>();
        for (Comment comment : mComments) {
            if (comment.username.toLowerCase().contains(query.toLowerCase()) ||
                    (comment.name != null && comment.name.toLowerCase().contains(query.toLowerCase()))) {
                User user = new User();
                user.username = comment.username;
                user.name = comment.name;
                user.userId = comment.userId;
                users.add(user);
            }
        }
        return users;
    }

    private void showUsersHints(String query) {
        // Both sources are merged in a set. Whether equal users collapse into one depends on
        // User's equals and hashCode.
        Set<User> users = new HashSet<>();
        users.addAll(searchConversationUsers(query));
        users.addAll(searchFollowingUsers(query));
        mUsers.clear();
        mUsers.addAll(users);
        // The set has no defined order, so the hints are sorted by username.
        Collections.sort(mUsers, new Comparator<User>() {
            @Override
            public int compare(User user, User user2) {
                return user.username.compareTo(user2.username);
            }
        });
        // The adapter is created on the first hint. After that it already wraps mUsers and only
        // needs a notify.
        if (mUsersAdapter == null) {
            mUsersAdapter = new UsersAdapter(getActivity(), mUsers);
            mUsersListView.setAdapter(mUsersAdapter);
        } else {
            mUsersAdapter.notifyDataSetChanged();
        }
        mUsersListView.setVisibility(mUsers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void hideUsersHints() {
        mUsers.clear();
        mUsersListView.setVisibility(View.GONE);
    }

    private void completeUsername(User user) {
        String username = user.username;
        String text = mCommentText.getText().toString();
        Pair<Integer, Integer> mentionRange = getUsernameMentionRange(mCommentText.getText().toString(), mCommentText.getSelectionStart());
        if (mentionRange == null)
            return;
        boolean replaceAll = mentionRange.second == text.length();
        text = text.substring(0, mentionRange.first) + username + text.substring(mentionRange.second, text.length());
        if (replaceAll) {
            text += " ";
        }
        mCommentText.setText(text);
        if (replaceAll) {
            mCommentText.setSelection(text.length());
        } else {
            mCommentText.setSelection(mentionRange.first + username.length());
        }
    }

    /**
     * Fetched records are appended after what is already in mComments, so the caption stays first.
     */
    private void fetchComments(String activityId, Date since) {
        mApi.getComments(activityId, COMMENTS_LIMIT, TimeUtils.formatIsoDate(since), new Callback<CommentsResponse>() {
            @Override
            public void success(CommentsResponse commentsResponse, Response response) {
                // Set before the detach check, so a later onViewCreated still knows the fetch is
                // done.
                mCommentsLoaded = true;
                if (getActivity() == null) return;
                if (commentsResponse.records != null) {
                    mComments.addAll(commentsResponse.records);
                }
                mCommentsAdapter.notifyDataSetChanged();
                mLayoutManager.scrollToPosition(mComments.size() - 1);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                mCommentsLoaded = true;
                // The fetch may fail before the view is bound, so the progress bar can still be
                // null.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.button_send)
    void postComment() {
        // The escaped text is checked, sent, and also used for the locally added comment.
        final String text = Utils.escapeText(mCommentText.getText().toString());
        if (StringUtils.isEmpty(text) || mPosting) {
            return;
        }
        mPosting = true;
        CommentBody body = new CommentBody();
        body.comment = text;
        mApi.postComment(mActivityId, body, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                // Cleared before the detach check, so sending works again even if the reply
                // arrives late.
                mPosting = false;
                if (getActivity() == null) {
                    return;
                }
                mCommentText.getText().clear();
                mCommentText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The new comment is built locally from the stored user data instead of refetching
                // the thread. The id from the response lets it be deleted later.
                Comment comment = new Comment();
                comment.id = commentResponse.commentId;
                comment.comment = text;
                comment.date = new Date();
                comment.userId = mAuthHelper.getUserData("user_id");
                comment.username = mAuthHelper.getUserData("username");
                comment.avatar = mAuthHelper.getUserData("avatar");
                comment.bubbleColor = mAuthHelper.getUserData("comment_bubble_color");
                comment.usertype = mAuthHelper.getStringPreference("usertype");
                mComments.add(comment);
                mCommentsAdapter.notifyItemInserted(mComments.size() - 1);
                mLayoutManager.scrollToPosition(mComments.size() - 1);
            }

            @Override
            public void failure(RetrofitError error) {
                mPosting = false;
            }
        });
    }

    private void showLongClickDialog(final Comment comment, final int position) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        final String report = getString(R.string.report);
        final String delete = getString(R.string.delete);
        // The post owner may delete any comment, and a comment's author may delete their own.
        // Everyone else may only report. The dialog always has exactly one item.
        final boolean isOwnPost = mPost != null && mPost.userId.equals(mUserId);
        final boolean isOwnComment = comment.userId.equals(mUserId);
        final String[] items = !(isOwnPost || isOwnComment) ?
                new String[] {report} :
                new String[] {delete};
        adb.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by its label, because the items array holds only strings.
                if (items[which].equals(report)) {
                    reportComment(comment, position);
                } else if (items[which].equals(delete)) {
                    removeComment(comment, position);
                }
            }
        });
        adb.show();
    }

    private void removeComment(final Comment comment, final int position) {
        // The comment is sent to the server with an empty JSON body, and the local list changes
        // only after a successful reply.
        mApi.deleteComment(comment.id, new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                // A null view means the fragment's UI is gone, so neither the Snackbar nor the
                // list update can run.
                if (getView() == null) {
                    return;
                }
                Snackbar.make(getView(), "Comment has been deleted", Snackbar.LENGTH_SHORT).show();
                // The position is looked up now, since the list may have changed since the
                // dialog opened.
                int index = mComments.indexOf(comment);
                if (index >= 0) {
                    mComments.remove(index);
                    mCommentsAdapter.notifyItemRemoved(index);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                Snackbar.make(getView(), "Comment could not be deleted", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A report shows only a Snackbar and leaves the comment in the list.
     */
    private void reportComment(Comment comment, final int position) {
         mApi.reportComment(comment.id, new JSONObject(), new Callback<MessageResponse>() {
             @Override
             public void success(MessageResponse messageResponse, Response response) {
                 if (getView() == null) {
                     return;
                 }
                 Snackbar.make(getView(), "Comment has been reported", Snackbar.LENGTH_SHORT).show();
             }

             @Override
             public void failure(RetrofitError error) {
                 if (getView() == null) {
                     return;
                 }
                 Snackbar.make(getView(), R.string.error, Snackbar.LENGTH_SHORT).show();
             }
         });
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
