/*
 * Shows one locally stored sticker pack and lets the user download or remove it. onCreate loads
 * the pack row and its stickers from the ORMLite database once. onViewCreated then fills a
 * three-column sticker grid and the pack header, and wires a single action button. That button
 * removes an unlocked pack, unlocks it through the API, or offers the subscription screen. Both
 * API calls end in setUnlocked, which writes the flag back to the database and relabels the
 * button. If no pack row is found, mPack stays null and only the grid is shown, with the button
 * hidden.
 */
package com.garverex.kewe.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.adapter.StickersGridAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One sticker pack from the local database ("pack_id"): its picture, name, description and
 * stickers, with download (unlock) or remove. A Pro pack downloads only for Pro subscribers.
 */
public class StickerPackFragment extends BaseFragment {

    /**
     * Bundle key for the pack's int id. It is read with getInt, so a missing key yields 0, and the
     * lookups below then search for id 0.
     */
    public static final String ARG_PACK_ID = "pack_id";

    private static final String TRACKING_NAME = "Sticker Pack";

    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    Picasso mPicasso;
    @Inject
    AuthHelper mAuthHelper;

    private StickerPack mPack;
    /**
     * Filled once in onCreate, before onViewCreated passes it to the grid adapter. It starts
     * empty, so a failed query leaves an empty grid.
     */
    private List<Sticker> mStickers = new ArrayList<>();
    /**
     * Null until onViewCreated runs, which is why setUnlocked checks it before relabeling.
     */
    private TextView mActionButton;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pack and its stickers are matched on the same id, the pack by "id" and the stickers
        // by "stickerPack_id".
        int packId = getArguments().getInt(ARG_PACK_ID);
        try {
            Dao<StickerPack, ?> packDao = mDatabaseHelper.getDao(StickerPack.class);
            List<StickerPack> packs = packDao.queryForEq("id", packId);
            // Only the first match is kept; with no match mPack stays null and onViewCreated hides
            // the button.
            if (!packs.isEmpty()) {
                mPack = packs.get(0);
            }
            mStickers.addAll(mDatabaseHelper.getDao(Sticker.class).queryForEq("stickerPack_id", packId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActionButton = (TextView) view.findViewById(R.id.btn_action);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        StickersGridAdapter adapter = new StickersGridAdapter(getActivity(), mStickers);
        adapter.setOnItemClickListener(new StickersGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Sticker sticker) {
            }
        });
        // Three columns, so for example seven stickers fill rows of 3, 3 and 1.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list.setAdapter(adapter);

        // This early return keeps all header and button code below from reading a null mPack.
        if (mPack == null) {
            mActionButton.setVisibility(View.GONE);
            return;
        }
        getActivity().setTitle(mPack.name);
        ((TextView) view.findViewById(R.id.name)).setText(mPack.name);
        ((TextView) view.findViewById(R.id.description)).setText(mPack.description);
        // A null image URL leaves the image view as the layout defines it.
        if (mPack.imageUrl != null) {
            mPicasso.load(mPack.imageUrl).into((ImageView) view.findViewById(R.id.image));
        }
        updateActionButton();
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a Pro pack that is not unlocked, for a user whose "pro_subscriber"
                // preference is false, falls through to the subscription dialog. A non-Pro pack
                // unlocks whatever that preference holds.
                if (mPack.unlocked) {
                    removePack();
                } else if (!mPack.isPro || mAuthHelper.getBooleanPreference("pro_subscriber")) {
                    unlockPack();
                } else {
                    startSubscriptionDialog();
                }
            }
        });
    }

    private void updateActionButton() {
        mActionButton.setText(mPack.unlocked ? R.string.sticker_pack_remove : R.string.sticker_pack_download);
    }

    private void unlockPack() {
        // On success the pack becomes unlocked locally. On failure nothing changes, and the error
        // toast appears only while the fragment still has an activity to show it.
        mApi.unlockStickerPack(mPack.id, new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                setUnlocked(true);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    Utils.showErrorToast(getActivity(), error);
                }
            }
        });
    }

    private void removePack() {
        // Mirrors unlockPack: on success the local flag is cleared, and on failure the state is
        // left as it was.
        mApi.deleteStickerPack(mPack.id, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                setUnlocked(false);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    Utils.showErrorToast(getActivity(), error);
                }
            }
        });
    }

    private void setUnlocked(boolean unlocked) {
        // The in-memory flag changes before the database write, so the button label follows the
        // server result even when update throws and is only logged.
        mPack.unlocked = unlocked;
        try {
            mDatabaseHelper.getStickerPackDao().update(mPack);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mActionButton != null) {
            updateActionButton();
        }
    }

    private void startSubscriptionDialog() {
        // "No" has no listener, so it just dismisses the dialog. "Yes" opens SubscriptionActivity
        // without asking for a result, so this fragment does not react to a completed
        // subscription.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.pro_feature)
                .setMessage(R.string.pro_feature_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getContext(), SubscriptionActivity.class));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
