/*
 * Shows the signed-in user's stories as a strip of thumbnails above a pager of viewer lists, with
 * both kept on the same index. When the view is created, a full-screen image from the arguments
 * shrinks into the strip, and onStart then loads the stories on an io thread, resets both pagers
 * and moves them to the position argument. Dragging the viewers pager fake-drags the strip along,
 * and a tap on the strip either selects a thumbnail or closes the viewer. Closing grows the
 * overlay back to full screen and finishes the activity, passing back the current index, while
 * delete removes the story from the database, the server and the list.
 */
package com.garverex.kewe.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.otto.Bus;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.activity.StorySettingsActivity;
import com.garverex.kewe.adapter.StoryThumbnailsPagerAdapter;
import com.garverex.kewe.adapter.StoryViewsAdapter;
import com.garverex.kewe.adapter.StoryViewsPagerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.story.StoryDeleteEvent;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.StoryViewsPageTransformer;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.view.story.ViewPager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Back presses are routed through BackPressable so they run the same closing animation as the
 * close button.
 */
public class StoryViewsFragment extends BaseFragment implements BackPressable {

    /**
     * Index to open at; loadStories reads it in onNext and applies it to both pagers without
     * animation.
     */
    public static final String ARG_POSITION = "position";
    /**
     * Image shown full-screen in mOverlayImage on creation; it is what shrinks into the strip.
     */
    public static final String ARG_THUMBNAIL_URL = "thumbnail_url";

