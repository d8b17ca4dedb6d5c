package fingerprint;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the fingerprint reader's SDK; the reader is a device that can't be had here.
 * The finger on the glass is the file finger.raw under external storage: a raw 8-bit grayscale
 * image, WIDTH x HEIGHT bytes, row by row from the top, that a run or a test places there.
 * No file, no finger. A template is the image itself, and two templates match when equal.
 */
public class FingerprintReader {

    public static final int WIDTH = 30, HEIGHT = 32;

    /** The image of the finger on the glass, or null when there is none. */
    public byte[] capture() {
        File finger = new File(Environment.getExternalStorageDirectory(), "finger.raw");
        try {
            return finger.exists() ? Files.readAllBytes(finger.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] template(byte[] image) {
        return image;
    }

    public boolean match(byte[] template1, byte[] template2) {
        return Arrays.equals(template1, template2);
    }
}
