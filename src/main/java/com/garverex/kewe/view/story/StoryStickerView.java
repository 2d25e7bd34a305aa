/*
 * Holds one fixed-size ImageView inside a StoryOverlayView and loads a sticker's image into it
 * with Glide. The scale and rotation passed to updateViewSize apply to this whole view rather than
 * to the image alone.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Sticker;

public class StoryStickerView extends StoryOverlayView{

  ImageView mStickerView;
  private Sticker mSticker;

  public StoryStickerView(Context context) {
    super(context);
    init();
  }

  public StoryStickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mStickerView = new ImageView(getContext());

    int size = getResources().getDimensionPixelSize(R.dimen.story_sticker_size);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
    mStickerView.setLayoutParams(lp);

    addView(mStickerView);
    // Starts at scale 1 with no rotation.
    updateViewSize(1, 0);
  }

  public Sticker getSticker(){
    return mSticker;
  }

  /**
   * The sticker must be non-null, since its imageUrl is read straight away.
   */
  public void setSticker(Sticker sticker) {
    mSticker = sticker;
    // The same fixed signature string is added to every sticker's cache key, and
    // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
    Glide.with(getContext())
        .load(mSticker.imageUrl)
        .fitCenter()
        .dontAnimate()
        .dontTransform()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .signature(new StringSignature("sticker"))
        .into(mStickerView);
  }

  @Override
  protected void updateViewSize(float scale, float rotation) {
    // The same scale is used on both axes, so the sticker keeps its proportions.
    setScaleX(scale);
    setScaleY(scale);
    setRotation(rotation);
  }
}
