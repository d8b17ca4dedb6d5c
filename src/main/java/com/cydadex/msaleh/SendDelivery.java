/*
 * Reads three text fields when the send button is pressed and passes them on to
 * DeliveryFingerPrintVerify as string extras.
 */
package com.cydadex.msaleh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The delivery to send: its id, branch and dispatcher's staff id, then the three fingerprint
 * verifications.
 */
public class SendDelivery extends AppCompatActivity {

    /**
     * Looked up once in onCreate and read only at click time, so the values sent are whatever is
     * typed when the button is pressed.
     */
    EditText deliveryId, branch, staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_delivery);
        deliveryId = findViewById(R.id.edt_delivery_id);
        branch = findViewById(R.id.edt_branch);
        staffId = findViewById(R.id.edt_staff_id);

        findViewById(R.id.btn_send_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Texts go as typed, empty ones included, with no checks here. This screen is not
                // finished, so Back from verification returns to the filled form.
                startActivity(new Intent(SendDelivery.this, DeliveryFingerPrintVerify.class)
                        .putExtra("deliveryId", deliveryId.getText().toString())
                        .putExtra("branch", branch.getText().toString())
                        .putExtra("staffId", staffId.getText().toString()));
            }
        });
    }
}
