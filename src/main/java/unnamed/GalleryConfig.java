/*
 * A settings object for the photo picker and crop screen, filled through GalleryConfigBuilder. The
 * builder creates one GalleryConfig up front, and each chained method writes straight into that
 * instance's private fields. build() returns that same instance, so a builder call made after
 * build() still changes the config already handed out. Readers use the getters for the context,
 * image loader, crop flags and crop size, and the edit folder is derived from the context. Any
 * field the builder never sets keeps its Java default, so crop is off and the crop size is 0 by 0.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * How the photo picker and the crop screen work: the image loader, crop on/off and the crop's
 * output size.
 */
public class GalleryConfig {
    private Context context;
    private ImageLoaderImpl imageLoader;
    /**
     * Starts true, and singleSelect() is the only way to clear it.
     */
    private boolean mutiSelect = true;
    private boolean editable;
    private boolean crop;
    private boolean cropSquare;
    /**
     * Crop output size in pixels, left at 0 unless cropWidth/cropHeight are called.
     */
    private int cropWidth;
    private int cropHeight;
    private boolean cropReplaceSource;
    private boolean forceCrop;
    private boolean forceCropEdit;
    private boolean camera;

    public Context getActivity() {
        return context;
    }

    public ImageLoaderImpl getImageLoader() {
        return imageLoader;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * Where edited copies of photos are kept.
     */
    public File getEditPhotoCacheFolder() {
        // Needs the context passed to the builder's constructor; a null context fails here when
        // getCacheDir is called.
        File folder = new File(context.getCacheDir(), "edit_photo");
        // mkdirs does nothing when the folder already exists, so repeated calls just return the
        // same path.
        folder.mkdirs();
        return folder;
    }

    public static class GalleryConfigBuilder {
        /**
         * One instance per builder: every setter and build() work on this object.
         */
        private final GalleryConfig config = new GalleryConfig();

        public GalleryConfigBuilder(Context context) {
            // The context is kept here, and getActivity() and getEditPhotoCacheFolder() both
            // depend on it.
            config.context = context;
        }

        public GalleryConfigBuilder imageloader(ImageLoaderImpl imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public GalleryConfigBuilder singleSelect() {
            config.mutiSelect = false;
            return this;
        }

        public GalleryConfigBuilder enableEdit() {
            config.editable = true;
            return this;
        }

        public GalleryConfigBuilder enableCrop() {
            config.crop = true;
            return this;
        }

        public GalleryConfigBuilder cropWidth(int width) {
            config.cropWidth = width;
            return this;
        }

        public GalleryConfigBuilder cropHeight(int height) {
            config.cropHeight = height;
            return this;
        }

        public GalleryConfigBuilder cropReplaceSource(boolean replace) {
            config.cropReplaceSource = replace;
            return this;
        }

        public GalleryConfigBuilder forceCrop(boolean force) {
            config.forceCrop = force;
            return this;
        }

        public GalleryConfigBuilder forceCropEdit(boolean force) {
            config.forceCropEdit = force;
            return this;
        }

        public GalleryConfigBuilder showCamera() {
            config.camera = true;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
