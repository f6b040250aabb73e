/*
 * Encodes text as a QR code or a Code 128 barcode with ZXing. toBitmap turns the module matrix
 * into an ARGB bitmap, one pixel per cell. drawLogo, or the caption code in createBarcode, then
 * paints on top of those pixels. Both public methods check their input first and return null,
 * after logging, on any encoding error. Callers must therefore handle null.
 */
package com.solderia.newfresh.utils.qrUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and barcodes as bitmaps, black on white.
 */
public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";
    /** The logo covers at most this fraction of the QR code's side. */
    private static final float LOGO_SCALE = 0.2f;

    /**
     * A size × size QR code of content, with logo (when not null) drawn in its middle. With a logo
     * the code uses the highest error correction, so it still reads with its middle covered.
     * Returns null when content is empty, size is not positive, or the content is too long for a
     * QR code.
     */
    public static Bitmap createQRImage(Context context, String content, int size, Bitmap logo) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level M restores about 15% of damaged codewords and H about 30%, which is why H is
        // chosen when the logo hides the middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // A quiet zone of one module around the code, inside the requested size.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "cannot encode QR code", e);
            return null;
        }
        Bitmap bitmap = toBitmap(matrix);
        // A logo with no width or height is skipped, since drawLogo divides by both.
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * A Code 128 barcode of contents, widthPix × heightPix. With isShowContent the contents are
     * written in text under the bars, and the bitmap grows by the text's height. Returns null when
     * contents is empty, a size is not positive, or contents has characters Code 128 cannot hold
     * (it takes ASCII only).
     */
    public static Bitmap createBarcode(String contents, int widthPix, int heightPix, boolean isShowContent) {
        if (contents == null || contents.isEmpty() || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // No quiet zone: the bars reach the left and right edges of the bitmap.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            // Code128Writer refuses characters outside what Code 128 holds with
            // IllegalArgumentException, caught below.
            matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, widthPix, heightPix, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "cannot encode barcode", e);
            return null;
        }
        Bitmap bars = toBitmap(matrix);
        if (!isShowContent) {
            return bars;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text a quarter of the bars' height, but never wider than the barcode.
        paint.setTextSize(Math.max(1f, heightPix / 4f));
        float textWidth = paint.measureText(contents);
        if (textWidth > bars.getWidth()) {
            // Scales the size by the ratio that fits: text 600 wide over bars 400 wide turns 25
            // into about 16.7.
            paint.setTextSize(paint.getTextSize() * bars.getWidth() / textWidth);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full text height, rounded up to whole
        // pixels for the extra band.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        Bitmap withText = Bitmap.createBitmap(bars.getWidth(), bars.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withText);
        // A new bitmap starts transparent, so the text band is filled white before drawing.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        // With CENTER alignment x is the middle; a baseline at bars height minus ascent puts the
        // top of the text right under the bars.
        canvas.drawText(contents, bars.getWidth() / 2f, bars.getHeight() - metrics.ascent, paint);
        return withText;
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: the pixel for cell (x, y) is at y * width + x.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Draws logo, scaled to fit LOGO_SCALE of the code, in the middle of qr. */
    private static void drawLogo(Bitmap qr, Bitmap logo) {
        // Takes the smaller scale so the logo keeps its shape: QR 400, logo 200 × 100 gives
        // min(0.4, 0.8) = 0.4, so 80 × 40 at left 160, top 180.
        float scale = Math.min(qr.getWidth() * LOGO_SCALE / logo.getWidth(),
                qr.getHeight() * LOGO_SCALE / logo.getHeight());
        // At least 1 pixel each way, so a very large logo on a small code still gives a non-empty
        // rectangle.
        int logoWidth = Math.max(1, Math.round(logo.getWidth() * scale));
        int logoHeight = Math.max(1, Math.round(logo.getHeight() * scale));
        int left = (qr.getWidth() - logoWidth) / 2;
        int top = (qr.getHeight() - logoHeight) / 2;
        Canvas canvas = new Canvas(qr);
        // A null source rectangle draws the whole logo scaled into the target; FILTER_BITMAP
        // smooths that scaling.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
