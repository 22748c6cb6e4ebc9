/*
 * Mutable stock record for one product in one warehouse, with its name, unit label, quantity and
 * unit price, plus a total value derived from them on request.
 */
package ro.ixsanix.restaurant.gui.festive;

public class StockLine
{
  private int productId;
  private int warehouseId;
  private float unitPrice;
  private float quantity;
  private float totalValue;
  private String unitLabel;
  private String productName;

  /**
   * multiplies quantity by unit price and places the result in totalValue
   */
  public void computeTotal()
  {
    // The setters do not update totalValue, so call this after setting quantity and unit price;
    // until then getTotalValue returns 0 or a product of older values. Example: quantity 2.5 and
    // unit price 4 give 10.
    totalValue = quantity * unitPrice;
  }

  public float getTotalValue()
  {
    return totalValue;
  }

  public float getUnitPrice()
  {
    return unitPrice;
  }

  public void setUnitPrice(float unitPrice)
  {
    this.unitPrice = unitPrice;

  }

  public int getProductId()
  {
    return productId;
  }

  public void setProductId(int productId)
  {
    this.productId = productId;
  }

  public int getWarehouseId()
  {
    return warehouseId;
  }

  public void setWarehouseId(int warehouseId)
  {
    this.warehouseId = warehouseId;
  }

  public float getQuantity()
  {
    return quantity;
  }

  public void setQuantity(float quantity)
  {
    this.quantity = quantity;
  }

  public String getProductName()
  {
    return productName;
  }

  public void setProductName(String productName)
  {
    this.productName = productName;
  }

  public String getUnitLabel()
  {
    return unitLabel;
  }

  public void setUnitLabel(String unitLabel)
  {
    this.unitLabel = unitLabel;
  }
}
