package com.selmerel.mybikecare;

import android.app.Fragment;
import android.app.FragmentManager;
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

    /**
     * Back on a screen that home opened (or one that it replaced itself with) returns home alone:
     * the back stack is emptied and whatever stands in fragment_place makes way for MainFragment.
     */
    @Override
    public void onBackPressed() {
        Fragment screen = getFragmentManager().findFragmentById(R.id.fragment_place);
        if (screen instanceof ServiceRecordListFragment || screen instanceof MileageCalculatorFragment
                || screen instanceof ProfileFragment) {
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction().replace(R.id.fragment_place, new MainFragment()).commit();
        } else {
            super.onBackPressed();
        }
    }
}
