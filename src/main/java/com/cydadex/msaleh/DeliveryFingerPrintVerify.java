/*
 * Collects fingerprint confirmations from three roles (supervisor, dispatcher and branch manager)
 * for one delivery, then reports the finished delivery to the server. On start, and after each
 * incomplete Finish, LoadFromOnline fetches the stored fingerprint templates, writes each one to a
 * .tmpl file and fills in the role name labels. Tapping a role's image sets role values on the
 * shared App object and launches MainActivityPrintVerify with request code 1000. onActivityResult
 * then sets the matching success flag, and Finish runs UpdateOnline only once all three flags are
 * 1.
 */
package com.cydadex.msaleh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydadex.msaleh.bioofly.MainActivityPrintVerify;
import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.HttpConnectionHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryFingerPrintVerify extends AppCompatActivity {

    ImageView  Img_fingerPrintViewB,Img_fingerPrintViewS,Img_fingerPrintViewD ;
    App app;
    Button buttonFinish;
    /**
     * Taken from the intent. It is shown in the staff id label, passed to every verification
     * launch and posted as the deliveryId parameter by UpdateOnline.
     */
    String deliveryId;
    /**
     * Shared by both background tasks: each onPreExecute replaces it with a new non-cancelable
     * dialog, and the matching onPostExecute dismisses whichever dialog the field holds at that
     * point.
     */
    ProgressDialog progressDialog;
/**
 * Posted by LoadFromOnline as the branch and staffId parameters. onCreate overwrites both with the
 * intent extras, which are null when the extra is absent.
 */
String branch = "";
String staffId = "";

    int finishStatus = 0 ;

    /**
     * suc1 is set by a branch manager result, suc2 by a supervisor result and suc3 by a dispatcher
     * result. Each flag is only ever 0 or 1, so a sum of 3 means all three roles verified.
     */
    int suc1=0, suc2=0,suc3=0;
    // set by the background tasks: 1 when the last request succeeded
    int suc = 0;
TextView StaffIdInfo ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_finger_print_verify);
        app = (App) getApplicationContext();

        // An account type shorter than two characters counts as not logged in. The return stops
        // the rest of onCreate from binding views for an activity that is already finishing.
        if (app.getAccount_type().length() < 2) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        TextView TUserType   = findViewById(R.id.tv_loginType);
        TextView TUsername   = findViewById(R.id.tv_userName) ;
        TUsername.setText(app.getFirstname());
        TUserType.setText(app.getAccount_type());

        if(getIntent()!=null){
            deliveryId = getIntent().getStringExtra("deliveryId");
            branch = getIntent().getStringExtra("branch");
            staffId = getIntent().getStringExtra("staffId");
        }
        StaffIdInfo = findViewById(R.id.tv_staff_id);

        Img_fingerPrintViewS=findViewById(R.id.btnsupervisor);
        Img_fingerPrintViewD=findViewById(R.id.btndeliveryStaff);
        Img_fingerPrintViewB=findViewById(R.id.btnbranchManager);

        buttonFinish = findViewById(R.id.btn_finish_frag1);

        StaffIdInfo.setText(deliveryId);
        Img_fingerPrintViewS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three role buttons set the same active employee number (the delivery id) and
                // the same Lf1 value. Only Lf2, the temporary account type and the staffId extra
                // differ between them, and that extra uses the same role strings that
                // onActivityResult matches in the returned type.
                app.setActiveEmp_no(deliveryId);
                app.setLf1(23);
                app.setLf2(1);
                app.setTempAccount_type("Supervisorapprovedby");
                startActivityForResult(new Intent(DeliveryFingerPrintVerify.this, MainActivityPrintVerify.class)
                        .putExtra("deliveryId", deliveryId).putExtra("staffId","supervisor"),1000);
            }
        });

        Img_fingerPrintViewD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.setActiveEmp_no(deliveryId);
                app.setLf1(23);
                app.setLf2(2);
                app.setTempAccount_type("Staffapprovedby");
                startActivityForResult(new Intent(DeliveryFingerPrintVerify.this, MainActivityPrintVerify.class)
                        .putExtra("deliveryId", deliveryId).putExtra("staffId","dispatcher"),1000);
            }
        });

        Img_fingerPrintViewB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.setActiveEmp_no(deliveryId);
                app.setLf1(23);
                app.setLf2(3);
                app.setTempAccount_type("approvedby");
                startActivityForResult(new Intent(DeliveryFingerPrintVerify.this, MainActivityPrintVerify.class)
                        .putExtra("deliveryId", deliveryId).putExtra("staffId","branch_manager"),1000);

            }
        });

        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishStatus++;
                // With fewer than three verified roles, for example only supervisor and dispatcher
                // (1+0+1 = 2), the templates are fetched again and the failure toast is shown.
                // With all three, every image shows a check and the upload starts.
                if(suc1+suc2+suc3 == 3 ){

    Img_fingerPrintViewS.setImageResource(R.drawable.ic_check_foreground);
    Img_fingerPrintViewD.setImageResource(R.drawable.ic_check_foreground);
    Img_fingerPrintViewB.setImageResource(R.drawable.ic_check_foreground);
    new UpdateOnline().execute();
}else{
                    new LoadFromOnline().execute();
  Toast.makeText(getApplicationContext(),"Delivery Setup unSuccessfully",Toast.LENGTH_LONG).show();
    }
            }
        });
        // The first template fetch runs as soon as the screen is set up, before any role has been
        // verified.
        new LoadFromOnline().execute();
    }

    private void setMessageData() {
    }

    private Bitmap getImage(String img) {
        byte[] decoded64String = Base64.decode(img, Base64.NO_WRAP);
        Bitmap bmp = BitmapFactory.decodeByteArray(decoded64String, 0, decoded64String.length);
        int width =  getResources().getDisplayMetrics().widthPixels;
        int height =  getResources().getDisplayMetrics().heightPixels;
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            int scaledWidth= scaledBitmap.getWidth();
            int scaledHeight = scaledBitmap.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(0);
            bmp = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledWidth, scaledHeight, mtx, true);
        }else {
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        }
        return bmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed verifications leave the flags unchanged.
        if (1000 == requestCode)
        {
            if (resultCode == RESULT_OK)
            {
                try {
                    // A null type throws a NullPointerException that the catch turns into an error
                    // toast. A type outside the three role strings changes nothing.
                    String imgType = data.getStringExtra("type");
                    if(imgType.equals("branch_manager")){
                        Img_fingerPrintViewB.setImageResource(R.drawable.ic_baseline_check_circle_24);
                        Img_fingerPrintViewB.setBackgroundResource(R.drawable.buttonshapebackground2);
                        suc1 = 1 ;
                    }else if(imgType.equals("supervisor")){
                        Img_fingerPrintViewS.setImageResource(R.drawable.ic_baseline_check_circle_24);
                        Img_fingerPrintViewS.setBackgroundResource(R.drawable.buttonshapebackground2);
                        suc2 = 1 ;
                    }else if(imgType.equals("dispatcher")){
                        Img_fingerPrintViewD.setImageResource(R.drawable.ic_baseline_check_circle_24);
                        Img_fingerPrintViewD.setBackgroundResource(R.drawable.buttonshapebackground2);
                        suc3 = 1 ;
                    }
                }catch(Exception ex){
                    Toast.makeText(getApplicationContext(), "Error Occurred :- "+ex.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    public int SaveToFile(String filename,byte[] tmpl)
    {
        try
        {
             // Templates go into a tempprints directory at the root of external storage, which is
             // created on first use.
             File root= new File(Environment.getExternalStorageDirectory(),"tempprints");
            if(!root.exists())
            {
                root.mkdirs();
            }
            File templateFile = new File(root, filename);
            // The file is written only if its canonical path stays inside this directory. For
            // example, a name like "../x.tmpl" resolves outside it and is rejected, and the
            // trailing separator keeps a sibling such as tempprints2 from passing the prefix test.
            String rootPath = root.getCanonicalPath() + File.separator;
            if (!templateFile.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("Invalid template file name");
            }

            Log.e("error",templateFile.getAbsolutePath());
            // An existing file with the same name is overwritten. The method returns 0 after a
            // write and -1 after any IOException, with a toast in both cases.
            FileOutputStream fOut = new FileOutputStream(templateFile);
            BufferedOutputStream myOutWriter = new BufferedOutputStream(fOut);
            myOutWriter.write(tmpl);
            // The buffered stream is closed first so its buffered bytes are flushed into the file
            // stream before that stream is closed.
            myOutWriter.close();
            fOut.close();
            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(),"Error save template to file "+e.getMessage()+" "+filename, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }





    /**
     * Posts the delivery id to the verifyvcodeall endpoint. On success it opens the admin
     * dashboard and finishes this activity; otherwise it may offer a retry.
     */
    private class UpdateOnline extends AsyncTask<Void, Void, Void> {

        HashMap<String, String> postDataParams;
        String response;
        JSONArray resultJsonArray;
        JSONObject returnJSONOutput = new JSONObject();
        HttpConnectionHelper helper;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DeliveryFingerPrintVerify.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Retrieving images!\r\nPlease Wait");

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            helper = new HttpConnectionHelper(getApplicationContext());

            try {
                // suc is set to 1 before the request, and any exception sets it back to 0. That
                // includes a response that is not JSON or has no "output" array, since
                // getJSONArray throws in that case. suc is a field of the activity, shared with
                // LoadFromOnline, and is read back in onPostExecute.
                suc = 1;
                postDataParams = new HashMap<>();

                postDataParams.put("HTTP_ACCEPT", "application/json");
                postDataParams.put("deliveryId", deliveryId);

                    response = helper.sendRequest(getString(R.string.verifyvcodeall), postDataParams);
                JSONObject jsonObject = new JSONObject(response);

                resultJsonArray = jsonObject.getJSONArray("output");
                Log.e("response", response + ";;;");

            } catch (Exception ex) {

                suc = 0;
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

                } catch (Exception ex) {

                }
            }

            if (suc == 1) {
                if (null != resultJsonArray) {

                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        try {

                            resultJsonArray.getJSONObject(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
                // The success path ends this activity, so the flags and images are never reset for
                // a second delivery on this screen.
                Toast.makeText(getApplicationContext(),"Delivery Setup Successfully",Toast.LENGTH_LONG).show();
                startActivity(new Intent(DeliveryFingerPrintVerify.this, AdminDashboard.class));
                finish();
            } else {
                // Only these two response texts bring up the retry dialog, and Retry runs this
                // upload again. Any other failure ends without a message.
                if (response.equalsIgnoreCase("No Internet Access")||response.contains("Failed to connect")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryFingerPrintVerify.this);
                    builder.setMessage("No Internet Access");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new UpdateOnline().execute();

                        }
                    });

                    builder.show();
                }
            }


            setMessageData();

        }
    }
    /**
     * Posts branch and staffId to the getImagesAdmins endpoint and expects an "output" array of
     * objects with type, fingerImg and name__ entries. Each entry may save a template file and set
     * one role's name label.
     */
    private class LoadFromOnline extends AsyncTask<Void, Void, Void> {

        HashMap<String, String> postDataParams;
        String response;
        JSONArray resultJsonArray;
        JSONObject returnJSONOutput = new JSONObject();
        HttpConnectionHelper helper;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DeliveryFingerPrintVerify.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Retrieving images!\r\nPlease Wait");

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            helper = new HttpConnectionHelper(getApplicationContext());

            try {
                suc = 1;
                postDataParams = new HashMap<>();

                postDataParams.put("HTTP_ACCEPT", "application/json");
                postDataParams.put("branch", branch);
                postDataParams.put("staffId", staffId);

                response = helper.sendRequest(getString(R.string.getImagesAdmins), postDataParams);
                JSONObject jsonObject = new JSONObject(response);

                resultJsonArray = jsonObject.getJSONArray("output");
                // the response carries fingerprint templates, so only its size is logged
                Log.e("response", response.length() + ";;;");

            } catch (Exception ex) {

                suc = 0;
                Log.e("error", ex.toString());
            }

            return null;
        }

        /**
         * java.util.Base64, used below to decode the templates, exists only from API level 26,
         * which this annotation declares.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);



            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();

                } catch (Exception ex) {

                }
            }

            if (suc == 1) {
                if (null != resultJsonArray) {



                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        try {

                            JSONObject jsonObject = resultJsonArray.getJSONObject(i);

                            // Values of three characters or fewer, such as an empty string, are
                            // treated as having no template, so no file is written for that entry.
                            if (jsonObject.get("fingerImg").toString().length() > 3) {
                                // The file is named after the role type, so an entry of type
                                // "supervisor" is written as supervisor.tmpl in the tempprints
                                // directory. fingerImg is decoded with the basic Base64 alphabet
                                // before writing.
                                SaveToFile(jsonObject.get("type").toString() + ".tmpl", java.util.Base64.getDecoder().decode(jsonObject.get("fingerImg").toString()));
                            }
                            // A missing key makes get throw a JSONException. The catch below logs
                            // it and the loop moves on to the next entry.
                            if(jsonObject.get("name__").toString().length()>0){
                                switch(jsonObject.get("type").toString()){
                                    case "dispatcher":
                                        ((TextView)findViewById(R.id.deliveryStaffname)).setText("dispatcher: "+jsonObject.get("name__").toString());
                                        break;
                                    case "supervisor":
                                        ((TextView)findViewById(R.id.supervisorName)).setText("Supervisor: "+jsonObject.get("name__").toString());
                                        break;
                                    case "branch_manager":
                                        ((TextView)findViewById(R.id.branchManagerName)).setText("branch manager: "+jsonObject.get("name__").toString());
                                        break;
                                    // An entry with a non-empty name but an unknown type shows the
                                    // error and finishes the activity. The loop still goes on
                                    // through the remaining entries.
                                    default:
                                        Toast.makeText(getApplicationContext(),"Error please add a supervisor/branch_manger first",Toast.LENGTH_LONG).show();
                                        finish();
                                        break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            } else {
                // The same two response texts as in UpdateOnline bring up the retry dialog, and
                // Retry runs this fetch again.
                if (response.equalsIgnoreCase("No Internet Access")||response.contains("Failed to connect")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryFingerPrintVerify.this);
                    builder.setMessage("No Internet Access");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new LoadFromOnline().execute();

                        }
                    });

                    builder.show();
                }
            }


            setMessageData();

        }
    }

}
