/*
 * Location bean of id and label that sorts case-insensitively by label and whose toString shows
 * the label.
 */
package ro.prinezo.android.foodpda.beans;

public class Location3 implements Comparable {
  private int id;
  private String label;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int compareTo(Object another) {
    if (another instanceof Location3) {
      Location3 l = (Location3) another;
      return label.compareToIgnoreCase(l.getLabel());
    } else return -1;
  }

  public String toString() {
    return label;
  }
}
