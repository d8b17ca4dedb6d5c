/*
 * Shows the inventory layout and wires two tab views, one to the staff screen and one to the
 * deliveries screen. Both go through the static openTab helper, which StaffDB calls as well.
 */
package com.cydadex.msaleh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The inventory tab of the database screens, beside StaffDB and DeliveryDB.
 */
public class InventoryDB extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_d_b);
        openTab(this, R.id.load_staff, StaffDB.class);
        openTab(this, R.id.load_deliveries, DeliveryDB.class);
    }

    /**
     * As DeliveryDB's tabs do: the tab starts its screen and finishes this one.
     */
    static void openTab(final Activity activity, int tabId, final Class<? extends Activity> screen) {
        // The tab must exist in the layout already set, so call this after setContentView; a
        // missing id gives null and a NullPointerException on this line.
        activity.findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, screen));
                // Finishing means switching tabs replaces the screen rather than stacking it, so
                // Back does not step through earlier tabs.
                activity.finish();
            }
        });
    }
}
