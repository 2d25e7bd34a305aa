/*
 * Binds a CommentsFragment's views by looking up four required children of a source view and
 * storing them in the fragment's fields. It also wires the send control's click to postComment
 * through a debouncing listener. The constructor must run on the UI thread with a fully inflated
 * layout. unbind reverses both steps and can run only once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class CommentsFragment_ViewBinding implements Unbinder {
    private CommentsFragment target;

    /**
     * Keeps the clicked view so unbind can detach its listener later, since the fragment has no
     * field of its own for it.
     */
    private View view2131296575;

    @UiThread
    public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted text names the member in that error.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mCommentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_comments, "field 'mCommentsRecyclerView'", RecyclerView.class);
        target.mUsersListView = Utils.findRequiredViewAsType(source, R.id.list_users, "field 'mUsersListView'", ListView.class);
        target.mCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.comment_send, "method 'postComment'");
        view2131296575 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
        // double tap calls postComment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.postComment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind fail at the null check instead of running
        // again.
        this.target = null;

        target.mProgressBar = null;
        target.mCommentsRecyclerView = null;
        target.mUsersListView = null;
        target.mCommentText = null;

        // Removing the listener drops the anonymous class's reference to the fragment held by the
        // view.
        view2131296575.setOnClickListener(null);
        view2131296575 = null;
    }
}
