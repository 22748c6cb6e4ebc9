/*
 * Groups lot lines for one product and derives their quantity and values at a registered and a new
 * price, once from the raw summed quantity and once from that quantity rounded to 3 decimals.
 * Callers set the lines and both prices, then call recalculate; every derived getter returns the
 * result of the last recalculate, and 0 before the first one.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.FloatUtils;

/**
 *
 * <p>Description: <p>a group of lines that hold the same product
 */

public class ProductGroup
{

  private int groupId;
  private String groupName;

  /**
   * Must hold only LotEntry objects and be non-null before recalculate, which casts each element
   * and calls size on the vector.
   */
  private Vector lines;

  private float totalQuantity; // 1
  private float roundedQuantity; // 2
  private float priceRegistered; // 3 in
  private float valueRegistered; // 4
  private float priceNew; // 5 in
  private float valueNew; // 6

  private float valueRegRounded; // 8
  private float valueNewRounded; // 9
  private float valueDifference; // 7
  private float valueDifRounded; //10

  public int getGroupId()
  {
    return groupId;
  }

  public void setGroupId(int groupId)
  {
    this.groupId = groupId;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public Vector getLines()
  {
    return lines;
  }

  public void setLines(Vector lines)
  {
    this.lines = lines;
  }

  public float getPriceRegistered()
  {
    return priceRegistered;
  }

  public void setPriceRegistered(float priceRegistered)
  {
    this.priceRegistered = priceRegistered;
  }

  public float getPriceNew()
  {
    return priceNew;
  }

  public void setPriceNew(float priceNew)
  {
    this.priceNew = priceNew;
  }

  /**
   * recalculate
   */
  public void recalculate()
  {
    // calculates total quantity and rounded quantity
    this.totalQuantity = 0;
    // An empty vector leaves totalQuantity at 0, so every derived value becomes 0.
    for (int i = 0; i < lines.size(); i++)
    {
      LotEntry entry = (LotEntry) lines.elementAt(i);
      totalQuantity += entry.getQuantity();
    }
    this.roundedQuantity = (float) FloatUtils.roundFloat(totalQuantity, 3);

    // calculates values 

    valueRegistered = totalQuantity * priceRegistered; //4
    // Example: totalQuantity 2, priceRegistered 5 and priceNew 6 give valueRegistered 10, valueNew
    // 12 and valueDifference 2.
    valueNew = totalQuantity * priceNew; // 6
    valueDifference = valueNew - valueRegistered; // 7

    // These use the rounded quantity, so they can differ from the unrounded values above by the
    // rounding amount times the price.
    valueRegRounded = roundedQuantity * priceRegistered; // 8
    valueNewRounded = roundedQuantity * priceNew; // 9
    valueDifRounded = valueNewRounded - valueRegRounded; // 10

  }

  public float getTotalQuantity()
  {
    return totalQuantity;
  }

  public float getRoundedQuantity()
  {
    return roundedQuantity;
  }

  public float getValueRegistered()
  {
    return valueRegistered;
  }

  public float getValueNew()
  {
    return valueNew;
  }

  public float getValueRegRounded()
  {
    return valueRegRounded;
  }

  public float getValueNewRounded()
  {
    return valueNewRounded;
  }

  public float getValueDifference()
  {
    return valueDifference;
  }

  public float getValueDifRounded()
  {
    return valueDifRounded;
  }
}
