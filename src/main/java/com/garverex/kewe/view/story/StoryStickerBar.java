/*
 * Shows a main bar of five tab buttons that can give way, with an animation, to a horizontal list
 * of sticker packs. Tab taps mark a tab as selected and report to the OnTabClickListener. The
 * stickers tab swaps in the pack bar, and the collapse button swaps the main bar back and reports
 * the last selected tab again. mTabSelected and mStickerPacks are shared between the click
 * handlers and the public setters. setOnTabClickListener must be called before any tap, because
 * every handler calls the listener without a null check.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StickerPacksToolbarAdapter;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.other.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public class StoryStickerBar extends FrameLayout {

  @BindView(R.id.btn_recent) ImageButton mRecentTab;
  @BindView(R.id.btn_recommended) ImageButton mRecommendedTab;
  @BindView(R.id.btn_emoji) ImageButton mEmojiTab;
  @BindView(R.id.btn_stickers) ImageButton mStickersTab;
  @BindView(R.id.btn_store) ImageButton mStoreTab;

  @BindView(R.id.bar_main) View mMainBar;
  @BindView(R.id.bar_sticker_packs) View mStickerPacksBar;
  @BindView(R.id.btn_collapse) ImageButton mCollapseButton;
  @BindView(R.id.sticker_packs) RecyclerView mStickerPacksView;

  private OnTabClickListener mOnTabClickListener;

  private StickerPacksToolbarAdapter mStickerPacksAdapter;
  private List<StickerPack> mStickerPacks = new ArrayList<>();
  /**
   * Index of the selected tab in setItemSelected's order; -1 means none, and a collapse while it
   * is -1 reports no tab.
   */
  private int mTabSelected = -1;

  public StoryStickerBar(@NonNull Context context) {
    super(context);
    init();
  }

  public StoryStickerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_story_sticker_bar, this, true);
    // Binding has to follow the inflate, because the bound views are looked up in the hierarchy
    // just attached to this layout.
    ButterKnife.bind(this);

    mRecentTab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        setItemSelected(0);
        mOnTabClickListener.onRecentClick();
      }
    });
    mRecommendedTab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        setItemSelected(1);
        mOnTabClickListener.onRecommendedClick();
      }
    });
    mEmojiTab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        setItemSelected(2);
        mOnTabClickListener.onEmojisClick();
      }
    });
    mStickersTab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // The stickers tab leaves mTabSelected as it was, so a later collapse can report the tab
        // chosen before it.
        showStickerPacksBar();
        mOnTabClickListener.onStickersClick();
      }
    });
    mStoreTab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // The store tab only forwards the tap and changes no selection.
        mOnTabClickListener.onStoreClick();
      }
    });
    mCollapseButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        hideStickerPacksBar();
        // Example: with Recent selected (0), tapping Stickers and then Collapse calls
        // onRecentClick again. Indices other than 0 to 2 report nothing.
        switch (mTabSelected) {
          case 0:
            mOnTabClickListener.onRecentClick();
            break;
          case 1:
            mOnTabClickListener.onRecommendedClick();
            break;
          case 2:
            mOnTabClickListener.onEmojisClick();
            break;
        }
      }
    });

    mStickerPacksAdapter = new StickerPacksToolbarAdapter((getContext()));
    mStickerPacksAdapter.setOnItemClickListener(new StickerPacksToolbarAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        // The position indexes the same list last handed to the adapter, and setStickerPacks is
        // what keeps the two in step.
        mOnTabClickListener.onStickerPackClick(mStickerPacks.get(position));
      }

      @Override public void onStoreClick() {
        mOnTabClickListener.onStoreClick();
      }
    });
    // Starts with the empty list from the field, so the adapter has a list before any packs are
    // set.
    mStickerPacksAdapter.setStickerPacks(mStickerPacks);

    mStickerPacksView.setAdapter(mStickerPacksAdapter);
    mStickerPacksView.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
  }

  public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
    mOnTabClickListener = onTabClickListener;
  }

  /**
   * Indices 0 to 4 follow the array order below, and any other index, such as -1, clears the
   * highlight on every tab. This does not notify the listener.
   */
  public void setItemSelected(int index) {
    mTabSelected = index;
    View[] items = new View[] { mRecentTab, mRecommendedTab, mEmojiTab, mStickersTab, mStoreTab };
    for (int i = 0; i < items.length; i++) {
      items[i].setSelected(i == index);
    }
  }

  public void setStickerPacks(List<StickerPack> packs) {
    // The passed list is kept by reference for click lookups, and notifyDataSetChanged then
    // rebinds every row.
    mStickerPacks = packs;
    mStickerPacksAdapter.setStickerPacks(mStickerPacks);
    mStickerPacksAdapter.notifyDataSetChanged();
  }

  private void showStickerPacksBar() {
    // The main bar fades out over 200 ms and is set to GONE when the fade ends, so it no longer
    // takes space or taps.
    mMainBar.animate()
        .alpha(0)
        .setDuration(200)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(new SimpleAnimatorListener() {
          @Override public void onAnimationEnd(Animator animation) {
            mMainBar.setVisibility(GONE);
          }
        })
        .start();

    // Pixel size of one dip unit; the buttons slide by 100 of these.
    float translation = getResources().getDimensionPixelSize(R.dimen.dip);

    // The four left tabs slide left and the store tab slides right, clearing the middle for the
    // pack bar.
    mRecentTab.animate().translationX(-100*translation).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    mRecommendedTab.animate()
        .translationX(-100 * translation)
        .setDuration(200)
        .setInterpolator(new DecelerateInterpolator())
        .start();
    mStickersTab.animate()
        .translationX(-100 * translation)
        .setDuration(200)
        .setInterpolator(new DecelerateInterpolator())
        .start();
    mEmojiTab.animate().translationX(-100 * translation).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    mStoreTab.animate().translationX(100 * translation).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();

    mStickerPacksBar.setVisibility(VISIBLE);
    // Alpha is reset to 0 so the fade always starts from transparent, even after an earlier show.
    mStickerPacksBar.setAlpha(0);
    // setListener(null) drops the GONE listener left by hideStickerPacksBar. A view's animator
    // keeps its listener between runs, so without this the bar would hide itself when its fade-in
    // ends.
    mStickerPacksBar.animate()
        .alpha(1.0F)
        .setDuration(300)
        .setStartDelay(100)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(null)
        .start();

    // The collapse button jumps 100 dip units to the right and slides back into place.
    mCollapseButton.setTranslationX(100*translation);
    mCollapseButton.animate()
        .translationX(0)
        .setDuration(200)
        .setInterpolator(new DecelerateInterpolator());

  }

  private void hideStickerPacksBar() {
    float translation = getResources().getDimensionPixelSize(R.dimen.dip);

    mMainBar.setVisibility(VISIBLE);
    // The main bar must be VISIBLE again before it fades in, since showing the packs left it GONE;
    // setListener(null) below removes that GONE listener.
    mMainBar.setAlpha(0);
    mMainBar.animate().alpha(1).setDuration(200).setInterpolator(new DecelerateInterpolator()).setListener(null).start();
    mRecentTab.animate().translationX(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    mRecommendedTab.animate()
        .translationX(0)
        .setDuration(200)
        .setInterpolator(new DecelerateInterpolator())
        .start();
    mStickersTab.animate().translationX(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    mEmojiTab.animate().translationX(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    mStoreTab.animate().translationX(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();

    mStickerPacksBar.animate()
        .alpha(0)
        .setDuration(200)
        .setStartDelay(0)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(new SimpleAnimatorListener() {
          @Override public void onAnimationEnd(Animator animation) {
            mStickerPacksBar.setVisibility(GONE);
          }
        })
        .start();
    // Moves the collapse button back to the offset it starts from in showStickerPacksBar.
    mCollapseButton.animate().translationX(100*translation).setDuration(200).start();
  }

  /**
   * Callbacks for each tab, for the store entry in the pack list and for a tapped pack.
   */
  public interface OnTabClickListener {
    void onRecentClick();

    void onRecommendedClick();

    void onEmojisClick();

    void onStickersClick();

    void onStickerPackClick(StickerPack pack);

    void onStoreClick();
  }
}
