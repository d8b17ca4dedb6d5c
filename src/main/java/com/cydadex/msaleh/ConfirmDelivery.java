/*
 * Shows the confirm-delivery layout and does nothing more; it keeps no state and sets no
 * listeners.
 */
package com.cydadex.msaleh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ConfirmDelivery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_delivery);
    }
}
