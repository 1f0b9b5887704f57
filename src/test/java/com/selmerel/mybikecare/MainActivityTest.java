/*
 * Tests the home screen's navigation. Each home button swaps its screen into R.id.fragment_place,
 * a back press after a saved refill returns to the home fragment, and sign-out hands over to
 * SignOutActivity.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        owner("ravi@example.com", "Customer");
        // Buttons and screens pair by index, and each pair gets a new MainActivity from open().
        int[] buttons = {R.id.btn_service_records, R.id.btn_mileage_calculator, R.id.btn_profile};
        Class<?>[] screens = {ServiceRecordListFragment.class, MileageCalculatorFragment.class, ProfileFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], screen(open(buttons[i])).getClass());
        }
    }

    @Test
    public void backAfterARefillShowsHomeAlone() {
        owner("ravi@example.com", "Customer");
        MainActivity main = open(R.id.btn_mileage_calculator);
        refill(main, 7, "5", "500", "1200");

        // One back press must leave exactly one view in the container, with the home fragment on
        // show, the app title back and the activity still running.
        main.onBackPressed();
        idle();
        assertEquals(MainFragment.class, screen(main).getClass());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_place)).getChildCount());
        assertEquals("My Bike Care", main.getTitle().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signOutOpensSignOutAndLeavesHome() {
        owner("ravi@example.com", "Customer");
        MainActivity main = open(R.id.btn_sign_out);

        // Sign-out starts SignOutActivity and finishes home.
        assertEquals(SignOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
