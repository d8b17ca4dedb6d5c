/*
 * Admin home screen that shows the signed-in user's first name and account type from the shared
 * App object and sends taps on its tiles to the enrollment, equipment, delivery and inventory
 * screens. There are three ways out: the logout text, the on-screen back button, and the system
 * back key after a confirmation dialog. Each one clears the app's private preferences file, starts
 * SplashActivity and finishes this activity, so the dashboard is not left on the back stack.
 */
package com.cydadex.msaleh;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cydadex.msaleh.helpers.App;

public class AdminDashboard extends AppCompatActivity {

    App app;
    TextView TUserType, TUsername;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);


        // The cast works only when App is the application class the app runs under; otherwise it
        // throws ClassCastException here.
        app = (App) getApplicationContext();
        TUserType = findViewById(R.id.tv_loginType);
        TUsername = findViewById(R.id.tv_userName);



        // The values are read from App once, when the screen is created, and are not refreshed
        // while the screen stays open.
        TUsername.setText(app.getFirstname());
        TUserType.setText(app.getAccount_type());

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logout wipes every key in the app's private preferences file, not just the login
                // fields.
                SharedPreferences prefs =
                        getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();

                Intent intent = new Intent(AdminDashboard.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The navigation tiles open their screens on top of this one without finishing it, so back
        // from those screens returns here.
        findViewById(R.id.layout_enroll).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(AdminDashboard.this, Enroll.class));

            }
        });
        findViewById(R.id.layout_take_inventory).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(AdminDashboard.this, Equipment.class));

            }
        });
        findViewById(R.id.layout_send_delivery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AdminDashboard.this, SendDelivery.class));

            }
        });

        findViewById(R.id.layout_manageDatabase).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AdminDashboard.this, InventoryDB.class));

            }
        });

        // A view holds a single click listener, so this registration replaces the one set above
        // for tv_logout; both do the same logout.
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences prefs =
                        getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();

                Intent intent = new Intent(AdminDashboard.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The on-screen back button logs out at once with no confirmation, unlike the system back
        // key handled below.
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences prefs =
                        getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();
                Intent intent = new Intent(AdminDashboard.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });



    }

    /**
     * super is not called, so the back key on its own never closes this screen; only the Yes
     * choice leaves it, after clearing the preferences.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("sure to logout?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs =
                        getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();
                Intent intent = new Intent(AdminDashboard.this, SplashActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // No runs an empty handler; the dialog dismisses itself after the click, leaving the user
        // on the dashboard.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

}
