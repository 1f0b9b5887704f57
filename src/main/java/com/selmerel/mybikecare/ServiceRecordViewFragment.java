/*
 * Shows one stored service record read-only and lets the user who entered it mark it deleted.
 * onCreateView does all the setup. Initialization binds the views and locks the text fields.
 * Values from the fragment arguments fill the fields. Two ValueEventListeners are then attached:
 * one fills in the station name, and one keeps the service and spare lists and their totals in
 * step with the record node. Both listeners and their references are kept in fields so
 * onDestroyView can detach them. A banner ad is added last, and onDestroy releases it.
 */
package com.selmerel.mybikecare;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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
import com.google.firebase.database.ValueEventListener;
import com.selmerel.mybikecare.entity.Invoice;
import com.selmerel.mybikecare.entity.JobCardService;
import com.selmerel.mybikecare.entity.JobCardSpare;
import com.selmerel.mybikecare.entity.User;
import com.selmerel.mybikecare.utility.GenFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects an arguments bundle with keys such as "vehicle_number", "vehicle_model",
 * "service_station_uid", "key", "entered_by" and "currency_symbol". Several of these are
 * dereferenced with trim or toString, so they must be present.
 */
public class ServiceRecordViewFragment extends Fragment {

    public static final String TAG = SignupActivity.class.getSimpleName();

    /**
     * These fields are for display only. Initialization blocks typing in each one but leaves its
     * text selectable.
     */
    private EditText et_customer_complaints, et_vehicle_number, et_odometer, et_fuel, et_arrived_date,
            et_arrived_time, et_expected_delivery_date, et_expected_delivery_time, et_service_station_name,
            et_next_service_due_in, et_paid_amount, et_discount_amount, et_balance_amount;
    private TextView tv_grand_total, tv_service_total, tv_service_total_currency_symbol, tv_spare_total, tv_spare_total_currency_symbol;
    private LinearLayout ll_estimation_group, ll_services, ll_spares, ll_payment;
    private ListView lv_services, lv_spares;
    private Button btn_delete;
    private ImageButton bt_service_selection, bt_spare_selection;
    /**
     * A new adapter is built on every record update. Each one is bound to the row lists below.
     */
    SimpleAdapter adapterServiceList, adapterSpareList;
    ArrayAdapter<String> adapter;
    /**
     * Row maps for the two lists, keyed by the same strings as the adapters' "from" arrays. Both
     * lists are cleared and refilled on each onDataChange, so they always mirror the latest
     * snapshot.
     */
    ArrayList<HashMap<String, String>> serviceListData = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> spareListData = new ArrayList<HashMap<String, String>>();
    ArrayList<String> serviceListItems = new ArrayList<String>();
    int mYear, mMonth, mDay, mHour, mMinute, clickCounter = 1;
    String message, key;
    /**
     * Running sums rebuilt from zero on every record update. GrandTotal is always ServicesCost
     * plus SparesCost at the moment it is set.
     */
    double ServicesCost = 0, SparesCost = 0, GrandTotal = 0;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    final List<String> StaffList = new ArrayList<String>();

    private AdView adView;
    private AdRequest adRequest;

    AlertDialog alertDialogStaffList;

    /**
     * stationRef and recordRef keep the exact references the listeners were added to. mDatabaseRef
     * is reassigned, first to the record path and later in the delete handler, so removing
     * listeners through it would target the wrong node.
     */
    private DatabaseReference mDatabaseRef, stationRef, recordRef;
    private ValueEventListener stationListener, recordListener;

    private ProgressDialog progressDialog;

    View rootView;

