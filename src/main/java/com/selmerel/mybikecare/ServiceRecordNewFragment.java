/*
 * Collects a service record for the signed-in owner's own bike and stores it as one Invoice.
 * onCreateView finds the views and makes both date fields picker-only. It shows zero totals and
 * reads the owner's profile once from m_bike_owner/<uid> to fill the read-only vehicle field. That
 * loaded BikeOwner later supplies the vehicle number, the model and the storage key. The two add
 * buttons open dialogs that append JobCardService and JobCardSpare lines to shared lists, and each
 * append reruns ShowTotals to rebuild every line view and total. Save runs only after Validation
 * passes; it formats the amounts, writes the record and returns to the screen below.
 */
package com.selmerel.mybikecare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selmerel.mybikecare.utility.GenFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Form for a service record that the owner adds: the editable twin of ServiceRecordViewFragment.
 * Save pushes one Invoice under t_service_records/<owner's vehicle number> and returns to the list.
 */
public class ServiceRecordNewFragment extends Fragment {

    /**
     * No m_user entry stands under this key, so the view screen shows work_done_by, the station
     * name that the owner typed.
     */
    private static final String OWNER_ENTERED_STATION = "OWNER";

    private EditText et_customer_complaints, et_vehicle_number, et_odometer, et_fuel, et_arrived_date,
            et_arrived_time, et_expected_delivery_date, et_expected_delivery_time, et_service_station_name,
            et_next_service_due_in, et_paid_amount, et_discount_amount;
    private TextView tv_grand_total, tv_service_total, tv_service_total_currency_symbol, tv_spare_total, tv_spare_total_currency_symbol;
    private LinearLayout ll_services, ll_spares;
    private Button btn_save, bt_service_selection, bt_spare_selection;
    /**
     * These are the lines added through the dialogs; ShowTotals reads them, and Save stores the
     * same lists in the invoice.
     */
    final List<JobCardService> services = new ArrayList<JobCardService>();
    final List<JobCardSpare> spares = new ArrayList<JobCardSpare>();
    /**
     * ShowTotals recomputes these from scratch each time; Save reads the last values it computed.
     */
    double ServicesCost = 0, SparesCost = 0, GrandTotal = 0;
    // The "0" pattern shows whole numbers, as the view screen does.
    final DecimalFormat form = new DecimalFormat("0");
    /**
     * Taken once in onCreateView before the first ShowTotals call, which writes its symbol into
     * the total labels.
     */
    private Currency currency;
    /**
     * Set by the one-time profile read in onCreateView; Save takes the vehicle number and model
     * from it.
     */
    private BikeOwner bikeOwner;
    private FirebaseAuth mAuth;

    View rootView;

