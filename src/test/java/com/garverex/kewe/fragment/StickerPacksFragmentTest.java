/*
 * Builds the sticker store screen directly and works its rows by finding each pack's title and
 * climbing to the row. A free pack is removed and downloaded again, with the server's GET
 * /stickers list checked after each step. Tapping a pro pack opens a dialog and leaves the pack
 * locked. has and unlocked both fetch the pack list through packs.
 */
package com.garverex.kewe.fragment;

import android.view.View;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.StickerStoreActivity;
import com.garverex.kewe.data.entity.StickerPack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sticker store (opened from the chat's and the story's sticker panels): packs from GET /stickers. */
public class StickerPacksFragmentTest extends FeedTestBase {

    @Test
    public void aFreePackIsRemovedAndDownloadedAgainAndAProPackAsksForKewePro() throws Exception {
        signUp("collector");
        // Built on its own rather than opened from a sticker panel.
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        View root = store.getWindow().getDecorView();
        waitFor(() -> withText(root, "Basics") != null && withText(root, "Pro Shapes") != null);

        // Tapping the downloaded button removes the pack, so it drops out of the server list that
        // has checks.
        click(row(withText(root, "Basics")).findViewById(R.id.button_downloaded_container));
        waitFor(() -> !has("Basics"));
        // The row is found again because it is expected to show the download button once removed.
        waitFor(() -> withText(root, "Basics") != null
                && row(withText(root, "Basics")).findViewById(R.id.button_download_container).isShown());
        click(row(withText(root, "Basics")).findViewById(R.id.button_download_container));
        waitFor(() -> has("Basics"));

        // A pro pack shows a dialog instead of downloading, and the server keeps it locked.
        click(row(withText(root, "Pro Shapes")).findViewById(R.id.button_download_container));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unlocked("Pro Shapes"));
    }

    /**
     * Climbs the parents from the title until it reaches a view that contains a download button,
     * which is taken as that pack's row.
     */
    private static View row(View title) {
        View view = title;
        while (view.findViewById(R.id.button_download_container) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<StickerPack> packs() throws Exception {
        // Fetches the current pack list from the server on every call, so has and unlocked always
        // see fresh state.
        return FeedTestBase.<List<StickerPack>>call(cb -> api().getStickers(cb));
    }

    private static boolean has(String name) throws Exception {
        for (StickerPack pack : packs()) {
            if (name.equals(pack.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a pack missing from the list as well as for a locked one.
     */
    private static boolean unlocked(String name) throws Exception {
        for (StickerPack pack : packs()) {
            if (name.equals(pack.name)) {
                return pack.unlocked;
            }
        }
        return false;
    }
}
