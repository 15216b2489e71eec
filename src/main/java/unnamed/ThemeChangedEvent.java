package unnamed;

/**
 * Tells the lock screens that the lock theme changed.
 */
public class ThemeChangedEvent {
}
