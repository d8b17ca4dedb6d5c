/*
 * Captures one image from the reader each time the verify button is pressed, shows it, and matches
 * its template against the stored template for the role named in the launching intent. Each press
 * stops at the first failure: no image, no stored file, or no match. Each failure shows a toast
 * and leaves the screen open for another try. Only a match sets a result and finishes.
 */
package com.cydadex.msaleh.bioofly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydadex.msaleh.BitmapHeader_8Bit;
import com.cydadex.msaleh.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import fingerprint.FingerprintReader;

/**
 * Verifies one person of a delivery: "staffId" is the role (supervisor, dispatcher or
 * branch_manager). The finger on the reader is shown and matched against the role's template,
 * tempprints/<role>.tmpl, which DeliveryFingerPrintVerify saved; a match returns RESULT_OK with
 * "type" = the role.
 */
public class MainActivityPrintVerify extends AppCompatActivity {

    /**
     * A single reader serves the screen's lifetime for capture, template building and matching.
     */
    FingerprintReader reader = new FingerprintReader();
    ImageView fingerPrintView;
    String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_print_verify);
        // Read once at creation. If the caller sent no staffId, this is null and the file looked
        // for becomes null.tmpl.
        role = getIntent().getStringExtra("staffId");
        fingerPrintView = findViewById(R.id.img_finger);

        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] image = reader.capture();
                if (image == null) {
                    Toast.makeText(getApplicationContext(), "No finger on the reader", Toast.LENGTH_LONG).show();
                    return;
                }
                // Shown before matching, so the capture appears even when it is then rejected.
                fingerPrintView.setImageBitmap(getImage(image));
                byte[] enrolled;
                try {
                    // Read from storage on every press, so a template saved after this screen
                    // opened is still found.
                    enrolled = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tempprints/" + role + ".tmpl").toPath());
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "No fingerprint saved for " + role, Toast.LENGTH_LONG).show();
                    return;
                }
                if (reader.match(reader.template(image), enrolled)) {
                    setResult(RESULT_OK, new Intent().putExtra("type", role));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Fingerprint does not match the " + role, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The reader's image as a BMP: BitmapHeader_8Bit's header, then the rows bottom-up, each
     * padded to a multiple of 4 bytes.
     */
    private Bitmap getImage(byte[] image) {
        int width = FingerprintReader.WIDTH, height = FingerprintReader.HEIGHT;
        // Pads each row up to a multiple of 4 bytes. Width 30 gives 30 + (4 - 2) % 4 = 32; width
        // 32 gives 32 + 4 % 4 = 32, so no padding.
        int rowSize = width + (4 - width % 4) % 4;
        byte[] header = new BitmapHeader_8Bit(width, height).BMP_HEADER;
        // copyOf zero-fills everything past the header, so the padding bytes are always zero.
        byte[] bmp = Arrays.copyOf(header, header.length + height * rowSize);
        for (int row = 0; row < height; row++) {
            // Image row 0 lands in the last BMP row because BMP stores rows bottom-up. Only width
            // bytes per row are copied, and image must hold at least width × height bytes.
            System.arraycopy(image, row * width, bmp, header.length + (height - 1 - row) * rowSize, width);
        }
        return BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
    }
}
