/*
 * Holds the colour ints and drawable resource ids that style the picker and crop screens. The
 * values are set only through GalleryThemeBuilder, whose chained setters write into one instance
 * that build() returns. The result is passed to GalleryLauncher.init. A field that is never set
 * stays 0, which is a fully transparent colour or no resource.
 */
package unnamed;

/**
 * Colours and icons of the photo picker and crop screens.
 */
public class GalleryThemeConfig {
    /**
     * Colour fields take packed ARGB ints as the setters receive them, not colour resource ids.
     */
    private int titleBarBgColor;
    private int titleBarTextColor;
    private int titleBarIconColor;
    private int fabNornalColor;
    private int fabPressedColor;
    private int checkNornalColor;
    private int checkSelectedColor;
    /**
     * Icon fields take drawable resource ids (the setters' resId argument).
     */
    private int iconBack;
    private int iconRotate;
    private int iconCrop;
    private int iconCamera;

    public static class GalleryThemeBuilder {
        /**
         * build() returns this same object, so later setter calls still change the theme already
         * returned.
         */
        private final GalleryThemeConfig theme = new GalleryThemeConfig();

        public GalleryThemeBuilder setTitleBarBgColor(int color) {
            theme.titleBarBgColor = color;
            return this;
        }

        public GalleryThemeBuilder setTitleBarTextColor(int color) {
            theme.titleBarTextColor = color;
            return this;
        }

        public GalleryThemeBuilder setTitleBarIconColor(int color) {
            theme.titleBarIconColor = color;
            return this;
        }

        public GalleryThemeBuilder setFabNornalColor(int color) {
            theme.fabNornalColor = color;
            return this;
        }

        public GalleryThemeBuilder setFabPressedColor(int color) {
            theme.fabPressedColor = color;
            return this;
        }

        public GalleryThemeBuilder setCheckNornalColor(int color) {
            theme.checkNornalColor = color;
            return this;
        }

        public GalleryThemeBuilder setCheckSelectedColor(int color) {
            theme.checkSelectedColor = color;
            return this;
        }

        public GalleryThemeBuilder setIconBack(int resId) {
            theme.iconBack = resId;
            return this;
        }

        public GalleryThemeBuilder setIconRotate(int resId) {
            theme.iconRotate = resId;
            return this;
        }

        public GalleryThemeBuilder setIconCrop(int resId) {
            theme.iconCrop = resId;
            return this;
        }

        public GalleryThemeBuilder setIconCamera(int resId) {
            theme.iconCamera = resId;
            return this;
        }

        public GalleryThemeConfig build() {
            return theme;
        }
    }
}
