/*
 * Describes one mutable line of a sales report: product classification, barcode, quantity, prices,
 * discount, promotion data and two date strings. The total comes only from computeTotal. equals
 * compares descriptive and numeric fields but not ids or promotion data.
 */
package ro.ixsanix.restaurant.base.reports;

public class SalesEntry
{
    /**
     * Set only through setDataOra, which trims it. It is a separate value from dateAndTime.
     */
    private String dataOra;

    private String category;

    private String subcategory;

    private String product;

    private String productCodBare;

    private float quantity;

    private float price;

    /**
     * Stored as given. computeTotal uses price, not this field.
     */
    private float originalPrice;

    private float totalValue;

    private String dateAndTime;

    private int idProduct;

    private int idPromotion;

    private String promotion;

    /**
     * Stored as given. computeTotal does not subtract it.
     */
    private float discount;

    public float getOriginalPrice()
    {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice)
    {
        this.originalPrice = originalPrice;
    }

    public String getDataOra()
    {
        return dataOra;
    }

    /**
     * Trims surrounding whitespace before storing, so a null argument throws NullPointerException.
     */
    public void setDataOra(String dataOra)
    {
        this.dataOra = dataOra.trim();
    }

    public String getProductCodBare()
    {
        return productCodBare;
    }

    public void setProductCodBare(String productCodBare)
    {
        this.productCodBare = productCodBare;
    }

    /**
     * totalValue becomes price times quantity, so price 12.5 and quantity 2 give 25. Call it again
     * after changing either, or totalValue stays stale.
     */
    public void computeTotal()
    {
        this.totalValue = this.price * this.quantity;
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

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getDateAndTime()
    {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime)
    {
        this.dateAndTime = dateAndTime;
    }

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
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

    public String getSubcategory()
    {
        return subcategory;
    }

    public void setSubcategory(String subcategory)
    {
        this.subcategory = subcategory;
    }

    public float getTotalValue()
    {
        return totalValue;
    }

    /**
     * Lists category, subcategory, product, quantity, price, total and dateAndTime, each after a
     * newline.
     */
    public String toString()
    {
        return "\n" + category + "\n" + subcategory + "\n" + product + "\n" + quantity + "\n" + price + "\n" + totalValue + "\n" + dateAndTime;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a plain
     * SalesEntry.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj.getClass().equals(getClass())))
        {
            return false;
        }
        SalesEntry s = (SalesEntry) obj;
        // The string fields count as equal when both are null or when equals holds.
        if (category != null ? !category.equals(s.category) : s.category != null)
        {
            return false;
        }
        if (subcategory != null ? !subcategory.equals(s.subcategory) : s.subcategory != null)
        {
            return false;
        }
        if (product != null ? !product.equals(s.product) : s.product != null)
        {
            return false;
        }

        // Floats are compared with !=, so a NaN in any of these fields makes the entries unequal.
        // Ids, promotion, discount, barcode, dataOra and originalPrice are not compared.
        if (quantity != s.quantity)
        {
            return false;
        }
        if (price != s.price)
        {
            return false;
        }
        if (totalValue != s.totalValue)
        {
            return false;
        }
        if (dateAndTime != null ? !dateAndTime.equals(s.dateAndTime) : s.dateAndTime != null)
        {
            return false;
        }
        return true;
    }

    public float getDiscount()
    {
        return discount;
    }

    public void setDiscount(float discount)
    {
        this.discount = discount;
    }
}