    private void Initialization() {
        et_vehicle_number = rootView.findViewById(R.id.et_vehicle_number);
        // Shown read-only, from the owner's record.
        et_vehicle_number.setInputType(InputType.TYPE_NULL);
        et_vehicle_number.setKeyListener(null);

        et_customer_complaints = rootView.findViewById(R.id.et_customer_complaints);
        et_odometer = rootView.findViewById(R.id.et_odometer);
        et_fuel = rootView.findViewById(R.id.et_fuel);
        et_arrived_date = rootView.findViewById(R.id.et_arrived_date);
        et_arrived_time = rootView.findViewById(R.id.et_arrived_time);
        et_expected_delivery_date = rootView.findViewById(R.id.et_expected_delivery_date);
        et_expected_delivery_time = rootView.findViewById(R.id.et_expected_delivery_time);
        et_service_station_name = rootView.findViewById(R.id.et_service_station_name);
        et_next_service_due_in = rootView.findViewById(R.id.et_next_service_due_in);
        et_paid_amount = rootView.findViewById(R.id.et_paid_amount);
        et_discount_amount = rootView.findViewById(R.id.et_discount_amount);

        ll_services = rootView.findViewById(R.id.ll_services);
        ll_spares = rootView.findViewById(R.id.ll_spares);
        tv_service_total = rootView.findViewById(R.id.tv_service_total);
        tv_service_total_currency_symbol = rootView.findViewById(R.id.tv_service_total_currency_symbol);
        tv_spare_total = rootView.findViewById(R.id.tv_spare_total);
        tv_spare_total_currency_symbol = rootView.findViewById(R.id.tv_spare_total_currency_symbol);
        tv_grand_total = rootView.findViewById(R.id.tv_grand_total);
        btn_save = rootView.findViewById(R.id.btn_save);
        bt_service_selection = rootView.findViewById(R.id.bt_service_selection);
        bt_spare_selection = rootView.findViewById(R.id.bt_spare_selection);

        // Must come after the lookups above, since DateField attaches listeners to the views they
        // found.
        DateField(et_arrived_date);
        DateField(et_expected_delivery_date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_record_new, container, false);
        Initialization();
        // Must be set before ShowTotals, which reads its symbol.
        currency = GenFunctions.GetCurrency(getActivity());
        // Both lists are still empty here, so each total shows "0".
        ShowTotals();

        mAuth = FirebaseAuth.getInstance();
        // Captured once; the save listener uses this same user to fill entered_by.
        final FirebaseUser user = mAuth.getCurrentUser();
        // With no signed-in user, no profile is read and the save listener never saves.
        if (user != null) {
            FirebaseDatabase.getInstance().getReference("m_bike_owner").child(user.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            bikeOwner = dataSnapshot.getValue(BikeOwner.class);
                            // The field shows number and model joined by " - ", while the invoice
                            // stores the two values separately.
                            et_vehicle_number.setText(bikeOwner.getVehicle_number() + " - " + bikeOwner.getVehicle_model());
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }

        bt_service_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewServiceLine();
            }
        });
        bt_spare_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSpareLine();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is checked first, so Validation sets no errors when nobody is signed
                // in.
                if (user != null && Validation()) {
                    Save(user);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("New Service Record");
    }

    private void Save(FirebaseUser user) {
        // The paid and discount amounts are each parsed as a double, with "0" given to replaceNull
        // as the fallback.
        double paid = Double.parseDouble(GenFunctions.replaceNull(et_paid_amount.getText().toString(), "0"));
        double discount = Double.parseDouble(GenFunctions.replaceNull(et_discount_amount.getText().toString(), "0"));

        Invoice invoice = new Invoice();
        invoice.setVehicle_number(bikeOwner.getVehicle_number());
        invoice.setVehicle_model(bikeOwner.getVehicle_model());
        invoice.setCustomer_complaints(et_customer_complaints.getText().toString().trim());
        invoice.setOdometer(et_odometer.getText().toString().trim());
        invoice.setFuel_gauge(et_fuel.getText().toString().trim());
        invoice.setArrived_date(et_arrived_date.getText().toString());
        invoice.setArrived_time(et_arrived_time.getText().toString().trim());
        invoice.setDelivery_date(et_expected_delivery_date.getText().toString());
        invoice.setDelivery_time(et_expected_delivery_time.getText().toString().trim());
        invoice.setNext_service_odometer(et_next_service_due_in.getText().toString().trim());
        invoice.setWork_done_by(et_service_station_name.getText().toString().trim());
        invoice.setService_station_uid(OWNER_ENTERED_STATION);
        invoice.setStatus(GenFunctions.InvoiceStatus.NEW.toString());
        invoice.setCurrency(currency.getCurrencyCode());
        invoice.setCurrency_symbol(currency.getSymbol());
        invoice.setServices(services);
        invoice.setSpares(spares);
        // Amounts are stored as whole-number strings through form, so 1250.6 becomes "1251".
        invoice.setService_charges_amount(form.format(ServicesCost));
        invoice.setSpare_parts_amount(form.format(SparesCost));
        invoice.setInvoice_total_amount(form.format(GrandTotal));
        invoice.setPaid_amount(form.format(paid));
        invoice.setDiscount_amount(form.format(discount));
        // The balance is the grand total minus paid minus discount: 1500 - 1000 - 100 gives "400".
        // A larger payment gives a negative balance.
        invoice.setBalance_amount(form.format(GrandTotal - paid - discount));
        invoice.setEntered_by(user.getUid());
        invoice.setEntered_date(GenFunctions.GetDate());

        // push creates a child with a generated key, so each save adds a record beside the earlier
        // ones instead of replacing them.
        FirebaseDatabase.getInstance().getReference("t_service_records").child(bikeOwner.getVehicle_number())
                .push().setValue(invoice);

        // The toast and the pop follow as soon as setValue is issued, without waiting for the
        // write to finish.
        Toast.makeText(getActivity(), "Service record added successfully", Toast.LENGTH_SHORT).show();
        // The list opened this screen on the back stack.
        getFragmentManager().popBackStack();
    }

    // Fields are checked top to bottom; the first failure sets its error and takes focus.
    private boolean Validation() {
        // The delivery date is required, while the arrived date and time are not checked.
        if (GenFunctions.isNullOrBlank(et_expected_delivery_date.getText().toString())) {
            return Invalid(et_expected_delivery_date, "Select delivery date");
        } else if (GenFunctions.isNullOrBlank(et_odometer.getText().toString())) {
            return Invalid(et_odometer, "Enter odometer reading");
        } else if (GenFunctions.isNullOrBlank(et_service_station_name.getText().toString())) {
            return Invalid(et_service_station_name, "Enter service station name");
        } else if (services.isEmpty() && spares.isEmpty()) {
            return Invalid(bt_service_selection, "Add a service or a spare");
        }
        return true;
    }

    /**
     * Always returns false, so a check can return this call's result directly.
     */
    private boolean Invalid(TextView field, String error) {
        field.setError(error);
        field.requestFocus();
        return false;
    }

    public void NewServiceLine() {
        final Dialog d = LineDialog("Service", R.layout.dialog_service_line);
        final EditText et_service_description = d.findViewById(R.id.et_service_description);
        final EditText et_service_cost = d.findViewById(R.id.et_service_cost);

        d.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while any field is blank; only a complete line is added,
                // and adding it closes the dialog.
                if (GenFunctions.isNullOrBlank(et_service_description.getText().toString())) {
                    Invalid(et_service_description, "Enter service description");
                } else if (GenFunctions.isNullOrBlank(et_service_cost.getText().toString())) {
                    Invalid(et_service_cost, "Enter service cost");
                } else {
                    JobCardService service = new JobCardService();
                    service.setService_description(et_service_description.getText().toString().trim());
                    service.setCurrency_symbol(currency.getSymbol());
                    // The cost is kept as the entered text; ShowTotals parses it with
                    // Double.parseDouble on every rebuild.
                    service.setService_cost(et_service_cost.getText().toString().trim());
                    services.add(service);
                    ShowTotals();
                    d.dismiss();
                }
            }
        });
        d.show();
    }

    public void NewSpareLine() {
        final Dialog d = LineDialog("Spare", R.layout.dialog_spare_line);
        final EditText et_spare_description = d.findViewById(R.id.et_spare_description);
        final EditText et_spare_quantity = d.findViewById(R.id.et_spare_quantity);
        final EditText et_spare_cost_per_unit = d.findViewById(R.id.et_spare_cost_per_unit);

        d.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the service dialog, with an extra check for quantity and cost
                // per unit.
                if (GenFunctions.isNullOrBlank(et_spare_description.getText().toString())) {
                    Invalid(et_spare_description, "Enter spare description");
                } else if (GenFunctions.isNullOrBlank(et_spare_quantity.getText().toString())) {
                    Invalid(et_spare_quantity, "Enter quantity");
                } else if (GenFunctions.isNullOrBlank(et_spare_cost_per_unit.getText().toString())) {
                    Invalid(et_spare_cost_per_unit, "Enter cost per unit");
                } else {
                    String quantity = et_spare_quantity.getText().toString().trim();
                    String costPerUnit = et_spare_cost_per_unit.getText().toString().trim();
                    JobCardSpare spare = new JobCardSpare();
                    spare.setSpare_description(et_spare_description.getText().toString().trim());
                    spare.setSpare_quantity(quantity);
                    spare.setSpare_cost_per_unit(costPerUnit);
                    spare.setCurrency(currency.getCurrencyCode());
                    spare.setCurrency_symbol(currency.getSymbol());
                    // The line total keeps up to two decimals: quantity 3 at 12.5 gives "37.5",
                    // and 2 at 0.333 gives "0.67".
                    spare.setSpare_total_cost(new DecimalFormat("0.##").format(Double.parseDouble(quantity) * Double.parseDouble(costPerUnit)));
                    spares.add(spare);
                    ShowTotals();
                    d.dismiss();
                }
            }
        });
        d.show();
    }

    /**
     * Builds the dialog shell both line dialogs share; the layout must contain btn_cancel and
     * btn_add, and each caller wires btn_add itself.
     */
    private Dialog LineDialog(String title, int layout) {
        final Dialog d = new Dialog(getActivity());
        d.setTitle(title);
        d.setContentView(layout);
        // Must follow setContentView; it widens the dialog to the full screen width while the
        // height fits the content.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        d.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Lists the lines and works out the totals and the grand total as the view screen does.
     */
    private void ShowTotals() {
        ArrayList<HashMap<String, String>> serviceListData = new ArrayList<HashMap<String, String>>();
        // Reset before summing, so repeated calls never count a line twice.
        ServicesCost = 0;
        for (JobCardService service : services) {
            HashMap<String, String> e = new HashMap<>();
            // Serial numbers run 1, 2, 3 in list order, taken from the size of the growing list.
            e.put("serial_number", String.valueOf(serviceListData.size() + 1));
            e.put("service_description", service.getService_description());
            e.put("currency_symbol", service.getCurrency_symbol());
            e.put("service_cost", service.getService_cost());
            serviceListData.add(e);
            ServicesCost = ServicesCost + Double.parseDouble(service.getService_cost());
        }
        ShowLines(ll_services, new SimpleAdapter(getActivity(), serviceListData, R.layout.list_item_service,
                new String[]{"serial_number", "service_description", "currency_symbol", "service_cost"},
                new int[]{R.id.tv_serial_number, R.id.tv_service_description, R.id.tv_currency_symbol, R.id.tv_service_cost}));

        ArrayList<HashMap<String, String>> spareListData = new ArrayList<HashMap<String, String>>();
        SparesCost = 0;
        for (JobCardSpare spare : spares) {
            HashMap<String, String> map = new HashMap<>();
            map.put("serial_number", String.valueOf(spareListData.size() + 1));
            map.put("spare_description", spare.getSpare_description());
            map.put("spare_quantity", spare.getSpare_quantity());
            map.put("spare_cost_per_unit", spare.getSpare_cost_per_unit());
            map.put("currency_symbol", spare.getCurrency_symbol());
            map.put("spare_total_cost", spare.getSpare_total_cost());
            spareListData.add(map);
            // Sums the stored line totals, which are already rounded: two spares of "0.67" give
            // 1.34, which shows as "1".
            SparesCost = SparesCost + Double.parseDouble(spare.getSpare_total_cost());
        }
        ShowLines(ll_spares, new SimpleAdapter(getActivity(), spareListData, R.layout.list_item_spare,
                new String[]{"serial_number", "spare_description", "spare_quantity", "spare_cost_per_unit", "currency_symbol", "spare_total_cost"},
                new int[]{R.id.tv_serial_number, R.id.tv_spare_description, R.id.tv_spare_quantity, R.id.tv_spare_cost_per_unit, R.id.tv_currency_symbol, R.id.tv_spare_total_cost}));

        // With services of 1200 and spares of 37.5, the grand total is 1237.5, which form shows as
        // "1238".
        GrandTotal = ServicesCost + SparesCost;
        tv_service_total_currency_symbol.setText(currency.getSymbol() + " ");
        tv_service_total.setText(form.format(ServicesCost));
        tv_spare_total_currency_symbol.setText(currency.getSymbol() + " ");
        tv_spare_total.setText(form.format(SparesCost));
        tv_grand_total.setText(currency.getSymbol() + " " + form.format(GrandTotal));
    }

    /**
     * The form scrolls as a whole, so every line is laid out in full inside it.
     */
    private void ShowLines(LinearLayout lines, SimpleAdapter adapter) {
        // Cleared first, because ShowTotals rebuilds every line on each call.
        lines.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no recycled view to reuse, getView inflates a fresh row for each item.
            lines.addView(adapter.getView(i, null, lines));
        }
    }

    /**
     * The date is picked, never typed, as dd-MM-yyyy. Without focus the first tap opens the picker.
     */
    private void DateField(final EditText date) {
        date.setFocusable(false);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date every time, not on the date the field already
                // shows.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at zero, hence the +1: day 5 of month index 2
                        // becomes "05-03-" followed by the year. Locale.US keeps the digits ASCII
                        // on every device.
                        date.setText(String.format(Locale.US, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
