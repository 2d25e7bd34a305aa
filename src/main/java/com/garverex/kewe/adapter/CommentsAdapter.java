/*
 * Shows comments in a RecyclerView, with one inflated item_comment row for each Comment in the
 * list passed to the constructor. onBindViewHolder fills a recycled ViewHolder for a position with
 * a circular avatar, a relative date and one styled text. That text is the bold username, an
 * optional verified badge and the linkified comment body. Taps on the avatar, username, reply and
 * more buttons go to the OnActionListener from setOnActionListener, which the click handlers read
 * at tap time rather than at bind time.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Comment;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.LinkTouchMovementMethod;
import com.garverex.kewe.util.CenteredImageSpan;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.PostDetailView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<Comment> mData;
    private Context mContext;
    private OnActionListener mOnActionListener;
    private int mSelectableItemBackground;

    /**
     * Row callbacks; onUserClick(String, String) is the variant that the '@' spans built in
     * linkifyText call with a null id.
     */
    public interface OnActionListener {
        void onUserClick(User user);
        void onUserClick(String userId, String username);
        boolean onLongClick(Comment comment, int position);
        void reply(Comment comment);
    }

    public CommentsAdapter(Context context, List<Comment> data) {
        mContext = context;
        mData = data;
        mSelectableItemBackground = getAttributeResourceId(android.R.attr.selectableItemBackground);
    }

    /**
     * Resolves a theme attribute to the resource id it points at; passing true makes
     * resolveAttribute follow references.
     */
    private int getAttributeResourceId(int attr) {
        TypedValue v = new TypedValue();
        mContext.getTheme().resolveAttribute(attr, v, true);
        return v.resourceId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentsAdapter.ViewHolder holder, final int position) {
        // The comment's author fields are copied into a fresh User, which the avatar and username
        // clicks pass to the listener and which decides whether the verified badge is shown.
        final Comment item = mData.get(position);
        final User user = new User();
        user.userId = item.userId;
        user.username = item.username;
        user.name = item.name;
        user.avatar = item.avatar;
        user.usertype = item.usertype;
        holder.date.setText(TimeUtils.getTimeAgo(item.date));

        // The avatar is requested at the profile avatar size in pixels, center-cropped and then
        // cut to a circle; the placeholder shown while loading depends on userId.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
        Glide.with(mContext)
                .load(item.getAvatarUrl())
                .override(size, size)
                .centerCrop()
                .placeholder(User.getDefaultAvatar(item.userId, mContext.getResources()))
                .transform(new GlideCircleTransform(mContext))
                .into(holder.avatar);

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onUserClick(user);
                }
            }
        });
        // A bold span and a ClickableSpan cover the whole username; updateDrawState turns off the
        // default link underline and colour, so the name reads as plain black bold text.
        SpannableString username = new SpannableString(item.username);
        username.setSpan(new StyleSpan(Typeface.BOLD), 0, username.length(), 0);
        username.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mOnActionListener.onUserClick(user);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }
        }, 0, username.length(), 0);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(username);

        ssb.append(" ");
        // The badge is an image span over a single space character, followed by another space so
        // it does not touch the comment text.
        if (user.isVerified()) {
            SpannableString spannableString = new SpannableString(" ");
            CenteredImageSpan badge = new CenteredImageSpan(mContext,R.drawable.ic_verified_comment);
            spannableString.setSpan(badge,0,1,0);
            ssb.append(spannableString);

            ssb.append(" ");
        }
        ssb.append(PostDetailView.linkifyText(mContext, item.getUnescapedComment(), false));
        holder.text.setText(ssb);
        // The TextView needs a movement method to route touches to its clickable spans; a new one
        // is set on every bind.
        holder.text.setMovementMethod(new LinkTouchMovementMethod());

        // A bubble colour of 0 means no bubble; any other colour gives the text a rounded
        // background with a 10 dp radius and 10 dp padding on all sides. The else branch resets
        // both, because a recycled holder may still carry a previous comment's bubble.
        int bubbleColor = item.getBubbleColor();
        if (bubbleColor != 0) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bubbleColor);
            gd.setCornerRadius(Utils.convertDipToPx(10,mContext.getResources().getDisplayMetrics()));
            holder.text.setBackground(gd);

            int padding = Utils.convertDipToPx(10,mContext.getResources().getDisplayMetrics());
            holder.text.setPadding(padding, padding, padding, padding);
        } else {
            holder.text.setBackground(null);
            holder.text.setPadding(0, 0, 0, 0);
        }

        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.reply(item);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at tap time, which can differ from
                // the bound position after inserts or removals above it.
                mOnActionListener.onLongClick(item, holder.getAdapterPosition());
            }
        });

        // handle visibility
        holder.reply.setVisibility(item.caption ? View.GONE : View.VISIBLE);
        // Visibility is set in both directions on every bind, since a holder recycled from a
        // caption row would otherwise keep its buttons hidden.
        holder.more.setVisibility(item.caption ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Wraps a comment in a SpannableString whose '@' mentions, as marked by
     * LinkTouchMovementMethod.setSpans, call onUserClick with a null id and the mentioned
     * username.
     */
    private SpannableString linkifyText(String comment) {
        SpannableString s = new SpannableString(comment);
        LinkTouchMovementMethod.setSpans(mContext, s, '@',
                new LinkTouchMovementMethod.OnSpanClickListener() {
                    @Override
                    public void onClick(String username) {
                        mOnActionListener.onUserClick(null, username);
                    }
                });
        return s;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar) ImageView avatar;
        @BindView(R.id.comment_date) TextView date;
        @BindView(R.id.comment_text) TextView text;
        @BindView(R.id.btn_reply) View reply;
        @BindView(R.id.btn_more) View more;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