    /**
     * Copies the tapped dialog row into the station name field. The index must be within
     * StaffList's size.
     */
    DialogInterface.OnClickListener staffSelectionListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int index) {
            et_service_station_name.setText(StaffList.get(index).toString());
        }
    };

    /**
     * Must run after rootView is inflated, since every lookup goes through it. When offline it
     * only shows a toast and carries on, so the later database listeners are still attached.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void Initialization() {

        // Checked before any view is bound, so the warning appears even though the screen still
        // loads.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "No internet connection!", Toast.LENGTH_LONG).show();
        }

        //To disable keyboard input and text cursor on edittext
        //MakeEditTextReadOnly
        et_vehicle_number = rootView.findViewById(R.id.et_vehicle_number);
        // TYPE_NULL keeps the soft keyboard from opening, and a null key listener drops hardware
        // key input. setTextIsSelectable keeps the text copyable. The same three calls repeat for
        // each field below.
        et_vehicle_number.setInputType(InputType.TYPE_NULL);
        et_vehicle_number.setTextIsSelectable(true);
        et_vehicle_number.setKeyListener(null);

        et_customer_complaints = rootView.findViewById(R.id.et_customer_complaints);
        et_customer_complaints.setInputType(InputType.TYPE_NULL);
        et_customer_complaints.setTextIsSelectable(true);
        et_customer_complaints.setKeyListener(null);

        et_odometer = rootView.findViewById(R.id.et_odometer);
        et_odometer.setInputType(InputType.TYPE_NULL);
        et_odometer.setTextIsSelectable(true);
        et_odometer.setKeyListener(null);

        et_fuel = rootView.findViewById(R.id.et_fuel);
        et_fuel.setInputType(InputType.TYPE_NULL);
        et_fuel.setTextIsSelectable(true);
        et_fuel.setKeyListener(null);

        et_arrived_date = rootView.findViewById(R.id.et_arrived_date);
        et_arrived_date.setInputType(InputType.TYPE_NULL);
        et_arrived_date.setTextIsSelectable(true);
        et_arrived_date.setKeyListener(null);

        et_arrived_time = rootView.findViewById(R.id.et_arrived_time);
        et_arrived_time.setInputType(InputType.TYPE_NULL);
        et_arrived_time.setTextIsSelectable(true);
        et_arrived_time.setKeyListener(null);

        et_expected_delivery_date = rootView.findViewById(R.id.et_expected_delivery_date);
        et_expected_delivery_date.setInputType(InputType.TYPE_NULL);
        et_expected_delivery_date.setTextIsSelectable(true);
        et_expected_delivery_date.setKeyListener(null);

        et_expected_delivery_time = rootView.findViewById(R.id.et_expected_delivery_time);
        et_expected_delivery_time.setInputType(InputType.TYPE_NULL);
        et_expected_delivery_time.setTextIsSelectable(true);
        et_expected_delivery_time.setKeyListener(null);

        et_service_station_name = rootView.findViewById(R.id.et_service_station_name);
        et_service_station_name.setInputType(InputType.TYPE_NULL);
        et_service_station_name.setTextIsSelectable(true);
        et_service_station_name.setKeyListener(null);

        et_next_service_due_in = rootView.findViewById(R.id.et_next_service_due_in);
        et_next_service_due_in.setInputType(InputType.TYPE_NULL);
        et_next_service_due_in.setTextIsSelectable(true);
        et_next_service_due_in.setKeyListener(null);

        et_paid_amount = rootView.findViewById(R.id.et_paid_amount);
        et_paid_amount.setInputType(InputType.TYPE_NULL);
        et_paid_amount.setTextIsSelectable(true);
        et_paid_amount.setKeyListener(null);

        et_discount_amount = rootView.findViewById(R.id.et_discount_amount);
        et_discount_amount.setInputType(InputType.TYPE_NULL);
        et_discount_amount.setTextIsSelectable(true);
        et_discount_amount.setKeyListener(null);

        et_balance_amount = rootView.findViewById(R.id.et_balance_amount);
        et_balance_amount.setInputType(InputType.TYPE_NULL);
        et_balance_amount.setTextIsSelectable(true);
        et_balance_amount.setKeyListener(null);

        // Containers and lists need no input locking. ll_services and ll_spares are later resized
        // to fit all their rows.
        ll_estimation_group = rootView.findViewById(R.id.ll_estimation_group);
        ll_services = rootView.findViewById(R.id.ll_services);
        ll_spares = rootView.findViewById(R.id.ll_spares);
        ll_payment = rootView.findViewById(R.id.ll_payment);
        lv_services = rootView.findViewById(R.id.lv_services);
        lv_spares = rootView.findViewById(R.id.lv_spares);
        tv_service_total = rootView.findViewById(R.id.tv_service_total);
        tv_service_total_currency_symbol = rootView.findViewById(R.id.tv_service_total_currency_symbol);
        tv_spare_total = rootView.findViewById(R.id.tv_spare_total);
        tv_spare_total_currency_symbol = rootView.findViewById(R.id.tv_spare_total_currency_symbol);
        tv_grand_total = rootView.findViewById(R.id.tv_grand_total);
        // Whether this button is shown is decided in onCreateView from the signed-in user.
        btn_delete = rootView.findViewById(R.id.btn_delete);

        bt_service_selection = rootView.findViewById(R.id.bt_service_selection);
        bt_spare_selection = rootView.findViewById(R.id.bt_spare_selection);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_service_record_view, container, false);

        mAuth = FirebaseAuth.getInstance();

        Initialization();

        // Shows the plate and model as "number - model", for example "AB12 - Classic". Both
        // arguments are trimmed, so both must be set.
        et_vehicle_number.setText(getArguments().getString("vehicle_number").trim() + " - " + getArguments().getString("vehicle_model").trim());
        et_customer_complaints.setText(getArguments().getString("customer_complaints"));
        et_odometer.setText(getArguments().getString("odometer"));
        et_fuel.setText(getArguments().getString("fuel_gauge"));
        et_arrived_date.setText(getArguments().getString("arrived_date"));
        et_arrived_time.setText(getArguments().getString("arrived_time"));
        et_expected_delivery_date.setText(getArguments().getString("delivery_date"));
        et_expected_delivery_time.setText(getArguments().getString("delivery_time"));

        //get work done by entity info
        mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_user").child(getArguments().getString("service_station_uid"));
        // Fills in the station name from the user node under service_station_uid. The listener
        // runs on the first read and on every later change, until the view goes.
        stationRef = mDatabaseRef;
        stationListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue yields null when the user node does not exist, which sends control to
                // the fallback branch.
                User user = dataSnapshot.getValue(User.class);

                // When no matching user is found, or the fragment is no longer attached to an
                // activity, the "work_done_by" argument is shown instead.
                if (getActivity() != null && user != null) {
                    et_service_station_name.setText(user.getName());
                } else {
                    et_service_station_name.setText(getArguments().getString("work_done_by"));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("TAG", "Failed to read value.", error.toException());
            }
        });

        et_next_service_due_in.setText(getArguments().getString("next_service_odometer"));
        // The three amounts go through GenFunctions.replaceNull with "0" as the second argument.
        // The other fields take the argument strings as they are.
        et_paid_amount.setText(GenFunctions.replaceNull(getArguments().getString("paid_amount"), "0"));
        et_discount_amount.setText(GenFunctions.replaceNull(getArguments().getString("discount_amount"), "0"));
        et_balance_amount.setText(GenFunctions.replaceNull(getArguments().getString("balance_amount"), "0"));
        // This text is overwritten, with a trailing space, once the record listener runs.
        tv_service_total_currency_symbol.setText(getArguments().getString("currency_symbol"));
        tv_spare_total_currency_symbol.setText(getArguments().getString("currency_symbol"));

        ll_estimation_group.setVisibility(View.VISIBLE);

        // The record's child key under its vehicle node. The delete handler reuses it to rebuild
        // the same path.
        key = getArguments().getString("key");

        mAuth = FirebaseAuth.getInstance();

        FirebaseUser user = mAuth.getCurrentUser();
        // With no signed-in user, the button keeps its layout visibility and no record listener is
        // added. recordListener then stays null, which onDestroyView checks for.
        if (user != null) {

            // Delete is offered only when the signed-in uid equals the record's "entered_by"
            // value.
            if (!getArguments().getString("entered_by").toString().equals(user.getUid())) {
                btn_delete.setVisibility(View.GONE);
            } else {
                btn_delete.setVisibility(View.VISIBLE);
            }

            // The record lives at t_service_records/<trimmed vehicle number>/<key>.
            mDatabaseRef = FirebaseDatabase.getInstance().getReference("t_service_records").child(getArguments().getString("vehicle_number").trim()).child(key);
            recordRef = mDatabaseRef;
            recordListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.

                    Invoice jobCard = dataSnapshot.getValue(Invoice.class);

                    // Skips all view work once the fragment has no activity, because SimpleAdapter
                    // needs a context.
                    if (getActivity() != null) {

                        String CurrencyCode = getArguments().getString("currency");
                        String CurrencySymbol = getArguments().getString("currency_symbol");


                        // Clearing first makes a repeated callback replace the rows rather than
                        // append to them.
                        serviceListData.clear();

                        //Get services info from database
                        if (jobCard.getServices() != null) {
                            for (int x = 0; x < jobCard.getServices().size(); x++) {
                                HashMap<String, String> e = new HashMap<>();
                                // Serial numbers start at 1 in list order.
                                e.put("serial_number", String.valueOf(x + 1));
                                e.put("service_description", jobCard.getServices().get(x).getService_description());
                                e.put("currency_symbol", jobCard.getServices().get(x).getCurrency_symbol());
                                e.put("service_cost", jobCard.getServices().get(x).getService_cost());
                                serviceListData.add(e);
                            }
                        }
                        // Keys in from map by position to the view ids in the int array below. The
                        // two arrays must stay the same length and order.
                        String[] from = {"serial_number", "service_description", "currency_symbol", "service_cost"};

                        adapterServiceList = new SimpleAdapter(getActivity(), serviceListData, R.layout.list_item_service, from,
                                new int[]{R.id.tv_serial_number, R.id.tv_service_description, R.id.tv_currency_symbol, R.id.tv_service_cost});
                        lv_services.setAdapter(adapterServiceList);
                        // Sets the container height to the summed row height from
                        // getTotalHeightOfListView, so all rows are laid out at full size. The
                        // width is set to match the parent.
                        ViewGroup.LayoutParams params = ll_services.getLayoutParams();
                        params.height = getTotalHeightOfListView(lv_services);
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        ll_services.setLayoutParams(params);

                        // The "0" pattern prints whole numbers and uses DecimalFormat's default
                        // HALF_EVEN rounding. For example, 12.5 shows as "12" and 13.5 shows as
                        // "14".
                        DecimalFormat form = new DecimalFormat("0");

                        tv_service_total_currency_symbol.setText(CurrencySymbol.toString() + " ");
                        // Both sums are reset so values from the previous snapshot don't carry
                        // over. SparesCost is reset here as well because the grand total below
                        // reads it.
                        ServicesCost = 0;
                        SparesCost = 0;
                        for (int i = 0; i < serviceListData.size(); i++) {

                            // Renumbers every row. This gives the same numbers that were set
                            // during the fill.
                            serviceListData.get(i).put("serial_number", String.valueOf(i + 1));

                            // Each service_cost must be a numeric string, or Double.parseDouble
                            // throws. Costs of "200" and "150.5" sum to 350.5, which is shown as
                            // "350".
                            ServicesCost = ServicesCost + Double.parseDouble(serviceListData.get(i).get("service_cost"));

                            // The total label is updated only inside the loop, so with no services
                            // it keeps whatever text it had before.
                            tv_service_total.setText(form.format(ServicesCost));

                            // Spares are summed after this, so the grand total set here holds the
                            // services alone. The spare loop below adds the spares.
                            GrandTotal = ServicesCost + SparesCost;
                            tv_grand_total.setText(CurrencySymbol.toString() + " " + form.format(GrandTotal));
                        }

                        // Cleared for the same reason as the service rows above.
                        spareListData.clear();

                        //Get spares info from database
                        if (jobCard.getSpares() != null) {
                            for (int x = 0; x < jobCard.getSpares().size(); x++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("serial_number", String.valueOf(x + 1));
                                map.put("spare_description", jobCard.getSpares().get(x).getSpare_description());
                                map.put("spare_quantity", jobCard.getSpares().get(x).getSpare_quantity());
                                map.put("spare_cost_per_unit", jobCard.getSpares().get(x).getSpare_cost_per_unit());
                                map.put("currency_symbol", jobCard.getSpares().get(x).getCurrency_symbol());
                                map.put("spare_total_cost", jobCard.getSpares().get(x).getSpare_total_cost());
                                spareListData.add(map);
                            }
                        }
                        // Keys bound by position to the six view ids below.
                        String[] from1 = {"serial_number", "spare_description", "spare_quantity", "spare_cost_per_unit", "currency_symbol", "spare_total_cost"};

                        adapterSpareList = new SimpleAdapter(getActivity(), spareListData, R.layout.list_item_spare, from1,
                                new int[]{R.id.tv_serial_number, R.id.tv_spare_description, R.id.tv_spare_quantity, R.id.tv_spare_cost_per_unit, R.id.tv_currency_symbol, R.id.tv_spare_total_cost});
                        lv_spares.setAdapter(adapterSpareList);
                        ViewGroup.LayoutParams params1 = ll_spares.getLayoutParams();
                        // Sizes the spares container to fit all its rows, in the same way as the
                        // services container.
                        params1.height = getTotalHeightOfListView(lv_spares);
                        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        ll_spares.setLayoutParams(params1);

                        tv_spare_total_currency_symbol.setText(CurrencySymbol.toString() + " ");
                        // Only SparesCost is reset here, so the ServicesCost just computed stays
                        // in the grand total.
                        SparesCost = 0;
                        for (int y = 0; y < spareListData.size(); y++) {

                            spareListData.get(y).put("serial_number", String.valueOf(y + 1));

                            // The stored spare_total_cost is summed as given and is not recomputed
                            // from quantity and unit price. With services at 350.5 and spares at
                            // 99.5, the grand total becomes "<symbol> 450".
                            SparesCost = SparesCost + Double.parseDouble(spareListData.get(y).get("spare_total_cost"));

                            tv_spare_total.setText(form.format(SparesCost));

                            GrandTotal = ServicesCost + SparesCost;
                            tv_grand_total.setText(CurrencySymbol.toString() + " " + form.format(GrandTotal));
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w("TAG", "Failed to read value.", error.toException());
                }
            });
        }


        // The listener is attached whether or not the button is visible.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mAuth = FirebaseAuth.getInstance();

                final FirebaseUser user = mAuth.getCurrentUser();
                // The user is checked again at click time, because the sign-in state may have
                // changed since the view was created.
                if (user != null) {

                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.drawable.ic_menu_help)
                            .setTitle("Confirmation")
                            .setMessage("Do you want to delete this record?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Rebuilds the same path the record listener uses, from the
                                    // vehicle number argument and key.
                                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("t_service_records").child(getArguments().getString("vehicle_number").trim()).child(key);
                                    // A soft delete: the node stays and only its status and audit
                                    // fields are written. Each setValue is a separate write, and
                                    // none of them waits for completion.
                                    mDatabaseRef.child("status").setValue(GenFunctions.InvoiceStatus.DELETE);
                                    mDatabaseRef.child("deleted_flag").setValue("X");
                                    mDatabaseRef.child("deleted_reason").setValue("");
                                    mDatabaseRef.child("deleted_by").setValue(user.getUid());
                                    mDatabaseRef.child("deleted_date").setValue(GenFunctions.GetDate());
                                    mDatabaseRef.child("modified_by").setValue(user.getUid());
                                    mDatabaseRef.child("modified_date").setValue(GenFunctions.GetDate());

                                    // This toast appears as soon as the writes are issued, without
                                    // waiting for the database to confirm them.
                                    Toast.makeText(getActivity(), "Record deleted successfully", Toast.LENGTH_SHORT).show();

                                    // Swaps a fresh list fragment into fragment_place. No
                                    // back-stack entry is added.
                                    Fragment fr = new ServiceRecordListFragment();
                                    FragmentManager fm = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                    fragmentTransaction.replace(R.id.fragment_place, fr);
                                    fragmentTransaction.commit();
                                }
                            }).setNegativeButton("No", null).show();
                }
            }
        });

        //ad mob code to display ad banner
        // Create an ad.
        adView = new AdView(getActivity());
        // The ad unit id comes from string resources, and the size is the standard banner.
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = rootView.findViewById(R.id.ll_ad);
        // The layout must contain ll_ad, or this call throws.
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Sends a fixed text to a fixed number through the default SmsManager. Both PendingIntents use
     * request code 0 and no flags, and they fire broadcasts with the SENT and SMS_DELIVERED
     * actions.
     */
    private void sendSMS() {
        String SENT = "SMS_SENT";
        String PhoneNumber = "910000000000";
        String SMSText = "This is an SMS!";
        String SMS_DELIVERED = "SMS_DELIVERED";

        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SMS_DELIVERED), 0);

        SmsManager smgr = SmsManager.getDefault();
        smgr.sendTextMessage(PhoneNumber, null, SMSText, sentPI, deliveredPI);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it is restored when the user returns to this
        // screen.
        getActivity().setTitle("View Service Record");

        // The keyboard is kept hidden because every field on this screen is read-only.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //find the instance of ServiceRecordListFragment to remove
        Fragment previousInstance = getFragmentManager().findFragmentByTag("ServiceRecordListFragment");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // If a fragment tagged "ServiceRecordListFragment" is still attached, it is removed. The
        // transaction is committed only when there is something to remove, and the commit is
        // asynchronous.
        if (previousInstance != null) {
            fragmentTransaction.remove(previousInstance);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        // Both listeners fill this view's fields, so they go with it.
        stationRef.removeEventListener(stationListener);
        // recordListener is null when nobody was signed in at creation, so the record ref is
        // detached only when a listener was added. stationListener is always added in
        // onCreateView.
        if (recordListener != null) {
            recordRef.removeEventListener(recordListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The AdView is created in onCreateView and released here, when the fragment itself is
        // destroyed.
        adView.destroy();
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network. That case counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void requestFocus(View v, Boolean InputMode) {
        // The keyboard mode changes only when the view actually takes focus and InputMode is true.
        // InputMode is unboxed here, so it must not be null.
        if (v.requestFocus() && InputMode) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each row is inflated fresh (no convertView) and measured with UNSPECIFIED specs, then the
     * heights are summed with the dividers between them. List padding is not added. For example,
     * three rows of 48 px with 1 px dividers give 146.
     */
    private int getTotalHeightOfListView(ListView listview) {

        ListAdapter LvAdapter = listview.getAdapter();
        int listviewElementsheight = 0;

        // Each row is measured with unspecified specs, so its natural height is used no matter how
        // wide the list is.
        for (int i = 0; i < LvAdapter.getCount(); i++) {
            View mView = LvAdapter.getView(i, null, listview);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listviewElementsheight += mView.getMeasuredHeight();
        }

        int totalHeight = listviewElementsheight;
        // One divider sits between each pair of rows. Math.max keeps an empty list at zero instead
        // of a negative count.
        totalHeight += listview.getDividerHeight() * Math.max(0, LvAdapter.getCount() - 1);
        return totalHeight;
    }

}
