// Stand-in for the GifView library's GifView (com.cunoraz.gifview); not the real library.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image (android:src) still: the first frame of a GIF, without animating it. */
public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
