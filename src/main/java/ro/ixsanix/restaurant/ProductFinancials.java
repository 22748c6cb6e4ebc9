/*
 * Read-only record of one product's cost, sell price, VAT amount, total value and profit, exposed
 * only through getters with no computation between the values.
 */
package ro.ixsanix.restaurant;

public class ProductFinancials {
    private String name;
    private float cost;
    private float sellPrice;
    private float vatAmount;
    private float totalValue;
    private float profit;

    public float getProfit() {
        return profit;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public float getTotalValue() {
        return totalValue;
    }

    public float getCost() {
        return cost;
    }

    public float getVatAmount() {
        return vatAmount;
    }

    public String getName() {
        return name;
    }

}
