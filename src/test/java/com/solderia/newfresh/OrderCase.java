/*
 * Base for the order screen tests. Before each test the BackendServer starts and user 10001 is
 * logged in, and after each test the server stops. The helpers build a screen from an intent with
 * string extras, wait for list rows or tap views inside them, and read a code drawn into an image.
 */
package com.solderia.newfresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/**
 * An order screen opened from the intent its entry sends, with the backend stand-in running and
 * user 10001 logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderCase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        server = AppHost.startBackend();
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * extras are name/value pairs, so ("orderid", "7") sets one extra. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    /** The rows of a list once it shows count rows (or 15 s passed). */
    protected static List<String> rows(RecyclerView list, int count) {
        // The wait's outcome is ignored, so callers get whatever rows exist when it stops and must
        // check the count themselves.
        AppHost.runUntil(() -> AppHost.items(list).size() == count);
        return AppHost.items(list);
    }

    /** Taps a view of the row at position. */
    protected static void tapInRow(RecyclerView list, int position, int viewId) {
        // Lays the list out so that the holder at position exists.
        AppHost.items(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Idling the main looper runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a code drawn in an image view holds. */
    protected static String decode(ImageView view) throws Exception {
        // The image must hold a BitmapDrawable. getPixels fills one int per pixel, row by row with
        // the width as stride, and RGBLuminanceSource reads them in that layout. HybridBinarizer
        // turns them black and white for MultiFormatReader, which throws NotFoundException when it
        // finds no code.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
