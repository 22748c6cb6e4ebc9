/*
 * Base event type with no fields, passed to EventHandler.handle.
 */
package unnamed;

public class Event {
}
