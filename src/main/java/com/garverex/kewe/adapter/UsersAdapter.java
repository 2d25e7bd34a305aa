/*
 * Shows a list of users with avatar, username, optional full name and verified badge. It builds on
 * RecyclerAdapter, which supplies the context, the data list and getItem. onBindViewHolder loads
 * the avatar through Glide when a URL is present. Otherwise it shows the user's default avatar,
 * and also the initials view if setInitials(true) was called.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.Utils;

import java.util.List;

public class UsersAdapter extends RecyclerAdapter<User, UsersAdapter.ViewHolder> {
  /**
   * False by default, so rows without an avatar URL show only the default avatar until
   * setInitials(true) is called.
   */
  private boolean mInitials;

  public UsersAdapter(Context context, List<User> data) {
    super(context, data);
  }

  public void setInitials(boolean initials) {
    mInitials = initials;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    User user = getItem(position);
    holder.username.setText(user.getUsername());
    holder.name.setText(user.name);
    // Hides the name line when the name is null or empty, leaving the username alone.
    holder.name.setVisibility(!TextUtils.isEmpty(user.name) ? View.VISIBLE : View.GONE);
    int avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.feed_avatar_size);
    // Chosen from the user id, and used both as the Glide placeholder and as the image when no URL
    // exists.
    int defaultAvatar = User.getDefaultAvatar(user.userId, getContext().getResources());
    // The thumbnail URL wins whenever it is non-null. An empty thumbnail string still wins and
    // leads to the default-avatar branch, even if avatar is set.
    String avatarUrl = user.userThumbUrl != null ? user.userThumbUrl : user.avatar;
    if (!TextUtils.isEmpty(avatarUrl)) {
      Glide.with(getContext())
          .load(Utils.getGlideUrl(avatarUrl))
          .override(avatarSize, avatarSize)
          .centerCrop()
          .placeholder(defaultAvatar)
          .transform(new GlideCircleTransform(getContext()))
          .into(holder.avatar);
      // Each branch sets the initials visibility explicitly because holders are reused and may
      // still show initials from an earlier user.
      holder.initials.setVisibility(View.GONE);
    } else {
      holder.avatar.setImageResource(defaultAvatar);
      if (mInitials) {
        // Initials come from the full name, not the username.
        holder.initials.setText(ChatContact.getInitials(user.name));
        holder.initials.setVisibility(View.VISIBLE);
      } else {
        holder.initials.setVisibility(View.GONE);
      }
    }
    holder.badge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
  }

  public class ViewHolder extends RecyclerAdapter.ViewHolder {
    @BindView(R.id.user_username) TextView username;
    @BindView(R.id.user_name) TextView name;
    @BindView(R.id.user_avatar) ImageView avatar;
    @BindView(R.id.user_badge) ImageView badge;
    @BindView(R.id.user_avatar_initials) TextView initials;

    public ViewHolder(View view) {
      super(view);
    }
  }
}
