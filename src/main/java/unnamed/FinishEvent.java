package unnamed;

/**
 * Posted to finish BlankActivity.
 */
public class FinishEvent {
}
