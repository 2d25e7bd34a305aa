/*
 * Exercises Settings > Account against the live server. account() opens the screen from Settings,
 * each row's click opens a dialog, and dialogField reads fields from the newest dialog. One test
 * changes the username, e-mail and password and checks both the locally stored user data and the
 * server's profile, ending with a login under the new name and password. The other checks that a
 * taken username or e-mail is refused by the server and that an empty e-mail or mismatched new
 * passwords are caught with field errors in the dialog.
 */
package com.garverex.kewe.fragment.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.AccountActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.LoginBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings > Account: changing the username, the e-mail and the password on the server. */
public class AccountFragmentTest extends StartTestBase {

    /**
     * Opens Settings and clicks the preference keyed "account"; callers sign up first so the
     * screen has a user to show.
     */
    private static AccountActivity account() {
        SettingsActivity settings = settings();
        clickPreference(settings, "account");
        return nextScreen(settings, AccountActivity.class);
    }

    /** A field of the dialog that the row just opened. */
    private static EditText dialogField(int id) {
        // Idling the main looper first lets a dialog shown through posted work appear before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void usernameEmailAndPasswordChangeOnTheServer() throws Exception {
        User me = signUp("account");
        AuthHelper auth = app().getComponent().getAuthHelper();
        AccountActivity account = account();
        assertEquals(me.username, ((TextView) account.findViewById(R.id.account_username_value)).getText().toString());

        // Username: GET /validateusername marks it free while typing, OK saves it.
        account.findViewById(R.id.account_username).performClick();
        EditText username = dialogField(R.id.username);
        // The nano-time remainder keeps names distinct between runs: 123456789012 % 100000 is
        // 89012, giving "renamed89012".
        String newName = "renamed" + System.nanoTime() % 100000;
        username.setText(newName);
        // Index 2 of the compound drawables is the right-hand one (left, top, right, bottom); it
        // appears once the availability check has answered.
        waitFor(() -> username.getCompoundDrawables()[2] != null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Waits for the locally stored username, then confirms that the server's profile has the
        // same name.
        waitFor(() -> newName.equals(auth.getUserData("username")));
        assertEquals(newName, StartTestBase.<User>call(cb -> api().getUserProfile(cb)).username);

        account.findViewById(R.id.account_email).performClick();
        dialogField(R.id.email).setText(newName + "@new.example");
        // The dialog is captured before OK so its closing can be awaited after the save.
        Dialog emailDialog = ShadowDialog.getLatestDialog();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !emailDialog.isShowing());
        assertEquals(newName + "@new.example", auth.getUserData("email"));
        assertEquals(newName + "@new.example", StartTestBase.<User>call(cb -> api().getUserProfile(cb)).email);

        // Password: a wrong old one is refused and the dialog stays; the right one changes it.
        account.findViewById(R.id.account_password).performClick();
        dialogField(R.id.old_password).setText("wrong1");
        // Kept so the test can check that this same dialog is still open after the refusal.
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        dialogField(R.id.new_password).setText("better2");
        dialogField(R.id.new_password_again).setText("better2");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passwordDialog.isShowing());
        // Only the old password is corrected; the two new-password fields keep their text.
        dialogField(R.id.old_password).setText("secret1");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !passwordDialog.isShowing());
        // A login with the new name and new password proves that both changes were stored on the
        // server.
        LoginBody login = new LoginBody();
        login.userhandle = newName;
        login.password = "better2";
        assertNotNull(StartTestBase.<User>call(cb -> api().login(login, cb)).accessToken);
    }

    @Test
    public void badInputIsCaughtBeforeOrByTheServer() throws Exception {
        // other only supplies a username and e-mail that are already taken; the user signed in for
        // this test is the one from signUp.
        User other = register("other");
        User me = signUp("checks");
        AccountActivity account = account();

        // The username dialog closes on OK; a taken name gets the server's refusal.
        account.findViewById(R.id.account_username).performClick();
        dialogField(R.id.username).setText(other.username);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Username could not be updated".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the stored username is still the original one.
        assertEquals(me.username, app().getComponent().getAuthHelper().getUserData("username"));

        // E-mail and password dialogs stay open on a field error.
        account.findViewById(R.id.account_email).performClick();
        dialogField(R.id.email).setText(other.email);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "This email is already in use".equals(ShadowToast.getTextOfLatestToast()));
        // A single space counts as empty and gets the required-field error.
        dialogField(R.id.email).setText(" ");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(account.getString(R.string.error_field_required), dialogField(R.id.email).getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        account.findViewById(R.id.account_password).performClick();
        dialogField(R.id.old_password).setText("secret1");
        dialogField(R.id.new_password).setText("better2");
        // The two new passwords differ, so the mismatch error is set on the repeat field.
        dialogField(R.id.new_password_again).setText("better3");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("New passwords do not match", dialogField(R.id.new_password_again).getError().toString());
    }
}
