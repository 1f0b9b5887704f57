/*
 * Drives SignupActivity under Robolectric, as a user would, and checks the sign-up screen. The
 * tests tap the manufacturer, type and model pickers and choose items from their dialogs. They
 * type into filtered fields and tap sign-up, either with a field empty or invalid or after
 * accepting the terms dialog. They then check the errors, the toasts and the screen opened next.
 * After a sign-up they read the m_bike_owner and m_user records back. Each test starts from the
 * activity that open() builds and then idles.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.selmerel.mybikecare.entity.BikeOwner;
import com.selmerel.mybikecare.entity.User;
import com.selmerel.mybikecare.utility.GenFunctions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignupActivityTest extends AppTest {

    /**
     * Rebuilt by open() before each test; pickerTappedBeforeItsListArrivesOpensOnceItHas replaces
     * it with one whose loads are held back.
     */
    private SignupActivity signup;

    @Before
    public void open() {
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        idle();
    }

    /**
     * The cast fails if the id names a view that is not an EditText.
     */
    private EditText field(int id) {
        return (EditText) signup.findViewById(id);
    }

    /**
     * Appends one character at a time, as a keyboard would, so whatever the activity does on each
     * edit sees every character; "ka-01 ab.1234" ends up as "KA01 AB1234".
     */
    private void type(int id, String text) {
        for (char c : text.toCharArray()) {
            field(id).getText().append(c);
        }
    }

    /** Opens the picker of the field and picks the item. */
    private List<String> pick(int id, String item) {
        field(id).performClick();
        idle();
        // The latest alert dialog is taken to be the picker this click opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = items(dialog);
        // The item must be one the picker lists, since indexOf gives -1 for any other.
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        // The listed items are returned so a test can check what the picker offered.
        return items;
    }

    /**
     * Manufacturer and type are picked before the model because the models offered depend on both
     * earlier choices, as the first picker test shows.
     */
    private void fillForm(String email) {
        type(R.id.et_vehicle_number, "ka-01 ab.1234");
        pick(R.id.et_vehicle_manufacturer, "HONDA");
        pick(R.id.et_vehicle_type, "MOTORCYCLE");
        pick(R.id.et_vehicle_model, "SHINE");
        type(R.id.et_customer_name, "ravi kumar");
        type(R.id.et_mobile_number, "9876543210");
        field(R.id.et_email_id).setText(email);
        field(R.id.et_password).setText("secret1");
    }

    /**
     * With a valid form, the sign-up tap opens the terms dialog; its positive button accepts them,
     * and the idle() after it lets the work that follows finish before the test asserts.
     */
    private void agree() {
        signup.findViewById(R.id.btn_signup).performClick();
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pickersListActiveEntriesAndTheModelsOfTheChoice() {
        assertEquals(Arrays.asList("HONDA", "YAMAHA", "BAJAJ"), pick(R.id.et_vehicle_manufacturer, "YAMAHA"));
        assertEquals(Arrays.asList("MOTORCYCLE", "SCOOTER"), pick(R.id.et_vehicle_type, "SCOOTER"));
        assertEquals(Arrays.asList("FASCINO"), pick(R.id.et_vehicle_model, "FASCINO"));
        assertEquals("FASCINO", field(R.id.et_vehicle_model).getText().toString());

        // A changed choice lists only the models that match it.
        field(R.id.et_vehicle_type).setText("");
        pick(R.id.et_vehicle_type, "MOTORCYCLE");
        field(R.id.et_vehicle_model).setText("");
        // The manufacturer is still YAMAHA, so with MOTORCYCLE the model list shrinks from FASCINO
        // to only FZ.
        assertEquals(Arrays.asList("FZ"), pick(R.id.et_vehicle_model, "FZ"));
    }

    @Test
    public void pickerTappedBeforeItsListArrivesOpensOnceItHas() {
        List<Runnable> loads = new ArrayList<>();
        // From here on, AsyncTask jobs go into loads instead of running, so the picker lists stay
        // unloaded until the loop below runs them.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // A fresh activity is built after the override because the one from open() already has its
        // lists.
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        field(R.id.et_vehicle_manufacturer).performClick();
        field(R.id.et_vehicle_type).performClick();
        // An unchanged dialog count shows that tapping an unloaded picker opens nothing yet.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Running the held jobs by hand, then idling, delivers the lists as if they had just
        // arrived.
        for (Runnable load : loads) {
            load.run();
        }
        idle();
        assertEquals(Arrays.asList("MOTORCYCLE", "SCOOTER"), pick(R.id.et_vehicle_type, "SCOOTER"));
    }

    @Test
    public void vehicleNumberAndNameAreUpperCasedAndFiltered() {
        // Hyphens and dots are dropped, spaces are kept and letters are upper-cased: "ravi k."
        // becomes "RAVI K".
        type(R.id.et_vehicle_number, "ka-01 ab.1234");
        type(R.id.et_customer_name, "ravi k.");
        assertEquals("KA01 AB1234", field(R.id.et_vehicle_number).getText().toString());
        assertEquals("RAVI K", field(R.id.et_customer_name).getText().toString());
    }

    @Test
    public void emptyFieldShowsItsErrorAndNothingIsSent() {
        // The shown-dialog count is taken before the tap; the same count afterwards means that
        // neither the terms dialog nor a progress dialog opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        signup.findViewById(R.id.btn_signup).performClick();
        // On a blank form, the vehicle number is the field that gets the error.
        assertEquals("Enter Vehicle Number", field(R.id.et_vehicle_number).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        fillForm("ravi@example.com");
        // Five digits are rejected while the ten in fillForm pass, so only the mobile field fails
        // here.
        field(R.id.et_mobile_number).setText("98765");
        dialogs = ShadowDialog.getShownDialogs().size();
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("Invalid Mobile Number", field(R.id.et_mobile_number).getError().toString());
        assertTrue(field(R.id.et_mobile_number).hasFocus());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void termsPopupHoldsTwentyOneParagraphs() {
        signup.findViewById(R.id.tv_terms).performClick();
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) terms.findViewById(android.R.id.message)).getText().toString();
        // Splitting on blank lines yields 21 parts, so the paragraphs are joined by "\n\n".
        assertEquals(21, message.split("\n\n").length);
        assertTrue(message.startsWith(signup.getString(R.string.termspara1)));
    }

    @Test
    public void agreeingCreatesTheAccountAndItsRecords() {
        fillForm("ravi@example.com");
        agree();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        BikeOwner owner = read("m_bike_owner/" + uid).getValue(BikeOwner.class);
        // The number shown as "KA01 AB1234" is stored without its space, as "KA01AB1234".
        assertEquals("KA01AB1234", owner.getVehicle_number());
        assertEquals("SHINE", owner.getVehicle_model());
        assertEquals("RAVI KUMAR", owner.getCustomer_name());
        User user = read("m_user/" + uid).getValue(User.class);
        assertEquals("Customer", user.getRole());
        assertEquals("ravi@example.com", user.getEmail_id());
        assertEquals("You have successfully registered", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

        // A later change to the records, such as the splash screen's stamp, starts nothing more.
        write("m_user/" + uid + "/last_access_date", GenFunctions.GetDate());
        // getNextStartedActivity removes the intent it returns, so the LoginActivity start was
        // consumed above; a null here means the record change started no second screen.
        idle();
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void registeredEmailShowsTheAuthError() {
        // Creating the account signs it in on the in-memory FirebaseAuth, so signOut() is needed
        // to leave the form with no current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ravi@example.com", "other1");
        FirebaseAuth.getInstance().signOut();
        fillForm("ravi@example.com");
        agree();

        // The toast carries the failed sign-up's exception message word for word.
        assertEquals("An account already exists for ravi@example.com.", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog shown while signing up, and it is dismissed on
        // failure.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
