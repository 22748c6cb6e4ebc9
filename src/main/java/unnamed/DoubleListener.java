/*
 * Callback that takes a single double value through accept.
 */
package unnamed;

public interface DoubleListener {
  public void accept(double value);
}
