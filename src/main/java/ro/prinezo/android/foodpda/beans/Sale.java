/*
 * Represents one order line: product id and name, unit price, quantity, a platou id, a preparation
 * note, and a serving choice given as both an id and a label. It is serializable so lists of these
 * can travel inside BonMarcaj. Product id, name and price are fixed at construction, and the other
 * fields have setters.
 */
package ro.prinezo.android.foodpda.beans;

import java.io.Serializable;

public class Sale implements Serializable {
  private static final long serialVersionUID = 7568415322764011582L;
  private int idProduct;
  private String numeProdus;
  private float pret;
  private float cantitateNoua;
  private int idPlatou;
  /**
   * The constructor never sets this field, so it stays an empty string until setPreparare runs,
   * and toString prints empty parentheses rather than null.
   */
  private String preparare = "";
  /**
   * The only constructor assigns both serving fields, so these initial values are always replaced,
   * and a null servire argument is stored as null.
   */
  private int idServire = -1;
  private String servire = "";

  public Sale(int idProduct, String numeProdus, float pret, float cantitate, int idplatou, int idServire,
              String servire) {
    super();
    this.idProduct = idProduct;
    this.numeProdus = numeProdus;
    this.pret = pret;
    this.cantitateNoua = cantitate;
    this.idPlatou = idplatou;
    this.idServire = idServire;
    this.servire = servire;
  }

  public String getServire() {
    return servire;
  }

  public void setServire(String servire) {
    this.servire = servire;
  }

  public int getIdServire() {
    return idServire;
  }

  public void setIdServire(int idServire) {
    this.idServire = idServire;
  }

  public int getIdPlatou() {
    return idPlatou;
  }

  public void setIdPlatou(int idPlatou) {
    this.idPlatou = idPlatou;
  }

  public int getIdProduct() {
    return idProduct;
  }

  public float getCantitateNoua() {
    return cantitateNoua;
  }

  public float getPret() {
    return pret;
  }

  public String getNumeProdus() {
    return numeProdus;
  }

  public void setCantitateNoua(float cantitateNoua) {
    this.cantitateNoua = cantitateNoua;
  }

  public String getPreparare() {
    return preparare;
  }

  public void setPreparare(String preparare) {
    this.preparare = preparare;
  }

  public String toString() {
    return "Produs: " + numeProdus + " (" + preparare + ")" +
            ", cantitate: " + cantitateNoua +
            ", pret: " + pret;
  }
}
