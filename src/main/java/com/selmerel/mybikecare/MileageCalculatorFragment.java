/*
 * Shows a signed-in user's fuel refills from the Firebase Realtime Database node t_fuel_refill
 * under their uid, with distance and mileage for each refill, and lets the user add a refill
 * through a dialog. onCreateView inflates the layout and starts GetFuelReFillList, which registers
 * a live listener. Whenever the newest 100 refills change, that listener rebuilds the shared data
 * list and a new adapter. NewFuelEntry validates the dialog, reads the newest stored refill so its
 * current odometer reading becomes the new entry's previous reading, pushes the record and then
 * replaces this fragment with a fresh instance. The live listener is detached in onDestroyView and
 * the banner ad view is destroyed in onDestroy.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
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
import com.selmerel.mybikecare.entity.FuelRefill;
import com.selmerel.mybikecare.utility.GenFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class MileageCalculatorFragment extends Fragment {

    private ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Shared by the loader, which points it at the user's refill node, and by the add flow, which
     * repoints it at the newly pushed child, so it holds whichever reference was set last.
     */
    private DatabaseReference mDatabaseRef;
    /**
     * Assigned in the loader together with refillsListener, so onDestroyView can remove the
     * listener from the same query it was added to.
     */
    private Query refillsQuery;
    private ValueEventListener refillsListener;
    /**
     * One map per refill, keyed by field name; it is cleared and rebuilt on every database change,
     * then copied in reverse order for display.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    ListView list_view;
    SimpleAdapter adapter;
    int clickCounter = 1;
    View rootView;
    /**
     * mYear, mMonth and mDay are overwritten with today's date each time ShowDateDialog runs and
     * set where the picker opens.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private AdView adView;
    private AdRequest adRequest;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization() {
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "No internet connection!", Toast.LENGTH_LONG).show();
        }
        list_view = rootView.findViewById(R.id.list_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mileage_calculator, container, false);
        Initialization();
        mAuth = FirebaseAuth.getInstance();

        final FirebaseUser user = mAuth.getCurrentUser();
        // Loading only starts for a signed-in user; with no user the list stays empty, while the
        // add button and the ad are still set up.
        if (user != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading. Please Wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // execute only queues the task and returns, and the rows arrive later through the
            // database listener, so the dismiss below runs straight after show rather than after
            // the data is loaded.
            new GetFuelReFillList().execute(user.getEmail());
            progressDialog.dismiss();


        }

        // FAB button
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewFuelEntry();
            }
        });


        //---------AdMob-------------
        adView = new AdView(getActivity());
        // The banner is created in code and placed inside the ll_ad container of the inflated
        // layout.
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout = rootView.findViewById(R.id.ll_ad);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        return rootView;
    }


    public void NewFuelEntry() {
        // Builds the add-refill dialog and stretches it to full width after setContentView; the
        // inputs are only read when Add is pressed.
        final Dialog d = new Dialog(getActivity());
        d.setTitle("Fuel Re-Fill");
        d.setContentView(R.layout.dialog_fragment_new_fuel_fill);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);

        final Button btn_add = d.findViewById(R.id.btn_add);
        Button btn_cancel = d.findViewById(R.id.btn_cancel);

        // Date
        final EditText et_date = d.findViewById(R.id.et_date);
        // Blocking the input type and the key listener means the date picker is the only way to
        // fill this field, so it always holds the dd-MM-yyyy text that ShowDateDialog writes.
        et_date.setInputType(InputType.TYPE_NULL);
        et_date.setTextIsSelectable(true);
        et_date.setKeyListener(null);

        // Petrol volume
        final EditText et_petrol_volume = d.findViewById(R.id.et_petrol_volume);

        // Amount
        final EditText et_amount = d.findViewById(R.id.et_amount);

        // Odometer reading
        final EditText et_odometer_reading = d.findViewById(R.id.et_odometer_reading);

        // Payment method
        final RadioGroup radio_group_payment_method = d.findViewById(R.id.radio_payment_method);


        // Date click --------------------------------------
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDateDialog(et_date);
            }
        });

        // Opening the picker on focus as well covers the tap that only moves focus into the field,
        // and it also fires when validation calls requestFocus on an empty date.
        et_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ShowDateDialog(et_date);
                }
            }
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in form order and stop at the first blank field, which gets an error
                // and focus with the keyboard forced visible; nothing is read from the database
                // until all four fields are filled, and numeric content is not checked here.
                if (GenFunctions.isNullOrBlank(et_date.getText().toString())) {

                    et_date.setError("Select date");
                    requestFocus(et_date, true);
                } else if (GenFunctions.isNullOrBlank(et_petrol_volume.getText().toString())) {


                    et_petrol_volume.setError("Enter petrol volume in Liter");
                    requestFocus(et_petrol_volume, true);
                } else if (GenFunctions.isNullOrBlank(et_amount.getText().toString())) {


                    et_amount.setError("Enter amount");
                    requestFocus(et_amount, true);
                } else if (GenFunctions.isNullOrBlank(et_odometer_reading.getText().toString())) {

                    et_odometer_reading.setError("Enter odometer reading");
                    requestFocus(et_odometer_reading, true);
                } else {



                    //--------------
                    //Adding data
                    //-------------

                    Currency localCurrency = GenFunctions.GetCurrency(getActivity());
                    String currencySymbol = localCurrency.getSymbol();


                    // get checked radio button id from radio group
                    int id = radio_group_payment_method.getCheckedRadioButtonId();
                    // The checked button is looked up by its id within the dialog, and its label
                    // text is what gets stored as the payment method.
                    final RadioButton radio_payment_method = d.findViewById(id);


                    mAuth = FirebaseAuth.getInstance();
                    final FirebaseUser user = mAuth.getCurrentUser();
                    if (user != null) {
                        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("t_fuel_refill").child(user.getUid());
                        // Keys made by push() sort by creation time, so the last key is the most
                        // recently added refill.
                        Query queryRef = dbRef.orderByKey().limitToLast(1);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Starts as the newly entered reading, so a first-ever refill gets
                                // a previous reading equal to its current one and a distance of
                                // zero. Otherwise the loop leaves the newest stored current
                                // reading, for example 12000 when the new reading is 12250.
                                String Odometer_previous_reading = et_odometer_reading.getText().toString();
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    FuelRefill temp = data.getValue(FuelRefill.class);
                                    Odometer_previous_reading = temp.getOdometer_current_reading();
                                }



                                // push() creates a child with a new unique key under the user's
                                // node, and the record is written there.
                                mDatabaseRef =
                                        FirebaseDatabase.getInstance().getReference("t_fuel_refill").child(user.getUid()).push();

                                FuelRefill fuelRefill = new FuelRefill();
                                fuelRefill.setDate(et_date.getText().toString());
                                fuelRefill.setPetrol_volume(et_petrol_volume.getText().toString());
                                fuelRefill.setAmount(et_amount.getText().toString());
                                fuelRefill.setPayment_method(radio_payment_method.getText().toString());
                                fuelRefill.setOdometer_previous_reading(Odometer_previous_reading);
                                fuelRefill.setOdometer_current_reading(et_odometer_reading.getText().toString());
                                fuelRefill.setEntered_date(GenFunctions.GetDate());
                                fuelRefill.setEntered_by(user.getUid());

                                // setValue replaces the whole child with the object's fields; the
                                // single-value listener on the same reference then fires once with
                                // the stored data.
                                mDatabaseRef.setValue(fuelRefill);

                                mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Clears the fields of a dialog that has already been
                                        // dismissed, since the dismiss call below runs before this
                                        // callback.
                                        et_date.setText("");
                                        et_petrol_volume.setText("");
                                        et_amount.setText("");
                                        et_odometer_reading.setText("");

                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "Information added successfully", Toast.LENGTH_SHORT).show();
                                        }

                                        // refresh fragment
                                        Fragment fr = new MileageCalculatorFragment();
                                        FragmentManager fm = getFragmentManager();
                                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                        fragmentTransaction.replace(R.id.fragment_place, fr);
                                        fragmentTransaction.commit();



                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Toast.makeText(getActivity(), "Unable to create Invoice!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Log.w("TAG", "Failed to read value.", databaseError.toException());
                            }
                        });
                    }
                    // Closes the dialog as soon as the read is started; the callbacks above keep
                    // references to the fields, radio button and user, and complete the save
                    // afterwards.
                    d.dismiss();
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting the keyboard to hidden here undoes the always-visible mode that requestFocus
        // may have set during validation.
        getActivity().setTitle("Mileage Calculator");
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }



    @Override
    public void onDestroyView() {
        // The refills' listener fills this view's list, so it goes with it.
        if (refillsListener != null) {
            // refillsQuery is assigned right before refillsListener, so a non-null listener means
            // the query is set too.
            refillsQuery.removeEventListener(refillsListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Registers the live refill listener from a worker thread; the list on screen is built by the
     * listener's callbacks.
     */
    private class GetFuelReFillList extends AsyncTask<String, Void, List<String>> {
        final List<String> CustomerList = new ArrayList<String>();

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> list = null;
            try {

                mAuth = FirebaseAuth.getInstance();
                final FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("t_fuel_refill").child(user.getUid());
                    // limitToLast(100) keeps only the newest 100 refills by key, so older ones
                    // never reach the list.
                    Query queryRef = mDatabaseRef.orderByKey().limitToLast(100);

                    // This listener stays registered after the first load, until the view goes.
                    // The real loading happens here on the main thread, not in doInBackground.
                    refillsQuery = queryRef;
                    refillsListener = queryRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Clearing first makes each callback a full rebuild, so rows are not
                            // duplicated when the data changes after a save.
                            data.clear();

                            for (DataSnapshot data1 : dataSnapshot.getChildren()) {

                                FuelRefill fuelRefill = data1.getValue(FuelRefill.class);

                                //------------
                                // data
                                //------------
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("date", fuelRefill.getDate().trim());
                                // Volume is trimmed before the unit is appended, so the displayed
                                // value reads, for example, 10 Liter.
                                map.put("petrol_volume", fuelRefill.getPetrol_volume().trim()+" Liter");
                                map.put("amount", fuelRefill.getAmount());
                                map.put("odometer_previous_reading", fuelRefill.getOdometer_previous_reading());
                                map.put("odometer_current_reading", fuelRefill.getOdometer_current_reading());
                                map.put("payment_method", fuelRefill.getPayment_method());
                                map.put("entered_by", fuelRefill.getEntered_by());
                                map.put("entered_date", fuelRefill.getEntered_date());
                                map.put("key", data1.getKey());

                                // Distance is the current reading minus the previous one, and
                                // mileage is that distance divided by the trimmed volume. Both are
                                // shown with no decimals (pattern 0, half-even rounding): 12000 to
                                // 12250 on 10 litres gives 250 and 25 KM.
                                DecimalFormat form=new DecimalFormat("0");
                                Double distance = Double.parseDouble(fuelRefill.getOdometer_current_reading()) - Double.parseDouble(fuelRefill.getOdometer_previous_reading());
                                map.put("total_distance",form.format(distance));

                                Double mileage = distance / Double.parseDouble(fuelRefill.getPetrol_volume().trim());
                                map.put("mileage", form.format( mileage)+" KM");



                                data.add(map);

                            }

                            // newest entries first
                            ArrayList<HashMap<String, String>> data_ordered_by = new ArrayList<HashMap<String, String>>();
                            // Walks from the last index down to the first, so rows A, B, C come
                            // out as C, B, A.
                            for (int i = data.size(); i > 0; i--) {
                                data_ordered_by.add(data.get(i-1));
                            }


                            // from and to pair up by position, so the fourth key, date, fills
                            // tv_fuel_refill_date; the other map entries are stored but not shown.
                            String[] from = {  "odometer_previous_reading", "odometer_current_reading","total_distance","date","petrol_volume","mileage"};
                            int[] to = {R.id.tv_star_reading, R.id.tv_end_reading,R.id.tv_total_distance,R.id.tv_fuel_refill_date,R.id.tv_fuel_volume,R.id.tv_mileage};

                            // fragment may already be detached
                            if (getActivity() != null) {
                                // A new adapter is built on every change from the reversed copy
                                // rather than updating the previous one.
                                adapter = new SimpleAdapter(getActivity(), data_ordered_by, R.layout.list_item_mileage_calculator, from, to);
                                list_view.setAdapter(adapter);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.w("TAG", "Failed to read value.", databaseError.toException());
                        }
                    });


                }
                list = CustomerList;

            } catch (Exception ex) {
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is only non-null for a signed-in user, and that is the only case in
            // which this task is started.
            progressDialog.setMessage("Loading. Please Wait");
        }

        @Override
        protected void onPostExecute(final List<String> result) {

        }

    }

    private void requestFocus(View view, Boolean InputMode) {
        // The keyboard is forced visible only when the view actually took focus and InputMode is
        // true; every caller here passes true.
        if (view.requestFocus()) {
            if (InputMode) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }


    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so having no network
        // and being disconnected both give false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void ShowDateDialog(final EditText date) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months run from 0 to 11, hence the +1. Single digits get a
                        // leading zero, so month index 2 becomes 03; after padding the text has
                        // length 2, so substring(0, 2) keeps it whole.
                        String _month = String.valueOf(monthOfYear + 1);
                        if (_month.length() < 2) {
                            _month = "0" + _month;
                            _month = _month.substring(_month.length() - 2, 2);
                        }

                        String _day = String.valueOf(dayOfMonth);
                        if (_day.length() < 2) {
                            _day = "0" + dayOfMonth;
                            _day = _day.substring(_day.length() - 2, 2);
                        }

                        // Writes day, month and year separated by dashes, so day 5 with month
                        // index 2 gives 05-03 followed by the four-digit year.
                        date.setText(_day + "-" + _month + "-" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


}
