/*
 * Starts LoginActivity at once and finishes itself, so the splash layout is shown only briefly and
 * Back from the login screen does not return here.
 */
package com.cydadex.msaleh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher, and where every logout lands: it opens the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
