/*
 * Holds the state a crop screen needs and turns it into a saved file. initCrop must run first: it
 * stores the view and the output size, which setSourceUri and decode use. setSourceUri decodes the
 * photo reduced and upright and shows it in the view; onSaveClicked asks the view for the framed
 * rectangle in that bitmap's pixels, cuts it out, shrinks it to fit the output size and writes it.
 * Errors from loading and from saving both go to setCropSaveException, which only logs them.
 */
package com.talmenix.zedge.wallpaper.maker.themes.imagecrop.widget.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.PhotoBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A photo screen that crops: the subclass gives the CropImageView and the output size
 * (initCrop), the aspect (setAspect) and the photo (setSourceUri); onSaveClicked writes the
 * framed part. Failures reach setCropSaveException.
 */
public abstract class CropImageActivity extends PhotoBaseActivity {
    private static final String TAG = "CropImageActivity";
    private CropImageView cropImageView;
    private int aspectX;
    private int aspectY;
    private int outputWidth;
    private int outputHeight;
    private Uri sourceUri;
    /**
     * The decoded photo kept for onSaveClicked; the crop rectangle is measured in its pixels, so
     * it must be the same bitmap the view shows.
     */
    private Bitmap source;

    /**
     * Called before initCrop, this only stores the aspect, which initCrop then applies unless
     * square overrides it.
     */
    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (cropImageView != null) {
            cropImageView.setCropAspect(aspectX, aspectY);
        }
    }

    /**
     * The saved picture is at most outputWidth x outputHeight; square makes the frame square.
     */
    public void initCrop(CropImageView view, boolean square, int outputWidth, int outputHeight) {
        cropImageView = view;
        // A size of 0 or less falls back to the screen size fields.
        this.outputWidth = outputWidth > 0 ? outputWidth : screenWidth;
        this.outputHeight = outputHeight > 0 ? outputHeight : screenHeight;
        if (square) {
            aspectX = 1;
            aspectY = 1;
        }
        // The aspect stays 0:0 when neither setAspect nor square set it, which CropImageView reads
        // as the view's own shape.
        view.setCropAspect(aspectX, aspectY);
    }

    public void setSourceUri(Uri uri) {
        sourceUri = uri;
        try {
            source = decode(uri);
            cropImageView.setImageBitmap(source);
        } catch (IOException e) {
            setCropSaveException(e);
        }
    }

    /**
     * Decoded at the largest power-of-two reduction that still fills the output size, and turned
     * upright as the photo's EXIF says.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass; outWidth stays non-positive when the data is not a picture.
        readBitmap(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sample = 1;
        // Doubles the sample while both halved sides still reach the output. Example: a 4000x3000
        // photo with output 1000x700 goes to 2 (2000x1500), then 4 (1000x750), and stops before 8
        // (500 < 1000).
        while (options.outWidth / (sample * 2) >= outputWidth && options.outHeight / (sample * 2) >= outputHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = readBitmap(uri, options);
        if (bitmap == null) {
            throw new IOException("not decoded: " + uri);
        }
        int degrees = 0;
        // EXIF is read here from a file path only, so content Uris are never rotated.
        if ("file".equals(uri.getScheme())) {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        // createBitmap can return its input unchanged, which must not be recycled then.
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    private Bitmap readBitmap(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Saves the framed part to file, or over the source photo when replaceSource is set; PNG when
     * name ends in .png, else JPEG. Runs on a worker thread.
     */
    public void onSaveClicked(File file, boolean replaceSource, String name) {
        try {
            if (source == null) {
                throw new IOException("no photo to crop");
            }
            Rect rect = cropImageView.getCropRect(source.getWidth(), source.getHeight());
            Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            // Capped at 1, so a small crop is never enlarged. Example: a 2000x1000 crop with
            // output 1080x1920 scales by min(0.54, 1.92) = 0.54 to 1080x540.
            float scale = Math.min(1f, Math.min(outputWidth / (float) rect.width(), outputHeight / (float) rect.height()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.round(rect.width() * scale), Math.round(rect.height() * scale), true);
                // cropped may be source itself, since createBitmap can return its input when the
                // rectangle is the whole picture; source stays alive for another save.
                if (cropped != source && scaled != cropped) {
                    cropped.recycle();
                }
                cropped = scaled;
            }
            // Replacing is only possible for a file Uri; any other Uri writes to the given file.
            File target = replaceSource && "file".equals(sourceUri.getScheme()) ? new File(sourceUri.getPath()) : file;
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                boolean png = name != null && name.toLowerCase().endsWith(".png");
                // PNG ignores the quality value of 95.
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
            if (cropped != source) {
                cropped.recycle();
            }
        } catch (Exception e) {
            setCropSaveException(e);
        }
    }

    public void setCropSaveException(Throwable t) {
        Log.e(TAG, "crop not saved", t);
    }
}
