/*
 * Mutable table bean: id, waiter, location, status, label, user name and a maximum platou number,
 * plus two lists of orders. The sales list is replaced as a whole through setSales, while presales
 * collects Sale items added one at a time until clearPresales empties it.
 */
package ro.prinezo.android.foodpda.beans;

import java.util.Vector;

public class Table3 {
  private int id;
  private int idWaiter;
  private int idLocatie;
  /**
   * Holds -1 until setStatus assigns a value.
   */
  private int status = -1;
  private String label;
  private String userName;
  private int maxPlatou;
  /**
   * Both getters return the live Vectors, so callers that modify them change this table's state;
   * setSales swaps in the given reference without copying it.
   */
  private Vector sales = new Vector();
  private Vector presales = new Vector();

  public Vector getPresales() {
    return presales;
  }

  public void addPresale(Sale s) {
    this.presales.add(s);
  }

  public void clearPresales() {
    this.presales.clear();
  }

  public Vector getSales() {
    return sales;
  }

  public void setSales(Vector sales) {
    this.sales = sales;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getIdLocatie() {
    return idLocatie;
  }

  public void setIdLocatie(int idLocatie) {
    this.idLocatie = idLocatie;
  }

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

  public int getIdWaiter() {
    return idWaiter;
  }

  public void setIdWaiter(int idWaiter) {
    this.idWaiter = idWaiter;
  }

  public int getMaxPlatou() {
    return maxPlatou;
  }

  public void setMaxPlatou(int maxPlatou) {
    this.maxPlatou = maxPlatou;
  }
}
