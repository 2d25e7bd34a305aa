/*
 * Shows a panel of stickers, emojis and dynamic stickers in a grid and reports the user's pick to
 * a host through OnActionListener. Tab clicks and search text go to StoryStickerPresenter, which
 * calls back into the show* methods, and each of those rebuilds the grid through setupAdapter. Two
 * location sources start in onStart. The Google Play services fused provider, reached through
 * GoogleApiClient, gives the presenter position and weather. A one-shot GPS request on the
 * platform LocationManager gives it altitude. onStop detaches the presenter, disconnects the
 * client and removes the GPS listener, so all of this starts again on the next onStart.
 */
package com.garverex.kewe.fragment.story;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.StickerStoreActivity;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.adapter.EmojiGridAdapter;
import com.garverex.kewe.data.entity.EmojiCategory;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.EmojiSticker;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.sticker.AltitudeDynamicSticker;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;
import com.garverex.kewe.data.entity.sticker.SpeedDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TemperatureDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TimeDynamicSticker;
import com.garverex.kewe.data.item.AltitudeDynamicStickerListItem;
import com.garverex.kewe.data.item.EmojiCategoryListItem;
import com.garverex.kewe.data.item.EmojiListItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.LocationDynamicStickerListItem;
import com.garverex.kewe.data.item.SpeedDynamicStickerListItem;
import com.garverex.kewe.data.item.StickerListItem;
import com.garverex.kewe.data.item.TemperatureDynamicStickerListItem;
import com.garverex.kewe.data.item.TimeDynamicStickerListItem;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.story.StoryStickerPresenter;
import com.garverex.kewe.mvp.story.StoryStickerView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.CustomGridLayoutManager;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.story.RecyclerViewFastScroller;
import com.garverex.kewe.view.story.StoryStickerBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The host must call setOnActionListener before the user can tap anything, because every click
 * handler calls mOnActionListener without a null check.
 */
