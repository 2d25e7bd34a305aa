/*
 * Feeds a RecyclerView with a mixed list of Item objects: posts, several kinds of dismissible
 * prompts and a stories row. getItemViewType maps each item's class to a VIEW_TYPE constant.
 * onCreateViewHolder builds the matching custom view and hands it the listeners and settings held
 * at that moment, and onBindViewHolder casts the item and the view by the same type and pushes the
 * item's data in. Post views are paused when detached or recycled and resumed when attached again.
 * While a story is expanded, the adapter reports a single item.
 */
package com.garverex.kewe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.ConnectPromptItem;
import com.garverex.kewe.data.item.GdprPromptItem;
import com.garverex.kewe.data.item.GetMorePromptItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.PostItem;
import com.garverex.kewe.data.item.ProPromptItem;
import com.garverex.kewe.data.item.PromptItem;
import com.garverex.kewe.data.item.RatingPromptItem;
import com.garverex.kewe.data.item.StoriesItem;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;
import com.garverex.kewe.view.prompt.ConnectPromptView;
import com.garverex.kewe.view.prompt.GdprPromptView;
import com.garverex.kewe.view.prompt.GetMorePromptView;
import com.garverex.kewe.view.prompt.ProPromptView;
import com.garverex.kewe.view.prompt.RatingPromptView;
import com.garverex.kewe.view.story.FeedStoriesView;

import java.util.ArrayList;
import java.util.List;

public class PostsFeedRecyclerAdapter extends RecyclerView.Adapter<PostsFeedRecyclerAdapter.ViewHolder> {

  /**
   * getItemViewType chooses among these constants by item class, and both switch statements below
   * dispatch on the same values.
   */
  public static final int VIEW_TYPE_CONTENT = 0;
  public static final int VIEW_TYPE_HEADER = 1;
  public static final int VIEW_TYPE_RATING_PROMPT = 2;
  public static final int VIEW_TYPE_GET_MORE_PROMPT = 3;
  public static final int VIEW_TYPE_RECOMMENDED_PROMPT = 4;
  public static final int VIEW_TYPE_CONNECT_PROMPT = 5;
  public static final int VIEW_TYPE_PRO_PROMPT = 6;
  public static final int VIEW_TYPE_STORIES = 7;
  public static final int VIEW_TYPE_GDPR_PROMPT = 8;

  /**
   * The list is held by reference, so callers that change it must notify the adapter themselves.
   */
  List<Item> mItems;
  /**
   * This flag is applied to post views only when they are created, so changing it later leaves
   * existing views as they are.
   */
  private boolean mHeaderVisible;
  private boolean mStoryExpanded;
  /**
   * Both lists are handed to every stories view on bind, so replacing them takes effect on the
   * next bind.
   */
  private List<User> mSelectedStories = new ArrayList<>();
  private List<User> mAnimatedStories = new ArrayList<>();
  private WebChromeClient mWebChromeClient;

  /**
   * Listeners are read in onCreateViewHolder, so they must be set before the first views are
   * built. A later change reaches only views created afterwards.
   */
  RatingPromptView.OnActionListener mRatingPromptListener;
  GetMorePromptView.OnActionListener mGetMorePromptListener;
  ProPromptView.OnActionListener mProPromptListener;
  ConnectPromptView.OnActionListener mConnectPromptListener;
  GdprPromptView.OnActionListener mGdprPromptListener;
  PostDetailView.OnPostEditListener mOnPostEditListener;
  PostDetailView.OnPostDeleteListener mOnPostDeleteListener;
  PostDetailView.OnPostShareListener mOnPostShareListener;
  PostDetailView.OnSubscriptionRequiredListener mOnSubscriptionRequiredListener;
  PostHeaderView.OnUserClickListener mOnUserClickListener;
  FeedStoriesView.OnActionListener mStoriesListener;

  public PostsFeedRecyclerAdapter(List<Item> items) {
    mItems = items;
  }

  public void setHeaderVisible(boolean visible) {
    mHeaderVisible = visible;
  }

  /**
   * The adapter must be notified after this changes, because it alters getItemCount.
   */
  public void setStoryExpanded(boolean storyExpanded) {
    mStoryExpanded = storyExpanded;
  }

  public boolean isStoryExpanded() {
    return mStoryExpanded;
  }

  public Item getItem(int position) {
    // Reads straight from mItems, regardless of mStoryExpanded.
    return mItems.get(position);
  }

