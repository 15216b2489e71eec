// Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 (SDK 36) type in
// its fields and methods, which the SDK 35 android-all jar lacks, so WallpaperManager could not even
// load. This empty type lets the shadow load; nothing on SDK 35 calls its methods that use it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
