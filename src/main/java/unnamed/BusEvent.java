package unnamed;

/**
 * Base type of the events MainActivity collects in onEventMainThread(BusEvent).
 */
public class BusEvent {
}
