/*
 * Shows and edits the signed-in user's bike owner record at m_bike_owner/<uid> in Firebase
 * Realtime Database, with a banner ad below the form. onCreateView inflates the form and starts
 * AsyncTasks whose background step only attaches database listeners. One listener fills the form
 * from the owner record, two keep the active manufacturer and vehicle type lists and their picker
 * dialogs current, and a one-shot query builds the model picker from the chosen manufacturer and
 * type. The update button validates the fields in order, asks for confirmation, writes the edited
 * values back and switches to MainFragment.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.BikeOwner;
import com.selmerel.mybikecare.entity.Manufacturer;
import com.selmerel.mybikecare.entity.VehicleModel;
import com.selmerel.mybikecare.entity.VehicleType;
import com.selmerel.mybikecare.utility.GenFunctions;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    public static final String TAG = SignupActivity.class.getSimpleName();

    /**
     * The inflated fragment_profile layout; Initialization and the ad setup look up their views in
     * it, so onCreateView assigns it before calling either.
     */
    private View rootView;

    private EditText et_vehicle_number;
    private EditText et_vehicle_manufacturer;
    private EditText et_vehicle_type;
    private EditText et_vehicle_model;
    private EditText et_customer_name;
    private EditText et_mobile_number;
    private Button btn_update;
    private ProgressDialog progressDialog;

    private FirebaseAuth mAuth;
    /**
     * Shared by the three loading tasks and the update button, each of which reassigns it just
     * before use, so at any moment it holds whichever reference was set last.
     */
    private DatabaseReference mDatabaseRef;
    /**
     * Each query is stored with its matching listener so onDestroyView can detach it; the model
     * query is not kept because it listens only once.
     */
    private Query ownerQuery, manufacturerQuery, vehicleTypeQuery;
    private ValueEventListener ownerListener, manufacturerListener, vehicleTypeListener;
    private AdView adView;
    private AdRequest adRequest;

    private String blockCharacterSet = "-_.~#^|$%&*!";
    /**
     * Applied to the vehicle number and customer name fields, for typed text as well as text set
     * by code, since setText also runs a view's input filters.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   android.text.Spanned dest, int dstart, int dend) {
            // The whole inserted text is matched as one substring of the block set: a single typed
            // "-" or "$" is dropped, a pasted "$%" is dropped too, but "A-" is kept because it is
            // not a substring of the set. An empty source, as on a deletion, also returns empty,
            // which leaves the deletion as it was.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            // Returning null tells the framework to keep the inserted text unchanged.
            return null;
        }
    };

    AlertDialog alertDialogManufacturerList;
    /**
     * Filled by the manufacturer listener, in the same order as the rows of
     * alertDialogManufacturerList, so a row index picks the matching name.
     */
    final List<String> ManufacturerList = new ArrayList<String>();
    DialogInterface.OnClickListener manufacturerSelectionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row index, and the dialog's items were built from this list in
            // this order.
            et_vehicle_manufacturer.setText(ManufacturerList.get(which).toString());
        }
    };

    AlertDialog alertDialogVehicleTypeList;
    /**
     * Filled by the vehicle type listener in the same order as the rows of
     * alertDialogVehicleTypeList.
     */
    final List<String> VehicleTypeList = new ArrayList<String>();
    DialogInterface.OnClickListener vehicleTypeSelectionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            et_vehicle_type.setText(VehicleTypeList.get(which).toString());
        }
    };

    AlertDialog alertDialogVehicleModelList;
    /**
     * Filled for one manufacturer and type at a time by LoadVehicleModelList, which builds a new
     * alertDialogVehicleModelList from it.
     */
    final List<String> VehicleModelList = new ArrayList<String>();
    DialogInterface.OnClickListener vehicleModelSelectionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            et_vehicle_model.setText(VehicleModelList.get(which).toString());
        }
    };

    /**
     * Looks up the form views in rootView, makes the vehicle number read-only and adds the
     * character filter and the upper-casing watchers. onCreateView calls it first, because every
     * listener set up afterwards relies on these fields being assigned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization() {
        // Being offline only shows a warning; the rest of the setup still runs.
        if (isNetworkAvailable() == false) {
            Toast.makeText(getActivity(), "No internet connection!", Toast.LENGTH_LONG).show();
        }
        et_vehicle_number = rootView.findViewById(R.id.et_vehicle_number);
        // With no input type and no key listener, the user cannot type into this field, but can
        // still select and copy its text; it only changes when the owner listener sets it.
        et_vehicle_number.setInputType(InputType.TYPE_NULL);
        et_vehicle_number.setTextIsSelectable(true);
        et_vehicle_number.setKeyListener(null);
        et_customer_name = rootView.findViewById(R.id.et_customer_name);
        et_vehicle_manufacturer = rootView.findViewById(R.id.et_vehicle_manufacturer);
        et_vehicle_type = rootView.findViewById(R.id.et_vehicle_type);
        et_vehicle_model = rootView.findViewById(R.id.et_vehicle_model);
        et_mobile_number = rootView.findViewById(R.id.et_mobile_number);
        btn_update = rootView.findViewById(R.id.btn_update);

        // Because the field is read-only, this filter and watcher act on text put in by code, such
        // as the value loaded from the database.
        et_vehicle_number.setFilters(new InputFilter[]{filter});
        et_vehicle_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // setText inside afterTextChanged fires this watcher again; on that second pass
                // the text is already upper case, so the check stops the loop. For example,
                // "mh12ab" becomes "MH12AB" and the second call changes nothing.
                if (!content.equals(content.toUpperCase())) {
                    content = content.toUpperCase();
                    et_vehicle_number.setText(content);
                    // setText moves the cursor to the start, so it is put back after the last
                    // character, at 6 for "MH12AB".
                    et_vehicle_number.setSelection(et_vehicle_number.getText().length());
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        // Same filter and upper-casing as the vehicle number, but this field stays editable, so
        // here they act on what the user types.
        et_customer_name.setFilters(new InputFilter[]{filter});
        et_customer_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!content.equals(content.toUpperCase())) {
                    content = content.toUpperCase();
                    et_customer_name.setText(content);
                    et_customer_name.setSelection(et_customer_name.getText().length());
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        mAuth = FirebaseAuth.getInstance();
        Initialization();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading. Please Wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Each task's background step only registers a listener; the form and picker lists fill in
        // later, when Firebase calls back on the main thread.
        new ProfileFragment.LoadExistingData().execute();
        new ProfileFragment.LoadManufacturerList().execute();
        // The picker opens only while the field is blank and once its list has arrived, so after a
        // choice is made further taps leave the text as it is.
        et_vehicle_manufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(et_vehicle_manufacturer.getText().toString().trim().length() < 1 && alertDialogManufacturerList != null){
                    alertDialogManufacturerList.show();
                }
            }
        });
        et_vehicle_manufacturer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    if (et_vehicle_manufacturer.getText().toString().trim().length() < 1 && alertDialogManufacturerList != null) {
                        alertDialogManufacturerList.show();
                    }
                }
            }
        });

        // The vehicle type picker follows the same rule as the manufacturer: it opens only while
        // the field is blank and its dialog has been built.
        new ProfileFragment.LoadVehicleTypeList().execute();
        et_vehicle_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(et_vehicle_type.getText().toString().trim().length() < 1 && alertDialogVehicleTypeList != null){
                    alertDialogVehicleTypeList.show();
                }
            }
        });
        et_vehicle_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    if (et_vehicle_type.getText().toString().trim().length() < 1 && alertDialogVehicleTypeList != null) {
                        alertDialogVehicleTypeList.show();
                    }
                }
            }
        });
        // The model list depends on both earlier choices, so it is loaded only when the model
        // field is blank and both the manufacturer and the type are filled in.
        et_vehicle_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(et_vehicle_model.getText().toString().trim().length() < 1 && GenFunctions.isNullOrBlank(et_vehicle_manufacturer.getText().toString().trim()) == false && GenFunctions.isNullOrBlank(et_vehicle_type.getText().toString().trim()) == false) {
                    // A new task is created on each tap because an AsyncTask instance can be
                    // executed only once, and because the task reads the manufacturer and type
                    // fields when it is constructed.
                    new ProfileFragment.LoadVehicleModelList().execute();
                }
            }
        });
        et_vehicle_model.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    if (et_vehicle_model.getText().toString().trim().length() < 1 && GenFunctions.isNullOrBlank(et_vehicle_manufacturer.getText().toString().trim()) == false && GenFunctions.isNullOrBlank(et_vehicle_type.getText().toString().trim()) == false) {
                        new ProfileFragment.LoadVehicleModelList().execute();
                    }
                }
            }
        });

        // Dismissed once this method's setup is done; it does not wait for the loads started above
        // to report.
        progressDialog.dismiss();

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation flags and focuses the first field that fails, so the confirmation
                // dialog appears only when all six checks pass.
                if (Validation()) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setIcon(R.drawable.ic_drawer_help_24dp)
                            .setTitle("Confirmation?")
                            .setMessage("Do you want to update your profile?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The user is looked up again on confirmation, and nothing is
                                    // written when no one is signed in.
                                    mAuth = FirebaseAuth.getInstance();
                                    FirebaseUser currentUser = mAuth.getCurrentUser();
                                    if (currentUser != null) {
                                        mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_bike_owner").child(currentUser.getUid());
                                        // Each field is written by its own setValue call. The
                                        // vehicle number is not among them, so it keeps its loaded
                                        // value.
                                        mDatabaseRef.child("customer_name").setValue(et_customer_name.getText().toString());
                                        mDatabaseRef.child("manufacturer").setValue(et_vehicle_manufacturer.getText().toString());
                                        mDatabaseRef.child("vehicle_model").setValue(et_vehicle_model.getText().toString());
                                        mDatabaseRef.child("vehicle_type").setValue(et_vehicle_type.getText().toString());
                                        mDatabaseRef.child("mobile_number").setValue(et_mobile_number.getText().toString());
                                        // Records who made the change and when, through
                                        // GenFunctions.GetDate().
                                        mDatabaseRef.child("modified_by").setValue(currentUser.getUid());
                                        mDatabaseRef.child("modified_date").setValue(GenFunctions.GetDate());
                                        // The toast and the switch to MainFragment follow right
                                        // after the writes are issued, without waiting for them to
                                        // complete.
                                        Toast.makeText(getActivity(), "Profile updated successfully", Toast.LENGTH_SHORT).show();

                                        // Replacing this fragment destroys its view, so
                                        // onDestroyView detaches the owner, manufacturer and type
                                        // listeners.
                                        Fragment fr = new MainFragment();
                                        FragmentManager fm = getFragmentManager();
                                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                        fragmentTransaction.replace(R.id.fragment_place, fr);
                                        fragmentTransaction.commit();
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });

        // The banner is created in code and placed in the ll_ad container; onDestroy releases it.
        adView = new AdView(getActivity());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);

        LinearLayout layout = rootView.findViewById(R.id.ll_ad);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The keyboard is forced visible only if the view actually took focus, so a failed validation
     * leaves the cursor in the flagged field ready for input.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public void onResume(){
        super.onResume();
        getActivity().setTitle("Profile");
        // Hides the keyboard when the fragment returns, undoing the always-visible mode that
        // requestFocus may have set.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        // The listeners that stay attached fill this view's form and pickers, so they go with it.
        if (ownerListener != null) {
            // Each listener field is assigned together with its query, so a non-null listener
            // means its query is set too. The model query needs no removal because its listener
            // fires only once.
            ownerQuery.removeEventListener(ownerListener);
        }
        if (manufacturerListener != null) {
            manufacturerQuery.removeEventListener(manufacturerListener);
        }
        if (vehicleTypeListener != null) {
            vehicleTypeQuery.removeEventListener(vehicleTypeListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        // adView is created in onCreateView and released here along with the fragment.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Checks run top to bottom and stop at the first failure. For example, with a blank type and a
     * five-digit mobile number, only the type field is flagged and focused.
     */
    private Boolean Validation() {
        if (VehicleNumber(et_vehicle_number.getText().toString().trim()) == false)
            return false;
        if (VehicleManufacturer(et_vehicle_manufacturer.getText().toString().trim()) == false)
            return false;
        if (VehicleType(et_vehicle_type.getText().toString().trim()) == false)
            return false;
        if (VehicleModel(et_vehicle_model.getText().toString().trim()) == false)
            return false;
        if (CustomerName(et_customer_name.getText().toString().trim()) == false)
            return false;
        if (MobileNumber(et_mobile_number.getText().toString().trim()) == false)
            return false;
        return true;
    }

    /**
     * The six field checks share one pattern: a blank value sets an error on the field, focuses it
     * and returns false. Otherwise they return true and leave the field as it is.
     */
    public boolean VehicleNumber(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_vehicle_number.setError("Enter Vehicle Number");
            requestFocus(et_vehicle_number);
        }
        return pstatus;
    }

    public boolean VehicleManufacturer(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_vehicle_manufacturer.setError("Select Vehicle Manufacturer");
            requestFocus(et_vehicle_manufacturer);
        }
        return pstatus;
    }

    public boolean VehicleType(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_vehicle_type.setError("Select Vehicle Type");
            requestFocus(et_vehicle_type);
        }
        return pstatus;
    }

    public boolean VehicleModel(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_vehicle_model.setError("Select Vehicle Model");
            requestFocus(et_vehicle_model);
        }
        return pstatus;
    }

    public boolean CustomerName(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_customer_name.setError("Enter Vehicle Owner Name");
            requestFocus(et_customer_name);
        }
        return pstatus;
    }

    /**
     * Only the length is checked after trimming: "98765" (5 characters) is rejected as invalid,
     * and any value of 10 or more characters is accepted.
     */
    public boolean MobileNumber(String inputvalue) {
        boolean pstatus = true;
        if (GenFunctions.isNullOrBlank(inputvalue)) {
            pstatus = false;
            et_mobile_number.setError("Enter Mobile Number");
            requestFocus(et_mobile_number);
        } else if (inputvalue.length() < 10) {
            pstatus = false;
            et_mobile_number.setError("Invalid Mobile Number");
            requestFocus(et_mobile_number);
        }
        return pstatus;
    }

    /**
     * Strips "-", "_", "." and spaces and upper-cases the rest. For example, "mh-12 ab.34" becomes
     * "mh12 ab.34", then "mh12 ab34", then "mh12ab34", and is returned as "MH12AB34".
     */
    private String ValidateVehicleNumber(String vehicle_number) {
        String finalValue;
        vehicle_number.trim();
        vehicle_number = vehicle_number.replace("-", "");
        vehicle_number = vehicle_number.replace("_", "");
        vehicle_number = vehicle_number.replace(".", "");
        vehicle_number = vehicle_number.replace(" ", "");
        finalValue = vehicle_number.toUpperCase();
        return finalValue;
    }

    /**
     * Blanking the manufacturer, type and model fields also reopens their pickers, since each one
     * opens only while its field is empty.
     */
    private void ClearForm() {
        et_vehicle_number.setText("");
        et_vehicle_manufacturer.setText("");
        et_vehicle_type.setText("");
        et_vehicle_model.setText("");
        et_customer_name.setText("");
        et_mobile_number.setText("");
    }

    /**
     * Keeps ManufacturerList and the manufacturer picker dialog in step with the database. The
     * background step only attaches the listener, and the work happens in the callbacks.
     */
    private class LoadManufacturerList extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> manufacturer_list = null;
            try {
                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_manufacturers");
                // Only nodes whose active child equals the string "Y" are returned.
                Query queryRef = mDatabaseRef.orderByChild("active").equalTo("Y");
                // addValueEventListener stays attached, until the view goes, and calls back on the
                // main thread, so this callback runs again whenever the active manufacturers
                // change, and the dialog can be built here.
                manufacturerQuery = queryRef;
                manufacturerListener = queryRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Rebuilt on each change, so no name is listed twice.
                        ManufacturerList.clear();
                        for (final DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            final Manufacturer manufacturer = childSnapshot.getValue(Manufacturer.class);
                            // The picker shows each manufacturer's short text, which is the value
                            // written into the field and later saved with the profile.
                            ManufacturerList.add(manufacturer.getShort_text());
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Select Manufacturer");
                            // A fresh array and a fresh dialog are made on each change, so a later
                            // tap shows the current list.
                            String[] items = ManufacturerList.toArray(new String[ManufacturerList.size()]);
                            builder.setItems(items, manufacturerSelectionListener);
                            builder.setNegativeButton("Cancel", null);
                            alertDialogManufacturerList = builder.create();
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                // Returns the shared list, which the callback fills later rather than this method;
                // onPostExecute does nothing with it.
                manufacturer_list = ManufacturerList;
            } catch (Exception ex) {
            }
            return manufacturer_list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<String> result) {
        }
    }

    /**
     * Mirrors LoadManufacturerList for m_vehicle_type. It keeps VehicleTypeList and the type
     * picker current while the view exists, filtering on active equal to "Y".
     */
    private class LoadVehicleTypeList extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> vehicle_type_list = null;
            try {
                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_vehicle_type");
                Query queryRef = mDatabaseRef.orderByChild("active").equalTo("Y");
                vehicleTypeQuery = queryRef;
                vehicleTypeListener = queryRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        VehicleTypeList.clear();
                        for (final DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            final VehicleType vehicle_type = childSnapshot.getValue(VehicleType.class);
                            VehicleTypeList.add(vehicle_type.getShort_text());
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Select Vehicle Type");
                            String[] items = VehicleTypeList.toArray(new String[VehicleTypeList.size()]);
                            builder.setItems(items, vehicleTypeSelectionListener);
                            builder.setNegativeButton("Cancel", null);
                            alertDialogVehicleTypeList = builder.create();
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                vehicle_type_list = VehicleTypeList;
            } catch (Exception ex) {
            }
            return vehicle_type_list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<String> result) {
        }
    }

    /**
     * Runs a one-shot query each time it executes, builds the model picker for the chosen
     * manufacturer and type, and shows it as soon as the data arrives.
     */
    private class LoadVehicleModelList extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> vehicle_type_list = null;
            try {
                mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_vehicle_model");
                // The server filters on manufacturer only, so the type has to be matched in the
                // callback.
                Query queryRef = mDatabaseRef.orderByChild("manufacturer").equalTo(_manufacturer);
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Rebuild the list for the currently selected manufacturer and type
                        VehicleModelList.clear();
                        for (final DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            final VehicleModel vehicle_model = childSnapshot.getValue(VehicleModel.class);
                            // For example, with manufacturer X and type Y, every model stored
                            // under X is returned, but only those whose vehicle_type is exactly Y
                            // are listed.
                            if(vehicle_model.getVehicle_type().equals(_vehicleType)){
                                VehicleModelList.add(vehicle_model.getVehicle_model_name());
                            }
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Select Vehicle Model");
                            String[] items = VehicleModelList.toArray(new String[VehicleModelList.size()]);
                            builder.setItems(items, vehicleModelSelectionListener);
                            builder.setNegativeButton("Cancel", null);
                            alertDialogVehicleModelList = builder.create();
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                        }
                        // The listener is called once, so each tap that loads the list shows one
                        // dialog.
                        alertDialogVehicleModelList.show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                vehicle_type_list = VehicleTypeList;
            } catch (Exception ex) {
            }
            return vehicle_type_list;
        }

        /**
         * Field initializers run when the task is constructed on the main thread, so these hold
         * the field text at tap time, untrimmed, even though the click guard checked the trimmed
         * values.
         */
        String _manufacturer = et_vehicle_manufacturer.getText().toString();
        String _vehicleType = et_vehicle_type.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<String> result) {
        }
    }

    /**
     * Attaches a lasting listener to the signed-in user's owner node and copies each snapshot into
     * the six form fields. Nothing is attached when no user is signed in.
     */
    private class LoadExistingData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String message = "Done";
            try {
                mAuth = FirebaseAuth.getInstance();
                FirebaseUser currentUser = mAuth.getCurrentUser();
                if (currentUser != null) {
                    // The listener stays attached to the owner's node until the view goes, so later
                    // changes, including the writes from the update button, fill the fields again.
                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_bike_owner").child(currentUser.getUid());
                    ownerQuery = mDatabaseRef;
                    ownerListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The snapshot is mapped onto the BikeOwner entity, and its getters
                            // supply the text for each field.
                            BikeOwner bike_owner = dataSnapshot.getValue(BikeOwner.class);
                            et_vehicle_number.setText(bike_owner.getVehicle_number());
                            // Filling the manufacturer and type here also keeps their pickers
                            // closed, because they open only on empty fields; the user has to
                            // clear the text to choose again.
                            et_vehicle_manufacturer.setText(bike_owner.getManufacturer());
                            et_vehicle_type.setText(bike_owner.getVehicle_type());
                            et_vehicle_model.setText(bike_owner.getVehicle_model());
                            et_customer_name.setText(bike_owner.getCustomer_name());
                            et_mobile_number.setText(bike_owner.getMobile_number());
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read only logs a warning; the form keeps whatever it
                            // already shows.
                            Log.w("TAG", "Failed to read value.", databaseError.toException());
                        }
                    });
                }
                message = "Done";
            } catch (Exception ex) {
                // On failure the result carries the exception message instead of "Done";
                // onPostExecute does nothing with either.
                message = ex.getMessage();
            }
            return message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
