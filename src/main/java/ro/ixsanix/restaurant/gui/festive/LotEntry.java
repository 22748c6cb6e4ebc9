/*
 * Mutable holder for one lot: a lot number, a quantity and a description, the last with a setter
 * only; ProductGroup sums the quantities of these entries.
 */
package ro.ixsanix.restaurant.gui.festive;

public class LotEntry
{
  private String description;
  private int lotNumber;
  private float quantity;

  public void setDescription(String description)
  {
    this.description = description;
  }

  public int getLotNumber()
  {
    return lotNumber;
  }

  public void setLotNumber(int lotNumber)
  {
    this.lotNumber = lotNumber;
  }

  public float getQuantity()
  {
    return quantity;
  }

  public void setQuantity(float quantity)
  {
    this.quantity = quantity;
  }
}
