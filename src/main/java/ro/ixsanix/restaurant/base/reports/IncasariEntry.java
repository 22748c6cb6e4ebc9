/*
 * Holds one row of a takings report: who sold which product, in which category, how much, at what
 * unit price, when, and under which promotion. Every field is filled through a setter except the
 * total. The total is derived from unit price and quantity by computeTotal, so callers must set
 * both of those first.
 */
package ro.ixsanix.restaurant.base.reports;

public class IncasariEntry
{
    private String waiter;
    private String product;
    private String category;
    private float quantity;
    private float ppu; // pret pe unitate
    /**
     * This field has no setter, so it stays 0 until computeTotal runs and does not follow later
     * changes to ppu or quantity.
     */
    private float total;
    private String date;
    private int idProduct;
    private int idPromotion;
    private String promotion;

    /**
     * The product is computed in float, so ppu 2.5 and quantity 4 give 10.0.
     */
    public void computeTotal()
    {
        this.total = this.ppu * this.quantity;
    }

    public int getIdPromotion()
    {
        return idPromotion;
    }

    public void setIdPromotion(int idPromotion)
    {
        this.idPromotion = idPromotion;
    }

    public String getPromotion()
    {
        return promotion;
    }

    public void setPromotion(String promotion)
    {
        this.promotion = promotion;
    }

    public int getIdProduct()
    {
        return idProduct;
    }

    public void setIdProduct(int idProduct)
    {
        this.idProduct = idProduct;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public float getPpu()
    {
        return ppu;
    }

    public void setPpu(float ppu)
    {
        this.ppu = ppu;
    }

    public String getProduct()
    {
        return product;
    }

    public void setProduct(String product)
    {
        this.product = product;
    }

    public float getQuantity()
    {
        return quantity;
    }

    public void setQuantity(float quantity)
    {
        this.quantity = quantity;
    }

    public float getTotal()
    {
        return total;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getWaiter()
    {
        return waiter;
    }

    public void setWaiter(String waiter)
    {
        this.waiter = waiter;
    }

    /**
     * Each value goes on its own line after a leading newline, and category, ids and promotion are
     * left out; null strings print as null.
     */
    public String toString()
    {
        return "\n" + product + "\n" + quantity + "\n" + ppu + "\n" + total + "\n" + date + "\n" + waiter;
    }
}
