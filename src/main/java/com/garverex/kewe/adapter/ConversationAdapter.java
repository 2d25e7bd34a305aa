/*
 * Binds a list of chat messages to RecyclerView rows, showing for each message a typing indicator,
 * sticker, image attachment, linked image, story reply or plain text bubble. onBindViewHolder
 * first hides every optional view and cancels loads left on the recycled row, then runs one
 * content branch. Attachments not known locally are fetched through the API, saved to the database
 * on a background thread and drawn with Glide, and drawing strokes are downloaded with OkHttp into
 * the app's files directory. Spacing, delivery labels, time separators and bubble backgrounds
 * depend on neighbouring items, and row clicks go to the OnActionListener set through
 * setOnActionListener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatComposingState;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.CancelableCallback;
import com.garverex.kewe.other.GlideRoundedTransform;
import com.garverex.kewe.other.InternalLinkMovementMethod;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.view.TypingIndicatorView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the caller's list by reference, so callers that change it must also notify the adapter for
 * rows to refresh.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private static final String TAG = "ConversationAdapter";

    AuthHelper mAuthHelper;
    DatabaseHelper mDatabaseHelper;
    Context mContext;
    ApiService mApi;
    private boolean mItemInserted; // a flag used to animate incoming message at the time of adding

    OnActionListener mOnActionListener;

    /**
     * Shared message list, ordered oldest first as the neighbour checks below read it; getItem and
     * getItemCount read it directly.
     */
    private List<ChatMessage> mData;

    public ConversationAdapter(Context context, AuthHelper authHelper, DatabaseHelper databaseHelper, ApiService api, List<ChatMessage> data) {
        mContext = context;
        mAuthHelper = authHelper;
        mDatabaseHelper = databaseHelper;
        mApi = api;
        mData = data;
    }

    /**
     * Runs once per created holder and sizes the image to a square of 60% of the screen width; a
     * 1080 px wide screen gives 648 x 648 px.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the item layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);

        // set attachment height to 0.6 of display width
        int attachmentHeight = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.6f);
        // The cast requires the image's parent in item_chat_message to be a FrameLayout, or it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.image.getLayoutParams();
        lp.width = attachmentHeight;
        lp.height = attachmentHeight;
        viewHolder.image.setLayoutParams(lp);

        return viewHolder;
    }

    /**
     * Because holders are recycled, every visibility, listener and pending load set for an earlier
     * message is reset or replaced here before the branch for this message runs. Spacing, state
     * label and time are worked out last because they read neighbouring positions.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ChatMessage message = getItem(position);

        // Stored so animateItemInserted can later tell which side to slide the row in from.
        holder.setOutgoing(message.outgoing);
        // The listener captures this message, so each bind replaces the one left by the previous
        // message.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onMessageClick(message);
            }
        });

        Resources res = mContext.getResources();
        // A ChatComposingState item stands in for the other side typing: the indicator replaces
        // the body text and its paint value is passed to setColored.
        if (message instanceof ChatComposingState) {
            holder.typingIndicator.setVisibility(View.VISIBLE);
            holder.body.setVisibility(View.GONE);
            holder.typingIndicator.setColored(((ChatComposingState) message).paint);
        } else {
            holder.typingIndicator.setVisibility(View.GONE);
            holder.body.setVisibility(View.VISIBLE);
            holder.body.setText(message.body);
        }
        // Start with every optional part hidden; exactly one branch below makes its own views
        // visible again.
        holder.bubble.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.sticker.setVisibility(View.GONE);
        holder.storyThumbnail.setVisibility(View.GONE);
        holder.storyLabel.setVisibility(View.GONE);
        // The user id is needed because getStickerId and getAttachmentId resolve ids relative to
        // the current user.
        final String userId = mAuthHelper.getUserData("jabber_username");
        // set attachment max width to 0.6 of display width
        final int attachmentHeight = (int) (res.getDisplayMetrics().widthPixels * 0.6f);

        // Outgoing rows align right with 15% of the width as left margin and incoming rows mirror
        // that; a 1080 px screen gives a 162 px margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
        lp.gravity = (message.outgoing) ? Gravity.RIGHT : Gravity.LEFT;
        int marginWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.15);
        lp.leftMargin = message.outgoing ? marginWidth: 0;
        lp.rightMargin = message.outgoing ? 0 : marginWidth;
        holder.content.setLayoutParams(lp);
        // align the content's children the same way as the content itself
        holder.content.setGravity(lp.gravity);

        // Clear any Glide load and API callback still attached to this recycled row, so a late
        // result for the previous message cannot land on it.
        Glide.clear(holder.image);
        Glide.clear(holder.sticker);
        Object pendingCallback = holder.image.getTag(R.id.message_image_callback);
        if (pendingCallback instanceof CancelableCallback) {
            ((CancelableCallback) pendingCallback).cancel();
        }
        // The spinner only shows when a sticker or attachment load will follow; the request
        // listeners hide it once Glide delivers.
        holder.progress.setVisibility((message.hasSticker() || message.hasAttachment()) ? View.VISIBLE : View.GONE);
        Log.d(TAG, "message:" + message.body + "|hasAttachment?" + message.hasAttachment());
        // Stickers load their URL from the local Sticker table; the url is null when the sticker
        // is unknown or the query fails.
        if (message.hasSticker()) {
            holder.sticker.setVisibility(View.VISIBLE);
            String url = getStickerUrl(message.getStickerId(userId));
            int size = res.getDimensionPixelSize(R.dimen.sticker_size);
            Glide.with(mContext)
                    .load(url)
                    .override(size, size)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new AttachmentRequestListener(holder))
                    .into(holder.sticker);
            // Stickers have no attachment actions, so click handlers and the foreground left by an
            // attachment row are removed.
            holder.attachment.setOnClickListener(null);
            holder.attachment.setOnLongClickListener(null);
            holder.attachment.setForeground(null);
        } else if (message.hasAttachment()) {
            // Clear the old bitmap and image click handler first, so nothing from the previous
            // message shows or reacts while the load runs.
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(null); // clear old image before loading the new one
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            Drawable fg = mContext.getResources().getDrawable(R.drawable.xml_attachment_foreground);
            holder.attachment.setForeground(fg);

            // The click checks message.attachment when tapped, because the API callback below may
            // fill it in only after binding.
            holder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.attachment != null) {
                        mOnActionListener.onAttachmentClick(message.attachment);
                    }
                }
            });
            holder.attachment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (message.attachment != null) {
                        mOnActionListener.onAttachmentLongClick(message.attachment);
                    }
                    // Returning true consumes the long press, so the plain click does not also
                    // fire when the finger lifts.
                    return true;
                }
            });

            // load directly when the attachment is known locally, otherwise fetch it from the API
            if (message.attachment != null && (!TextUtils.isEmpty(message.attachment.attachmentUrl) || message.attachment.getAttachmentFile() != null)) {
                // Drawings are loaded without centerCrop so the whole canvas stays visible, and
                // their stroke data is fetched separately.
                if ("drawing".equals(message.attachment.type)) {
                    // check for attachment file
                    File attachmentFile = message.attachment.getAttachmentFile();
                    // A local file is preferred over the URL; it needs
                    // AttachmentFileRequestListener because the model type is File, not String.
                    if (attachmentFile != null) {
                        Glide.with(mContext)
                                .load(attachmentFile)
                                .override(attachmentHeight, attachmentHeight)
                                .transform(new GlideRoundedTransform(mContext, true))
                                .dontAnimate()
                                .listener(new AttachmentFileRequestListener(holder))
                                .into(holder.image);
                    } else {
                        // load default from URL
                        Glide.with(mContext)
                                .load(message.attachment.attachmentUrl)
                                .override(attachmentHeight, attachmentHeight)
                                .transform(new GlideRoundedTransform(mContext, true))
                                .dontAnimate()
                                .listener(new AttachmentRequestListener(holder))
                                .into(holder.image);
                    }
                    // Strokes are downloaded only when a URL is known and no local file has been
                    // saved yet; fetchStrokesFile sets strokesFile on success, which stops later
                    // binds from fetching again.
                    if (message.attachment.strokesFile == null && message.attachment.strokesUrl != null) {
                        fetchStrokesFile(message.attachment);
                    }
                } else {
                    if (message.attachment.attachmentFile != null) {
                        Glide.with(mContext)
                                .load(message.attachment.getAttachmentFile())
                                .override(attachmentHeight, attachmentHeight)
                                .centerCrop()
                                .transform(new GlideRoundedTransform(mContext, true))
                                .dontAnimate()
                                .listener(new AttachmentFileRequestListener(holder))
                                .into(holder.image);
                    } else {
                        Glide.with(mContext)
                                .load(message.attachment.attachmentUrl)
                                .override(attachmentHeight, attachmentHeight)
                                .centerCrop()
                                .transform(new GlideRoundedTransform(mContext, true))
                                .dontAnimate()
                                .listener(new AttachmentRequestListener(holder))
                                .into(holder.image);
                    }
                }
            } else {
                // cancel a pending request left on this recycled view
                Object tagObject = holder.image.getTag(R.id.message_image_callback);
                if (tagObject != null && (tagObject instanceof CancelableCallback)) {
                    ((CancelableCallback) tagObject).cancel();
                }
                // Fetches the attachment record by id when the message only carries an id; the
                // callback is stored on the image tag so a later bind of this holder can cancel
                // it.
                final CancelableCallback<Attachment> callback = new CancelableCallback<Attachment>() {
                    @Override
                    public void success(final Attachment attachment, Response response) {
                        // Canceled means the holder was rebound to another message before the
                        // response arrived, so the result must not be drawn or stored here.
                        if (isCanceled()) return;
                        // Setting the attachment on the in-memory message lets later binds and the
                        // click listeners above use it without another request.
                        message.attachment = attachment;
                        // update attachment to local database
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // createOrUpdate inserts the attachment or overwrites the row
                                    // with the same id, and the message row is then updated with
                                    // the same in-memory message that now holds the attachment.
                                    mDatabaseHelper.getAttachmentDao().createOrUpdate(attachment); // save to local if not exist
                                    mDatabaseHelper.getChatMessageDao().update(message);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // Same split as the local path: drawings keep their full frame and trigger
                        // the strokes download, other types are center-cropped.
                        if ("drawing".equals(attachment.type)) {
                            Glide.with(mContext)
                                    .load(attachment.attachmentUrl)
                                    .override(attachmentHeight, attachmentHeight)
                                    .transform(new GlideRoundedTransform(mContext, true))
                                    .dontAnimate()
                                    .listener(new AttachmentRequestListener(holder))
                                    .into(holder.image);
                            if (message.attachment.strokesFile == null && message.attachment.strokesUrl != null) {
                                fetchStrokesFile(message.attachment);
                            }
                        } else {
                            Glide.with(mContext)
                                    .load(attachment.attachmentUrl)
                                    .override(attachmentHeight, attachmentHeight)
                                    .centerCrop()
                                    .transform(new GlideRoundedTransform(mContext, true))
                                    .dontAnimate()
                                    .listener(new AttachmentRequestListener(holder))
                                    .into(holder.image);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.printStackTrace();
                    }
                };

                // An id of zero or below means there is nothing to fetch, so the image area is
                // hidden instead of issuing a request.
                int attachmentId = message.getAttachmentId(userId);
                if (attachmentId > 0) {
                    // Tag first, then request, so the callback can be found and canceled even if
                    // the row is rebound before it completes.
                    holder.image.setTag(R.id.message_image_callback, callback);
                    mApi.getAttachment(attachmentId, callback);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
            }
        } else if (message.hasImageLink()) {
            // Reached only when there is neither sticker nor attachment, so the spinner was
            // already hidden above.
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(null); // clear old image before loading the new one
            // Any link containing ".gif" loads without size, crop or transform; other links get
            // the same rounded 60%-of-width square as attachments.
            if (message.getImageLink().contains(".gif")) {
                Glide.with(mContext)
                        .load(message.getImageLink())
                        .into(holder.image);
            } else {
                Glide.with(mContext)
                        .load(message.getImageLink())
                        .override(attachmentHeight, attachmentHeight)
                        .centerCrop()
                        .transform(new GlideRoundedTransform(mContext, true))
                        .dontAnimate()
                        .listener(new AttachmentRequestListener(holder))
                        .into(holder.image);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnActionListener.onImageLinkClick(message.getImageLink());
                }
            });
        } else if (message.hasStory()) {
            // The label wording depends on direction, and the thumbnail appears only when the
            // story entity is present on the message.
            holder.storyLabel.setVisibility(View.VISIBLE);
            holder.storyLabel.setText(message.outgoing ? R.string.replied_to_a_story : R.string.replied_to_your_story);
            // load story thumbnail image
            if (message.story != null) {
                holder.storyThumbnail.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(message.story.getThumbnail())
                        .centerCrop()
                        .transform(new GlideRoundedTransform(mContext, false, mContext.getResources().getDimensionPixelSize(R.dimen.chat_story_border_radius)))
                        .dontAnimate()
                        .into(holder.storyThumbnail);
                holder.storyThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onStoryClick(message.story, v);
                    }
                });
            }

            // Story replies still show their text bubble under the label and thumbnail.
            showMessageBubble(holder, message, position);
        } else {
            showMessageBubble(holder, message, position);
        }

        // Vertical spacing: the first and last rows get the border padding at their outer edge,
        // neighbours from the same sender get the small gap and a sender change gets the large
        // gap. For incoming, incoming, outgoing, the middle row gets a small top and a large
        // bottom.
        int border_padding = res.getDimensionPixelSize(R.dimen.chat_message_horizontal_margin);
        int size_between_small = res.getDimensionPixelSize(R.dimen.chat_message_vertical_margin_small);
        int size_between_large = res.getDimensionPixelSize(R.dimen.chat_message_vertical_margin_large);

        int bottomPadding = size_between_large;
        int topPadding;

        if (position == 0) {
            topPadding = border_padding;
        } else {
            ChatMessage previous = getItem(position - 1);
            if (previous.outgoing == message.outgoing) {
                topPadding = size_between_small;
            } else {
                topPadding = size_between_large;
            }
        }

        if (position == getItemCount() - 1) {
            bottomPadding = border_padding;
        } else {
            ChatMessage next = getItem(position + 1);
            if (next.outgoing == message.outgoing) {
                bottomPadding = size_between_small;
            }
        }

        // Checked in the order SENT, READ, RECEIVED and only the first match is shown, so a row
        // shows at most one state label.
        holder.state.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        if (isLatestWithState(position, ChatMessage.OutgoingState.SENT)) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(R.string.message_state_sent);
        } else if (isLatestWithState(position, ChatMessage.OutgoingState.READ)) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(R.string.message_state_read);
        } else if (isLatestWithState(position, ChatMessage.OutgoingState.RECEIVED)) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(R.string.message_state_delivered);
        } else {
            holder.state.setVisibility(View.GONE);
        }

        // The separator needs a timestamp on this message, even at position 0 where
        // shouldShowTimeSeparator returns true without checking it.
        if (shouldShowTimeSeparator(position) && null != message.timestamp) {
            holder.time.setText(TimeUtils.formatChatTime(message.timestamp));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // The insert animation runs only for the last row, and the flag is cleared so later
        // rebinds of that row do not replay it.
        if (position == getItemCount() - 1 && mItemInserted) {
            animateItemInserted(holder);
            mItemInserted = false;
        }

        // Padding is applied to the whole row, after the content views are set up.
        holder.itemView.setPadding(border_padding, topPadding, border_padding, bottomPadding);
    }

    /**
     * Sets up the text bubble: detects web links in the body, sets the long-press action and picks
     * text colours and background from direction, the stored colour preference and the row's place
     * in its run of messages.
     */
    private void showMessageBubble(final ViewHolder holder, final ChatMessage message, int position) {
        holder.bubble.setVisibility(View.VISIBLE);

        // addLinks turns URLs in the text into spans and returns whether any were found; the link
        // movement method is set only then, so plain text does not take over touch handling.
        if (Linkify.addLinks(holder.body, Linkify.WEB_URLS)) {
            holder.body.setMovementMethod(InternalLinkMovementMethod.getInstance(mContext));
        } else {
            holder.body.setMovementMethod(null);
        }

        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnActionListener.onMessageLongClick(message);
                return true;
            }
        });

        if (message.outgoing) {
            holder.body.setTextColor(Color.WHITE);
            holder.body.setLinkTextColor(Color.WHITE);
            // The preference holds an index as a string, "0" by default, and the same index
            // selects the entry in both bubble arrays; a non-numeric value makes parseInt throw
            // NumberFormatException.
            String bubbleBgColor = mAuthHelper.getStringPreference("chat_bubble_color", "0");
            int bubbleBgColorInt = Integer.parseInt(bubbleBgColor);
            // The last message of a run from the same sender takes its background from
            // bubble_bbg_latest, others from bubble_bgs; each TypedArray is recycled right after
            // reading.
            if (isLatestInChunk(position)) {
                TypedArray bgs = mContext.getResources().obtainTypedArray(R.array.bubble_bbg_latest);
                int bgLatest = bgs.getResourceId(bubbleBgColorInt, 0);
                bgs.recycle();
                holder.bubble.setBackgroundResource(bgLatest);
            } else {
                TypedArray bgs = mContext.getResources().obtainTypedArray(R.array.bubble_bgs);
                int bgColor = bgs.getResourceId(bubbleBgColorInt, 0);
                bgs.recycle();
                holder.bubble.setBackgroundResource(bgColor);
            }
        } else {
            int color = mContext.getResources().getColor(R.color.text_bold);
            holder.body.setTextColor(color);
            holder.body.setLinkTextColor(color);

            // The typing placeholder always uses its own background, whatever its position in the
            // run.
            if (message instanceof ChatComposingState) {
                holder.bubble.setBackgroundResource(R.drawable.chat_message_left_typing);
            } else {
                if (isLatestInChunk(position)) {
                    holder.bubble.setBackgroundResource(R.drawable.xml_chat_message_left_latest);
                } else {
                    holder.bubble.setBackgroundResource(R.drawable.xml_chat_message_left);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Row views are filled by ButterKnife.bind in the constructor and cleared through the
     * ViewBinding's unbind; outgoing is set on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private boolean outgoing;

        @BindView(R.id.content)
        public LinearLayout content;
        @BindView(R.id.bubble)
        public View bubble;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.message_body)
        TextView body;
        @BindView(R.id.message_state)
        TextView state;
        @BindView(R.id.typing_indicator)
        TypingIndicatorView typingIndicator;
        @BindView(R.id.attachment)
        FrameLayout attachment;
        @BindView(R.id.sticker)
        ImageView sticker;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.story_thumbnail)
        ImageView storyThumbnail;
        @BindView(R.id.story_reply_label)
        TextView storyLabel;

        public ViewHolder(View view) {
            super(view);
            // Binding throws when a required id is missing from the inflated layout, so
            // item_chat_message must contain every bound view.
            ButterKnife.bind(this, view);
        }

        public boolean isOutgoing() {
            return outgoing;
        }

        public void setOutgoing(boolean outgoing) {
            this.outgoing = outgoing;
        }
    }

    /**
     * No bounds check: a position outside the list throws IndexOutOfBoundsException from the list.
     */
    public ChatMessage getItem(int position) {
        return mData.get(position);
    }

    // return whether the element in position has the latest state
    private boolean isLatestWithState(int position, ChatMessage.OutgoingState state) {
        ChatMessage message = getItem(position);
        if (state != message.outgoingState || !message.outgoing) {
            return false;
        }
        if (getItemCount() - 1 == position) {
            return true;
        } else if (position < getItemCount() - 10) {
            // we only care about last 10 messages
            return false;
        } else {
            for (int i = position + 1; i < getItemCount(); i++) {
                ChatMessage m = getItem(i);
                // The scan also looks at incoming messages; items with a null state are skipped.
                if (m.outgoingState != null && m.outgoingState.ordinal() >= state.ordinal()) {
                    // there is a newer message with same or higher state
                    return false;
                }
            }
            return true;
        }
    }

    // return whether the element in the position is the latest message in its "chunk"
    // a chunk is defined as messages that come from the same sender
    private boolean isLatestInChunk(int position) {
        if (getItemCount() - 1 == position) {
            return true;
        }

        ChatMessage message1 = getItem(position);
        ChatMessage message2 = getItem(position + 1);

        return message1.outgoing != message2.outgoing;
    }

    // determine whether a time separator should be shown for the element in given position
    private boolean shouldShowTimeSeparator(int position) {
        if (position == 0) {
            return true;
        }
        // show time separator if time difference is greater than 1 hour
        if (getItem(position).timestamp == null) {
            return false;
        }

        if (getItem(position - 1).timestamp == null) {
            return false;
        }

        return getItem(position).timestamp.getTime() - getItem(position - 1).timestamp.getTime() > 60 * 60 * 1000;
    }

    /**
     * Receives user actions on rows; the click listeners set in onBindViewHolder and
     * showMessageBubble call these methods from the UI thread without a null check.
     */
    public interface OnActionListener {
        public void onMessageClick(ChatMessage message);
        public void onMessageLongClick(ChatMessage message);
        public void onAttachmentClick(Attachment attachment);
        public void onAttachmentLongClick(Attachment attachment);
        public void onLinkClick(String link);
        public void onImageLinkClick(String link);
        public void onStoryClick(Story story, View v); // click on story thumbnail
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Returns null when no Sticker row has this id or the query throws SQLException; the caller
     * passes that value straight to Glide.
     */
    private String getStickerUrl(int stickerId) {
        try {
            Dao<Sticker, Integer> dao = mDatabaseHelper.getDao(Sticker.class);
            Sticker sticker = dao.queryForId(stickerId);
            return (null == sticker) ? null : sticker.imageUrl;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // used to animate incoming message at the time of adding
    private void animateItemInserted(final ViewHolder holder) {
        holder.itemView.setAlpha(0);
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                float translateX = holder.isOutgoing() ? holder.itemView.getWidth() : -holder.itemView.getWidth();
                ViewCompat.setTranslationX(holder.itemView, translateX);

                holder.itemView.setAlpha(1);

                ViewCompat.animate(holder.itemView)
                        .translationX(0)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator(1))
                        .start();
            }
        });
    }

    /**
     * Downloads the strokes JSON asynchronously with a new OkHttpClient per call and saves it as
     * strokes/<attachment id>.json under the app's files directory. It then records the path on
     * the attachment and updates its database row, both from OkHttp's callback thread.
     */
    private void fetchStrokesFile(final Attachment attachment) {
        OkHttpClient client = new OkHttpClient();

        String url = attachment.strokesUrl;

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // save to file
                File dir = new File(mContext.getFilesDir(), "strokes");
                File file = new File(dir, attachment.id + ".json");

                if (!dir.mkdir()) {
                    Log.e(TAG, "Cannot create strokes dir");
                }
                // A non-success response writes nothing, so strokesFile stays null and the next
                // bind tries the download again.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // bytes() reads the whole body into memory before writing it to the file.
                        out.write(response.body().bytes());
                    } finally {
                        out.close();
                    }
                } finally {
                    // The body is closed in the outer finally even when opening or writing the
                    // file throws.
                    response.body().close();
                }
                Log.d(TAG, "Attachment " + attachment.id + " stored to file: " + file.toString());
                // The path is set on the same Attachment object the message holds, so later binds
                // in this process see it without reloading from the database.
                attachment.strokesFile = file.toString();
                try {
                    mDatabaseHelper.getAttachmentDao().update(attachment);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // get callback when preview attachment ready
    private class AttachmentRequestListener implements RequestListener<String, GlideDrawable> {

        /**
         * Holder whose spinner is hidden once Glide delivers a drawable for a String model.
         */
        private ViewHolder holder;

        AttachmentRequestListener(final ViewHolder h) {
            holder = h;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Returning false in both callbacks leaves Glide's normal handling in place, so it
            // still sets the drawable or error into the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            holder.progress.setVisibility(View.GONE);
            return false;
        }
    }

    // get callback when attachment file ready
    private class AttachmentFileRequestListener implements RequestListener<File, GlideDrawable> {

        /**
         * Holder whose spinner is hidden once Glide delivers a drawable for a File model.
         */
        private ViewHolder holder;

        AttachmentFileRequestListener(final ViewHolder h) {
            holder = h;
        }

        @Override
        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Hides the spinner when a local file is ready; like the String listener, it returns
            // false so Glide still sets the drawable.
            holder.progress.setVisibility(View.GONE);
            return false;
        }
    }
}
