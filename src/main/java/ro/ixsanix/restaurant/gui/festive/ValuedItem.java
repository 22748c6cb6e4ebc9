/*
 * FestiveItem that also keeps a derived-price value and its difference from the registered
 * effective value, both refreshed by recalculate.
 */
package ro.ixsanix.restaurant.gui.festive;

public class ValuedItem extends FestiveItem
{
  private float valueDerived;
  private float difEffectiveValue;

  /**
   * overriding recalculate from super class to handle extra fields
   */
  @Override
  public void recalculate()
  {
    // Runs the inherited recalculation first. Example: priceDerived 3 and quantityConsumed 2 give
    // valueDerived 6, and with valueRegEffective 5 the difference is 1.
    super.recalculate();
    this.valueDerived = priceDerived * quantityConsumed;
    this.difEffectiveValue = valueDerived - valueRegEffective;
  }

  public float getValueDerived()
  {
    return valueDerived;
  }

  public float getDifEffectiveValue()
  {
    return difEffectiveValue;
  }
}
