/*
 * Tests the profile screen, opened from home for a customer whose bike-owner record AppTest wrote.
 * The form fills from that record. Empty manufacturer, type and model fields open pickers, whose
 * lists never arrive when AsyncTask work is dropped. Update checks the mobile number and asks for
 * confirmation. Yes then writes the record back under the user's uid and returns home.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseUser;
import com.selmerel.mybikecare.entity.BikeOwner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileFragmentTest extends AppTest {

    private FirebaseUser user;
    private MainActivity main;

    @Before
    public void openProfile() {
        user = owner("ravi@example.com", "Customer");
        main = open(R.id.btn_profile);
    }

    private EditText field(int id) {
        return (EditText) main.findViewById(id);
    }

    private void update() {
        main.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void ownersRecordFillsTheForm() {
        // The title switches to "Profile" when the fragment opens.
        assertEquals("Profile", main.getTitle().toString());
        assertEquals("KA01AB1234", field(R.id.et_vehicle_number).getText().toString());
        assertEquals("HONDA", field(R.id.et_vehicle_manufacturer).getText().toString());
        assertEquals("MOTORCYCLE", field(R.id.et_vehicle_type).getText().toString());
        assertEquals("SHINE", field(R.id.et_vehicle_model).getText().toString());
        assertEquals("RAVI KUMAR", field(R.id.et_customer_name).getText().toString());
        assertEquals("9876543210", field(R.id.et_mobile_number).getText().toString());
    }

    @Test
    public void emptiedFieldsOpenTheirPickers() {
        // Each field is emptied before it is tapped, and an item is then picked by index: 1 is
        // YAMAHA and 0 is MOTORCYCLE.
        field(R.id.et_vehicle_manufacturer).setText("");
        field(R.id.et_vehicle_manufacturer).performClick();
        AlertDialog manufacturers = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("HONDA", "YAMAHA", "BAJAJ"), items(manufacturers));
        shadowOf(manufacturers).clickOnItem(1);

        field(R.id.et_vehicle_type).setText("");
        field(R.id.et_vehicle_type).performClick();
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("MOTORCYCLE", "SCOOTER"), items(types));
        shadowOf(types).clickOnItem(0);

        field(R.id.et_vehicle_model).setText("");
        field(R.id.et_vehicle_model).performClick();
        // After YAMAHA and MOTORCYCLE are picked, the model list needs an idle before it is shown,
        // and it holds only FZ.
        idle();
        assertEquals(Arrays.asList("FZ"), items((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void pickerTappedBeforeItsListArrivesDoesNothing() {
        // With every AsyncTask dropped, no pick list ever loads. The profile is opened again so
        // that it starts under this executor.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        main = open(R.id.btn_profile);
        int dialogs = ShadowDialog.getShownDialogs().size();
        field(R.id.et_vehicle_manufacturer).performClick();
        field(R.id.et_vehicle_type).performClick();
        // Neither tap adds a dialog to those already shown.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mobileNumberIsCheckedAndNothingIsWritten() {
        // An empty number and a five-digit number each stop the update with their own error and
        // focus on the field. The stored number keeps its seeded value.
        field(R.id.et_mobile_number).setText("");
        update();
        assertEquals("Enter Mobile Number", field(R.id.et_mobile_number).getError().toString());

        field(R.id.et_mobile_number).setText("98765");
        update();
        assertEquals("Invalid Mobile Number", field(R.id.et_mobile_number).getError().toString());
        assertTrue(field(R.id.et_mobile_number).hasFocus());
        idle();
        assertEquals("9876543210", read("m_bike_owner/" + user.getUid()).getValue(BikeOwner.class).getMobile_number());
    }

    @Test
    public void yesWritesTheChangesAndReturnsHome() {
        // The name is stored in capitals, so "ravi k" becomes "RAVI K". Untouched fields such as
        // the vehicle number keep their values, and modified_by and a 17-digit modified_date are
        // set.
        field(R.id.et_mobile_number).setText("9123456780");
        field(R.id.et_customer_name).setText("ravi k");
        update();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes on the confirmation runs the write, and idle lets it land and the home fragment come
        // back.
        idle();

        BikeOwner owner = read("m_bike_owner/" + user.getUid()).getValue(BikeOwner.class);
        assertEquals("9123456780", owner.getMobile_number());
        assertEquals("RAVI K", owner.getCustomer_name());
        assertEquals("KA01AB1234", owner.getVehicle_number());
        assertEquals(user.getUid(), owner.getModified_by());
        assertTrue(owner.getModified_date().matches("\\d{17}"));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        // The profile's listeners went with it, so a later change to a pick list reaches none.
        write("m_manufacturers/M04/active", "Y");
        // Runs the listeners for that write, and the screen must stay on home afterwards.
        idle();
        assertEquals(MainFragment.class, screen(main).getClass());
    }
}
