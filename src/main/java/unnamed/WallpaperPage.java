package unnamed;

import java.util.List;

/**
 * One page of a category listing (WallpaperApi.getCategoryData). page holds the type the page was
 * asked for (0 all, 100 image, 102 VR, 103 video, 104 3D, 105 HD), which the screens sort pages
 * by; pageCount holds the page number it is, which they compare with the pages they already hold
 * to drop a page that arrives twice. wallpapers stays null when the request failed.
 */
public class WallpaperPage {
    public int page;
    public int pageCount;
    public List<MediaAdItem> wallpapers;
}
