/*
 * Signs a user in and sends them to the screen for their role. On start it schedules a repeating
 * broadcast to MyReceiver. It then checks the preferences for a stored login; if one is there, it
 * copies it into App and jumps straight to StaffDeliveries for a dispatcher or to AdminDashboard
 * for anyone else. Otherwise a tap on login runs validateLogin and then LoginOnline. That task
 * posts the username and password, and on a good answer it fills App, the local login table and
 * the same preference keys that the start-up check reads back next time.
 */
package com.cydadex.msaleh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydadex.msaleh.Broadcaster.MyReceiver;
import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.DataDB;
import com.cydadex.msaleh.helpers.HttpConnectionHelper;
import com.cydadex.msaleh.non_admin.StaffDeliveries;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Application object shared across screens; it carries the signed-in user's first name, email,
     * id and account type, which other screens read back.
     */
    App app;
    /**
     * Created in LoginOnline.onPreExecute and dismissed in its onPostExecute; it is kept as a
     * field so both callbacks reach the same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Role string, taken from the preferences on start or from user_type in the server answer;
     * dispatcher in any letter case leads to StaffDeliveries, and any other value leads to
     * AdminDashboard.
     */
    String login_type;
    EditText Username, Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        app = (App) getApplication();
        TextView tv = findViewById(R.id.tv_login_text_header);
        Username = findViewById(R.id.edt_username);
        Password = findViewById(R.id.edt_password);

        // Only the header text depends on the account type already held in App; any other value,
        // null included, shows Login.
        if ("admin".equals(app.getAccount_type())) {
            tv.setText("choose admin type");
        } else if ("non-admin".equals(app.getAccount_type())) {
            tv.setText("non admin");
        } else {
            tv.setText("Login");
        }

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
                finish();
            }
        });


        // intent broadcast to MyReceiver by the repeating alarm
                Intent alarmIntent = new Intent(getApplicationContext(), MyReceiver.class);

//        //wrap in it a pending intent which will be broadcast by AlarmManager
                Log.e("StArTiNg YoUr SeRvIcE","UsInG AlArM ::-))");
                // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time
                // this screen is created, so setRepeating replaces the earlier alarm instead of
                // adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                        0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

