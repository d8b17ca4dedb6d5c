/*
 * Records why a delivery failed. The delivery id arrives in the deliveryId intent extra. Each of
 * four preset buttons sends its own label as the reason, while confirm sends whatever is typed in
 * the text box. Every tap starts a fresh VerifyOnline, which posts the reason and id. It then
 * shows Success and opens AdminDashboard after a delay, toasts any other reply, or offers a retry
 * when the request failed.
 */
package com.cydadex.msaleh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.HttpConnectionHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkUnsuccessful extends AppCompatActivity {
    Button confirm;
    String deliveryId;
    Button clientnotaround;
    Button itemRejected;
    Button arrivelate;
    Button logistics;
    EditText others;


    String errormsg ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_unsuccessful);

        App app = (App) getApplicationContext();
        // Without an account type of at least 2 characters the user is sent to LoginActivity;
        // finish() does not stop onCreate, so the rest of it still runs.
        if (app.getAccount_type().length()<2){
            startActivity(new Intent(MarkUnsuccessful.this, LoginActivity.class));
            finish();
        }
        TextView loginType = findViewById(R.id.tv_loginType);
        TextView userName = findViewById(R.id.tv_userName);
        userName.setText(app.getFirstname());
        loginType.setText(app.getAccount_type());



        clientnotaround =findViewById(R.id.button);
        itemRejected=findViewById(R.id.button3);
        arrivelate=findViewById(R.id.button4);
        logistics=findViewById(R.id.button6);
        confirm =findViewById(R.id.confirm_unsuccessful);
        // Read once here and sent with every attempt; it is null if the starting intent set no
        // deliveryId.
        deliveryId=getIntent().getStringExtra("deliveryId");
        others=findViewById(R.id.edittext7);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm takes the free text as the reason, so a blank box posts only the prefix
                // that doInBackground adds.
                errormsg=others.getText().toString();

                new VerifyOnline().execute();
            }
        });

        arrivelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preset reasons use the button's own label, so renaming a button in the layout
                // changes the text that is posted.
                errormsg=arrivelate.getText().toString();
                new VerifyOnline().execute();
            }
        });

        clientnotaround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errormsg=clientnotaround.getText().toString();
                new VerifyOnline().execute();

            }
        });

        itemRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errormsg=itemRejected.getText().toString();
                new VerifyOnline().execute();
            }
        });

        logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errormsg=logistics.getText().toString();
                new VerifyOnline().execute();

            }
        });

    }

    /**
     * Posts one failure report; it reads errormsg and deliveryId from the activity when it runs,
     * so a retry sends whatever the last tap set.
     */
    class VerifyOnline extends AsyncTask<Void, Void, Void> {
        JSONArray resultJsonArray;
        ProgressDialog progressDialog;
        String response;
        /**
         * Set to 1 before the request and back to 0 only if it throws, so any returned text, a
         * connection-failure text included, counts as 1.
         */
        int suc =0;
        String newDeliveryId = "";
        JSONObject returnJSONOutput = new JSONObject();
        HttpConnectionHelper helper;
        HashMap<String, String> postDataParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MarkUnsuccessful.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Registering product!\r\nPlease Wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            helper = new HttpConnectionHelper(getApplicationContext());

            try {
                suc =1;

                HashMap<String, String> params = new HashMap<String, String>();
                // Example: a button labelled Late posts errormsg as unsuccessful Late, together
                // with the current deliveryId.
                params.put("errormsg", "unsuccessful " + errormsg);
                params.put("deliveryId", deliveryId);

                response = helper.sendRequest(getString(R.string.markunsuccessful), params);
                Log.e("response", response+";;;");

            } catch (Exception ex) {
                suc =0;
                Log.e("error", ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

                if (suc == 1) {

                    // The first test passes for any non-empty reply; a reply containing Already
                    // Registered, or Error Occured in the next check, ends with nothing shown.
                    if ((!response.isEmpty() || response.length() > 2) && !response.contains("Already Registered")) {
                        try {
                            if (!response.contains("Error Occured")) {
                                // Only a reply containing updated successfully counts as done; any
                                // other text is toasted as it came.
                                if (response.contains("updated successfully")) {
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                    // the dashboard opens 7 s later, without holding up the screen
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dashboard is started on top of this screen,
                                            // which is not finished.
                                            startActivity(new Intent(MarkUnsuccessful.this, AdminDashboard.class));
                                        }
                                    }, 7000);
                                } else {
                                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else if (response == null || response.equalsIgnoreCase("No Internet Access") || response.contains("Failed to connect")) {
                    //show try again with message no access
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarkUnsuccessful.this);
                    // Reached when suc is 0, which means sendRequest threw and response was never
                    // assigned, so it is still null.
                    builder.setMessage("No Internet Access");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A new task is built because an AsyncTask instance cannot be executed
                            // twice; it resends the same reason and delivery id.
                            new VerifyOnline().execute();
                        }
                    });
                    builder.show();
                }
        }
    }
}
