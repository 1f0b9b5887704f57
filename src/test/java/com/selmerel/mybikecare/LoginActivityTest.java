/*
 * Tests the sign-in screen against a customer who signed up and then signed out. signIn() fills
 * the e-mail and password fields, taps the button and idles. The tests then check where the
 * activity went, which toast or field error it showed, and whether FirebaseAuth holds a user.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Built fresh for each test after the sign-out, so the screen starts with no current user.
     */
    private LoginActivity login;

    @Before
    public void registeredCustomerSignedOut() {
        // Creating the user also signs them in, so the sign-out is needed for this screen to be
        // the one that signs in.
        owner("ravi@example.com", "Customer");
        FirebaseAuth.getInstance().signOut();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email_id)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
    }

    @Test
    public void customerSignsInAndReachesHome() throws Exception {
        signIn("ravi@example.com", "secret1");

        // A good sign-in starts SplashScreen and finishes the login screen.
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // SplashScreen is built from the captured intent. It is then polled up to 40 times at 50
        // ms each, about two seconds, until it starts its next screen, which for a customer is
        // MainActivity.
        SplashScreen routing = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(routing).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        signIn("ravi@example.com", "wrong12");

        // A wrong password leaves no current user and starts nothing.
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void fieldChecksStopAtTheFirstFailure() {
        // With both fields empty, only the e-mail field gets an error and the focus; the password
        // field is never checked.
        signIn("", "");
        EditText email = (EditText) login.findViewById(R.id.et_email_id);
        assertEquals("Enter E-mail ID", email.getError().toString());
        assertTrue(email.hasFocus());
        assertNull(((EditText) login.findViewById(R.id.et_password)).getError());

        // A password of exactly five characters is rejected, because it must be longer than five.
        signIn("ravi@example.com", "12345");
        assertEquals("Password should be more than 5 Characters",
                ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpLinkOpensSignup() {
        login.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
