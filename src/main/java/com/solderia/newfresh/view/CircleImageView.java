/*
 * Draws the current drawable as a circle by turning it into a bitmap, wrapping that in a
 * BitmapShader and painting one circle with a shader-backed Paint. onDraw asks toBitmap for a
 * bitmap, rebuilds the shader only when a different bitmap object comes back, then sets the
 * shader's matrix on every frame to centre-crop that bitmap into the content area. A
 * BitmapDrawable's bitmap is used directly; any other drawable is painted into renderBitmap, which
 * is already content-sized, so its scale works out to 1 and its offsets to the padding.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image cut to a circle, as user avatars are shown. The image fills
 * the circle as centre-crop would: scaled until it covers the content area, then centred. The
 * circle is the largest that fits inside the padding, centred in it.
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge and bitmap filtering smooths the scaled image. The
     * paint is kept across frames, as are the matrix and rect, so onDraw allocates nothing while
     * the bitmap and size stay the same.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Holds the drawable's bounds while toBitmap borrows them for off-screen drawing.
     */
    private final Rect savedBounds = new Rect();

    /** The bitmap the shader reads from, and the shader, rebuilt only when that bitmap changes. */
    private Bitmap shaderBitmap;
    private BitmapShader bitmapShader;
    /**
     * Off-screen copy for drawables that are not bitmaps (colours, shapes, vectors). It is redrawn
     * on every frame, so a drawable that changes keeps showing its current state.
     */
    private Bitmap renderBitmap;

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or no room inside the padding, nothing is drawn; an empty content size
        // also keeps toBitmap from being asked for a zero-sized bitmap.
        if (drawable == null || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable, contentWidth, contentHeight);
        if (bitmap == null) {
            return;
        }
        // A reference check: renderBitmap stays the same object while the content size is
        // unchanged, so the shader is built once and reused.
        if (bitmap != shaderBitmap) {
            shaderBitmap = bitmap;
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        // Centre-crop: the larger of the two scales covers the content area in both directions.
        float scale = Math.max(contentWidth / (float) bitmap.getWidth(),
                contentHeight / (float) bitmap.getHeight());
        // Example: content 200×100 and a 400×400 bitmap give scale max(0.5, 0.25) = 0.5 and an
        // image drawn at 200×200, with dx = paddingLeft and dy = paddingTop − 50, so 50 px are cut
        // from the top and the bottom.
        float dx = getPaddingLeft() + (contentWidth - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bitmap.getHeight() * scale) / 2f;
        // Scale first, then translate, so dx and dy are in view pixels rather than bitmap pixels.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
        // The paint's alpha fades the whole image, so setImageAlpha still works on this view.
        bitmapPaint.setAlpha(getImageAlpha());

        // Half the shorter side: in the 200×100 example the radius is 50 and the circle touches
        // the top and bottom of the content area.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, bitmapPaint);
    }

    /**
     * The bitmap behind a BitmapDrawable (Picasso hands over one of those), or else the drawable
     * painted, already cropped, at content size into a reused off-screen bitmap.
     */
    @Nullable
    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // A new bitmap is made only on the first draw or when the content size changes; otherwise
        // the one from the last frame is reused.
        if (renderBitmap == null || renderBitmap.getWidth() != width || renderBitmap.getHeight() != height) {
            renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clears the last frame, so transparent parts of the drawable do not show old pixels.
        renderBitmap.eraseColor(Color.TRANSPARENT);
        Canvas renderCanvas = new Canvas(renderBitmap);
        // The drawable's own bounds are used by the ImageView for layout, so they are put back.
        // A drawable with its own size is centre-cropped like a bitmap; one without (a colour)
        // simply fills the area.
        savedBounds.set(drawable.getBounds());
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            // Example: a 24×24 drawable in a 100×50 area gets scale max(4.17, 2.08), is drawn
            // 100×100 at left 0 and top −25, and loses 25 px above and below.
            float scale = Math.max(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
            int scaledWidth = Math.round(intrinsicWidth * scale);
            int scaledHeight = Math.round(intrinsicHeight * scale);
            int left = (width - scaledWidth) / 2;
            int top = (height - scaledHeight) / 2;
            drawable.setBounds(left, top, left + scaledWidth, top + scaledHeight);
        } else {
            drawable.setBounds(0, 0, width, height);
        }
        drawable.draw(renderCanvas);
        drawable.setBounds(savedBounds);
        return renderBitmap;
    }
}