//        //get reference to AlarmManager
                AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device; the first broadcast comes 1000 ms from now and then
                // repeats every 10,000,000 ms, which is about 2 h 47 min.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() +
                                1000,
                        10000000, pendingIntent);
                Log.e("sErViCe StArTeD"," :-) WiTh AlArM :-)");


        // Same private preferences file that LoginOnline writes and the exit dialog clears, so the
        // three must keep using the same file name and keys.
        SharedPreferences prefs = getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);

        String getEmail = prefs.getString("mail", "");
        // A stored mail longer than 2 characters counts as a saved login; a first run or a cleared
        // file returns the default, fails this test, and leaves the login form up.
        if (getEmail.length()>2){
            login_type = prefs.getString("loginxx_type", "");
            Log.e("login_type", login_type+";;;");

            app.setFirstname(prefs.getString("fxxname", ""));
            app.setEmail(prefs.getString("mail", ""));
            app.setUsername(prefs.getString("userxx_id", ""));
            app.setAccount_type(prefs.getString("loginxx_type", ""));

            // The route matches the one in LoginOnline; finish() does not end onCreate, so the
            // listeners below are still set on the closing screen.
            if(login_type.equalsIgnoreCase("dispatcher")){
                startActivity(new Intent(LoginActivity.this, StaffDeliveries.class));
                finish();
            }
            else{
                startActivity(new Intent(LoginActivity.this, AdminDashboard.class));
                finish();
            }

        }


        // An empty handler; setOnClickListener keeps one listener per view, so the login listener
        // set further down replaces it.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Replaces the identical listener set above on the same view; both open ForgotPassword and
        // close this screen.
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
                finish();
            }
        });

        findViewById(R.id.btn_reset_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
                finish();
            }
        });


        // Validation runs first so a short username or password never reaches the network; each
        // tap builds a new LoginOnline because an AsyncTask instance can run only once.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateLogin()){
                    new LoginOnline().execute();
                }
            }
        });
    }

    /**
     * Checks that each field has at least 3 characters and toasts the last failing message, so
     * with username ab and password x the user sees Invalid Password entered; returns true only
     * when neither check set a message.
     */
    boolean validateLogin() {
        String errorMsg = "";
        if (Username.getText().toString().length() < 3) {
            errorMsg = "Please enter a valid username";
        }
        if (Password.getText().toString().length() < 3) {
            errorMsg = "Invalid Password entered";
        }
        // Both messages are longer than 1 character, so any failed check reaches the toast.
        if (errorMsg.length() > 1) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();

        AlertDialog.Builder al = new AlertDialog.Builder(this);
        al.setMessage("sure to exit?");
        al.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes wipes every stored preference, so the saved-login check in onCreate finds no
                // mail next time and the form stays up.
                SharedPreferences prefs = getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                prefs.edit().clear().apply();
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                finish();
            }
        });

        al.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * Runs one login request: the dialog is shown on the UI thread, the POST runs in the
     * background, and onPostExecute routes on the result held in response, jObj and suc.
     */
    class LoginOnline extends AsyncTask<Void, Void, Void> {

        String response;
        JSONArray resultJsonArray;
        JSONObject jObj;
        /**
         * Set to 1 only when a reply came back and parsed as a JSON object; the success branch of
         * onPostExecute requires it.
         */
        int suc = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Logging in!\r\nPlease Wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpConnectionHelper httpConnectionHelper = new HttpConnectionHelper(LoginActivity.this);
            HashMap<String, String> info = new HashMap<>();

            // Posted under the keys uname and pass to the URL held in the login string resource.
            info.put("uname", Username.getText().toString());
            info.put("pass", Password.getText().toString());

            try {
                Log.e("info",info.get("uname")+";;;;;");
                response = httpConnectionHelper.sendRequest(getString(R.string.login), info);
                // the answer carries the password, so only its size is logged
                Log.d("response",response.length()+";;;;;");
                // a text that is not JSON ("No Internet Access", "Failed to connect") leaves suc 0
                jObj = new JSONObject(response);
                suc =1;

            } catch (Exception ex) {
                suc =0;
                Log.e("error", ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Errors on dismissal are swallowed so the routing below still runs.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            try {
                Log.d("response",(response == null ? 0 : response.length())+";;;;;");
                // Success needs a parsed reply whose raw text has no error in it anywhere; if
                // error appears anywhere, even inside a field value, the reply drops to the
                // branches below.
                if (suc==1 && !response.contains("error")) {
                        // Reads output as an array and takes its first object; a missing key, an
                        // empty array or a missing field throws into the outer catch, which only
                        // prints the stack trace.
                        resultJsonArray = jObj.getJSONArray("output");
                        JSONObject userData = resultJsonArray.getJSONObject(0);

                        //retrieve user details
                        app.setFirstname(userData.get("fxxname").toString());
                        app.setEmail(userData.get("email").toString());
                        app.setUsername(userData.get("userxx_id").toString());
                        app.setAccount_type(userData.get("user_type").toString());
                        login_type = userData.get("user_type").toString();
                        Log.e("login_type",login_type+";;;");

                        //update the local login record
                        DataDB db = new DataDB();
                        ContentValues sVal = new ContentValues();

                        sVal.put("username", userData.get("username").toString());
                        sVal.put("account_type", userData.get("user_type").toString());
                        sVal.put("password", userData.get("password").toString());

                        // Writes username, account type and password into the row whose id is 1 in
                        // the login table, through DataDB.
                        db.myConnection(getApplicationContext()).onUpdateOrIgnore(sVal, "login", "id", "1");

                        //save user details to prefs
                        SharedPreferences prefs = getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                        // These are the keys onCreate reads back, so the next launch skips the
                        // form; each edit is applied on its own.
                        prefs.edit().putString("fxxname",app.getFirstname()).apply();
                        prefs.edit().putString("mail",app.getEmail()).apply();
                        prefs.edit().putString("userxx_id",app.getUsername()).apply();
                        prefs.edit().putString("loginxx_type",app.getAccount_type()).apply();


                        if(login_type.equalsIgnoreCase("dispatcher")){
                            startActivity(new Intent(LoginActivity.this, StaffDeliveries.class));
                            finish();
                        }
                        else{
                            startActivity(new Intent(LoginActivity.this, AdminDashboard.class));
                            finish();
                        }

                } else if (response == null || response.equalsIgnoreCase("No Internet Access")|| response.contains("Failed to connect")) {
                    //show try again with message no access
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this);
                    // Shown for a null reply or one of the connection texts; Retry only closes the
                    // dialog, so the user has to tap login again.
                    builder.setMessage("No Internet Access");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this);
                    try {
                        // An error reply is expected to have output as an object whose first key
                        // is error; if output is an array, the key is missing or jObj is null, the
                        // catch below shows the generic dialog instead.
                        JSONObject jobj = jObj.getJSONObject("output");
                        String Key= jobj.keys().next();
                        // Any other first key shows no dialog at all.
                        if (Key.equals("error")) {
                            builder.setMessage("Error Invalid User details provided");

                            builder.setNegativeButton("Retry", null);
                            // ChangePassword opens ResetPassword and closes this screen; Retry has
                            // no listener and only dismisses the dialog.
                            builder.setPositiveButton("ChangePassword", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(LoginActivity.this, ResetPassword.class));
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception ex){
                        builder.setMessage("Error Occured");
                        builder.setNegativeButton("Retry", null);
                        builder.setPositiveButton("Change Password", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(LoginActivity.this, ResetPassword.class));
                                finish();
                            }
                        });
                        builder.show();

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
