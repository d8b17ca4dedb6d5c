package com.cydadex.msaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.msaleh.Broadcaster.MyReceiver;
import com.cydadex.msaleh.DAOs.EnrollDAO;
import com.cydadex.msaleh.helpers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start, the admin dashboard, the enrol wizard, the database tabs and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static App loggedIn(String type) {
        App app = (App) RuntimeEnvironment.getApplication();
        app.setFirstname("Amina");
        app.setAccount_type(type);
        return app;
    }

    @Test
    public void splashOpensLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dashboardShowsSessionOpensTilesAndLogsOut() {
        loggedIn("admin");
        AdminDashboard dashboard = Robolectric.buildActivity(AdminDashboard.class).setup().get();
        assertEquals("Amina", ((TextView) dashboard.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("admin", ((TextView) dashboard.findViewById(R.id.tv_loginType)).getText().toString());
        int[] tiles = {R.id.layout_enroll, R.id.layout_take_inventory, R.id.layout_send_delivery, R.id.layout_manageDatabase};
        Class<?>[] screens = {Enroll.class, Equipment.class, SendDelivery.class, InventoryDB.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], classOf(shadowOf(dashboard).getNextStartedActivity()));
        }
        dashboard.getSharedPreferences("com.cydadex.msaleh", 0).edit().putString("mail", "a@b.c").commit();
        dashboard.findViewById(R.id.tv_logout).performClick();
        assertTrue(dashboard.getSharedPreferences("com.cydadex.msaleh", 0).getAll().isEmpty());
        assertEquals(SplashActivity.class, classOf(shadowOf(dashboard).getNextStartedActivity()));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void backOnTheDashboardAsksBeforeLoggingOut() {
        loggedIn("admin");
        AdminDashboard dashboard = Robolectric.buildActivity(AdminDashboard.class).setup().get();
        dashboard.getSharedPreferences("com.cydadex.msaleh", 0).edit().putString("mail", "a@b.c").commit();
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSharedPreferences("com.cydadex.msaleh", 0).getAll().isEmpty());
        assertEquals(SplashActivity.class, classOf(shadowOf(dashboard).getNextStartedActivity()));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void enrolWithoutALoginOpensLogin() {
        Enroll enroll = Robolectric.buildActivity(Enroll.class).setup().get();
        assertEquals(LoginActivity.class, classOf(shadowOf(enroll).getNextStartedActivity()));
        assertTrue(enroll.isFinishing());
    }

    static String tag(Enroll enroll) {
        shadowOf(Looper.getMainLooper()).idle();
        return enroll.getVisibleFragment().getTag();
    }

    @Test
    public void enrolWizardWalksItsSteps() {
        loggedIn("admin");
        Enroll enroll = Robolectric.buildActivity(Enroll.class).setup().get();
        assertEquals("frag1", tag(enroll));
        for (String step : new String[]{"frag2", "frag3", "frag4"}) {
            enroll.findViewById(R.id.btn_nxt_frag).performClick();
            assertEquals(step, tag(enroll));
        }
        for (String step : new String[]{"frag3", "frag2"}) {
            enroll.onBackPressed();
            assertEquals(step, tag(enroll));
        }
        enroll.findViewById(R.id.btn_prev_frag).performClick();
        assertEquals("frag1", tag(enroll));
        enroll.findViewById(R.id.btn_prev_frag).performClick();
        assertEquals(AdminDashboard.class, classOf(shadowOf(enroll).getNextStartedActivity()));
        assertTrue(enroll.isFinishing());
    }

    @Test
    public void enrolWithStaffIdHandsTheStaffToTheFirstStep() {
        loggedIn("admin");
        EnrollDAO staff = new EnrollDAO();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Enroll.class)
                .putExtra("staffId", "ST1001").putExtra("enrollDAO", staff);
        Enroll enroll = Robolectric.buildActivity(Enroll.class, intent).setup().get();
        Fragment first = enroll.getSupportFragmentManager().findFragmentByTag("frag1");
        assertTrue(first.getArguments().getSerializable("enrollInfo") instanceof EnrollDAO);

        Intent shortId = new Intent(intent).putExtra("staffId", "ST1");
        first = Robolectric.buildActivity(Enroll.class, shortId).setup().get()
                .getSupportFragmentManager().findFragmentByTag("frag1");
        assertNull(first.getArguments());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void databaseTabsReachEachOther() {
        loggedIn("admin");
        Class<?>[][] fromTo = {{InventoryDB.class, StaffDB.class}, {InventoryDB.class, DeliveryDB.class},
                {StaffDB.class, InventoryDB.class}, {StaffDB.class, DeliveryDB.class}, {DeliveryDB.class, StaffDB.class}};
        int[] tabs = {R.id.load_staff, R.id.load_deliveries, R.id.load_inventories, R.id.load_deliveries, R.id.load_staff};
        for (int i = 0; i < tabs.length; i++) {
            Activity screen = Robolectric.buildActivity((Class<Activity>) fromTo[i][0]).setup().get();
            screen.findViewById(tabs[i]).performClick();
            assertEquals(fromTo[i][1], classOf(shadowOf(screen).getNextStartedActivity()));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void loginAlarmReachesMyReceiver() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(10000000, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), broadcast.getComponent().getClassName());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("MyReceiver").size());
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        Class<?>[] screens = {ConfirmDelivery.class, ManageDatabase.class, Equipment.class, ForgotPassword.class, ResetPassword.class};
        String[] titles = {"Confirm delivery", "Manage database", "Take inventory", "Forgot password", "Reset password"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertEquals(titles[i], ((TextView) content.getChildAt(0)).getText().toString());
        }
    }
}
