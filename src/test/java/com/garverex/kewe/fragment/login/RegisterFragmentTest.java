/*
 * Covers sign-up. One test walks from the landing screen through a gallery avatar and the form to
 * the home screen. The other feeds the form a table of inputs and checks which field shows which
 * error. fill writes all four fields before each attempt, so no case inherits an earlier value.
 */
package com.garverex.kewe.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.DiscoverNewPeopleActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.RegisterActivity;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Signing up from the landing screen, and the checks of the form and of the server. */
public class RegisterFragmentTest extends StartTestBase {

    @Test
    public void signUpWithAnAvatarFromTheGalleryLandsOnTheHomeAndPeopleDiscovery() throws Exception {
        LandingActivity landing = landing();
        landing.findViewById(R.id.sign_up).performClick();
        RegisterActivity register = nextScreen(landing, RegisterActivity.class);

        // The gallery hands back the picture picked.
        register.findViewById(R.id.avatar_placeholder).performClick();
        // The gallery request is taken from both queues, so the peek after sign-up sees only the
        // screen opened next.
        ShadowActivity.IntentForResult gallery = shadowOf(register).getNextStartedActivityForResult();
        shadowOf(register).getNextStartedActivity();
        assertEquals(GalleryPhotosActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // An 8×8 JPEG written to the cache dir gives the returned Uri a real, decodable file to
        // upload.
        File picture = new File(app().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(register).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // At most five digits after the prefix keep the name short while differing between runs.
        String name = "newbie" + System.nanoTime() % 100000;
        fill(register, name, name + "@mail.example", "secret1");
        register.findViewById(R.id.sign_up_button).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        // The profile is read for the signed-in user; a non-null avatar shows the picked picture
        // was uploaded.
        User me = call(cb -> api().getUserProfile(cb));
        assertEquals(name, me.username);
        assertNotNull("the avatar was uploaded", me.avatar);
        bindChatService();
        // Called before the home screen is built, so the screen checked next from the home is
        // people discovery.
        app().getComponent().getAuthHelper().hideWhatsNew();
        MainActivity main = nextScreen(register, MainActivity.class);
        nextScreen(main, DiscoverNewPeopleActivity.class);
    }

    @Test
    public void theFormsAndTheServersErrorsShowOnTheirFields() throws Exception {
        User taken = register("taken");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String fresh = "fresh" + System.nanoTime() % 100000;

        // Each row fills the whole form; the taken rows reuse the user registered above, and
        // "short" has five characters, one below the six its message asks for.
        String[][] cases = {
                // username, e-mail, password, the field with the error, the error
                {"", "a@mail.example", "secret1", "username", register.getString(R.string.error_username_required)},
                {"no way", "a@mail.example", "secret1", "username", register.getString(R.string.error_invalid_username)},
                {"ab", "a@mail.example", "secret1", "username", register.getString(R.string.error_short_username)},
                {fresh, "", "secret1", "email", register.getString(R.string.error_field_required)},
                {fresh, "a@mail.example", "", "password", register.getString(R.string.error_field_required)},
                {taken.username, fresh + "@mail.example", "secret1", "username", "This username is taken"},
                {fresh, taken.email, "secret1", "email", "This email is already in use"},
                {fresh, fresh + "@mail.example", "short", "password", "The password needs at least 6 characters"},
        };
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            // Maps the field column to its view; any value other than username or email selects
            // the password field.
            EditText field = register.findViewById(c[3].equals("username") ? R.id.username
                    : c[3].equals("email") ? R.id.email : R.id.password);
            // Clearing first keeps an error left by an earlier row on the same field from ending
            // the wait at once.
            field.setError(null);
            register.findViewById(R.id.sign_up_button).performClick();
            waitFor(() -> field.getError() != null);
            assertEquals(c[4], field.getError().toString());
        }
        // After every row, nobody is signed in and no screen was started.
        assertFalse(app().getComponent().getAuthHelper().isLoggedIn());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /**
     * The display name is always the same value; none of the cases checks it.
     */
    private static void fill(Activity register, String username, String email, String password) {
        ((EditText) register.findViewById(R.id.username)).setText(username);
        ((EditText) register.findViewById(R.id.name)).setText("New Bie");
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText(password);
    }
}
