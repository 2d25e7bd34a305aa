/*
 * Builds a RecyclerView grid that mixes category headers, emoji text cells, image stickers loaded
 * with Glide, and five kinds of live sticker views (location, speed, time, temperature, altitude).
 * getItemViewType maps each Item subclass to a type constant, onCreateViewHolder builds the
 * matching view, and onBindViewHolder sizes each cell from the display width divided by mSpanCount
 * and wires listeners that report to OnItemClickListener. Emoji cells run a small touch state
 * machine shared through mPreviewVisible: a long press on a skin-tone emoji opens the preview,
 * later moves pick a tone from the finger's horizontal position, and lifting or cancelling closes
 * it. Sizes are read on every bind, so mSpanCount only affects cells bound after it changes.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.Sticker;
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
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.story.StoryAltitudeStickerView;
import com.garverex.kewe.view.story.StoryDynamicStickerGridItemView;
import com.garverex.kewe.view.story.StoryLocationStickerView;
import com.garverex.kewe.view.story.StorySpeedStickerView;
import com.garverex.kewe.view.story.StoryTemperatureStickerView;
import com.garverex.kewe.view.story.StoryTimeStickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows emoji categories, emojis, stickers and dynamic stickers in a grid.
 */
public class EmojiGridAdapter extends RecyclerView.Adapter {

  // -------------------- Private Types --------------------

  private static final int TYPE_CATEGORY = 1;
  /**
   * Type constants run from 1 to 8; getItemViewType returns 0 for any Item it does not recognise,
   * which matches none of these.
   */
  private static final int TYPE_EMOJI = 2;
  private static final int TYPE_STICKER = 3;

  /**
   * The dynamic sticker types each get a live sticker view built in code rather than an inflated
   * layout.
   */
  private static final int TYPE_LOCATION_DYNAMIC_STICKER = 4;
  private static final int TYPE_SPEED_DYNAMIC_STICKER = 5;
  private static final int TYPE_TIME_DYNAMIC_STICKER = 6;
  private static final int TYPE_TEMPERATURE_DYNAMIC_STICKER = 7;
  private static final int TYPE_ALTITUDE_DYNAMIC_STICKER = 8;

  // -------------------- Public Inner Classes --------------------

  public interface OnItemClickListener {
    void onEmojiClick(EmojiItem emoji);
    /**
     * rawY is the long-press event's raw screen Y coordinate, passed on unchanged.
     */
    void onEmojiLongClick(EmojiItem emoji, float rawY);
    /**
     * index is the tone chosen by dragging, clamped to 0..5, where 0 means the base emoji and n
     * selects variants[n - 1] on the next bind.
     */
    void onEmojiSkinToneChange(EmojiItem emoji, int index);
    /**
     * Fired only on ACTION_UP or ACTION_CANCEL, and only if a long press had opened the preview.
     */
    void onEmojiTouchUp();
    void onStickerClick(Sticker sticker);
    void onDynamicStickerClick(DynamicSticker sticker);
  }

  // -------------------- Private Inner Classes --------------------

  private static class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both fields are looked up in every cell; a field stays null when the view has no child with
     * that id, and dynamic sticker cells use neither.
     */
    public TextView emoji;
    public ImageView sticker;

