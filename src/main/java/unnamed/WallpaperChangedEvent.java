package unnamed;

/**
 * Posted by TridimenWallpaperService when its scene turns from the chooser's preview into the
 * applied wallpaper.
 */
public class WallpaperChangedEvent {
}
