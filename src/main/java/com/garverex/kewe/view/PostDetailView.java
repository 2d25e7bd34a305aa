/*
 * Displays one post in full: an optional header, the image or a blurred copy of it, a replayable
 * drawing over the still image, note text, a link preview, the like, comment and reke counts, and
 * the action buttons. The host calls setPost, which resets the drawing flags and has updateViews
 * rebuild every child and re-bind the click handlers through initMetaItems. Drawing playback is
 * split between playDrawing, which can only flag a request as pending, and the repository
 * subscription, which runs the pending request once the drawing arrives. Actions call the API,
 * update the Post object in place, then report through the event bus and the host's listeners.
 * resume and playDrawing read the current post, so setPost must run before them.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.CommentsActivity;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.LikesActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.RekesActivity;
import com.garverex.kewe.activity.TagActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.DialogItemsAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.event.PostDeletedEvent;
import com.garverex.kewe.data.event.PostPrivacyChangedEvent;
import com.garverex.kewe.data.response.LikeResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.GlideBlurTransform;
import com.garverex.kewe.other.LinkTouchMovementMethod;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.Drawing;
import com.garverex.kewe.view.draw.DrawingPlayer;
import com.garverex.kewe.view.draw.DrawingRepository;
import com.garverex.kewe.view.draw.ReplayButton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostDetailView extends LinearLayout {

    /**
     * API client named "new"; used for delete, report, like, unlike and the Pro/public privacy
     * calls.
     */
    @Inject
    @Named("new")
    ApiService mApi;

    /**
     * Receives PostDeletedEvent and PostPrivacyChangedEvent, each posted only after the server
     * call succeeds.
     */
    @Inject
    Bus mEventBus;

    @Inject
    AuthHelper mAuthHelper;

    /**
     * Supplies parsed Drawing objects; updateViews fetches from it on the IO scheduler.
     */
    @Inject
    DrawingRepository mDrawingRepository;

    @Inject
    SharingHelper mSharingHelper;

    @BindView(R.id.post_description)
    TextView description;

    /**
     * Large text for note posts; for hidden notes it is also drawn into a bitmap that is then
     * blurred.
     */
    @BindView(R.id.post_text)
    AutoResizeTextView text;

    /**
     * Shows the post image, the still image behind a drawing, or a hidden note's blurred bitmap,
     * and receives the tap and double-tap gestures.
     */
    @BindView(R.id.post_image)
    ImageView image;

    @BindView(R.id.post_drawing)
    CanvasView drawing;

    @BindView(R.id.post_link)
    PostLinkView link;

    @BindView(R.id.post_image_progress)
    ProgressView progress;

    /**
     * Overlay heart animated by playLikeAnimation; updateViews cancels its animation and hides it.
     */
    @BindView(R.id.post_like_large)
    ImageView likeLarge;

    @BindView(R.id.post_likes)
    TextView likes;

    @BindView(R.id.post_comments)
    TextView comments;

    @BindView(R.id.post_rekes)
    TextView rekes;

    /**
     * Public so hosts can reach the action row; initViews gives it negative side margins.
     */
    @BindView(R.id.post_actions)
    public ViewGroup actions;

    @BindView(R.id.post_like)
    ImageView like;

    @BindView(R.id.post_comment)
    ImageView comment;

    @BindView(R.id.post_share)
    ImageView share;

    @BindView(R.id.post_more)
    ImageView more;

    /**
     * Shown when the image load fails; a click hides it and reruns updateViews for the current
     * post.
     */
    @BindView(R.id.retry)
    ImageView retry;

    /**
     * Created in init only when mHeaderVisible is true, otherwise it stays null.
     */
    PostHeaderView header;

    @BindView(R.id.replay)
    ReplayButton replay;

    /**
     * Set when playback starts so resume does not autoplay again; cleared by setPost,
     * replayDrawing, and stopDrawing when it interrupts a playing drawing.
     */
    private boolean mDrawingPlayed;
    /**
     * Set when playback is requested before the drawing has loaded; the drawing subscription
     * clears it and starts playback.
     */
    private boolean mDrawingPlayPending;
    /**
     * Defaults to true; only the two-argument constructor can set it to false before init decides
     * whether the header is created.
     */
    private boolean mHeaderVisible = true;

    private Post mPost;
    private DrawingPlayer mDrawingPlayer;
    /**
     * The in-flight drawing fetch; it is unsubscribed before each new fetch so a drawing for an
     * earlier post is not delivered to the player.
     */
    private Subscription mDrawingSubscription;

    /**
     * Host callbacks; the edit, privacy and delete listeners are checked for null before use.
     */
    private OnPostEditListener mOnPostEditListener;
    private OnPostPrivacyChangedListener mOnPostPrivacyChangedListener;
    private OnPostDeleteListener mOnPostDeleteListener;
    private OnPostShareListener mOnPostShareListener;
    private OnSubscriptionRequiredListener mOnSubscriptionRequiredListener;

    /**
     * Layout-inflation constructor; the header is always created because mHeaderVisible keeps its
     * default of true.
     */
    public PostDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostDetailView(Context context, boolean headerVisible) {
        super(context);
        // Must be assigned before init, because init reads it to decide whether to add the header.
        mHeaderVisible =  headerVisible;
        init();
    }

    public PostDetailView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates and binds first because each later step touches bound views. Dependency injection
     * also has to finish before setPost, since updateViews uses the repository and the auth
     * helper. The player is created last, and its completion listener shows the replay button.
     */
    private void init() {
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_post_detail, this, true);
        ButterKnife.bind(this);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Square side is the shorter screen dimension; on a 1080x1920 portrait screen both the
        // image and the canvas become 1080 px tall.
        final int imageSize = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

        image.getLayoutParams().height = imageSize;
        drawing.getLayoutParams().height = imageSize;

        ((KeweApplication) getContext().getApplicationContext()).getComponent().inject(this);

        if (mHeaderVisible) {
            header = new PostHeaderView(getContext());
            // Index 0 places the header above the inflated content.
            addView(header, 0);
        }

        initViews();

        mDrawingPlayer = new DrawingPlayer(drawing);
        mDrawingPlayer.setDrawingAnimationListener(new DrawingPlayer.DrawingAnimationListener() {
            @Override
            public void onComplete() {
                replay.show();
            }
        });
    }

    /** Stops the drawing playback and clears the link preview. */
    public void pause() {
        // stopDrawing clears the played flag only when it interrupts playback, so a drawing
        // stopped halfway autoplays again on resume, while a finished drawing does not.
        stopDrawing();

        link.clear();
    }

    /** Starts the drawing playback if it hasn't been played yet. */
    public void resume() {
        // Passes through playDrawing's guards, so it does nothing for non-drawing posts or
        // drawings that already played.
        playDrawing();
    }

    public void setPost(Post post) {
        mPost = post;
        // Resetting both flags lets the new post's drawing autoplay and drops any pending request
        // left from the previous post.
        mDrawingPlayed = false;
        mDrawingPlayPending = false;
        updateViews(post);
    }

    public void setOnPostEditListener(OnPostEditListener l) {
        mOnPostEditListener = l;
    }

    public void setOnPostPrivacyChangedListener(OnPostPrivacyChangedListener l) {
        mOnPostPrivacyChangedListener = l;
    }

    public void setOnPostDeleteListener(OnPostDeleteListener l) {
        mOnPostDeleteListener = l;
    }

    public void setOnPostShareListener(OnPostShareListener l) {
        mOnPostShareListener = l;
    }

    public void setOnSubscriptionRequiredListener(OnSubscriptionRequiredListener l) {
        mOnSubscriptionRequiredListener = l;
    }

    public void setOnUserClickListener(PostHeaderView.OnUserClickListener l) {
        // Forwards to the header created in init.
        header.setOnUserClickListener(l);
    }

    public void setHeaderVisible(boolean visible) {
        mHeaderVisible = visible;
        // Only toggles visibility; when it is false, updateViews also skips header.setPost.
        header.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWebChromeClient(WebChromeClient client) {
        link.setWebChromeClient(client);
    }

    public void playDrawing() {
        // Skip posts that aren't drawings and drawings that are playing or were already played.
        if (!mPost.isDrawing() || mDrawingPlayer == null || mDrawingPlayer.isPlaying() || mDrawingPlayed) {
            return;
        }

        // Mark the drawing as played so we won't autoplay it next time.
        mDrawingPlayed = true;

        // The player's drawing is null until the repository subscription delivers it. Calling
        // resume right after setPost usually lands here, so the pending flag makes the
        // subscription start playback on arrival.
        if (mDrawingPlayer.getDrawing() != null) {
            playDrawingInternal();
        } else {
            mDrawingPlayPending = true;
        }
    }

    public void stopDrawing() {
        // Does nothing when the player is idle, so the played flag of a finished drawing survives.
        if (mDrawingPlayer.isPlaying()) {
            mDrawingPlayed = false;
            mDrawingPlayer.stop();
        }
    }

    private void playDrawingInternal() {
        // Both views are made visible with the canvas fully transparent, so the crossfade starts
        // from the still image.
        replay.hide();

        image.setVisibility(View.VISIBLE);
        drawing.setVisibility(View.VISIBLE);
        drawing.setAlpha(0);

        // Posting defers the fade and playback to a later turn of the main thread's queue instead
        // of running them inside this call.
        drawing.post(new Runnable() {
            @Override
            public void run() {
                // 300 ms crossfade: the canvas fades in while the still image fades to alpha 0.
                // updateViews later restores the image's alpha.
                drawing.animate().setDuration(300).alpha(1).setInterpolator(new DecelerateInterpolator());
                image.animate().setDuration(300).alpha(0).setInterpolator(new DecelerateInterpolator());

                mDrawingPlayer.play();
            }
        });
    }

    private void initViews() {
        // Both text views need this movement method so the clickable spans built by linkifyText
        // respond to taps.
        description.setMovementMethod(new LinkTouchMovementMethod());
        text.setMovementMethod(new LinkTouchMovementMethod());

        initLikeGesture();

        // Integer math gives a negative margin; on a 1080 px wide screen -1080/4/2 is -135, and
        // with a 16 px dimension the margin is -119 on each side.
        int actionsPadding = -getResources().getDisplayMetrics().widthPixels / 4 / 2
                + getResources().getDimensionPixelSize(R.dimen.post_buttons_horizontal_margin);

        LayoutParams lp = (LayoutParams) actions.getLayoutParams();
        lp.leftMargin = actionsPadding;
        lp.rightMargin = actionsPadding;

        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replayDrawing();
            }
        });

        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.setVisibility(View.GONE);
                // A full rebuild restarts the image load and the drawing fetch for the same post.
                updateViews(mPost);
            }
        });
    }

    /**
     * Clears the played flag and the canvas so playDrawing's guard passes and drawing restarts
     * from empty; if the drawing has not loaded yet, the request becomes pending.
     */
    private void replayDrawing() {
        mDrawingPlayed = false;
        mDrawingPlayer.clear();

        playDrawing();
    }

    /**
     * Rebuilds every child from the post in a fixed order: header, image, description, note,
     * drawing state, link, like overlay, then the counts and buttons. It runs on setPost and on
     * retry, so each branch resets what an earlier post may have left.
     */
    private void updateViews(Post post) {
        if (mHeaderVisible) {
            header.setPost(post);
        }

        // Drawing posts load imageUrl too, and it stays as the still image until playback fades it
        // out.
        if (post.isImage() || post.isDrawing()) {
            progress.setVisibility(View.VISIBLE);

            // Capped at 1024: a 1440 px wide screen requests 1024x1024, and a 720 px screen
            // requests 720x720.
            final int imageSize = Math.min(getResources().getDisplayMetrics().widthPixels, 1024);
            DrawableRequestBuilder<String> loader = Glide.with(getContext()).load(post.imageUrl).override(imageSize, imageSize);

            if (post.isHidden()) {
                loader.transform(new GlideBlurTransform(getContext()));
            }

            // Both callbacks return false so Glide still sets the drawable on the target; they
            // only toggle progress and retry.
            loader.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    retry.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                        isFromMemoryCache, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                    return false;
                }
            })

                    .dontAnimate()
                    .into(image);

            // playDrawingInternal fades the image to alpha 0, so the alpha is restored here for
            // the newly shown post.
            image.setVisibility(View.VISIBLE);
            image.setAlpha(1f);
        } else {
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }

        // Notes show their text in the large note view instead of the description.
        if (!TextUtils.isEmpty(post.text) && !post.isNote()) {
            String text = post.getUnescapedText();
            // Mentions and hashtags are always clickable; web addresses become links only when the
            // author is verified or a Pro member.
            CharSequence charSequence = linkifyText(getContext(), text, post.user.isVerified() || post.user.isProMember);

            description.setText(charSequence);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        if (post.isNote()) {
            text.setVisibility(View.VISIBLE);
            // The single-argument setTextSize uses scaled pixels; the view is then forced square
            // at the screen width.
            text.setTextSize(28);
            String noteText = post.getUnescapedText();
            CharSequence charSequence = linkifyText(getContext(), noteText, post.user.isVerified() || post.user.isProMember);
            this.text.setText(charSequence);
            this.text.requestLayout();
            ViewGroup.LayoutParams params = this.text.getLayoutParams();
            int size = getContext().getResources().getDisplayMetrics().widthPixels;
            params.height = size;
            if (post.isHidden()) {
                // Render the note into a bitmap and show a blurred copy of it instead of the text.
                Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                // Measuring and laying out at exactly size by size lets draw render the note at
                // its final dimensions, even before the view has had a real layout pass.
                text.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
                text.layout(0, 0, size, size);

                Canvas c = new Canvas(b);
                text.draw(c);
                Bitmap blurryBitmap = new GlideBlurTransform(getContext()).transform(b, size, size, 5);
                image.setImageBitmap(blurryBitmap);
                image.setVisibility(View.VISIBLE);
                // The text view is hidden and the image view shows the blurred bitmap instead,
                // even though the earlier branch hid the image for non-image posts.
                text.setVisibility(GONE);
            }
        } else {
            text.setVisibility(GONE);
        }

        if (mDrawingPlayer != null) {
            // Stopping and dropping the old drawing keeps the previous post's strokes from
            // playing, and it routes any playDrawing call to the pending path until the new fetch
            // delivers.
            mDrawingPlayer.stop();
            mDrawingPlayer.setDrawing(null);
        }

        replay.setVisibility(View.GONE);
        drawing.setVisibility(View.GONE);

        if (mDrawingSubscription != null) {
            mDrawingSubscription.unsubscribe();
        }
        // Hidden drawings are never fetched, so only their blurred still image is shown.
        if (post.isDrawing() && !post.isHidden()) {
            mDrawingSubscription = mDrawingRepository.getDrawing(post.getDrawingUrl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Drawing>() {
                        @Override
                        public void call(Drawing drawing) {
                            // Runs on the main thread because of observeOn, so it can touch the
                            // player and views directly.
                            mDrawingPlayer.setDrawing(drawing);

                            if (mDrawingPlayPending) {
                                mDrawingPlayPending = false;
                                playDrawingInternal();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the player keeps a null drawing and any pending request
                            // stays set.
                            throwable.printStackTrace();
                        }
                    });
        }

        // mPost is the same object as post here, because setPost assigns it first and retry passes
        // mPost itself.
        if (mPost.isLink()) {
            link.setAccessToken(mAuthHelper.getEncryptedAccessToken());
            link.setLink(mPost.embedShare, post.isHidden());
            link.setVisibility(View.VISIBLE);
        } else {
            link.setVisibility(View.GONE);
        }

        // Cancels a like animation still running from the previous post so the overlay starts
        // hidden.
        likeLarge.animate().cancel();
        likeLarge.setVisibility(View.GONE);

        initMetaItems(post);
    }

    /**
     * Static so it can build spans without a view instance. @ mentions open a profile by username
     * with a null id, and # tags open the tag screen. Linkify only adds web links for verified
     * authors, and stripUnderlines then replaces every URLSpan with a colored touchable span.
     */
    public static CharSequence linkifyText(Context context, String text, boolean verified) {
        SpannableString spannable = new SpannableString(text);
        LinkTouchMovementMethod.setSpans(context, spannable, '@', new LinkTouchMovementMethod.OnSpanClickListener() {
            @Override
            public void onClick(String mentionName) {
                startUserProfileActivity(context, null, mentionName);
            }
        });

        LinkTouchMovementMethod.setSpans(context, spannable, '#', new LinkTouchMovementMethod.OnSpanClickListener() {
            @Override
            public void onClick(String tag) {
                startTagSearchActivity(context, tag);
            }
        });

        if (verified) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }

        stripUnderlines(context, spannable);
        return spannable;

    }

    private static void stripUnderlines(final Context context, Spannable text) {
        // Only URLSpans are replaced; the mention and tag spans set above are left untouched.
        final URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            final int start = text.getSpanStart(span);
            final int end = text.getSpanEnd(span);
            // The url is the visible text the span covers, and that text is what the in-app
            // browser opens.
            final String url = text.subSequence(start, end).toString();
            text.removeSpan(span);
            // Accent and primary colors are handed to TouchableSpan for its two color states; a
            // span flag of 0 is passed as given.
            int accentColor = context.getResources().getColor(R.color.accent);
            int primaryColor = context.getResources().getColor(R.color.primary);
            LinkTouchMovementMethod.TouchableSpan touchableSpan = new LinkTouchMovementMethod.TouchableSpan(accentColor, primaryColor) {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, MinimalBrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", Utils.removeUrlPrefix(url));
                    context.startActivity(intent);
                }
            };
            text.setSpan(touchableSpan, start, end, 0);
        }
    }

    private void initMetaItems(Post original) {
        // For a reke that carries its original, every action and count targets the original post.
        // Hidden checks still read mPost, the displayed post, while each callback receives the
        // resolved target.
        final Post post = original.isReke && original.originalActivity != null ? original.originalActivity : original;

        // Counts come one level deeper when the resolved post has its own originalActivity,
        // otherwise from the post itself.
        final int likesCount = post.originalActivity != null ? post.originalActivity.likesCount : post.likesCount;
        final int commentsCount = post.originalActivity != null ? post.originalActivity.commentsCount : post.commentsCount;
        final int rekesCount = post.originalActivity != null ? post.originalActivity.rekeCount : post.rekeCount;

        likes.setText(Html.fromHtml(getContext().getString(R.string.x_likes, likesCount)));
        comments.setText(Html.fromHtml(getContext().getString(R.string.x_comments, commentsCount)));
        rekes.setText(Html.fromHtml(getContext().getString(R.string.x_rekes, rekesCount)));

        likes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                startLikesActivity(post);
            }
        });

        comments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                startCommentsActivity(post);
            }
        });

        rekes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                startRekesActivity(post);
            }
        });

        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                // Decides from userLiked at click time. handleLike sets it to true at once, but
                // handleUnlike sets it to false only after the server confirms.
                if (!post.userLiked) {
                    handleLike(post);
                    v.setSelected(true);
                } else {
                    handleUnlike(post);
                    v.setSelected(false);
                }
            }
        });

        // Restores the button state for the newly bound post, since the click handler only flips
        // it on tap.
        like.setSelected(post.userLiked);

        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                startCommentsActivity(post);
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                showSharePopup();
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(post);
                    return;
                }

                showMorePopup();
            }
        });
    }

    private void showSharePopup() {
        final List<String> sharingOptions = new ArrayList<>();

        // Own posts cannot be reked, so that option is left out of the list.
        final boolean isMyPost = mAuthHelper.getUserData("user_id").equals(mPost.userId);

        if (!isMyPost) {
            sharingOptions.add(getResources().getString(R.string.reke));
        }

        sharingOptions.add(getResources().getString(R.string.share_on_facebook));
        sharingOptions.add(getResources().getString(R.string.share_on_twitter));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(sharingOptions.toArray(new String[sharingOptions.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For another user's post the list is reke, Facebook, Twitter, and which-1
                        // maps them to -1, 0, 1; for one's own post the list is Facebook, Twitter
                        // and maps directly. Tapping Twitter on another user's post gives which 2,
                        // and 2-1 is 1.
                        switch (isMyPost ? which : which - 1) {
                            case -1: {
                                startRekeActivity(mPost);
                                break;
                            }

                            case 0: {
                                // The stored value is a string; Boolean.valueOf is true only for
                                // "true", ignoring case. Page accounts get a token built from the
                                // stored Facebook id and token and share in the background; all
                                // others are handled by the host.
                                final boolean isPage = Boolean.valueOf(mAuthHelper.getUserData("fb_page"));

                                if (isPage) {
                                    final String id = mAuthHelper.getUserData("fb_id");
                                    final String appId = getResources().getString(R.string.fb_app_id);
                                    final AccessToken token  = new AccessToken(mAuthHelper.getUserData("fb_access_token"), appId,
                                            id, null, null, null, null, null, null);
                                    mSharingHelper.shareToFacebookInBackground(token, id, mPost.imageUrl, mPost.getSharingText());
                                } else {
                                    mOnPostShareListener.onFacebookShare(mPost);
                                }
                                break;
                            }

                            case 1: {
                                final String authToken = mAuthHelper.getUserData("tw_auth_token");

                                // A missing Twitter token only shows a toast.
                                if (authToken != null) {
                                    mSharingHelper.shareToTwitterInBackground(mPost.imageUrl, mPost.getSharingText());
                                } else {
                                    Toast.makeText(getContext(), R.string.twitter_not_connected, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                    }
                }
        );

        builder.show();
    }

    private void showMorePopup() {
        final List<DialogItemsAdapter.DialogItem> moreOptions = new ArrayList<>();
        final boolean isMyPost = mAuthHelper.getUserData("user_id").equals(mPost.userId);
        final boolean isProMember = mAuthHelper.getBooleanPreference("pro_member");

        // Own posts offer a privacy toggle for Pro members only, then edit and delete; other
        // users' posts offer only report.
        if (isMyPost) {
            if (isProMember) {
                if (mPost.isKeweProPost) {
                    moreOptions.add(new DialogItemsAdapter.DialogItem(R.string.make_public, false));
                } else {
                    moreOptions.add(new DialogItemsAdapter.DialogItem(R.string.make_pro, false));
                }
            }

            moreOptions.add(new DialogItemsAdapter.DialogItem(R.string.edit, false));
            moreOptions.add(new DialogItemsAdapter.DialogItem(R.string.delete, true));
        } else {
            moreOptions.add(new DialogItemsAdapter.DialogItem(R.string.report, false));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        DialogItemsAdapter adapter = new DialogItemsAdapter();
        adapter.setItems(moreOptions);

        builder.setAdapter(adapter, (dialog, which) -> {
            // Dispatch uses the item's title resource rather than its position, so the list's
            // variable length and order do not matter.
            switch(moreOptions.get(which).title) {
                case R.string.delete: {
                    showDeletePostAlert();
                    break;
                }

                case R.string.edit: {
                    editPost();
                    break;
                }

                case R.string.report: {
                    showReportPostAlert();
                    break;
                }

                case R.string.make_public: {
                    makePostPublic();
                    break;
                }

                case R.string.make_pro: {
                    makePostPro();
                    break;
                }
            }
        });

        builder.show();
    }

    private void showDeletePostAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.delete_post_title);
        builder.setMessage(R.string.delete_post_message);
        builder.setNegativeButton(R.string.delete_post_no, null);
        // Deletion only runs after the user confirms.
        builder.setPositiveButton(R.string.delete_post_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost();
            }
        });
        builder.show();
    }

    private void showReportPostAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.report_post_title);
        builder.setMessage(R.string.report_post_message);
        builder.setNegativeButton(R.string.report_post_no, null);
        builder.setPositiveButton(R.string.report_post_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportPost();
            }
        });
        builder.show();
    }

    private void deletePost() {
        // Sends an empty JSON body. On success it shows a toast, then calls the host listener,
        // then posts the deleted event.
        mApi.deletePost(mPost.activityId, new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                Toast.makeText(PostDetailView.this.getContext(), "The post has been deleted", Toast.LENGTH_SHORT).show();

                if (mOnPostDeleteListener != null) {
                    mOnPostDeleteListener.onPostDelete();
                }

                mEventBus.post(new PostDeletedEvent(mPost));
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(PostDetailView.this.getContext(), "An error occured while deleting the post", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reportPost() {
        // Reporting only shows a toast either way; the post and the views are unchanged.
        mApi.reportPost(mPost.activityId, new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                Toast.makeText(PostDetailView.this.getContext(), "The post has been reported", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(PostDetailView.this.getContext(), "An error occured while reporting the post", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void makePostPro() {
        // The flag on mPost is updated only after the server confirms. The menu is rebuilt on each
        // open, so the next open offers make public.
        mApi.makePostPro(mPost.activityId, new Object())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mPost.isKeweProPost = true;
                        Toast.makeText(getContext(), "The post has been made Pro", Toast.LENGTH_SHORT).show();
                        mEventBus.post(new PostPrivacyChangedEvent(mPost));

                        if (mOnPostPrivacyChangedListener != null) {
                            mOnPostPrivacyChangedListener.onPostPrivacyChanged(mPost);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Utils.showErrorToast(getContext(), throwable);
                    }
                });
    }

    private void makePostPublic() {
        // Mirror of makePostPro: the flag is cleared on success, then the event and the listener
        // follow.
        mApi.makePostPublic(mPost.activityId, new Object())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mPost.isKeweProPost = false;
                        Toast.makeText(getContext(), "The post has been made Public", Toast.LENGTH_SHORT).show();
                        mEventBus.post(new PostPrivacyChangedEvent(mPost));

                        if (mOnPostPrivacyChangedListener != null) {
                            mOnPostPrivacyChangedListener.onPostPrivacyChanged(mPost);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Utils.showErrorToast(getContext(), throwable);
                    }
                });
    }

    private void editPost() {
        // Editing is left to the host; nothing happens without a listener.
        if (mOnPostEditListener != null) {
            mOnPostEditListener.onPostEdit(mPost);
        }
    }

    /**
     * Empty implementations so a subclass overrides only the callbacks it needs.
     */
    private abstract class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * One detector is shared by the image, note text and canvas, so a double tap likes from any of
     * them. A confirmed single tap stops a playing drawing and shows the still image, or else
     * replays it. For non-drawing posts, playDrawing's guard makes replayDrawing stop after
     * clearing the canvas.
     */
    private void initLikeGesture() {
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                //we must request the init(ACTION_DOWN) event
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Hidden posts turn every gesture into a subscription request instead of acting.
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(mPost);
                    return true;
                }

                // Double tap always likes, never unlikes, and it targets the reke's original when
                // present, matching initMetaItems.
                handleLike(mPost.isReke && mPost.originalActivity != null ? mPost.originalActivity : mPost);

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPost.isHidden()) {
                    mOnSubscriptionRequiredListener.onSubscriptionRequired(mPost);
                    return true;
                }

                // Stopping mid-playback leaves the played flag set, so resume will not restart the
                // drawing.
                if (mDrawingPlayer.isPlaying()) {
                    replay.show();
                    image.setVisibility(View.VISIBLE);
                    image.setAlpha(1f);
                    drawing.setVisibility(View.GONE);

                    mDrawingPlayer.stop();
                } else {
                    replayDrawing();
                }

                return true;
            }
        });

        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Consuming every event keeps the image and canvas touches in this detector.
                return true;
            }
        });

        text.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                // Returning false lets the text view handle the same events too, so link and tag
                // spans stay tappable.
                return false;
            }
        });

        drawing.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Refreshes the button state and the likes count from the given post's own fields.
     */
    private void updateLikeView(Post post) {
        like.setSelected(post.userLiked);
        likes.setText(Html.fromHtml(getContext().getString(R.string.x_likes, post.likesCount)));
    }

    /**
     * Optimistic like: the button turns selected at once, the count changes only when the server
     * returns likeCount, and on failure the previous liked state is restored. Link posts skip the
     * heart animation.
     */
    private void handleLike(final Post post) {
        if (!post.isLink()) {
            playLikeAnimation();
        }

        final boolean wasLiked = post.userLiked;
        post.userLiked = true;
        updateLikeView(post);

        mApi.like(post.getActionActivityId(), new JSONObject(), new Callback<LikeResponse>() {
            @Override
            public void success(LikeResponse likeResponse, Response response) {
                post.likesCount = likeResponse.likeCount;
                post.userLiked = true;
                updateLikeView(post);
            }

            @Override
            public void failure(RetrofitError error) {
                post.userLiked = wasLiked;
                updateLikeView(post);
                Toast.makeText(PostDetailView.this.getContext(), "An unknown error occured", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleUnlike(final Post post) {
        // Not optimistic: the caller has already deselected the button, and userLiked and the
        // count change only on success.
        mApi.unlike(post.getActionActivityId(), new JSONObject(), new Callback<LikeResponse>() {
            @Override
            public void success(LikeResponse likeResponse, Response response) {
                post.likesCount = likeResponse.likeCount;
                post.userLiked = false;
                updateLikeView(post);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(PostDetailView.this.getContext(), "An unknown error occured", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCommentsActivity(Post post) {
        Intent intent = new Intent(getContext(), CommentsActivity.class);
        // The id comes from getActionActivityId, the same id the like and unlike calls use.
        intent.putExtra("activity_id", post.getActionActivityId());
        intent.putExtra("post", post);
        getContext().startActivity(intent);
    }

    private void startLikesActivity(Post post) {
        Intent intent = new Intent(getContext(), LikesActivity.class);
        intent.putExtra("activity_id", post.getActionActivityId());
        getContext().startActivity(intent);
    }

    private void startRekesActivity(Post post) {
        Intent intent = new Intent(getContext(), RekesActivity.class);
        intent.putExtra("activity_id", post.getActionActivityId());
        getContext().startActivity(intent);
    }

    /**
     * Callers from mention spans pass a null id and only the username.
     */
    private static void startUserProfileActivity(Context context, String id, String name) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("username", name);
        context.startActivity(intent);
    }

    /**
     * Opens the compose screen in reke mode, prefilled with the post's image, reke text and id,
     * and passes the post itself as the original.
     */
    private void startRekeActivity(Post post) {
        Intent intent = new Intent(getContext(), ComposeActivity.class);
        intent.putExtra("reke", true);
        intent.putExtra("image_url", post.imageUrl);
        intent.putExtra("text", post.getRekeText());
        intent.putExtra("activity_id", post.getActionActivityId());
        intent.putExtra("original_post", post);
        getContext().startActivity(intent);
    }

    private void startEditActivity(Post post) {
        Intent intent = new Intent(getContext(), EditPostActivity.class);
        intent.putExtra("post", post);
        getContext().startActivity(intent);
    }

    /**
     * Two phases: fade in while scaling from 0.5 to 1 over 300 ms, then after a 150 ms delay fade
     * out while growing to 1.3 over 300 ms, about 750 ms in all. The second animate() call
     * replaces the first listener, and its end hides the overlay.
     */
    private void playLikeAnimation() {
        likeLarge.setVisibility(View.VISIBLE);

        float startScale = 0.5f;
        float endScale = 1.3f;

        likeLarge.setAlpha(0f);
        likeLarge.setScaleX(startScale);
        likeLarge.setScaleY(startScale);

        likeLarge.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        likeLarge.animate()
                                .alpha(0f)
                                .scaleX(endScale)
                                .scaleY(endScale)
                                .setStartDelay(150)
                                .setDuration(300)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        likeLarge.setVisibility(View.GONE);
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    private static void startTagSearchActivity(Context context, String tag) {
        Intent i = new Intent(context, TagActivity.class);
        i.putExtra("tag", tag);
        // The tag screen is asked to skip its cache.
        i.putExtra("skip_cache", true);
        context.startActivity(i);
    }

    public interface OnPostEditListener {
        public void onPostEdit(Post post);
    }

    /**
     * Called after a Pro or public change succeeds, with the updated post.
     */
    public interface OnPostPrivacyChangedListener {
        public void onPostPrivacyChanged(Post post);
    }

    public interface OnPostDeleteListener {
        /**
         * Called after a successful delete, before the deleted event is posted.
         */
        public void onPostDelete();
    }

    public interface OnPostShareListener {
        public void onFacebookShare(Post post);
    }

    /**
     * Called for any action attempted on a hidden post, with the post that action targets.
     */
    public interface OnSubscriptionRequiredListener {
        void onSubscriptionRequired(Post post);
    }
}
