/*
 * Final Event subtype that adds no fields or behaviour.
 */
package unnamed;

public final class SimpleEvent extends Event {
}
