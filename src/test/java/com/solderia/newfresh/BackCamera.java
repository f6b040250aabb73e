/*
 * Feeds the scanner a camera picture without hardware. frame builds an NV21 buffer whose luminance
 * plane is white with a centred QR code drawn in black. show first tells the fragment's surface
 * callbacks that the surface exists. It then reaches the fragment's private camera by reflection,
 * sizes the frame to that camera's preview size and pushes it through the preview callback. The
 * order in show matters: the camera field is read only after surfaceCreated has run.
 */
package com.solderia.newfresh;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * Does the device's part for the scanner: creates its preview surface, and holds a picture up to
 * the back camera, handed over as one NV21 preview frame.
 */
final class BackCamera {
    /**
     * Static helpers only; no instances.
     */
    private BackCamera() {
    }

    /** A preview frame that shows the QR code of text, or a blank one when text is null. */
    static byte[] frame(String text, int width, int height) throws WriterException {
        // NV21 holds width*height luminance bytes plus half as many interleaved chroma bytes;
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0xFF everywhere makes the luminance plane white, the background for the code.
        Arrays.fill(frame, (byte) 0xFF);
        if (text != null) {
            // The code is always 400x400 modules-and-margin pixels whatever the frame size, so the
            // preview must be at least 400 px each way for the offsets below to stay inside the
            // luminance plane. UTF-8 is set so non-ASCII text encodes.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Dark pixels are set to 0 in the luminance plane only, centred by
                        // ((height-400)/2, (width-400)/2). For 640x480 the offsets are 40 rows and
                        // 120 columns, so pixel (0,0) lands at 40*640+120 = 25720.
                        frame[(y + (height - code.getHeight()) / 2) * width + x + (width - code.getWidth()) / 2] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /** Starts the scanner's preview and shows it the QR code of text (a blank picture for null). */
    static android.hardware.Camera show(CaptureActivity scanner, String text) throws Exception {
        // The fragment is looked up by its container id, and its root view's first child must be
        // the SurfaceView.
        CaptureFragment fragment = (CaptureFragment) scanner.getSupportFragmentManager()
                .findFragmentById(R.id.fl_zxing_container);
        SurfaceView surface = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never creates the surface by itself, so every callback registered on the
        // fake holder is told it now exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reflection on the private field "camera" means renaming that field in CaptureFragment
        // makes this throw NoSuchFieldException.
        Field field = CaptureFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(fragment);
        // The frame is sized from the preview size the fragment configured, so its byte layout
        // matches what the callback expects.
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers the bytes to whichever preview callback is registered at this moment; with text
        // null the frame is blank white.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return camera;
    }
}
