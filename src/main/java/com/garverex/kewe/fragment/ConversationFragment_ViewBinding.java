/*
 * Binds fifteen view fields of a ConversationFragment from its inflated layout, covering the
 * toolbar, message list, input, send button, chat request controls, attachment panels and keyboard
 * area. The send view's clicks go to sendMessage through a debouncing listener. The constructor
 * must run on the UI thread, and any missing or wrongly typed id throws, leaving the fields after
 * it unset. unbind nulls all fifteen fields and detaches the one listener. It throws if called a
 * second time.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ChatAttachmentBar;
import com.garverex.kewe.view.ChatCameraView;
import com.garverex.kewe.view.ChatConnectionStateView;
import com.garverex.kewe.view.ChatGalleryView;
import com.garverex.kewe.view.StickersView;
import com.garverex.kewe.view.story.BackEventEditText;

public class ConversationFragment_ViewBinding implements Unbinder {
    private ConversationFragment target;

    /**
     * Retains the send view so unbind can remove its click listener, independently of the
     * fragment's mSendButton field.
     */
    private View view2131296839;

    @UiThread
    public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", BackEventEditText.class);
        // The send view is fetched once untyped and serves both the mSendButton field and the
        // click binding. The description names both uses, so a missing id reports both.
        view = Utils.findRequiredView(source, R.id.message_send, "field 'mSendButton' and method 'sendMessage'");
        // castView throws if the view under message_send is not a Button, before the listener is
        // attached.
        target.mSendButton = Utils.castView(view, R.id.message_send, "field 'mSendButton'", Button.class);
        view2131296839 = view;
        // Debouncing means a quick double tap triggers sendMessage only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage();
            }
        });
        // mChatRequest and mKeyboard use untyped lookups, so the layout may supply any View
        // subclass for them.
        target.mChatRequest = Utils.findRequiredView(source, R.id.chat_request, "field 'mChatRequest'");
        target.mAcceptButton = Utils.findRequiredViewAsType(source, R.id.chat_request_accept, "field 'mAcceptButton'", Button.class);
        target.mRejectButton = Utils.findRequiredViewAsType(source, R.id.chat_request_reject, "field 'mRejectButton'", Button.class);
        target.mStickersView = Utils.findRequiredViewAsType(source, R.id.stickers, "field 'mStickersView'", StickersView.class);
        target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'mGalleryView'", ChatGalleryView.class);
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", ChatCameraView.class);
        target.mConnectionState = Utils.findRequiredViewAsType(source, R.id.connection_state, "field 'mConnectionState'", ChatConnectionStateView.class);
        target.mAttachmentBar = Utils.findRequiredViewAsType(source, R.id.attachment_bar, "field 'mAttachmentBar'", ChatAttachmentBar.class);
        target.mSendingAttachment = Utils.findRequiredViewAsType(source, R.id.sending_attachment, "field 'mSendingAttachment'", TextView.class);
        target.mKeyboard = Utils.findRequiredView(source, R.id.keyboard, "field 'mKeyboard'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first turns a repeated unbind into an immediate IllegalStateException.
        this.target = null;

        target.mToolbar = null;
        target.mProgressBar = null;
        target.mList = null;
        target.mMessageText = null;
        target.mSendButton = null;
        target.mChatRequest = null;
        target.mAcceptButton = null;
        target.mRejectButton = null;
        target.mStickersView = null;
        target.mGalleryView = null;
        target.mCameraView = null;
        target.mConnectionState = null;
        target.mAttachmentBar = null;
        target.mSendingAttachment = null;
        target.mKeyboard = null;

        // Only the send view received a listener, so it is the only one to detach; this also drops
        // its reference to the fragment.
        view2131296839.setOnClickListener(null);
        view2131296839 = null;
    }
}
