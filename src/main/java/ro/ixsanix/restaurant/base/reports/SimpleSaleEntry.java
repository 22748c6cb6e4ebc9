/*
 * Records one sale as a product id, a quantity and the moment of sale, plus an id of its own. All
 * of these are filled through setters, since the class has no constructor arguments.
 */
package ro.ixsanix.restaurant.base.reports;

import java.sql.Timestamp;

public class SimpleSaleEntry
{
    private int idProduct;

    private int id;

    private float quantity;

    /**
     * This stays null until setSaleTime is called, while the number fields start at 0.
     */
    private Timestamp saleTime;

    public Timestamp getSaleTime()
    {
        return saleTime;
    }

    public void setSaleTime(Timestamp saleTime)
    {
        this.saleTime = saleTime;
    }

    public int getIdProduct()
    {
        return idProduct;
    }

    public void setIdProduct(int idProduct)
    {
        this.idProduct = idProduct;
    }

    public float getQuantity()
    {
        return quantity;
    }

    public void setQuantity(float quantity)
    {
        this.quantity = quantity;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}
