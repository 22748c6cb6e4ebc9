/*
 * Serving option bean of a numeric id and a text label, with plain accessors and no toString
 * override.
 */
package ro.prinezo.android.foodpda.beans;

public class Servire {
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
}
