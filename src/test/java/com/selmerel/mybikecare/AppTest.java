/*
 * Shared base for the screen tests. It gives each test a fresh server, a device state and helpers
 * that drive the app the way a user would. newServer() clears the Firebase singletons before every
 * test. owner() and stationRecord() seed the records the screens read, open() and refill() click
 * through the UI, and read() and records() fetch what the app stored. Writes and reads finish only
 * when idle() drains the main looper, so tests call it after anything that reaches the server.
 */
package com.selmerel.mybikecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.BikeOwner;
import com.selmerel.mybikecare.entity.Invoice;
import com.selmerel.mybikecare.entity.JobCardService;
import com.selmerel.mybikecare.entity.JobCardSpare;
import com.selmerel.mybikecare.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * The host as a device sets it: network on, a SIM country, and a new, empty server for each test.
 * AsyncTasks run in line, so idle() runs every callback that they start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newServer() throws Exception {
        // Nulling each static instance field drops the object the previous test used. The next
        // getInstance() call then builds a new one, so no user or record carries over between
        // tests.
        for (Class<?> server : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = server.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Code that asks the SIM for its country gets "in". MileageCalculatorFragmentTest clears
        // it to test the empty case.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        // Each AsyncTask's background step runs on the calling thread at once, and what it posts
        // to the main looper waits for idle(). ProfileFragmentTest swaps in an executor that drops
        // tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs every task already due on the main looper, including listener callbacks and posted
     * fragment changes, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in owner of the given role, with the records that sign-up writes. */
    static FirebaseUser owner(String email, String role) {
        // The user is read back straight away, so the new user must be signed in when the call
        // returns. This password is the one LoginActivityTest signs in with.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        User record = new User();
        record.setEmail_id(email);
        record.setName("RAVI KUMAR");
        record.setRole(role);
        // Both records sit under the user's uid, which is also the key the tests later read them
        // back by.
        write("m_user/" + user.getUid(), record);
        BikeOwner bikeOwner = new BikeOwner();
        // This vehicle number is also the key under t_service_records that stationRecord() and
        // records() use, so the owner's records line up with it.
        bikeOwner.setVehicle_number("KA01AB1234");
        bikeOwner.setManufacturer("HONDA");
        bikeOwner.setVehicle_type("MOTORCYCLE");
        bikeOwner.setVehicle_model("SHINE");
        bikeOwner.setCustomer_name("RAVI KUMAR");
        bikeOwner.setMobile_number("9876543210");
        write("m_bike_owner/" + user.getUid(), bikeOwner);
        // Lets both writes land before any screen opens.
        idle();
        return user;
    }

    /** MainActivity as SplashScreen opens it, with the screen that the home button opens. */
    static MainActivity open(int homeButton) {
        // setup() takes the activity through create, start and resume. idle then runs what those
        // steps posted, before the button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(homeButton).performClick();
        idle();
        return main;
    }

    /**
     * The screen on show is whichever fragment currently holds R.id.fragment_place.
     */
    static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /** On the mileage screen, opens the refill dialog, fills the fields given and taps Add. */
    static Dialog refill(MainActivity main, int day, String volume, String amount, String odometer) {
        // The mileage screen must be showing. Its floating button opens the refill dialog, which
        // is then taken as the latest dialog shown.
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A day of 0 or less leaves the date empty, which is how the date check is tested. Month
        // index 2 is the third month, since DatePicker months count from zero.
        if (day > 0) {
            dialog.findViewById(R.id.et_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, 2, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        ((EditText) dialog.findViewById(R.id.et_petrol_volume)).setText(volume);
        ((EditText) dialog.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.et_odometer_reading)).setText(odometer);
        ((RadioButton) dialog.findViewById(R.id.rb_card)).setChecked(true);
        // Add is clicked with the card option checked. idle then runs the save, and the dialog is
        // returned so callers can read the field errors.
        dialog.findViewById(R.id.btn_add).performClick();
        idle();
        return dialog;
    }

    /**
     * The uid under which the station's user record is written, and the default entered_by for
     * records.
     */
    static final String STATION = "station-uid-1";
    /**
     * The symbol depends on the JVM's default locale, so tests compare against this value rather
     * than a fixed character.
     */
    static final String SYMBOL = Currency.getInstance("INR").getSymbol();

    /** The station's user record, and a record that it entered for the owner's vehicle. */
    static void stationRecord(String status, String stationUid) {
        // The record view takes the station name from this m_user node, as
        // ServiceRecordViewFragmentTest checks.
        User station = new User();
        station.setName("SPEED MOTORS");
        station.setRole("ServiceStation");
        write("m_user/" + STATION, station);

        Invoice invoice = new Invoice();
        invoice.setVehicle_number("KA01AB1234");
        invoice.setVehicle_model("SHINE");
        invoice.setCustomer_complaints("Brake noise");
        invoice.setStatus(status);
        invoice.setCurrency("INR");
        invoice.setCurrency_symbol(SYMBOL);
        // The two service lines cost 150 and 99.5. The stored charge fields below are set
        // directly, not summed from the lines.
        invoice.setServices(Arrays.asList(service("Oil change", "150"), service("Brake check", "99.5")));
        JobCardSpare spare = new JobCardSpare();
        spare.setSpare_description("Brake pad");
        spare.setSpare_quantity("2");
        spare.setSpare_cost_per_unit("50");
        spare.setSpare_total_cost("100");
        spare.setCurrency_symbol(SYMBOL);
        invoice.setSpares(Collections.singletonList(spare));
        invoice.setService_charges_amount("250");
        invoice.setSpare_parts_amount("100");
        // The stored totals agree with each other: 250 + 100 = 350, and paying 300 of 350 leaves a
        // balance of 50.
        invoice.setInvoice_total_amount("350");
        invoice.setPaid_amount("300");
        invoice.setDiscount_amount("0");
        invoice.setBalance_amount("50");
        invoice.setOdometer("12000");
        invoice.setDelivery_date("12-03-2026");
        invoice.setDelivery_time("17:30");
        invoice.setWork_done_by("Speed Motors");
        // Passing the owner's uid makes the record the owner's own. Passing an unknown uid leaves
        // no station user whose name could be shown.
        invoice.setEntered_by(stationUid);
        invoice.setService_station_uid(stationUid);
        // Each push() adds a child under a new generated key, and those keys sort in creation
        // order. Repeated calls therefore add separate records in call order, which records() and
        // the list read back in that order.
        FirebaseDatabase.getInstance().getReference("t_service_records/KA01AB1234").push().setValue(invoice);
    }

    private static JobCardService service(String description, String cost) {
        JobCardService service = new JobCardService();
        service.setService_description(description);
        service.setService_cost(cost);
        service.setCurrency_symbol(SYMBOL);
        return service;
    }

    /** The owner's service records in key order. */
    static List<Invoice> records() {
        List<Invoice> records = new ArrayList<>();
        // read() returns null when no callback came, so an absent node gives an empty list.
        DataSnapshot all = read("t_service_records/KA01AB1234");
        if (all != null) {
            for (DataSnapshot record : all.getChildren()) {
                records.add(record.getValue(Invoice.class));
            }
        }
        return records;
    }

    /** The items of a picker dialog. */
    static List<String> items(AlertDialog dialog) {
        // Reads the labels through the adapter, so they are found whether or not the rows have
        // been laid out.
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns without waiting; the write lands once idle() runs.
     */
    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The node at the path as the app would read it. */
    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot out to the enclosing
        // method.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value callback runs here. If it is cancelled or never called, the result
        // stays null.
        idle();
        return result[0];
    }
}
