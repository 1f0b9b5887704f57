/*
 * Tests the owner's service record list. It checks which stored records are shown, what a row
 * displays, and that tapping a row opens the record view, including after the activity is paused
 * and resumed. It also checks a signed-in user who has no bike-owner record.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ServiceRecordListFragmentTest extends AppTest {

    @Test
    public void ownersRecordsShowAndARowOpensItsView() {
        owner("ravi@example.com", "Customer");
        // Three records are pushed with statuses DELETE, NEW and CANCEL, and only the NEW one is
        // listed.
        stationRecord("DELETE", STATION);
        stationRecord("NEW", STATION);
        stationRecord("CANCEL", STATION);
        MainActivity main = open(R.id.btn_service_records);

        ListView list = (ListView) main.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row as the list would, so its texts can be read without a layout
        // pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12000", text(row, R.id.tv_odometer_reading));
        // The row joins the delivery date and time with " - ", and puts the currency symbol and a
        // space before each amount.
        assertEquals("12-03-2026 - 17:30", text(row, R.id.tv_serviced_on));
        assertEquals(SYMBOL + " 250", text(row, R.id.tv_service_charges));
        assertEquals(SYMBOL + " 100", text(row, R.id.tv_spare_parts_charges));
        assertEquals(SYMBOL + " 350", text(row, R.id.tv_total_invoice_amount));

        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(ServiceRecordViewFragment.class, screen(main).getClass());
        assertEquals("KA01AB1234 - SHINE", text(main.findViewById(R.id.fragment_place), R.id.et_vehicle_number));
        assertEquals("Brake noise", text(main.findViewById(R.id.fragment_place), R.id.et_customer_complaints));
    }

    @Test
    public void rowOpensItsViewAfterThePauseOfTheApp() {
        owner("ravi@example.com", "Customer");
        stationRecord("NEW", STATION);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        app.get().findViewById(R.id.btn_service_records).performClick();
        idle();
        // Pausing and resuming before the click checks that a row still opens its view afterwards.
        app.pause().resume();

        ((ListView) app.get().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        idle();
        assertEquals("Brake noise", text(app.get().findViewById(R.id.fragment_place), R.id.et_customer_complaints));
    }

    @Test
    public void userWithoutAnOwnerRecordSeesAnEmptyList() {
        // The user is signed in but has no m_bike_owner node, so the list is given no adapter at
        // all.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@example.com", "secret1");
        MainActivity main = open(R.id.btn_service_records);
        assertNull(((ListView) main.findViewById(R.id.list_view)).getAdapter());
    }
}
