/*
 * Drives a pro member's subscription-photo screen against the server: each test makes a fresh
 * member, signs in again so the stored pro flags come from the server, walks from home to the
 * member hub and opens the photo screen through photoScreen. pick answers the chooser that the
 * screen started with a generated PNG. Save then uploads the pick, and Remove clears either the
 * saved image or an unsaved pick. The Choreographer's paused flag is static state shared by the
 * helpers and tests: photoScreen pauses frames, pick resumes them and the save steps pause them
 * again, so the order of these calls matters.
 */
package com.garverex.kewe.fragment.pro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ProMemberActivity;
import com.garverex.kewe.activity.SubscriptionPhotoActivity;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background image behind a member's subscribe popup: picked, uploaded, removed. */
public class SubscriptionPhotoFragmentTest extends ProTestBase {

    @Test
    public void aPickedImageIsUploadedAndThenRemoved() throws Exception {
        User me = member("painter");
        // member() has already posted a photo and connected PayPal; signing in again refreshes the
        // stored profile so the hub treats this user as a member.
        signInAgain(me);
        ProMemberActivity hub = memberHub(home());
        SubscriptionPhotoActivity photo = photoScreen(hub);
        photo.findViewById(R.id.btn_edit).performClick();
        // With the permission not yet granted, the edit button asks for storage read access; the
        // request's code and permissions are reused below.
        PermissionsRequest request = shadowOf(photo).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting in the shadow app alone does not call the screen back, so the result is
        // delivered directly with the same request code, letting the screen go on to open the
        // chooser.
        photo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(photo);
        // Remove is visible only once something has been picked.
        assertTrue(photo.findViewById(R.id.btn_remove).isShown());
        // The saving dialog's spinner turns for ever: frames run only as the waits let time pass.
        ShadowChoreographer.setPaused(true);
        // The action bar's custom item saves the pick; its upload ends in the "Background image
        // saved" toast, after which the screen finishes.
        photo.getSupportActionBar().getCustomView().findViewById(R.id.item).performClick();
        toast("Background image saved");
        assertTrue(photo.isFinishing());
        // Both the local preference and the server's profile must report the custom image; me()
        // fetches the profile anew on each call.
        assertTrue(auth().getBooleanPreference("has_custom_pro_background_image"));
        assertTrue(me().hasCustomProBackgroundImage);
        assertNotNull(me().proBackgroundImageUrl);

        // A new photo screen from the same hub, which now starts out showing the saved custom
        // image.
        photo = photoScreen(hub);
        assertTrue(photo.findViewById(R.id.background_custom).isShown());
        photo.findViewById(R.id.btn_remove).performClick();
        // Remove asks for confirmation first; the positive button deletes the image on the server.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        toast("Image removed");
        assertFalse(auth().getBooleanPreference("has_custom_pro_background_image"));
        assertFalse(me().hasCustomProBackgroundImage);
        assertFalse(photo.findViewById(R.id.background_custom).isShown());
        // nothing is left unsaved: Back just closes
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void backWithAnUnsavedPickAsksAndDiscards() throws Exception {
        // pick expects the chooser right after edit, so the permission is granted beforehand and
        // no request round trip happens.
        signInAgain(member("hesitant"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SubscriptionPhotoActivity photo = photoScreen(memberHub(home()));
        photo.findViewById(R.id.btn_edit).performClick();
        pick(photo);
        // With an unsaved pick, Back does not finish but asks; the negative button discards the
        // pick and closes, and nothing reaches the server.
        photo.onBackPressed();
        assertFalse(photo.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(photo.isFinishing());
        assertFalse(me().hasCustomProBackgroundImage);
    }

    @Test
    public void removeDropsAnUnsavedPickAndKeepsTheSavedImage() throws Exception {
        signInAgain(member("keeper"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProMemberActivity hub = memberHub(home());
        SubscriptionPhotoActivity photo = photoScreen(hub);
        photo.findViewById(R.id.btn_edit).performClick();
        pick(photo);
        // The save sequence from the first test is repeated so a saved image exists before the
        // second pick.
        ShadowChoreographer.setPaused(true);
        photo.getSupportActionBar().getCustomView().findViewById(R.id.item).performClick();
        toast("Background image saved");

        photo = photoScreen(hub);
        photo.findViewById(R.id.btn_edit).performClick();
        pick(photo);
        // Here Remove only drops the unsaved second pick; the earlier upload is kept on the
        // server.
        photo.findViewById(R.id.btn_remove).performClick();
        // the saved image is shown again and nothing is left unsaved: Back just closes
        assertTrue(photo.findViewById(R.id.background_custom).isShown());
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
        assertTrue(me().hasCustomProBackgroundImage);
    }

    /**
     * Opens the photo screen from the hub's button and returns the started activity; it can be
     * called again on the same hub after an earlier screen finished.
     */
    private static SubscriptionPhotoActivity photoScreen(ProMemberActivity hub) {
        // the three default images cross-fade forever: from here on, frames run only when asked
        ShadowChoreographer.setPaused(true);
        hub.findViewById(R.id.btn_subscription_photo).performClick();
        return nextScreen(hub, SubscriptionPhotoActivity.class);
    }

    /** The gallery hands back a picture for the picker the screen opened. */
    private static void pick(Activity photo) throws Exception {
        // The screen starts a chooser intent; its action is checked and it is answered with
        // RESULT_OK and a file URI of a fresh PNG from png().
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // the picked image stops the cross-fade
        ShadowChoreographer.setPaused(false);
        // Lets the main looper run for 50 ms so the picked image is shown before the caller's
        // assertions.
        idle();
    }
}
