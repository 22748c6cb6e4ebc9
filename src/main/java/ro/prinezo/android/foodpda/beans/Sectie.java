/*
 * Section bean of id and label, whose toString returns the label.
 */
package ro.prinezo.android.foodpda.beans;

public class Sectie {
  private String label;
  private int id;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String toString() {
    return label;
  }
}
