package com.selmerel.mybikecare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class ServiceRecordListFragmentTest extends AppTest {

    @Test
    public void ownersRecordsShowAndARowOpensItsView() {
        owner("ravi@example.com", "Customer");
        stationRecord("DELETE", STATION);
        stationRecord("NEW", STATION);
        stationRecord("CANCEL", STATION);
        MainActivity main = open(R.id.btn_service_records);

        ListView list = (ListView) main.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12000", text(row, R.id.tv_odometer_reading));
        assertEquals("12-03-2026 - 17:30", text(row, R.id.tv_serviced_on));
        assertEquals(SYMBOL + " 250", text(row, R.id.tv_service_charges));
        assertEquals(SYMBOL + " 100", text(row, R.id.tv_spare_parts_charges));
        assertEquals(SYMBOL + " 350", text(row, R.id.tv_total_invoice_amount));

        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(ServiceRecordViewFragment.class, screen(main).getClass());
        assertEquals("KA01AB1234 - SHINE", text(main.findViewById(R.id.fragment_place), R.id.et_vehicle_number));
        assertEquals("Brake noise", text(main.findViewById(R.id.fragment_place), R.id.et_customer_complaints));
    }
}
