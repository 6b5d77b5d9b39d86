/*
 * Supplies Universal Image Loader with target sizes for an ImageView, falling back to the view's
 * maximum width or height whenever the parent wrapper reports zero or less, such as before layout.
 */
package app.image.view;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageViewSizeAware extends ImageViewAware{
    public ImageViewSizeAware(ImageView imageView){
        super(imageView);
    }

    @Override
    public int getHeight(){
        int h = super.getHeight();
        // A size of zero or below counts as unknown; if the view has been garbage-collected, the
        // unknown value is returned unchanged.
        if(h <= 0){
            ImageView imageview = (ImageView) viewRef.get();
            if(imageview != null)
                h = imageview.getMaxHeight();
        }
        return h;
    }

    @Override
    public int getWidth(){
        int width = super.getWidth();
        if(width <= 0){
            ImageView imageview = (ImageView)viewRef.get();
            if(imageview != null)
                width = imageview.getMaxWidth();
        }
        return width;
    }

    @Override
    public ImageView getWrappedView(){
        return (ImageView)super.getWrappedView();
    }
}
