/*
 * Tests refills on the mileage screen. refill() from AppTest fills and submits the dialog, and
 * refills() reads back what was stored under t_fuel_refill for the user, in key order. The tests
 * check the field errors, how each refill takes its previous reading from the one before, and the
 * distance and mileage the list shows.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.selmerel.mybikecare.entity.FuelRefill;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MileageCalculatorFragmentTest extends AppTest {

    private FirebaseUser user;
    private MainActivity main;

    @Before
    public void openCalculator() {
        user = owner("ravi@example.com", "Customer");
        main = open(R.id.btn_mileage_calculator);
    }

    /**
     * Returns an empty list when nothing was ever stored at the path.
     */
    private List<FuelRefill> refills() {
        List<FuelRefill> refills = new ArrayList<>();
        DataSnapshot all = read("t_fuel_refill/" + user.getUid());
        if (all != null) {
            for (DataSnapshot refill : all.getChildren()) {
                refills.add(refill.getValue(FuelRefill.class));
            }
        }
        return refills;
    }

    /**
     * Day 0 skips the date picker, so the first Add fails on the date. The second picks a date but
     * leaves the amount empty, and neither refill is stored.
     */
    @Test
    public void emptyFieldShowsItsErrorAndNothingIsSaved() {
        Dialog dialog = refill(main, 0, "6", "600", "1200");
        assertEquals("Select date", ((EditText) dialog.findViewById(R.id.et_date)).getError().toString());

        dialog = refill(main, 7, "6", "", "1200");
        assertEquals("Enter amount", ((EditText) dialog.findViewById(R.id.et_amount)).getError().toString());
        assertEquals(0, refills().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void refillsChainTheirReadingsAndShowNewestFirst() {
        // With no earlier refill, the previous reading equals the current one, 1200, and the
        // checked card option is stored as "Card".
        refill(main, 7, "5", "500", "1200");
        List<FuelRefill> saved = refills();
        assertEquals(1, saved.size());
        assertEquals("07-03-2026", saved.get(0).getDate());
        assertEquals("1200", saved.get(0).getOdometer_previous_reading());
        assertEquals("1200", saved.get(0).getOdometer_current_reading());
        assertEquals("Card", saved.get(0).getPayment_method());

        refill(main, 14, "6", "600", "1500");
        saved = refills();
        // The second refill's previous reading is the first refill's current reading, 1200.
        assertEquals("1200", saved.get(1).getOdometer_previous_reading());
        assertEquals("1500", saved.get(1).getOdometer_current_reading());

        ListView list = (ListView) main.findViewById(R.id.list_view);
        Map<String, String> newest = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("14-03-2026", newest.get("date"));
        // Distance is 1500 - 1200 = 300, and mileage is 300 / 6 of volume = 50. Rows run newest
        // first, so the first refill is row 1, and its zero distance gives 0 KM.
        assertEquals("300", newest.get("total_distance"));
        assertEquals("50 KM", newest.get("mileage"));
        assertEquals("0 KM", ((HashMap<String, String>) list.getAdapter().getItem(1)).get("mileage"));
    }

    @Test
    public void refillIsSavedWithoutASimCountry() {
        // An empty SIM country must not stop the save.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("");
        refill(main, 7, "5", "500", "1200");
        assertEquals(1, refills().size());
    }
}
