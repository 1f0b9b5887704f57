package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenAndBackReturnsHome() {
        owner("ravi@example.com", "Customer");
        int[] buttons = {R.id.btn_service_records, R.id.btn_mileage_calculator, R.id.btn_profile};
        Class<?>[] screens = {ServiceRecordListFragment.class, MileageCalculatorFragment.class, ProfileFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            MainActivity main = open(buttons[i]);
            assertEquals(screens[i], screen(main).getClass());

            // Back, as the device's Activity.onBackPressed does it: Robolectric's only finishes.
            assertTrue(main.getFragmentManager().popBackStackImmediate());
            idle();
            assertEquals(MainFragment.class, screen(main).getClass());
            assertEquals("My Bike Care", main.getTitle().toString());
        }
    }

    @Test
    public void signOutOpensSignOutAndLeavesHome() {
        owner("ravi@example.com", "Customer");
        MainActivity main = open(R.id.btn_sign_out);

        assertEquals(SignOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
