/*
 * Shows the signed-in user's service records as a list, with a button to add a record, an item
 * click that opens a record's details, and a banner ad. When a user is signed in, onCreateView
 * starts GetServiceRecordsList. That task reads the user's owner record once to get a vehicle
 * number, then keeps a live listener on up to 25 records for that vehicle. Each update of the
 * listener refills the shared data list of string maps and sets a new adapter on list_view, and
 * item clicks read the same maps by position. onDestroyView removes the live listener, and
 * onDestroy releases the banner.
 */
package com.selmerel.mybikecare;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import com.selmerel.mybikecare.entity.Invoice;
import com.selmerel.mybikecare.utility.GenFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceRecordListFragment extends Fragment {

    /**
     * Created in onCreateView before the task is executed, so onPreExecute finds it non-null.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every records update, so it always wraps the latest rows.
     */
    SimpleAdapter adapter;
    String vehicle_number;
    TextView tv_vehicle_model, tv_customer_name, tv_contact_number;
    /**
     * Rows for both the adapter and the click handler, one map per shown record, keyed by field
     * name. It belongs to the fragment, not the view, so it survives while the view is destroyed
     * on the back stack.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<>();
    ListView list_view;
    View rootView;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private DatabaseReference mDatabaseRef;
    /**
     * The live records query and its listener are set together in the owner-read callback, so
     * onDestroyView can remove exactly this registration.
     */
    private Query serviceRecordsQuery;
    private ValueEventListener serviceRecordsListener;

    // Ad View
    private AdView adView;
    private AdRequest adRequest;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_service_record_list, container, false);

        list_view = rootView.findViewById(R.id.list_view);

        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();

        // Without a signed-in user no records are loaded, but the button, the click handler and
        // the banner are still set up.
        if (user != null) {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading. Please Wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // execute returns at once, because the task only registers database listeners. Rows
            // reach the list later through their callbacks, which the database client delivers on
            // the main thread.
            new GetServiceRecordsList()
                    .execute(user.getEmail());

            progressDialog.dismiss();

        }


        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-record screen gets no arguments, and the unnamed back stack entry lets
                // Back return to this list.
                Fragment fr = new ServiceRecordNewFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_place, fr, "ServiceRecordNewFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /**
         *  On Screen List Item Click
         */
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                // pos indexes data directly, which holds because the adapter is built on the same
                // list, in the same order, with the skipped records already left out.
                Bundle bundle = new Bundle();
                bundle.putString("vehicle_number", data.get(pos).get("vehicle_number"));
                bundle.putString("vehicle_model", data.get(pos).get("vehicle_model"));
                bundle.putString("customer_complaints", data.get(pos).get("customer_complaints"));
                bundle.putString("status", data.get(pos).get("status"));
                bundle.putString("currency", data.get(pos).get("currency"));
                bundle.putString("currency_symbol", data.get(pos).get("currency_symbol"));
                // The list's amounts already start with the currency symbol.
                bundle.putString("service_charges_amount", data.get(pos).get("service_charges_amount"));
                bundle.putString("spare_parts_amount", data.get(pos).get("spare_parts_amount"));
                bundle.putString("invoice_total_amount", data.get(pos).get("invoice_total_amount"));
                bundle.putString("partial_paid_flag", data.get(pos).get("partial_paid_flag"));
                bundle.putString("paid_flag", data.get(pos).get("paid_flag"));
                // paid_amount and balance_amount already went through GenFunctions.replaceNull
                // with "0" when the row was built, but discount_amount did not.
                bundle.putString("paid_amount", GenFunctions.replaceNull(data.get(pos).get("paid_amount"), "0"));
                bundle.putString("discount_amount", GenFunctions.replaceNull(data.get(pos).get("discount_amount"), "0"));
                bundle.putString("balance_amount", GenFunctions.replaceNull(data.get(pos).get("balance_amount"), "0"));
                bundle.putString("odometer", data.get(pos).get("odometer"));
                bundle.putString("fuel_gauge", data.get(pos).get("fuel_gauge"));
                bundle.putString("arrived_date", data.get(pos).get("arrived_date"));
                bundle.putString("arrived_time", data.get(pos).get("arrived_time"));
                bundle.putString("delivery_date", data.get(pos).get("delivery_date"));
                bundle.putString("delivery_time", data.get(pos).get("delivery_time"));
                bundle.putString("work_done_by", data.get(pos).get("work_done_by"));
                bundle.putString("entered_by", data.get(pos).get("entered_by"));
                bundle.putString("entered_date", data.get(pos).get("entered_date"));
                bundle.putString("modified_by", data.get(pos).get("modified_by"));
                bundle.putString("modified_date", data.get(pos).get("modified_date"));
                bundle.putString("deleted_flag", data.get(pos).get("deleted_flag"));
                bundle.putString("deleted_reason", data.get(pos).get("deleted_reason"));
                bundle.putString("deleted_by", data.get(pos).get("deleted_by"));
                bundle.putString("deleted_date", data.get(pos).get("deleted_date"));
                bundle.putString("service_station_uid", data.get(pos).get("service_station_uid"));
                bundle.putString("next_service_km", data.get(pos).get("next_service_km"));
                bundle.putString("next_service_odometer", data.get(pos).get("next_service_odometer"));
                // Rebuilt from the stored date and time in the same way as the map's own
                // delivery_on, so a date D and time T give "D - T".
                bundle.putString("delivery_on", data.get(pos).get("delivery_date") + " - " + data.get(pos).get("delivery_time"));
                bundle.putString("key", data.get(pos).get("key"));
                bundle.putString("customer_name", data.get(pos).get("customer_name"));
                bundle.putString("customer_contact_number", data.get(pos).get("customer_contact_number"));

                // Replacing this fragment destroys its view, so onDestroyView detaches the records
                // listener. Coming back runs onCreateView again, which starts a new load.
                Fragment fr = new ServiceRecordViewFragment();
                fr.setArguments(bundle);

                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_place, fr, "ServiceRecordViewFragment");
                fragmentTransaction.addToBackStack("ServiceRecordListFragment");
                fragmentTransaction.commit();

            }
        });


        // A view made again, on the way back from a record, gets a new banner, so the old one goes.
        if (adView != null) {
            adView.destroy();
        }
        // A fresh banner is built in code and added to the ll_ad container of each new view.
        adView = new AdView(getActivity());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);

        LinearLayout layout = rootView.findViewById(R.id.ll_ad);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and keyboard state are set on every resume, so they come back when Back returns
        // from another screen.
        getActivity().setTitle("Service Records");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The rows shown read from data, so it is emptied only while the list shows none.
        if (list_view.getAdapter() == null) {
            data.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The records' listener fills this view's list. A view made again registers its own.
        if (serviceRecordsListener != null) {
            // serviceRecordsQuery is assigned just before the listener, so it is non-null whenever
            // this check passes.
            serviceRecordsQuery.removeEventListener(serviceRecordsListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onCreateView creates a banner for every view, so adView is set here once a view has been
        // made.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Only sets up two chained database reads. The reads finish through listener callbacks after
     * the task itself has returned.
     */
    private class GetServiceRecordsList extends AsyncTask<String, Void, List<String>> {

        final List<String> CustomerList = new ArrayList<>();

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> list = null;
            try {
                mAuth = FirebaseAuth.getInstance();
                FirebaseUser user = mAuth.getCurrentUser();

                if (user != null) {
                    // mDatabaseRef first points at the owner record under the user's uid, and the
                    // callback later repoints it at that owner's service records.
                    mDatabaseRef = FirebaseDatabase.getInstance().getReference("m_bike_owner").child(user.getUid());
                    // This listener is called once, so the nested query below is set up once for
                    // each view of the list. A user without an owner record gets no rows.
                    mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The owner record supplies the vehicle number that the service
                            // records are stored under.
                            BikeOwner bikeOwner = dataSnapshot.getValue(BikeOwner.class);
                            if (bikeOwner == null) {
                                return;
                            }

                            mDatabaseRef = FirebaseDatabase.getInstance().getReference("t_service_records").child(bikeOwner.getVehicle_number());

                            // Display the first 25 service records by key
                            Query queryRef = mDatabaseRef.orderByKey().limitToFirst(25);
                            serviceRecordsQuery = queryRef;
                            // Unlike the owner read, this listener stays registered. It fires once
                            // with the current records and again after every change, so the list
                            // follows edits made elsewhere.
                            serviceRecordsListener = queryRef.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Every callback rebuilds the whole list, and clearing first
                                    // keeps rows from being duplicated.
                                    data.clear();
                                    for (DataSnapshot serviceRec : dataSnapshot.getChildren()) {
                                        Invoice invoice = serviceRec.getValue(Invoice.class);
                                        // Records whose status is DELETE or CANCEL are skipped, so
                                        // row positions count only the records that are kept.
                                        if (invoice.getStatus().equals(GenFunctions.InvoiceStatus.DELETE.toString()) || invoice.getStatus().equals(GenFunctions.InvoiceStatus.CANCEL.toString())) {

                                        } else {
                                            // Amounts shown in the list get the currency symbol
                                            // and a space in front, so symbol "$" and 120 give "$
                                            // 120".
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("vehicle_number", invoice.getVehicle_number().trim());
                                            map.put("vehicle_model", invoice.getVehicle_model().trim());
                                            map.put("customer_complaints", invoice.getCustomer_complaints());
                                            map.put("status", invoice.getStatus());
                                            map.put("currency", invoice.getCurrency());
                                            map.put("currency_symbol", invoice.getCurrency_symbol());
                                            map.put("service_charges_amount", invoice.getCurrency_symbol() + " " + invoice.getService_charges_amount());
                                            map.put("spare_parts_amount", invoice.getCurrency_symbol() + " " + invoice.getSpare_parts_amount());
                                            map.put("invoice_total_amount", invoice.getCurrency_symbol() + " " + invoice.getInvoice_total_amount());
                                            map.put("partial_paid_flag", invoice.getPartial_paid_flag());
                                            map.put("paid_flag", invoice.getPaid_flag());
                                            map.put("paid_amount", invoice.getPaid_amount());
                                            map.put("discount_amount", invoice.getDiscount_amount());
                                            map.put("odometer", invoice.getOdometer());
                                            map.put("fuel_gauge", invoice.getFuel_gauge());
                                            map.put("arrived_date", invoice.getArrived_date());
                                            map.put("arrived_time", invoice.getArrived_time());
                                            map.put("delivery_date", invoice.getDelivery_date());
                                            map.put("delivery_time", invoice.getDelivery_time());
                                            map.put("work_done_by", invoice.getWork_done_by());
                                            map.put("entered_by", invoice.getEntered_by());
                                            map.put("entered_date", invoice.getEntered_date());
                                            map.put("modified_by", invoice.getModified_by());
                                            map.put("modified_date", invoice.getModified_date());
                                            map.put("deleted_flag", invoice.getDeleted_flag());
                                            map.put("deleted_reason", invoice.getDeleted_reason());
                                            map.put("deleted_by", invoice.getDeleted_by());
                                            map.put("deleted_date", invoice.getDeleted_date());
                                            map.put("service_station_uid", invoice.getService_station_uid());
                                            map.put("next_service_km", invoice.getNext_service_km());
                                            map.put("next_service_odometer", invoice.getNext_service_odometer());
                                            map.put("delivery_on", invoice.getDelivery_date() + " - " + invoice.getDelivery_time());
                                            map.put("key", serviceRec.getKey());
                                            map.put("balance_amount", GenFunctions.replaceNull(invoice.getBalance_amount(), "0"));
                                            // This put replaces the value set earlier for the same
                                            // key, so it decides what the row shows. Here the
                                            // total passes through GenFunctions.replaceNull with
                                            // "0" first, while the earlier put joined the raw
                                            // total, which Java writes as "null" when it is null.
                                            map.put("invoice_total_amount", invoice.getCurrency_symbol() + " " + GenFunctions.replaceNull(invoice.getInvoice_total_amount(), "0"));
                                            map.put("paid_amount", GenFunctions.replaceNull(invoice.getPaid_amount(), "0"));
                                            data.add(map);
                                        }
                                    }
                                    // from and to pair by index: odometer fills
                                    // tv_odometer_reading, delivery_on fills tv_serviced_on, and
                                    // so on. The other keys are carried only for the item click.
                                    String[] from = {"odometer", "delivery_on", "service_charges_amount", "spare_parts_amount", "invoice_total_amount"};
                                    int[] to = {R.id.tv_odometer_reading, R.id.tv_serviced_on, R.id.tv_service_charges, R.id.tv_spare_parts_charges, R.id.tv_total_invoice_amount};

                                    // A callback can arrive after the fragment is detached.
                                    // getActivity is then null and no adapter is set, though data
                                    // has already been refilled.
                                    if (getActivity() != null) {
                                        // Each change sets a new adapter over the same data list
                                        // instead of notifying the old one.
                                        adapter = new SimpleAdapter(getActivity(), data, R.layout.list_item_service_record, from, to);
                                        list_view.setAdapter(adapter);
                                    }
                                }

                                // A failed or cancelled records read only logs, and the list keeps
                                // whatever rows it already had.
                                @Override
                                public void onCancelled(DatabaseError error) {
                                    // Failed to read value

                                    Log.w("TAG", "Failed to read value.", error.toException());
                                }
                            });
                        }

                        // If the owner read fails, the records listener is never registered, so
                        // serviceRecordsListener stays null and onDestroyView has nothing to
                        // remove.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Failed to read value
                            Log.w("TAG", "Failed to read value.", databaseError.toException());
                        }
                    });
                }
                list = CustomerList;
            } catch (Exception ex) {

            }
            return list;
        }

        /**
         * Runs on the UI thread before doInBackground and sets the message again on the dialog
         * made in onCreateView.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading. Please Wait");
        }

        /**
         * Nothing happens on completion, because the rows come through the database listeners and
         * not through the task's result.
         */
        @Override
        protected void onPostExecute(List<String> result) {
        }
    }

}
