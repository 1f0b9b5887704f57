/*
 * Checks, under Robolectric, that opening SignOutActivity after owner(...) with the Customer role
 * leaves no current Firebase user, shows the signed-out toast, starts LoginActivity and finishes
 * the activity.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignOutActivityTest extends AppTest {

    @Test
    public void signsOutAndOpensLogin() {
        owner("ravi@example.com", "Customer");
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("You have Successfully Signed Out", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives the intent that the activity passed to startActivity, so
        // this checks which screen it opened next.
        assertEquals(LoginActivity.class.getName(), shadowOf(signOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signOut.isFinishing());
    }
}
