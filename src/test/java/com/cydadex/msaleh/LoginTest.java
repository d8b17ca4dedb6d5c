package com.cydadex.msaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.cydadex.msaleh.helpers.App;
import com.cydadex.msaleh.helpers.DataDB;
import com.cydadex.msaleh.non_admin.StaffDeliveries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    LoginActivity login;

    @Before
    public void start() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    Class<?> logIn(String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null || alert() != null);
        return shadowOf(login).peekNextStartedActivity() == null ? null
                : ScreensTest.classOf(shadowOf(login).getNextStartedActivity());
    }

    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    @Test
    public void adminLogsInToTheDashboard() throws Exception {
        assertEquals(AdminDashboard.class, logIn("admin", "admin123"));
        App app = (App) login.getApplication();
        assertEquals("Amina", app.getFirstname());
        assertEquals("amina@msaleh.test", app.getEmail());
        assertEquals("1", app.getUsername());
        assertEquals("admin", app.getAccount_type());
        SharedPreferences prefs = login.getSharedPreferences("com.cydadex.msaleh", 0);
        assertEquals("Amina", prefs.getString("fxxname", ""));
        assertEquals("amina@msaleh.test", prefs.getString("mail", ""));
        assertEquals("1", prefs.getString("userxx_id", ""));
        assertEquals("admin", prefs.getString("loginxx_type", ""));
        Cursor row = new DataDB().myConnection(login).getReadableDatabase()
                .rawQuery("SELECT username, account_type, password FROM login WHERE id = ?", new String[]{"1"});
        row.moveToFirst();
        assertEquals("admin", row.getString(0));
        assertEquals("admin", row.getString(1));
        assertEquals("admin123", row.getString(2));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("admin123"));
        }
    }

    @Test
    public void dispatcherLogsInToStaffDeliveriesAndStaysLoggedIn() throws Exception {
        assertEquals(StaffDeliveries.class, logIn("dayo", "dayo123"));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StaffDeliveries.class, ScreensTest.classOf(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void shortUsernameOrPasswordSendsNothing() {
        ((EditText) login.findViewById(R.id.edt_username)).setText("ad");
        ((EditText) login.findViewById(R.id.edt_password)).setText("admin123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter a valid username", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_username)).setText("admin");
        ((EditText) login.findViewById(R.id.edt_password)).setText("ad");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid Password entered", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongPasswordOffersChangePassword() throws Exception {
        assertNull(logIn("admin", "wrong-password"));
        assertEquals("Error Invalid User details provided", shadowOf(alert()).getMessage().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ResetPassword.class, ScreensTest.classOf(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void noServerSaysNoInternetAccess() throws Exception {
        server.stop();
        assertNull(logIn("admin", "admin123"));
        assertEquals("No Internet Access", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void forgotAndResetOpenForgotPassword() {
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPassword.class, ScreensTest.classOf(shadowOf(login).getNextStartedActivity()));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_reset_pass).performClick();
        assertEquals(ForgotPassword.class, ScreensTest.classOf(shadowOf(login).getNextStartedActivity()));
    }
}
