/*
 * Shows the staff layout and uses InventoryDB.openTab so that its inventories and deliveries tabs
 * replace this screen with those screens.
 */
package com.cydadex.msaleh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The staff tab of the database screens, beside InventoryDB and DeliveryDB.
 */
public class StaffDB extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_d_b);
        InventoryDB.openTab(this, R.id.load_inventories, InventoryDB.class);
        InventoryDB.openTab(this, R.id.load_deliveries, DeliveryDB.class);
    }
}
