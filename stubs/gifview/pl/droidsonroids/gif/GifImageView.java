// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif); not the real library,
// whose decoder is native code.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image (android:src) still: the first frame of a GIF, without animating it. */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
