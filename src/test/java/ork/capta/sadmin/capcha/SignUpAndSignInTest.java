package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ork.capta.sadmin.capcha.fragment.CapchaFragment;
import ork.capta.sadmin.capcha.prefs.UserPrefs;

public class SignUpAndSignInTest extends AppTest {

    /**
     * Returns the screen so a caller can wait for it to finish or click on it further.
     */
    private RegistrationActivity fillRegistration(String name, String number, String password, String confirmation) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.edtuname, name);
        type(registration, R.id.edtmno, number);
        type(registration, R.id.edtpass, password);
        type(registration, R.id.edtcompass, confirmation);
        click(registration, R.id.btnregistration);
        return registration;
    }

    @Test
    public void newNumberRegistersAndTakenNumberIsRefused() throws Exception {
        launch();
        RegistrationActivity first = fillRegistration("Ann", "9876543210", "secret", "secret");
        // A successful registration finishes the screen and adds the name to the server's users.
        waitFor(first::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", server.users.get(0).get("Name"));

        // A second registration with the same number is refused. The screen stays open and the
        // server still has one user.
        RegistrationActivity again = fillRegistration("Bob", "9876543210", "other", "other");
        waitForToast("This mobile number is already registered");
        assertFalse(again.isFinishing());
        assertEquals(1, server.users.size());

        click(again, R.id.txtsignup);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registrationChecksFieldsInOrderBeforeSending() throws Exception {
        // Each case fixes the earlier fields so the next check is reached. An empty confirmation
        // shows the same text as an empty password, and "secreT" against "secret" shows the
        // mismatch, so the comparison is case sensitive.
        String[][] cases = {
                {"", "", "", "", "Please Enter Name"},
                {"Ann", "", "", "", "Please Enter Mobile Number"},
                {"Ann", "98765432100", "", "", "Please enter valid 10 digit phone number"},
                {"Ann", "9876543210", "", "", "Please Enter Password"},
                {"Ann", "9876543210", "secret", "", "Please Enter Password"},
                {"Ann", "9876543210", "secret", "secreT", "Password and Confirmation Password doen't match"},
        };
        for (String[] c : cases) {
            fillRegistration(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // With valid fields but no network, the connection text from the resources is shown and
        // nothing is sent.
        offline();
        fillRegistration("Ann", "9876543210", "secret", "secret");
        assertEquals(context.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void signInSavesUserAndShowsCaptcha() throws Exception {
        register();
        MainActivity main = openMain();
        type(main, R.id.edtmobno, "9876543210");
        type(main, R.id.edtpassword, "secret");
        click(main, R.id.btnlogin);
        // After sign-in the captcha fragment is added under the tag "MainActivity". The server's
        // UserId and ref_code are saved on the device.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof CapchaFragment);
        assertEquals("1", new UserPrefs(context).getUserDetails().get("UserId"));
        assertEquals("CAP1000", new UserPrefs(context).getUserDetails().get("ref_code"));
    }

    @Test
    public void signInRefusesEmptyFieldsWrongPasswordAndNoNetwork() throws Exception {
        register();
        MainActivity main = openMain();
        click(main, R.id.btnlogin);
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtmobno, "9876543210");
        click(main, R.id.btnlogin);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());

        type(main, R.id.edtpassword, "wrong");
        click(main, R.id.btnlogin);
        // A wrong password is refused by the server, so the test waits for the toast. The offline
        // attempt after it is refused at once.
        waitForToast("Invalid mobile number or password");
        offline();
        click(main, R.id.btnlogin);
        assertEquals(context.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
        // No refused attempt saves a user id.
        assertEquals(null, new UserPrefs(context).getUserDetails().get("UserId"));

        click(main, R.id.txtregistration);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSignInOrSignUpClosesTheWaitAndSaysTryAgain() throws Exception {
        register();
        MainActivity main = openMain();
        server.stop();
        type(main, R.id.edtmobno, "9876543210");
        type(main, R.id.edtpassword, "secret");
        click(main, R.id.btnlogin);
        waitForToast("Please Try Again");
        // A failed sign-in closes its wait dialog and shows the retry toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        RegistrationActivity registration = fillRegistration("Bob", "9123456789", "other", "other");
        waitForToast("Please Try Again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed registration leaves its screen open so the user can retry.
        assertFalse(registration.isFinishing());
    }
}
