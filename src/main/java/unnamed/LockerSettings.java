package unnamed;

import java.io.Serializable;

/**
 * The lock screen section of AppConfig, kept as the server sends it. The present code reads none
 * of its values.
 */
public class LockerSettings implements Serializable {
}
