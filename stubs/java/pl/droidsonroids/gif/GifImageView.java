/* Stand-in for android-gif-drawable's GifImageView (the served one needs Android-only natives): only the constructors this app needs. A plain android.widget.ImageView: a GIF shows its first frame only. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Adds nothing to ImageView, so unlike the library's GifImageView it never decodes or animates a
 * GIF itself.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
