package unnamed;

/**
 * Posted when the user leaves the wallpaper result screen with Back.
 */
public class ResultClosedEvent {
}
