package unnamed;

/**
 * Posted when a wallpaper download has been granted or has finished. success is the outcome; the
 * preview screens record the download and show the set controls when it is true.
 */
public class DownloadFinishEvent {
    public boolean success;

    public DownloadFinishEvent(boolean success) {
        this.success = success;
    }
}
