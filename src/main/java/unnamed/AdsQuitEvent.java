package unnamed;

/**
 * Posted on the event bus when a lock screen closes with no quit ad of its own shown;
 * WallpaperApplication.onEventMainThread(AdsQuitEvent) then shows the cached quit interstitial.
 * The event carries no data: its type is the message.
 */
public class AdsQuitEvent {
}
