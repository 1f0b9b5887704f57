package com.selmerel.mybikecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.BikeOwner;
import com.selmerel.mybikecare.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * The host as a device sets it: network on, a SIM country, and a new, empty server for each test.
 * AsyncTasks run in line, so idle() runs every callback that they start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newServer() throws Exception {
        for (Class<?> server : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = server.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in owner of the given role, with the records that sign-up writes. */
    static FirebaseUser owner(String email, String role) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        User record = new User();
        record.setEmail_id(email);
        record.setName("RAVI KUMAR");
        record.setRole(role);
        write("m_user/" + user.getUid(), record);
        BikeOwner bikeOwner = new BikeOwner();
        bikeOwner.setVehicle_number("KA01AB1234");
        bikeOwner.setManufacturer("HONDA");
        bikeOwner.setVehicle_type("MOTORCYCLE");
        bikeOwner.setVehicle_model("SHINE");
        bikeOwner.setCustomer_name("RAVI KUMAR");
        bikeOwner.setMobile_number("9876543210");
        write("m_bike_owner/" + user.getUid(), bikeOwner);
        idle();
        return user;
    }

    /** MainActivity as SplashScreen opens it, with the screen that the home button opens. */
    static MainActivity open(int homeButton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(homeButton).performClick();
        idle();
        return main;
    }

    static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_place);
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The node at the path as the app would read it. */
    static DataSnapshot read(String path) {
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
        idle();
        return result[0];
    }
}
