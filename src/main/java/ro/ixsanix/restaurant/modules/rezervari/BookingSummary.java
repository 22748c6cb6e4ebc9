/*
 * Holds a count, a label and a comment in public mutable fields.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public final class BookingSummary {
  public Integer count;
  public String label;
  public String comment;
}
