package unnamed;

/**
 * Thrown by LiveWallpaperPlayer.setSource when a video cannot be opened.
 */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }

    public PlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
