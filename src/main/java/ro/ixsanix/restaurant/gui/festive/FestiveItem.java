/*
 * Holds one product's quantities and prices and turns them into the registered, new and difference
 * values of the festive table. The setters store only the inputs: normed quantity, registered and
 * new prices, consumed quantity, id and name. recalculate chains the formulas, each step reading
 * values computed earlier in the same call, so inputs set afterwards leave every derived getter
 * returning older figures.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.FloatUtils;

/**
 * One product's row in the festive tables. The trailing numbers on the fields are the Tabel 2
 * column indexes they feed. Derived fields change only when recalculate runs.
 */
public class FestiveItem
{
  protected int productId;
  protected String productName;
  /**
   * Input quantity. recalculate passes it through FloatUtils.roundFloat with 3 as the precision to
   * get quantityNormala.
   */
  protected float quantityNormata; // 1
  /**
   * Holds Java's default 0 until the first recalculate. Columns 8, 9 and 10 use it, while 4, 6 and
   * 7 use the unrounded quantityNormata.
   */
  protected float quantityNormala; // 2
  protected float priceRegistered; // 3
  protected float valueRegNormata; // 4
  protected float priceNew; // 5
  /**
   * Equals valueNewNormata minus valueRegNormata. For example, a quantity of 2 at a registered
   * price of 2.5 and a new price of 3 gives 6 minus 5, which is 1.
   */
  protected float difNormata; // 7
  protected float valueNewNormala; // 9
  /**
   * Feeds both priceDerived and difEffective, so it must be computed before either of them.
   */
  protected float difNormala; // 10
  /**
   * This is the only user-editable input, set from Tabel 2 column 11.
   */
  protected float quantityConsumed; // 11
  /**
   * This is derived as difNormala / quantityConsumed. Float division by a zero consumed quantity
   * gives Infinity or NaN instead of throwing.
   */
  protected float priceDerived; // 12
  /**
   * Equals priceRegistered times quantityConsumed. For example, 2.5 times 4 gives 10.
   */
  protected float valueRegEffective; // 15
  /**
   * Equals difNormala minus valueRegEffective. With the numbers above, 1 minus 10 gives -9.
   */
  protected float difEffective; // 16
  protected float valueNewNormata; // 6
  protected float valueRegNormala; // 8

  public float getQuantityConsumed()
  {
    return quantityConsumed;
  }

  public void setQuantityConsumed(float quantityConsumed)
  {
    // Leaves priceDerived and the effective values unchanged until recalculate runs. A zero here
    // is stored as given.
    this.quantityConsumed = quantityConsumed;
  }

  public float getPriceDerived()
  {
    return priceDerived;
  }

  public float getValueRegEffective()
  {
    return valueRegEffective;
  }

  public float getDifEffective()
  {
    return difEffective;
  }

  public int getProductId()
  {
    return productId;
  }

  public void setProductId(int productId)
  {
    this.productId = productId;
  }

  public String getProductName()
  {
    return productName;
  }

  public void setProductName(String productName)
  {
    this.productName = productName;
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
   * recalculates formulas
   */

  public void recalculate()
  {
    // 2
    this.quantityNormala = (float) FloatUtils.roundFloat(quantityNormata, 3);
    // 4
    this.valueRegNormata = this.quantityNormata * this.priceRegistered;
    // 9
    this.valueNewNormala = this.quantityNormala * this.priceNew;
    // 4
    this.valueRegNormata = quantityNormata * priceRegistered;
    // 6
    this.valueNewNormata = quantityNormata * priceNew;
    // 7
    this.difNormata = valueNewNormata - valueRegNormata;
    // 8
    this.valueRegNormala = quantityNormala * priceRegistered;
    // 9
    this.valueNewNormala = quantityNormala * priceNew;
    // 10
    this.difNormala = valueNewNormala - valueRegNormala;
    // 12
    this.priceDerived = difNormala / quantityConsumed;
    // 15
    this.valueRegEffective = priceRegistered * quantityConsumed;
    // 16
    this.difEffective = difNormala - valueRegEffective;
  }

  public float getQuantityNormata()
  {
    return quantityNormata;
  }

  public void setQuantityNormata(float quantityNormata)
  {
    this.quantityNormata = quantityNormata;
  }

  public float getQuantityNormala()
  {
    return quantityNormala;
  }

  public float getValueRegNormata()
  {
    return valueRegNormata;
  }

  public float getValueNewNormala()
  {
    return valueNewNormala;
  }

  public float getDifNormata()
  {
    return difNormata;
  }

  public float getDifNormala()
  {
    return difNormala;
  }

  public float getValueNewNormata()
  {
    return valueNewNormata;
  }

  public float getValueRegNormala()
  {
    return valueRegNormala;
  }
}
