/*
 * Shows pending follow requests as rows with a circular avatar, a name, and approve and reject
 * buttons, built on RecyclerAdapter, which supplies getItem and getContext. The holder's fields
 * are filled from the BindView ids through FollowRequestsAdapter$ViewHolder_ViewBinding. Each bind
 * loads the avatar with Glide and wires both buttons to report the row's User together with true
 * or false through OnActionListener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.List;

/**
 * Adapter used to show user profile follow requests.
 */
public class FollowRequestsAdapter extends RecyclerAdapter<User, FollowRequestsAdapter.ViewHolder> {

  // -------------------- Public Inner Classes --------------------

  public interface OnActionListener {
    /**
     * accepted is true from the approve button and false from the reject button.
     */
    void onAnswer(User user, boolean accepted);
  }

  public class ViewHolder extends RecyclerAdapter.ViewHolder {

    @BindView(R.id.user_avatar)
    ImageView avatar;

    @BindView(R.id.user_name)
    TextView name;

    @BindView(R.id.button_approve)
    ImageButton approve;

    @BindView(R.id.button_reject)
    ImageButton reject;

    public ViewHolder(View view) {
      super(view);
    }

  }

  // -------------------- Private Properties --------------------

  private OnActionListener mOnActionListener;

  // -------------------- Public Methods --------------------

  public void setOnActionListener(OnActionListener listener) {
    mOnActionListener = listener;
  }

  public FollowRequestsAdapter(Context context, List<User> users) {
    super(context, users);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Inflated with attachToRoot false, so the parent's layout params apply and the RecyclerView
    // attaches the row itself.
    View view = inflater.inflate(R.layout.item_follow_request, parent, false);
    ViewHolder vh = new ViewHolder(view);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // The final user is captured by both click listeners; these are replaced on every bind, so a
    // recycled row always answers for its current user.
    final User item = getItem(position);
    int size = getContext().getResources().getDimensionPixelSize(R.dimen.feed_avatar_size);

    // The avatar is loaded at the feed avatar size, center-cropped to a square and then drawn as a
    // circle.
    Glide.with(getContext())
        .load(item.getAvatarUrl())
        .override(size, size)
        .centerCrop()
        .transform(new GlideCircleTransform(getContext()))
        .into(holder.avatar);

    holder.name.setText(item.getName());
    holder.approve.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps made before a listener is set are ignored.
        if (mOnActionListener != null)
          mOnActionListener.onAnswer(item, true);
      }
    });
    holder.reject.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mOnActionListener != null)
          mOnActionListener.onAnswer(item, false);
      }
    });
  }

}
