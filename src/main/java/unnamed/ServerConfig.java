package unnamed;

import java.io.Serializable;

/**
 * The splash section of the server config: whether a shown native ad leads on to the next
 * screen by itself, and after how many milliseconds.
 */
public class ServerConfig implements Serializable {
    public boolean autoLaunchEnabled = false;
    public int autoLaunchDelay = 3000;
}
