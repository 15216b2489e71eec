package unnamed;

/**
 * The gallery's current theme and config, set before the photo picker opens.
 */
public class GalleryLauncher {
    private static GalleryThemeConfig galleryTheme;
    private static GalleryConfig galleryConfig;

    public static void init(GalleryThemeConfig theme) {
        galleryTheme = theme;
    }

    public static GalleryThemeConfig getGalleryTheme() {
        return galleryTheme;
    }

    public static void setmGalleryConfig(GalleryConfig config) {
        galleryConfig = config;
    }

    public static GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }
}