    public ViewHolder(View itemView) {
      super(itemView);

      emoji = (TextView) itemView.findViewById(R.id.emoji);
      sticker = (ImageView) itemView.findViewById(R.id.sticker);
    }

  }

  // -------------------- Private Properties --------------------

  private int mScreenWidth;
  /**
   * Shared by all emoji cells: true from a long press on a skin-tone emoji until the next UP or
   * CANCEL, and it gates the MOVE handling.
   */
  private boolean mPreviewVisible;
  /**
   * Last raw X seen while the preview was open; it feeds the skin-tone calculation.
   */
  private float mX;
  private Context mContext;
  private OnItemClickListener mOnItemClickListener;
  private LayoutInflater mInflater;
  /**
   * Replaced by the constructor's list, which is kept by reference, so changes made to it
   * elsewhere need a notify call to show up.
   */
  private List<Item> mItems = new ArrayList<>();
  /**
   * Drives both cell size and the emoji text scale; exactly 3 selects the half-cell text ratio.
   */
  private int mSpanCount = 3;

  // -------------------- Public Methods --------------------

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  /**
   * Does not notify the adapter, so cells already on screen keep their old size until rebound.
   */
  public void setSpanCount(int spanCount) {
    mSpanCount = spanCount;
  }

  /**
   * Screen width is captured once here and used only for the skin-tone drag mapping; cell sizes
   * instead read display metrics on each bind.
   */
  public EmojiGridAdapter(Context context, List<Item> items) {
    mContext = context;
    mItems = items;
    mInflater = LayoutInflater.from(mContext);
    mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;

    switch (viewType) {
      case TYPE_CATEGORY:
        view = mInflater.inflate(R.layout.item_emoji_category, parent, false);
        break;
      case TYPE_STICKER:
        view = mInflater.inflate(R.layout.item_sticker, parent, false);
        break;
      case TYPE_EMOJI:
        view = mInflater.inflate(R.layout.item_emoji, parent, false);
        break;

      case TYPE_LOCATION_DYNAMIC_STICKER: {
        StoryLocationStickerView locationStickerView =
            new StoryLocationStickerView(mContext);
        locationStickerView.setVariant(538);
        // Each live sticker is wrapped in StoryDynamicStickerGridItemView; onBindViewHolder casts
        // getStickerView back to the concrete class, so the wrapped class must match the type
        // constant.
        view = new StoryDynamicStickerGridItemView(mContext, locationStickerView);
        break;
      }

      case TYPE_SPEED_DYNAMIC_STICKER: {
        StorySpeedStickerView stickerView = new StorySpeedStickerView(mContext);
        view = new StoryDynamicStickerGridItemView(mContext, stickerView);
        break;
      }

      case TYPE_TIME_DYNAMIC_STICKER: {
        StoryTimeStickerView stickerView = new StoryTimeStickerView(mContext);
        view = new StoryDynamicStickerGridItemView(mContext, stickerView);
        break;
      }

      case TYPE_TEMPERATURE_DYNAMIC_STICKER: {
        StoryTemperatureStickerView stickerView = new StoryTemperatureStickerView(mContext);
        stickerView.setVariant(547);
        view = new StoryDynamicStickerGridItemView(mContext, stickerView);
        break;
      }

      case TYPE_ALTITUDE_DYNAMIC_STICKER: {
        StoryAltitudeStickerView stickerView = new StoryAltitudeStickerView(mContext);
        view = new StoryDynamicStickerGridItemView(mContext, stickerView);
        break;
      }
    }

    ViewHolder vh = new ViewHolder(view);
    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    // The type is re-derived from the same list item through getItemViewType below, so the casts
    // in each case agree with the view built for it.
    final Item item = mItems.get(position);
    final ViewHolder holder = (ViewHolder) _holder;
    Resources res = mContext.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    int spanPadding =
        res.getDimensionPixelSize(R.dimen.dynamic_sticker_grid_padding);
    int size;

    switch (getItemViewType(position)) {
      case TYPE_CATEGORY: {
        final EmojiCategoryListItem emojiCategoryListItem = (EmojiCategoryListItem) item;

        holder.emoji.setText(emojiCategoryListItem.category.title);

        // The first header gets no top padding so the grid starts flush; later headers get extra
        // top space to separate them from the previous section.
        int paddingTop = position > 0 ? res.getDimensionPixelSize(R.dimen.emoji_category_padding_top) : 0;
        int paddingBottom = res.getDimensionPixelSize(R.dimen.emoji_category_padding_bottom);

        holder.itemView.setPadding(0, paddingTop, 0, paddingBottom);
        break;
      }

      case TYPE_EMOJI: {
        final EmojiListItem emojiListItem = (EmojiListItem) item;

        // Cell height is display width over span count, for example 1080 / 3 = 360 px, giving 180
        // px text; with 4 spans, 270 px gives 270 / 1.8 = 150 px text.
        size = dm.widthPixels / mSpanCount;

        holder.itemView.getLayoutParams().height = size;

        if (mSpanCount == 3)
          size = size / 2;
        else
          size = (int) (size / 1.8f);

        holder.emoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        String emoji;

        String tmpEmoji = emojiListItem.emoji.emoji;
        // Tone 0 shows the base emoji; tone n shows variants.get(n - 1), for example tone 2 shows
        // index 1; without variants it falls back to the base emoji.
        if (emojiListItem.skinTone > 0) {
          if (emojiListItem.emoji.variants != null && emojiListItem.emoji.variants.size() > 0) {
            EmojiItem emojiItem = emojiListItem.emoji.variants.get(emojiListItem.skinTone - 1);
            holder.emoji.setText(emojiItem.emoji);
          } else {
            emoji = tmpEmoji;
            holder.emoji.setText(emoji);
          }
        } else {
          emoji = tmpEmoji;
          holder.emoji.setText(emoji);
        }

        // A new detector is built on every bind and captured by the touch listener, so a recycled
        // view always reports gestures for the item it now shows.
        final GestureDetectorCompat gestureDetector =
            new GestureDetectorCompat(mContext, new GestureDetector.OnGestureListener() {

              @Override
              public boolean onDown(MotionEvent e) {

                return true;
              }

              @Override
              public void onShowPress(MotionEvent e) {

              }

              @Override
              public boolean onSingleTapUp(MotionEvent e) {
                // Taps go through the detector rather than a click listener, because the touch
                // listener below consumes every event.
                mOnItemClickListener.onEmojiClick(emojiListItem.getSelectedVariant());
                return true;
              }

              @Override
              public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                return false;
              }

              @Override
              public void onLongPress(MotionEvent e) {
                // Only emojis flagged with skinTones open the preview; a long press on any other
                // emoji does nothing.
                if (emojiListItem.emoji.skinTones) {
                  mPreviewVisible = true;
                  mOnItemClickListener.onEmojiLongClick(emojiListItem.emoji, e.getRawY());
                }
              }

              @Override
              public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
              }

            });

        // Returning true consumes the whole touch stream, so this listener alone drives taps, long
        // presses and tone dragging for the emoji.
        holder.emoji.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            Log.d("EmojiGridAdapter", "onTouch " + event.toString());

            switch (event.getAction()) {
              case MotionEvent.ACTION_CANCEL:
              case MotionEvent.ACTION_UP:
                if (mPreviewVisible) {
                  mPreviewVisible = false;
                  mOnItemClickListener.onEmojiTouchUp();
                }

                break;
              case MotionEvent.ACTION_MOVE:
                if (mPreviewVisible) {
                  mX = event.getRawX();
                  // The screen is split in eighths; the first one maps to the default tone
                  int skinTone = (int) (mX / (mScreenWidth / 8)) - 1;

                  // Clamping to 0..5 makes the first two eighths give tone 0 and the last two give
                  // 5; with width 1080, each slot is 135 px, and rawX 400 gives (int)(2.96) - 1 =
                  // 1.
                  if (skinTone < 0) skinTone = 0;
                  if (skinTone > 5) skinTone = 5;

                  Log.d("EmojiGridAdapter", "x:" + mX + " => " + skinTone);

                  // The tone is stored on the item so a rebind shows the chosen variant, and the
                  // callback fires only when the slot actually changes, not on every move.
                  if (emojiListItem.skinTone != skinTone) {
                    emojiListItem.skinTone = skinTone;
                    mOnItemClickListener.onEmojiSkinToneChange(emojiListItem.emoji, skinTone);
                  }
                }

                break;
            }

            // Every event reaches the detector after the preview handling, so an UP still closes
            // the preview before any tap is reported.
            gestureDetector.onTouchEvent(event);
            return true;
          }
        });
        break;
      }

      case TYPE_STICKER: {
        final StickerListItem stickerListItem = (StickerListItem) item;
        final Sticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        int margin = Utils.convertDipToPx(16, dm);
        // The image is the cell minus a 16 dp margin; for example a 360 px cell with 16 dp at 48
        // px leaves a 312 px square image.
        int imageSize = size - margin;

        holder.itemView.getLayoutParams().height = size;

        // The fixed override size and one constant signature shared by every sticker make the
        // cache key depend on the URL and that size, so repeated binds reuse cached images.
        Glide.with(mContext)
            .load(sticker.imageUrl)
            .override(imageSize, imageSize)
            .fitCenter()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .signature(new StringSignature("sticker"))
            .into(holder.sticker);

        holder.sticker.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onStickerClick(sticker);
          }
        });
        break;
      }

      case TYPE_LOCATION_DYNAMIC_STICKER: {
        LocationDynamicStickerListItem stickerListItem = (LocationDynamicStickerListItem) item;
        final LocationDynamicSticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        // Live sticker cells get square width-and-height params, replacing the old ones, while
        // emoji and sticker cells only change their height.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        // This cast only holds because onCreateViewHolder wrapped a StoryLocationStickerView for
        // this type; the other live sticker cases rely on the same pairing.
        StoryLocationStickerView stickerView =
            (StoryLocationStickerView) ((StoryDynamicStickerGridItemView) holder.itemView).getStickerView();

        stickerView.setLocationName(sticker.locationName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onDynamicStickerClick(sticker);
          }
        });
        break;
      }

      case TYPE_SPEED_DYNAMIC_STICKER: {
        SpeedDynamicStickerListItem stickerListItem = (SpeedDynamicStickerListItem) item;
        final SpeedDynamicSticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        StorySpeedStickerView stickerView =
            (StorySpeedStickerView) ((StoryDynamicStickerGridItemView) holder.itemView).getStickerView();

        // The speed view gets the already formatted label and units from the sticker; temperature
        // and altitude below follow the same pattern.
        stickerView.setSpeed(sticker.getLabelFormatted(), sticker.getUnits());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onDynamicStickerClick(sticker);
          }
        });
        break;
      }

      case TYPE_TIME_DYNAMIC_STICKER: {
        TimeDynamicStickerListItem stickerListItem = (TimeDynamicStickerListItem) item;
        final TimeDynamicSticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        StoryTimeStickerView stickerView =
            (StoryTimeStickerView) ((StoryDynamicStickerGridItemView) holder.itemView).getStickerView();

        stickerView.setTime(sticker.time);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onDynamicStickerClick(sticker);
          }
        });
        break;
      }

      case TYPE_TEMPERATURE_DYNAMIC_STICKER: {
        TemperatureDynamicStickerListItem stickerListItem = (TemperatureDynamicStickerListItem) item;
        final TemperatureDynamicSticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        StoryTemperatureStickerView stickerView =
            (StoryTemperatureStickerView) ((StoryDynamicStickerGridItemView) holder.itemView).getStickerView();

        stickerView.setTemperature(sticker.getLabelFormatted(), sticker.getUnits());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onDynamicStickerClick(sticker);
          }
        });
        break;
      }

      case TYPE_ALTITUDE_DYNAMIC_STICKER: {
        AltitudeDynamicStickerListItem stickerListItem = (AltitudeDynamicStickerListItem) item;
        final AltitudeDynamicSticker sticker = stickerListItem.sticker;

        size = dm.widthPixels / mSpanCount;

        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        StoryAltitudeStickerView stickerView =
            (StoryAltitudeStickerView) ((StoryDynamicStickerGridItemView) holder.itemView).getStickerView();

        stickerView.setAltitude(sticker.getLabelFormatted(), sticker.getUnits());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onDynamicStickerClick(sticker);
          }
        });
        break;
      }
    }
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Items are tested with instanceof in a fixed order, so an Item type that is not listed falls
    // through to 0.
    Item item = mItems.get(position);

    if (item instanceof EmojiCategoryListItem)
      return TYPE_CATEGORY;
    else if (item instanceof EmojiListItem)
      return TYPE_EMOJI;
    else if (item instanceof StickerListItem)
      return TYPE_STICKER;
    else if (item instanceof LocationDynamicStickerListItem)
      return TYPE_LOCATION_DYNAMIC_STICKER;
    else if (item instanceof SpeedDynamicStickerListItem)
      return TYPE_SPEED_DYNAMIC_STICKER;
    else if (item instanceof TimeDynamicStickerListItem)
      return TYPE_TIME_DYNAMIC_STICKER;
    else if (item instanceof TemperatureDynamicStickerListItem)
      return TYPE_TEMPERATURE_DYNAMIC_STICKER;
    else if (item instanceof AltitudeDynamicStickerListItem)
      return TYPE_ALTITUDE_DYNAMIC_STICKER;
    return 0;
  }

}
