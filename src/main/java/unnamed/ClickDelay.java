package unnamed;

import java.io.Serializable;

/**
 * Click blocking after an ad is opened: when enabled, AdClickManager's click-block view is shown
 * for delay milliseconds. Off unless the server config turns it on.
 */
public class ClickDelay implements Serializable {
    public boolean enabled = false;
    public long delay = 0;
}
