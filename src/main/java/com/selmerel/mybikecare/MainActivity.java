package com.selmerel.mybikecare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Home of a signed-in customer. Every screen is a fragment placed in R.id.fragment_place, starting
 * with MainFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a restart the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_place, new MainFragment()).commit();
        }
    }
}
