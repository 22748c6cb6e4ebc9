/*
 * Holds one snapshot of what the customer display shows: the sale lines, total, amount still to
 * pay, payments as text and as a list, customer name, promotion, accounts text and an empty flag.
 * Each field is read and written only through plain getters and setters that assign references
 * without checks.
 */
package ro.ixsanix.restaurant.modules.afisajclient;

import java.util.Vector;

public class AfisajClientBean
{

  /**
   * Stays null until setSales is called; AfisajClientPanel returns this vector directly as its
   * table rows.
   */
  private Vector sales;
  private float total;
  private float restdeplata;
  private String platiString;
  /**
   * Starts true, so a new bean reports through isNull that it holds nothing to send until
   * setNull(false) is called.
   */
  private boolean empty = true;
  private String promotion = "";
  private String customerName = "";
  private String conturi = "";
  private Vector plati;

  public Vector getPlati()
  {
    return plati;
  }

  public void setPlati(Vector plati)
  {
    this.plati = plati;
  }

  public String getConturi()
  {
    return conturi;
  }

  public void setConturi(String conturi)
  {
    this.conturi = conturi;
  }

  public String getCustomerName()
  {
    return customerName;
  }

  public void setCustomerName(String customerName)
  {
    this.customerName = customerName;
  }

  public String getPromotion()
  {
    return promotion;
  }

  public void setPromotion(String promotion)
  {
    this.promotion = promotion;
  }

  /**
   * @return true daca nu sunt date de trimis
   */
  public boolean isNull()
  {
    return empty;
  }

  public void setNull(boolean empty)
  {
    this.empty = empty;
  }

  public String getPlatiString()
  {
    return platiString;
  }

  public void setPlatiString(String platiString)
  {
    this.platiString = platiString;
  }

  public float getRestdeplata()
  {
    return restdeplata;
  }

  public void setRestdeplata(float restdeplata)
  {
    this.restdeplata = restdeplata;
  }

  public Vector getSales()
  {
    return sales;
  }

  public void setSales(Vector sales)
  {
    this.sales = sales;
  }


  public float getTotal()
  {
    return total;
  }

  public void setTotal(float total)
  {
    this.total = total;
  }
}
