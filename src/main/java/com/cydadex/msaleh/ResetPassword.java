/*
 * Shows the activity_reset_password layout only; this screen reads no fields and sends no request.
 */
package com.cydadex.msaleh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ResetPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }
}
