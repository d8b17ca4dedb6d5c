/*
 * Robolectric tests of the delivery screens against the test server from ServerTest. They cover
 * the rows shown, the CSV export, the retry dialog when there is no network, and a dispatcher
 * marking a delivery unsuccessful. The tests drive the real activities and wait on posted results
 * with Await. The server's fixture holds two deliveries, which several assertions rely on.
 */
package com.cydadex.msaleh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydadex.msaleh.non_admin.StaffDeliveries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

/**
 * server, inherited from ServerTest, reports the status a delivery now has on the server side.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveriesTest extends ServerTest {

    /**
     * Every test starts logged in as admin; the dispatcher test switches the login inside the
     * test.
     */
    @Before
    public void start() {
        ScreensTest.loggedIn("admin");
    }

    /** The list once loaded, laid out so that its rows exist. */
    static RecyclerView rows(DeliveryDB screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.inventoryview);
        Await.until(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Reads a TextView's current text from a laid-out row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryDelivery() throws Exception {
        // The first row's six text views are checked against the first delivery, matching the
        // fields onBindViewHolder copies.
        RecyclerView list = rows(Robolectric.buildActivity(DeliveryDB.class).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Generator, 5kVA", text(row, R.id.tv_equipmentName));
        assertEquals("890100000001", text(row, R.id.tv_equipmentbarcode));
        assertEquals("2026-12-01", text(row, R.id.tv_dateCreated));
        assertEquals("Ikeja", text(row, R.id.tv_pickupbranch));
        assertEquals("pending", text(row, R.id.tv_status));
        assertEquals("Chidi Okeke", text(row, R.id.tv_clientname));
        assertEquals("Water pump", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_equipmentName));
    }

    @Test
    public void exportWritesDeliveryCsv() throws Exception {
        DeliveryDB screen = Robolectric.buildActivity(DeliveryDB.class).setup().get();
        rows(screen);
        // Export runs only after rows has waited for the load, so the file holds both deliveries.
        screen.findViewById(R.id.export_fxt).performClick();
        // Only the toast's prefix is checked, so any text after it may vary.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Export successful!"));
        List<String[]> csv = new CSVReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "Delivery.csv"))).readAll();
        // Three lines: the header plus one per delivery. The first product name contains a comma,
        // and it is still read back as one field, so the writer's quoting holds.
        assertEquals(3, csv.size());
        assertArrayEquals(new String[]{"Products", "Date Of Delivery", "Barcode", "Status", "Branch"}, csv.get(0));
        assertArrayEquals(new String[]{"Generator, 5kVA", "2026-12-01", "890100000001", "pending", "Ikeja"}, csv.get(1));
        assertArrayEquals(new String[]{"Water pump", "2026-12-02", "890100000002", "pending", "Ikeja"}, csv.get(2));
    }

    @Test
    public void noNetworkOffersRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, HttpConnectionHelper returns No Internet Access before
        // connecting, and the screen shows that text in an alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DeliveryDB screen = Robolectric.buildActivity(DeliveryDB.class).setup().get();
        Await.until(() -> LoginTest.alert() != null);
        AlertDialog dialog = LoginTest.alert();
        assertEquals("No Internet Access", shadowOf(dialog).getMessage().toString());
        // The list stays empty while the load has failed.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.inventoryview)).getAdapter().getItemCount());

        // The network is restored before the positive button is pressed, so the retry's load can
        // succeed and fill both rows.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, rows(screen).getAdapter().getItemCount());
    }

    @Test
    public void dispatcherMarksADeliveryUnsuccessful() throws Exception {
        ScreensTest.loggedIn("dispatcher");
        StaffDeliveries deliveries = Robolectric.buildActivity(StaffDeliveries.class).setup().get();
        // Position 1 is the second delivery, whose id is DL2.
        rows(deliveries).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent mark = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(MarkUnsuccessful.class.getName(), mark.getComponent().getClassName());
        assertEquals("DL2", mark.getStringExtra("deliveryId"));

        MarkUnsuccessful screen = Robolectric.buildActivity(MarkUnsuccessful.class, mark).setup().get();
        // button4 applies one fixed reason, and the server then holds the status unsuccessful
        // arrived late.
        screen.findViewById(R.id.button4).performClick();
        Await.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unsuccessful arrived late", server.status("DL2"));
        // Nothing starts at once; the move to the dashboard waits for main-looper time to pass.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // Seven seconds of looper time is enough for the delayed start of AdminDashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(AdminDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.edittext7)).setText("gate locked");
        // A reason typed into edittext7 replaces the fixed one, giving unsuccessful gate locked.
        screen.findViewById(R.id.confirm_unsuccessful).performClick();
        Await.until(() -> "unsuccessful gate locked".equals(server.status("DL2")));
    }
}
