/*
 * Shows suggested users as RecyclerView rows, each with an avatar, names, a verified badge, a
 * follow button and a nested horizontal grid of the user's photos. onCreateViewHolder builds each
 * row once with its own PostsGridRecyclerAdapter. onBindViewHolder refills the row for each user
 * and routes clicks to three listener interfaces that the host sets. setUserId decides which row
 * hides its follow button.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SuggestedPeopleAdapter extends RecyclerView.Adapter<SuggestedPeopleAdapter.ViewHolder> {
  /**
   * Starts empty, so getItemCount returns 0 before setData is called.
   */
  private List<User> mUsers = new ArrayList<>();
  private OnPostClickListener mOnPostClickListener;
  private OnUserClickListener mOnUserClickListener;
  private OnFollowClickListener mOnFollowClickListener;
  private Context mContext;
  /**
   * Compared against each user's userId in onBindViewHolder; the matching row hides its follow
   * button.
   */
  private String mUserId;

  public SuggestedPeopleAdapter(Context context) {
    mContext = context;
  }

  /**
   * Keeps the given list itself and does not call notifyDataSetChanged, so the caller must refresh
   * the adapter after changing data.
   */
  public void setData(List<User> data) {
    mUsers = data;
  }

  public void setOnPostClickListener(OnPostClickListener listener) {
    mOnPostClickListener = listener;
  }

  public void setOnUserClickListener(OnUserClickListener listener) {
    mOnUserClickListener = listener;
  }

  public void setOnFollowClickListener(OnFollowClickListener listener) {
    mOnFollowClickListener = listener;
  }

  public void setUserId(String userId) {
    mUserId = userId;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_suggested_user, parent, false);
    ViewHolder holder = new ViewHolder(view);
    // The inner grid adapter is created once per holder and reused for every user bound to that
    // holder, so only its data changes on rebind.
    holder.adapter = new PostsGridRecyclerAdapter(mContext);
    holder.photos.setAdapter(holder.adapter);
    int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    // Two rows laid out horizontally, so the photos fill columns top to bottom and the grid
    // scrolls sideways.
    holder.photos.setLayoutManager(new GridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false));
    holder.photos.addItemDecoration(new SpacingItemDecoration(2, spacing, 0));
    return holder;
  }

  @Override
  public int getItemCount() {
    return mUsers.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // user is final so the click listeners created below can capture it; each bind replaces the
    // listeners left on the reused views.
    final User user = mUsers.get(position);
    Glide.with(mContext)
        .load(user.avatar)
        .transform(new GlideCircleTransform(mContext))
        .placeholder(user.getDefaultAvatar(mContext.getResources()))
        .into(holder.avatar);
    holder.username.setText(user.username);
    holder.name.setText(user.name);
    holder.adapter.setData(user.photos);
    // Needed because a recycled holder's grid would otherwise keep showing the previous user's
    // photos.
    holder.adapter.notifyDataSetChanged();
    holder.adapter.setOnPostClickListener(new PostsGridRecyclerAdapter.OnPostClickListener() {
      @Override
      public void onPostClick(Post post) {
        // Adds the row's user to the tapped post, so the host knows whose photo it was.
        mOnPostClickListener.onPostClick(post, user);
      }
    });
    holder.user.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mOnUserClickListener.onUserClick(user);
      }
    });
    holder.follow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mOnFollowClickListener.onFollowClick(user);
      }
    });
    // Follow state 1 or 2 marks the button selected. The text below picks following for 1,
    // requested for 2 and follow for any other value, so 0 gives follow on an unselected button.
    holder.follow.setSelected(user.followState == 1 || user.followState == 2);
    // userId is dereferenced, so each user needs a non-null id; while mUserId is null every follow
    // button stays visible.
    holder.follow.setVisibility(user.userId.equals(mUserId) ? View.GONE : View.VISIBLE);
    String followText = user.followState == 1 ? mContext.getString(R.string.following)
        : user.followState == 2 ? mContext.getString(R.string.requested)
        : mContext.getString(R.string.follow);
    holder.follow.setText(followText);
    holder.badge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
  }

  /**
   * Inner non-static class bound by ButterKnife in its constructor; adapter is filled by
   * onCreateViewHolder, not by binding.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.user_avatar) public ImageView avatar;
    @BindView(R.id.user_badge) public ImageView badge;
    @BindView(R.id.user_username) public TextView username;
    @BindView(R.id.user_name) public TextView name;
    @BindView(R.id.button_follow) public Button follow;
    @BindView(R.id.photos) public RecyclerView photos;
    @BindView(R.id.user) public View user;
    public PostsGridRecyclerAdapter adapter;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public interface OnPostClickListener {
    void onPostClick(Post post, User user);
  }

  public interface OnUserClickListener {
    void onUserClick(User user);
  }

  public interface OnFollowClickListener {
    void onFollowClick(User user);
  }
}