public class StoryStickerFragment extends BaseFragment implements StoryStickerView,
        GoogleApiClient.ConnectionCallbacks, LocationListener {
    private static final String TAG = "StoryStickerFragment";
    /**
     * Column count for sticker grids, used both as the adapter span count and as the layout
     * manager span count.
     */
    private static final int STICKER_GRID_SIZE = 3;
    /**
     * Column count for emoji grids; createListItems and the span lookup in showEmojis also use it
     * to place category headers and work out column positions.
     */
    private static final int EMOJI_GRID_SIZE = 6;
    /**
     * Request code for the location permission dialog; both requestFusedLocation and the dynamic
     * sticker click use it.
     */
    private static final int REQUEST_CODE_LOCATION = 10;
    public static final String EXTRA_STICKER_ID = "sticker_id";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_EMOJI = "emoji";
    public static final String EXTRA_STICKER_IMAGE_URL = "sticker_image_url";

    /**
     * Request code for the venue picker started by startVenuesPicker; onActivityResult matches on
     * it.
     */
    private static final int REQUEST_VENUES = 20;

    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    StoryStickerPresenter mPresenter;

    @Inject
    DatabaseHelper mDatabaseHelper;

    @BindView(R.id.emoji_preview_container)
    View mEmojiPreviewContainer;

    @BindView(R.id.emoji_preview)
    TextView mEmojiPreview;

    @BindView(R.id.bar)
    StoryStickerBar mStickersBar;

    @BindView(R.id.stickers_grid_container)
    View mGridContainer;

    @BindView(R.id.stickers_grid)
    RecyclerView mGrid;

    @BindView(R.id.empty)
    TextView mEmptyView;

    @BindView(R.id.empty_recent)
    View mEmptyRecentView;

    @BindView(R.id.search)
    EditText mSearchEditText;

    @BindView(R.id.btn_stickers_text)
    View mTextButton;

    @BindView(R.id.btn_stickers_emoji)
    View mEmojiButton;

    @BindView(R.id.btn_stickers_sound)
    View mSoundButton;

    @BindView(R.id.btn_stickers_draw)
    View mDrawButton;

    @BindView(R.id.btn_stickers_close)
    View mCloseButton;

    @BindView(R.id.fast_scroller)
    RecyclerViewFastScroller mFastScroller;

    /**
     * Replaced on every setupAdapter call, so the listeners inside it always act on the grid's
     * current adapter.
     */
    private EmojiGridAdapter mEmojiAdapter;

    /**
     * Also replaced on every setupAdapter call; showEmojis relies on this field pointing to the
     * manager that has just been created.
     */
    private CustomGridLayoutManager mEmojiLayoutManager;

    /**
     * Built once in onCreate and reused across every start and stop of the fragment; connect and
     * disconnect are paired in onStart and onStop.
     */
    private GoogleApiClient mGoogleApiClient;

    private OnActionListener mOnActionListener;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The null check means a client that already exists is kept rather than rebuilt. This
        // fragment is the only connection callback, so onConnected is where the fused location
        // requests begin.
        super.onCreate(savedInstanceState);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_sticker, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swallow clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each tab asks the presenter for content, and the presenter answers through showStickers,
        // showEmojis or showEmojiStickers. The store tab is the exception and opens a separate
        // activity.
        mStickersBar.setOnTabClickListener(new StoryStickerBar.OnTabClickListener() {
            @Override
            public void onRecentClick() {
                mPresenter.showRecent();
            }

            @Override
            public void onRecommendedClick() {
                mPresenter.showRecommended();
            }

            @Override
            public void onEmojisClick() {
                mPresenter.showEmojis();
            }

            @Override
            public void onStickersClick() {
                mPresenter.showStickers();
            }

            @Override
            public void onStoreClick() {
                Intent intent = new Intent(getActivity(), StickerStoreActivity.class);
                startActivity(intent);
            }

            @Override
            public void onStickerPackClick(StickerPack stickerPack) {
                mPresenter.showStickers(stickerPack);
            }
        });

        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        // Only the search action is consumed: focus is cleared and the keyboard is hidden.
        // Returning false for other actions leaves their handling to the EditText.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    v.clearFocus();
                    closeKeyboard(v);

                    return true;
                }

                return false;
            }
        });

        // Close, text, emoji and draw all hide the keyboard and call onCancel first. Text and draw
        // then send their own callback, so the host always sees onCancel before onTextClick or
        // onDrawClick.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(mSearchEditText);
                mOnActionListener.onCancel();
            }
        });

        mTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(mSearchEditText);
                mOnActionListener.onCancel();
                mOnActionListener.onTextClick();
            }
        });

        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(mSearchEditText);
                mOnActionListener.onCancel();
            }
        });

        mDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(mSearchEditText);
                mOnActionListener.onCancel();
                mOnActionListener.onDrawClick();
            }
        });

        mEmptyView.setText("No Results \uD83D\uDCA9");

        mStickersBar.setItemSelected(1);

        // The fast scroller follows grid scrolling through this listener. setupAdapter then points
        // it at the grid again each time the adapter is swapped.
        mGrid.addOnScrollListener(mFastScroller.getOnScrollListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is attached before any location work starts, so the presenter calls made
        // from setLocation and setAltitude reach an attached presenter.
        mPresenter.attachView(this);

        // Connecting is asynchronous. The fused location request is made in onConnected, not here.
        mGoogleApiClient.connect();

        // The GPS altitude request does not need the Play services client, so it starts at once,
        // alongside the connection.
        requestGpsLocation();

        Log.d(TAG, "connect");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The false argument is passed through to the presenter unchanged.
        mPresenter.detachView(false);

        mGoogleApiClient.disconnect();

        // The GPS request is made again in onStart.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mGpsLocationListener);
        }

        Log.d(TAG, "disconnect");
    }

    @Override
    public void onDestroyView() {
        // Undoes the addTextChangedListener call in onViewCreated.
        mSearchEditText.removeTextChangedListener(mSearchTextWatcher);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // removeLocationUpdates needs a connected client, so it is skipped when the client is not
        // connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }


        super.onDestroy();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public void showStickers(List<Sticker> stickers) {
        // Stickers use the 3-column grid. The fast scroller is hidden because only the emoji grid
        // shows it.
        setupAdapter(createStickerListItems(stickers), STICKER_GRID_SIZE);

        mFastScroller.setVisibility(View.GONE);

        hideEmptyRecent();
    }

    @Override
    public void showEmojis(List<EmojiCategory> emojis) {
        // The list is final because the span lookup below reads it by position, so positions must
        // match the adapter's items.
        final List<Item> items = createListItems(emojis);

        setupAdapter(items, EMOJI_GRID_SIZE);
        // Set after setupAdapter because that call replaces mEmojiLayoutManager; set before it,
        // the lookup would go to the discarded manager. Headers span all 6 columns, and every
        // emoji takes 1.
        mEmojiLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Item item = items.get(position);

                return item instanceof EmojiCategoryListItem ? EMOJI_GRID_SIZE : 1;
            }
        });

        mFastScroller.setVisibility(View.VISIBLE);

        hideEmptyRecent();
    }

    @Override
    public void showEmojiStickers(List<EmojiSticker> emojiStickers) {
        // Search and recent results mix emojis, dynamic stickers and stickers, and they all go in
        // the 3-column layout without headers.
        setupAdapter(createEmojiStickerListItems(emojiStickers), STICKER_GRID_SIZE);

        mFastScroller.setVisibility(View.GONE);

        hideEmptyRecent();
    }

    @Override
    public void showEmptyView() {
        // These four methods all change mGrid's visibility, so the grid ends up as the last call
        // left it. Because the show* methods call hideEmptyRecent, they make the grid visible
        // again.
        mEmptyView.setVisibility(View.VISIBLE);
        mGrid.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyRecent() {
        mEmptyRecentView.setVisibility(View.VISIBLE);
        mGrid.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyRecent() {
        mEmptyRecentView.setVisibility(View.GONE);
        mGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void prepareStickerPacksToolbar(List<StickerPack> stickerPacks) {
        mStickersBar.setStickerPacks(stickerPacks);
    }

    /**
     * Setup the grid adapter. Set click and long click listener.
     *
     * @param items     Items contains categories and emojis.
     * @param grideSize Span count of the grid.
     */
    private void setupAdapter(final List<Item> items, int grideSize) {
        // A new adapter and a new layout manager are made on every call, so state from the
        // previous content, such as scroll position, does not carry over.
        mEmojiAdapter = new EmojiGridAdapter(getContext(), items);
        mEmojiAdapter.setSpanCount(grideSize);
        mEmojiAdapter.setOnItemClickListener(new EmojiGridAdapter.OnItemClickListener() {
            @Override
            public void onEmojiClick(EmojiItem emoji) {
                Log.d(TAG, "onEmojiClick:" + emoji.shortName +"|" + emoji.code + "|" + Utils.escapeText(emoji.emoji) + "|" + emoji.emoji);

                closeKeyboard(mSearchEditText);

                // The host gets the emoji's string first, and only then is the emoji recorded as
                // recent by the presenter.
                mOnActionListener.onEmojiSelect(emoji.emoji);

                mPresenter.setRecentEmoji(emoji);
            }

            @Override
            public void onEmojiLongClick(EmojiItem emoji, float rawY) {
                // A long press shows a large preview, dims the grid to 30% opacity and locks
                // scrolling until onEmojiTouchUp undoes all three.
                mEmojiPreview.setText(emoji.emoji);
                mEmojiPreviewContainer.setVisibility(View.VISIBLE);
                mGrid.animate()
                        .alpha(0.3f)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();

                // When the touch is in the top third of the grid, the preview is shifted down by a
                // third of the grid's height. The division is integer division. Example: grid
                // height 900 and container Y 200 give a threshold of 500; a rawY of 400 is below
                // it, so the preview is moved down by 300.
                if (rawY < (mGridContainer.getY() + mGrid.getHeight() / 3)) {
                    mEmojiPreviewContainer.setTranslationY(mGrid.getHeight() / 3);
                } else {
                    mEmojiPreviewContainer.setTranslationY(0);
                }

                mEmojiLayoutManager.setScrollEnabled(false);
            }

            @Override
            public void onEmojiTouchUp() {
                mEmojiPreviewContainer.setVisibility(View.GONE);
                mGrid.animate()
                        .alpha(1)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                mEmojiLayoutManager.setScrollEnabled(true);
                // Redraws every cell after the long press ends.
                mEmojiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEmojiSkinToneChange(EmojiItem emoji, int skinTone) {
                // Skin tones are 1-based, with 0 meaning the base emoji. Tone 1 maps to variants
                // index 0, and tone 3 to index 2. This assumes skinTone is no greater than the
                // number of variants. With no variants, the base emoji is shown for any tone.
                if (skinTone > 0) {
                    if (emoji.variants != null && emoji.variants.size() > 0) {
                        EmojiItem variant = emoji.variants.get(skinTone - 1);

                        mEmojiPreview.setText(variant.emoji);
                    } else {
                        mEmojiPreview.setText(emoji.emoji);
                    }
                } else {
                    mEmojiPreview.setText(emoji.emoji);
                }
            }

            @Override
            public void onStickerClick(Sticker sticker) {
                closeKeyboard(mSearchEditText);

                mOnActionListener.onStickerSelect(sticker);

                mPresenter.setRecentSticker(sticker);
            }

            @Override
            public void onDynamicStickerClick(DynamicSticker dynamicSticker) {
                // Only location stickers need extra steps: a permission check, a last-known fused
                // location, and the venue picker. The sticker reaches the host later, through
                // onActivityResult. Every other dynamic sticker goes to the host at once.
                if (dynamicSticker instanceof LocationDynamicSticker) {
                    // Either the fine or the coarse permission is enough, but when both are
                    // missing only the fine one is requested. The click is dropped, so the user
                    // has to tap again after granting.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(permissions, REQUEST_CODE_LOCATION);

                        return;
                    }

                    // Uses the fused provider's cached fix, which is null if no fix is available
                    // yet; in that case a toast is shown and nothing is selected.
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (location != null) {
                        startVenuesPicker(location.getLatitude(), location.getLongitude());
                    } else {
                        Toast.makeText(getContext(), "Failed getting location", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mOnActionListener.onDynamicStickerSelect(dynamicSticker);
                }
            }
        });

        mEmojiLayoutManager = new CustomGridLayoutManager(getContext(), grideSize);

        mGrid.setLayoutManager(mEmojiLayoutManager);
        mGrid.setAdapter(mEmojiAdapter);

        // Points the fast scroller at the grid again so it follows the new adapter.
        mFastScroller.setRecyclerView(mGrid);
    }

    private void startVenuesPicker(double latitude, double longitude) {
        Intent intent = new Intent(getActivity(), VenuesActivity.class);
        // The venue picker gets the coordinates as two double extras keyed "latitude" and
        // "longitude".
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivityForResult(intent, REQUEST_VENUES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_VENUES:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful venue pick is turned into a LocationDynamicSticker from the
                    // returned short name, and the host receives it through the same callback used
                    // by other dynamic stickers. A cancelled pick sends nothing.
                    String shortLocationName = data.getStringExtra("short_location_name");

                    LocationDynamicSticker dynamicSticker = new LocationDynamicSticker(shortLocationName);

                    mOnActionListener.onDynamicStickerSelect(dynamicSticker);
                }
                break;
            default:
                // Results for other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This runs for any request code. Only a grant starts the location requests, since a
        // denial would ask again at once. After a grant, a pending venue pick is not resumed, so
        // the sticker has to be tapped again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Both location sources restart after a grant. The fused request needs the client to
            // be connected, because getLastLocation and requestLocationUpdates go through
            // mGoogleApiClient.
            requestFusedLocation();

            requestGpsLocation();
        }
    }

    /**
     * Builds a flat list: a header item for each category, then that category's emojis. The
     * counter restarts for each category because the full-width header leaves each category
     * starting on a new row. Example: with 14 emojis, positions 0, 6 and 12 are first columns, 5
     * and 11 are last columns, and 13 is neither.
     */
    private List<Item> createListItems(List<EmojiCategory> categories) {
        List<Item> emojiList = new ArrayList<>();

        for (EmojiCategory category : categories) {
            EmojiCategoryListItem listItem1 = new EmojiCategoryListItem();
            listItem1.category = category;
            emojiList.add(listItem1);

            int i = 0;
            for (EmojiItem emoji : category.items) {
                EmojiListItem listItem2 = new EmojiListItem();
                listItem2.emoji = emoji;
                listItem2.firstColumn = (i % EMOJI_GRID_SIZE) == 0;
                listItem2.lastColumn = (i % EMOJI_GRID_SIZE) == (EMOJI_GRID_SIZE - 1);
                emojiList.add(listItem2);
                i++;
            }
        }

        return emojiList;
    }

    /**
     * Maps each mixed result to its list item type. The first matching branch wins, so the general
     * Sticker test comes last. An object that matches no branch is left out of the list.
     */
    private List<Item> createEmojiStickerListItems(List<EmojiSticker> emojis) {
        List<Item> items = new ArrayList<>();

        for (EmojiSticker emoji : emojis) {
            if (emoji instanceof EmojiItem) {
                EmojiListItem listItem = new EmojiListItem();
                listItem.emoji = (EmojiItem) emoji;

                items.add(listItem);
            } else if (emoji instanceof LocationDynamicSticker) {
                LocationDynamicStickerListItem listItem = new LocationDynamicStickerListItem();
                listItem.sticker = (LocationDynamicSticker) emoji;

                items.add(listItem);
            } else if (emoji instanceof SpeedDynamicSticker) {
                SpeedDynamicStickerListItem listItem = new SpeedDynamicStickerListItem();
                listItem.sticker = (SpeedDynamicSticker) emoji;

                items.add(listItem);
            } else if (emoji instanceof TimeDynamicSticker) {
                TimeDynamicStickerListItem listItem = new TimeDynamicStickerListItem();
                listItem.sticker = (TimeDynamicSticker) emoji;

                items.add(listItem);
            } else if (emoji instanceof TemperatureDynamicSticker) {
                TemperatureDynamicStickerListItem listItem = new TemperatureDynamicStickerListItem();
                listItem.sticker = (TemperatureDynamicSticker) emoji;

                items.add(listItem);
            } else if (emoji instanceof AltitudeDynamicSticker) {
                AltitudeDynamicStickerListItem listItem = new AltitudeDynamicStickerListItem();
                listItem.sticker = (AltitudeDynamicSticker) emoji;

                items.add(listItem);
            } else if (emoji instanceof Sticker) {
                StickerListItem listItem = new StickerListItem();
                listItem.sticker = (Sticker) emoji;

                items.add(listItem);
            }
        }

        return items;
    }

    /**
     * Wraps each sticker in a StickerListItem, one to one and in the same order.
     */
    private List<Item> createStickerListItems(List<Sticker> stickers) {
        List<Item> items = new ArrayList<>();

        for (Sticker sticker : stickers) {
            StickerListItem listItem = new StickerListItem();
            listItem.sticker = sticker;

            items.add(listItem);
        }

        return items;
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends the whole current text to the presenter, including the empty string
            // when the field is cleared.
            mPresenter.search(s.toString());
        }
    };

    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard shown for the given view's window. The flag 0 applies no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void clearSearch() {
        // Only clears a non-empty field, so no search is sent for an already empty field.
        // setText(null) leaves the field empty, and the watcher then sends an empty search.
        if (!TextUtils.isEmpty(mSearchEditText.getText())) {
            mSearchEditText.setText(null);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected");

        // The fused request waits until the client is connected because it runs through
        // mGoogleApiClient.
        requestFusedLocation();
    }

    /**
     * Without permission, asks for it and stops; onRequestPermissionsResult calls this method
     * again after a grant. With permission, it passes the cached fix to setLocation right away,
     * then asks for high-accuracy updates. onLocationChanged stops those updates after the first
     * fix.
     */
    private void requestFusedLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissions, REQUEST_CODE_LOCATION);

            return;
        }

        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        setLocation(location);

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    /**
     * A non-null fix goes to the presenter twice, once for weather and once as the current
     * location. A null fix only shows a toast.
     */
    private void setLocation(Location location) {
        Log.d(TAG, "setLocation:" + location);

        if (location != null) {
            mPresenter.fetchWeather(location);
            mPresenter.setLocation(location);
        } else {
            Toast.makeText(getContext(), "Failed getting location", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers pass whole metres, because they cast the double altitude to int. The cast truncates,
     * so 123.9 becomes 123.
     */
    private void setAltitude(int altitude) {
        mPresenter.setAltitude(altitude);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended:" + i);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fused updates are removed after the first fix, so each connection gives at most one live
        // fix on top of the cached one.
        Log.d(TAG, "onLocationChanged");

        setLocation(location);

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Set by requestGpsLocation before its permission check. onStop removes the GPS listener only
     * if this is non-null, so it must stay reachable there.
     */
    LocationManager mLocationManager;

    /**
     * Without permission it only logs and returns, and does not ask for it. requestFusedLocation
     * and the location sticker click are what ask. The cached GPS fix, if any, gives an altitude
     * at once, and one more fix is then requested.
     */
    private void requestGpsLocation() {
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "gps missing permission");

            return;
        }

        Log.d(TAG, "gps lastLocation");
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location != null) {
            setAltitude((int) location.getAltitude());
        }

        Log.d(TAG, "gps requestLocationUpdates");
        Log.d(TAG, "gps enabled? " + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        // A null looper delivers the single update on the calling thread's looper, which here is
        // the thread that called onStart or onRequestPermissionsResult.
        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mGpsLocationListener, null);
    }

    /**
     * Receives the one-shot GPS fix and passes only its truncated altitude on to the presenter.
     * The status and provider callbacks only log.
     */
    android.location.LocationListener mGpsLocationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "gps onLocationChanged");

            setAltitude((int) location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "gps onStatusChanged " + provider + " " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "gps onProviderEnabled " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "gps onProviderDisabled " + provider);
        }
    };

    /**
     * Callbacks to the host. onCancel comes before onTextClick and onDrawClick, and emoji, sticker
     * and dynamic sticker picks are sent on their own.
     */
    public interface OnActionListener {
        void onCancel();

        void onTextClick();

        void onEmojiSelect(String emoji);

        void onStickerSelect(Sticker sticker);

        void onDynamicStickerSelect(DynamicSticker sticker);

        void onDrawClick();
    }
}
