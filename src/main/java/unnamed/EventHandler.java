/*
 * Takes events through handle, with a separate no-argument finish call.
 */
package unnamed;

public interface EventHandler {
  public void handle(Event event);
  public void finish();
}
