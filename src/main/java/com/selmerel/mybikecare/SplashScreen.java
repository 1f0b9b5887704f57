/*
 * Decides on launch whether to open the login screen or the main screen. onCreate starts a plain
 * thread that checks for a signed-in Firebase user. With no user it waits three seconds and opens
 * LoginActivity; with a user but no connected network it shows a yellow warning and stops.
 * Otherwise it starts Redirect, which stamps the user's database record and routes by its role.
 * Progress shows as a growing run of dots in tv_message, posted through ShowMessage because the
 * checks run off the main thread.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.User;
import com.selmerel.mybikecare.utility.GenFunctions;

public class SplashScreen extends AppCompatActivity {

    private TextView tv_message;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabaseRef;

    private FirebaseAuth.AuthStateListener mAuthListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization() {
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText("Loading.");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Initialization();

        // Start the thread of SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {

                    ShowMessage("Loading..", false);
                    mAuth = FirebaseAuth.getInstance();
                    FirebaseUser user = mAuth.getCurrentUser();
                    if (user != null) {
                        if (isNetworkAvailable()) {
                            ShowMessage("Loading...", false);

                            // Hands over to Redirect; the routing decision is made later in its
                            // database listener, not on this thread.
                            new Redirect().execute(user.getEmail());

                        }else{
                            // The thread ends here and nothing retries, so the screen keeps
                            // showing this warning.
                            ShowMessage("Please check your internet connection and try again.", true);
                        }
                    }
                    else {
                        // Only the signed-out path waits, so the splash stays visible for three
                        // seconds; an interrupt jumps to the catch below and no screen is opened.
                        sleep(3000);
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);

                        // To start the new Activity
                        startActivity(i);

                        // To close this activity
                        finish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();

    }
    /**
     * The checks run on the splash thread, and only the main thread may touch the views, so the
     * message is handed over to it. A warning shows in yellow.
     */
    private void ShowMessage(final String message, final boolean warning) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (warning) {
                    tv_message.setTextColor(getResources().getColor(R.color.colorYellow));
                }
                tv_message.setText(message);
            }
        });
    }

    /**
     * Writes the access date and reads the user's record under m_user/<uid>. doInBackground
     * returns null once the requests are issued, or the exception message if setting them up
     * throws. The routing itself happens in onDataChange, which Firebase calls on the main thread,
     * so it can show a toast and start activities directly.
     */
    class Redirect extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            String msg = null;
            try {

                // Reads the current user again rather than relying on the splash thread's earlier
                // check.
                mAuth = FirebaseAuth.getInstance();
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    // The user's ID, unique to the Firebase project.
                    String uid = user.getUid();
                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_user").child(uid);
                    mDatabaseRef.child("last_access_date").setValue(GenFunctions.GetDate());
                    // This listener is called once, with the current value, so a later launch
                    // that stamps the node again does not route this finished screen a second time.
                    mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            User value = dataSnapshot.getValue(User.class);
                            // Only the exact, case-sensitive role "Customer" reaches MainActivity.
                            // Any other role, or none, or no record, is signed out and sent back
                            // to login.
                            if (value != null && "Customer".equals(value.getRole())) {
                                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                finish();
                            } else {
                                Toast.makeText(SplashScreen.this, "Invalid user role", Toast.LENGTH_LONG).show();
                                // Signing out first means the next launch finds no user and takes
                                // the three-second path to login instead of reaching this role
                                // check again.
                                FirebaseAuth.getInstance().signOut();
                                startActivity(new Intent(SplashScreen.this, LoginActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

            } catch (Exception e) {
                msg = e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected void onPostExecute(String msg) {
        }

    }
    /**
     * True only when an active network exists and reports connected; with no active network, as in
     * airplane mode, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
