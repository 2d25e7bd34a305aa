/*
 * Lists blocked chat contacts, each row showing the contact's name, a circular avatar loaded by
 * Glide with a fallback placeholder, and an unblock button. The adapter changes nothing itself: a
 * tap on the button passes the row's contact to the OnActionListener, which must be set before any
 * tap because the handler calls it without a check.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.List;

public class BlockedChatContactsAdapter extends RecyclerAdapter<ChatContact, BlockedChatContactsAdapter.ViewHolder> {
	private OnActionListener mOnActionListener;
	
	public BlockedChatContactsAdapter(Context context, List<ChatContact> itemList) {
	    super(context, itemList);
	}

	public void setOnActionListener(OnActionListener mOnActionListener) {
		this.mOnActionListener = mOnActionListener;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_contact_blocked, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ChatContact contact = getItem(position);
		
		holder.username.setText(contact.getName());
		
		// The avatar is requested at the feed avatar size and center-cropped before the circle
		// transform, so it matches the avatars in the activity feed.
		int avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.feed_avatar_size);
		Glide.with(getContext())
			.load(contact.getAvatarUrl())
			.override(avatarSize, avatarSize)
		    .centerCrop()
			.placeholder(R.drawable.user_thumb)
			.transform(new GlideCircleTransform(getContext()))
			.into(holder.avatar);
		
		// The contact is captured on each bind, so a recycled row's button always reports the
		// contact the row currently shows.
		holder.unblock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnActionListener.onUnblock(contact);
			}
		});
	}

	public interface OnActionListener {
		void onUnblock(ChatContact contact);
	}

	public class ViewHolder extends RecyclerAdapter.ViewHolder {
		@BindView(R.id.user_avatar)
		ImageView avatar;
		
		@BindView(R.id.user_username)
		TextView username;

		@BindView(R.id.unblock)
		Button unblock;
		
		public ViewHolder(View view) {
			super(view);
		}
	}
}
