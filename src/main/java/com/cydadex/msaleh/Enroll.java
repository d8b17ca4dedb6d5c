/*
 * Runs a four-step enrollment form as fragments tagged frag1 to frag4 (Enroll1 to Enroll4) in the
 * fragMentManager container, moved through with next and previous buttons. A staffId extra longer
 * than three characters switches to edit mode, where the serialized EnrollDAO from the intent is
 * handed to the first step as its enrollInfo argument. The next button and onBackPressed both read
 * the tag of the visible fragment and replace that fragment with a new instance of the
 * neighbouring step. Logout clears the app's preferences and restarts at the splash screen.
 */
package com.cydadex.msaleh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydadex.msaleh.DAOs.EnrollDAO;
import com.cydadex.msaleh.fragments.Enroll1;
import com.cydadex.msaleh.fragments.Enroll2;
import com.cydadex.msaleh.fragments.Enroll3;
import com.cydadex.msaleh.fragments.Enroll4;
import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.DataDB;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.List;

public class Enroll extends FragmentActivity {

    Button BnextFragment, BprevFragment;
    MaterialBetterSpinner sp_designation, sp_supervisor, sp_branch, sp_description;
    EnrollDAO enrollDAO;

    DataDB dataDB;
    App app;
    String staffId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll);

        app = (App) getApplication();

        // staffId is taken only when the extra exists and is longer than three characters; for
        // example, "abc" leaves it empty, and the form starts without edit data.
        if (null != getIntent() && null != getIntent().getStringExtra("staffId")) {
            if (getIntent().getStringExtra("staffId").length() > 3) {
                staffId = getIntent().getStringExtra("staffId");
            }
        }

        app = (App) getApplicationContext();

        // Without a login, the login screen is started and this activity finishes.
        if (app.getAccount_type().length() < 2) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        TextView TUserType = findViewById(R.id.tv_loginType);
        TextView TUsername = findViewById(R.id.tv_userName);
        TUsername.setText(app.getFirstname());
        TUserType.setText(app.getAccount_type());

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing every key in this preferences file is what logs the user out before the
                // splash screen is started.
                SharedPreferences pref = getSharedPreferences("com.cydadex.msaleh", MODE_PRIVATE);
                pref.edit().clear().apply();
                startActivity(new Intent(Enroll.this, SplashActivity.class));
                finish();

            }
        });

        // In edit mode the first step is added through replace and put on the back stack. In new
        // mode it is a plain add with no back-stack entry. Back never pops the stack in either
        // case, because onBackPressed handles it.
        if (staffId.length() > 3) {
            enrollDAO = (EnrollDAO) getIntent().getSerializableExtra("enrollDAO");


            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment newFrag = new Enroll1();
            Bundle bundle = new Bundle();
            bundle.putSerializable("enrollInfo", enrollDAO);
            newFrag.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragMentManager, newFrag, "frag1");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {

            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.fragMentManager, new Enroll1(), "frag1")
                    .commit();


        }


        BnextFragment = findViewById(R.id.btn_nxt_frag);
        BprevFragment = findViewById(R.id.btn_prev_frag);

        BnextFragment.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {

                // The visible fragment's tag picks the next step: frag1 goes to frag2, frag2 to
                // frag3 and frag3 to frag4. On frag4 no replace is queued, but the transaction is
                // still added to the back stack and committed.
                String currentTag = getVisibleFragment().getTag();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (currentTag.equalsIgnoreCase("frag1")) {
                    // The result of verifyTransaction is not used, and it always returns false.
                    verifyTransaction(currentTag);
                    fragmentTransaction.replace(R.id.fragMentManager, new Enroll2(), "frag2");
                } else if (currentTag.equalsIgnoreCase("frag2")) {
                    fragmentTransaction.replace(R.id.fragMentManager, new Enroll3(), "frag3");
                } else if (currentTag.equalsIgnoreCase("frag3")) {
                    fragmentTransaction.replace(R.id.fragMentManager, new Enroll4(), "frag4");
                }

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        BprevFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Previous goes through onBackPressed, so both buttons and the system back key
                // follow the same tag-based steps.
                Enroll.this.onBackPressed();


            }
        });

    }

    /**
     * super is never called, so back never pops the fragment back stack and steps are walked
     * backwards by tag instead. On frag1 the dashboard is started and this activity finishes.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBackPressed() {
        String currentTag = getVisibleFragment().getTag();
        // Each back press shows the current tag followed by ";;;" as a long toast.
        Toast.makeText(getApplicationContext(),currentTag+";;;",Toast.LENGTH_LONG).show();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentTag.equalsIgnoreCase("frag3")) {
            // Every back step builds a new instance of the previous fragment rather than restoring
            // the old one, and still pushes the transaction on the back stack.
            fragmentTransaction.replace(R.id.fragMentManager, new Enroll2(), "frag2");
        } else if (currentTag.equalsIgnoreCase("frag4")) {
            fragmentTransaction.replace(R.id.fragMentManager, new Enroll3(), "frag3");
        } else if (currentTag.equalsIgnoreCase("frag2")) {
            fragmentTransaction.replace(R.id.fragMentManager, new Enroll1(), "frag1");
        }else if (currentTag.equalsIgnoreCase("frag1")) {
            startActivity(new Intent(this, AdminDashboard.class));
            finish();
            return;
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private boolean verifyTransaction(String currentTag) {

        if (!currentTag.equalsIgnoreCase("frag1") && !currentTag.equalsIgnoreCase("frag2")) {
            currentTag.equalsIgnoreCase("frag3");
        }

        return false;
    }

    /**
     * Returns the first non-null fragment in the manager's list that reports itself visible, or
     * null if none does. Both navigation handlers rely on its tag.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = Enroll.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


}
