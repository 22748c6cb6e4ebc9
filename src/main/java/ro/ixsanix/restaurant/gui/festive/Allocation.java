/*
 * Mutable holder pairing a warehouse id and a product id with an amount, a ratio and a batch
 * count; the two ids have setters but no getters in this class, so they can be written but not
 * read back.
 */
package ro.ixsanix.restaurant.gui.festive;

public class Allocation
{
  private int warehouseId;
  private int productId;
  private int batchCount;
  private float amount;
  private float ratio;

  public float getRatio()
  {
    return ratio;
  }

  public void setRatio(float ratio)
  {
    this.ratio = ratio;
  }

  public int getBatchCount()
  {
    return batchCount;
  }

  public void setBatchCount(int batchCount)
  {
    this.batchCount = batchCount;
  }

  public void setWarehouseId(int warehouseId)
  {
    this.warehouseId = warehouseId;
  }

  public void setProductId(int productId)
  {
    this.productId = productId;
  }

  public float getAmount()
  {
    return amount;
  }

  public void setAmount(float amount)
  {
    this.amount = amount;
  }

}
