package com.garverex.kewe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.fragment.story.StoryStickerFragment;

/**
 * Hosts the sticker picker on its own and returns the chosen emoji, or the chosen sticker's id,
 * pack id and image URL. Dynamic stickers and the text/draw buttons have no result: they close it.
 */
public class StoryStickerActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((StoryStickerFragment) getFragment()).setOnActionListener(new StoryStickerFragment.OnActionListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onTextClick() {
            }

            @Override
            public void onEmojiSelect(String emoji) {
                Intent data = new Intent();
                data.putExtra(StoryStickerFragment.EXTRA_EMOJI, emoji);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onStickerSelect(Sticker sticker) {
                Intent data = new Intent();
                data.putExtra(StoryStickerFragment.EXTRA_STICKER_ID, sticker.id);
                data.putExtra(StoryStickerFragment.EXTRA_STICKER_PACK_ID, sticker.getStickerPackId());
                data.putExtra(StoryStickerFragment.EXTRA_STICKER_IMAGE_URL, sticker.imageUrl);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onDynamicStickerSelect(DynamicSticker sticker) {
                finish();
            }

            @Override
            public void onDrawClick() {
            }
        });
    }

    @Override
    Fragment onCreateFragment() {
        return new StoryStickerFragment();
    }
}
