/*
 * Reuses DeliveryDB's loading and list and overrides only clickHandler, the adapter's callback.
 * The tapped delivery's id is passed to MarkUnsuccessful as the deliveryId extra.
 */
package com.cydadex.msaleh.non_admin;

import android.content.Intent;

import com.cydadex.msaleh.DeliveryDB;
import com.cydadex.msaleh.MarkUnsuccessful;

/**
 * A dispatcher's deliveries: DeliveryDB's list, where tapping a delivery opens MarkUnsuccessful
 * for it.
 */
public class StaffDeliveries extends DeliveryDB {

    @Override
    public void clickHandler(String Params) {
        startActivity(new Intent(this, MarkUnsuccessful.class).putExtra("deliveryId", Params));
    }
}
