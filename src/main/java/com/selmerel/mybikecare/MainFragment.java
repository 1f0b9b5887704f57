package com.selmerel.mybikecare;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home screen with one button for each part of the app.
 */
public class MainFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        rootView.findViewById(R.id.btn_service_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenFragment(new ServiceRecordListFragment());
            }
        });
        rootView.findViewById(R.id.btn_mileage_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenFragment(new MileageCalculatorFragment());
            }
        });
        rootView.findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenFragment(new ProfileFragment());
            }
        });
        rootView.findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignOutActivity.class));
                // Once signed out, Back must not lead to the home screen again.
                getActivity().finish();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("My Bike Care");
    }

    /**
     * Shows the screen in fragment_place. It is not put on the back stack: the screens may replace
     * themselves, so MainActivity's Back puts home back in their place.
     */
    private void OpenFragment(Fragment fr) {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_place, fr)
                .commit();
    }
}