  public void setSelectedStories(List<User> selectedStories) {
    mSelectedStories = selectedStories;
  }

  public void setAnimatedStories(List<User> animatedStories) {
    mAnimatedStories = animatedStories;
  }

  public void setWebChromeClient(WebChromeClient webChromeClient) {
    mWebChromeClient = webChromeClient;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // itemView stays null for a view type with no case, such as -1 from getItemViewType, and
    // RecyclerView.ViewHolder rejects a null item view.
    View itemView = null;
    switch (viewType) {
      case VIEW_TYPE_CONTENT: {
        // Each post view gets the current header flag, listeners and WebChromeClient once, here.
        // onBindViewHolder only swaps the post.
        PostDetailView postView = new PostDetailView(parent.getContext());
        postView.setHeaderVisible(mHeaderVisible);
        postView.setOnPostEditListener(mOnPostEditListener);
        postView.setOnPostDeleteListener(mOnPostDeleteListener);
        postView.setOnSubscriptionRequiredListener(mOnSubscriptionRequiredListener);
        postView.setOnUserClickListener(mOnUserClickListener);
        postView.setOnPostShareListener(mOnPostShareListener);
        postView.setWebChromeClient(mWebChromeClient);
        itemView = postView;
        break;
      }
      case VIEW_TYPE_RATING_PROMPT: {
        RatingPromptView ratingPromptView = new RatingPromptView(parent.getContext());
        ratingPromptView.setOnActionListener(mRatingPromptListener);
        itemView = ratingPromptView;
        break;
      }
      case VIEW_TYPE_GET_MORE_PROMPT: {
        GetMorePromptView getMorePromptView = new GetMorePromptView(parent.getContext());
        getMorePromptView.setOnActionListener(mGetMorePromptListener);
        itemView = getMorePromptView;
        break;
      }
      case VIEW_TYPE_CONNECT_PROMPT: {
        ConnectPromptView promptView = new ConnectPromptView(parent.getContext());
        promptView.setOnActionListener(mConnectPromptListener);
        itemView = promptView;
        break;
      }
      case VIEW_TYPE_PRO_PROMPT: {
        ProPromptView promptView = new ProPromptView(parent.getContext());
        promptView.setOnActionListener(mProPromptListener);
        itemView = promptView;
        break;
      }
      case VIEW_TYPE_GDPR_PROMPT: {
        GdprPromptView promptView = new GdprPromptView(parent.getContext());
        promptView.setOnActionListener(mGdprPromptListener);
        itemView = promptView;
        break;
      }
      case VIEW_TYPE_STORIES: {
        FeedStoriesView storiesView = new FeedStoriesView(parent.getContext());
        storiesView.setOnActionListener(mStoriesListener);
        itemView = storiesView;
        break;
      }
    }
    ViewHolder holder = new ViewHolder(itemView);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // The casts below rely on getItemViewType having chosen the constant from the same item's
    // class, so the two methods must stay in step.
    switch (getItemViewType(position)) {
      case VIEW_TYPE_CONTENT: {
        PostItem item = (PostItem) getItem(position);
        ((PostDetailView)holder.itemView).setPost(item.post);
        break;
      }
      case VIEW_TYPE_RATING_PROMPT: {
        // Prompt views get only the dismissed flag from their item, so a recycled prompt view
        // takes on the new item's state.
        RatingPromptItem item = (RatingPromptItem) getItem(position);
        ((RatingPromptView) holder.itemView).setDismissed(item.dismissed);
        break;
      }
      case VIEW_TYPE_GET_MORE_PROMPT: {
        GetMorePromptItem item = (GetMorePromptItem) getItem(position);
        ((GetMorePromptView) holder.itemView).setDismissed(item.dismissed);
        break;
      }
      case VIEW_TYPE_CONNECT_PROMPT: {
        // Connect, pro and GDPR prompts are read through the PromptItem type, which needs only its
        // dismissed flag.
        PromptItem item = (PromptItem) getItem(position);
        ((ConnectPromptView) holder.itemView).setDismissed(item.dismissed);
        break;
      }
      case VIEW_TYPE_PRO_PROMPT: {
        PromptItem item = (PromptItem) getItem(position);
        ((ProPromptView) holder.itemView).setDismissed(item.dismissed);
        break;
      }
      case VIEW_TYPE_GDPR_PROMPT: {
        PromptItem item = (PromptItem) getItem(position);
        ((GdprPromptView) holder.itemView).setDismissed(item.dismissed);
        break;
      }
      case VIEW_TYPE_STORIES: {
        StoriesItem item = (StoriesItem) getItem(position);
        FeedStoriesView view = (FeedStoriesView) holder.itemView;
        // The users are set first, and the selected and animated lists are applied after them.
        view.setUsers(item.users);
        // Selection and animation state comes from adapter-wide lists, not from the item, so every
        // stories view shows the same selection.
        view.setSelectedUsers(mSelectedStories, mAnimatedStories);
        break;
      }
    }
  }

