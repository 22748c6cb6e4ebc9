/*
 * Category bean holding a section id, a category id, a display name and a color int; compareTo
 * orders by section and then by name, and toString returns the name.
 */
package ro.prinezo.android.foodpda.beans;

public class Categorie implements Comparable {
  private int idSectie;
  private int idCategorie;
  private String name;
  private int color;

  public int getIdSectie() {
    return idSectie;
  }

  public void setIdSectie(int idSectie) {
    this.idSectie = idSectie;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public int getIdCategorie() {
    return idCategorie;
  }

  public void setIdCategorie(int idCategorie) {
    this.idCategorie = idCategorie;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int compareTo(Object another) {
    Categorie c = (Categorie) another;
    // Section id decides first, so section 1 sorts before section 2 whatever the names; equal
    // sections fall through to a case-sensitive name comparison.
    int result = this.getIdSectie() - c.getIdSectie();
    if (result != 0) return result;
    return this.getName().compareTo(c.getName());
  }

  public String toString() {
    return name;
  }
}
