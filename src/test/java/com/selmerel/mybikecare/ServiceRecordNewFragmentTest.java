/*
 * Tests the new service record form, reached from the record list's floating button. type() and
 * addLine() fill the form and its service and spare dialogs, while the form keeps running totals.
 * Save stores the record under the vehicle number and brings the list back. The saved record opens
 * in the view and can be deleted from there.
 */
package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceRecordNewFragmentTest extends AppTest {

    private MainActivity main;

    /**
     * The list screen must be open first, because its floating button is what swaps in the
     * new-record form.
     */
    @Before
    public void openNewRecord() {
        owner("ravi@example.com", "Customer");
        main = open(R.id.btn_service_records);
        main.findViewById(R.id.fab).performClick();
        idle();
    }

    /**
     * Looked up through the fragment container, so text() reads from whichever fragment currently
     * holds it.
     */
    private View form() {
        return main.findViewById(R.id.fragment_place);
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** Adds a line through the dialog of the button, with its fields in order. */
    private void addLine(int button, int[] fields, String... values) {
        // Values pair with fields by index, so both must be the same length, and the dialog used
        // is the latest one shown.
        main.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void addedRecordShowsInTheListOpensInTheViewAndCanBeDeleted() {
        // The header joins the owner's vehicle number and model from the seeded record.
        assertEquals("KA01AB1234 - SHINE", text(form(), R.id.et_vehicle_number));
        type(R.id.et_customer_complaints, "Chain noise");
        type(R.id.et_odometer, "15000");
        type(R.id.et_expected_delivery_time, "17:30");
        main.findViewById(R.id.et_expected_delivery_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 is the third month, since DatePicker months count from zero, so the list
        // later shows 03 as the month.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(R.id.et_service_station_name, "City Garage");
        type(R.id.et_paid_amount, "200");
        addLine(R.id.bt_service_selection, new int[]{R.id.et_service_description, R.id.et_service_cost}, "Chain lube", "150");
        addLine(R.id.bt_spare_selection, new int[]{R.id.et_spare_description, R.id.et_spare_quantity, R.id.et_spare_cost_per_unit},
                "Chain link", "2", "45.5");
        // The spare line is 2 × 45.5 = 91, and the grand total is the 150 service plus 91, which
        // is 241.
        assertEquals("91", text(form(), R.id.tv_spare_total));
        assertEquals(SYMBOL + " 241", text(form(), R.id.tv_grand_total));

        main.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Service record added successfully", ShadowToast.getTextOfLatestToast());
        // The balance is 241 - 200 paid = 41.
        assertEquals("41", records().get(0).getBalance_amount());
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // The list is on show again, with the new record as row 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("15000", text(row, R.id.tv_odometer_reading));
        assertEquals("05-03-2026 - 17:30", text(row, R.id.tv_serviced_on));
        assertEquals(SYMBOL + " 150", text(row, R.id.tv_service_charges));
        assertEquals(SYMBOL + " 91", text(row, R.id.tv_spare_parts_charges));
        assertEquals(SYMBOL + " 241", text(row, R.id.tv_total_invoice_amount));

        list.performItemClick(row, 0, 0);
        idle();
        assertEquals("City Garage", text(form(), R.id.et_service_station_name));
        // The view holds the one service line that was added.
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_services)).getAdapter().getCount());
        assertEquals(SYMBOL + " 241", text(form(), R.id.tv_grand_total));
        // Delete asks first, and after Yes and idle the list has no rows.
        main.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void requiredFieldsAreCheckedAndNothingIsWritten() {
        // With nothing filled in, the first error goes on the delivery date.
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Select delivery date", ((EditText) main.findViewById(R.id.et_expected_delivery_date)).getError().toString());

        type(R.id.et_expected_delivery_date, "05-03-2026");
        type(R.id.et_odometer, "15000");
        type(R.id.et_service_station_name, "City Garage");
        main.findViewById(R.id.btn_save).performClick();
        // With the required fields filled but no lines added, the error goes on the service
        // button.
        assertEquals("Add a service or a spare", ((TextView) main.findViewById(R.id.bt_service_selection)).getError().toString());

        idle();
        // After idle, no record was stored and the form is still showing.
        assertEquals(0, records().size());
        assertEquals(ServiceRecordNewFragment.class, screen(main).getClass());
    }
}
