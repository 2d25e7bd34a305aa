/*
 * Display calls StoryStickerPresenter makes on its view. They toggle the search and recent-tab
 * empty states, show a mixed sticker and emoji list, emoji categories or one pack's stickers, and
 * fill the pack toolbar.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.EmojiCategory;
import com.garverex.kewe.data.entity.EmojiSticker;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface StoryStickerView extends MvpView {

    void showEmptyView();

    void hideEmptyView();

    void showEmptyRecent();

    void hideEmptyRecent();

    void showEmojiStickers(List<EmojiSticker> emojis);

    void showEmojis(List<EmojiCategory> emojiCategories);

    void prepareStickerPacksToolbar(List<StickerPack> stickerPacks);

    void showStickers(List<Sticker> stickers);
}
