/*
 * Drives the sign-in screens under Robolectric. Each test reaches an activity from the landing
 * screen or builds it directly, fills its fields and taps its button. It then checks the result in
 * field errors, toasts, the intents each screen started, and the AuthHelper session held by the
 * app's component. Server answers arrive asynchronously and are awaited with waitFor and
 * waitForScreen. The Google test depends on order: sign-up connects the account, logout ends the
 * session, and only then does a second sign-in go straight to the home screen.
 */
package com.garverex.kewe.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.ForgotPassActivity;
import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.activity.LoginActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.RegisterActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in from the landing screen: password login, its errors, forgotten password, Google's routing. */
public class LoginFragmentTest extends StartTestBase {

    /**
     * Read from the app's component on each call, so the checks see the session the screens
     * changed.
     */
    private static AuthHelper auth() {
        return app().getComponent().getAuthHelper();
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so nextScreen can still take it
     * afterwards.
     */
    private static void waitForScreen(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    @Test
    public void aPasswordLoginFromTheLandingOpensTheHomeInANewTask() throws Exception {
        User user = register("login");
        LandingActivity landing = landing();
        landing.findViewById(R.id.sign_in).performClick();
        LoginActivity login = nextScreen(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(user.username);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();

        waitForScreen(login);
        Intent home = shadowOf(login).peekNextStartedActivity();
        // assertEquals on the whole flag set means no other flag may be set: the home screen
        // replaces the task, so back does not return to the login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(auth().isLoggedIn());
        // The stored user_id must be the id the server gave at registration.
        assertEquals(user.userId, auth().getUserData("user_id"));
        bindChatService();
        assertFalse(nextScreen(login, MainActivity.class).isFinishing());
    }

    @Test
    public void loginErrorsShowOnTheirFields() throws Exception {
        User user = register("wrong");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        String required = login.getString(R.string.error_field_required);

        // Empty fields are caught before anything is sent, the first one first.
        login.findViewById(R.id.email_sign_in_button).performClick();
        // With both fields empty only the username is flagged; the password error appears only
        // once the username is filled, and the username's error is cleared then.
        assertEquals(required, name.getError().toString());
        name.setText(user.username);
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertNull(name.getError());
        assertEquals(required, password.getError().toString());

        password.setText("wrong1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Errors from the server arrive later, hence the wait; a wrong password is flagged on the
        // password field.
        waitFor(() -> password.getError() != null);
        assertEquals("The password is wrong", password.getError().toString());

        // nanoTime makes a username that no account has.
        name.setText("nobody" + System.nanoTime());
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(() -> name.getError() != null);
        assertEquals("No account with this username or email", name.getError().toString());
        assertFalse(auth().isLoggedIn());
        // getNextStartedActivity returns null, so none of the attempts opened a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetAndSaysSo() throws Exception {
        User user = register("forgot");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_pass).performClick();
        ForgotPassActivity forgot = nextScreen(login, ForgotPassActivity.class);
        EditText handle = forgot.findViewById(R.id.username_or_email);

        // An unknown handle gives a toast and keeps the screen open; a known e-mail sends the
        // reset and closes it.
        handle.setText("nobody" + System.nanoTime());
        forgot.findViewById(R.id.forgot_pass_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account with this username or email", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        handle.setText(user.email);
        forgot.findViewById(R.id.forgot_pass_button).performClick();
        waitFor(forgot::isFinishing);
        assertEquals("An e-mail has been sent to your address", ShadowToast.getTextOfLatestToast());
    }

    /** Google's sign-in screen is the provider's: its answer is handed back as it would hand it. */
    private static void signInWithGoogle(LandingActivity landing, GoogleSignInAccount account) {
        landing.findViewById(R.id.btn_google).performClick();
        // The Google request is taken from the results queue and also from the plain started
        // queue, where it is recorded too; otherwise waitForScreen would find it at once instead
        // of the screen that follows the sign-in.
        ShadowActivity.IntentForResult signIn = shadowOf(landing).getNextStartedActivityForResult();
        shadowOf(landing).getNextStartedActivity();
        // The account goes back with RESULT_OK under the googleSignInAccount extra, against the
        // captured request intent.
        shadowOf(landing).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void aGoogleAccountWithNoUserLeadsToSignUpWithoutAPasswordThenSignsIn() throws Exception {
        // nanoTime makes the id, token and e-mail new on each run, so no user is connected to this
        // account yet.
        GoogleSignInAccount account = GoogleSignInAccount.create("g" + System.nanoTime(),
                "google-token-" + System.nanoTime(), "gina" + System.nanoTime() + "@mail.example", "Gina G",
                null, Long.MAX_VALUE / 1000, "obfuscated", new HashSet<>());
        LandingActivity landing = landing();
        signInWithGoogle(landing, account);

        // The server answers ERR_GOOG_ACCOUNT_NOT_CONNECTED: sign-up, with Google's e-mail and name.
        waitForScreen(landing);
        RegisterActivity register = nextScreen(landing, RegisterActivity.class);
        assertEquals(account.getEmail(), ((EditText) register.findViewById(R.id.email)).getText().toString());
        assertEquals("Gina G", ((EditText) register.findViewById(R.id.name)).getText().toString());
        // A Google sign-up hides the password field.
        assertFalse(register.findViewById(R.id.password).isShown());
        ((EditText) register.findViewById(R.id.username)).setText("gina" + System.nanoTime() % 100000);
        register.findViewById(R.id.sign_up_button).performClick();
        waitForScreen(register);
        bindChatService();
        nextScreen(register, MainActivity.class);
        assertEquals(account.getEmail(), auth().getUserData("email"));

        // The account is now connected: the next Google sign-in logs straight in.
        auth().logout(future -> { });
        // Each call removes one intent, so the loop stops once nothing the previous session
        // started is left.
        while (shadowOf(register).getNextStartedActivity() != null) {
            // screens the home screen opened on top of itself (What's new) are left behind
        }
        // A new landing screen, so its queue holds only what the second sign-in starts.
        LandingActivity again = landing();
        signInWithGoogle(again, account);
        waitForScreen(again);
        nextScreen(again, MainActivity.class);
        assertTrue(auth().isLoggedIn());
    }
}
