package unnamed;

/**
 * Posted by TridimenWallpaperService in answer to PreviewOpenEvent: the 3D live wallpaper is
 * running, so a preview screen updates it by broadcast instead of opening the chooser.
 */
public class ServiceConnectedEvent {
}
