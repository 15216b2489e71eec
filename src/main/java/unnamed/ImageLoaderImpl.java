package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The gallery's image loader: a local photo, cropped to fill a cell of the given size.
 */
public class ImageLoaderImpl {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path))
                .apply(new RequestOptions().override(width, height).centerCrop().dontAnimate())
                .into(imageView);
    }
}
