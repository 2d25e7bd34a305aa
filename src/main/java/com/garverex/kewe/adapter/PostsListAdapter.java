/*
 * Backs a ListView where every row is a PostDetailView. getView reuses or builds the view,
 * attaches fresh listeners that capture the post at that position, and binds the post last. Only
 * edits reach the host, and only if it set a listener. The other actions are handled here by
 * removing the post from the adapter or by starting activities and the share dialog from the
 * stored activity.
 */
package com.garverex.kewe.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;

import java.util.List;

/**
 * ListView twin of PostsListRecyclerAdapter: each row is a full PostDetailView. Besides the edit
 * listener given by the host, the rows get the listeners PostDetailView needs: the author opens
 * the profile, a deleted post leaves the list, a hidden post opens the subscribe popup and the
 * Facebook share opens the share dialog.
 */
public class PostsListAdapter extends ArrayAdapter<Post> {

    public interface OnPostEditListener {
        void onPostEdit(Post post);
    }

    private final FragmentActivity mActivity;
    private OnPostEditListener mOnPostEditListener;

    public PostsListAdapter(FragmentActivity activity, List<Post> items) {
        super(activity, 0, items);
        mActivity = activity;
    }

    public void setOnPostEditListener(OnPostEditListener listener) {
        mOnPostEditListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new PostDetailView is built, because
        // every row is bound as one.
        PostDetailView view = convertView instanceof PostDetailView
                ? (PostDetailView) convertView : new PostDetailView(mActivity);
        final Post post = getItem(position);
        // Listeners are replaced on every bind because a recycled row still holds closures made
        // for the post it showed before.
        view.setOnPostEditListener(new PostDetailView.OnPostEditListener() {
            @Override
            public void onPostEdit(Post edited) {
                // With no host listener set, edits are ignored.
                if (mOnPostEditListener != null) {
                    mOnPostEditListener.onPostEdit(edited);
                }
            }
        });
        view.setOnPostDeleteListener(new PostDetailView.OnPostDeleteListener() {
            @Override
            public void onPostDelete() {
                // remove looks up the captured post rather than a position, so shifts in the list
                // do not remove the wrong row. With ArrayAdapter's default notify-on-change it
                // also refreshes the ListView.
                remove(post);
            }
        });
        view.setOnUserClickListener(new PostHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(User user) {
                Intent intent = new Intent(mActivity, UserProfileActivity.class);
                // The profile screen gets the id, the username and the whole User as three
                // separate extras.
                intent.putExtra("user_id", user.userId);
                intent.putExtra("username", user.username);
                intent.putExtra("user", user);
                mActivity.startActivity(intent);
            }
        });
        view.setOnSubscriptionRequiredListener(new PostDetailView.OnSubscriptionRequiredListener() {
            @Override
            public void onSubscriptionRequired(Post hidden) {
                Intent intent = new Intent(mActivity, SubscribePopupActivity.class);
                intent.putExtra("user", hidden.user);
                mActivity.startActivity(intent);
            }
        });
        view.setOnPostShareListener(new PostDetailView.OnPostShareListener() {
            @Override
            public void onFacebookShare(Post shared) {
                // The link from Post.getLink is parsed into a Uri and shared as link content.
                ShareDialog.show(mActivity, new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shared.getLink())).build());
            }
        });
        view.setPost(post);
        return view;
    }
}
