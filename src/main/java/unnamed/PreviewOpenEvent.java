package unnamed;

/**
 * Posted when a 3D preview opens; TridimenWallpaperService answers it.
 */
public class PreviewOpenEvent {
}
