/*
 * Holds two text lines in a mutable bean; setters store any value unchecked, including null.
 */
package ro.ixsanix.print.printers.datecs;

public class LP50Product {
  /**
   * Package-private, so classes in this package can read and write it without the accessors.
   */
  String line1;
  String line2;

  public String getLine1() {
    return line1;
  }

  public void setLine1(String line1) {
    this.line1 = line1;
  }

  public String getLine2() {
    return line2;
  }

  public void setLine2(String line2) {
    this.line2 = line2;
  }

}
