/*
 * Checks SplashScreen under Robolectric: what it shows while loading and where it routes each kind
 * of user. The splash routes from its own thread and posts to the main looper, so the tests sleep
 * and idle, or poll through nextScreen, before asserting. A Customer is stamped with a last-access
 * date and sent to MainActivity. Other roles and accounts with no m_user record are signed out and
 * sent to LoginActivity. With no network, the splash shows a yellow warning and stays.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends AppTest {

    /** Waits for the splash thread, then runs what it posted, and gives the next screen opened. */
    private static Intent nextScreen(SplashScreen splash) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, and gives null if nothing
        // started by then.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void signedOutUserSeesLoadingThenLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The short sleep before idle() gives the splash thread time to post its text.
        Thread.sleep(200);
        idle();
        assertEquals("Loading..", ((TextView) splash.findViewById(R.id.tv_message)).getText().toString());

        Intent next = nextScreen(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void customerIsStampedAndReachesHome() throws Exception {
        FirebaseUser user = owner("ravi@example.com", "Customer");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // The stamp must be exactly seventeen digits.
        assertTrue(read("m_user/" + user.getUid() + "/last_access_date").getValue(String.class).matches("\\d{17}"));
    }

    @Test
    public void otherOrMissingRoleIsSignedOutAndSentToLogin() throws Exception {
        // A ServiceStation role is refused: the user is signed out and a toast explains why.
        owner("station@example.com", "ServiceStation");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals("Invalid user role", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An account with no m_user record is turned away the same way.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@example.com", "secret1");
        // The account just created is signed in but has no m_user record.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void laterLaunchIsRoutedOnce() throws Exception {
        owner("ravi@example.com", "Customer");
        // This first launch's intent is consumed by nextScreen, so only the second launch's starts
        // are seen below.
        nextScreen(Robolectric.buildActivity(SplashScreen.class).setup().get());
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        Thread.sleep(200);
        idle();
        // After a further wait, nothing more has started, so the second launch routed exactly
        // once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheWarningAndStays() throws Exception {
        owner("ravi@example.com", "Customer");
        // A null active network makes the ConnectivityManager report no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Thread.sleep(300);
        idle();

        TextView message = (TextView) splash.findViewById(R.id.tv_message);
        assertEquals("Please check your internet connection and try again.", message.getText().toString());
        assertEquals(splash.getResources().getColor(R.color.colorYellow), message.getCurrentTextColor());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
