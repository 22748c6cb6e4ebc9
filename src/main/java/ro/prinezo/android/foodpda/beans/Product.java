/*
 * Product bean with id, name, category, price and barcode; ordering and equality both use a
 * case-insensitive comparison of the raw name field, so two products with the same name but
 * different ids count as equal.
 */
package ro.prinezo.android.foodpda.beans;

public class Product implements Comparable {
  private int idProduct;
  private String name;
  private int idCategorie;
  private float pret;
  private String codBare;

  public String getCodBare() {
    return codBare;
  }

  public void setCodBare(String codBare) {
    this.codBare = codBare;
  }

  public float getPret() {
    return pret;
  }

  public void setPret(float pret) {
    this.pret = pret;
  }

  public int getIdCategorie() {
    return idCategorie;
  }

  public void setIdCategorie(int idCategorie) {
    this.idCategorie = idCategorie;
  }

  public String toString() {
    return this.getName();
  }

  public int compareTo(Object c) {
    Product p = (Product) c;
    return name.compareToIgnoreCase(p.name);
  }

  public boolean equals(Object c) {
    return this.compareTo(c) == 0;
  }

  public int getIdProduct() {
    return idProduct;
  }

  public void setIdProduct(int idProduct) {
    this.idProduct = idProduct;
  }

  public String getName() {
    // The display name appends the barcode in parentheses: name Tea and code 123 give Tea (123).
    // toString uses this form, while compareTo reads the raw field.
    return name + " (" + codBare + ")";
  }

  public void setName(String name) {
    this.name = name;
  }
}