  /**
   * A recycled post view is paused before it is reused for another post.
   */
  @Override public void onViewRecycled(ViewHolder holder) {
    if (holder.itemView instanceof PostDetailView) {
      ((PostDetailView) holder.itemView).pause();
    }
  }

  /**
   * Detach and attach work as a pair: a post scrolled off screen is paused, and it is resumed in
   * onViewAttachedToWindow when it comes back.
   */
  @Override
  public void onViewDetachedFromWindow(ViewHolder holder) {
    if (holder.itemView instanceof PostDetailView) {
      ((PostDetailView) holder.itemView).pause();
    }
  }

  @Override public void onViewAttachedToWindow(ViewHolder holder) {
    if (holder.itemView instanceof PostDetailView) {
      ((PostDetailView) holder.itemView).resume();
    }
  }

  @Override
  public int getItemCount() {
    /* While a story is expanded, only a single item is shown */
    if (mStoryExpanded) {
      // With ten items and a story expanded, only position 0 is ever bound or asked for its type.
      return 1;
    }
    return mItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The checks run in order and the first match wins, so a class that matches two checks gets
    // the earlier type.
    Item item = getItem(position);
    if (item instanceof RatingPromptItem) {
      return VIEW_TYPE_RATING_PROMPT;
    }
    if (item instanceof PostItem) {
      return VIEW_TYPE_CONTENT;
    }
    if (item instanceof GetMorePromptItem) {
      return VIEW_TYPE_GET_MORE_PROMPT;
    }
    if (item instanceof ConnectPromptItem) {
      return VIEW_TYPE_CONNECT_PROMPT;
    }
    if (item instanceof ProPromptItem) {
      return VIEW_TYPE_PRO_PROMPT;
    }
    if (item instanceof GdprPromptItem) {
      return VIEW_TYPE_GDPR_PROMPT;
    }
    if (item instanceof StoriesItem) {
      return VIEW_TYPE_STORIES;
    }
    // Unrecognised item classes get -1, which onCreateViewHolder has no case for.
    return -1;
  }

  /**
   * Like the other listener setters below, this only affects views created after the call.
   */
  public void setOnPostEditListener(PostDetailView.OnPostEditListener listener) {
    mOnPostEditListener = listener;
  }

  public void setOnPostDeleteListener(PostDetailView.OnPostDeleteListener listener) {
    mOnPostDeleteListener = listener;
  }

  public void setOnPostShareListener(PostDetailView.OnPostShareListener listener) {
    mOnPostShareListener = listener;
  }

  public void setOnSubscriptionRequiredListener(PostDetailView.OnSubscriptionRequiredListener listener) {
    mOnSubscriptionRequiredListener = listener;
  }

  public void setOnUserClickListener(PostHeaderView.OnUserClickListener onUserClickListener) {
    mOnUserClickListener = onUserClickListener;
  }

  public void setRatingPromptListener(RatingPromptView.OnActionListener listener) {
    mRatingPromptListener = listener;
  }

  public void setGetMorePromptListener(GetMorePromptView.OnActionListener listener) {
    mGetMorePromptListener = listener;
  }

  public void setConnectPromptListener(ConnectPromptView.OnActionListener listener) {
    mConnectPromptListener = listener;
  }

  public void setProPromptListener(ProPromptView.OnActionListener listener) {
    mProPromptListener = listener;
  }

  public void setGdprPromptListener(GdprPromptView.OnActionListener listener) {
    mGdprPromptListener = listener;
  }

  public void setStoriesListener(FeedStoriesView.OnActionListener storiesListener) {
    mStoriesListener = storiesListener;
  }

  /**
   * A plain holder; all per-type state lives in the custom item view itself.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
