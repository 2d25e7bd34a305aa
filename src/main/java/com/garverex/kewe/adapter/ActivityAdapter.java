/*
 * Turns each group of activities into a feed row. The first activity supplies the date, the avatar
 * and a sentence whose user names become clickable spans, and for post-related types each activity
 * in the group adds a post thumbnail. Each row keeps a cache of thumbnail holders, so a bind
 * clears the thumbnail container and re-adds cached views, inflating more only when a group
 * outgrows the cache. The container sits beside the text for a single activity and below it for
 * several. User and post taps go to one OnActionListener, which must be set before any row is
 * tapped.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Activity;
import com.garverex.kewe.data.entity.ActivityGroup;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideBlurTransform;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class ActivityAdapter extends RecyclerAdapter<ActivityGroup, ActivityAdapter.ViewHolder> {
	/**
	 * Compared with the first activity's target user to choose the "me" wording of each sentence.
	 */
	private String mUserId;
	/**
	 * Built from the adapter's context and used for thumbnail items, both in the ViewHolder
	 * constructor and when a group needs more thumbnails than a holder has cached.
	 */
	private LayoutInflater mInflater;
	private OnActionListener mOnActionListener;
	
	public ActivityAdapter(Context context, String userId, List<ActivityGroup> itemList) {
	    super(context, itemList);
		mUserId = userId;
		mInflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
	    Resources res = getContext().getResources();
	    
		final ActivityGroup activityGroup = getItem(position);
		// Only the first activity drives the date, avatar and sentence; the rest of the group only
		// adds to the plural count and the thumbnails.
		final Activity activity = activityGroup.getFirstActivity();
		SpannableString activityText = null;
		
		List<Activity> activities = activityGroup.getActivities();

		String date = TimeUtils.getTimeAgoWithPostfix(activity.created);
		holder.date.setText(date);
		
		int avatarSize = res.getDimensionPixelSize(R.dimen.feed_avatar_size);
		Glide.with(getContext())
			.load(activity.avatar)
			.override(avatarSize, avatarSize)
		    .centerCrop()
			.placeholder(User.getDefaultAvatar(activity.userId, res))
			.transform(new GlideCircleTransform(getContext()))
			.into(holder.avatar);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnActionListener.onUserClick(activity.userId, activity.fromUsername);
			}
		});
		
		// A null type leaves activityText null, so the text view is cleared and no thumbnails are
		// added below.
		if  (activity.type != null) {
			switch (activity.type) {
				case FOLLOW:
					// Each type has two wordings: when the activity targets the current user, only
					// the actor's name is inserted and made clickable; otherwise the actor and
					// then the target each get a user span, in that order so setUserSpan can tell
					// two equal names apart.
					if (activity.isToUserId(mUserId)) {
						activityText = new SpannableString(res.getString(R.string.activity_type_follow_me, activity.getFromName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getString(R.string.activity_type_follow, activity.getFromName(), activity.getToName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					} 
					break;
				case LIKE:
					if (activity.isToUserId(mUserId)) {
						// The group size selects the plural form, e.g. three grouped likes pick
						// the quantity-3 form of the like string.
						activityText = new SpannableString(res.getQuantityString(R.plurals.activity_type_like_me, activities.size(), activity.getFromName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getQuantityString(R.plurals.activity_type_like, activities.size(), activity.getFromName(), activity.getToName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					}
					break;
				case REKE:
					if (activity.isToUserId(mUserId)) {
						activityText = new SpannableString(res.getString(R.string.activity_type_reke_me, activity.getFromName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getString(R.string.activity_type_reke, activity.getFromName(), activity.getToName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					}
					break;
				case MENTION_COMMENT:
					if (activity.isToUserId(mUserId)) {
						activityText = new SpannableString(res.getString(R.string.activity_type_mention_comment_me, activity.getFromName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getString(R.string.activity_type_mention_comment, activity.getFromName(), activity.getToName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					} 
					break;
				case MENTION:
					if (activity.isToUserId(mUserId)) {
						activityText = new SpannableString(res.getString(R.string.activity_type_mention_me, activity.getFromName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getString(R.string.activity_type_mention, activity.getFromName(), activity.getToName()));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					} 
					break;
				case COMMENT:
					// The comment body is unescaped before insertion, through the app's Utils in
					// the "me" wording and through StringEscapeUtils.unescapeJava in the other.
					if (activity.isToUserId(mUserId)) {
						activityText = new SpannableString(res.getString(R.string.activity_type_comment_me, activity.getFromName(), Utils.unescapeText(activity.comment)));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					} else {
						activityText = new SpannableString(res.getString(R.string.activity_type_comment, activity.getFromName(), activity.getToName(), StringEscapeUtils.unescapeJava(activity.comment)));
						setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
						setUserSpan(activityText, activity.getToName(), activity.toUsername, activity.toUserId);
					} 
					break;
				// Announcements show their raw text with no user spans.
				case ANNOUNCEMENT:
					activityText = new SpannableString(activity.text);
					break;
				case GENERIC:
					activityText = new SpannableString(res.getString(R.string.activity_type_generic, activity.getFromName(), activity.text));
					setUserSpan(activityText, activity.getFromName(), activity.fromUsername, activity.userId);
					break;
				default:
					break;
			}
		}

		holder.text.setText(activityText);
		// A ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
		holder.text.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Clearing the container detaches every cached thumbnail view, so the addView calls below
		// never add a view that still has a parent, which Android does not allow.
		holder.group.removeAllViews();
		
		RelativeLayout.LayoutParams paramsInfo = (RelativeLayout.LayoutParams) holder.infoContainer.getLayoutParams();
		RelativeLayout.LayoutParams paramsGroup = (RelativeLayout.LayoutParams) holder.group.getLayoutParams();
		
		// A single thumbnail sits beside the text; several go in a row below it
		if (activities.size() == 1) {
    		// An anchor of 0 removes a relative rule, so each branch undoes the other branch's
    		// rules on a recycled row; here the text stops left of the thumbnails and the
    		// container aligns to the parent's right edge.
    		paramsInfo.addRule(RelativeLayout.LEFT_OF, holder.group.getId());
    		paramsGroup.addRule(RelativeLayout.BELOW, 0);
    		paramsGroup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
    		paramsGroup.addRule(RelativeLayout.RIGHT_OF, 0);
    		holder.group.setPadding(0, 0, 0, 0);
    	} else {
    		// With several thumbnails the text spans the full width, and the container sits under
    		// it, starting right of the avatar, with 10 dp of bottom padding.
    		paramsInfo.addRule(RelativeLayout.LEFT_OF, 0);
    		paramsGroup.addRule(RelativeLayout.BELOW, holder.infoContainer.getId());
    		paramsGroup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    		paramsGroup.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
    		
    		holder.group.setPadding(0, 0, 0, Utils.convertDipToPx(10, res.getDisplayMetrics()));
    	}
		
		
		// Follows, generic entries, announcements and untyped activities show no thumbnails.
		if (activity.type != null && activity.type != Activity.Type.FOLLOW && activity.type != Activity.Type.GENERIC && activity.type != Activity.Type.ANNOUNCEMENT) {
            for (int i = 0; i < activities.size(); i++) {
                final Activity subactivity = activities.get(i);

                ThumbnailViewHolder thumbnailViewHolder;

                // Reuses the holder's cached thumbnail at this index; an index past the cache
                // inflates a new one and keeps it, so the cache only grows.
                if (holder.thumbnails.size() > i) {
                    thumbnailViewHolder = holder.thumbnails.get(i);
                } else {
                    View view = mInflater.inflate(R.layout.item_activity_thumbnail, holder.group, false);
                    thumbnailViewHolder = new ThumbnailViewHolder(view);
                    holder.thumbnails.add(thumbnailViewHolder);
                }

                // Only the first thumbnail and its image and text views are sized here: the large
                // size when it is alone in the group, the regular size otherwise. Thumbnails at
                // later indexes keep their current layout sizes.
                if (i == 0) {
                	int thumbSize;
                	if (activities.size() == 1) {
                		thumbSize = res.getDimensionPixelSize(R.dimen.activity_post_thumbnail_size_large);
                	} else {
                		thumbSize = res.getDimensionPixelSize(R.dimen.activity_post_thumbnail_size);
                	}
                	
                	ViewGroup.LayoutParams params = thumbnailViewHolder.thumbnail.getLayoutParams();
                	params.width = thumbSize;
                	params.height = thumbSize;
                	
                	ViewGroup.LayoutParams params2 = thumbnailViewHolder.textThumbnail.getLayoutParams();
                	params2.width = thumbSize;
                	params2.height = thumbSize;
                	
                	ViewGroup.LayoutParams params3 = thumbnailViewHolder.getItemView().getLayoutParams();
                	params3.width = thumbSize;
                	params3.height = thumbSize;
                }
                
                updateThumbnailView(thumbnailViewHolder.thumbnail, thumbnailViewHolder.textThumbnail, subactivity);

                // Each listener captures its own subactivity, so a tap opens that thumbnail's post
                // rather than the group's first activity.
                thumbnailViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onPostClick(subactivity.onId);
                    }
                });

                holder.group.addView(thumbnailViewHolder.getItemView());
            }
        }
	}
	
	/**
	 * This makes the first occurrence of name in the text that is not already a user span
	 * clickable, medium or bold, and black. A clickable name opens that user through the listener.
	 */
	private void setUserSpan(Spannable spannable, final String name, final String username, final String userId) {
		ClickableSpan clickableSpan = new SimpleClickableSpan() {
			@Override
			public void onClick(View widget) {
				mOnActionListener.onUserClick(userId, username);
			}

		};
		
		// The loop skips occurrences already covered by a ClickableSpan. For example, in "Ann
		// followed Ann" the first call spans 0 to 3, and the second finds index 0 taken and moves
		// on to index 13. If every occurrence is taken, the first occurrence gets a second set of
		// spans. An empty name is taken at the first index without the search.
		String text = spannable.toString();
		int start = text.indexOf(name);
		while (start >= 0 && name.length() > 0
				&& spannable.getSpans(start, start + name.length(), ClickableSpan.class).length > 0) {
			start = text.indexOf(name, start + 1);
		}
		if (start < 0) {
			start = text.indexOf(name);
		}
		// The name must occur in the text; otherwise start stays -1 and setSpan rejects the range.
		int end = start + name.length();
		
		spannable.setSpan(clickableSpan, start, end, 0);

        // From Lollipop on the name uses the sans-serif-medium family; earlier versions get bold
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannable.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, 0);
        } else {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }

		spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, 0);
	}
	
	/**
	 * Shows the post image, blurred when the post is hidden, if the post has a thumbnail URL. The
	 * text tile shows only when there is no image and the post has text. With neither, both views
	 * are gone.
	 */
	private void updateThumbnailView(ImageView thumbnail, TextView textThumbnail, Activity post) {
        if (!TextUtils.isEmpty(post.thumbnail)) {
            DrawableRequestBuilder<String> builder = Glide.with(getContext())
                    .load(post.thumbnail)
                    .centerCrop();
            if (post.isHiddenPost) {
                builder.transform(new GlideBlurTransform(getContext()));
            }
            builder.into(thumbnail);
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(post.thumbnail) && !TextUtils.isEmpty(post.text)) {
            // The text size is set to 18 on every bind, so the starting size does not depend on
            // what the recycled view showed before.
            textThumbnail.setTextSize(18);
            textThumbnail.setText(Utils.unescapeText(post.text));
			textThumbnail.requestLayout();
            textThumbnail.setVisibility(View.VISIBLE);
        } else {
            textThumbnail.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Base for clickable names: it drops the default link underline and paints the text in
	 * text_primary instead of the link color.
	 */
	abstract class SimpleClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(getContext().getResources().getColor(R.color.text_primary));
		}
	}

    /**
     * Holds the row's views plus a cache of thumbnail holders that onBindViewHolder fills in index
     * order.
     */
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @BindView(R.id.activity_info_container)
		ViewGroup infoContainer;
		
		@BindView(R.id.user_avatar)
		ImageView avatar;

		@BindView(R.id.post_thumbnails_group)
	    ViewGroup group;

		@BindView(R.id.activity_text)
		TextView text;
		
		@BindView(R.id.activity_date)
		TextView date;

		List<ThumbnailViewHolder> thumbnails = new ArrayList<>();
		
		public ViewHolder(View view) {
			super(view);

            // Six thumbnails are inflated up front; larger groups add more at bind time.
            for (int i = 0; i < 6; i++) {
                View postThumbnailView = mInflater.inflate(R.layout.item_activity_thumbnail, group, false);
                thumbnails.add(new ThumbnailViewHolder(postThumbnailView));
            }
		}
	}

    public class ThumbnailViewHolder extends RecyclerAdapter.ViewHolder {
		@BindView(R.id.post_thumbnail)
		ImageView thumbnail;

        @BindView(R.id.post_text)
        AutoResizeTextView textThumbnail;

        public ThumbnailViewHolder(View itemView) {
			super(itemView);
		}

	}
	
	/**
	 * Implemented by the host to react to taps on user names and avatars, which pass the user id
	 * and username, and on post thumbnails, which pass the post id.
	 */
	public interface OnActionListener {
		void onUserClick(String userId, String username);
        void onPostClick(String postOnId);
	}
	
	/**
	 * Required before any row is tapped, since every click handler calls the listener without a
	 * null check.
	 */
	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

}
