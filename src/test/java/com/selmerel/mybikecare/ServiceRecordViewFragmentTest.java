/*
 * Tests the read-only view of a service record, opened from the first row of the owner's list. The
 * station name comes from the m_user record of the invoice's station uid, or from work_done_by
 * when no such user exists. The delete button is hidden for a station's record and shown for the
 * user's own. Deleting marks the stored record and returns to the list.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseUser;
import com.selmerel.mybikecare.entity.Invoice;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServiceRecordViewFragmentTest extends AppTest {

    /** The view of the owner's first record, opened from the list. */
    private static MainActivity view() {
        // After open() shows the list, a click on row 0 with no row view opens that record, and
        // idle lets the view load.
        MainActivity main = open(R.id.btn_service_records);
        ListView list = (ListView) main.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        idle();
        return main;
    }

    @Test
    public void stationRecordShowsStationLinesAndTotals() {
        owner("ravi@example.com", "Customer");
        stationRecord("NEW", STATION);
        MainActivity main = view();

        // The name is the station's m_user name. Delete is hidden because the record was entered
        // by the station's uid.
        assertEquals("SPEED MOTORS", text(main.findViewById(R.id.fragment_place), R.id.et_service_station_name));
        assertEquals("250", text(main.findViewById(R.id.fragment_place), R.id.tv_service_total));
        assertEquals("100", text(main.findViewById(R.id.fragment_place), R.id.tv_spare_total));
        assertEquals(SYMBOL + " 350", text(main.findViewById(R.id.fragment_place), R.id.tv_grand_total));
        assertEquals(View.GONE, main.findViewById(R.id.btn_delete).getVisibility());
        // Every line is laid out on the screen, not only held by the adapter.
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_services)).getChildCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_spares)).getChildCount());
    }

    @Test
    public void recordWithoutStationUserShowsWorkDoneBy() {
        owner("ravi@example.com", "Customer");
        stationRecord("NEW", "no-such-user");
        MainActivity main = view();

        // "no-such-user" has no m_user node, so the name falls back to work_done_by, whose mixed
        // case tells it apart from the station user's name.
        assertEquals("Speed Motors", text(main.findViewById(R.id.fragment_place), R.id.et_service_station_name));
    }

    @Test
    public void ownRecordCanBeDeleted() {
        FirebaseUser user = owner("ravi@example.com", "Customer");
        // Entered by the owner's own uid, which is why delete shows.
        stationRecord("NEW", user.getUid());
        MainActivity main = view();

        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_delete).getVisibility());
        main.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The node is kept, not removed: it gets status DELETE, deleted_flag X, deleted_by and
        // modified_by set to the user, and 17-digit stamps.
        Invoice deleted = records().get(0);
        assertEquals("DELETE", deleted.getStatus());
        assertEquals("X", deleted.getDeleted_flag());
        assertEquals(user.getUid(), deleted.getDeleted_by());
        assertEquals(user.getUid(), deleted.getModified_by());
        assertTrue(deleted.getDeleted_date().matches("\\d{17}"));
        assertTrue(deleted.getModified_date().matches("\\d{17}"));
        // The screen returns to the list, which leaves out DELETE records and so has no rows.
        assertEquals(ServiceRecordListFragment.class, screen(main).getClass());
        assertEquals(0, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
