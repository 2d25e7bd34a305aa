/*
 * Callbacks the compose presenter uses to update the screen and to start the venue picker and the
 * photo editor. publishPost ends with onPostPublished on success, or with
 * showSendingProgress(false) on error.
 */
package com.garverex.kewe.mvp.compose;

import android.location.Location;
import android.net.Uri;

import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface ComposePostView extends MvpView {

    void showUserAvatar(User user);
    void setPostingToPro(boolean postingToPro);
    void setPostingToVisible(boolean visible);
    void showGalleryPhotos(List<GalleryPhoto> photos);
    void setLocation(String locationName);
    void showPreview(Uri photoUri);
    void hidePreview();
    void setPostButtonVisible(boolean visible);
    void showSendingProgress(boolean progress);
    /**
     * The location may be null when the photo has no EXIF location and no last known location is
     * available.
     */
    void startVenuesActivity(Location location);
    void startPhotoEditor(Uri photoUri);
    void onPostPublished(Post post);
}
