package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;
import java.util.Vector;

public class BonMarcaj implements Serializable {
  private int idMasa;
  private int idOspatar;
  private Vector sales;

  public BonMarcaj(int idMasa, int idOspatar, Vector sales) {
    super();
    this.idMasa = idMasa;
    this.idOspatar = idOspatar;
    // The incoming Vector is copied, so later changes to the caller's list do not alter this
    // order; a null argument throws NullPointerException.
    this.sales = new Vector();
    this.sales.addAll(sales);
  }

  /**
   * Returns the internal copy itself, so callers can still change it.
   */
  public Vector getSales() {
    return sales;
  }

  public int getIdMasa() {
    return idMasa;
  }

  public int getIdOspatar() {
    return idOspatar;
  }

  public String toString() {
    // Every element must be a Sale or the cast below throws ClassCastException.
    String result = "idMasa = " + idMasa + " idOspatar = " + idOspatar + " idSales = " + sales.hashCode() + " ";
    for (int i = 0; i < sales.size(); i++) {
      Sale sale = (Sale) sales.elementAt(i);
      result += sale.toString() + "|";
    }
    result += "\n";
    return result;
  }
}
