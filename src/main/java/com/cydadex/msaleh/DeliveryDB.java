/*
 * Lists deliveries fetched from a server and can export them to a CSV file. onCreate checks that
 * App holds an account type, binds a RecyclerView to an adapter over deliveryDAOS, and starts
 * LoadFromOnline. That task fetches JSON in the background, then on the UI thread turns each
 * output row into a DeliveryDAO appended to the list and refreshes the adapter.
 * ExportDatabaseCSVTask later reads the same list, so an export holds whatever has loaded by the
 * time it runs. LoadFromOnline writes and reads the activity fields suc and progressDialog across
 * its stages.
 */
package com.cydadex.msaleh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.cydadex.msaleh.Adapters.DeliveryAdapter;
import com.cydadex.msaleh.DAOs.DeliveryDAO;
import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.DataDB;
import com.cydadex.msaleh.helpers.HttpConnectionHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDB extends AppCompatActivity implements DeliveryAdapter.DeliveryAdapterOnClickHandler {


    DeliveryAdapter deliveryAdapter;
    RecyclerView recyclerView;
    /**
     * deliveryDAOS is the single list shared by the adapter, the loader and the CSV exporter.
     */
    ArrayList<DeliveryDAO> deliveryDAOS, deliveryDAOS2;
    DataDB dataDB;
    App app;
    ProgressDialog progressDialog;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Set to 1 at the start of the background fetch and back to 0 on any exception; onPostExecute
     * reads it to choose between parsing rows and the offline dialog.
     */
    int suc = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_d_b);


        deliveryDAOS = new ArrayList<>();
        // The adapter gets the same list object that the loader fills, so appended rows appear
        // once notifyDataSetChanged is called.
        deliveryAdapter = new DeliveryAdapter(this, deliveryDAOS, this);
        dataDB = new DataDB();

        app = (App) getApplicationContext();

        // An account type of two or more characters counts as signed in. Anything shorter starts
        // LoginActivity and finishes this screen, for example an empty string, whose length is 0.
        if (app.getAccount_type().length() >= 2) {

        } else {
            Intent intent = new Intent(DeliveryDB.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        TextView TUserType = findViewById(R.id.tv_loginType);
        TextView TUsername = findViewById(R.id.tv_userName);

        TUsername.setText(app.getFirstname());
        TUserType.setText(app.getAccount_type());

        // Same logout as the dashboard: it clears every preference key and returns to
        // SplashActivity.
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences prefs =
                        getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();

                Intent intent = new Intent(DeliveryDB.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });

        recyclerView = findViewById(R.id.inventoryview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(deliveryAdapter);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // changes to the items do not re-measure the list view itself.
        recyclerView.setHasFixedSize(true);

        // These tabs switch to the sibling database screens and finish this one, so back from
        // there does not return here.
        findViewById(R.id.load_staff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(DeliveryDB.this, StaffDB.class));
                finish();
            }
        });
        findViewById(R.id.load_inventories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(DeliveryDB.this, InventoryDB.class));
                finish();
            }
        });
        // Fetched rows are appended to deliveryDAOS, never replacing what is already there.
        new LoadFromOnline().execute();

        findViewById(R.id.export_fxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // doInBackground does not read the string argument; the rows come from
                // deliveryDAOS.
                new ExportDatabaseCSVTask().execute("");
            }
        });


    }

    /**
     * Row taps from DeliveryAdapter arrive here and are ignored.
     */
    @Override
    public void clickHandler(String Params) {

    }

    /**
     * Hands the adapter the current list and redraws it; each equipment name is also logged at
     * error level.
     */
    private void setMessageData() {

        deliveryAdapter.setMessageData(deliveryDAOS);
        for (DeliveryDAO dao : deliveryDAOS) {
            Log.e("info", dao.getEquipmentName());
        }
        deliveryAdapter.notifyDataSetChanged();

    }


    /**
     * super.onBackPressed finishes this activity by default, and a new AdminDashboard instance is
     * then started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(DeliveryDB.this, AdminDashboard.class);
        startActivity(intent);
        finish();
    }


    // Writes the loaded deliveries as CSV rows; an empty result means success
    private class ExportDatabaseCSVTask extends AsyncTask<String, String, String> {
        /**
         * The dialog is built together with each task instance, so every export shows its own
         * progress dialog.
         */
        private final ProgressDialog dialog = new ProgressDialog(DeliveryDB.this);

        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
        }

        protected String doInBackground(final String... args) {
            // The file goes to the root of external storage; mkdirs runs only when that directory
            // is missing.
            File exportDir = new File(Environment.getExternalStorageDirectory(), "");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            File file = new File(exportDir, "Delivery" + ".csv");
            try {
                // createNewFile does nothing when Delivery.csv already exists, and FileWriter then
                // truncates it, so each export overwrites the previous file.
                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                ArrayList<String> listdata = new ArrayList<String>();
                listdata.add("Jane");
                listdata.add("Doe");
                listdata.add("Springfield");
                listdata.add("anything@anything");
                // Column order must match the order the fields are written in below.
                String arrStr1 = "Products,Date Of Delivery,Barcode,Status,Branch";
                csvWrite.writeNext(arrStr1.split(","));

                // Each value is a column of its own, commas and all. An empty list writes only
                // the header.
                for (DeliveryDAO i : deliveryDAOS) {
                    csvWrite.writeNext(new String[]{i.getEquipmentName(), i.getDateCreated(), i.getEquipmentbarcode(), i.getStatus(), i.getPickupbranch()});
                }

                // Closing flushes the buffered rows to the file; without it the file could be left
                // empty or cut short.
                csvWrite.close();
                return "";
            } catch (IOException e) {
                // Any IOException while creating or writing the file ends the export with the
                // non-empty result "failed".
                Log.e("MainActivity", e.getMessage(), e);
                return "failed";
            }
        }

        protected void onPostExecute(final String success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Only the empty string, returned after a completed write, counts as success.
            if (success.isEmpty()) {

                Toast.makeText(DeliveryDB.this, "Export successful!\nSaved as Delivery.csv in your sdcard directory", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DeliveryDB.this, "Export failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches delivery rows from the URL held in the getDelivery string resource and appends them
     * to deliveryDAOS.
     */
    private class LoadFromOnline extends AsyncTask<Void, Void, Void> {
        HttpConnectionHelper helper;
        JSONObject returnJSONOutput = new JSONObject();
        JSONArray resultJsonArray;
        String response;
        HashMap<String, String> postDataParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the fetch; it is kept in the
            // activity field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(DeliveryDB.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Retrieving products!\r\nPlease Wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            helper = new HttpConnectionHelper(getApplicationContext());
            try {
                suc = 1;
                postDataParams = new HashMap<>();
                // HTTP_ACCEPT is sent as one entry in the parameter map passed to sendRequest.
                postDataParams.put("HTTP_ACCEPT", "application/json");
                response = helper.sendRequest(getString(R.string.getDelivery), postDataParams);
                // The reply must be a JSON object with an "output" array. A plain-text reply such
                // as "No Internet Access" fails to parse here, which sets suc to 0 while response
                // keeps the raw text for the check below.
                JSONObject jObj = new JSONObject(response);
                resultJsonArray = jObj.getJSONArray("output");

                Log.e("response", response + ";;;");


            } catch (Exception e) {
                suc = 0;
                Log.e("error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                // An exception from dismiss is swallowed so that row processing still runs.
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }

            // suc stays 1 only if the request, the JSON parse and the "output" lookup all
            // succeeded.
            if (suc == 1) {

                // An empty array adds no rows, but the adapter is still refreshed at the end.
                if (resultJsonArray != null) {
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        try {
                            // A row missing any of the seven keys throws JSONException and is
                            // skipped; the other rows still load.
                            JSONObject jsonObject = resultJsonArray.getJSONObject(i);

                            Log.d("JSONINFO", jsonObject.toString() + "dddd");
                            DeliveryDAO deliveryDAO = new DeliveryDAO();
                            // Each value goes through toString, so a JSON number 12 is stored as
                            // "12" and a JSON null as the text null.
                            deliveryDAO.setDeliveryId(jsonObject.get("deliveryId").toString());
                            deliveryDAO.setEquipmentName(jsonObject.get("equipmentName").toString());
                            deliveryDAO.setEquipmentbarcode(jsonObject.get("equipmentbarcode").toString());
                            deliveryDAO.setDateCreated(jsonObject.get("dateCreated").toString());
                            deliveryDAO.setPickupbranch(jsonObject.get("pickupbranch").toString());
                            deliveryDAO.setStatus(jsonObject.get("status").toString());
                            deliveryDAO.setClientname(jsonObject.get("clientname").toString());
                            deliveryDAOS.add(deliveryDAO);


                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }


            } else {

                // Only these two reply texts bring up the retry dialog; any other failure ends
                // without a message and leaves the list unchanged.
                if (response.equalsIgnoreCase("No Internet Access") || response.contains("Failed to connect")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryDB.this);
                    builder.setMessage("No Internet Access");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // An AsyncTask instance can be executed only once, so Retry starts a
                            // new LoadFromOnline.
                            new LoadFromOnline().execute();

                        }
                    });

                    builder.show();
                }
            }


            // This runs on every outcome, so the adapter is redrawn even when no rows were added.
            setMessageData();


        }


    }


}
