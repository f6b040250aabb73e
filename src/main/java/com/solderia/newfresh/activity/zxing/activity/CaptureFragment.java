/*
 * Drives the legacy Camera API through a SurfaceView. When the surface appears, the back camera is
 * opened and previewed, and each one-shot preview callback reads the frame size and hands the
 * bytes to a background HandlerThread for zxing decoding. A failed frame posts back to the main
 * thread to ask for the next, so at most one frame is in flight; a success renders a thumbnail and
 * delivers it with the text once. The camera lives from surfaceCreated to surfaceDestroyed, and
 * the decode thread from onCreate to onDestroy. Both callbacks must be set before the surface
 * exists to hear its first events.
 */
package com.solderia.newfresh.activity.zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solderia.newfresh.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描
 * Shows the back camera's preview and reads QR codes from its frames, one frame at a time. The
 * first code read goes to the AnalyzeCallback, and scanning stops there: the host decides what
 * happens next.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack cameraInitCallBack;

    private Camera camera;
    /**
     * Used only on the decode thread once onCreate has set its hints.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Camera calls, the decoded flag and both callbacks are used only on the main thread; the
     * decode thread posts its outcomes here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Set once a code has been read, so no further frames are asked for.
     */
    private boolean decoded = false;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack cameraInitCallBack) {
        this.cameraInitCallBack = cameraInitCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to QR codes keeps each attempt shorter and keeps other barcode
        // formats from being reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Text inside the code is read as UTF-8 rather than left for the reader to guess.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.camera, container, false);
        // The preview surface is made here; the camera is opened once the surface exists.
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        view.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // the device has none, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("This device has no back-facing camera");
            }
            camera.setPreviewDisplay(holder);
            // The screen is portrait and the sensor is landscape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only if the device lists it; otherwise the default
            // mode stays and setParameters is not called.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // The first frame is asked for only after startPreview; every later request comes from
            // decodeFrame.
            requestFrame();
            if (cameraInitCallBack != null) {
                cameraInitCallBack.callBack(null);
            }
        } catch (Exception e) {
            // Whatever step fails, anything opened is released before the callback gets the
            // exception.
            releaseCamera();
            if (cameraInitCallBack != null) {
                cameraInitCallBack.callBack(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview keeps its own size; the view only scales it.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Released whenever the surface goes away; the next surfaceCreated reopens the camera, but
        // it asks for no frames once a code has been read.
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit drops frames still queued; a decode already running still finishes and posts to the
        // main thread, where the isAdded() check drops it.
        decodeThread.quit();
    }

    private void requestFrame() {
        // A null camera means it was released, and decoded means a result was delivered; either
        // way no new frame is asked for.
        if (camera != null && !decoded) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared before stopPreview so no pending one-shot frame arrives for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera frameCamera) {
            // Read here on the main thread while the camera is still open, because decodeFrame may
            // run after it has been released.
            final Camera.Size size = frameCamera.getParameters().getPreviewSize();
            final int width = size.width;
            final int height = size.height;
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decodeFrame(data, width, height);
                }
            });
        }
    };

    /**
     * Runs on the decode thread. The preview frames are NV21, whose first width*height bytes are
     * the grey picture zxing reads.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No readable code in this frame; the next one is tried.
        } finally {
            // reset clears the reader's state after every frame, whether or not decoding
            // succeeded.
            multiFormatReader.reset();
        }
        if (rawResult == null) {
            // The next request is made on the main thread so that camera calls stay there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            });
            return;
        }
        // Rendered from the same luminance data, so the thumbnail is a small grey picture of the
        // frame that was read.
        int[] pixels = source.renderThumbnail();
        final Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        final String text = rawResult.getText();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity while this frame was being decoded; its
                // result is then dropped, and decoded blocks any second delivery.
                if (decoded || !isAdded()) {
                    return;
                }
                decoded = true;
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(bitmap, text);
                }
            }
        });
    }

    /**
     * Told whether the camera could be started: e is null when it was, and the reason when not.
     */
    public interface CameraInitCallBack {
        void callBack(Exception e);
    }
}
