/*
 * Robolectric tests of the send-delivery flow. The form's extras reach DeliveryFingerPrintVerify,
 * which loads the three people and saves their templates under tempprints. Each role's button then
 * opens MainActivityPrintVerify, and Finish sends the delivery once all three are verified. A
 * finger is put on the reader by copying a saved template to finger.raw, and results are passed
 * back to the verify screen by hand. The server's status for DL1 shows whether the delivery was
 * sent.
 */
package com.cydadex.msaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.msaleh.bioofly.MainActivityPrintVerify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest extends ServerTest {

    /**
     * Parallel arrays: the index picks the role name and the verify screen's button for that role,
     * in the order supervisor, dispatcher, branch manager.
     */
    static final String[] ROLES = {"supervisor", "dispatcher", "branch_manager"};
    static final int[] BUTTONS = {R.id.btnsupervisor, R.id.btndeliveryStaff, R.id.btnbranchManager};

    /**
     * The same tempprints folder that MainActivityPrintVerify reads templates from.
     */
    File prints = new File(Environment.getExternalStorageDirectory(), "tempprints");
    /**
     * In these tests the reader's capture comes from this file: copying a template here puts that
     * person's finger on the reader, and deleting it leaves no finger.
     */
    File finger = new File(Environment.getExternalStorageDirectory(), "finger.raw");

    @Before
    public void start() {
        ScreensTest.loggedIn("admin");
    }

    /** SendDelivery's form for DL1, branch Ikeja and dispatcher D7, then the loaded verify screen. */
    DeliveryFingerPrintVerify sendDelivery() throws Exception {
        Activity form = Robolectric.buildActivity(SendDelivery.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_delivery_id)).setText("DL1");
        ((EditText) form.findViewById(R.id.edt_branch)).setText("Ikeja");
        ((EditText) form.findViewById(R.id.edt_staff_id)).setText("D7");
        form.findViewById(R.id.btn_send_delivery).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals("DL1", intent.getStringExtra("deliveryId"));
        assertEquals("Ikeja", intent.getStringExtra("branch"));
        assertEquals("D7", intent.getStringExtra("staffId"));
        DeliveryFingerPrintVerify verify = Robolectric.buildActivity(DeliveryFingerPrintVerify.class, intent).setup().get();
        Await.until(() -> new File(prints, "branch_manager.tmpl").exists());
        return verify;
    }

    /** Opens the role's MainActivityPrintVerify with the finger on the reader and presses its button. */
    MainActivityPrintVerify scan(DeliveryFingerPrintVerify verify, int role, String fingerOf) throws Exception {
        verify.findViewById(BUTTONS[role]).performClick();
        Intent request = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(ROLES[role], request.getStringExtra("staffId"));
        Files.copy(new File(prints, fingerOf + ".tmpl").toPath(), finger.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainActivityPrintVerify scanner = Robolectric.buildActivity(MainActivityPrintVerify.class, request).setup().get();
        scanner.findViewById(R.id.btn_verify).performClick();
        // Finishing happens only on a match. The result is fed back by hand because the two
        // activities are built separately and Robolectric does not deliver it between them.
        if (scanner.isFinishing()) {
            shadowOf(verify).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        }
        return scanner;
    }

    /**
     * Each template is 30 × 32 = 960 bytes, one byte for each pixel of the reader's image.
     */
    @Test
    public void sendDeliveryLoadsTheThreePeopleAndTheirPrints() throws Exception {
        DeliveryFingerPrintVerify verify = sendDelivery();
        assertEquals("Supervisor: Sade Bello", ((TextView) verify.findViewById(R.id.supervisorName)).getText().toString());
        assertEquals("dispatcher: Dayo Ojo", ((TextView) verify.findViewById(R.id.deliveryStaffname)).getText().toString());
        assertEquals("branch manager: Bola Ade", ((TextView) verify.findViewById(R.id.branchManagerName)).getText().toString());
        for (String role : ROLES) {
            assertEquals(30 * 32, new File(prints, role + ".tmpl").length());
        }
    }

    /**
     * The bitmap shown is 30×32 even though each BMP row is padded to 32 bytes, so the padding
     * never appears in the image. Each match also turns that role's button into the check icon.
     */
    @Test
    public void eachPersonsFingerChecksTheirButton() throws Exception {
        DeliveryFingerPrintVerify verify = sendDelivery();
        for (int role = 0; role < ROLES.length; role++) {
            MainActivityPrintVerify scanner = scan(verify, role, ROLES[role]);
            Bitmap shown = ((BitmapDrawable) ((ImageView) scanner.findViewById(R.id.img_finger)).getDrawable()).getBitmap();
            assertEquals(30, shown.getWidth());
            assertEquals(32, shown.getHeight());
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            assertEquals(ROLES[role], shadowOf(scanner).getResultIntent().getStringExtra("type"));
            ImageView button = verify.findViewById(BUTTONS[role]);
            assertEquals(R.drawable.ic_baseline_check_circle_24, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * A wrong finger shows the mismatch toast and keeps the scanner open. Deleting finger.raw then
     * makes capture return nothing, so the same screen shows the no-finger toast.
     */
    @Test
    public void anotherFingerOrNoneReturnsNothing() throws Exception {
        DeliveryFingerPrintVerify verify = sendDelivery();
        MainActivityPrintVerify scanner = scan(verify, 0, "dispatcher");
        assertFalse(scanner.isFinishing());
        assertEquals("Fingerprint does not match the supervisor", ShadowToast.getTextOfLatestToast());

        finger.delete();
        scanner.findViewById(R.id.btn_verify).performClick();
        assertFalse(scanner.isFinishing());
        assertEquals("No finger on the reader", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finish with all three verified but no network shows the alert and keeps the screen open.
     * After the network is restored, retry sets DL1 to verified, shows the success toast and opens
     * AdminDashboard.
     */
    @Test
    public void finishAfterAllThreeSendsTheDeliveryOrOffersRetry() throws Exception {
        DeliveryFingerPrintVerify verify = sendDelivery();
        for (int role = 0; role < ROLES.length; role++) {
            scan(verify, role, ROLES[role]);
        }
        ConnectivityManager connectivity = (ConnectivityManager) verify.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        verify.findViewById(R.id.btn_finish_frag1).performClick();
        Await.until(() -> LoginTest.alert() != null);
        assertEquals("No Internet Access", shadowOf(LoginTest.alert()).getMessage().toString());
        assertFalse(verify.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        LoginTest.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> verify.isFinishing());
        assertEquals("verified", server.status("DL1"));
        assertEquals("Delivery Setup Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(AdminDashboard.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only two of the three are verified. Deleting the saved templates lets the test see whether
     * Finish downloads them again, and DL1 stays pending because nothing was sent.
     */
    @Test
    public void finishWithOneMissingLoadsThePrintsAgain() throws Exception {
        DeliveryFingerPrintVerify verify = sendDelivery();
        scan(verify, 0, "supervisor");
        scan(verify, 1, "dispatcher");
        for (String role : ROLES) {
            assertTrue(new File(prints, role + ".tmpl").delete());
        }
        verify.findViewById(R.id.btn_finish_frag1).performClick();
        assertEquals("Delivery Setup unSuccessfully", ShadowToast.getTextOfLatestToast());
        Await.until(() -> new File(prints, "branch_manager.tmpl").exists());
        assertEquals("pending", server.status("DL1"));
    }
}
