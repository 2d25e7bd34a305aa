/*
 * A sticker picker with a horizontal toolbar and a four-column grid. The toolbar's first slot
 * opens the store, the second shows recent stickers, and each later slot shows one sticker pack.
 * Both adapters are built on lists owned here, mPacks and mSelectedPackStickers; these are changed
 * in place and then followed by notifyDataSetChanged. The grid list is refilled on each toolbar
 * selection, and setRecentStickers fills it only while the recent slot is selected and the grid is
 * still empty. Taps on stickers, the store slot and the empty view go to the
 * OnStickerClickListener.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StickersGridAdapter;
import com.garverex.kewe.adapter.StickersToolbarAdapter;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.item.Item;

import java.util.ArrayList;
import java.util.List;

public class StickersView extends RelativeLayout {

    private static final int STICKER_GRID_SIZE = 4;

    /**
     * The adapters keep references to these two list instances, so the lists are cleared and
     * refilled, never replaced.
     */
    private List<StickerPack> mPacks = new ArrayList<>();
    private List<Sticker> mSelectedPackStickers = new ArrayList<>();

    @BindView(R.id.stickers_toolbar)
    RecyclerView mToolbar;
    @BindView(R.id.stickers_grid)
    RecyclerView mGrid;
    @BindView(R.id.btn_more_stickers)
    View mMoreStickers;
    @BindView(R.id.empty)
    View mEmptyView;

    private StickersToolbarAdapter mToolbarAdapter;
    private GridLayoutManager mStickerLayoutManager;
    private StickersGridAdapter mGridAdapter;
    private OnStickerClickListener mOnStickerClickListener;
    /**
     * Unlike the lists above, this one is replaced by reference in setRecentStickers and is only
     * copied into the grid list.
     */
    private List<Sticker> mRecentStickers = new ArrayList<>();
    private List<Item> mEmojiItems = new ArrayList<>();

    public StickersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stickers, this);
        ButterKnife.bind(this);
        // In the layout editor initViews is skipped, so the adapters stay null and the setters
        // that use them only work at runtime.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public void setSeparatorColor(int separatorColor) {
        findViewById(R.id.separator).setBackgroundColor(separatorColor);
        mToolbarAdapter.setSeparatorColor(separatorColor);
    }

    public void setWhiteIcons(boolean whiteIcons) {
        mToolbarAdapter.setWhiteIcons(whiteIcons);
    }

    public void setItemBackground(int background){
        mToolbarAdapter.setItemBackground(background);
    }

    public void setToolbarVisible(boolean visible) {
        mToolbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStickerPacks(List<StickerPack> packs) {
        mPacks.clear();
        // The new packs go into the list the toolbar adapter already holds. The grid list is not
        // refilled, so a pack already on screen keeps its old stickers until the next toolbar
        // click.
        mPacks.addAll(packs);
        mToolbarAdapter.notifyDataSetChanged();
        mGridAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mToolbarAdapter.notifyDataSetChanged();
    }

    public void setRecentStickers(List<Sticker> recentStickers) {
        mRecentStickers = recentStickers;
        // This runs only when the recent slot (1) is selected and the grid is still empty, which
        // is the state initViews leaves. Once the grid is filled, later calls just store the list
        // until the recent slot is clicked again.
        if (mToolbarAdapter.getSelectedPosition() == 1 && mSelectedPackStickers.size() == 0) {

            // With no recent stickers, fall back to the first sticker pack
            if (mRecentStickers.size() > 0 || mPacks.size() == 0) {
                mSelectedPackStickers.addAll(mRecentStickers);
                mGridAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mRecentStickers.size() == 0 ? VISIBLE : GONE);
            } else {
                mToolbarAdapter.setSelectedPosition(2);
                onToolbarItemClick(2);
            }
        }
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        mOnStickerClickListener = listener;
    }

    private void initViews() {
        mToolbarAdapter = new StickersToolbarAdapter(getContext(), mPacks);
        mToolbarAdapter.setOnItemClickListener(new StickersToolbarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onToolbarItemClick(position);
            }
        });
        mToolbar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mToolbar.setAdapter(mToolbarAdapter);

        mGridAdapter = new StickersGridAdapter(getContext(), mSelectedPackStickers);
        mGridAdapter.setColumnCount(STICKER_GRID_SIZE);
        mGridAdapter.setOnItemClickListener(new StickersGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Sticker sticker) {
                mOnStickerClickListener.onStickerClick(sticker);
            }
        });

        mStickerLayoutManager = new GridLayoutManager(getContext(), STICKER_GRID_SIZE);
        mGrid.setLayoutManager(mStickerLayoutManager);
        mGrid.setAdapter(mGridAdapter);
        // Slot 1 is marked as selected, but the grid stays empty until setRecentStickers fills it.
        mToolbarAdapter.setSelectedPosition(1);
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnStickerClickListener.onStoreClick();
            }
        });
    }

    // Toolbar positions: 0 = store, 1 = recent stickers, 2+ = sticker packs
    private void onToolbarItemClick(int position) {
        switch (position) {
            case 0:
                mOnStickerClickListener.onStoreClick();
                break;
            case 1:
                mSelectedPackStickers.clear();
                mSelectedPackStickers.addAll(mRecentStickers);
                mGrid.setLayoutManager(mStickerLayoutManager);
                mGrid.setAdapter(mGridAdapter);
                mEmptyView.setVisibility(mRecentStickers.size() == 0 ? VISIBLE : GONE);
                break;
            default:
                mSelectedPackStickers.clear();
                // Packs start at slot 2, so slot n shows mPacks[n - 2]; for example, slot 3 shows
                // the second pack.
                mSelectedPackStickers.addAll(mPacks.get(position - 2).stickers);
                mGrid.setLayoutManager(mStickerLayoutManager);
                mGrid.setAdapter(mGridAdapter);
                mEmptyView.setVisibility(GONE);
                break;
        }
        // One notify after every case redraws the refilled grid; in the store case the list is
        // unchanged.
        mGridAdapter.notifyDataSetChanged();
    }

    public interface OnStickerClickListener {
        void onStickerClick(Sticker sticker);
        void onEmojiClick(EmojiItem emoji);
        void onStoreClick();
    }
}