    @Inject
    StoryCacheHelper mStoryCacheHelper;
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    Bus mEventBus;
    @BindView(R.id.stories_pager)
    ViewPager mStoriesPager;
    @BindView(R.id.views_pager)
    android.support.v4.view.ViewPager mViewsPager;
    @BindView(R.id.views_count)
    TextView mViewsCount;
    @BindView(R.id.btn_share)
    ImageButton mShareButton;
    @BindView(R.id.overlay)
    ImageView mOverlayImage;
    @BindView(R.id.btn_close)
    View mCloseButton;
    @BindView(R.id.btn_save)
    View mSaveButton;
    @BindView(R.id.btn_delete)
    View mDeleteButton;
    @BindView(R.id.btn_settings)
    View mSettingsButton;
    @Inject AuthHelper mAuthHelper;
    private StoryThumbnailsPagerAdapter mStoriesAdapter;
    private StoryViewsPagerAdapter mUsersAdapter;
    /**
     * Backing list for both adapters; loadStories replaces the reference with the loaded list and
     * deleteStory removes items from it.
     */
    private List<Story> mStories = new ArrayList<>();
    private List<User> mUsers = new ArrayList<>();
    /**
     * Touch-down position, compared on ACTION_UP against mTouchSlope (10 px on each axis) to tell
     * a tap from a swipe.
     */
    private float mDownX;
    private float mDownY;
    private float mTouchSlope = 10f;
    /**
     * Set by every touch on the strip and cleared in its onPageSelected, so only a selection that
     * follows a touch runs handlePageSelected from there.
     */
    private boolean mStoriesPagerTouch;
    private ProgressDialog mProgressDialog;
    @Inject DatabaseHelper mDatabaseHelper;
    /**
     * Viewers-pager index captured when a drag starts; onPageScrolled measures the drag relative
     * to it.
     */
    private int mCurrentItem;
    /**
     * Page fraction already forwarded to fakeDragBy during the current drag, so each scroll event
     * forwards only the difference.
     */
    private float mScrollOffset;
    /**
     * True from the viewers pager's DRAGGING state until SETTLING or IDLE; onPageScrolled
     * fake-drags only while it is set.
     */
    boolean mScrolling;
    /**
     * Kept so onDestroyView can unsubscribe before the callbacks reach views that are gone.
     */
    private Subscription mLoadSubscription;
    private Subscription mSaveSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_views, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StorySettingsActivity.class);
                startActivity(intent);
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleUpOverlay();
            }
        });

        mStoriesAdapter = new StoryThumbnailsPagerAdapter(getContext());
        mStoriesAdapter.setStories(mStories);

        mStoriesPager.setOffscreenPageLimit(10);

        // Every event is passed to the pager so it still swipes, and the listener returns true to
        // consume it; the tap test runs on ACTION_UP.
        mStoriesPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("StoryViewsFragment", "onTouch " + event.getEdgeFlags());
                mStoriesPager.onTouchEvent(event);
                mStoriesPagerTouch = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch that barely moved counts as a tap on a thumbnail
                        if (Math.abs(event.getX() - mDownX) < mTouchSlope && Math.abs(event.getY()
                                - mDownY) < mTouchSlope) {

                            int position = getPagePosition(event.getX(), event.getY());
                            handlePageClick(position);
                        }
                        break;
                }
                return true;
            }
        });

        // A negative margin pulls neighbouring pages in so each takes item width plus spacing
        // instead of a whole screen. E.g. width 1080, item 300, spacing 20 gives -760, leaving 320
        // px per page.
        final int pageMargin = -getResources().getDisplayMetrics().widthPixels +
                getResources().getDimensionPixelSize(R.dimen.story_views_item_width) +
                getResources().getDimensionPixelSize(R.dimen.story_views_item_spacing);
        mStoriesPager.setPageMargin(pageMargin);
        mStoriesPager.setPageTransformer(false, new StoryViewsPageTransformer());

        // This value replaces the limit of 10 set above.
        mStoriesPager.setOffscreenPageLimit(5);

        mStoriesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mStoriesPagerTouch) {
                    handlePageSelected(position);
                    mStoriesPagerTouch = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mStoriesPager.setAdapter(mStoriesAdapter);

        mUsersAdapter = new StoryViewsPagerAdapter(getContext());
        mUsersAdapter.setOnItemClickListener(new StoryViewsAdapter.OnItemClickListener() {
            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }
        });
        mViewsPager.setAdapter(mUsersAdapter);

        // Scrolling the views pager drags the thumbnails pager along with it
        mViewsPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                int width = getResources().getDisplayMetrics().widthPixels;
                int storyWidth = getResources().getDimensionPixelSize(R.dimen.story_views_item_width);

                Log.d("StoryViewsFragment", "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);

                final int currentItem = mCurrentItem;

                // newOffset is how far, in pages, the viewers pager has moved from mCurrentItem.
                // E.g. current 3, dragging toward 4: position 3, offset 0.25 gives -0.25; with
                // mScrollOffset 0 the step is -0.25, and with item width 300 fakeDragBy(-75) moves
                // the strip a quarter of a thumbnail.
                if (mScrolling && positionOffset > 0) {
                    float newOffset = currentItem - position - positionOffset;
                    float dragOffset = newOffset - mScrollOffset;
                    mScrollOffset = newOffset;
                    float dragPixels = dragOffset * storyWidth;
                    Log.d("StoryViewsFragment", "fakeDrag " + newOffset + " " + dragOffset + " " +
                            "=> " +
                            "" + dragPixels);
                    mStoriesPager.fakeDragBy(dragPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag opens a fake drag on the strip and resets the offset baseline to the
                // current page.
                if (state == android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING) {
                    mStoriesPager.beginFakeDrag();
                    mScrollOffset = 0;
                    mCurrentItem = mViewsPager.getCurrentItem();
                    mScrolling = true;
                } else if (state == android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING) {
                    mStoriesPager.endFakeDrag();
                    mScrollOffset = 0;
                    mScrolling = false;
                    mCurrentItem = mViewsPager.getCurrentItem();
                    mStoriesPager.setCurrentItem(mCurrentItem);
                    Log.d("StoryViewsFragment", "idle " + mCurrentItem);
                } else if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
                    // IDLE can follow a drag without passing through SETTLING, so a fake drag that
                    // is still open is closed here.
                    if (mStoriesPager.isFakeDragging()) {
                        mStoriesPager.endFakeDrag();
                    }
                    mScrollOffset = 0;
                    mScrolling = false;
                    mCurrentItem = mViewsPager.getCurrentItem();
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means there is no current story to index.
                if (mStories.isEmpty()) {
                    return;
                }
                int position = mStoriesPager.getCurrentItem();
                Story story = mStories.get(position);
                shareStory(story);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStories.isEmpty()) {
                    return;
                }
                int position = mStoriesPager.getCurrentItem();
                Story story = mStories.get(position);
                saveStory(story);
            }
        });

        // getArguments() must be set before the view is created; the same holds in loadStories.
        String thumbnailUrl = getArguments().getString(ARG_THUMBNAIL_URL);
        Glide.with(getContext()).load(thumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .dontTransform()
                .into(mOverlayImage);

        // Posted so the shrink starts after the overlay has been attached and laid out.
        mOverlayImage.post(new Runnable() {
            @Override
            public void run() {
                scaleDownOverlay();
            }
        });
    }

    /**
     * Shrinks the overlay to 1.3 times the thumbnail size, moves it up, and hides it at the end.
     * E.g. screen 1080x1920, item 300x500, toolbar 168: scale 390/1080 ≈ 0.36 and translationY
     * -960 + 325 + 168 = -467.
     */
    private void scaleDownOverlay() {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int storyWidth = (int) (getResources().getDimensionPixelSize(R.dimen.story_views_item_width)*1.3f);
            int storyHeight = (int) (getResources().getDimensionPixelSize(R.dimen.story_views_item_height)*1.3f);
            int translationY = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

            float scale = (float) storyWidth/width;

            mOverlayImage.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .translationY(-height/2 + storyHeight/2 + translationY)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new SimpleAnimatorListener() {
                        @Override public void onAnimationEnd(Animator animation) {
                            mOverlayImage.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }


        /**
         * Reverses scaleDownOverlay: it loads the current story's thumbnail when there is one,
         * grows the overlay back to scale 1 at its layout position, and at the end finishes the
         * activity with the current index in the "position" extra.
         */
        private void scaleUpOverlay() {
            if (!mStories.isEmpty()) {
                Story story = mStories.get(mStoriesPager.getCurrentItem());
                Glide.with(getContext()).load(story.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .dontTransform()
                        .into(mOverlayImage);
            }

            mOverlayImage.setVisibility(View.VISIBLE);
            mOverlayImage.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new SimpleAnimatorListener() {
                        @Override public void onAnimationEnd(Animator animation) {
                            // Skips finishing if mStoriesPager has been cleared before the
                            // animation ends.
                            if (mStoriesPager == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("position", mStoriesPager.getCurrentItem());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, R.anim.fade_out);
                        }
                    })
                    .start();
        }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.delete_story);
        builder.setMessage(R.string.delete_story_confirm);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is read when the user confirms, not when the dialog opened.
                int position = mStoriesPager.getCurrentItem();
                deleteStory(position);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Overlay rows with this story's storyId are removed before the story row. A database error is
     * only printed and the story still leaves the list. The server delete runs on an io thread and
     * is not waited for.
     */
    private void deleteStory(int position) {
        Story story = mStories.get(position);
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
            DeleteBuilder<StoryOverlay, String> builder = storyOverlayDao.deleteBuilder();
            builder.where().eq("storyId", story.id);
            builder.delete();
            storyDao.delete(story);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Fire-and-forget: only a failure of the server delete is logged.
        mApi.deleteStory(story.id).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override public void onNext(Object o) {
            }
        });
        // Resetting the adapter rebuilds the strip's pages, and setCurrentItem(position) points at
        // the story that moved into the deleted one's index.
        mStories.remove(position);
        mStoriesAdapter.notifyDataSetChanged();
        mUsersAdapter.notifyDataSetChanged();
        mStoriesPager.setAdapter(mStoriesAdapter);
        mStoriesPager.setCurrentItem(position);
        // Skipped on an empty list because handlePageSelected indexes into mStories.
        if (mStories.size() > 0) {
            handlePageSelected(mStoriesPager.getCurrentItem());
        }

        Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();

        // The deletion is posted on the bus before the empty-list check, so subscribers hear of it
        // even when the activity finishes below.
        mEventBus.post(new StoryDeleteEvent(story));

        // With nothing left to show, the activity ends without a position extra.
        if (mStories.size() == 0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Hands the story to the photo editor: a file uri when story.path names an existing file,
     * otherwise the remote url.
     */
    private void shareStory(Story story) {
        Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
        if (!TextUtils.isEmpty(story.path) && new File(story.path).exists()) {
            intent.putExtra("uri", Uri.fromFile(new File(story.path)));
        } else {
            intent.putExtra("url", story.url);
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only when the list is empty, so returning to the fragment keeps the current list
        // and position.
        if (mStories.size() == 0) {
            loadStories();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes and cancels the save dialog before the views go away.
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        if (mSaveSubscription != null) {
            mSaveSubscription.unsubscribe();
        }
        hideStorySaveProgress();
        super.onDestroyView();
    }

    /**
     * Loads the stories of the user whose id AuthHelper holds, off the main thread; results and
     * errors are handled on the main thread.
     */
    private void loadStories() {
        String userId = mAuthHelper.getUserData("user_id");
        mLoadSubscription = mStoryCacheHelper.getUserStories(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Story>>() {
            // Completion is ignored. On failure the list stays empty and a message is shown.
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }

            // Both pagers get their adapters set again so they rebuild from the new list. The
            // position argument must be a valid index, since handlePageSelected calls
            // mStories.get.
            @Override public void onNext(List<Story> stories) {
                mStories = stories;
                mStoriesAdapter.setStories(mStories);
                mStoriesPager.setAdapter(mStoriesAdapter);
                mUsersAdapter.setStories(mStories);
                mViewsPager.setAdapter(mUsersAdapter);
                int position = getArguments().getInt(ARG_POSITION);
                mStoriesPager.setCurrentItem(position, false);
                mViewsPager.setCurrentItem(position, false);
                Log.d("StoryViewsFragment", "position: " + position);
                handlePageSelected(position);
            }
        });
    }

    /**
     * Brings the count label, viewers pager and share button in line with the story at position;
     * position must lie within mStories.
     */
    private void handlePageSelected(int position) {
        Story story = mStories.get(position);
        showViewsCount(story);
        showViews(story);
        updateShareButton(story);
    }

    /**
     * The count is wrapped in bold tags, inserted into the x_views string, and then parsed as
     * HTML.
     */
    private void showViewsCount(Story story) {
        mViewsCount.setText(Html.fromHtml(getString(R.string.x_views, "<b>" + story.getViewCount() +
                "</b>")));
    }

    /**
     * Looks the story's index up in mStories and jumps the viewers pager there without animation.
     */
    private void showViews(Story story) {
        int position = mStories.indexOf(story);
        mViewsPager.setCurrentItem(position, false);
    }

    /**
     * Sharing is enabled only for image stories, and the icon is tinted with the accent or
     * secondary text colour. mutate() keeps the tint from reaching other users of the same
     * drawable resource.
     */
    private void updateShareButton(Story story) {
        boolean enabled = story.type == Story.Type.image;
        int color = getResources().getColor(enabled ? R.color.accent : R.color.text_secondary);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_story_share).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mShareButton.setImageDrawable(drawable);
        mShareButton.setEnabled(enabled);
    }

    // Maps a tap's x coordinate to the index of the thumbnail under it
    private int getPagePosition(float x, float y) {
        Resources res = getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int storyWidth = res.getDimensionPixelSize(R.dimen.story_views_item_width);
        int storySpacing = res.getDimensionPixelSize(R.dimen.story_views_item_spacing);
        float storyPageWidth = storyWidth * 1.3f;

        int position = mStoriesPager.getCurrentItem();
        float center = width/2;

        // A tap inside the centred thumbnail (1.3 times item width) keeps the current index;
        // otherwise the distance past its edge is divided by one page step and rounded up. E.g.
        // width 1080, item 300, spacing 20: edges at 345 and 735, x=1000 is 265 past the edge, and
        // ceil(265/320) = 1 gives current+1.
        if (x < center - storyPageWidth/2 || x > center + storyPageWidth/2) {
            float offsetFromCenter = x - center;
            float distanceFromEdge = offsetFromCenter - Math.signum(offsetFromCenter) *
                    storyPageWidth/2;
            int pageStep = (int) Math.ceil(Math.abs(distanceFromEdge/(storyWidth + storySpacing)));
            position += Math.signum(distanceFromEdge) * pageStep;
        }
        Log.d("StoryViewsFragment", "getPagePosition " + x + " => " + position);
        return position;
    }

    /**
     * A tap on the centred thumbnail closes the viewer; a tap on another one scrolls to it.
     */
    private void handlePageClick(int position) {
        if (mStoriesPager.getCurrentItem() == position) {
            scaleUpOverlay();
        } else {
            mStoriesPager.setCurrentItem(position);
        }
    }

    /**
     * A progress dialog blocks the screen while the cache helper saves off the main thread.
     * Completion or an error hides it, and each emitted story shows the success toast.
     */
    private void saveStory(Story story) {
        showStorySaveProgress();
        mSaveSubscription = mStoryCacheHelper.saveStory(story)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Story>() {
                    @Override
                    public void onCompleted() {
                        hideStorySaveProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideStorySaveProgress();
                        showStorySaveError();
                    }

                    @Override
                    public void onNext(Story story) {
                        showStorySaveSuccess();
                    }
                });
    }

    public void showStorySaveProgress() {
        mProgressDialog = ProgressDialog.show(getContext(), null, getString(R.string.processing));
    }

    /**
     * Does nothing when no dialog has been shown, which onDestroyView relies on.
     */
    public void hideStorySaveProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    public void showStorySaveSuccess() {
        Toast.makeText(getContext(), R.string.story_saved, Toast.LENGTH_SHORT).show();
    }

    public void showStorySaveError() {
        Toast.makeText(getContext(), R.string.story_not_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Always consumes the back press and runs the closing animation, which finishes the activity
     * when it ends.
     */
    @Override public boolean onBackPressed() {
        scaleUpOverlay();
        return true;
    }
}
