/*
 * Presenter behind a story sticker picker with four tabs (recent, recommended, emojis, sticker
 * packs) and a keyword search across packs and emojis. On attach it reads cached emoji categories
 * from the local database and fetches fresh ones from the API in parallel. It also fetches
 * recommended stickers and loads unlocked sticker packs. Results arrive on the main thread and are
 * shown only if their tab is still selected and a view is attached. Location, altitude and weather
 * updates feed live values into the dynamic stickers of the recommended list. Fetched emojis are
 * written back to the database with each emoji's last-usage time kept, and those times, together
 * with sticker usage, drive the recent tab.
 */
package com.garverex.kewe.mvp.story;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garverex.kewe.data.entity.EmojiCategory;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.EmojiSticker;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.sticker.AltitudeDynamicSticker;
import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;
import com.garverex.kewe.data.entity.sticker.SpeedDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TemperatureDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TimeDynamicSticker;
import com.garverex.kewe.data.response.StickersResponse;
import com.garverex.kewe.data.response.WeatherResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.EmojiRenderableChecker;
import com.garverex.kewe.util.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StoryStickerPresenter extends MvpPresenter<StoryStickerView> {

    /**
     * Tab ids stored in mSelectedTab. The value 0 means no tab has been chosen yet, and attachView
     * uses it as the cue to open the recommended tab.
     */
    private static final int TAB_RECENT = 1;
    private static final int TAB_RECOMMENDED = 2;
    private static final int TAB_EMOJIS = 3;
    private static final int TAB_STICKERS = 4;

    private List<EmojiSticker> mRecent = new ArrayList<>();
    private List<EmojiCategory> mEmojis = new ArrayList<>();

    private Subscription mRecommendedSubscription;

    private List<StickerPack> mStickerPacks = new ArrayList<>();
    /**
     * Index into mStickerPacks of the pack the stickers tab shows; it starts at the first pack.
     */
    private int mSelectedStickerPack = 0;

    /**
     * List shown on the recommended tab. fetchRecommended fills it; while it is still empty,
     * showRecommended fills it with default dynamic stickers; refreshRecommended updates it in
     * place.
     */
    private List<EmojiSticker> mRecommended = new ArrayList<>();

    private ApiService mApi;

    private DatabaseHelper mDatabaseHelper;

    private Location mLocation;

    private int mSelectedTab;

    /**
     * Whole degrees from the last weather response, 0 until one arrives. It is read when
     * temperature stickers are built or refreshed.
     */
    private int mTemperature;

    /**
     * Altitude pushed in by setAltitude, 0 until then. refreshRecommended and showRecommended use
     * it, but fetchRecommended reads the location's altitude instead.
     */
    private int mAltitude;

    @Inject
    public StoryStickerPresenter(DatabaseHelper databaseHelper, @Named("new") ApiService api) {
        mDatabaseHelper = databaseHelper;
        mApi = api;
    }

    @Override
    public void attachView(StoryStickerView view) {
        // Call super first so that getView() and isViewAttached() see the new view in the steps
        // below.
        super.attachView(view);

        Log.d("StoryStickerPresenter", "attachView");

        // Both emoji sources run when nothing is held yet. The database load gives a quick cached
        // list and the API fetch replaces it; whichever onNext comes last sets mEmojis.
        if (mEmojis.size() == 0) {
            loadEmojis();
            fetchEmojis();
        }

        if (mRecommended.size() == 0) {
            fetchRecommended();
        }

        // On the first attach mSelectedTab is still 0, so the recommended tab opens by default; on
        // later attaches the chosen tab is kept.
        if (mSelectedTab == 0) {
            showRecommended();
        }

        // Sticker packs are reloaded on every attach, so packs unlocked in the meantime appear in
        // the toolbar.
        loadStickers();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    /**
     * Stores the location, which getSpeedKph reads, then pushes the new speed into the speed
     * stickers already in the recommended list.
     */
    public void setLocation(Location location) {
        mLocation = location;
        Log.d("StoryStickerPresenter", "setLocation: " + location.toString());
        refreshRecommended();
        // The new values show at once only on the Recommended tab; another tab stays.
        if (mSelectedTab == TAB_RECOMMENDED) {
            showRecommended();
        }
    }

    public void setAltitude(int altitude) {
        mAltitude = altitude;
        refreshRecommended();
        // The new values show at once only on the Recommended tab; another tab stays.
        if (mSelectedTab == TAB_RECOMMENDED) {
            showRecommended();
        }
    }

    /**
     * Selects the recent tab and shows recent stickers and emojis merged together, or the empty
     * state when neither has a usage time yet.
     */
    public void showRecent() {
        mSelectedTab = TAB_RECENT;

        List<EmojiSticker> recent = getRecentEmojiStickers();
        if (recent.size() > 0) {
            getView().showEmojiStickers(recent);

        } else {
            getView().showEmptyRecent();
        }
    }

    /**
     * Updates the dynamic stickers already in mRecommended in place with the current speed,
     * altitude and temperature. Location and time stickers are left untouched, and speed stays as
     * it is while no location is known.
     */
    private void refreshRecommended() {
        for (EmojiSticker recommended : mRecommended) {
            if (recommended instanceof SpeedDynamicSticker) {
                if (mLocation != null) {
                    ((SpeedDynamicSticker) recommended).speed = getSpeedKph();
                }
            } else if (recommended instanceof AltitudeDynamicSticker) {
                ((AltitudeDynamicSticker) recommended).altitude = mAltitude;

            } else if (recommended instanceof TemperatureDynamicSticker) {
                ((TemperatureDynamicSticker) recommended).setTemperature(mTemperature);

            }
        }
    }

    /**
     * Converts the location's speed from metres per second to whole km/h by truncating; for
     * example, 2.9 m/s gives 10.44, which becomes 10. Returns 0 when there is no location.
     */
    private int getSpeedKph() {
        if (mLocation == null) {
            return 0;
        }
        // m/s to km/h
        float speedMps = mLocation.getSpeed();
        int speedKph = (int) (speedMps * 3.6f);
        return speedKph;
    }

    /**
     * Selects the recommended tab. A fresh list of five dynamic stickers is built on every call,
     * but it replaces mRecommended only while that list is empty. Once fetchRecommended or an
     * earlier call has filled it, the existing list, kept current by refreshRecommended, is shown
     * instead.
     */
    public void showRecommended() {
        mSelectedTab = TAB_RECOMMENDED;

        List<EmojiSticker> recommended = new ArrayList<>();

        LocationDynamicSticker location = new LocationDynamicSticker("LOCATION");
        recommended.add(location);

        SpeedDynamicSticker speed = new SpeedDynamicSticker(getSpeedKph());
        recommended.add(speed);

        TimeDynamicSticker time = new TimeDynamicSticker(new Date());
        recommended.add(time);

        TemperatureDynamicSticker temperature = new TemperatureDynamicSticker(mTemperature);
        recommended.add(temperature);

        AltitudeDynamicSticker altitude = new AltitudeDynamicSticker(mAltitude);
        recommended.add(altitude);

        if (mRecommended.size() == 0) {
            mRecommended = recommended;
        }

        // The null check lets this run from the setters and the weather callback while no view is
        // attached; the tab choice is still recorded.
        if (getView() != null) {
            getView().showEmojiStickers(mRecommended);
        }
    }

    /**
     * Shows whatever mEmojis holds now, which may be empty. The emoji loaders push the list again
     * when they finish if this tab is still selected.
     */
    public void showEmojis() {
        mSelectedTab = TAB_EMOJIS;

        getView().showEmojis(mEmojis);
    }

    public void showStickers() {
        mSelectedTab = TAB_STICKERS;

        // With no unlocked pack loaded the tab is empty; otherwise mSelectedStickerPack must be a
        // valid index.
        List<Sticker> stickers = mStickerPacks.isEmpty() ? new ArrayList<Sticker>()
                : mStickerPacks.get(mSelectedStickerPack).getStickers();
        getView().showStickers(stickers);
    }

    /**
     * Selects a pack from the toolbar and remembers its index, so returning to the stickers tab,
     * or ending a search, reopens the same pack.
     */
    public void showStickers(StickerPack stickerPack) {
        mSelectedTab = TAB_STICKERS;

        mSelectedStickerPack = mStickerPacks.indexOf(stickerPack);
        getView().showStickers(stickerPack.getStickers());
    }

    /**
     * Matches the query as a case-sensitive substring of sticker tags and of emoji keywords and
     * short names. Queries shorter than two characters restore the selected tab instead; for
     * example, "h" returns to the tab, while "ha" matches a sticker tagged "happy".
     */
    public void search(String search) {
        if (!isViewAttached()) {
            return;
        }

        if ((TextUtils.isEmpty(search) || (search.length() < 2))) {
            showSelectedTab();
            getView().hideEmptyView();

        } else {
            // Stickers come first in the results, pack by pack in pack order, followed by emojis
            // category by category.
            List<EmojiSticker> searchResults = new ArrayList<>();
            for (StickerPack pack : mStickerPacks) {
                List<Sticker> stickers = pack.getStickers();
                for (Sticker sticker : stickers) {
                    if (hasKeyword(sticker, search)) {
                        searchResults.add(sticker);
                    }
                }
            }

            for (EmojiCategory category : mEmojis) {
                for (EmojiItem item : category.items) {
                    if (hasKeyword(item, search)) {
                        searchResults.add(item);
                    }
                }
            }

            if (searchResults.size() > 0) {
                getView().showEmojiStickers(searchResults);
                getView().hideEmptyView();

            } else {
                getView().showEmptyView();
            }
        }
    }

    /**
     * Redraws the current tab; while mSelectedTab is still 0, nothing is shown.
     */
    private void showSelectedTab() {
        switch (mSelectedTab) {
            case TAB_RECENT:
                showRecent();
                break;

            case TAB_RECOMMENDED:
                showRecommended();
                break;

            case TAB_EMOJIS:
                showEmojis();
                break;

            case TAB_STICKERS:
                showStickers();
                break;

            default:
                break;
        }
    }

    /**
     * True when any keyword or the short name contains the query; keywords are checked first.
     */
    private boolean hasKeyword(EmojiItem item, String search) {
        String[] keywords = item.keywords;
        for (String keyword : keywords) {
            if (keyword.contains(search)) {
                return true;
            }
        }

        if (item.shortName.contains(search)) {
            return true;
        }

        return false;
    }

    private boolean hasKeyword(Sticker sticker, String search) {
        for (String keyword : sticker.tags) {
            if (keyword.contains(search)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cold observable that reads all cached emoji categories ordered by stored position, the order
     * cacheEmojis writes. A query failure goes to onError.
     */
    private Observable<List<EmojiCategory>> getEmojis() {
        return Observable.create(new Observable.OnSubscribe<List<EmojiCategory>>() {
            @Override
            public void call(Subscriber<? super List<EmojiCategory>> subscriber) {
                try {
                    Dao<EmojiCategory, Integer> emojiDao = mDatabaseHelper.getEmojiCategoryDao();
                    QueryBuilder<EmojiCategory, Integer> emojiQuery = emojiDao.queryBuilder();
                    emojiQuery.orderBy("position", true);
                    List<EmojiCategory> emojis = emojiQuery.query();
                    subscriber.onNext(emojis);
                    subscriber.onCompleted();

                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Reads cached categories and attaches their skin-tone variants on the IO scheduler. On the
     * main thread it stores them and shows them if the emoji tab is active. Errors are only
     * printed, leaving mEmojis as it was.
     */
    private void loadEmojis() {
        getEmojis()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<EmojiCategory>, List<EmojiCategory>>() {
                    @Override
                    public List<EmojiCategory> call(List<EmojiCategory> emojis) {
                        return prepareEmojiVariants(emojis);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EmojiCategory>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<EmojiCategory> emojis) {
                        mEmojis = emojis;
                        if (mSelectedTab == TAB_EMOJIS && isViewAttached()) {
                            getView().showEmojis(mEmojis);
                        }
                    }
                });
    }

    /**
     * Loads unlocked sticker packs off the main thread and hands them to the view's pack toolbar.
     * mStickerPacks is replaced even when no view is attached.
     */
    public void loadStickers() {
        getStickerPacks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<StickerPack>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<StickerPack> stickerPacks) {
                        mStickerPacks = stickerPacks;

                        if (isViewAttached()) {
                            getView().prepareStickerPacksToolbar(mStickerPacks);
                        }
                    }
                });
    }

    /**
     * Fetches emoji categories from the API. Filtering and the variant selector run on the IO
     * thread; on the main thread the list replaces mEmojis and is cached in the database in the
     * background.
     */
    private void fetchEmojis() {
        mApi.getEmojis()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<EmojiCategory>, List<EmojiCategory>>() {
                    @Override
                    public List<EmojiCategory> call(List<EmojiCategory> emojis) {
                        List<EmojiCategory> filtered = filterRenderableEmojis(emojis);
                        addEmojiVariantSelector(filtered);

                        return filtered;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EmojiCategory>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<EmojiCategory> emojis) {
                        mEmojis = emojis;
                        cacheEmojisInBackground(mEmojis);
                        if (mSelectedTab == TAB_EMOJIS && isViewAttached()) {
                            getView().showEmojis(mEmojis);
                        }
                    }
                });
    }

    /**
     * Replaces the recommended list with the API's stickers. Ordinary stickers are kept as they
     * come. Stickers in group 37 with a known id become local dynamic stickers built from current
     * values, and other group 37 ids are dropped.
     */
    private void fetchRecommended() {
        Log.d("StoryStickerPresenter", "fetchRecommended");
        mRecommendedSubscription = mApi.getRecommendedStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StickersResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d("StoryStickerPresenter", "onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("StoryStickerPresenter", "onError");

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(StickersResponse stickersResponse) {
                        Log.d("StoryStickerPresenter", "fetchRecommended: " + stickersResponse.size);

                        // The list is cleared in place rather than replaced, so mRecommended keeps
                        // the same list object.
                        mRecommended.clear();

                        for (Sticker sticker : stickersResponse.records) {
                            // The response's sticker is used as it is unless the group 37 branch
                            // below swaps it for a dynamic sticker or sets it to null.
                            EmojiSticker item = sticker;

                            // Group 37 holds the dynamic stickers: known ids get a live local
                            // version, unknown ones are dropped
                            if (sticker.groupId == 37) {
                                switch (sticker.id) {
                                    case 538:
                                    case 568:
                                    case 571:
                                        LocationDynamicSticker location = new LocationDynamicSticker("LOCATION");
                                        item = location;
                                        break;

                                    case 541:
                                        SpeedDynamicSticker speed = new SpeedDynamicSticker(getSpeedKph());
                                        item = speed;
                                        break;

                                    case 544:
                                        TimeDynamicSticker time = new TimeDynamicSticker(new Date());
                                        item = time;
                                        break;

                                    case 547:
                                    case 550:
                                        TemperatureDynamicSticker temperature = new TemperatureDynamicSticker(mTemperature);
                                        item = temperature;
                                        break;

                                    case 553:
                                        // Altitude here comes from the location, truncated to
                                        // whole metres, or is 0 without a location; mAltitude is
                                        // not used.
                                        int altitude = 0;
                                        if (mLocation != null) {
                                            altitude = (int) mLocation.getAltitude();
                                        }
                                        AltitudeDynamicSticker altitudeSticker = new AltitudeDynamicSticker(altitude);
                                        item = altitudeSticker;
                                        break;

                                    default:
                                        item = null;
                                        break;
                                }
                            }

                            if (item != null) {
                                mRecommended.add(item);
                            }
                        }

                        // The list is shown only when the recommended tab is active; otherwise it
                        // waits until showRecommended is called.
                        if (isViewAttached()) {
                            if (mSelectedTab == TAB_RECOMMENDED) {
                                getView().showEmojiStickers(mRecommended);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the API for the weather at the location's coordinates and stores the temperature
     * truncated toward zero (21.7 becomes 21, -3.5 becomes -3). It then updates the temperature
     * stickers.
     */
    public void fetchWeather(Location location) {
        mApi.getWeather(location.getLatitude(), location.getLongitude())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeatherResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onNext(WeatherResponse weatherResponse) {
                        mTemperature = (int) weatherResponse.temperature;
                        refreshRecommended();
                        // The new values show at once only on the Recommended tab; another tab stays.
                        if (mSelectedTab == TAB_RECOMMENDED) {
                            showRecommended();
                        }
                    }
                });

    }

    /**
     * Runs cacheEmojis on the shared AsyncTask thread pool so the database writes stay off the
     * main thread. Nothing reports back when it finishes.
     */
    private void cacheEmojisInBackground(final List<EmojiCategory> emojis) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cacheEmojis(emojis);

                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drops emojis the checker says cannot be rendered and, for each kept emoji, drops its
     * unrenderable variants. A kept emoji whose variants were null gets an empty list. Categories
     * are edited in place and the same list is returned.
     */
    private List<EmojiCategory> filterRenderableEmojis(List<EmojiCategory> emojis) {
        EmojiRenderableChecker checker = new EmojiRenderableChecker();

        for (EmojiCategory category : emojis) {
            Collection<EmojiItem> items = category.items;
            List<EmojiItem> renderable = new ArrayList<>();

            for (EmojiItem emoji : items) {
                if (checker.isRenderable(emoji.emoji)) {
                    List<EmojiItem> variants = new ArrayList<>();
                    if (emoji.variants != null) {
                        for (EmojiItem variant : emoji.variants) {
                            if (checker.isRenderable(variant.emoji)) {
                                variants.add(variant);
                            }
                        }
                    }
                    emoji.variants = variants;
                    renderable.add(emoji);
                }
            }

            category.items = renderable;
        }

        return emojis;
    }

    /**
     * Appends U+FE0F, the Unicode variation selector that requests emoji presentation, to each
     * emoji that does not already end with it.
     */
    private void addEmojiVariantSelector(List<EmojiCategory> emojis) {
        for (EmojiCategory category : emojis) {
            for (EmojiItem emoji : category.items) {
                String emojiValue = emoji.emoji;
                if (emojiValue.charAt(emojiValue.length() - 1) != 0xFE0F) {
                    emojiValue += "\uFE0F";
                    emoji.emoji = emojiValue;
                }
            }
        }
    }

    /**
     * For each item flagged with skin tones, loads its variant rows (those whose parent is the
     * item's id, as cacheEmojis writes them) and sorts them by ascending variant index. A database
     * error stops the loop, and the list is returned with only the variants set so far.
     */
    private List<EmojiCategory> prepareEmojiVariants(List<EmojiCategory> emojis) {
        try {
            Dao<EmojiItem, Integer> emojiDao = mDatabaseHelper.getEmojiItemDao();
            final Comparator<EmojiItem> comparator = new Comparator<EmojiItem>() {
                @Override
                public int compare(EmojiItem lhs, EmojiItem rhs) {
                    return lhs.variant > rhs.variant ? 1 : -1;
                }
            };

            for (EmojiCategory category : emojis) {
                for (EmojiItem item : category.items) {
                    if (item.skinTones) {
                        List<EmojiItem> variants = emojiDao.queryForEq("parent", item.id);
                        Collections.sort(variants, comparator);
                        item.variants = variants;
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return emojis;
    }

    /**
     * Rewrites the emoji cache. All category rows are deleted and recreated, with the id taken
     * from the title's hash and the position from list order. Each item and its variants are
     * created or updated with ids from their code's hash, keeping any stored lastUsage so recent
     * emojis survive a refresh. Items cached under a category but missing from its new list are
     * then deleted.
     */
    private void cacheEmojis(List<EmojiCategory> emojis) {
        try {
            Dao<EmojiCategory, Integer> emojiCategoryDao = mDatabaseHelper.getEmojiCategoryDao();
            Dao<EmojiItem, Integer> emojiItemDao = mDatabaseHelper.getEmojiItemDao();

            List<EmojiCategory> cachedEmojis = emojiCategoryDao.queryForAll();
            emojiCategoryDao.delete(cachedEmojis);

            for (int i = 0; i < emojis.size(); i++) {
                EmojiCategory category = emojis.get(i);
                category.id = category.title.hashCode();
                category.position = i;
                Log.d("StoryStickerPresenter", "emoji category: " + category.id + " " + category.position + " " + category.title);

                emojiCategoryDao.create(category);

                // Read before any item is written, so it holds only the rows this category had
                // before the refresh.
                List<EmojiItem> categoryCachedEmojis = emojiItemDao.queryForEq("category_id", category.id);
                SparseArray<EmojiItem> existingEmojis = new SparseArray<>();
                Object[] collection = category.items.toArray();
                for (int j = 0; j < collection.length; j++) {
                    EmojiItem emoji = (EmojiItem) collection[j];
                    emoji.id = emoji.code.hashCode();
                    emoji.position = j;
                    emoji.category = category;
                    // Flags items with at least one variant so that prepareEmojiVariants later
                    // knows to load their variants.
                    emoji.skinTones = (emoji.variants != null && emoji.variants.size() > 0);

                    EmojiItem existingEmoji = emojiItemDao.queryForId(emoji.id);
                    if (existingEmoji != null) {
                        emoji.lastUsage = existingEmoji.lastUsage;
                    }

                    // Records the ids of the items present now, for the removal pass below.
                    existingEmojis.put(emoji.id, emoji);

                    emojiItemDao.createOrUpdate(emoji);

                    if (emoji.variants != null) {
                        for (int k = 0; k < emoji.variants.size(); k++) {
                            EmojiItem variant = emoji.variants.get(k);
                            // The variant index gives the order prepareEmojiVariants sorts by, and
                            // parent links the variant to its emoji's row.
                            variant.variant = k;
                            variant.parent = emoji.id;
                            variant.id = variant.code.hashCode();

                            EmojiItem existingVariant = emojiItemDao.queryForId(variant.id);
                            if (existingVariant != null) {
                                variant.lastUsage = existingVariant.lastUsage;
                            }

                            emojiItemDao.createOrUpdate(variant);
                        }
                    }
                }

                // Remove cached emojis that are no longer in this category
                for (EmojiItem emoji : categoryCachedEmojis) {
                    EmojiItem existingEmoji = existingEmojis.get(emoji.id);
                    if (existingEmoji == null) {
                        emojiItemDao.delete(emoji);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits unlocked packs of type "stickers" ordered by their "order" column, each with its
     * stickers loaded by pack id. A query failure goes to onError.
     */
    private Observable<List<StickerPack>> getStickerPacks() {
        return Observable.create(new Observable.OnSubscribe<List<StickerPack>>() {
            @Override
            public void call(Subscriber<? super List<StickerPack>> subscriber) {
                try {
                    Dao<StickerPack, Integer> stickerPackDao = mDatabaseHelper.getDao(StickerPack.class);
                    Dao<Sticker, Integer> stickerDao = mDatabaseHelper.getDao(Sticker.class);

                    QueryBuilder<StickerPack, Integer> stickerPackQuery = stickerPackDao.queryBuilder();
                    stickerPackQuery.orderBy("order", true);
                    stickerPackQuery.where().eq("type", "stickers").and().eq("unlocked", true);
                    List<StickerPack> stickerPacks = stickerPackQuery.query();

                    for (StickerPack stickerPack : stickerPacks) {
                        List<Sticker> stickers = stickerDao.queryForEq("stickerPack_id", stickerPack.id);
                        stickerPack.stickers = stickers;
                    }

                    subscriber.onNext(stickerPacks);
                    subscriber.onCompleted();

                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Up to 16 stickers that have a usage time, newest first; the result is null if the query
     * fails.
     */
    private List<Sticker> getRecentStickers() {
        List<Sticker> result = null;
        try {
            Dao<Sticker, Integer> dao = mDatabaseHelper.getDao(Sticker.class);
            QueryBuilder<Sticker, Integer> recentStickerQuery = dao.queryBuilder();
            recentStickerQuery.where().isNotNull("lastUsage");
            recentStickerQuery.orderBy("lastUsage", false).limit(16L);

            result = recentStickerQuery.query();

        } catch (SQLException ex) {
            LogUtils.logException(ex);
        }

        return result;
    }

    /**
     * Up to 16 emojis that have a usage time, newest first; the result is null if the query fails.
     */
    private List<EmojiItem> getRecentEmojis() {
        List<EmojiItem> result = null;
        try {
            Dao<EmojiItem, Integer> dao = mDatabaseHelper.getDao(EmojiItem.class);
            QueryBuilder<EmojiItem, Integer> recentEmojiQuery = dao.queryBuilder();
            recentEmojiQuery.where().isNotNull("lastUsage");
            recentEmojiQuery.orderBy("lastUsage", false).limit(16L);

            result = recentEmojiQuery.query();

        } catch (SQLException ex) {
            LogUtils.logException(ex);
        }

        return result;
    }

    /**
     * Merges the two newest-first lists into one newest-first list of up to 32 entries; when times
     * are equal, the emoji goes first. For example, stickers used at times 5 and 2 and emojis used
     * at 4 and 1 give 5, 4, 2, 1.
     */
    private List<EmojiSticker> getRecentEmojiStickers() {
        List<Sticker> stickers = getRecentStickers();
        List<EmojiItem> emojis = getRecentEmojis();
        List<EmojiSticker> both = new ArrayList<>();

        // Merge both lists, each sorted by most recent usage
        int i = 0, j = 0;
        while (i < stickers.size() && j < emojis.size()) {
            Sticker s = stickers.get(i);
            EmojiItem e = emojis.get(j);
            int compare = s.lastUsage.compareTo(e.lastUsage);
            if (compare > 0) {
                both.add(stickers.get(i));
                ++i;
            } else {
                both.add(emojis.get(j));
                ++j;
            }
        }

        while (i < stickers.size()) {
            both.add(stickers.get(i++));
        }

        while (j < emojis.size()) {
            both.add(emojis.get(j++));
        }

        return both;
    }

    /**
     * Stamps the sticker with the current time and saves it, which puts it at the head of the
     * recent tab the next time that tab is shown.
     */
    public void setRecentSticker(Sticker sticker) {
        try {
            Dao<Sticker, Integer> dao = mDatabaseHelper.getDao(Sticker.class);
            sticker.lastUsage = new Date();
            dao.update(sticker);

        } catch (SQLException ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Stamps the emoji with the current time and saves it, which moves it to the front of the
     * recent tab.
     */
    public void setRecentEmoji(EmojiItem emoji) {
        try {
            Dao<EmojiItem, Integer> dao = mDatabaseHelper.getDao(EmojiItem.class);
            emoji.lastUsage = new Date();
            dao.update(emoji);

        } catch (SQLException ex) {
            LogUtils.logException(ex);
        }
    }
}
