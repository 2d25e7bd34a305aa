/*
 * Shows sticker packs from the local database, filtered by the Type passed in the fragment
 * arguments, and lets the user unlock, remove, reorder and open them. Changes made here write the
 * pack's unlocked or order column through the database helper. Unlock, remove and delete then post
 * StickerPacksChangedEvent on the bus. The subscriber answers by calling loadData, which queries
 * on a worker thread and refills mPacks on the UI thread. Bus registration spans onCreate to
 * onDestroy, while the list wiring built in onViewCreated is torn down in onDestroyView.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.StickerPackActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.adapter.StickerPacksAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.view.LoadingView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickerPacksFragment extends BaseFragment {

    /**
     * Argument key for the serialized Type; onCreate reads it back from getArguments(), so
     * instances need to be built through newInstance for that lookup to find a Bundle.
     */
    public static final String ARG_TYPE = "type";

    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject @Named("new") ApiService mApi;
    @Inject
    Bus mEventBus;
    @Inject
    AuthHelper mAuthHelper;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    LoadingView mLoadingView;

    private StickerPacksAdapter mAdapter;
    /**
     * The one list object handed to the adapter; loadData clears and refills it on the UI thread
     * instead of assigning a new list, and onSort copies it before touching it off the UI thread.
     */
    private List<StickerPack> mPacks = new ArrayList<>();
    /**
     * Chooses the filter in loadData and is handed to the adapter as a flag that is true only for
     * YOUR.
     */
    private Type mType;

    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private LinearLayoutManager mLayoutManager;

    public StickerPacksFragment() {
    }

    public static StickerPacksFragment newInstance(Type type) {
        StickerPacksFragment fragment = new StickerPacksFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = (Type) getArguments().getSerializable(ARG_TYPE);
        // Registered here and unregistered only in onDestroy, so events can arrive while no view
        // exists; loadData checks mAdapter for null before notifying for that reason.
        mEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_packs, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView.setVisibility(View.GONE);
        mAdapter = new StickerPacksAdapter(getActivity(), mPacks, mType == Type.YOUR);
        mAdapter.setOnActionListener(new StickerPacksAdapter.OnActionListener() {
            @Override
            public void onDownload(final StickerPack pack) {
                // A free pack, or a Pro pack for a user with the pro_subscriber preference, is
                // unlocked. A Pro pack for anyone else gets the subscription dialog instead.
                if (!pack.isPro || mAuthHelper.getBooleanPreference("pro_subscriber")) {

                    // On success the pack's sticker images are prefetched, the pack is marked
                    // unlocked locally, and the change event makes every subscribed list reload;
                    // the failure callback does nothing.
                    mApi.unlockStickerPack(pack.id, new JSONObject(), new Callback<MessageResponse>() {
                        @Override
                        public void success(MessageResponse response, Response response2) {
                            downloadStickers(pack);
                            try {
                                pack.unlocked = true;
                                mDatabaseHelper.getDao(StickerPack.class).update(pack);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            mEventBus.post(new StickerPacksChangedEvent());
                        }

                        @Override
                        public void failure(RetrofitError error) {}
                    });
                } else {
                    startSubscriptionDialog();
                }
            }

            @Override
            public void onRemove(final StickerPack pack) {
                // remove from server
                mApi.deleteStickerPack(pack.id, new Callback<MessageResponse>() {
                    @Override
                    public void success(MessageResponse response, Response response2) {

                        // Here the local unlocked flag is cleared only after the server confirms
                        // the delete, unlike deletePack, which clears it without waiting.
                        try {
                            pack.unlocked = false;
                            mDatabaseHelper.getDao(StickerPack.class).update(pack);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        mEventBus.post(new StickerPacksChangedEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {}
                });
            }

            @Override
            public void onSort() {
                // Snapshot taken on the UI thread so the worker loop reads a stable list; each
                // pack's order becomes its current position, e.g. the third row is saved with
                // order 2, which loadData uses as the ascending sort key for YOUR.
                final List<StickerPack> packs = new ArrayList<>(mPacks);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dao<StickerPack, String> stickerPackDao = mDatabaseHelper.getStickerPackDao();
                            for (int i = 0; i < packs.size(); i++) {
                                StickerPack pack = packs.get(i);
                                pack.order = i;
                                stickerPackDao.update(pack);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onClick(StickerPack pack) {
                Intent intent = new Intent(getActivity(), StickerPackActivity.class);
                intent.putExtra("pack_id", pack.id);
                startActivity(intent);
            }

            @Override
            public boolean onLongClick(final StickerPack pack) {
                // Only unlocked packs get the one-item Delete menu; returning false for the rest
                // leaves the long press unconsumed.
                if (pack.unlocked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(new CharSequence[] {"Delete"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deletePack(pack);
                        }
                    });

                    builder.show();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // drag & drop manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // The RecyclerView gets this wrapper, not mAdapter directly, so the drag manager sits
        // between the list and the adapter.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);

        final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(), mLayoutManager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.xml_list_divider_inset_left));
        mRecyclerView.addItemDecoration(itemDecoration);

        // Attached last, after the layout manager, the wrapped adapter and the decoration are
        // already set on the list.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Starts the server delete without waiting, then at once clears the local unlocked flag and
     * posts the change event, so the pack drops out of the YOUR list whatever the server answers;
     * a failure only prints its stack trace.
     */
    private void deletePack(final StickerPack pack) {
        // remove from server
        mApi.deleteStickerPack(pack.id, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse response, Response response2) {

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });

        try {
            pack.unlocked = false;
            mDatabaseHelper.getDao(StickerPack.class).update(pack);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mEventBus.post(new StickerPacksChangedEvent());
    }

    /**
     * Each StickerPacksChangedEvent posted on the bus triggers a fresh query, whether it came from
     * this fragment, another instance, or the store pager's sync.
     */
    @Subscribe
    public void handleStickerPacksChanged(StickerPacksChangedEvent event) {
        loadData();
    }

    /**
     * Worker-thread prefetch: selects stickers whose stickerPack_id column equals the pack id and
     * asks Glide for each image at sticker_size square with all disk caching, without waiting on
     * the returned requests.
     */
    private void downloadStickers(final StickerPack pack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Sticker> stickers =
                            mDatabaseHelper.getDao(Sticker.class).queryForEq("stickerPack_id", pack.id);
                    int size = getResources().getDimensionPixelSize(R.dimen.sticker_size);
                    for (Sticker sticker : stickers) {
                        Glide.with(StickerPacksFragment.this)
                                .load(sticker.imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(size, size);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made while another screen was showing.
        loadData();
    }

    @Override
    public void onDestroy() {
        mEventBus.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Any drag in progress is cancelled before the fragment pauses.
        mRecyclerViewDragDropManager.cancelDrag();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown clears the manager, then detaches the animator and adapter from the list, then
        // releases the wrapper chain, and nulls mAdapter so a late loadData result skips its
        // notify.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        super.onDestroyView();
    }

    /**
     * Every query requires type = "stickers"; FEATURED adds featured = true, YOUR adds unlocked =
     * true ordered by order ascending, and ALL adds nothing and sets no order. If the fragment has
     * no activity by the time the query returns, the result is dropped.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    QueryBuilder<StickerPack, ?> builder =
                            mDatabaseHelper.getDao(StickerPack.class).queryBuilder();
                    Where<StickerPack, ?> where = builder.where().eq("type", "stickers");
                    if (mType == Type.FEATURED) {
                        where.and().eq("featured", true);
                    } else if (mType == Type.YOUR) {
                        where.and().eq("unlocked", true);
                        builder.orderBy("order", true);
                    }

                    final List<StickerPack> packs = builder.query();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clear and refill happen together on the UI thread, so the adapter
                            // never sees a half-updated list.
                            mPacks.clear();
                            mPacks.addAll(packs);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Yes opens SubscriptionActivity; No has no listener and just closes the dialog.
     */
    private void startSubscriptionDialog() {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getContext());
        builder
                .setTitle(R.string.pro_feature)
                .setMessage(R.string.pro_feature_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSubscriptionActivity();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void startSubscriptionActivity() {
        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Carries no data; it only signals that stored packs changed and lists should query again.
     */
    public static class StickerPacksChangedEvent {}

    public enum Type {
        FEATURED, ALL, YOUR
    }
}
