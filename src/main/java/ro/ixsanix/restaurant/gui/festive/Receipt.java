/*
 * Mutable record of one document line: a document id and line number, a timestamp, a note, and a
 * quantity, unit price and total value. Nothing in this class derives totalValue from quantity and
 * unitPrice; each is set on its own, so they agree only if the caller sets them that way.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.sql.Timestamp;

public class Receipt
{
  /**
   * Stays null until setDate is called.
   */
  private Timestamp date;
  private String note;
  private float totalValue;
  private float quantity;
  private float unitPrice;
  private int lineNumber;
  private int documentId;

  public int getDocumentId()
  {
    return documentId;
  }

  public void setDocumentId(int documentId)
  {
    this.documentId = documentId;
  }

  public int getLineNumber()
  {
    return lineNumber;
  }

  public void setLineNumber(int lineNumber)
  {
    this.lineNumber = lineNumber;
  }

  public float getUnitPrice()
  {
    return unitPrice;
  }

  public void setUnitPrice(float unitPrice)
  {
    this.unitPrice = unitPrice;
  }

  public String getNote()
  {
    return note;
  }

  public void setNote(String note)
  {
    this.note = note;
  }

  public Timestamp getDate()
  {
    return date;
  }

  public void setDate(Timestamp date)
  {
    this.date = date;
  }

  public float getQuantity()
  {
    return quantity;
  }

  public void setQuantity(float quantity)
  {
    this.quantity = quantity;
  }

  public float getTotalValue()
  {
    return totalValue;
  }

  public void setTotalValue(float totalValue)
  {
    this.totalValue = totalValue;
  }
}
